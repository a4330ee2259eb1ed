/*
 * Represents a directed edge of a process model between two activities, named by their ids,
 * together with its TransitionCondition. It converts itself into a WFConnector or an SDO
 * DataObject of the same shape. Both conversions copy the endpoints and condition, and look up
 * both activities' names through the owning WFProcess, so the process must be set first.
 */
package com.peldelia.workflow.model.definition;

import com.allavan.workflow.data.WFConnector;
import com.peldelia.workflow.util.ToStringHelp;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.HashMap;

/**
 * 连线节点，代表模型中的一条有向连线，从from到to
 */
public class Transition {
    String id = "";
    String from = "";
    String to = "";
    String name = "";
    /**
     * Null until the first getExtendAttribute call creates it.
     */
    HashMap<String, Object> extendAttribute;

    /**
     * Built with this transition as its owner, so the condition can reach the process through
     * getTransition().getProcess().
     */
    TransitionCondition transitionCondition = new TransitionCondition(this);
    /**
     * New transitions are default transitions until setDefault(false) is called.
     */
    boolean isDefault = true;

    /**
     * Set by the WFProcess constructor or by setProcess. The no-arg constructor leaves it null,
     * and getUserObject and getDataObject both read it.
     */
    WFProcess process = null;

    public Transition(WFProcess process){
        this.process = process;
    }

    public Transition(){

    }

    public WFProcess getProcess() {
        return process;
    }

    public void setProcess(WFProcess process) {
        this.process = process;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        String ret = "";
        // Uses getId, so the id printed is the derived "from-to" value.
        ret += ToStringHelp.getFieldString("id", this.getId());
        ret += ToStringHelp.getFieldString("from",  from);
        ret += ToStringHelp.getFieldString("to" , to);
        ret += ToStringHelp.getFieldString("name" , name);

        return ret;

    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        // Built on each call from the endpoints, so changing from or to changes the id. For
        // example, from "a1" to "a2" gives "a1-a2", and two transitions between the same
        // activities in the same direction have the same id.
        return from+"-"+to;
    }

    public String getName() {
        return name;
    }

    public String getTo() {
        return to;
    }

    public TransitionCondition getTransitionCondition() {
        return transitionCondition;
    }

    public HashMap<String, Object> getExtendAttribute() {
        // Created on first access and kept, so this getter never returns null and later calls
        // return the same map.
        if (extendAttribute != null)
            return extendAttribute;
        else {
            extendAttribute = new HashMap<String, Object>();
            return extendAttribute;
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * 返回本连线的模型对象WFConnector
     * @return
     */
    public WFConnector getUserObject(){
        // Builds a new WFConnector on every call; nothing is cached.
        WFConnector transition = new WFConnector();
        transition.setSrcActID(this.from);
        transition.setDestActID(this.to);
        transition.setDisplayName(this.name);
        transition.setDefault(this.isDefault);
        transition.setPriority(this.transitionCondition.getPriority());
        transition.setSimpleExpression(this.transitionCondition.isSimpleExpression());

        // Copies only the fields for the condition's kind: the operands and operator for a simple
        // expression, otherwise the complex expression text. The other group is left at the
        // connector's defaults.
        if(transition.isSimpleExpression()){
            transition.setLeftValue(transitionCondition.getLeftValue());
            transition.setOperator(transitionCondition.getOperator());
            transition.setRightValue(transitionCondition.getRightValue());
            transition.setRightValueType(transitionCondition.getRightValueType());
        }else{
            transition.setComplexExpression(transitionCondition.getComplexExpressionValue());
        }

        // Needs process to be non-null and needs findActivity to find both ends; a missing
        // activity fails here.
        transition.setSrcActName(process.findActivity(this.from).getName());
        transition.setDestActName(process.findActivity(this.to).getName());
        return transition;
    }

    public DataObject getDataObject(){
    	// Creates a dynamic SDO object of type WFConnector in the "com.allavan.workflow.data"
    	// namespace, filled by property name with the same values as getUserObject.
    	DataObject transition = DataFactory.INSTANCE.create("com.allavan.workflow.data","WFConnector");
        transition.setString("srcActID", this.from);
        transition.setString("destActID", this.to);
        transition.setString("displayName", this.name);
        transition.setBoolean("isDefault", this.isDefault);
        // The priority is kept as a String and parsed here. The default "60" gives 60; text that
        // is not an integer throws NumberFormatException.
        transition.setInt("priority", Integer.parseInt(this.transitionCondition.getPriority()));

        boolean simpleExpression = transitionCondition.isSimpleExpression();
        transition.setBoolean("simpleExpression", simpleExpression );

        if(simpleExpression){
            transition.setString("leftValue", transitionCondition.getLeftValue());
            transition.setString("operator", transitionCondition.getOperator());
            transition.setString("rightValue", transitionCondition.getRightValue());
            transition.setString("rightValueType", transitionCondition.getRightValueType());
        }else{
        	transition.setString("complexExpression", transitionCondition.getComplexExpressionValue());
        }

        // Needs the same set process and resolvable endpoints as getUserObject.
        transition.setString("srcActName", process.findActivity(this.from).getName());
        transition.setString("destActName", process.findActivity(this.to).getName());

        return transition;
    }
}
