/*
 * Builds the drawable model of a workflow process graph and overlays the progress of one process
 * instance on it. The constructor turns each transition whose endpoints both exist into a
 * ConnectionImpl and indexes its endpoint states by ID. transform2ProcessInstGraph then types each
 * connection from transfer-control records and relabels states from activity instances, read
 * either from the running instance pool or from the history store. drawConnections and drawStates
 * hand the result to the ScriptGenerator, while hasNextState and getNextState walk the states one
 * at a time through an iterator created once in the constructor.
 */
package com.peldelia.workflow.web.taglib.image;

import com.allavan.workflow.web.taglib.ProcessGraphTag;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.servlet.jsp.JspException;

public class GraphicsImpl implements IGraphics {

    /**
     * 流程定义ID
     */
    private Object id;

    /**
     * Its activity list drives the per-definition instance lookups in both getActInsts methods.
     */
    private WFProcess processDefine;

    /**
     * 存放连接线
     */
    private List<Connection> connections = new ArrayList<Connection>();

    /**
     * 状态框
     */
    private HashMap<String, State> states = new HashMap<String, State>();

    /**
     * 脚本产生器
     */
    private ScriptGenerator scriptGenerator;

    /**
     * Single pass over the states map values, created in the constructor and advanced only by
     * hasNextState; it never restarts.
     */
    private Iterator<State> iterator;

    /**
     * State cached by the last successful hasNextState; null before the first.
     */
    private State nextState;

    private ProcessGraphTag processGraphTag;

    private WFSessionHandle session;

    /**
     * Order matters: id and processGraphTag must be set before buildProcessDefGraph, which stamps
     * the id on every state and calls the tag's assemble methods.
     */
    public GraphicsImpl(Object id, WFProcess procDef,
            ScriptGenerator scriptGenerator, ProcessGraphTag processGraphTag,
            WFSessionHandle session) throws JspException {
        this.setId(id);
        this.setScriptGenerator(scriptGenerator);
        this.setWFProcess(procDef);
        this.processGraphTag = processGraphTag;
        buildProcessDefGraph(procDef.getTransitions().iterator());
        // Taken after the map is filled so it sees every state; a structural change to the map
        // afterwards may make the next hasNextState throw ConcurrentModificationException.
        this.iterator = states.values().iterator();
    }

    /**
     * 根据流程定义对象生成流程定义图形的信息（state），及状态连接线信息(connections)
     * @param transitions 转移集合
     * @throws JspException Exception
     */
    private void buildProcessDefGraph(Iterator transitions) throws JspException {
        while (transitions.hasNext()) {
            Transition transition = (Transition) transitions.next();
            Activity fromState = transition.getProcess()
                    .findActivity(transition.getFrom());
            Activity toState = transition.getProcess().findActivity(
                    transition.getTo());
            // Transitions whose source or target activity is missing from the process are dropped,
            // so an activity reached by no usable transition never becomes a state.
            if (fromState == null || toState == null) {
                continue;
            }
            // Each connection gets its own new StateImpl endpoints, so an activity shared by
            // several transitions has several StateImpl objects; each one receives the process
            // definition ID, mouse events, title and icon.
            Connection connection = new ConnectionImpl(transition);
            connection.getFromState().getExtendAttribute().put("processDefId",
                    this.getId());
            connection.getToState().getExtendAttribute().put("processDefId",
                    this.getId());
            this.processGraphTag.assembleMouseEvents(this.processGraphTag,
                    connection.getFromState());
            this.processGraphTag.assembleActivityTitle(connection
                    .getFromState());
            this.processGraphTag
                    .assembleActivityIcon(connection.getFromState());
            this.processGraphTag.assembleMouseEvents(this.processGraphTag,
                    connection.getToState());
            this.processGraphTag.assembleActivityTitle(connection.getToState());
            this.processGraphTag.assembleActivityIcon(connection.getToState());
            connections.add(connection);
            // For a repeated activity ID the later put wins: with A→B then B→C, the map holds B
            // from the second connection, and only that object is updated later by
            // transformStates, not the first connection's toState.
            states.put(connection.getFromState().getID(),
                    connection.getFromState());
            states.put(connection.getToState().getID(), connection
                    .getToState());
        }
    }

