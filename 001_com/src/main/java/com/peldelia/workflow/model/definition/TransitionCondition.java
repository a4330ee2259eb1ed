package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.exp.BooleanExpression;
import com.peldelia.workflow.model.exp.ScriptShellEmbedded;

import java.util.List;

/**
 *
 * 对应模型上的每一条连线，每条连线只能有一个TransitionCondition
 */
public class TransitionCondition {
	/**
	 * Defaults describe a simple expression, evaluated with EQ against a constant.
	 */
	boolean isSimpleExpression = true;
	//转移优先级，缺省60；连线的优先级，用于控制按优先级依次由高向低计算表达式
	private String priority = "60";
	//简单表达式左侧值
	private String leftValue = "";
	//简单表达式操作符
	private String operator = "EQ";
	//简单表达式右侧值
	private String rightValue = "";
	//简单表达式右侧值类型，如常量/变量等
	private String rightValueType = "constant";
	//连线描述
	private String description = "";
    //复杂表达式文本，脚本内容
	private String complexExpressionValue = "";

	/**
	 * Stored and returned only; parsing below does not use it.
	 */
	private String complexExpressionType = "";
	//内部“属性对象”，嵌入式shell执行的布尔表达式，主要存放解析执行后的数据；
	private BooleanExpression complexBooleanExp = null;

	private Transition transition = null;

	public TransitionCondition(Transition transition){
		this.transition = transition;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Returns the leftValue.
	 */
	public String getLeftValue() {
		return leftValue;
	}

	/**
	 * @return Returns the operator.
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @return Returns the priority.
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @return Returns the rightValue.
	 */
	public String getRightValue() {
		return rightValue;
	}

	/**
	 * @return Returns the rightValueType.
	 */
	public String getRightValueType() {
		return rightValueType;
	}

	/**
	 * @return Returns the complexExpressionValue.
	 */
	public String getComplexExpressionValue() {
		return complexExpressionValue;
	}

	/**
	 * 判断条件是否为简单表达式
	 * @return
	 */
	public boolean isSimpleExpression() {
		return isSimpleExpression;
	}

	/**
	 * @param complexExpressionValue The complexExpressionValue to set.
	 */
	public void setComplexExpressionValue(String complexExpressionValue) {
		this.complexExpressionValue = complexExpressionValue;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 如果条件是简单表达式，调用本方法设定
	 * @param isSimpleExpression
	 */
	public void setSimpleExpression(boolean isSimpleExpression) {
		this.isSimpleExpression = isSimpleExpression;
	}

	/**
	 * @param leftValue The leftValue to set.
	 */
	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}

	/**
	 * @param operator The operator to set.
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @param priority The priority to set.
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * @param rightValue The rightValue to set.
	 */
	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	/**
	 * @param rightValueType The rightValueType to set.
	 */
	public void setRightValueType(String rightValueType) {
		this.rightValueType = rightValueType;
	}

	/**
	 * @return Returns the complexExpressionType.
	 */
	public String getComplexExpressionType() {
		return complexExpressionType;
	}
	/**
	 * @param complexExpressionType The complexExpressionType to set.
	 */
	public void setComplexExpressionType(String complexExpressionType) {
		this.complexExpressionType = complexExpressionType;
	}

	/**
	 * 根据连线来源节点的名称(id)与目标节点名称(id)，即连线名称解析脚本，
	 * 如果complexBooleanExp已经初始化，直接返回，
	 * 否则使用其所属流程对象的所有相关数据定义来解析
	 * @return
	 * @throws WFDefinitionException
	 */
	public BooleanExpression getComplexBooleanExp() throws WFDefinitionException {
		// Parsed once and cached; change complexExpressionValue afterwards and call
		// setComplexBooleanExp(null) to force a new parse.
		if(complexBooleanExp == null ){
			WFProcess process = getTransition().getProcess();
			// Transitions made with the no-arg constructor have no process until setProcess is
			// called.
			if(process == null) throw new WFDefinitionException("process object is null");
        	List<RelativeDataField> rdList = process.getRelativeDataFields();
        	// The shell takes an array, so the process's relative data list is copied into one.
        	RelativeDataField[] rds = new RelativeDataField[rdList.size()];
			rdList.toArray(rds);
			try {
				ScriptShellEmbedded embeddedShell = new ScriptShellEmbedded(process.getId(), rds);
				complexBooleanExp = embeddedShell.service(getTransition().getFrom(), getTransition().getTo(), complexExpressionValue);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new WFRuntimeException(e);
			}
		}
		return complexBooleanExp;
	}
	public void setComplexBooleanExp(BooleanExpression complexBooleanExp) {
		this.complexBooleanExp = complexBooleanExp;
	}

	public Transition getTransition() {
		return transition;
	}
	public void setTransition(Transition transition) {
		this.transition = transition;
	}

	// Condition type read from the definition: simpleCondition, complexCondition or branch-rule.
	private String type = "";

	private SimpleCondition simpleCondition = null;

	private BranchRuleCondition branchRuleCondition = null;

	public String getType() {
		return type;
	}

	/**
	 * Only a simpleCondition is a simple expression.
	 */
	public void setType(String type) {
		this.type = type;
		this.isSimpleExpression = "simpleCondition".equals(type);
	}

	public boolean isComplexCondition() {
		return "complexCondition".equals(type);
	}

	public boolean isBranchRuleCondition() {
		return "branch-rule".equals(type);
	}

	public SimpleCondition getSimpleCondition() {
		return simpleCondition;
	}

	/**
	 * The simple condition's operands and operator become this condition's.
	 */
	public void setSimpleCondition(SimpleCondition simpleCondition) {
		this.simpleCondition = simpleCondition;
		this.leftValue = simpleCondition.getLeftValue();
		this.operator = simpleCondition.getOperator();
		this.rightValue = simpleCondition.getRightValue();
		this.rightValueType = simpleCondition.getRightValueType();
	}

	public String getLeftValueType() {
		return simpleCondition == null ? "" : simpleCondition.getLeftValueType();
	}

	public BizResource getLeftBizVariable() {
		return simpleCondition == null ? null : simpleCondition.getLeftBizVariable();
	}

	public BizResource getRightBizVariable() {
		return simpleCondition == null ? null : simpleCondition.getRightBizVariable();
	}

	/**
	 * The complex condition's script type and text become this condition's.
	 */
	public void setComplexCondition(ComplexCondition complexCondition) {
		this.complexExpressionType = complexCondition.getComplexExpressionType();
		this.complexExpressionValue = complexCondition.getComplexExpressionValue();
	}

	public BranchRuleCondition getBranchRuleCondition() {
		return branchRuleCondition;
	}

	public void setBranchRuleCondition(BranchRuleCondition branchRuleCondition) {
		this.branchRuleCondition = branchRuleCondition;
	}
}
