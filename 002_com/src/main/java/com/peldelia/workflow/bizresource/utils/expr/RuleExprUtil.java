/*
 * Builds Java-like source fragments as strings from rule-expression AST nodes and operands.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import antlr.collections.AST;

public class RuleExprUtil {
    public static void toGetStringValue(AST resourceIDElement, StringBuffer sb){
        sb.append("ctx.getStringValue(");
        sb.append("\"");
        sb.append(resourceIDElement.getText());
        sb.append("\"");
        sb.append(")");
    }
    
    public static void toSNotEqualValueExpression(AST op1, AST op2,StringBuffer sb){
        sb.append("!(");
        sb.append(").equals(");
        sb.append(")");
    }
    /**
     * Wraps the operator between both operands in parentheses, with no spaces added. For example,
     * ("a", "b", "&&") returns "(a&&b)".
     */
    public static String toBooleanValueExpression(String op1, String op2,String op){
        return "("+op1 + op+op2+")";
    }
}