    /*
     * 生成流程实例
     * @see com.peldelia.workflow.web.taglib.image.IGraphics#transform2ProcessInstGraph(long, int)
     */
    public void transform2ProcessInstGraph(long procInsID, int queryMode)
            throws WFServiceException {
        // Connections are typed first: that lookup compares each endpoint's getId with activity
        // definition IDs, and transformStates then calls setId with activity instance IDs on the
        // map's states, which can be the very objects a connection points to.
        transformConnections(procInsID, queryMode);
        transformStates(procInsID, queryMode);
    }

    /**
     * 生成实例的状态框
     * 
     * @param procInsID long
     * @param queryMode int
     * @exception WFServiceException
     */
    private void transformStates(long procInsID, int queryMode)
            throws WFServiceException {
        WFActivityInstInternal[] activityInstInternals;
        // Only mode 0 reads the running pool here; any other value reads history.
        if (queryMode == 0) {
            activityInstInternals = getActInstsFromRunning(procInsID);
        } else {
            activityInstInternals = getActInstsFromHistory(procInsID);
        }
        // Walks the instances from last to first; an instance whose activity definition ID has no
        // entry in the map is skipped.
        for (int i = activityInstInternals.length - 1; i >= 0; i--) {
            StateImpl stat = (StateImpl) states
                    .get(activityInstInternals[i].getActivityDefID());
            if (stat == null) {
                continue;
            }
            // Only states above -2147483647 change the label; lower values leave the state's
            // current state as it was. States 2 and 7 get the rollback flag appended, so state 2
            // with flag 1 gives "2_1", while state 5 gives "5".
            if (activityInstInternals[i].getCurrentState() > -2147483647) {
                if (activityInstInternals[i].getCurrentState() == 2
                        || activityInstInternals[i].getCurrentState() == 7) {
                    stat.setCurrentState(activityInstInternals[i]
                            .getCurrentState()
                            + "_" + activityInstInternals[i].getRollbackFlag());
                    if (activityInstInternals[i].getCurrentState() == 7) {
                        // For state 7, any entry with the same definition ID in state 2 overrides
                        // the label with that entry's state and flag; the loop runs from the end,
                        // so the matching entry nearest the start is written last and wins.
                        for (int k = activityInstInternals.length - 1; k >= 0; k--) {
                            if (Objects.equals(activityInstInternals[i].getActivityDefID(),
                                    activityInstInternals[k].getActivityDefID())
                                    && activityInstInternals[k]
                                            .getCurrentState() == 2) {
                                stat.setCurrentState(activityInstInternals[k]
                                        .getCurrentState()
                                        + "_"
                                        + activityInstInternals[k]
                                                .getRollbackFlag() + "");
                            }
                        }
                    }
                } else {
                    stat.setCurrentState(activityInstInternals[i]
                            .getCurrentState()
                            + "");
                }
            }

            // Whatever the state value, the state takes the instance's ID and name and records the
            // process and activity instance IDs in its extended attributes.
            stat.setId(activityInstInternals[i].getActivityInstID() + "");
            stat.setName(activityInstInternals[i].getActivityInstName());
            stat.getExtendAttribute().put("processInstId", procInsID);
            stat.getExtendAttribute().put("activityInstId",
                    activityInstInternals[i].getActivityInstID());
            stat.getExtendAttribute().put("processInstId", procInsID);
        }
    }

