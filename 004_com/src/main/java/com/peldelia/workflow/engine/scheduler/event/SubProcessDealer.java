/*
 * Creates child process instances for a subprocess activity and, when a child ends, copies its
 * results back into the parent. A single-instance activity creates one child, links it to the
 * parent activity, copies the input parameters and runs its start event at once. A multi-instance
 * activity walks a List, array or XML element found in parent data and creates one child per item.
 * For each child it records which indexed parent path each iteration parameter came from, so the
 * child can write back to the same slot later. The child ID list is stored on the parent, and the
 * start events run only after every child exists. At the end, subProcessEnded locks and syncs the
 * parent, then copies fill-back parameters. For synchronous activities it also queues a finish
 * event, while multiSubProcessEnded finishes a multi-instance activity once no child remains in
 * states 1 to 3.
 */
package com.peldelia.workflow.engine.scheduler.event;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFAuditLogger;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstOperate;
import com.peldelia.workflow.engproc.proxy.InstanceLockThreadLocal;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.LocalEventCtxManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventContext;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.SQLTemplate;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import commonj.sdo.DataObject;

import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 此类功能是处理子流程创建和结束.
 * 具体功能如下:
 *
 * 创建子流程的操作
 * 子流程结束后父流程的后续操作
 *
 * 子流程创建后会生成子流程ID，该流程ID会在父流程的活动实例中获得保存.
 * 子流程结束后，处理父流程活动实例中定义的参数回送等功能.
 *
 * 该类中调用过程为:
 *
 * 父流程启动后，当活动为子流程时，触发子流程创建流程，最终创建好子流程实例.
 * 子流程结束后，触发父流程能够被完成的判断.
 */
public class SubProcessDealer {
	/**
	 * Key under which each multi-instance child's data context holds a map from child parameter
	 * name to the indexed parent path that parameter came from. It is written by
	 * addParasToSubProcess4Multi and read back by fillback4Array.
	 */
	private static final String _ITERATION_PARAM_MAP = "_iteration_parameter_map";
	
	/**
	 * Attribute stamped on each XML item handed to a child, holding its zero-based position in the
	 * parent collection. fillback4Element later uses it to find the matching element to replace.
	 */
	private static final String _ITERATION_ELEMENT_INDEX = "_iteration_element_index";

	/**
	 * 日志.
	 */
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(SubProcessDealer.class);

	/**
	 * 审计.
	 */
	private static WFAuditLogger auditLogger = WFAuditLogger
			.getWFAuditLogger(SubProcessDealer.class);

	/**
	 * 执行子流程.
	 * 这里在执行前，父流程实例的IWFVariant等已经获取到父流程的内存
	 * 所以可以直接操作.
	 *
	 * @param actDef
	 *            SubProcess Activity Definition
	 * @param wfActInst
	 *            the SubProcess Activity Instance that has been created & started.
	 * @param privateInfo
	 *            the private info
	 * @throws WFException
	 *             the WFException
	 */
	public static void execSubProcessActivity(Activity actDef,
			WFActivityInstInternal wfActInst, WFPrivateInfo privateInfo)
			throws WFException {
		// The definition is assumed to be a SubProcessActivity, and the cast fails for any other
		// Activity subtype.
		SubProcessActivity subFlow = (SubProcessActivity) actDef;
		if (subFlow == null) {
			return;
		}
		
		// Multi-instance activities take a separate path that creates several children and then
		// returns. Everything below creates exactly one child.
		if(subFlow.isMutliSubflow()){
			//多实例子流程处理.
			executeMutliSubProcessActivity(subFlow, wfActInst, privateInfo);
			return;
		}

		// The id may be an indirect "@name" form, which getRealSubflowDefName resolves against the
		// parent's data before the instance is created.
		String subFlowDefName = subFlow.getSubProcessId();
		
		/**如果子流程的模型是发布表达式的动态子流程*/
		subFlowDefName = getRealSubflowDefName(subFlowDefName,wfActInst.getProcessInstID());
		
		WFSessionHandle sessionHandler = ConnectManager.INSTANCE
				.getInternalSessionHandle(null);
		
		// Creates the child instance from the definition name and returns its new instance ID.
		long subProcID = IWFProcessInstOperate.INSTANCE.createProcessInstance(
				sessionHandler, subFlowDefName, null, null);

		// The real child ID stays on the activity instance. subProcessEndedInner treats an ID of
		// -1 as the multi-instance case, so this value makes the single child finish the parent
		// activity directly.
		wfActInst.setSubProcessID(subProcID);

		logger.log(10000, "###subprocess created");

		// The newly created instance is fetched back from the instance pool so its links and data
		// can be set before it starts. A missing instance or a missing owning parent aborts with a
		// logged WFEventException.
		WFProcessInstInternal wfSubProcInst = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(subProcID);
		if (wfSubProcInst == null) {
			WFEventException e = new WFEventException(
					"###Can't find the sub process instance");
			logger.log(40000, "", e);
			throw e;
		}
		WFProcessInstInternal wfParentProcInst = wfActInst
				.getActivityInstContext().getOwnerProcessInstance();
		if (wfParentProcInst == null) {
			WFEventException e = new WFEventException(
					"###Can't find parent proc instance");
			logger.log(40000, "", e);
			throw e;
		}

		// These parent links are what subProcessEnded later reads to find the parent instance and
		// activity again. The creator is inherited from the parent.
		wfSubProcInst.setParentActID(wfActInst.getActivityInstID());
		wfSubProcInst.setParentProcID(wfActInst.getProcessInstID());
		wfSubProcInst.setCreator(wfParentProcInst.getCreator());

		// add basic parameters to sub process instance
		addParasToSubProcess(subProcID, subFlow, wfParentProcInst,
				wfSubProcInst);

		logger.log(10000, "### now to create createStartProcessEvent");

		// The child's ID is put in the instance-lock thread-local before its start event is built
		// and processed below.
		InstanceLockThreadLocal.setProcessInstID(subProcID);

		WFEvent newE = WFEventFactory.createStartProcessEvent(wfSubProcInst
				.getProcessDefID(), subProcID, privateInfo, -1, wfSubProcInst);

		// The start event is processed immediately inside this call, whereas the multi-instance
		// path collects its events first and runs them all after creation.
		IEventRunner.INSTANCE.process(newE);
	}

