/*
 * Parses a rule-expression token stream into an ANTLR abstract syntax tree by recursive descent,
 * deciding each step on one token of lookahead. expr descends through vexpr, logicalOrExpression,
 * logicalAndExpression, equalityExpression, relationalExpression, unaryExpression and
 * primaryExpression, so OR binds loosest and comparisons bind tightest. methodCall and
 * paramExpression build operation calls. Each rule method hands back its subtree through the
 * inherited returnAST field, so a caller must read returnAST straight after the call, before the
 * next rule call overwrites it. Operator tokens become subtree roots retyped to OP_ kinds, and
 * they keep their source text for the tree walkers.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;

/**
* {@link RuleExpressionParser}
*
* <p>className: RuleExpressionParser</p>
* <p>description：规则表达式解析器（Java语言实现）</p>
*/
public class RuleExpressionParser extends LLkParser       implements RuleExpressionParserTokenTypes
 {


/**
 * k is the lookahead depth passed to LLkParser, and the public constructors fix it at 1. Token
 * names and the AST factory are set here because matching and node creation use them once any rule
 * runs.
 */
protected RuleExpressionParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public RuleExpressionParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected RuleExpressionParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public RuleExpressionParser(TokenStream lexer) {
  this(lexer,1);
}

public RuleExpressionParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Parses one vexpr followed by a required TK_SEMI. The semicolon gets no node, so the result
	 * is the vexpr tree alone. Nothing after the semicolon is read by this method.
	 */
	public final void expr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST expr_AST = null;
		
		vexpr();
		astFactory.addASTChild(currentAST, returnAST);
		match(TK_SEMI);
		expr_AST = (AST)currentAST.root;
		returnAST = expr_AST;
	}
	
	/**
	 * Picks the branch from the first token alone. This case list must match the tokens
	 * unaryExpression accepts; a token missing here is rejected with NoViableAltException before
	 * that rule is reached.
	 */
	public final void vexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST vexpr_AST = null;
		
		{
		switch ( LA(1)) {
		case TK_LPAREN:
		case BPS_VAR:
		case BPS_PVAR:
		case BPS_CTX:
		case TK_NUM:
		case TK_LITERAL_STRING:
		case TK_IDENT:
		case BPS_OPT:
		{
			logicalOrExpression();
			astFactory.addASTChild(currentAST, returnAST);
			vexpr_AST = (AST)currentAST.root;
			break;
		}
		case PREF_BPS_CU:
		{
			returnRule();
			astFactory.addASTChild(currentAST, returnAST);
			vexpr_AST = (AST)currentAST.root;
			// Puts the return rule under a fresh VK_EXPR root: PREF_BPS_CU opt(v) TK_RBRACKET
			// becomes VK_EXPR(OPT_METHOD(v)), while the other branch gets no wrapper. currentAST
			// is then reset so that its root and last child point into the new tree.
			vexpr_AST = (AST)astFactory.make( (new ASTArray(2)).add(astFactory.create(VK_EXPR)).add(vexpr_AST));
			currentAST.root = vexpr_AST;
			currentAST.child = vexpr_AST!=null &&vexpr_AST.getFirstChild()!=null ?
				vexpr_AST.getFirstChild() : vexpr_AST;
			currentAST.advanceChildToEnd();
			vexpr_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		returnAST = vexpr_AST;
	}
	
	/**
	 * Builds a left-associative chain: each TK_OR makes a new root over everything built so far.
	 * For a, b and c joined by TK_OR, the result is OP_OR(OP_OR(a,b),c). The node is retyped but
	 * keeps its token text.
	 */
	public final void logicalOrExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST logicalOrExpression_AST = null;
		Token  lor = null;
		AST lor_AST = null;
		
		logicalAndExpression();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop3:
		do {
			if ((LA(1)==TK_OR)) {
				lor = LT(1);
				lor_AST = (AST)astFactory.create(lor);
				astFactory.makeASTRoot(currentAST, lor_AST);
				match(TK_OR);
				lor_AST.setType(OP_OR);
				logicalAndExpression();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop3;
			}
			
		} while (true);
		}
		logicalOrExpression_AST = (AST)currentAST.root;
		returnAST = logicalOrExpression_AST;
	}
	
	/**
	 * Both delimiters are matched without creating nodes, so only the method-call tree is
	 * returned.
	 */
	public final void returnRule() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST returnRule_AST = null;
		
		match(PREF_BPS_CU);
		methodCall();
		astFactory.addASTChild(currentAST, returnAST);
		match(TK_RBRACKET);
		returnRule_AST = (AST)currentAST.root;
		returnAST = returnRule_AST;
	}
	
	/**
	 * Follows the same pattern one level tighter, so AND groups before OR: a TK_OR b TK_AND c
	 * gives OP_OR(a,OP_AND(b,c)).
	 */
	public final void logicalAndExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST logicalAndExpression_AST = null;
		Token  land = null;
		AST land_AST = null;
		
		equalityExpression();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop8:
		do {
			if ((LA(1)==TK_AND)) {
				land = LT(1);
				land_AST = (AST)astFactory.create(land);
				astFactory.makeASTRoot(currentAST, land_AST);
				match(TK_AND);
				land_AST.setType(OP_AND);
				equalityExpression();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop8;
			}
			
		} while (true);
		}
		logicalAndExpression_AST = (AST)currentAST.root;
		returnAST = logicalAndExpression_AST;
	}
	
	public final void equalityExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST equalityExpression_AST = null;
		Token  eq = null;
		AST eq_AST = null;
		Token  ne = null;
		AST ne_AST = null;
		
		relationalExpression();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop13:
		do {
			if ((LA(1)==TK_EQ||LA(1)==TK_NE)) {
				{
				switch ( LA(1)) {
				case TK_EQ:
				{
					eq = LT(1);
					eq_AST = (AST)astFactory.create(eq);
					astFactory.makeASTRoot(currentAST, eq_AST);
					match(TK_EQ);
					eq_AST.setType(OP_EQ);
					break;
				}
				case TK_NE:
				{
					ne = LT(1);
					ne_AST = (AST)astFactory.create(ne);
					astFactory.makeASTRoot(currentAST, ne_AST);
					match(TK_NE);
					ne_AST.setType(OP_NE);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				relationalExpression();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop13;
			}
			
		} while (true);
		}
		equalityExpression_AST = (AST)currentAST.root;
		returnAST = equalityExpression_AST;
	}
	
	/**
	 * Handles comparisons, the tightest binary level. They chain left to right, so x TK_LT y TK_GT
	 * z gives OP_GT(OP_LT(x,y),z).
	 */
	public final void relationalExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST relationalExpression_AST = null;
		Token  lt = null;
		AST lt_AST = null;
		Token  gt = null;
		AST gt_AST = null;
		Token  le = null;
		AST le_AST = null;
		Token  ge = null;
		AST ge_AST = null;
		
		unaryExpression();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop18:
		do {
			// This range test relies on TK_LT, TK_GT, TK_LE and TK_GE being the consecutive values
			// 20 to 23.
			if (((LA(1) >= TK_LT && LA(1) <= TK_GE))) {
				{
				switch ( LA(1)) {
				case TK_LT:
				{
					lt = LT(1);
					lt_AST = (AST)astFactory.create(lt);
					astFactory.makeASTRoot(currentAST, lt_AST);
					match(TK_LT);
					lt_AST.setType(OP_LT);
					break;
				}
				case TK_GT:
				{
					gt = LT(1);
					gt_AST = (AST)astFactory.create(gt);
					astFactory.makeASTRoot(currentAST, gt_AST);
					match(TK_GT);
					gt_AST.setType(OP_GT);
					break;
				}
				case TK_LE:
				{
					le = LT(1);
					le_AST = (AST)astFactory.create(le);
					astFactory.makeASTRoot(currentAST, le_AST);
					match(TK_LE);
					le_AST.setType(OP_LE);
					break;
				}
				case TK_GE:
				{
					ge = LT(1);
					ge_AST = (AST)astFactory.create(ge);
					astFactory.makeASTRoot(currentAST, ge_AST);
					match(TK_GE);
					ge_AST.setType(OP_GE);
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				unaryExpression();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop18;
			}
			
		} while (true);
		}
		relationalExpression_AST = (AST)currentAST.root;
		returnAST = relationalExpression_AST;
	}
	
	/**
	 * Parentheses are consumed without nodes, and the inner tree is returned unchanged, so
	 * grouping survives only in the tree's shape.
	 */
	public final void unaryExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST unaryExpression_AST = null;
		
		switch ( LA(1)) {
		case TK_LPAREN:
		{
			match(TK_LPAREN);
			logicalOrExpression();
			astFactory.addASTChild(currentAST, returnAST);
			match(TK_RPAREN);
			unaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case TK_NUM:
		case TK_LITERAL_STRING:
		case TK_IDENT:
		case BPS_OPT:
		case BPS_VAR:
		case BPS_PVAR:
		case BPS_CTX:
		{
			primaryExpression();
			astFactory.addASTChild(currentAST, returnAST);
			unaryExpression_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = unaryExpression_AST;
	}
	
	/**
	 * Literal, identifier and variable tokens become leaves that keep their lexer type and text.
	 * BPS_OPT instead starts a method call and needs parentheses after it.
	 */
	public final void primaryExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST primaryExpression_AST = null;
		
		switch ( LA(1)) {
		case BPS_VAR:
		{
			AST tmp6_AST = null;
			tmp6_AST = (AST)astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp6_AST);
			match(BPS_VAR);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case BPS_PVAR:
		{
			AST tmp7_AST = null;
			tmp7_AST = (AST)astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp7_AST);
			match(BPS_PVAR);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case BPS_CTX:
		{
			AST tmp8_AST = null;
			tmp8_AST = (AST)astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp8_AST);
			match(BPS_CTX);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case TK_NUM:
		{
			AST tmp9_AST = null;
			tmp9_AST = (AST)astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp9_AST);
			match(TK_NUM);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case TK_LITERAL_STRING:
		{
			AST tmp10_AST = null;
			tmp10_AST = (AST)astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp10_AST);
			match(TK_LITERAL_STRING);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case TK_IDENT:
		{
			AST tmp11_AST = null;
			tmp11_AST = (AST)astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp11_AST);
			match(TK_IDENT);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		case BPS_OPT:
		{
			methodCall();
			astFactory.addASTChild(currentAST, returnAST);
			primaryExpression_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = primaryExpression_AST;
	}
	
	/**
	 * The BPS_OPT token becomes the root, retyped to OPT_METHOD. Its text is kept, and the walkers
	 * read that text as the operation's resource id. The parameters become its children.
	 */
	public final void methodCall() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST methodCall_AST = null;
		Token  method = null;
		AST method_AST = null;
		
		AST param_AST = null;
		
		method = LT(1);
		method_AST = (AST)astFactory.create(method);
		astFactory.makeASTRoot(currentAST, method_AST);
		match(BPS_OPT);
		method_AST.setType(OPT_METHOD);
		match(TK_LPAREN);
		paramExpression();
		param_AST = (AST)returnAST;
		astFactory.addASTChild(currentAST, returnAST);
		match(TK_RPAREN);
		methodCall_AST = (AST)currentAST.root;
		returnAST = methodCall_AST;
	}
	
	/**
	 * Each parameter is a single primaryExpression, never a comparison or a parenthesised group.
	 * Commas stay in the tree as TK_COMMA siblings: for example, f(a, b) gives the children a,
	 * TK_COMMA, b. An immediate TK_RPAREN yields an empty, null subtree.
	 */
	public final void paramExpression() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST paramExpression_AST = null;
		
		switch ( LA(1)) {
		case TK_NUM:
		case TK_LITERAL_STRING:
		case BPS_OPT:
		case BPS_VAR:
		case BPS_PVAR:
		case BPS_CTX:
		case TK_IDENT:
		{
			primaryExpression();
			astFactory.addASTChild(currentAST, returnAST);
			{
			_loop26:
			do {
				if ((LA(1)==TK_COMMA)) {
					AST tmp14_AST = null;
					tmp14_AST = (AST)astFactory.create(LT(1));
					astFactory.addASTChild(currentAST, tmp14_AST);
					match(TK_COMMA);
					primaryExpression();
					astFactory.addASTChild(currentAST, returnAST);
				}
				else {
					break _loop26;
				}
				
			} while (true);
			}
			paramExpression_AST = (AST)currentAST.root;
			break;
		}
		case TK_RPAREN:
		{
			paramExpression_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = paramExpression_AST;
	}
	
	
/**
 * The array is indexed by token type, so each position must equal the constant of the same name in
 * RuleExpressionParserTokenTypes; for example, index 15 is TK_SEMI. Entries 0 and 2 only fill gaps
 * in the numbering.
 */
public static final String[] _tokenNames = {
	"<0>",
	"EOF",
	"<2>",
	"NULL_TREE_LOOKAHEAD",
	"OP_OR",
	"OP_AND",
	"OP_EQ",
	"OP_NE",
	"OP_LT",
	"OP_GT",
	"OP_LE",
	"OP_GE",
	"VK_EXPR",
	"OPT_METHOD",
	"OPT_JOIN",
	"TK_SEMI",
	"TK_OR",
	"TK_AND",
	"TK_EQ",
	"TK_NE",
	"TK_LT",
	"TK_GT",
	"TK_LE",
	"TK_GE",
	"TK_LPAREN",
	"TK_RPAREN",
	"BPS_VAR",
	"BPS_PVAR",
	"BPS_CTX",
	"TK_NUM",
	"TK_LITERAL_STRING",
	"TK_IDENT",
	"PREF_BPS_CU",
	"TK_RBRACKET",
	"BPS_OPT",
	"TK_COMMA",
	"TK_LSQUARE",
	"TK_RSQUARE",
	"TK_COLON",
	"TK_ASSIGN",
	"TK_STAR",
	"TK_DIV",
	"TK_MINUS",
	"TK_PLUS",
	"TK_MOD",
	"TK_QUESTION",
	"TK_EXP",
	"TK_NOT",
	"TK_CONCAT",
	"TK_LBRACKET",
	"TK_LITERAL_CHAR",
	"ESC",
	"TK_WS"
	};

/**
 * No per-type node classes are registered, so the ASTFactory uses its default node class for every
 * token.
 */
protected void buildTokenTypeASTClassMap() {
	tokenTypeToASTClassMap=null;
}

}