    /**
     * 生成实例的连接线信息
     * @param procInsID 流程实例ID
     * @param queryMode 实例查询的模式，1代表从历史库中查询，其他值代表从运行库中查询
     * @exception WFServiceException Exception
     */
    private void transformConnections(long procInsID, int queryMode)
            throws WFServiceException {
        WFTransCtrl[] transCtrls = null;
        // Here only mode 1 reads history; every other value reads the running pool.
        if (queryMode == 1) {
            transCtrls = findAllTransCtrlFromHistory(procInsID);
        } else {
            transCtrls = findAllTransCtrlFromRunning(procInsID);
        }
        // No matching record gives TP_UNSTART, weight 0 gives TP_FINISHED and a positive weight
        // such as 3 gives TP_JUSTSTART; a negative weight leaves the type unchanged, which is 0
        // (TP_UNSTART) unless set earlier.
        for (int i = 0; i < connections.size(); i++) {
            Connection ci = (Connection) connections.get(i);
            WFTransCtrl tranCtrl = findTransCtrlInArr(transCtrls, ci
                    .getFromState().getId(), ci.getToState().getId());
            if (tranCtrl == null) {
                ci.setType(Connection.TP_UNSTART);
            } else {
                if (tranCtrl.getTransWeight() == 0) {
                    ci.setType(Connection.TP_FINISHED);
                }
                if (tranCtrl.getTransWeight() > 0) {
                    ci.setType(Connection.TP_JUSTSTART);
                }
            }
        }
    }

    /**
     * 从历史库中查询活动实例信息
     * @param procInsID 流程实例ID
     * @return WFActivityInstInternal数组
     * @throws WFServiceException 数据访问服务异常
     */
    private WFActivityInstInternal[] getActInstsFromHistory(long procInsID)
            throws WFServiceException {
        // Queries each activity definition separately with a one-row page ordered by
        // activityInstID, keeping the row only when exactly one comes back; a definition with no
        // instance adds nothing.
        List<Activity> activityDefines = processDefine.getActivitys();
        List activityInsts = new ArrayList();
        for (Activity activityDefine : activityDefines) {
            WFActivityInstInternal ai = new WFActivityInstInternal();
            ai.setProcessInstID(procInsID);
            ai.setActivityDefID(activityDefine.getId());
            OrderCond oc = new OrderCond("activityInstID", 1);
            List list = ServiceFactory.getDataAccessService().findBeanList(ai,
                    new PageCond(1), oc, 1);
            if (list.size() == 1) {
                activityInsts.add((WFActivityInstInternal) list.get(0));
            }
        }
        return (WFActivityInstInternal[]) activityInsts
                .toArray(new WFActivityInstInternal[activityInsts.size()]);
    }

    /**
     * 从运行库中查询实例信息
     * @param procInsID 流程实例信息
     * @return WFActivityInstInternal 活动实例数组，流程实例不存在时返回null
     */
    private WFActivityInstInternal[] getActInstsFromRunning(long procInsID) {
        // Returns null when the pool has no such instance, rather than an empty array.
        WFProcessInstInternal pi = ServiceFactory.getInstancePool()
                .findProcessInstanceByID(procInsID);
        List<Activity> activityDefines = processDefine.getActivitys();
        if (pi != null) {
            List ais = new ArrayList();
            for (Activity activityDefine : activityDefines) {

                // Takes the context's last instance for each definition; definitions never reached
                // add nothing.
                WFActivityInstInternal activityInst = pi
                        .getProcessInstContext().findLastActInstByDefID(
                                activityDefine.getId());
                if (activityInst != null) {
                    ais.add(activityInst);
                }
            }
            return (WFActivityInstInternal[]) ais
                    .toArray(new WFActivityInstInternal[ais.size()]);
        } else {
            return null;
        }
    }

    /**
     * @param transCtrls
     * @param fromStateID
     * @param toStateID
     * 在transCtrls中找到fromId为formStateID，destId为toStateID的记录
     */
    private WFTransCtrl findTransCtrlInArr(WFTransCtrl[] transCtrls,
            String fromStateID, String toStateID) {
        // Linear scan returning the first record whose source and destination definition IDs both
        // match; both finders return an array on every path, so transCtrls is never null here.
        for (int i = 0; i < transCtrls.length; i++) {
            WFTransCtrl o = transCtrls[i];
            if (fromStateID.equals(o.getSrcActDefID())
                    && toStateID.equals(o.getDestActDefID())) {
                return o;
            }
        }
        return null;
    }

