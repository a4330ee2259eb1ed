/*
 * A hand-written scanner on ANTLR 2's CharScanner feeds RuleExpressionParser. nextToken skips
 * blanks and picks a helper by the next character, and that helper consumes the rest of the token.
 * Consumed characters collect in the shared text buffer, which is cleared before each token. Most
 * helpers use that buffer as the token text, while string() and the bracketed keywords build their
 * own.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import java.io.Reader;

import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

/**
* {@link RuleExpressionLexer}
*
* <p>className: RuleExpressionLexer</p>
* <p>description：规则表达式词法分析器，产生 RuleExpressionParser 使用的记号</p>
*
* Tokens (white space between them is skipped):
* <pre>
*   ;  ||  &&  ==  !=  <  >  <=  >=  (  )  ,  }
*   VAR[id]   business variable            BPS_VAR   (text: id)
*   PVAR[id]  process business variable    BPS_PVAR  (text: id)
*   CTX[id]   process context value        BPS_CTX   (text: id)
*   OPT[id]   business operation           BPS_OPT   (text: id), followed by "(" params ")"
*   CU{       start of a return rule       PREF_BPS_CU, closed by "}"
*   123  1.5                               TK_NUM
*   "text"                                 TK_LITERAL_STRING (text without the quotes, escapes kept)
*   name                                   TK_IDENT
* </pre>
* Operator tokens keep their source text, which the tree walkers write into the generated code.
*/
public class RuleExpressionLexer extends CharScanner implements RuleExpressionParserTokenTypes {

	public RuleExpressionLexer(Reader in) {
		this(new CharBuffer(in));
	}

	public RuleExpressionLexer(InputBuffer ib) {
		this(new LexerSharedInputState(ib));
	}

	public RuleExpressionLexer(LexerSharedInputState state) {
		super(state);
		// Characters reach word() as written, so only the upper-case VAR, PVAR, CTX, OPT and CU
		// are keywords.
		caseSensitiveLiterals = true;
		setCaseSensitive(true);
	}

	public Token nextToken() throws TokenStreamException {
		try {
			for (;;) {
				// Runs on every pass, so skipped blanks never end up in the next token's text.
				resetText();
				char c = LA(1);
				switch (c) {
				case ' ':
				case '\t':
				case '\r':
					consume();
					continue;
				case '\n':
					consume();
					newline();
					continue;
				case ';':
					return one(TK_SEMI);
				case '(':
					return one(TK_LPAREN);
				case ')':
					return one(TK_RPAREN);
				case ',':
					return one(TK_COMMA);
				case '}':
					return one(TK_RBRACKET);
				// A lone '|', '&', '=' or '!' fails in match; for example, "a = 1" stops at the
				// blank after '='.
				case '|':
					match("||");
					return token(TK_OR);
				case '&':
					match("&&");
					return token(TK_AND);
				case '=':
					match("==");
					return token(TK_EQ);
				case '!':
					match("!=");
					return token(TK_NE);
				case '<':
					return orEqual(TK_LE, TK_LT);
				case '>':
					return orEqual(TK_GE, TK_GT);
				case '"':
					return string();
				default:
					if (c == EOF_CHAR) {
						uponEOF();
						return makeToken(Token.EOF_TYPE);
					}
					// Only a digit starts a number, so "-1" and ".5" fail at their first
					// character.
					if (c >= '0' && c <= '9') {
						return number();
					}
					if (Character.isJavaIdentifierStart(c)) {
						return word();
					}
					throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
				}
			}
		} catch (RecognitionException e) {
			// Callers see only TokenStreamException types; a reader I/O error keeps its
			// IOException.
			throw new TokenStreamRecognitionException(e);
		} catch (CharStreamException cse) {
			if (cse instanceof CharStreamIOException) {
				throw new TokenStreamIOException(((CharStreamIOException) cse).io);
			}
			throw new TokenStreamException(cse.getMessage());
		}
	}

	private Token one(int type) throws CharStreamException {
		consume();
		return token(type);
	}

	/** The operator character, followed by "=" or not. */
	private Token orEqual(int withEqual, int alone) throws CharStreamException {
		consume();
		// Uses one character of lookahead: "<=" gives withEqual, while "<" before anything else
		// gives alone and leaves that character unread.
		if (LA(1) == '=') {
			consume();
			return token(withEqual);
		}
		return token(alone);
	}

	private Token token(int type) {
		Token t = makeToken(type);
		t.setText(getText());
		return t;
	}

	/**
	 * For example, "12.5" and "12." are numbers, while "1.2.3" gives "1.2" and then an error at
	 * the second '.'.
	 */
	private Token number() throws CharStreamException {
		while (LA(1) >= '0' && LA(1) <= '9') {
			consume();
		}
		if (LA(1) == '.') {
			consume();
			while (LA(1) >= '0' && LA(1) <= '9') {
				consume();
			}
		}
		return token(TK_NUM);
	}

	/**
	 * A backslash is kept with the character after it, so \" does not end the string; a newline or
	 * end of input before the closing quote is an error.
	 */
	private Token string() throws RecognitionException, CharStreamException {
		match('"');
		StringBuffer sb = new StringBuffer();
		while (LA(1) != '"') {
			char c = LA(1);
			if (c == EOF_CHAR || c == '\n') {
				throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
			}
			if (c == '\\') {
				sb.append(c);
				consume();
				c = LA(1);
				if (c == EOF_CHAR) {
					throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
				}
			}
			sb.append(c);
			consume();
		}
		match('"');
		Token t = makeToken(TK_LITERAL_STRING);
		t.setText(sb.toString());
		return t;
	}

	private Token word() throws RecognitionException, CharStreamException {
		// The whole identifier is read before keywords are checked, so "VARX[a]" starts with the
		// identifier VARX.
		while (Character.isJavaIdentifierPart(LA(1)) && LA(1) != EOF_CHAR) {
			consume();
		}
		String name = getText();
		// "CU{" only counts with no gap before the brace; "CU {" gives the identifier CU.
		if ("CU".equals(name) && LA(1) == '{') {
			consume();
			return token(PREF_BPS_CU);
		}
		int type;
		if ("VAR".equals(name)) {
			type = BPS_VAR;
		} else if ("PVAR".equals(name)) {
			type = BPS_PVAR;
		} else if ("CTX".equals(name)) {
			type = BPS_CTX;
		} else if ("OPT".equals(name)) {
			type = BPS_OPT;
		} else {
			return token(TK_IDENT);
		}
		// A keyword not followed directly by '[' is a plain identifier.
		if (LA(1) != '[') {
			return token(TK_IDENT);
		}
		match('[');
		// The id text drops the keyword and brackets and is trimmed, so "VAR[ amount ]" gives
		// "amount"; it may hold any character but ']', and end of input before ']' is an error.
		StringBuffer id = new StringBuffer();
		while (LA(1) != ']') {
			if (LA(1) == EOF_CHAR) {
				throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
			}
			id.append(LA(1));
			consume();
		}
		match(']');
		Token t = makeToken(type);
		t.setText(id.toString().trim());
		return t;
	}
}