	private static String getRealSubflowDefName(String subFlowDefName,long procInstID){
		//如果子流程的模型是发布表达式的动态子流程
		if(!StringUtil.isNullOrBlank(subFlowDefName) && subFlowDefName.startsWith("@")){
			WFProcessInstInternal procInst = WFServiceFactory
					.getService(IWFInstancePool.class)
					.findProcessInstanceByID(procInstID);
			
			Object obj = procInst.getProcessInstContext()
								.getRelativeDataContextEntity().get(subFlowDefName.substring(1));
			
			return String.valueOf(obj);
		}else{
			return subFlowDefName;
		}
	}
	/**
	 * 多实例子流程执行
	 * @param subFlow
	 * @param wfActInst
	 * @param privateInfo
	 * @throws WFServiceException
	 */
	private static void executeMutliSubProcessActivity(SubProcessActivity subFlow, 
			WFActivityInstInternal wfActInst,WFPrivateInfo privateInfo) throws WFServiceException{
		String subFlowDefName = subFlow.getSubProcessId();
		
		/**如果子流程的模型是发布表达式的动态子流程*/
		subFlowDefName = getRealSubflowDefName(subFlowDefName,wfActInst.getProcessInstID());
		
		WFProcess subProcessDef = null;
		try {
			// The published definition ID is looked up by name, then the full definition, because
			// its input parameter list is needed before any child is created. A WFServiceException
			// from either lookup becomes a WFRuntimeException that names the definition.
			long subDefId = WFServiceFactory.getService(
					DefinationCatcheService.class)
					.getPublishedProcessDefineID(subFlowDefName);
			subProcessDef = WFServiceFactory.getService(
					DefinationCatcheService.class).getProcessDefine(subDefId);
		} catch (WFServiceException e1) {
			throw new WFRuntimeException("Definition name is " + subFlowDefName
					+ " does not be found");
		}
		
		//父流程实例查找
		WFProcessInstInternal wfParentProcInst = wfActInst
				.getActivityInstContext().getOwnerProcessInstance();
		
		// The parent's data context supplies the iteration collection, the values of iteration
		// items and any non-iteration parameter paths.
		IWFDataContext parentContext= wfParentProcInst.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(wfParentProcInst);
		
		// 子流程实例参数
		List<WFParameter> parentInputParameters = subFlow.getProcessParameter()
				.getInputParameters();
		
		List<WFParameter> subProcessInputParameters = subProcessDef
					.getProcessParameter().getInputParameters();
		// Activity inputs and child inputs are paired by position, so entry j of one list feeds
		// entry j of the other. Both lists must therefore have the same length.
		if (subProcessInputParameters.size() != parentInputParameters.size()) {
			throw new IllegalArgumentException("Number of parameters is "
					+ "inconsistent");
		}
		//多实例属性获取
		String iterationPath = subFlow.getIterationPath();
		Object iterationObj = parentContext.get(iterationPath);
		
		if(iterationObj ==null){
			throw new WFServiceException("The iteration object is null , path is : "+iterationPath);
		}
		
		//判断参数类型
		boolean isElement = false;
		// iterObj is filled only in the XML case. List and array items are reached later through
		// an indexed path into the parent data.
		List iterObj = new ArrayList();
		int size = 0;
		// The child count comes from the collection type: List size, array length, or the number
		// of child elements of an XML element, which must be above zero. Any other type is
		// rejected. For example, a List of three orders yields three child instances.
		if(iterationObj instanceof List){
			size = ((List)iterationObj).size();
		}else{
			if(iterationObj.getClass().isArray()){
				size = Array.getLength(iterationObj);
			}else{
				//xml根据子节点数进行控制
				if(iterationObj instanceof Element){
					List elms = XML.getAllChildElements((Element)iterationObj);
					isElement = true;
					
					if(elms == null || elms.size()<=0){
						throw new WFServiceException("The iteration elements size must greate than 0 . ");
					}
					
					size = elms.size();
					iterObj = elms;
				}else{
					throw new WFServiceException("The ieration must be Array or List or Element. ");
				}
			}
		}
		
		// An empty List or a zero-length array is rejected here as well.
		if(size <=0){
			throw new WFServiceException("The iteration elements size must greate than 0 . ");
		}
		
		//创建子流程
		String subInstIDs = "";
		//保存上下文的事务管理参数，并设置为false，在子流程全部创建完成之后重置此参数.
		WFEventContext context = LocalEventCtxManager.getCurrentEventContext();
		// The current event context's transaction-segment flag is saved and switched off while the
		// children are created and started, then restored once all start events have run.
		boolean flag = context.isUseTxSegment();
		context.setUseTxSegment(false);
		// Start events are only collected inside the loop. Every child therefore exists, and the
		// ID list is stored, before any child starts.
		List<WFEvent> elist = new ArrayList<WFEvent>(); 
		
		for(int i=0;i<size;i++){
			WFSessionHandle sessionHandler = ConnectManager.INSTANCE
					.getInternalSessionHandle(null);
			long subProcID = IWFProcessInstOperate.INSTANCE.createProcessInstance(
					sessionHandler, subFlowDefName, null, null);

			// 多实例子流程不在活动实例上记录单个子流程id，统一置为-1
			wfActInst.setSubProcessID(-1);
			
			// IDs are joined with a trailing comma after each one, for example "101,102,103,". The
			// final comma is removed after the loop.
			subInstIDs += subProcID+",";
			
			logger.log(10000, "###subprocess created");

			WFProcessInstInternal wfSubProcInst = WFServiceFactory.getService(
					IWFInstancePool.class).findProcessInstanceByID(subProcID);
			if (wfSubProcInst == null) {
				WFEventException e = new WFEventException(
						"###Can't find the sub process instance");
				logger.log(40000, "", e);
				throw e;
			}
			
			if (wfParentProcInst == null) {
				WFEventException e = new WFEventException(
						"###Can't find parent proc instance");
				logger.log(40000, "", e);
				throw e;
			}
			
			// Each child gets the same parent links and creator as in the single-instance path.
			// These links are what the end-of-process handling uses to find the parent.
			wfSubProcInst.setParentActID(wfActInst.getActivityInstID());
			wfSubProcInst.setParentProcID(wfActInst.getProcessInstID());
			wfSubProcInst.setCreator(wfParentProcInst.getCreator());
			
			// Each child gets two fresh maps. One holds input values by child parameter name. The
			// other holds, for List or array iteration parameters, the parent path each value was
			// read from.
			Map<String,Object> inputParameterMap = new HashMap<String,Object>();
			Map<String,String> _iteration_parameter_map = new HashMap<String,String>(); 
			
			for(int j=0;j<parentInputParameters.size();j++){
				WFParameter parentParameter = parentInputParameters.get(j);
				String parentParamValue = parentParameter.getValue();
				
				WFParameter subParameter = subProcessInputParameters.get(j);
				String subParamName = subParameter.getName();
				
				String varName = subFlow.getIterationVariableName();
				// A parameter is treated as an iteration parameter when its mode is "parameter"
				// and its value equals the iteration variable name or continues with "[" or "/",
				// as at fill-back; others are taken as a constant or a path into the parent data.
				if(parentParameter.getMode().equals("parameter") &&
						(parentParamValue.startsWith(varName+"[") ||
						parentParamValue.startsWith(varName+"/") ||
						parentParamValue.equals(varName))){
					//判断参数类型
					if(isElement){
						// In the XML case the i-th child element itself is used, with its index
						// attribute set first. Because of that order, the copy made in
						// addParasToSubProcess4Multi carries the index too.
						Element elem = (Element)iterObj.get(i);
						//设置属性来标识数据处在该集合中的位置.
						elem.setAttribute(_ITERATION_ELEMENT_INDEX, (i+""));
						
						inputParameterMap.put(subParamName, elem);
					}else{
						// The iteration variable prefix is replaced by the collection path and a
						// one-based index. For example, path "business.orders", variable "order",
						// value "order/sellerId" and i = 0 give "business.orders[1]/sellerId".
						String realIterPathName = iterationPath+"["+(i+1)+"]"+parentParamValue.substring(varName.length());
						Object value = parentContext.get(realIterPathName);
						
						inputParameterMap.put(subParamName, value);
						// Recording the resolved path lets fillback4Array write this child's
						// result back to the same collection slot.
						_iteration_parameter_map.put(subParamName, realIterPathName);
					}
				}else{
					Object valueObj = null;
					// A non-iteration parameter is either literal text when its value type is
					// "constant", or a path read from the parent data.
					if ("constant".equals(parentParameter.getValueType())) {
						valueObj = parentParamValue;
					} else {
						valueObj = parentContext.get(parentParamValue);
					}
					
					inputParameterMap.put(subParamName, valueObj);
				}
			}
			
			// Writes the collected values into the child's data and stores the path map under
			// _ITERATION_PARAM_MAP.
			addParasToSubProcess4Multi(subProcessDef,
					wfSubProcInst,inputParameterMap,_iteration_parameter_map);
			
			logger.log(10000, "### now to create createStartProcessEvent");
			
			WFEvent newE = WFEventFactory.createStartProcessEvent(wfSubProcInst
					.getProcessDefID(), subProcID, privateInfo, -1, wfSubProcInst);
			elist.add(newE);
		}
		
		//保存多实例子流程id列表保存在父流程的Attr表中.
		if(subInstIDs.endsWith(",")){
			subInstIDs = subInstIDs.substring(0,subInstIDs.length()-1);
		}	
		// The comma-separated child IDs are saved on the parent's attribute entity, keyed by the
		// activity instance ID, under "subProcessInstanceIDs".
		WFProcessInstAttrEntity instAttr =wfParentProcInst.getProcessInstContext().getProcessInstAttrEntity();
		instAttr.setEntityValue(2, wfActInst.getActivityInstID()+"", "subProcessInstanceIDs", subInstIDs);
		
		//启动所有子流程事件
		Iterator<WFEvent> iter = elist.iterator();
		while(iter.hasNext()){
			IEventRunner.INSTANCE.process(iter.next());
		}
		// The flag saved before the loop is restored only after all start events have been
		// processed.
		context.setUseTxSegment(flag);//设置回原有的值
		
		//审计日志
		auditLogger.log("B", "MULTI_SUB_FLOW", "create_sub_process", -1,
				wfActInst.getProcessInstID(), wfActInst.getActivityInstID(), -1,
				-1, "Started sub process instance ids:"+subInstIDs, null);
	}

