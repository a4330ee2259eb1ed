package com.allavan.web.taglib.richweb.rtree;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>
 * 树右键菜单TLD类
 * </p>
 * <p>
 * Title: 树右键菜单实现
 * </p>
 * <p>
 * Description: 用于多层次树RichWeb扩展右键菜单
 * </p>
 * 
 */
public class RtreeMenu extends BodyTagSupport {

    public String entity;

    private Rtree tree = null;

    /**
     * 设置树菜单路径
     * 
     * @param entity 树菜单路径
     */
    public void setEntity(String entity) {
        this.entity = entity;
    }

    /**
     * 获取树菜单路径
     * 
     * @return 树菜单路径
     */
    public String getEntity() {
        return entity;
    }

    /**
     * <p>
     * 执行开始TLD标签，查看节点是否存在
     * </p>
     * <p>
     * 查看Tree节点、其父节点是否存在，如不存在时直接抛出异常
     * </p>
     * 
     * @return int: 标签执行结果
     * @exception JspException 标签执行时抛出的异常
     */
    public int doStartTag() throws JspException {
        // Both ancestors are looked up before either is checked, so a missing tree is reported
        // first even when the node is missing too.
        tree = (Rtree) findAncestorWithClass(this, Rtree.class);
        RtreeNode node = (RtreeNode) findAncestorWithClass(this, RtreeNode.class);
        if (tree == null) {
            throw new JspException("Can not find Tree Tag!");
        }
        if (node == null) {
            throw new JspException("Can not find TreeNode Tag!");
        }
        // The entity always comes from the enclosing node's type here, so any value given through
        // setEntity is replaced when the tag starts.
        entity = node.getNodeType();

        // The body is written straight to the page, so nested tags can call addMenuItem while this
        // tag is open.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * <p>
     * 执行结束TLD标签
     * </p>
     * 
     * @return int: 标签结束执行结果，返回6，为EVAL_PAGE值
     * @exception JspException 标签执行时抛出的异常
     */
    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    /**
     * 资源释放
     */
    public void release() {
        entity = null;
        tree = null;
    }

    /**
     * <p>
     * 添加菜单，构造菜单数组
     * </p>
     * 
     * @param name 菜单名字
     * @param onclick 点击此菜单时，触发的事件函数
     */
    public void addMenuItem(String name, String onclick) {
        // Valid only after doStartTag has found the enclosing tree. Before that, or after release,
        // tree is null.
        tree.addMenu(entity, name, onclick);
    }
}
