/*
 * Workflow form control data object whose two int constants distinguish the button kind (1) from
 * the tab kind (2).
 */
package com.allavan.workflow.data;

/**
 * 流程表单控件
 * 
 */
public class WFFormControl extends WFUserObject
{
    private static final long serialVersionUID = -6963925358500247042L;

    /**
     * 按钮
     */
    public static final int BUTTON = 1;

    /**
     * 标签
     */
    public static final int TAB = 2;
}
