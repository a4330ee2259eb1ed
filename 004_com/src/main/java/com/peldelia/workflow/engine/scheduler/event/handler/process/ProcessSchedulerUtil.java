/*
 * Decides how a workflow process instance moves between activities. It evaluates transition
 * conditions, which are simple comparisons, Java-typed complex expressions or branch rules, and
 * picks outgoing transitions by an activity's split mode. It also decides by join mode whether a
 * joining activity may start, using transition-control records and their weights. On the split
 * side, getPossilbeListNormal calls getXORModeNextTrans or getORModeNextTrans; these call
 * isConditionOK for each transition, which dispatches to the three validate methods. On the join
 * side, canStart builds a source map with getSrcMap, and subtractTransitionCtrl zeroes the weights
 * that point into an activity. The static operator map is filled once at class load and only read
 * afterwards, and compiled branch-rule expressions are cached on the definition objects.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.process;

import com.allavan.workflow.data.WFProcessInst;
import com.peldelia.ext.engine.core.SimpleConditionHelper;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.scriptshell.ScriptShellException;
import com.peldelia.workflow.commons.scriptshell.compile.util.TransitionConditionUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.DefineConstUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.BranchRuleCondition;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.TransitionCondition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.model.exp.BooleanExpression;
import com.peldelia.workflow.model.exp.IBranchRuleExpression;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessSchedulerUtil {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerUtil.class);

    /**
     * Maps operator names as written in a definition to the names passed to
     * SimpleConditionHelper.compare. The six comparison codes map to themselves, and the
     * hyphenated names map to upper-case codes. convertOp reads this map, and any name that is not
     * a key raises a WFRuntimeException.
     */
    private static Map<String, String> operators = new HashMap<String, String>();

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
     * Description：计算连接条件是否满足，条件可能存在简单条件或脚本同时存在<br>
     * 
     * @param trans
     * @param context
     * @return boolean 返回true,条件满足 返回false,条件不满足
     */
    private static boolean isConditionOK(Transition trans, WFProcessInstContext context) throws WFEventException {
        TransitionCondition cond = trans.getTransitionCondition();
        // Operators that need no right-hand value; validateSimpleCondition allows a blank right
        // value only for these. The set is rebuilt on each call.
        Set<String> containsNull = new HashSet<String>();
        containsNull.add("null-empty");
        containsNull.add("is-null");
        containsNull.add("not-null");
        containsNull.add("not-null-empty");

        String transitionType = cond.getType();
        // The simple flag is tested before the type, so a condition flagged simple is evaluated as
        // a comparison whatever its type string says; any type other than the two names below
        // raises a WFEventException.
        if (cond.isSimpleExpression()) {
            return validateSimpleCondition(context, trans, containsNull);
        } else if (transitionType.equals("complexCondition")) {
            return validateComplexCondition(context, trans);
        } else if (transitionType.equals("branch-rule")) {
            return validateBranchRuleCondition(context, trans);
        } else {
            throw new WFEventException("Not find matching connection type value");
        }
    }

    /**
     * 计算的是分支规则的条件
     * 
     * @param context
     * @param trans
     * @return
     * @throws WFEventException
     */
    private static boolean validateBranchRuleCondition(WFProcessInstContext context, Transition trans) throws WFEventException {
        TransitionCondition cond = trans.getTransitionCondition();
        IBizResourceRunnerService bizResourceRunner = WFServiceFactory.getService(IBizResourceRunnerService.class);
        BranchRuleCondition branchRuleCondition = cond.getBranchRuleCondition();

        IBranchRuleExpression expression = branchRuleCondition.getBranchRuleExpression();
        WFProcessInstInternal processInst = context.getProcessInstance();
        // The compiled expression is cached on the BranchRuleCondition, so the rule resource is
        // compiled only the first time this condition object is evaluated. A compile failure is
        // wrapped with code 21042012 and the resource ID.
        if (expression == null) {
            String resourceId = branchRuleCondition.getBranchRule().getResourceID();
            long processDefID = processInst.getProcessDefID();
            try {
                expression = bizResourceRunner.compileBranchRule(processDefID, processInst.getProcessDefName(), resourceId);
                branchRuleCondition.setBranchRuleExpression(expression);
            } catch (ScriptShellException e) {
                throw new WFEventException(21042012, new Object[] { resourceId }, e);
            }
        }

        long defID = context.getProcessInstance().getProcessDefID();
        try {
            // Business variables come from the cached process definition looked up by definition
            // ID and are handed to the expression together with the data context; a
            // WFServiceException from the lookup or the evaluation is wrapped with code 21042013
            // and the expression's class name.
            Hashtable<String, BizVariable> bizVar = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(defID).getBizVariables();

            // 得到有生命周期的数据属性值和上下文属性
            IWFDataContext relativeDataContextEntity = context.getRelativeDataContextEntity().getWFDataContext(processInst, trans);

            return expression.valueOfBranchRule(relativeDataContextEntity, bizVar);
        } catch (WFServiceException e) {
            throw new WFEventException(21042013, new Object[] { expression.getClass().getName() }, e);
        }
    }

    /**
     * 验证复杂条件
     * 
     * @param context
     * @param trans
     * @return
     * @throws WFEventException
     */
    private static boolean validateComplexCondition(WFProcessInstContext context, Transition trans) throws WFEventException {
        TransitionCondition cond = trans.getTransitionCondition();
        // Only the "java" expression type is evaluated; any other complex expression type makes
        // this transition's condition false.
        if (cond.getComplexExpressionType().equals("java")) {
            try {
                BooleanExpression express = TransitionConditionUtil.getComplexBooleanExp(cond);
                // A missing compiled expression counts as an unsatisfied condition rather than an
                // error.
                if (express == null) {
                    return false;
                }
                WFProcessInstInternal processInstance = context.getProcessInstance();
                WFProcessInst userObject = processInstance.getUserObject();
                // The process instance's user object is set on the expression before valueOf, so
                // the expression can read it while it is evaluated.
                express.setWFProcessInst(userObject);
                if (!express.valueOf(context.getRelativeDataContextEntity().getWFDataContext(processInstance, trans))) {
                    return false;
                }
                return true;
            } catch (Throwable e) {
                throw new WFEventException(21040018, e);
            }
        }
        return false;
    }

    private static boolean validateSimpleCondition(WFProcessInstContext context, Transition trans, Set<String> containsNull) throws WFEventException {
        // 根据Token中的数据，计算连接上的条件
        TransitionCondition cond = trans.getTransitionCondition();
        String rightValue = cond.getRightValue();
        String rvtype = cond.getRightValueType();
        String op = cond.getOperator();

        // The checks run in this order: a blank right value with an operator outside containsNull
        // raises 21040015, then a blank right type raises 21040016, then a blank operator raises
        // 21040017. Because a null operator is not in the set, a null operator with a blank right
        // value reports 21040015 first.
        if (false == containsNull.contains(op) && StringUtil.isNull(rightValue)) { // 则是非空操作符，但是比较数值却是空是不允许的。
            throw new WFEventException(21040015);
        } else if (StringUtil.isNull(rvtype)) {
            throw new WFEventException(21040016);
        } else if (StringUtil.isNull(op)) {
            throw new WFEventException(21040017);
        }

        String leftValueType = cond.getLeftValueType();
        Object leftValue;
        // 得到流程上下文属性和有生命周期的数据属性的数据
        IWFDataContext relativeDataContextEntity = context.getRelativeDataContextEntity().getWFDataContext(context.getProcessInstance(), trans);
        // The left operand has three sources. A business variable is resolved by the runner
        // service from the definition ID and resource ID against the data context. A variable is a
        // path read from the data context, and a blank path raises 21040014. Any other type uses
        // the left value string itself as a literal.
        if (leftValueType.equals("business-variable")) {
            BizResource bizVarResource = cond.getLeftBizVariable();
            IBizResourceRunnerService bizResourceRunner = WFServiceFactory.getService(IBizResourceRunnerService.class);
            leftValue = bizResourceRunner.getBizVariable(context.getProcessInstance().getProcessDefID(), bizVarResource.getResourceID(), relativeDataContextEntity);
        } else if (leftValueType.equals("variable")) {
            String leftPath = cond.getLeftValue();
            if (StringUtil.isNull(leftPath)) {
                throw new WFEventException(21040014);
            }
            leftValue = relativeDataContextEntity.get(leftPath);
        } else {
            leftValue = cond.getLeftValue();
        }

        Object rightActuralValue;
        // The right type is read again into rightValueType, the same getter as rvtype. Unlike the
        // left side, an unrecognised right type is an error, not a literal. For "variable",
        // rightValue is a path into the data context; for "constant", it is the literal string.
        String rightValueType = cond.getRightValueType();
        if (rightValueType.equals("business-variable")) {
            BizResource bizVarResource = cond.getRightBizVariable();
            IBizResourceRunnerService bizResourceRunner = WFServiceFactory.getService(IBizResourceRunnerService.class);
            rightActuralValue = bizResourceRunner.getBizVariable(context.getProcessInstance().getProcessDefID(), bizVarResource.getResourceID(), relativeDataContextEntity);
        } else if (rvtype.equals("variable")) {
            rightActuralValue = relativeDataContextEntity.get(rightValue);
        } else if (rvtype.equals("constant")) {
            rightActuralValue = rightValue;
        } else {
            throw new WFEventException("Error right value type,the definition is error");
        }

        if (isConditionOK(leftValue, rightActuralValue, op)) {
            return true;
        }
        return false;
    }

    /**
     * Translates a definition operator into the helper's code through the static map and throws a
     * WFRuntimeException on an unknown operator.
     */
    private static String convertOp(String ops) {
        if (operators.containsKey(ops)) {
            return operators.get(ops);
        } else {
            throw new WFRuntimeException("unknown relational operator:" + ops);
        }
    }

    /**
     * Both operands are turned into strings, so null becomes "null". If both strings pass
     * StringUtil.isNumEx, both are replaced by Doubles, so "10" and "9.5" compare as 10.0 against
     * 9.5 instead of as text. Otherwise the original objects are passed unchanged.
     */
    private static boolean isConditionOK(Object leftValue, Object rightValue, String op) {
        String left = String.valueOf(leftValue);
        String right = String.valueOf(rightValue);

        if (StringUtil.isNumEx(left) && StringUtil.isNumEx(right)) {
            leftValue = new Double(left);
            rightValue = new Double(right);
        }
        try {
            boolean compare = SimpleConditionHelper.compare(leftValue, rightValue, convertOp(op));
            return compare;
        } catch (Exception e) {
            // Failures raised inside the try are rethrown with code 21042011 and a message such as
            // "[10]-[GT]-[abc]" showing both operands and the operator.
            throw new WFRuntimeException(21042011, new Object[] { "[" + left + "]-" + "[" + op + "]-" + "[" + right + "]" }, e);
        }
    }

    /**
     * Description：得到流程实例的所有活动连接流程信息<br>
     * 
     * @param procInst
     * @return List 元素是WFTransCtrl实例
     */
    public static List<WFTransCtrl> getAllTranCtrls(WFProcessInstInternal procInst) {
        // A null result becomes an empty list so callers can iterate it without a check. Otherwise
        // the same list object the context returned is handed back, so edits made through it, such
        // as subtractTransitionCtrl, act on that list.
        List<WFTransCtrl> list = procInst.getProcessInstContext().findAllTransCtrl();
        if (list == null) {
            return new ArrayList<WFTransCtrl>(0);
        }
        return list;
    }

    /**
     * Description：在流程的连接任务对列中查找给定的连接流程满足条件<br>
     * 
     * @param ctrlarr
     * @param from
     * @param to
     * @return int
     */
    public static int findTransCtrlPos(WFTransCtrl ctrlarr[], String from, String to) {
        // Linear scan that returns the first index whose source and destination both match. It
        // returns -1 when nothing matches or the array is empty.
        for (int i = 0; i < ctrlarr.length; i++)
            if (ctrlarr[i].getSrcActDefID().equals(from) && ctrlarr[i].getDestActDefID().equals(to))
                return i;

        return -1;
    }

    /**
     * Description：根据优先级算法得到满足条件的连接<br>
     * 
     * @param oktrans
     * @return Transition
     * @throws WFEventException
     */
    private static Transition findMostOKByPrority(Transition[] oktrans) throws WFEventException {
        // An empty array is rejected. Each priority is converted to an int by
        // DefineConstUtil.getPriorityInt, and the transition with the largest int wins.
        if (oktrans.length == 0) {
            throw new WFEventException(" ok trans arr length must not be 0");
        }
        Transition ret = oktrans[0];
        // 优先级权重值
        int curPI = DefineConstUtil.getPriorityInt(oktrans[0].getTransitionCondition().getPriority());
        for (int i = 1; i < oktrans.length; i++) {
            int p = DefineConstUtil.getPriorityInt(oktrans[i].getTransitionCondition().getPriority());
            // The test is > rather than >=, so among transitions with equal priority the one earlier
            // in the array wins. For priorities [2, 5, 5], the second transition is returned.
            if (p > curPI) {
                curPI = p;
                ret = oktrans[i];
            }
        }
        return ret;
    }

    /**
     * Description：得到可以启动的进程<br>
     * 
     * @param currentAct
     * @param aid
     * @param transCtrlList
     * @param procDef
     * @param context
     * @param isDesinate
     * @return boolean
     * @throws WFEventException
     */
    public static boolean canStart(String currentAct, String aid, List transCtrlList, WFProcess procDef, WFProcessInstContext context, boolean isDesinate)
            throws WFEventException {
        // 如果是指定下一步，则肯定可以开启进程
        if (isDesinate)
            return true;

        Activity adef = procDef.findActivity(aid);
        if (adef == null) {
            throw new WFEventException("can't find the activity definition ,aid=" + aid + "  procDefID=" + procDef.getId());
        }

        // 如果不存在同步模式，则也肯定可以开启进程
        if (adef.getJoinMode().equals("XOR")) { // 级连模型
            return true;
        }

        // transCtrlMap holds the controls whose destination is aid, keyed by source activity ID.
        // previousTrans holds the incoming transitions of aid from the definition.
        HashMap transCtrlMap = ProcessSchedulerUtil.getSrcMap(transCtrlList, aid);
        Transition previousTrans[] = procDef.getPreviousTransitions(aid);

        // 与同步
        if (adef.getJoinMode().equals("AND")) { // 与模型
            // In an AND join, every incoming transition whose source is not currentAct needs a
            // control with weight above zero. For example, with sources A, B and C, current A, B
            // at weight 1 and no record for C, the result is false.
            for (int i = 0; i < previousTrans.length; i++) {
                Transition na = previousTrans[i];
                if (!currentAct.equals(na.getFrom())) {
                    WFTransCtrl tc = (WFTransCtrl) transCtrlMap.get(na.getFrom());
                    if (tc == null)
                        return false;
                    if (tc.getTransWeight() <= 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        // 或同步
        if (adef.getJoinMode().equals("OR")) { // 或模型
            // In an OR join, each other source without a positive weight is checked. If its
            // transition is the default, or its condition currently holds, that branch may still
            // arrive, so the method waits and returns false. Only sources whose condition is false
            // are ignored. For example, with current A, B at weight 0 whose condition is false,
            // and C at weight 1, the result is true.
            for (int i = 0; i < previousTrans.length; i++) {
                Transition curTransition = previousTrans[i];
                if (!currentAct.equals(curTransition.getFrom())) {
                    WFTransCtrl ca = (WFTransCtrl) transCtrlMap.get(curTransition.getFrom());
                    if (ca != null && ca.getTransWeight() > 0) {
                        continue;
                    }

                    // default transition
                    if (curTransition.isDefault()) {
                        return false;
                    }
                    try {
                        if (isConditionOK(curTransition, context)) {
                            return false;
                        }
                    } catch (WFEventException e) {
                        // A condition failure in a merge check is rewrapped with a message naming
                        // the multiple-merge judgement.
                        throw new WFEventException(e, "Multiple mergence judgment appears exception");
                    }
                }
            }
            return true;
        }

        // Join modes other than XOR, AND and OR are treated as a definition error.
        throw new WFEventException("error join mode type:" + adef.getJoinMode() + "  procDefID=" + procDef.getId());
    }

    /**
     * Description：通过对列得到map目的活动和流程实路，活动实例信息<br>
     * 
     * @param list
     * @param destID
     * @return HashMap
     */
    public static HashMap<String, WFTransCtrl> getSrcMap(List<WFTransCtrl> list, String destID) {
        // When two controls share a source ID, the one later in the list replaces the earlier one.
        // The capacity of 2 only sizes the map.
        HashMap<String, WFTransCtrl> hm = new HashMap<String, WFTransCtrl>(2);
        for (Iterator it = list.iterator(); it.hasNext();) {
            WFTransCtrl o = (WFTransCtrl) it.next();
            if (destID.equals(o.getDestActDefID())) {
                hm.put(o.getSrcActDefID(), o);
            }
        }
        return hm;
    }

    /**
     * Description：将目的活动为给定活动的连接流转对象的权重清零<br>
     * 
     * @param aid
     * @param list
     * @return void
     */
    public static void subtractTransitionCtrl(String aid, List list) {
        // A null list is a no-op. Only positive weights are set to 0, so zero and negative weights
        // are left as they are. Because canStart treats a weight of 0 or less as not arrived,
        // later AND or OR checks for aid then need fresh arrivals.
        if (list == null) {
            return;
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            WFTransCtrl tc = (WFTransCtrl) it.next();
            if (tc.getDestActDefID().equals(aid)) {
                if (tc.getTransWeight() > 0) {
                    tc.setTransWeight(0);
                }
            }
        }
    }

    /**
     * Description：在活动实例列表中查找第一个未启动的活动实例<br>
     * 
     * @param actInstList
     * @param aid
     * @return WFActivityInstinternal
     */
    public static WFActivityInstInternal findUnStartActInst(List actInstList, String aid) {
        // Returns the first matching instance in list order, or null when none is in that state.
        for (Iterator it = actInstList.iterator(); it.hasNext();) {
            WFActivityInstInternal actInst = (WFActivityInstInternal) it.next();
            // 1: 未启动
            if (actInst.getCurrentState() == 1)
                return actInst;
        }
        return null;
    }

    /**
     * Description：在活动实例列表中查找第一个运行中或挂起的活动实例<br>
     * 
     * @param actInstList
     * @param aid
     * @return WFActivityInstinternal
     */
    public static WFActivityInstInternal findRunningOrSuspendedActInst(List actInstList, String aid) {
        // Returns the first instance in state 2 or 3 in list order, or null when none matches.
        for (Iterator it = actInstList.iterator(); it.hasNext();) {
            WFActivityInstInternal actInst = (WFActivityInstInternal) it.next();
            // 2: 运行中, 3: 挂起
            if (actInst.getCurrentState() == 2 || actInst.getCurrentState() == 3)
                return actInst;
        }
        return null;
    }

    /**
     * Description：单一分支模式下得到满足条件的后继连接，无满足条件时取缺省连接<br>
     * 
     * @param transarr
     * @param context
     * @return Transition[]
     * @throws WFDefinitionException
     */
    private static Transition[] getXORModeNextTrans(Transition[] transarr, WFProcessInstContext context) throws WFDefinitionException {
        // Every non-default transition is evaluated, even after one matches, so all true
        // transitions are collected. Any evaluation exception is logged and rethrown as a
        // WFRuntimeException. A second default transition raises a WFDefinitionException when it
        // is reached, by which point earlier conditions may already have run.
        List okList = new ArrayList();
        Transition defaultTrans = null;
        for (int i = 0; i < transarr.length; i++) {
            Transition trans = transarr[i];
            if (trans.isDefault()) {
                if (defaultTrans != null) {
                    throw new WFDefinitionException("Definition Error,Find two default condition.");
                } else {
                    defaultTrans = trans;
                }
            } else {
                try {
                    if (isConditionOK(trans, context)) {
                        okList.add(trans);
                    }
                } catch (Exception e) {
                    logger.log(40000, e.getMessage(), e);
                    throw new WFRuntimeException(e);
                }
            }
        }
        // When no condition holds, the single default is used, and a missing default is a
        // definition error. The returned array is therefore never empty.
        if (okList.size() == 0) {
            if (defaultTrans == null) {
                throw new WFDefinitionException("There must be a default condition !");
            }
            okList.add(defaultTrans);
        }
        Transition[] retarr = new Transition[okList.size()];
        for (int i = 0; i < retarr.length; i++)
            retarr[i] = (Transition) okList.get(i);

        return retarr;
    }

    /**
     * Description：多路分支模式下得到缺省连接及所有满足条件的后继连接<br>
     * 
     * @param transarr
     * @param context
     * @return transition[]
     * @throws WFDefinitionException
     */
    private static Transition[] getORModeNextTrans(Transition[] transarr, WFProcessInstContext context) throws WFDefinitionException {
        // Defaults are always included alongside the transitions whose conditions hold; there is
        // no limit on the number of defaults. The result keeps the order of transarr and may be
        // empty.
        List okList = new ArrayList();
        for (int i = 0; i < transarr.length; i++) {
            Transition trans = transarr[i];
            if (trans.isDefault()) {
                // 缺省连接的情况
                okList.add(trans);
            } else {
                try {
                    if (isConditionOK(trans, context)) {
                        okList.add(trans);
                    }
                } catch (Exception e) {
                    logger.log(40000, e.getMessage(), e);
                    throw new WFRuntimeException(e);
                }
            }
        }
        // 如果上面的okList为空,就说明上面没有可以走的路径。则系统告警。
        Transition[] retarr = new Transition[okList.size()];
        for (int i = 0; i < retarr.length; i++)
            retarr[i] = (Transition) okList.get(i);

        return retarr;
    }

    /**
     * Description：得到为活动实例指定的下一步活动ID列表，未指定时返回null<br>
     * 
     * @param context
     * @param actInstID
     * @return List
     * @throws WFServiceException
     */
    public static List<String> findDestinateNextActIDArray(WFProcessInstContext context, long actInstID) throws WFServiceException {
        WFProcessInstAttrEntity procAttr = context.getProcessInstAttrEntity();
        // Reads the list element of listType NextActivity from the process-attribute child node of
        // type 2 keyed by the activity instance ID. Each ActivityID child's text becomes one
        // entry.
        Element listNode = procAttr.getEntityChildNode(2, String.valueOf(actInstID), "list[@listType=\"NextActivity\"]");
        if (listNode == null)
            return null;
        List ndList = XML.getChildElements(listNode, "ActivityID");
        // A missing list, or a list with no ActivityID children, yields null rather than an empty
        // list, so callers test for null to mean that no next step was designated.
        if (ndList == null || ndList.size() == 0)
            return null;

        List<String> retList = new ArrayList<String>();
        for (int i = 0; i < ndList.size(); i++)
            retList.add(XML.getNodeValue((Node) ndList.get(i)));

        return retList;
    }

    /**
     * Description：根据活动的分支模式得到可能的后继活动ID列表<br>
     * 
     * @param pi
     * @param actDef
     * @param transarr
     * @param dynamicCtrlArr
     * @return List
     * @throws WFDefinitionException
     * @throws WFEventException
     */
    public static List<String> getPossilbeListNormal(WFProcessInstInternal pi, Activity actDef, Transition transarr[], List dynamicCtrlArr)
            throws WFDefinitionException, WFEventException {
        // An AND split takes every transition's destination without evaluating any condition. An
        // XOR split keeps one destination, chosen by priority among the matches. An OR split keeps
        // all matches plus defaults. Any other split mode leaves the list empty. Two transitions
        // to the same target add that ID twice.
        List<String> possibleList = new ArrayList<String>(4);
        WFProcessInstContext context = pi.getProcessInstContext();

        // and split
        if (actDef.getSplitMode().equals("AND")) {
            for (int i = 0; i < transarr.length; i++) {
                logger.log(10000, "#scheduleNextActivity:add posible1 :" + transarr[i].getTo());
                possibleList.add(transarr[i].getTo());
            }

            // Xor split
        } else if (actDef.getSplitMode().equals("XOR")) {
            Transition oktrans[] = getXORModeNextTrans(transarr, context);
            if (oktrans.length > 0) {
                logger.log("Transition ok Trans length=" + oktrans.length);
                for (int i = 0; i < oktrans.length; i++) {
                    logger.log("ok" + i + " = " + oktrans[i].getTo());
                }
                Transition tran = findMostOKByPrority(oktrans);
                logger.log(10000, "#scheduleNextActivity:add posible2 :" + tran.getTo());
                possibleList.add(tran.getTo());
            } else {
                logger.log(30000, "Can't find a next posible transition,actDefid=" + actDef.getId());
            }

            // Or split
        } else if (actDef.getSplitMode().equals("OR")) {
            Transition[] oktrans = getORModeNextTrans(transarr, context);
            if (oktrans.length == 0) {
                logger.log(30000, "Can't find a next posible transition,actDefid=" + actDef.getId());
                return possibleList;
            }

            logger.log("Transition ok Trans length=" + oktrans.length);
            for (int i = 0; i < oktrans.length; i++) {
                logger.log("ok" + i + " = " + oktrans[i].getTo());
            }
            for (int i = 0; i < oktrans.length; i++) {
                possibleList.add(oktrans[i].getTo());
            }
        }

        logger.log(10000, "#scheduleNextActivity: possibleList =" + getListString(possibleList));
        return possibleList;
    }

    /**
     * The inverse of getSrcMap: maps destination IDs to the controls that leave srcID. It returns
     * null instead of an empty map when nothing matches, so callers must check for null.
     */
    static HashMap findDestMap(List list, String srcID) {
        HashMap hm = null;
        for (Iterator it = list.iterator(); it.hasNext();) {
            WFTransCtrl o = (WFTransCtrl) it.next();
            if (srcID.equals(o.getSrcActDefID())) {
                if (hm == null) {
                    hm = new HashMap(2);
                }
                hm.put(o.getDestActDefID(), o);
            }
        }
        return hm;
    }

    /**
     * Joins the entries for logging with a trailing comma, so ["A","B"] gives "A,B," and an empty
     * list gives "".
     */
    private static String getListString(List list) {
        String ret = "";
        for (int i = 0; i < list.size(); i++)
            ret += list.get(i) + ",";
        return ret;
    }

}
