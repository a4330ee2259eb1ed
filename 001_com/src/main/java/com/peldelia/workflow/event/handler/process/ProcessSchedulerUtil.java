/*
 * Decides where a workflow process instance goes after an activity finishes, and whether a join
 * activity may start. getPossilbeListNormal picks target activity IDs by the activity's split
 * mode: AND takes every transition, XOR takes one transition chosen by priority, and OR takes
 * every satisfied transition plus the default. Transition conditions are checked by isConditionOK
 * against the related data held in the instance context. canStart applies the join mode using
 * transition-control records (WFTransCtrl), where a weight above 0 marks a source that has
 * arrived, and subtractTransitionCtrl sets those weights back to 0. The only shared state is the
 * static operator table, which is filled once when the class loads and read by convertOp.
 */
package com.peldelia.workflow.event.handler.process;

import com.peldelia.ext.engine.core.SimpleConditionHelper;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.DefineConstUtil;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.ExprUtil;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.WFExprException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TransitionCondition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exp.BooleanExpression;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessSchedulerUtil  {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerUtil.class);
	/**
	 * Maps operator names used in definitions to the codes passed to
	 * SimpleConditionHelper.compare; the first six map to themselves, while the rest are renamed,
	 * e.g. "is-null" becomes "ISNULL".
	 */
	static private Map<String,String> operators = new HashMap<String,String>();
    static {
        operators.put("GT", "GT");
        operators.put("GE", "GE");
        operators.put("EQ", "EQ");
        operators.put("LE", "LE");
        operators.put("LT", "LT");
        operators.put("NE", "NE");
        operators.put("is-null", "ISNULL");
        operators.put("not-null", "NOTNULL");
        operators.put("equal", "OBJEQ");
        operators.put("not-equal", "OBJNE");
        operators.put("null-empty", "NULLOREMPTY");
        operators.put("not-null-empty", "NOTNULLANDEMPTY");
    }   
    
    /**
     * 
     * 判断转移的条件是否满足.
     * @param trans
     * @param context
     * @return
     * @throws WFEventException
     * @throws WFExprException
     */
    private static boolean isConditionOK(Transition trans,WFProcessInstContext context)throws WFEventException,WFExprException{
    	// A simple expression compares a left value read by path with a right value; a complex one
    	// is either a "java" BooleanExpression or a text expression handed to ExprUtil.
    	TransitionCondition cond = trans.getTransitionCondition();
    	
		// These are the unary operators, named as in the definition before convertOp renames them;
		// for them an empty right value is allowed, while "equal" and the other binary operators
		// need one.
		Set<String> containsNull = new HashSet<String>();
		containsNull.add("null-empty");
		containsNull.add("is-null");
		containsNull.add("not-null");
		containsNull.add("not-null-empty");
		
		if(cond.isSimpleExpression()){
			String leftPath = cond.getLeftValue();
			String rightValue = cond.getRightValue();
			String rvtype = cond.getRightValueType();
			String op = cond.getOperator();

			Object leftValue = null;
			Object rightActuralValue = null;

			if(StringUtil.isNull(leftPath)){
				throw new WFEventException(21040014);
			}
			
			if(!containsNull.contains(op)){
				if(StringUtil.isNull(rightValue)){
					throw new WFEventException(21040015);
				}
			}
			
			if(StringUtil.isNull(rvtype)){
				throw new WFEventException(21040016);
			}
			
			if(StringUtil.isNull(op)){
				throw new WFEventException(21040017);
			}

			// The left side is always a lookup path; a "variable" right side is looked up in the
			// same related data, while a "constant" stays the raw string, so rightValue "5" is
			// compared as the String "5".
			leftValue = context.getRelativeDataContextEntity().get(leftPath);
			if(rvtype.equals("variable")){
				rightActuralValue = context.getRelativeDataContextEntity().get(rightValue);
			}else if(rvtype.equals("constant")){
				rightActuralValue = rightValue;
			}else{
				throw new WFEventException("Error right value type,the definition is error");
			}

			if(isConditionOK(leftValue, rightActuralValue, op)){
				return true;
			}else{
				return false;
			}
			
		}else{
			//expression is java
			if(cond.getComplexExpressionType().equals("java")){
				// A null expression counts as not satisfied rather than an error, and any
				// Throwable thrown while evaluating is replaced by WFExprException 21040018.
				try{
					BooleanExpression express = cond.getComplexBooleanExp();
					if(express==null) return false;
					// The process instance must be set before valueOf, so the expression has it
					// available during evaluation.
					express.setWFProcessInst(context.getProcessInstance().getUserObject());
					if(express.valueOf(context.getRelativeDataContextEntity()))
						return true;
					else
						return false;
				}catch(Throwable e){
					throw new WFExprException(21040018);
				}
			}else{
				// Any complex type other than "java" is evaluated by ExprUtil.getExpValue with the
				// whole instance context.
				if(ExprUtil.getExpValue(cond.getComplexExpressionValue(),context))
					return true;
				else
					return false;	
			}
			
		}
    }


    
    /**
     * 
     * 转换条件比较语句.
     * @param ops
     * @return
     */
    private static String convertOp(String ops) {
        // An unknown name throws the unchecked WFRuntimeException, not WFEventException, so
        // callers that only catch checked exceptions will not see it.
        if (operators.containsKey(ops)) {
            return (String) operators.get(ops);
        }

        throw new WFRuntimeException("unknown relational operator:" + ops);
    }

    /**
     * 
     * 查看是否条件满足.
     * @param leftValue
     * @param rightValue
     * @param op
     * @return
     */
    private static boolean isConditionOK(Object leftValue,
        Object rightValue, String op) {
    	
        return SimpleConditionHelper.compare(leftValue, rightValue, convertOp(op));
    }

	/**
	 * 取得所有动态的转移控制表
	 * @param procInst
	 * @return
	 */
	public static List<WFTransCtrl> getAllTranCtrls(WFProcessInstInternal procInst) {
		// A null result is turned into an empty list so that callers can iterate without a null
		// check.
		List<WFTransCtrl> list = procInst.getProcessInstContext().findAllTransCtrl();
		if(list==null)return new ArrayList<WFTransCtrl>(0);
		return list;
	}   
	
    /**
     * Returns the index of the first control whose source and destination IDs both match, or -1
     * when none does.
     */
    public static int findTransCtrlPos(WFTransCtrl[] ctrlarr,String from,String to){
    	for(int i=0;i<ctrlarr.length;i++){
    		if(ctrlarr[i].getSrcActDefID().equals(from)&&ctrlarr[i].getDestActDefID().equals(to)){
    			return i;
    		}
    	}
    	return -1;
    }
	
    /* find the most OK transition when xor 
     * 1.first ok
     * 2.max priority 
     */
    private static Transition findMostOKByPrority(Transition[] oktrans)throws WFEventException{
    	// getXORModeNextTrans either adds the default transition or throws, so it never passes an
    	// empty array here.
    	if(oktrans.length==0    ){
    		throw new WFEventException(" ok trans arr length must not be 0");
    	}
    	Transition ret = oktrans[0];
    	int curPI = DefineConstUtil.getPriorityInt(oktrans[0].getTransitionCondition().getPriority());
    	for(int i=1;i<oktrans.length;i++){
    		int p = DefineConstUtil.getPriorityInt(oktrans[i].getTransitionCondition().getPriority());
    		// Using > rather than >= keeps an earlier transition when a later one has equal
    		// priority, so among ties the first one in array order wins. Priority
    		// values 1, 3, 3 select the second entry.
    		if(p>curPI){
    			curPI = p;
    			ret = oktrans[i];
    		}
    	}
    	return ret;
    }
	
	/**
	 * 根据转移控制列表判断活动aid是否可以启动.
	 * 
	 * @param currentAct
	 * @param aid
	 * @param transCtrlList
	 * @param procDef
	 * @param context
	 * @param isDesinate
	 * @return
	 * @throws WFEventException 
	 */
	public static boolean canStart(String currentAct, String aid, List transCtrlList,
			WFProcess procDef,WFProcessInstContext context,boolean isDesinate) throws WFEventException {
		
		// When the target was designated explicitly, the join checks below are skipped.
		if(isDesinate)return true;
		
		Activity adef = procDef.findActivity(aid);
		if(adef==null){
			throw new WFEventException("can't find the activity definition ,aid="+aid+"  procDefID="+procDef.getId());
		}
		//XOR的join不用判断
		if(adef.getJoinMode().equals("XOR")){
			return true;
		}
		//AND OR的join要判断
		HashMap transCtrlMap = ProcessSchedulerUtil.getSrcMap(transCtrlList,aid);
		Transition[] ntrans = procDef.getPreviousTransitions(aid);
		//and模式下全部需要满足才能进入
		if(adef.getJoinMode().equals("AND")){
			// AND join: every predecessor other than currentAct, the one arriving now, needs a
			// control with weight above 0. With predecessors A, B and C, current A, B at weight 1
			// and C at weight 0, the result is false.
			for(int i=0;i<ntrans.length;i++){
				Transition na = ntrans[i];
				if(currentAct.equals(na.getFrom()))continue;
				WFTransCtrl tc = (WFTransCtrl)transCtrlMap.get(na.getFrom());
				if(tc==null)return false;
				else if(tc.getTransWeight()>0){
					//ok
				}else{
					return false;
				}
			}
			return true;
		//OR模式下需要参考转移表达式
		}else if(adef.getJoinMode().equals("OR")){
			// OR join: an unarrived predecessor blocks the start if its transition is the default
			// or its condition still holds, because that branch may still arrive. The join starts
			// only when every unarrived incoming condition is false, e.g. A current, B arrived and
			// C's condition false gives true.
			for(int i=0;i<ntrans.length;i++){
				Transition curTransition = ntrans[i];
				//can start只负责判断调到join节点，当前节点无需判断。
				if(currentAct.equals(curTransition.getFrom()))continue;
				
				//如果已经到达，跳过
				WFTransCtrl ca = (WFTransCtrl)transCtrlMap.get(curTransition.getFrom());
				if(ca!=null&&ca.getTransWeight()>0){continue;}
				if(curTransition.isDefault()){
					//-如果遇到default节点,如果没到达，剩下的就不走了
					return false;
				}
				try {
					if(!isConditionOK(curTransition,context)){
						continue;
					}else{
						return false;
					}
				} catch (WFEventException e) {
					throw new WFEventException(e,"多路归并判断出现异常");
				} catch (WFExprException e) {
					throw new WFEventException(e,"多路归并判断出现表达式异常");
				}
	
			}
			return true;
		}else{
			throw new WFEventException("error join mode type:"+adef.getJoinMode()+"  procDefID="+procDef.getId());
		}
	}
	
	
	
	/**
	 * 在 list 中找到目标是 destID 的转移控制,以源活动ID为键
	 * @param list
	 * @param destID
	 * @return 目标是destID的WFTransCtrl对象
	 */
	public static HashMap<String,WFTransCtrl> getSrcMap(List<WFTransCtrl> list,String destID) {
		// Keyed by source ID; when several controls share a source, later entries overwrite
		// earlier ones.
		HashMap<String,WFTransCtrl> hm = new HashMap<String,WFTransCtrl>(2);
		Iterator it = list.iterator();
		while(it.hasNext()){
			WFTransCtrl o = (WFTransCtrl)it.next();
			if(destID.equals(o.getDestActDefID())){
				hm.put(o.getSrcActDefID(),o);
			}
		}
		return hm;
		
	}
	/**
	 * 遍历list,查看aid是否被控制,如果控制则将权重置为0.
	 * 
	 * @param aid
	 * @param list
	 */
	public static void subtractTransitionCtrl(String aid, List list) {
		// A null list does nothing. Zeroing the weights clears the arrivals recorded for aid, so
		// canStart's AND and OR checks treat those sources as not arrived again.
		if(list==null)return;
		Iterator it = list.iterator();
		while(it.hasNext()){
			WFTransCtrl tc = (WFTransCtrl)it.next();
			if(tc.getDestActDefID().equals(aid)&&tc.getTransWeight()>0){
				tc.setTransWeight(0);	
			}
		}

	}


	
	/**
	 * Returns the first instance in list order whose state code is 1, or null; only the state is
	 * compared.
	 */
	public static WFActivityInstInternal findUnStartActInst(List actInstList,String aid){
		Iterator it = actInstList.iterator();
		while(it.hasNext()){
			WFActivityInstInternal actInst = (WFActivityInstInternal)it.next();
			if(actInst.getCurrentState()==1){
				return actInst;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first instance in list order whose state code is 2 or 3, or null.
	 */
	public static WFActivityInstInternal findRunningOrSuspendedActInst(List actInstList,String aid){
		Iterator it = actInstList.iterator();
		while(it.hasNext()){
			WFActivityInstInternal actInst = (WFActivityInstInternal)it.next();
			if(actInst.getCurrentState()==2||actInst.getCurrentState()==3){
				return actInst;
			}
		}
		return null;
	}

	//get transition which condition is OK when XOR
	private static Transition[] getXORModeNextTrans(Transition[] transarr,WFProcessInstContext context)throws WFDefinitionException{
		// XOR split: collects the satisfied non-default transitions, and uses the default only
		// when none is satisfied. Two defaults, or no default with nothing satisfied, is a
		// definition error; evaluation failures are logged and rethrown as WFRuntimeException.
		List okList = new ArrayList();
		Transition defaultTrans = null;
		for(int i=0;i<transarr.length;i++){
			Transition trans = transarr[i];
			if(trans.isDefault()){
				if(defaultTrans!=null){
					throw new WFDefinitionException("Definition Error,Find two default condition.");
				}
				defaultTrans = trans;
			}else{
				try{
					if(isConditionOK(trans, context)){
						okList.add(trans);
					}	
				}catch(Exception e){		
					logger.log(40000,e.getMessage(),e);
					throw new WFRuntimeException(e);
				}
			}
		}
		if(okList.size()==0){
			if(defaultTrans==null){
				throw new WFDefinitionException("There must be a default condition !");
			}else{
				okList.add(defaultTrans);
			}
		}
		Transition[] retarr = new Transition[okList.size()];
		for(int i=0;i<retarr.length;i++){
			retarr[i] = (Transition)okList.get(i);
		}
		return retarr;
	}
	/**
	 * OR split: the default is always included together with every satisfied transition, so the
	 * result is empty only when there is no default and nothing is satisfied.
	 */
	private static Transition[] getORModeNextTrans(Transition[] transarr,WFProcessInstContext context)throws WFDefinitionException{
		List okList = new ArrayList();
		for(int i=0;i<transarr.length;i++){
			Transition trans = transarr[i];
			if(trans.isDefault()){
				okList.add(trans);
			}else{
				try{
					if(isConditionOK(trans, context)){
						okList.add(trans);
					}	
				}catch(Exception e){
					logger.log(40000,e.getMessage(),e);
					throw new WFRuntimeException(e);
				}
			}
		}
		Transition[] retarr = new Transition[okList.size()];
		for(int i=0;i<retarr.length;i++){
			retarr[i] = (Transition)okList.get(i);
		}
		return retarr;
	}
	/**
	 * 
	 * 根据活动实例ID找出指定的下一步活动ID列表.
	 * 
	 * @param context
	 * @param actInstID
	 * @return
	 */
	public static List<String> findDestinateNextActIDArray(WFProcessInstContext context,long actInstID)
											 throws WFServiceException {
    	// Reads the NextActivity list stored under the entity child node of kind 2 that is keyed
    	// by the activity instance ID.
    	WFProcessInstAttrEntity procAttr = context.getProcessInstAttrEntity();
    	Element listNode = procAttr.getEntityChildNode(2,
    											String.valueOf(actInstID),
    											"list[@listType=\"NextActivity\"]");
    	// Returns null, not an empty list, both when the list node is missing and when it has no
    	// ActivityID children, so callers must check for null.
    	if(listNode==null)return null;

		List ndList = XML.getChildElements(listNode,"ActivityID");

		if (ndList == null||ndList.size()==0)return null;
		//here do not check ,if duplicate, leave it.
		List<String> retList = new ArrayList<String>();

		for (int i = 0; i < ndList.size(); i++) {
			// Keeps the document order and any duplicate IDs.
			retList.add(XML.getNodeValue((Node)ndList.get(i)));
		}

		return retList;
	}      
	public static List<String> getPossilbeListNormal(
			WFProcessInstInternal pi, Activity actDef, Transition[] transarr,List dynamicCtrlArr)
								throws WFDefinitionException,WFEventException {
		
		List<String> possibleList = new ArrayList<String>(4);
		WFProcessInstContext context = pi.getProcessInstContext();
		// The split mode is compared with equals; a mode that is not AND, XOR or OR adds nothing
		// and returns an empty list without error.
		if (actDef.getSplitMode().equals("AND")) {
			// all add to possibleList
			for (int i = 0; i < transarr.length; i++) {
				logger.log(10000,"#scheduleNextActivity:add posible1 :"+ transarr[i].getTo());
				possibleList.add(transarr[i].getTo());
			}

		}  else if (actDef.getSplitMode().equals("XOR")) {
			Transition[] oktrans = getXORModeNextTrans(transarr,context);
			if(oktrans.length>0){
				logger.log("Transition ok Trans length="+oktrans.length);
				for(int i=0;i<oktrans.length;i++){
					logger.log("ok"+i+" = "+oktrans[i].getTo());
				}
				// Only one XOR target is added, the highest priority among the satisfied
				// transitions, or the default.
				Transition tran = findMostOKByPrority(oktrans);
				logger.log(10000,"#scheduleNextActivity:add posible2 :"+ tran.getTo());
				possibleList.add(tran.getTo());
			}else{
				logger.log(30000,"Can't find a next posible transition,actDefid="+actDef.getId());
			}
		}else if(actDef.getSplitMode().equals("OR")){
			// Every satisfied OR transition and the default, if present, are added in definition
			// order.
			Transition[] oktrans = getORModeNextTrans(transarr,context);
			if(oktrans.length==0){
				logger.log(30000,"Can't find a next posible transition,actDefid="+actDef.getId());
				return possibleList;
			}else{
				logger.log("Transition ok Trans length="+oktrans.length);
				for(int i=0;i<oktrans.length;i++){
					logger.log("ok"+i+" = "+oktrans[i].getTo());
				}
				for(int i=0;i<oktrans.length;i++){
					possibleList.add(oktrans[i].getTo());
				}
			}
			
		}
		logger.log(10000,"#scheduleNextActivity: possibleList ="+getListString(possibleList));
		return possibleList;
		
	}
	
	/**
	 * Keyed by destination ID for controls leaving srcID; returns null, not an empty map, when
	 * none match.
	 */
	static HashMap findDestMap(List list,String srcID){
		HashMap hm = null;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			WFTransCtrl o = (WFTransCtrl) it.next();
			if (srcID.equals(o.getSrcActDefID())) {
				if(hm==null)
					hm = new HashMap(2);
				hm.put(o.getDestActDefID(), o);
			}
		}
		return hm;
	}
	
	/**
	 * Used only for logging; each item is followed by a comma, so ["A","B"] gives "A,B,".
	 */
	private static String getListString(List list){
		String ret = "";
		for(int i=0;i<list.size();i++){
			ret += list.get(i)+",";
		}
		return ret;
	}
}
