/*
 * Walks the same parser tree with the same dispatch and bracketing as RuleExpressionTreeWalker,
 * but renders each resource as its quoted id and calls no data access service. Numbers and strings
 * are both quoted, and method calls become the quoted id followed by their arguments, so the
 * output reflects only the tree's structure and ids.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import antlr.TreeParser;
import antlr.collections.AST;

/**
* {@link RuleExpressionTreeWalker4Validate}
*
* <p>className: RuleExpressionTreeWalker4Validate</p>
* <p>description：规则表达式的抽象语法树转换器</p>
*/
public class RuleExpressionTreeWalker4Validate  extends TreeParser       implements RuleExpressionParserTokenTypes
 {
	public RuleExpressionTreeWalker4Validate(){
		super();
	}
	
	public String translate(AST rootNode){
		StringBuffer sb = new StringBuffer();
		translate(rootNode, sb);
		return sb.toString();
	}
	
	/**
	 * TK_IDENT nodes, and TK_COMMA nodes outside an argument list, still reach the default case
	 * and throw.
	 */
	private void translate(AST rootNode, StringBuffer sb){
		AST leftNode = rootNode.getFirstChild();
		AST rightNode = (null == leftNode) ? null : rootNode.getFirstChild().getNextSibling();
		
		int leftType = (null == leftNode) ? -1 : leftNode.getType();
		int rightType = (null == rightNode) ? -1 : rightNode.getType();

		switch (rootNode.getType()) {
		case RuleExpressionParserTokenTypes.VK_EXPR:
			AST nextNode = leftNode;
			while(null != nextNode){
				translate(nextNode, sb);
				nextNode = nextNode.getNextSibling();
			}
			break;
		case RuleExpressionParserTokenTypes.OPT_METHOD:
			toMethodExpression(rootNode, sb);
			break;
		case RuleExpressionParserTokenTypes.OP_AND:
		case RuleExpressionParserTokenTypes.OP_OR:
			toBooleanValueExpression(leftNode, rightNode, rootNode.getText(), sb);
			break;
		case RuleExpressionParserTokenTypes.OP_LT:
		case RuleExpressionParserTokenTypes.OP_LE:
		case RuleExpressionParserTokenTypes.OP_GT:
		case RuleExpressionParserTokenTypes.OP_GE:
		case RuleExpressionParserTokenTypes.OP_EQ:
		case RuleExpressionParserTokenTypes.OP_NE:
			toCompareValueExpression(leftNode, rightNode, rootNode.getText(), sb);
			break;
		case RuleExpressionParserTokenTypes.BPS_VAR:
			getBizVarImpl(sb, rootNode.getText(), false);
			break;
		case RuleExpressionParserTokenTypes.BPS_PVAR:
			getProcBizVarImpl(sb, rootNode.getText(), false);
			break;
		case RuleExpressionParserTokenTypes.BPS_CTX:
			getProcCtxImpl(sb, rootNode.getText(), false);
			break;
		case RuleExpressionParserTokenTypes.TK_NUM:
		// TK_NUM is quoted here too, so 10 becomes "10".
		case RuleExpressionParserTokenTypes.TK_LITERAL_STRING:
			// when constant
			sb.append("\"").append(rootNode.getText()).append("\"");
			break;
		default:
			throw new RuntimeException("Cannot handle ASTNode:'"+rootNode.getText()+"'(type="+rootNode.getType()+")");
		}
	}
	/**
	 * Each resource helper appends only the quoted id; the isNum flag changes nothing.
	 */
	private void getBizOptMethod(StringBuffer sb, String uuid) {
		sb.append("\"").append(uuid).append("\"");
	}

	private void getBizVarImpl(StringBuffer sb, String uuid, boolean isNum) {
		sb.append("\"").append(uuid).append("\"");
	}

	private void getProcBizVarImpl(StringBuffer sb, String uuid, boolean isNum) {
		sb.append("\"").append(uuid).append("\"");
	}

	private void getProcCtxImpl(StringBuffer sb, String uuid, boolean isNum) {
		sb.append("\"").append(uuid).append("\"");
	}
	
	private void toBooleanValueExpression(AST leftNode, AST rightNode, String operator, StringBuffer sb){
		sb.append("(");
		translate(leftNode, sb);
		sb.append(operator);
		translate(rightNode, sb);
		sb.append(")");
	}
	
    /**
     * Keeps the other walker's shape, compareCondition(L,R,"t"), with the operands rendered as
     * quoted ids or literals.
     */
    private void toCompareValueExpression(AST leftNode , AST rightNode, String operator, StringBuffer sb){
		sb.append("compareCondition(");
		translate(leftNode, sb);
		sb.append(",");
		translate(rightNode, sb);
		sb.append(",\"");
		sb.append(operator);
		sb.append("\")");
	}
	
	/**
	 * The argument list opens directly after the quoted id, with no leading comma. For example,
	 * OPT_METHOD m1 with children TK_NUM 3, TK_COMMA, BPS_VAR v2 gives "m1"("3","v2").
	 */
	private void toMethodExpression(AST node, StringBuffer sb){
		String methodUUID = node.getText();
		getBizOptMethod(sb, methodUUID);
		sb.append("(");
		// 获得参数
		AST nextNode = node.getFirstChild();
		while(null != nextNode){
			if(RuleExpressionParserTokenTypes.TK_COMMA == nextNode.getType()){
				sb.append(',');
			}else{
				translate(nextNode, sb);
				
			}
			nextNode = nextNode.getNextSibling();
		}
		sb.append(")");
	}
}