    /*
     * 在历史库中，查找出流程实例的所有转移控制信息
     */
    private WFTransCtrl[] findAllTransCtrlFromHistory(long procInstID)
            throws DataAccessException {
        DataAccessService das = ServiceFactory.getDataAccessService();
        // A criteria object filtered by process instance ID, fetched with a page size of
        // Integer.MAX_VALUE so every record comes back in one call.
        WFTransCtrl tc = WFTransCtrl.getCriteriaObject();
        tc.setProcessInstID(procInstID);
        List lst = das.findBeanList(tc, new PageCond(Integer.MAX_VALUE), 1);

        // A null and an empty result both become an empty array; each element is cast, so a row
        // that is not a WFTransCtrl would throw ClassCastException.
        if (lst == null || lst.size() == 0) {
            return new WFTransCtrl[0];

        } else {
            WFTransCtrl[] ret = new WFTransCtrl[lst.size()];
            for (int i = 0; i < lst.size(); i++) {
            	
                ret[i] = (WFTransCtrl) lst.get(i);
            }
            return ret;
        }
    }

    /*
     * 在运行库中，查找出流程实例的所有转移控制信息
     */
    private WFTransCtrl[] findAllTransCtrlFromRunning(long procInstID) {
        WFProcessInstInternal pi = ServiceFactory.getInstancePool()
                .findProcessInstanceByID(procInstID);
        // A missing instance yields an empty array, like an instance with no transfer controls.
        if (pi == null) {
            return new WFTransCtrl[0];
        }
        List lst = pi.getProcessInstContext().findAllTransCtrl();

        // Same conversion as the history lookup: a null or empty list gives an empty array.
        if (lst == null || lst.size() == 0) {
            return new WFTransCtrl[0];
        } else {
            WFTransCtrl[] ret = new WFTransCtrl[lst.size()];
            for (int i = 0; i < lst.size(); i++) {
                ret[i] = (WFTransCtrl) lst.get(i);
            }
            return ret;
        }
    }

    /**
     * Returns the live list, so a caller's changes alter what transformConnections and
     * drawConnections see.
     */
    public List<Connection> getConnections() {
        return connections;
    }

    public void setConnections(List<Connection> connections) {
        this.connections = connections;
    }

    public HashMap<String, State> getStates() {
        return states;
    }

    /**
     * Replacing the map does not reset the iterator behind hasNextState, which keeps walking the
     * original map.
     */
    public void setStates(HashMap<String, State> states) {
        this.states = states;
    }

    public ScriptGenerator getScriptGenerator() {
        return scriptGenerator;
    }

    public void setScriptGenerator(ScriptGenerator scriptGenerator) {
        this.scriptGenerator = scriptGenerator;
    }

    public WFProcess getWFProcess() {
        return processDefine;
    }

    public void setWFProcess(WFProcess procDef) {
        processDefine = procDef;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    /*
     * 生成状态连接线的脚本
     */
    public void drawConnections(StringBuffer sbLine, StringBuffer sbLineText) {
        // Passes the live connection list, whose types reflect an instance only if
        // transform2ProcessInstGraph ran first.
        scriptGenerator.handleConnectors(sbLine, sbLineText,
                this.getConnections());
    }

    /*
     * 生成状态框的脚本
     */
    public void drawStates(StringBuffer sbState) {
        // Uses its own fresh iterator, so it draws every state, in unspecified HashMap order,
        // regardless of how far hasNextState has advanced.
        Iterator stateIterator = states.values().iterator();
        while (stateIterator.hasNext()) {
            scriptGenerator.handleState(sbState,
                    (State) stateIterator.next());
        }
    }

    /**
     * Each true result consumes one state, so calling this twice before getNextState skips one;
     * once the iterator is exhausted it keeps returning false.
     */
    public boolean hasNextState() {
        if (this.iterator != null && iterator.hasNext()) {
            this.nextState = iterator.next();
            return true;
        }
        return false;

    }

    /**
     * Returns the state cached by the last true hasNextState, or null before any.
     */
    public State getNextState() {
        return nextState;
    }
}
