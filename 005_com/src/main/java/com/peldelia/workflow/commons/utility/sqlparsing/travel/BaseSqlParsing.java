/*
 * Rebuilds SQL text by visiting an ANTLR AST node and then each following sibling, appending every
 * token to the sql field. Type 4 tokens go to the subclass's parseColumn, which gets the text
 * built so far and returns the full new string. Types 16 and 17 get a leading space, and other
 * tokens are trimmed and appended with none.
 */
package com.peldelia.workflow.commons.utility.sqlparsing.travel;

import antlr.CommonAST;
import antlr.collections.AST;

/**
 * 解析器基类，实现查找算法，将语法树AST上符合对应条件的Token进行解析处理。
 * 子类中需要实现对应的解析处理规则。
 *
 */
public abstract class BaseSqlParsing {
    /**
     * 待解析SQL
     */
    private String sql = "";

    /**
     * 构造方法
     * 
     */
    public BaseSqlParsing() {
        super();
    }

    /**
     * 解析数据列对应Token的具体规则
     * 由子类实现
     * @param sql
     * @param text
     * @return String
     */
    abstract String parseColumn(String sql, String text);

    /**
     * 解析结果获取
     * @return String
     */
    public String getSql() {
        return this.sql;
    }

    /**
     * 在语法树AST上，根据具体的Token，进行对应的解析处理
     * 递归方式，依次遍历兄弟节点
     * @param token 语法树AST节点
     * @return String 解析结果
     * @throws RuntimeException
     */
    public String travelAst(CommonAST token) throws RuntimeException {
        String text = token.getText();
        int type = token.getType();
        // 如果是数据列
        // 子类的解析方法，根据实际情况处理
        switch (type) {
        case 4:
            // 子类返回的是拼接后的完整SQL
            this.sql = this.parseColumn(sql, text);
            break;
        case 16:
            this.sql += " " + text;
            break;
        case 17:
            this.sql += " " + text;
            break;
        default:
            this.sql += text.trim();
            break;
        }
        // 获取下一个兄弟节点，遍历到下一节点
        AST nextSibling = token.getNextSibling();
        if (nextSibling != null) {
            // The recursion writes into this.sql, which is never cleared, so a second travelAst
            // call on the same instance appends to the first result.
            this.travelAst((CommonAST) nextSibling);
            return this.sql;
        } else {
            return this.sql;
        }
    }
}