	/**
	 * 用于子流程结束处理
	 * 当为同步子流程时候，回送参数并结束父流程活动.
	 * 当为异步子流程时候，回送参数即可.
	 *
	 * @param subProcessInstInternal subProcessInstInternal
	 * @param privateInfo            privateInfo
	 * @throws WFException WFException
	 */
	public static void subProcessEnded(WFProcessInstInternal subProcessInstInternal,
			WFPrivateInfo privateInfo) throws WFException {
		// The parent instance is locked before anything is read from it, and then its pool version
		// is synced so the fill-back works on current parent state. An InterruptedException while
		// waiting for the lock is rethrown as a WFRuntimeException.
		long parProcid = subProcessInstInternal.getParentProcID();
		try {
			WFServiceFactory.getService(LockService.class)
					.lockProcInstance(parProcid, "subprocended");
			//同步父流程实例版本.
			InstPoolSync.INSTANCE.syncAndUpdateVersion(parProcid);
			subProcessEndedInner(subProcessInstInternal, privateInfo);
		} catch (InterruptedException e) {
			throw new WFRuntimeException(e);
		}
	}
	
	private static void subProcessEndedInner(WFProcessInstInternal subProcessInstInternal,
			WFPrivateInfo privateInfo) throws WFException {
		// When the parent instance or the parent activity instance can no longer be found, the
		// method logs this and returns without copying anything back.
		long parentProcID = subProcessInstInternal.getParentProcID();
		WFProcessInstInternal parentProcessInstInternal = WFServiceFactory
				.getService(IWFInstancePool.class)
				.findProcessInstanceByID(parentProcID);
		//父流程为空，则直接结束.
		if (parentProcessInstInternal == null) {
			logger.log(10000, "Parent process has been"
					+ " owned history or deleted");
			return;
		}
		//获取父活动实例
		long parentActID = subProcessInstInternal.getParentActID();
		WFActivityInstInternal parentActiveInstInternal = parentProcessInstInternal
				.getProcessInstContext().findActInstByID(parentActID);
		//父流程活动为空，则直接结束.
		if (parentActiveInstInternal == null) {
			logger.log(10000, "Parent process has been"
					+ " owned history or deleted");
			return;
		}
		//流程定义.
		WFProcess parentDef = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				parentProcessInstInternal.getProcessDefID());
		Activity parActDef = parentDef.findActivity(parentActiveInstInternal
				.getActivityDefID());
		WFProcess subDef = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(
				subProcessInstInternal.getProcessDefID());

