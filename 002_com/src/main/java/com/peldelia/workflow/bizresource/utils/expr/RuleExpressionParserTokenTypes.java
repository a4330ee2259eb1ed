/*
 * Fixes the integer type of each token and tree node shared by the parser and both walkers. Values
 * 4 to 13 are node kinds that the parser creates or assigns through setType, while the parser
 * matches the TK_, BPS_ and PREF_ types as input tokens.
 */
package com.peldelia.workflow.bizresource.utils.expr;

public interface RuleExpressionParserTokenTypes {
	public final static int EOF = 1;
	public final static int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * The walkers switch on these OP_ values, so renumbering them must keep the parser, both
	 * walkers and _tokenNames aligned.
	 */
	public final static int OP_OR = 4;
	public final static int OP_AND = 5;
	public final static int OP_EQ = 6;
	public final static int OP_NE = 7;
	public final static int OP_LT = 8;
	public final static int OP_GT = 9;
	public final static int OP_LE = 10;
	public final static int OP_GE = 11;
	public final static int VK_EXPR = 12;
	public final static int OPT_METHOD = 13;
	public final static int OPT_JOIN = 14;
	public final static int TK_SEMI = 15;
	public final static int TK_OR = 16;
	public final static int TK_AND = 17;
	public final static int TK_EQ = 18;
	public final static int TK_NE = 19;
	/**
	 * TK_LT through TK_GE must stay consecutive, because relationalExpression admits a comparison
	 * with a single range test between TK_LT and TK_GE.
	 */
	public final static int TK_LT = 20;
	public final static int TK_GT = 21;
	public final static int TK_LE = 22;
	public final static int TK_GE = 23;
	public final static int TK_LPAREN = 24;
	public final static int TK_RPAREN = 25;
	public final static int BPS_VAR = 26;
	public final static int BPS_PVAR = 27;
	public final static int BPS_CTX = 28;
	public final static int TK_NUM = 29;
	public final static int TK_LITERAL_STRING = 30;
	public final static int TK_IDENT = 31;
	public final static int PREF_BPS_CU = 32;
	public final static int TK_RBRACKET = 33;
	public final static int BPS_OPT = 34;
	public final static int TK_COMMA = 35;
	public final static int TK_LSQUARE = 36;
	public final static int TK_RSQUARE = 37;
	public final static int TK_COLON = 38;
	public final static int TK_ASSIGN = 39;
	public final static int TK_STAR = 40;
	public final static int TK_DIV = 41;
	public final static int TK_MINUS = 42;
	public final static int TK_PLUS = 43;
	public final static int TK_MOD = 44;
	public final static int TK_QUESTION = 45;
	public final static int TK_EXP = 46;
	public final static int TK_NOT = 47;
	public final static int TK_CONCAT = 48;
	public final static int TK_LBRACKET = 49;
	public final static int TK_LITERAL_CHAR = 50;
	public final static int ESC = 51;
	public final static int TK_WS = 52;
}
