/*
 * Turns a RuleExpressionParser tree into expression text, resolving business resources along the
 * way. translate recurses from the root and switches on node type. AND and OR nodes become
 * bracketed infix text, comparisons become compareCondition calls, variables and context entries
 * become ctx lookups, and OPT_METHOD nodes become invoke calls. Business variables and operations
 * are fetched by resource id through the service from WFServiceFactory, and a failing lookup ends
 * translation with a RuntimeException.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import antlr.TreeParser;
import antlr.collections.AST;

import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
* {@link RuleExpressionTreeWalker}
*
* <p>className: RuleExpressionTreeWalker</p>
* <p>description：规则表达式的抽象语法树转换器</p>
*/
public class RuleExpressionTreeWalker  extends TreeParser       implements RuleExpressionParserTokenTypes
 {

	public RuleExpressionTreeWalker(){
		super();
	}
	
	public String translate(AST rootNode){
		StringBuffer sb = new StringBuffer();
		translate(rootNode, sb);
		return sb.toString();
	}
	
	/**
	 * For binary nodes, the first two children serve as the operands. For example, OP_LT(BPS_CTX
	 * c1, TK_NUM 10) gives compareCondition(getProcessCTXValue(ctx,"c1"),10,"t"), where t is the
	 * operator's token text.
	 */
	private void translate(AST rootNode, StringBuffer sb){
		AST leftNode = rootNode.getFirstChild();
		AST rightNode = (null == leftNode) ? null : rootNode.getFirstChild().getNextSibling();
		
		int leftType = (null == leftNode) ? -1 : leftNode.getType();
		int rightType = (null == rightNode) ? -1 : rightNode.getType();

		switch (rootNode.getType()) {
		// Concatenates the children's translations in order, with no separators.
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
			// when constant
			sb.append(rootNode.getText());
			break;
		case RuleExpressionParserTokenTypes.TK_LITERAL_STRING:
			// when constant
			sb.append("\"").append(rootNode.getText()).append("\"");
			break;
		// TK_IDENT nodes, and TK_COMMA nodes outside an argument list, land here and abort
		// translation.
		default:
			throw new RuntimeException("Cannot handle ASTNode:'"+rootNode.getText()+"'(type="+rootNode.getType()+")");
		}
	}
	
	private void getBizOptMethod(StringBuffer sb, String uuid) {
		IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			WFBizOperationInst inst = (WFBizOperationInst) service.findBizResourceByResourceID(uuid, WFBizOperationInst.class);
			// The opening "invoke(" is left unclosed here; toMethodExpression appends arguments
			// and the final ")". A lookup exception stops translation with a RuntimeException.
			sb.append("invoke(\"").append(inst.getBusioptType()).append("\",\"").append(inst.getBusioptImpl()).append("\"");
		} catch (BizResDataAccessException e) {
			throw new RuntimeException("Cannot load business operation '" + uuid + "'", e);
		}
	}

	/**
	 * Emits ctx.getString("xpath") for the variable's stored xpath, wrapped in
	 * Double.parseDouble(...) when isNum is true. If BizResourceUtil.isNotNull rejects the xpath,
	 * nothing is appended.
	 */
	private void getBizVarImpl(StringBuffer sb, String uuid, boolean isNum) {
		IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			WFBizVarInst inst = (WFBizVarInst) service.findBizResourceByResourceID(uuid, WFBizVarInst.class);
			String xpath = inst.getBusivarImpl();
			if (BizResourceUtil.isNotNull(xpath)) {
				if(isNum){
					sb.append("Double.parseDouble(");
				}
				sb.append("ctx.getString(\"").append(xpath).append("\")");
				if(isNum){
					sb.append(")");
				}
			}
		} catch (BizResDataAccessException e) {
			throw new RuntimeException("Cannot load business variable '" + uuid + "'", e);
		}

	}

	/**
	 * Needs no data access: the node text is appended after PROCESS: to form a bizVar key inside
	 * the emitted text.
	 */
	private void getProcBizVarImpl(StringBuffer sb, String uuid, boolean isNum) {
		if(isNum){
			sb.append("Double.parseDouble(");
		}
		sb.append("ctx.getString(bizVar.get(\"PROCESS:").append(uuid).append("\").getXpath())");
		if(isNum){
			sb.append(")");
		}
	}

	private void getProcCtxImpl(StringBuffer sb, String uuid, boolean isNum) {
		if(isNum){
			sb.append("Double.parseDouble(");
		}
		sb.append("getProcessCTXValue(ctx,\"").append(uuid).append("\")");
		if(isNum){
			sb.append(")");
		}
	}
	
	/**
	 * Each AND or OR pair is bracketed and its operator text is inserted with no spaces, so the
	 * tree's nesting carries over into the output.
	 */
	private void toBooleanValueExpression(AST leftNode, AST rightNode, String operator, StringBuffer sb){
		sb.append("(");
		translate(leftNode, sb);
		sb.append(operator);
		translate(rightNode, sb);
		sb.append(")");
	}
	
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
	 * One comma precedes the first argument, and each TK_COMMA child adds another. Children a,
	 * TK_COMMA, b give invoke("type","impl",A,B), while no children give invoke("type","impl").
	 */
	private void toMethodExpression(AST node, StringBuffer sb){
		String methodUUID = node.getText();
		getBizOptMethod(sb, methodUUID);
		// 获得参数
		AST nextNode = node.getFirstChild();
		if(null != nextNode){
			sb.append(',');
		}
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