		//异常判断
		if (parentProcessInstInternal == null) {
			WFEventException e = new WFEventException(
					21040000,
					new Object[]{new Long(parentProcID)});
			logger.log(40000, "", e);
		}

		//异常判断
		if (parentActiveInstInternal == null) {
			WFEventException e = new WFEventException(
					21040002,
					new Object[]{
							new Long(subProcessInstInternal
									.getParentActID())});
			logger.log(40000, "", e);
			throw e;
		}
		
		//获取子流程定义同步类型
		String syncType = ((SubProcessActivity) parActDef).getSyncType();

		logger.log(10000, "###syncType=" + syncType);

		//同步子流程
		if (syncType.equals("synchronous")) {
			//参数回送.
			setOutParametersToParentProcess(subProcessInstInternal,
					parentProcessInstInternal, subDef, parActDef);

			//SubProcessID为-1时，把父流程和父活动记录到当前事务实体中
			if (parentActiveInstInternal.getSubProcessID() == -1) {
				TransactionEntity entity = WFServiceFactory
						.getService(IWFInstancePool.class)
						.getTransactionEntity();
				
				entity.setParentProcInstID(parentProcID);
				entity.setParentActInstID(parentActID);
				return;
			}

			//添加活动结束事件.
			WFEvent newE = WFEventFactory.createFinishActivityEvent(
					parentActiveInstInternal.getProcessInstID(),
					parentActiveInstInternal.getActivityInstID(),
					privateInfo, -1, false, parentProcessInstInternal);
			LocalEventCtxManager.getCurrentEventContext().addEvent(newE);
		} else if (syncType.equals("asynchronous")) {
			//参数回送.
			setOutParametersToParentProcess(subProcessInstInternal,
					parentProcessInstInternal, subDef, parActDef);
		} else {
			throw new WFEventException("Error sync type:" + syncType);
		}
	}

	/**
	 * 参数回送操作，回送IN/OUT参数和OUT参数.
	 *
	 * @param subProcessInstInternal         subProcessInstInternal
	 * @param parentProcessInstInternal      parentProcessInstInternal
	 * @param subProcessDefine               subProcessDefine
	 * @param parentActiveDefine             parentActiveDefine
	 */
	private static void setOutParametersToParentProcess(
			WFProcessInstInternal subProcessInstInternal,
			WFProcessInstInternal parentProcessInstInternal,
			WFProcess subProcessDefine,
			Activity parentActiveDefine) {
		// IN/OUT fill-back runs before the OUT parameters. If both write the same parent path, the
		// OUT value is the one that remains.
		ProcessParameter subProcessParameter = subProcessDefine
				.getProcessParameter();
		ProcessParameter parentActParameter = ((SubProcessActivity)
				parentActiveDefine).getProcessParameter();
		IWFDataContext subContext = subProcessInstInternal.getProcessInstContext()
				.getRelativeDataContextEntity();
		IWFDataContext parentContext = parentProcessInstInternal.
				getProcessInstContext().getRelativeDataContextEntity();

		setINOUTParameterValueToParentProcess(subContext, parentContext,
				subProcessDefine, parentActiveDefine);
	
		List<WFParameter> subProcessOutputs = subProcessParameter.getOutputParameters();
		List<WFParameter> parActOutputs = parentActParameter.getOutputParameters();
		
		setOUTParameterValueToParentProcess(subContext,
				parentContext, subProcessOutputs, parActOutputs);
	}
	
    /**
     * 设置OUT参数到父进程
     *
     * @param subRelativeDataContext subRelativeDataContext
     * @param parentRelativeDataContext parentRelativeDataContext
     * @param parActOutputsDefine parActOutputsDefine
     * @param subProcessOutputsDefine subProcessOutputsDefine
     */
	private static void setOUTParameterValueToParentProcess(
           IWFDataContext subRelativeDataContext,
           IWFDataContext parentRelativeDataContext,
           List<WFParameter> subProcessOutputsDefine,
           List<WFParameter> parActOutputsDefine) {
		// Output lists are paired by index and the loop runs over the parent activity's list. Only
		// parameters marked fill-back are copied, each one validated against the parent
		// parameter's type.
		if(subProcessOutputsDefine == null && parActOutputsDefine == null)
			return;
		WFParameter subOutPutParameter;
		WFParameter parentOutputParameter;
		for (int i = 0; i < parActOutputsDefine.size(); i++) {
			subOutPutParameter = (WFParameter)subProcessOutputsDefine.get(i);
			parentOutputParameter = (WFParameter)parActOutputsDefine.get(i);
			if (parentOutputParameter.isFillBack()) {
				validateAndSetRelativeData(subRelativeDataContext, 
						parentRelativeDataContext, 
						subOutPutParameter, 
						parentOutputParameter);
			}
		}
	}

    /**
     * 设置INOUT参数到父进程
     *
     * @param subRelativeDataContext subRelativeDataContext
     * @param parentRelativeDataContext parentRelativeDataContext
     * @param subProcessDefine subProcessDefine
     * @param parentActiveDefine parentActiveDefine
     */
	@SuppressWarnings("unchecked")
	private static void setINOUTParameterValueToParentProcess(
			IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext,
			WFProcess subProcessDefine,
			Activity parentActiveDefine) {
		ProcessParameter subProcessParameter = subProcessDefine.getProcessParameter();
		ProcessParameter parentActParameter = ((SubProcessActivity)
				parentActiveDefine).getProcessParameter();
		List<WFParameter> subProcessInputsDefine = subProcessParameter.getInputParameters();
		List<WFParameter> parActInputsDefine = parentActParameter.getInputParameters();
		
		// For a multi-instance activity, the current type of the parent's iteration collection
		// decides how iteration parameters are written back. A List or array selects the path map,
		// an Element selects XML replacement, and any other type makes iteration parameters fail
		// below.
		boolean isMutliSubflow = ((SubProcessActivity)parentActiveDefine).isMutliSubflow();
		boolean isElement =false;
		boolean isArray = false;
		
		//回填IN/OUT参数
		String parnetIterPath = ((SubProcessActivity)parentActiveDefine).getIterationPath();
		if(isMutliSubflow){
			Object iterObj = parentRelativeDataContext.get(parnetIterPath);
			
			//集合对象赋值
			if(iterObj.getClass().isArray() || iterObj instanceof List){
				isArray = true;
			}else if(iterObj instanceof Element){
				isElement = true;
			}
		}
		
		String iterVarName = ((SubProcessActivity)parentActiveDefine).getIterationVariableName();
		// The loop runs over the child's input list and reads the parent's list at the same index.
		// A parameter with fill-back off is skipped entirely.
		if(subProcessInputsDefine != null && parActInputsDefine != null){
		    WFParameter subParameter;
			WFParameter parentParameter;
			for (int i = 0; i < subProcessInputsDefine.size(); i++) {
				parentParameter = parActInputsDefine.get(i);
				boolean isIterationParam = false;
				
				//判断parameter.value是否包含iteration.valname的内容,包含则为迭代参数.
				String value = parentParameter.getValue();
				// This is the same value-prefix test that marked iteration parameters when the
				// children were created.
				if(value.startsWith(iterVarName+"[") || 
						value.startsWith(iterVarName+"/") || 
						value.equals(iterVarName)){
					isIterationParam = true;
				}
					
				if (parentParameter.isFillBack()) {
					subParameter = subProcessInputsDefine.get(i);

					// Multi-instance iteration parameters go to the array or XML routine.
					// Non-iteration parameters, and every parameter of a single-instance activity,
					// are copied directly to the parent path named by the parameter value.
					if(isMutliSubflow){
						if(isIterationParam && isArray){//如果为回填array，则使用iterationmaps
							fillback4Array(subRelativeDataContext, 
										   parentRelativeDataContext,
							               subParameter, 
							               parentParameter);
						}else if(isIterationParam && isElement){
							fillback4Element(subRelativeDataContext, 
							               parentRelativeDataContext,
							               subParameter, 
							               parentParameter,parnetIterPath);
						}else{
							// This branch is reached only when an iteration parameter meets a
							// collection that is neither array, List nor Element.
							if(isIterationParam){
								throw new WFRuntimeException(" Fillback related data type error, parent process" +
										" related data definition probably has been modified," +
										" related data name is " +parnetIterPath);
							}else{
								validateAndSetRelativeData(subRelativeDataContext, 
										parentRelativeDataContext,
										subParameter, 
										parentParameter);
							}
						}
					}else{
						validateAndSetRelativeData(subRelativeDataContext, 
								parentRelativeDataContext,
								subParameter, 
								parentParameter);
					}
				}
			}
		}
	}

	/**
	 * fillback_xml.
	 * @param subRelativeDataContext
	 * @param parentRelativeDataContext
	 * @param subParameter
	 * @param parentParameter
	 * @param parnetIterPath
	 * @throws WFRuntimeException 
	 */
	private static void fillback4Element(
	           IWFDataContext subRelativeDataContext,
	           IWFDataContext parentRelativeDataContext,
	           WFParameter subParameter,
	           WFParameter parentParameter,
	           String parnetIterPath) 
			throws WFRuntimeException{
		//从子流程的上下文中取值
		Element elem = (Element)subRelativeDataContext.get(subParameter.getName());
				
		//从父流程的上下文中取得该多实例数据,并且回送指定位置的数据.
		Element parentList = (Element)parentRelativeDataContext.get(parnetIterPath);
		
		// The child's element is imported or cloned into the parent's document so it can be
		// appended to the parent collection there.
		Document dom = parentList.getOwnerDocument();
		Element newElem = (Element)XML.importOrCloneNode(dom,elem);
		
		String attributeName = _ITERATION_ELEMENT_INDEX;
		
		// The index attribute is the one stamped when the child was created. For example, tag
		// "order" with index "2" gives the XPath order[@_iteration_element_index="2"].
		String index = newElem.getAttribute(attributeName);
		String xpath = newElem.getTagName()+"[@"+attributeName+"=\""+index+"\"]";
		try {
			// The old element is removed and the new one appended. The replaced item therefore
			// moves to the end of the parent collection rather than keeping its old position.
			XML.removeNode(parentList, xpath);
			parentList.appendChild(newElem);
		} catch (XMLException e) {
			logger.log(40000, "XPATH : ["+xpath+"]," +
					"appendElem : ["+XML.node2String(newElem)+"]", e);
			throw new WFRuntimeException("XML parse error when backfill related data",e);
		}
				
		//回送数据到父流程上下文.
		parentRelativeDataContext.set(parnetIterPath, parentList);
	}
	
	/**
	 * fillback_obj_or_parameter.
	 * @param subRelativeDataContext
	 * @param parentRelativeDataContext
	 * @param subParameter
	 * @param parentParameter
	 */
	@SuppressWarnings("unchecked")
	private static void fillback4Array(
	           IWFDataContext subRelativeDataContext,
	           IWFDataContext parentRelativeDataContext,
	           WFParameter subParameter,
	           WFParameter parentParameter) {
		Object relativeDataObj = 
			subRelativeDataContext.get(subParameter.getName());
		
		//获取对应的关联数据路径，该路径应该为数组相关，如：business.orders[1].sellerId
		//作为map中的key(参见创建子流程的定义读取).
		Map<String,String> map = (Map<String,String>)subRelativeDataContext.get(_ITERATION_PARAM_MAP);
		// Looks up the exact parent path recorded at creation, for example
		// "business.orders[2]/sellerId", using the child parameter name as the key.
		String parentParamName = map.get(subParameter.getName());
		
		IWFVariableType varType = null;
		
		varType = subParameter.getWfvariabletype();
		if (varType == null) {
			throw new IllegalArgumentException("Unknown variable type!");
		}
		
		// The value is deep-copied using the child parameter's type. Unlike
		// validateAndSetRelativeData, no validate call is made here.
		Object relativedataObjectClone = varType.deepCopy(relativeDataObj);
		
		parentRelativeDataContext.set(parentParamName, relativedataObjectClone);
	}

	/**
	 * 通过检查输出参数的类型进行参数回送操作.
	 *
	 * @param subRelativeDataContext  subRelativeDataContext
	 * @param parentRelativeDataContext parentRelativeDataContext
	 * @param subInputParameter        subInputParameter
	 * @param parentInputParameter     parentInputParameter
	 */
	private static void validateAndSetRelativeData(IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext,
			WFParameter subInputParameter, WFParameter parentInputParameter) {

		// The child value is read by the child parameter name but validated with the parent
		// parameter's type. It is then written to the parent path held in the parent parameter's
		// value, for example "business.total".
		Object relativeDataObj = subRelativeDataContext.get(subInputParameter
				.getName());
		//out parameter object type in sub-process does not match output parameter type
		//on sub-process activity definition
		IWFVariableType varType = null;
		
		varType = parentInputParameter.getWfvariabletype();
		if (varType == null) {
			throw new IllegalArgumentException("Unknown variable type!");
		}
		// A type mismatch throws IllegalArgumentException, and nothing is written to the parent.
		if (!varType.validate(relativeDataObj))
			throw new IllegalArgumentException("Output parameter object type in sub-process"
							+ " does not match output parameter type"
							+ " on sub-process activity definition ");
		Object relativedataObjectClone = varType.deepCopy(relativeDataObj);
		parentRelativeDataContext.set(parentInputParameter.getValue(),
				relativedataObjectClone);
	}

	/**
	 * 添加父流程所需的参数到子流程中
	 *
	 * @param subProcID                           subProcID
	 * @param subFlow                             subFlow
	 * @param parentProcessInstanceInternal       parentProcessInstanceInternal
	 * @param subProcessInstanceInternal          subProcessInstanceInternal
	 */
	private static void addParasToSubProcess(long subProcID,
			SubProcessActivity subFlow,
			WFProcessInstInternal parentProcessInstanceInternal,
			WFProcessInstInternal subProcessInstanceInternal) {
		ProcessParameter parActProcessParameter = subFlow
				.getProcessParameter();

		// With no parameter block or no input parameters, the child's data is left untouched.
		if ((parActProcessParameter == null)
				|| (parActProcessParameter.getInputParameters().size() == 0)) {
			return;
		}
		List<WFParameter> parActInputParameters = parActProcessParameter
		.getInputParameters();
		WFProcess subProcessDef = null;
		try {
			subProcessDef = WFServiceFactory.getService(
					DefinationCatcheService.class).getProcessDefine(
					subProcessInstanceInternal.getProcessDefID());
		} catch (WFServiceException e1) {
			throw new WFRuntimeException("Definition name is "
					+ subProcessInstanceInternal.getProcessDefID()
					+ " can not be found");
		}
		ProcessParameter subProcessParameter = subProcessDef
				.getProcessParameter();
		List<WFParameter> subProcessInputParameters = subProcessParameter
				.getInputParameters();
		// The activity inputs and the child definition's inputs are paired by position, so their
		// counts must match.
		if (subProcessInputParameters.size() != parActInputParameters.size()) {
			throw new IllegalArgumentException("Parameter number is "
					+ "inconsistent");
		}

		IWFDataContext parentContext = parentProcessInstanceInternal
				.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(parentProcessInstanceInternal);
		IWFDataContext subContext = subProcessInstanceInternal
				.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(subProcessInstanceInternal);

		WFParameter parameter;
		Object valueObj;
		IWFVariableType varType = null;
		for (int i = 0; i < parActInputParameters.size(); i++) {
			parameter = parActInputParameters.get(i);
			varType = null;
			varType = parameter.getWfvariabletype();
			if (varType == null) {
				throw new IllegalArgumentException(
						"Unknow variable type");
			}
			valueObj = null;
			// A constant uses the parameter's literal text. Anything else is treated as a path
			// into the parent data.
			if ("constant".equals(parameter
					.getValueType())) {
				valueObj = parameter.getValue();
			} else {
				valueObj = parentContext.get(parameter.getValue());
			}

			// Parameters in the "sdo" catalog are only cast to DataObject[] or DataObject, so a
			// value of the wrong class raises ClassCastException. All other catalogs go through
			// the type's validate method.
			if (parameter.getCatalog()
					.equals("sdo")) {
				if (parameter.isArray()) {
					valueObj = (DataObject[]) valueObj;
				} else {
					valueObj = (DataObject) valueObj;
				}
			} else {
				if (!varType.validate(valueObj)) {
					throw new IllegalArgumentException(
							"Data type is inconsistent");
				}
			}

			// A null value is stored as null. Any other value is passed through deepCopy before it
			// is stored.
			if (valueObj != null)
				valueObj = varType.deepCopy(valueObj);

			// The value is stored under the name of the child's input parameter at the same index.
			parameter = subProcessInputParameters.get(i);
			subContext.set(parameter.getName(), valueObj);
		}

	}

	private static void addParasToSubProcess4Multi(WFProcess subProcessDef,
			WFProcessInstInternal subProcessInstanceInternal,
			Map<String,Object> inputParameterMap,
			Map<String,String> _iteration_parameter_map) {

		// An empty value map returns before the path map is stored, so such a child has no
		// _ITERATION_PARAM_MAP entry.
		if ((inputParameterMap == null)
				|| (inputParameterMap.size() == 0)) {
			return;
		}
		
		ProcessParameter subProcessParameter = subProcessDef
				.getProcessParameter();
		List<WFParameter> subProcessInputParameters = subProcessParameter
				.getInputParameters();

		IWFDataContext subContext = subProcessInstanceInternal
				.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(subProcessInstanceInternal);

		WFParameter parameter;
		Object valueObj;
		IWFVariableType varType = null;
		// The loop follows the child's declared inputs and looks values up by name. A name absent
		// from the map yields null, which must still pass validate unless the parameter is in the
		// "sdo" catalog.
		for (int i = 0; i < subProcessInputParameters.size(); i++) {
			parameter = subProcessInputParameters.get(i);
			varType = null;
			varType = parameter.getWfvariabletype();
			
			if (varType == null) {
				throw new IllegalArgumentException("Unknow variable type!");
			}
			
			String key = parameter.getName();
			valueObj = inputParameterMap.get(key);

			if (parameter.getCatalog()
					.equals("sdo")) {
				if (parameter.isArray()) {
					valueObj = (DataObject[]) valueObj;
				} else {
					valueObj = (DataObject) valueObj;
				}
			} else {
				if (!varType.validate(valueObj)) {
					throw new IllegalArgumentException("Data type is inconsistent");
				}
			}

			if (valueObj != null)
				valueObj = varType.deepCopy(valueObj);

			subContext.set(key, valueObj);
		}
		
		//产生参数对应表.
		subContext.set(_ITERATION_PARAM_MAP, _iteration_parameter_map);
	}
	
	/**
	 * 多子流程，结束时候的处理.
	 * @param parentProcID
	 * @param parentActID
	 * @throws WFException
	 */
	public static void multiSubProcessEnded(long parentProcID,
			long parentActID) throws WFException {
		try {
			// The method runs in its own transaction with the parent locked. Any Throwable is
			// logged and the transaction rolled back, and the failure is not rethrown to the
			// caller.
			WFServiceFactory.getService(TransactionService.class).begin();
			WFServiceFactory.getService(LockService.class).lockProcInstance(
					parentProcID, "");
			
			//判断所有的子流程是否都运行完成.	
			String[] result = SQLTemplate.queryOneRow(
					"select count(1) as n from WFPROCESSINST where currentState in (1,2,3) and parentActID = ?",
					new Object[] {parentActID });
			if("0".equals(result[0])){//所有子流程完成
				//同步父流程实例版本.
				InstPoolSync.INSTANCE.syncAndUpdateVersion(parentProcID);
				
				WFProcessInstInternal parentProcessInstInternal = WFServiceFactory
						.getService(IWFInstancePool.class)
						.findProcessInstanceByID(parentProcID);
				if (parentProcessInstInternal == null) {
					throw new WFRuntimeException("Can't find process instance by id :"+parentProcID);
				}
				
				//查找父流程中的多实例活动.
				WFActivityInstInternal parentActiveInstInternal = parentProcessInstInternal
						.getProcessInstContext().findActInstByID(parentActID);
				
				if (parentActiveInstInternal == null) {
					throw new WFRuntimeException("Can't find process instance by id :"+parentActID);
				}
				
				//判断活动是否处于运行状态.
				if(isFinishActivityEnable(parentProcessInstInternal, parentActiveInstInternal)){
					//获得sessionHandle
					WFSessionHandle handle = ConnectManager.INSTANCE.getInternalSessionHandle(null);
					// No caller private info is passed in, so it is taken from a fresh internal
					// session handle.
					WFPrivateInfo privateInfo = handle.getPrivateInfo();
					//添加活动结束事件.			
					WFEvent newE = WFEventFactory.createFinishActivityEvent(
							parentActiveInstInternal.getProcessInstID(),
							parentActiveInstInternal.getActivityInstID(),
							privateInfo, -1, false, parentProcessInstInternal);
					// The finish event is published through the event service rather than added to
					// a current event context.
					EventServiceFactory.getEventService().publish(newE);	
				}
				
				auditLogger.log("E", "SQL", "query_sub_process", -1, parentProcID, parentActID, -1,
						-1, "All the sub process instance have finished.",null);
			}else{//有未完成的子流程.
				// A PageCond sized Integer.MAX_VALUE fetches every unfinished child for the audit
				// entry.
				PageCond pc = new PageCond(Integer.MAX_VALUE);
				List bindList = new ArrayList();
				bindList.add(new Long(parentActID));
				
				final List<StatusTrigger> triggerList = new ArrayList<StatusTrigger>();
				String sql = "select processInstID, currentState  from WFPROCESSINST where currentState in (1,2,3) and parentActID = ?";
				ResultDisposer rd = new ResultDisposer() {							
					public void disposeResultSet(ResultSet rs)
					throws SQLException {
						// Each time it is called, the disposer copies the current row's instance
						// ID and state into a new StatusTrigger.
						StatusTrigger trigger = new StatusTrigger();
						trigger.processInstID = rs.getLong("processInstID");
						trigger.currentState = rs.getInt("currentState");
						triggerList.add(trigger);
					}

				};
				
				WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(rd, sql, bindList, pc);
				
				auditLogger.log("E", "SQL", "query_sub_process", -1, parentProcID,
						parentActID, -1, -1, "Unfinished process instance:"+triggerList, null);		
			}
			// Commit is reached on both branches, so the audit entry and any published event fall
			// within this transaction.
			WFServiceFactory.getService(TransactionService.class).commit();
		}catch( Throwable e ){
			String errorMessage = "Get error while executing multiSubProcessEnded method. parentProcID:"+parentProcID
						+", parentActID:"+parentActID; 
			logger.log(40000, errorMessage, e);
			WFServiceFactory.getService(TransactionService.class).rollback();
		}
	}
	
	/**
	 * Returns true only when both the process and the activity report state 2, which is what the
	 * method's own comment calls running.
	 */
	private static boolean isFinishActivityEnable(WFProcessInstInternal procInst,WFActivityInstInternal actInst){
		// 2 为运行状态
		return procInst.getCurrentState() == 2
				&& actInst.getCurrentState() == 2;
	}
}
