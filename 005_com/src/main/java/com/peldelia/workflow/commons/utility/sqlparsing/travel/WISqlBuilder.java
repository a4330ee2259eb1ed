package com.peldelia.workflow.commons.utility.sqlparsing.travel;

import antlr.CommonAST;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Rewrites the condition SQL of the worklist queries with business information: it splits the
 * condition into a chain of syntax-tree tokens (columns, keywords, values and the other
 * symbols), then lets a traveller walk the chain; the work-item traveller rejects the columns a
 * condition may not use, and the business traveller replaces business columns with the mapped
 * columns of the business-information table.
 */
public class WISqlBuilder {

	/**
	 * 业务冗余信息表在查询中的别名
	 */
	public static String bizInfoAlias = "bizInfo";

	/**
	 * Token type of a column; BaseSqlParsing hands these to the traveller.
	 */
	public static final int TOKEN_COLUMN = 4;

	/**
	 * Token type of a symbol (operator, parenthesis, comma), appended as it is.
	 */
	public static final int TOKEN_SYMBOL = 5;

	/**
	 * Token type of a keyword or function name, appended after a space.
	 */
	public static final int TOKEN_KEYWORD = 16;

	/**
	 * Token type of a value (string or number literal, bind parameter), appended after a space.
	 */
	public static final int TOKEN_VALUE = 17;

	/**
	 * Matched after upper-casing, so "and" and "AND" are both keywords. Any other word becomes a
	 * column unless a "(" follows it, in which case it is taken as a function name.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("AND", "OR", "NOT",
			"LIKE", "IN", "IS", "NULL", "BETWEEN", "ESCAPE", "EXISTS", "TRUE", "FALSE"));

	/**
	 * 解析工作项查询条件
	 * 
	 * @param wiSql 工作项查询条件
	 * @return the checked condition in parentheses, or "" for a null or blank condition
	 * @throws RuntimeException when the condition uses a column a work-item condition may not use
	 */
	public static String parsingWISql(String wiSql) {
		// A null or blank condition gives "" rather than "()".
		CommonAST tokens = parse(wiSql);
		if (tokens == null) {
			return "";
		}
		WISqlTraveller traveller = new WISqlTraveller();
		// The trim drops the leading space the traveller writes before a first keyword or value.
		// The parentheses keep an OR inside the condition from binding to the SQL it is joined to.
		return "(" + traveller.travelAst(tokens).trim() + ")";
	}

	/**
	 * 解析业务查询条件
	 * 
	 * @param bizMapping 业务属性到工作流数据列的冗余映射
	 * @param bizSql 业务查询条件
	 * @return the condition over the business-information table in parentheses, or "" for a null
	 *         or blank condition
	 * @throws RuntimeException when the condition uses a business column that is not mapped
	 */
	public static String parsingBizSql(Map<String, String> bizMapping, String bizSql) {
		CommonAST tokens = parse(bizSql);
		if (tokens == null) {
			return "";
		}
		WFBizSqlTraveller traveller = new WFBizSqlTraveller();
		// Set the mapping before travelling; the business traveller resolves business columns
		// through it.
		traveller.setBizMapping(bizMapping);
		return "(" + traveller.travelAst(tokens).trim() + ")";
	}

	/**
	 * Splits the condition into tokens chained as siblings.
	 * 
	 * @return the first token, or null when the condition holds none
	 */
	static CommonAST parse(String sql) {
		// Null means "no tokens", and both callers turn it into "".
		if (sql == null || sql.trim().length() == 0) {
			return null;
		}
		CommonAST first = null;
		CommonAST last = null;
		int len = sql.length();
		int i = 0;
		while (i < len) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			int start = i;
			int type;
			if (c == '\'') {
				// a string literal; a doubled quote stands for one quote inside it
				i++;
				while (i < len) {
					if (sql.charAt(i) == '\'') {
						// A doubled quote stays inside the literal, so 'it''s' is one 7-character
						// value token.
						if (i + 1 < len && sql.charAt(i + 1) == '\'') {
							i += 2;
							continue;
						}
						break;
					}
					i++;
				}
				// The scan reached the end without a closing quote.
				if (i >= len) {
					throw new RuntimeException("Unterminated string in SQL condition: " + sql);
				}
				i++;
				type = TOKEN_VALUE;
			} else if (c == '?' || Character.isDigit(c)) {
				i++;
				// "?" is a one-character bind parameter. A number takes the digits and dots that
				// follow, so "3.14" is one token. A leading "-" becomes a separate symbol token.
				if (c != '?') {
					while (i < len && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
						i++;
					}
				}
				type = TOKEN_VALUE;
			} else if (Character.isLetter(c) || c == '_') {
				// Dots stay in the word, so a qualified "t.col" is one column token.
				while (i < len && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_'
						|| sql.charAt(i) == '.')) {
					i++;
				}
				String word = sql.substring(start, i);
				int next = i;
				// Whitespace before "(" is skipped, so "max (x)" still reads as a function.
				while (next < len && Character.isWhitespace(sql.charAt(next))) {
					next++;
				}
				if (KEYWORDS.contains(word.toUpperCase()) || (next < len && sql.charAt(next) == '(')) {
					type = TOKEN_KEYWORD;
				} else {
					type = TOKEN_COLUMN;
				}
			} else if ((c == '<' || c == '>' || c == '!') && i + 1 < len
					&& (sql.charAt(i + 1) == '=' || (c == '<' && sql.charAt(i + 1) == '>'))) {
				i += 2;
				type = TOKEN_SYMBOL;
			} else {
				i++;
				type = TOKEN_SYMBOL;
			}
			CommonAST token = new CommonAST();
			token.setType(type);
			token.setText(sql.substring(start, i));
			if (first == null) {
				first = token;
			} else {
				// Tokens chain as siblings in source order; the traveller walks them from the
				// first.
				last.setNextSibling(token);
			}
			last = token;
		}
		return first;
	}
}
