/*
 * Starts child process instances for a sub-flow activity. When a child ends, it copies the child's
 * data back to the parent and, for synchronous sub-flows, finishes the parent activity. A plain
 * sub-flow creates one child, copies the inputs by position with type validation and deep copies,
 * and starts that child at once. A multi sub-flow creates one child per item of a List, array or
 * XML element found in the parent's data. It records the child IDs on the parent, marks the
 * activity with sub-process ID -1, and starts every child only after all have been created. When a
 * child ends, the parent instance is locked and synced before fill-back; in the multi case, the
 * parent activity finishes only once every listed child is in state 7, 8 or 9.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.LocalEventCtxManager;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventContext;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.application.variable.IWFVariableType;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ProcessParameter;
import com.peldelia.workflow.model.definition.SubFlow;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SubProcessDealer {
	
	/**
	 * Key under which each multi child's data context keeps a map from its parameter name to the
	 * parent data path the value came from. fillback4Array reads this map to know where to write
	 * the value back.
	 */
	private final static String _ITERATION_PARAM_MAP = "_iteration_parameter_map";
	
	/**
	 * Attribute set on each iterated XML element, holding its zero-based position.
	 * fillback4Element matches on it to find and replace that element in the parent's list.
	 */
	private final static String _ITERATION_ELEMENT_INDEX = "_iteration_element_index";

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(SubProcessDealer.class);

	public SubProcessDealer() {

	}

	/**
	 * Entry point when a sub-flow activity runs, and a no-op when the activity has no sub-flow
	 * info. Multi sub-flows are handed off whole. Otherwise one child is created, linked to this
	 * activity and its process, given its inputs, and started at once through the event runner.
	 */
	public static void execSubProcessActivity(Activity actDef,
			WFActivityInstInternal wfActInst, WFPrivateInfo privateInfo)
			throws WFException {
		SubFlow subFlow = actDef.getSubFlowInfo();
		if (subFlow == null) {
			return;
		}
		
		//针对多重子流程进行特殊处理
		if (subFlow.isMutliSubflow()) {
			executeMutliSubProcessActivity(subFlow, wfActInst, privateInfo);
			return;
		}

		WFProcessInstInternal wfParentProcInst = wfActInst
				.getActivityInstContext().getOwnerProcessInstance();
		// 如果以@开头，则认为是相关数据的变量名称
		String subFlowDefName = getRealSubflowDefName(subFlow.getId(), wfActInst
				.getProcessInstID());

		// The new instance ID is read back from the instance pool just below, so creation must
		// register the instance there.
		long subProcID = EngineService.getProcessInstManager()
				.createProcessInstance(
						EngineService.getConnectManager()
								.getInternalSessionHandle(null), subFlowDefName,
						null, null);
		
		// A real ID here marks the single-child case; subProcessEndedInner treats -1 as the multi
		// case.
		wfActInst.setSubProcessID(subProcID);
		logger.log(10000, "###subprocess created");
		WFProcessInstInternal wfSubProcInst = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(subProcID);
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

		// These links are what subProcessEnded later uses to find the parent instance and the
		// activity instance.
		wfSubProcInst.setParentActID(wfActInst.getActivityInstID());
		wfSubProcInst.setParentProcID(wfActInst.getProcessInstID());
		wfSubProcInst.setCreator(wfParentProcInst.getCreator());

		// Inputs are set before the start event is built, so the child starts with its data in
		// place.
		addParasToSubProcess(subProcID, subFlow, wfParentProcInst,
				wfSubProcInst);

		logger.log(10000,
				"### now to create createStartProcessEvent");
		WFEvent newE = WFEventFactory.createStartProcessEvent(wfSubProcInst
				.getProcessDefID(), subProcID, privateInfo, -1L, wfSubProcInst);
		ServiceFactory.getEventRunner().process(newE);
	}

	
	/**
	 * Binds the iteration collection, creates and fills one child per item, stores the
	 * comma-separated child IDs on the parent, and only then starts the children. Throws when the
	 * definition is missing, the parameter counts differ, or the collection is null, of another
	 * type, or empty.
	 */
	private static void executeMutliSubProcessActivity(SubFlow subFlow,
			WFActivityInstInternal wfActInst, WFPrivateInfo privateInfo) throws WFServiceException {
		
			WFProcessInstInternal wfParentProcInst = wfActInst
			.getActivityInstContext().getOwnerProcessInstance();
			IWFDataContext parentContext  = wfParentProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfParentProcInst);

		// 如果以@开头，则认为是相关数据的变量名称
		String subFlowDefName = getRealSubflowDefName(subFlow.getId(), wfActInst .getProcessInstID());
		//获取子流程的定义
		WFProcess subProcessDef = null;
		try {
			long subDefId = ServiceFactory.getDefCatcheService().getPublishedProcessDefineID(subFlowDefName);
			subProcessDef = ServiceFactory.getDefCatcheService().getProcessDefine(subDefId);
		} catch (WFServiceException e1) {
			throw new WFRuntimeException("定义名称为" + subFlowDefName + "没有被找到");
		}
		
		// Parameters are paired by position, so parent entry i feeds child parameter i; differing
		// counts are rejected.
		List<WFParameter> parentInputParameters = subFlow.getProcessParameter().getInputParameters();
		List<WFParameter> subProcessInputParameters = subProcessDef.getProcessParameter().getInputParameters();
		
		if (subProcessInputParameters.size() != parentInputParameters.size()) {
			throw new IllegalArgumentException("参数个数不一致");
		}
		
		//获取到迭代变量
		String iterationPath = subFlow.getIterationPath();
		Object iterationObj = parentContext.get(iterationPath);
		if (iterationObj == null) {
			throw new WFServiceException("The iteration object is null , path is : " + iterationPath);
		}
		
		// iterObj is filled only for XML elements; List and array items are instead read from
		// parent data through indexed path expressions.
		boolean isElement = false;
		List iterObj = new ArrayList();
		int size = 0;
		if (iterationObj instanceof  List ) {
			size = ((List)iterationObj).size();
		} else if (iterationObj.getClass().isArray()) {
			size = ((Object[])iterationObj).length;
		} else if (iterationObj instanceof Element) {
			List elms = XML.getAllChildElements((Element)iterationObj);
			isElement = true;
			// An empty child list is rejected here, since it would give a size of 0 and no child
			// instances would be created.
			if  (elms == null || elms.size() <= 0) {
				throw new WFServiceException("The iteration elements size must greate than 0 . ");
			}
			
			size = elms.size();
			iterObj = elms;
		} else {
			throw new WFServiceException("The ieration must be Array or List or Element. ");
		}
		
		// Catches an empty List or array; the empty element case has already thrown above.
		if (size <= 0) {
			throw new WFServiceException("The iteration elements size must greate than 0 . ");
		}
		
		String subInstIDs = "";
		
		// The transaction-segment flag is saved and switched off while children are created and
		// started, then restored after the last start event.
		WFEventContext context = LocalEventCtxManager.getCurrentEventContext();
		boolean flag = context.isUseTxSegment();
		context.setUseTxSegment(false);
		
		List<WFEvent> elist = new ArrayList<WFEvent>();
		for(int i = 0 ; i < size ; i++) {

			long subProcID = EngineService.getProcessInstManager()
					.createProcessInstance(
							EngineService.getConnectManager()
									.getInternalSessionHandle(null), subFlowDefName,
							null, null);
			
			// -1 tells subProcessEndedInner that this activity owns several children, whose IDs
			// are stored on the parent.
			wfActInst.setSubProcessID(-1L);
			// For children 101 and 102 this builds "101,102,", which is trimmed to "101,102" after
			// the loop.
			subInstIDs += subProcID + ",";
			logger.log(10000, "###subprocess created");
			WFProcessInstInternal wfSubProcInst = ServiceFactory.getInstancePool()
					.findProcessInstanceByID(subProcID);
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

			wfSubProcInst.setParentActID(wfActInst.getActivityInstID());
			wfSubProcInst.setParentProcID(wfActInst.getProcessInstID());
			wfSubProcInst.setCreator(wfParentProcInst.getCreator());
			
			Map<String , Object> inputParameterMap = new HashMap<String, Object>();
			
			Map<String ,String> _iteration_parameter_map = new HashMap<String, String>();
			
			for(int j = 0 ; j < parentInputParameters.size() ; j++) {
				WFParameter parentParameter  = parentInputParameters.get(j);
				String parentParamValue = parentParameter.getValue();
				
				WFParameter subParameter = subProcessInputParameters.get(j);
				String subParamName = subParameter.getName();
				
				// A parameter is bound per item when its mode is "parameter" and its value begins
				// with the iteration variable name; every other parameter gets the same whole
				// value in each child.
				String varName = subFlow.getIterationVariableName();
				if (parentParameter.getMode().equals("parameter") && parentParamValue.startsWith(varName)) {
					// The element handed over is the parent's own child element, so the index
					// attribute is written into the parent's data; the child receives a deep copy
					// made in addParasToSubProcess4Multi.
					if (isElement) {
						Element elem = (Element) iterObj.get(i);
						elem.setAttribute(_ITERATION_ELEMENT_INDEX, i + "");
						inputParameterMap.put(subParamName, elem);					
					} else {
						//这里需要设置key,进行回填使用
						String realIterPathName = iterationPath + "[" + (i + 1)
								+ "]" + parentParamValue.substring(varName.length());
						Object value = parentContext.get(realIterPathName);
						inputParameterMap.put(subParamName, value);
						_iteration_parameter_map.put(subParamName, realIterPathName);
					}
				} else {
					Object valueObj =parentContext.get(parentParamValue);
					inputParameterMap.put(subParamName, valueObj);
				}
				
			}
			
			// Inputs go in before the start event is created, as in the single case.
			addParasToSubProcess4Multi(subProcessDef , wfSubProcInst, inputParameterMap, _iteration_parameter_map);
			
			logger.log(10000,
					"### now to create createStartProcessEvent");
			WFEvent newE = WFEventFactory.createStartProcessEvent(wfSubProcInst
					.getProcessDefID(), subProcID, privateInfo, -1L, wfSubProcInst);
			// Start events are only collected here, so all children exist and their ID list is
			// stored on the parent before any child runs; subProcessEndedInner reads that list.
			elist.add(newE);
			
		}
		
		
		if (subInstIDs.endsWith(",")) {
			subInstIDs = subInstIDs.substring(0,subInstIDs.length()-1);
		}
		//将子流程实例ID保存到父流程中
		WFProcessInstAttrEntity instAttr = wfParentProcInst.getProcessInstContext().getProcessInstAttrEntity();
		// Stored as entity type 2 under the activity instance ID and name "subProcessInstanceIDs";
		// subProcessEndedInner reads it back with the same key.
		instAttr.setEntityValue(2,wfActInst.getActivityInstID()+"","subProcessInstanceIDs",subInstIDs);
		
		for(WFEvent event  :elist) {
			ServiceFactory.getEventRunner().process(event);
		}
		context.setUseTxSegment(flag);
		
	}
	
	private static String getRealSubflowDefName(String subFlowDefName,
			long procInstID) {
		if (!StringUtil.isNullOrBlank(subFlowDefName) && subFlowDefName.startsWith("@")) {
			WFProcessInstInternal procInst = ServiceFactory.getInstancePool()
					.findProcessInstanceByID(procInstID);
			Object obj = procInst.getProcessInstContext()
					.getRelativeDataContextEntity().get(
							subFlowDefName.substring(1));
			return String.valueOf(obj);
		} else {
			return subFlowDefName;
		}
	}

	/**
	 * Called when a child ends. The parent instance is locked under reason "subprocended" and its
	 * pool version synced before the fill-back runs. An interrupted lock wait is rethrown as
	 * WFRuntimeException.
	 */
	public static void subProcessEnded(
			WFProcessInstInternal subProcessInstInternal,
			WFPrivateInfo privateInfo) throws WFException {

		long parProcid = subProcessInstInternal.getParentProcID();
		try {
			ServiceFactory.getLockService()
					.lockProcInstance(parProcid, "subprocended");
			InstPoolSync.INSTANCE.syncAndUpdateVersion(parProcid);
			subProcessEndedInner(subProcessInstInternal, privateInfo);
		} catch (InterruptedException e) {
			throw new WFRuntimeException(e);
		}
	}

	/**
	 * If the parent instance or its activity instance is no longer found, the method logs and
	 * returns without copying data or finishing anything.
	 */
	private static void subProcessEndedInner(
			WFProcessInstInternal subProcessInstInternal,
			WFPrivateInfo privateInfo) throws WFException {

		long parentProcID = subProcessInstInternal.getParentProcID();
		WFProcessInstInternal parentProcessInstInternal = ServiceFactory
				.getInstancePool().findProcessInstanceByID(parentProcID);
		WFActivityInstInternal parentActiveInstInternal = parentProcessInstInternal == null ? null
				: parentProcessInstInternal.getProcessInstContext().findActInstByID(
						subProcessInstInternal.getParentActID());
		if (parentProcessInstInternal == null
				|| parentActiveInstInternal == null) {
			logger.log(10000, "父流程已经被归历史或者删除");
			return;
		}

		WFProcess parentDef = ServiceFactory.getDefCatcheService()
				.getProcessDefine(parentProcessInstInternal.getProcessDefID());
		Activity parActDef = parentDef.findActivity(parentActiveInstInternal
				.getActivityDefID());
		WFProcess subDef = ServiceFactory.getDefCatcheService()
				.getProcessDefine(subProcessInstInternal.getProcessDefID());

		if (parentProcessInstInternal == null) {
			WFEventException e = new WFEventException(
					21040000,
					new Object[] { parentProcID });
			logger.log(40000, "", e);
		}
		if (parentActiveInstInternal == null) {
			WFEventException e = new WFEventException(
					21040002,
					new Object[] { subProcessInstInternal.getParentActID() });
			logger.log(40000, "", e);
			throw e;
		}
		// "synchronous" copies data back and may finish the parent activity, "asynchronous" only
		// copies data back, and any other value throws.
		String syncType = parActDef.getSubFlowInfo().getSyncType();
		logger.log(10000, "###syncType=" + syncType);
		if (syncType.equals("synchronous")) {
			setOutParametersToParentProcess(subProcessInstInternal,
					parentProcessInstInternal, subDef, parActDef);
			
			// In the multi case, each ending child has already written its data back above; the
			// finish is skipped while any listed child is not in state 7, 8 or 9, so the activity
			// finishes only when the last child ends.
			if (parentActiveInstInternal.getSubProcessID() == -1) {
				//多重实例的情况
				WFProcessInstAttrEntity instAttr = parentProcessInstInternal.getProcessInstContext().getProcessInstAttrEntity();
				String ids = instAttr.getEntityValue(2,parentActiveInstInternal.getActivityInstID() +"","subProcessInstanceIDs");
				String[] idArry = Util.getMutliSubProcessInstIDs(ids);
				for(int i = 0 ; i <idArry.length ; i++) {
					String procInstID = idArry[i];
					WFProcessInstInternal procInst = ServiceFactory.getInstancePool()
					.findProcessInstanceByID(procInstID);
					if (procInst.getCurrentState() != 7 && procInst.getCurrentState() != 8 && procInst.getCurrentState() != 9)  {
						return ;
					}
				}
			}
			
			WFEvent newE = WFEventFactory.createFinishActivityEvent(
					parentActiveInstInternal.getProcessInstID(),
					parentActiveInstInternal.getActivityInstID(), privateInfo,
					-1L, false, parentProcessInstInternal);
			// The finish event is queued on the current event context instead of being processed
			// here.
			LocalEventCtxManager.getCurrentEventContext().addEvent(newE);
		} else if (syncType.equals("asynchronous")) {
			setOutParametersToParentProcess(subProcessInstInternal,
					parentProcessInstInternal, subDef, parActDef);
		} else {
			throw new WFEventException("Error sync type:" + syncType);
		}
	}

	/**
	 * Fill-back order is inputs marked for fill-back first, then outputs, so an output mapped to
	 * the same parent path as an input overwrites it.
	 */
	private static void setOutParametersToParentProcess(
			WFProcessInstInternal subProcessInstInternal,
			WFProcessInstInternal parentProcessInstInternal,
			WFProcess subProcessDefine, Activity parentActiveDefine) {

		ProcessParameter subProcessParameter = subProcessDefine
				.getProcessParameter();
		ProcessParameter parentActParameter = parentActiveDefine
				.getSubFlowInfo().getProcessParameter();

		IWFDataContext subContext = subProcessInstInternal
				.getProcessInstContext().getRelativeDataContextEntity();
		IWFDataContext parentContext = parentProcessInstInternal
				.getProcessInstContext().getRelativeDataContextEntity();

		setINOUTParameterValueToParentProcess(subContext, parentContext,
				subProcessDefine, parentActiveDefine);

		List<WFParameter> subProcessOutputs = subProcessParameter
				.getOutputParameters();
		List<WFParameter> parActOutputs = parentActParameter
				.getOutputParameters();

		setOUTParameterValueToParentProcess(subContext, parentContext,
				subProcessOutputs, parActOutputs);
	}

	/**
	 * Output lists are paired by position: child output i is read by name, validated against the
	 * type of parent output i, and deep-copied to the path in that entry's value.
	 */
	private static void setOUTParameterValueToParentProcess(
			IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext,
			List<WFParameter> subProcessOutputsDefine,
			List<WFParameter> parActOutputsDefine) {

		if (subProcessOutputsDefine == null && parActOutputsDefine == null) {
			return;
		}
		for (int i = 0; i < subProcessOutputsDefine.size(); i++) {
			WFParameter subOutPutParameter = subProcessOutputsDefine.get(i);
			WFParameter parentOutputParameter = parActOutputsDefine.get(i);
			validateAndSetRelativeData(subRelativeDataContext,
					parentRelativeDataContext, subOutPutParameter,
					parentOutputParameter);
		}
	}

	/**
	 * Writes back only the input parameters marked fill-back. In a multi sub-flow an iteration
	 * parameter goes to fillback4Array when the parent collection is a List or array, or to
	 * fillback4Element when it is an XML element. If it is neither, the parent data is taken to
	 * have changed and the method throws. Other parameters use validateAndSetRelativeData.
	 */
	private static void setINOUTParameterValueToParentProcess(
			IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext,
			WFProcess subProcessDefine, Activity parentActiveDefine) {

		ProcessParameter subProcessParameter = subProcessDefine
				.getProcessParameter();
		ProcessParameter parentActParameter = parentActiveDefine
				.getSubFlowInfo().getProcessParameter();

		List<WFParameter> subProcessInputsDefine = subProcessParameter
				.getInputParameters();
		List<WFParameter> parActInputsDefine = parentActParameter
				.getInputParameters();
		
		boolean isMutliSubflow = parentActiveDefine.getSubFlowInfo().isMutliSubflow();
		boolean isElement = false;
		boolean isArray = false;
		String parnetIterPath = parentActiveDefine.getSubFlowInfo().getIterationPath();
		if (isMutliSubflow) {
			Object iterObj = parentRelativeDataContext.get(parnetIterPath);
			if (iterObj.getClass().isArray() || iterObj instanceof List) {
				isArray = true;
			} else if (iterObj instanceof Element) {
				isElement = true;
			}
		}
		String iterVarName = parentActiveDefine.getSubFlowInfo().getIterationVariableName();

		if (subProcessInputsDefine != null && parActInputsDefine != null) {
			for (int i = 0; i < subProcessInputsDefine.size(); i++) {
				
				WFParameter parentParameter = parActInputsDefine.get(i);
				
				
				//判断是否为迭代参数，如果是，回填要做特殊处理
				boolean isIterationParam = false;
				String value = parentParameter.getValue();
				// With variable "item", the values "item", "item[2]" and "item/amount" count as
				// iteration parameters, while "items" does not.
				if (value.startsWith(iterVarName + "[") || value.startsWith(iterVarName +"/") || value.equals(iterVarName) ) {
					isIterationParam = true;
				} 
				if (parentParameter.isFillBack()) {
					WFParameter subParameter = subProcessInputsDefine.get(i);
					if (isMutliSubflow) {
						if (isIterationParam && isArray) {
							fillback4Array(subRelativeDataContext,
									parentRelativeDataContext, subParameter, parentParameter);
						} else if (isIterationParam && isElement) {
							fillback4Element(subRelativeDataContext,
									parentRelativeDataContext, subParameter,
									parentParameter, parnetIterPath);
						} else if (isIterationParam) {
							//变量迭代集合数据发生变化
							throw new WFRuntimeException(" 回填时相关数据类型错误，父流程相关数据定义可能已被修改，相关数据名：" + parnetIterPath);
						} else {
							//其他变量
							validateAndSetRelativeData(subRelativeDataContext, parentRelativeDataContext, subParameter, parentParameter);
						}
					} else {
						validateAndSetRelativeData(subRelativeDataContext,
								parentRelativeDataContext, subParameter,
								parentParameter);
					}
				}
			}
		}

	}
	
	private static void fillback4Element(
			IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext, WFParameter subParameter,
			WFParameter parentParameter, String parnetIterPath) {
		//获取元素
				Element elem = (Element)subRelativeDataContext.get(subParameter.getName());
				Element parentList = (Element)parentRelativeDataContext.get(parnetIterPath);
				Document dom = parentList.getOwnerDocument();
				
				Element newElem = (Element) XML.importOrCloneNode(dom,elem);
				String attributeName = _ITERATION_ELEMENT_INDEX;
				
				String index = newElem.getAttribute(attributeName);
				String xpath = newElem.getTagName() + "[@" + attributeName + "=\"" + index +"\"]";
				try
				{
					XML.removeNode(parentList, xpath);
				    
				    parentList.appendChild(newElem);
				    
				} catch (XMLException e) {
					// XML failures are logged with the XPath and element text, then rethrown as a
					// runtime error.
					logger.log(40000, "XPATH : [" + xpath + "],appendElem : [" +XML .node2String(newElem) + "]" , e);
					throw new WFRuntimeException("回填相关数据时,XML操作错误", e);
				}
				
				// The changed element is set back so the parent data context records the update.
				parentRelativeDataContext.set(parnetIterPath, parentList);
	}

	/**
	 * Writes a deep copy of the child's value to the exact parent path recorded when the child was
	 * created, e.g. "orders[1]/amount". The type comes from the child parameter and no validate
	 * call is made.
	 */
	private static void fillback4Array(IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext, WFParameter subParameter,
			WFParameter parentParameter) {

		Object relativeDataObj = subRelativeDataContext.get(subParameter.getName());
		
		// Map stored by addParasToSubProcess4Multi under this key; it is keyed by child parameter
		// name.
		Map<String, String> map = (Map<String, String>)subRelativeDataContext.get(_ITERATION_PARAM_MAP);
		String parentParamName = map.get(subParameter.getName());
		
		IWFVariableType varType = null;
		varType = subParameter.getWfvariabletype();
		if (varType == null) {
			throw new IllegalArgumentException("未知的变量类型！");
		}

		Object relativedataObjectClone = varType.deepCopy(relativeDataObj);

		parentRelativeDataContext.set(parentParamName, relativedataObjectClone);
	}

	/**
	 * Reads the child's value by the child parameter name, checks it against the parent
	 * parameter's type, and writes a deep copy to the parent path given by the parent parameter's
	 * value. An unknown type or a failed check throws IllegalArgumentException.
	 */
	private static void validateAndSetRelativeData(
			IWFDataContext subRelativeDataContext,
			IWFDataContext parentRelativeDataContext,
			WFParameter subInputParameter, WFParameter parentInputParameter) {

		Object relativeDataObj = subRelativeDataContext
				.get(subInputParameter.getName());

		IWFVariableType varType = null;
		varType = parentInputParameter.getWfvariabletype();
		if (varType == null) {
			throw new IllegalArgumentException("未知的变量类型！");
		}
		if (!varType.validate(relativeDataObj)) {
			throw new IllegalArgumentException(
					"子流程中的输出参数对象类型和子流程活动定义上的输出参数类型不匹配");
		}

		Object relativedataObjectClone = varType.deepCopy(relativeDataObj);

		parentRelativeDataContext.set(parentInputParameter.getValue(),
				relativedataObjectClone);
	}

	/**
	 * Copies inputs for a single child: returns at once when the sub-flow has no inputs. Otherwise
	 * value i is read from the parent by path, checked against parameter i's type, deep-copied,
	 * and stored under the name of child input i.
	 */
	private static void addParasToSubProcess(long subProcID, SubFlow subFlow,
			WFProcessInstInternal parentProcessInstanceInternal,
			WFProcessInstInternal subProcessInstanceInternal) {

		ProcessParameter parActProcessParameter = subFlow.getProcessParameter();
		if (parActProcessParameter == null
				|| parActProcessParameter.getInputParameters().size() == 0) {
			return;
		}

		List<WFParameter> parActInputParameters = parActProcessParameter
				.getInputParameters();
		WFProcess subProcessDef = null;
		try {
			subProcessDef = ServiceFactory.getDefCatcheService()
					.getProcessDefine(
							subProcessInstanceInternal.getProcessDefID());
		} catch (WFServiceException e1) {
			throw new WFRuntimeException("定义名称为"
					+ subProcessInstanceInternal.getProcessDefID() + "没有被找到");
		}

		ProcessParameter subProcessParameter = subProcessDef
				.getProcessParameter();

		List<WFParameter> subProcessInputParameters = subProcessParameter
				.getInputParameters();

		// Pairing is positional, so the two input lists must have the same length.
		if (subProcessInputParameters.size() != parActInputParameters.size()) {
			throw new IllegalArgumentException("参数个数不一致");
		}

		IWFDataContext parentContext = parentProcessInstanceInternal
				.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(parentProcessInstanceInternal);
		IWFDataContext subContext = subProcessInstanceInternal
				.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(subProcessInstanceInternal);

		for (int i = 0; i < parActInputParameters.size(); i++) {
			WFParameter parameter = parActInputParameters.get(i);
			IWFVariableType varType = null;
			varType = parameter.getWfvariabletype();
			if (varType == null) {
				throw new IllegalArgumentException("未知的变量类型");
			}

			Object valueObj = parentContext.get(parameter.getValue());

			// Parameters in the "sdo" catalog skip the type check; every other catalog must pass
			// validate.
			if (parameter.getCatalog().equals("sdo")) {
				valueObj = (DataObject) valueObj;
			} else {
				if (!varType.validate(valueObj)) {
					throw new IllegalArgumentException("数据类型不一致！");
				}
			}
			// A null value is not copied, so the child variable is set to null.
			if (valueObj != null) {
				valueObj = varType.deepCopy(valueObj);
			}
			parameter = subProcessInputParameters.get(i);
			subContext.set(parameter.getName(), valueObj);
		}
	}
	
	/**
	 * Applies the same per-parameter checks as addParasToSubProcess to values already resolved and
	 * keyed by child parameter name. A missing key gives null, which must still pass validate
	 * outside the "sdo" catalog. Returns early on an empty map, and in that case the iteration
	 * path map is not stored.
	 */
	private static void addParasToSubProcess4Multi(WFProcess subProcessDef ,
			WFProcessInstInternal subProcessInstanceInternal , Map<String, Object> inputParameterMap, Map<String, String> _iteration_parameter_map) {
		
		if (inputParameterMap == null || inputParameterMap.size() == 0) {
			return;
		}

		ProcessParameter subProcessParameter = subProcessDef
				.getProcessParameter();

		List<WFParameter> subProcessInputParameters = subProcessParameter
				.getInputParameters();

		IWFDataContext subContext = subProcessInstanceInternal
				.getProcessInstContext().getRelativeDataContextEntity()
				.getWFDataContext(subProcessInstanceInternal);

		for (int i = 0; i < subProcessInputParameters.size(); i++) {
			WFParameter parameter = subProcessInputParameters.get(i);
			IWFVariableType varType = null;
			varType = parameter.getWfvariabletype();
			if (varType == null) {
				throw new IllegalArgumentException("未知的变量类型！");
			}

			String key = parameter.getName();
			Object valueObj = inputParameterMap.get(key);

			if (parameter.getCatalog().equals("sdo")) {
				valueObj = (DataObject) valueObj;
			} else {
				if (!varType.validate(valueObj)) {
					throw new IllegalArgumentException("数据类型不一致！");
				}
			}
			if (valueObj != null) {
				valueObj = varType.deepCopy(valueObj);
			}
			subContext.set(key, valueObj);
		}
		// Saved in the child's own data so fillback4Array can find the parent item paths when this
		// child ends.
		subContext.set(_ITERATION_PARAM_MAP, _iteration_parameter_map);
		
	}
	
	
}
