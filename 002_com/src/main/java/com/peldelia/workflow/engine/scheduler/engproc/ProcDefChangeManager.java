/*
 * Checks whether a running process instance may be moved to another process definition and, when
 * it may, repoints the instance to that definition. upGradeProcInstDefinition does its own inline
 * activity comparison and writes through doUpdateProcInstTemplate, returning null on success or a
 * reason string. upGradeProcessInstance and changeProcessDefine both go through doVerify and
 * core4Verify, which return "1" to allow the move or a message to refuse it; on "1" they set the
 * new definition id, call TransCtrlUpdateUtil.syncTransCtrlData and move the EngineUtil
 * active-instance marker from the old definition to the new one. Verification rejects the move
 * when an activity of the old definition that has no matching id in the new definition still has
 * an instance whose type is not finish, route or start and whose state is not 7, 8 or 9.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.common.engproc.EngineUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcDefChangeManager {
	private static WFTraceLogger logger =WFTraceLogger.getWFTraceLogger(ProcDefChangeManager.class);

	/**
	 * 流程定义升级:提供给外界的方法
	 *
	 * @param procInstID
	 * @param newDefID
	 * @return  String 返回string为null时才升级成功
	 * @throws WFServiceException
	 */
	public static String upGradeProcInstDefinition(long procInstID, long newDefID)
			throws WFServiceException {

		// Flag is overwritten by every activity instance examined, so after the loops it reflects
		// the last comparison made, and doUpdateProcInstTemplate writes only when it is 1.
		int Flag = 0;
		String ret=null;
		WFProcessInstInternal pi = new WFProcessInstInternal();
		pi = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(procInstID);
		long defId = pi.getProcessDefID();
		WFProcess pd_old = new WFProcess();
		WFProcess pd_new = new WFProcess();
		pd_old = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(defId);
		pd_new = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(newDefID);
		int length_old= 0;
		int length_new= 0;
		// The arrays are sized from the activity list lengths, so the following iterators fill
		// them exactly and length_old and length_new end equal to those sizes.
		String[] old_tmpl_activityid=new String[pd_old.getActivitys().size()];
		String[] new_tmpl_activityid=new String[pd_new.getActivitys().size()];
		List actList_old = pd_old.getActivitys();
		Iterator actIte_old = actList_old.iterator();
		List actList_new = pd_new.getActivitys();
		Iterator actIte_new = actList_new.iterator();

		while (actIte_old.hasNext()) {
			Activity actIns_old = (Activity) actIte_old.next();
			old_tmpl_activityid[length_old++] = actIns_old.getId();

		}

		while (actIte_new.hasNext()) {
			Activity actIns_new = (Activity) actIte_new.next();
			new_tmpl_activityid[length_new++] = actIns_new.getId();
		}

		// Each old id can be appended once per new id it fails to match, so old count times new
		// count is the largest size needed; for old [A, B] and new [A, C], A is added once
		// (against C) and B twice, giving l of 3.
		String[] oa=new String[old_tmpl_activityid.length * length_new];
		int l=0;

		for ( int i = 0 ; i < old_tmpl_activityid.length ; i++)
		{
			for ( int j = 0 ; j < length_new ; j++ )
			{
				// indexOf is a substring test, so an old id counts as matching any new id
				// contained within it, for example "A1" against "A".
				if ( old_tmpl_activityid[i].indexOf(new_tmpl_activityid[j]) < 0 )
				{
					oa [l++]= old_tmpl_activityid[i];
				}
			}

		}

		PageCond pc = new PageCond();
		WFActivityInstInternal[] ai= null;
		DataAccessService das = null;
		das = WFServiceFactory.getService(DataAccessService.class);
		// Loads every activity instance of the process instance, using a default PageCond.
		ai = das.getActivityInstsByProcInstID(procInstID, pc);

		// Each matching activity instance only sets Flag; the new definition id is written once
		// after the loop, and only when no instance set a refusal message.
		for (int i = 0; i < l; i++) {
			for (int j = 0; j < ai.length; j++) {
				// An instance whose activity id differs from oa[i], or whose type or state allows
				// the move, sets Flag to 1; only an instance failing all three tests sets ret, and
				// ret is never reset to null afterwards.
				if (!oa[i].equals(ai[j].getActivityDefID())) {
					Flag = 1;
				} else if ("finish".equals(ai[j].getActivityType())
						|| "route".equals(ai[j].getActivityType())
						|| "start".equals(ai[j].getActivityType())) {
					Flag = 1;
				} else if (ai[j].getCurrentState() == 9
						|| ai[j].getCurrentState() == 7
						|| ai[j].getCurrentState() == 8) {
					Flag = 1;
				} else {
					Flag=0;
					ret = new String("because " +
								ai[j].getActivityInstName() +
								                " is " +
								ai[j].getActivityType() +                " and " +
								ai[j].getCurrentState());
					}
			}
		}

		if (ret == null) {
			doUpdateProcInstTemplate(procInstID,newDefID,Flag);
		}
		return ret;
	}

	/**
	 * 流程定义升级
	 *
	 * @param procInstID - 要升级的流程实例ID
	 * @return 是否升级成功
	 * @throws DataAccessException
	 * @throws WFEventException
	 * @throws WFServiceException
	 */
	public static boolean upGradeProcessInstance(long procInstID)
			throws DataAccessException, WFEventException,
			WFServiceException {
		// The instance comes from the instance pool, so a null result means the pool has no such
		// instance, reported with error code 21040000.
		DataAccessService das = WFServiceFactory
				.getService(DataAccessService.class);
		WFProcessInstInternal bean = WFServiceFactory
				.getService(IWFInstancePool.class).findProcessInstanceByID(
						procInstID);
		if (bean == null) {
			throw new WFServiceException(
					21040000, new Object[]{Long.valueOf(procInstID)} );
		}
		long defID = bean.getProcessDefID();
		String defName = das.findProcessDefineByID(defID).getProcessDefName();
		// The upgrade target is the definition that findLastProcessDefineByName returns for the
		// current definition's name; no definition found is logged and thrown.
		WFProcessDefineInternal bean2 = das
				.findLastProcessDefineByName(defName);
		if (bean2 == null) {
			logger.log(10000,
				"Not find " + defName + " process definition of currentFlag=1");
			throw new WFServiceException("Not find " + defName + " process definition of currentFlag=1");
		}
		long newDefID = bean2.getProcessDefID();
		// The single-argument doVerify picks its own target definition by ProcessChName and
		// currentFlag "1", so the check runs against that definition rather than against newDefID.
		String doVerify = doVerify(procInstID);
		if (doVerify.equals("1")) {
			//能升级就处理TransitionControl
			bean.setProcessDefID(newDefID);
			TransCtrlUpdateUtil.syncTransCtrlData(bean, das);
			// Clears the active-instance marker on the old definition and sets it on the new one,
			// in that order.
			EngineUtil.setDefHasActiviteInstFalse(defID);
			EngineUtil.setDefHasActiviteInstTrue(newDefID);
			logger.log("Process Instance ID" + String.valueOf(procInstID)
						+ "upgrade success");
			return true;

		} else {
			String ret = doVerify;
			logger.log(ret);
			throw new WFServiceException(ret);
		}

	}

	/**
	 * 替换流程实例的模版
	 *
	 * @param procInstID - 流程实例id
	 * @param procDefID - 流程定义id
	 * @return 是否成功
	 * @throws DataAccessException
	 * @throws WFServiceException
	 */
	public static boolean changeProcessDefine(long procInstID,
			long procDefID) throws WFServiceException {
			// ret is "1" when the move is allowed, otherwise it is the refusal message, which is
			// logged and thrown as a WFEngineException.
			String ret = doVerify(procInstID, procDefID);
			if ( ret.equals("1")) {
				//能替换就处理TransitionControl
				DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
				// Verification reads the instance through DataAccessService, but the update is
				// applied to the pooled bean, which may be missing even after a passing check.
				WFProcessInstInternal bean = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(procInstID);

				if (bean != null) {
					long oldDefID = bean.getProcessDefID();
					bean.setProcessDefID(procDefID);
					// The new definition id is persisted before syncTransCtrlData reads the bean.
					das.updateObject(bean);
					TransCtrlUpdateUtil.syncTransCtrlData(bean, das);

					EngineUtil.setDefHasActiviteInstFalse(oldDefID);
					EngineUtil.setDefHasActiviteInstTrue(procDefID);
					logger.log("Process Instance[ID=" + String.valueOf(procInstID)
							+ "] change process define to " + procDefID + " success!");
					return true;
				}
				throw new WFEngineException("can't find process instance , ID : " + procInstID );
			} else {
				logger.log(ret);
				throw new WFEngineException(ret);
			}
	}


	/**
	 * Builds an entity with only the instance id and definition id set and passes it to
	 * updateObject; with any iFlag other than 1 nothing is written.
	 */
	private static void doUpdateProcInstTemplate ( long ID , long pDefId, int iFlag ) throws DataAccessException
	{
		if ( iFlag == 1 )
		{
			WFProcessInstInternal pi = new WFProcessInstInternal ();
			pi.setProcessInstID(ID);
			pi.setProcessDefID(pDefId);
			DataAccessService das = null;
			das = WFServiceFactory.getService(DataAccessService.class);
			das.updateObject(pi);
		}
	}

	/**
	 * 通过流程实例ID获取自己的流程定义ID，暂时是通过查流程实例表 ，这个方法再某些地方重复调用
	 * 跟数据库打交道，可能对性能有影响，还没做批量处理
	 *
	 * @param procInstID
	 * @return string defID
	 */

	private static String getDefIDByProcInstID ( long procInstID ) throws DataAccessException
	{

		// Returns the definition id as a string, or "error" when the instance is missing or its
		// state is 7, 8 or 9; callers test for the literal "error".
		WFProcessInstInternal pi = new WFProcessInstInternal ();
		pi = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(procInstID);
		if ( pi != null )
		{
			if ( pi.getCurrentState() != 9 && pi.getCurrentState() != 7 && pi.getCurrentState() != 8 )
				return String.valueOf(pi.getProcessDefID());
			else
				return "error";
		}
		return "error";
	}

	/**
	 *
	 * 获取流程定义的所有的活动节点，存在ArrayList中
	 * @param    DefId
	 *
	 */
	private static ArrayList getActivitiesArrayList ( long DefId ) throws WFServiceException
	{
		WFProcess bean = new WFProcess ();
		bean = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(DefId);
		ArrayList actives = new ArrayList();

		List actList = bean.getActivitys();
		Iterator actIt = actList.iterator();
		while ( actIt.hasNext() )
		{
			actives.add (((Activity)actIt.next()).getId());
		}
		return actives;
	}

	/**
	 * Collects the old definition's activity ids that have no exact equal in the new definition,
	 * then looks for a blocking activity instance on any of them.
	 */
	private static String core4Verify ( long procInstID , long oldDefId , long newDefId ) throws WFServiceException
	{
		String ret = "1";
		ArrayList old_tmpl_activityid = getActivitiesArrayList(oldDefId);
		ArrayList new_tmpl_activityid = getActivitiesArrayList(newDefId);
		int length_old = old_tmpl_activityid.size();
		int length_new = new_tmpl_activityid.size();

		// oa needs at most one slot per old activity, because each unmatched id is added once; l
		// counts how many were added.
		String[] oa = new String[length_old];
		int l = 0;

		for ( int i = 0 ; i < length_old ; i++)
		{
			// 活动,要判断新模板中是否存在的标志位
			boolean has = false;
			String s1 = (String)old_tmpl_activityid.get(i);
			for ( int j = 0 ; j < length_new ; j++ )
			{
				String temp  = (String)new_tmpl_activityid.get(j);
				if(s1.equals(temp)) {
					has = true;
					break;
				}
			}
			if(!has) {
				oa [l]= (String)old_tmpl_activityid.get(i);
				l++;
			}
		}

		PageCond pc = new PageCond();
		WFActivityInstInternal[] ai= null;
		ai = WFServiceFactory.getService(DataAccessService.class).getActivityInstsByProcInstID(procInstID,pc);

		// When every old activity id also exists in the new definition, the move is allowed
		// without looking at the activity instances.
		if ( l == 0 )
		{
			ret = "1";
		}
		else
		{
			for (int i = 0; i < l; i++) {
				for (int j = 0; j < ai.length; j++) {
					if ( oa[i].equals(ai[j].getActivityDefID()) )
					{
						if (!"finish".equals(ai[j].getActivityType())
							 && !"route".equals(ai[j].getActivityType())
							 && !"start".equals(ai[j].getActivityType())
							 && ai[j].getCurrentState() != 9
							 && ai[j].getCurrentState() != 7
							 && ai[j].getCurrentState() != 8)
						{
							ret = "In the process of upgrade or replace the process definition, delete the activiy [activityInstID="
								+ ai[j].getActivityInstID()
								+"],  this activity type is ["
								+ ai[j].getActivityType()
								+ "], current state is ["
								+ ai[j].getCurrentState()
								+ "].";
							// break leaves only the inner loop; the outer loop carries on with the
							// next unmatched id, so a later blocking instance can replace the
							// message.
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 流程升级的时候验证 newDefId 根据procInstID 的流程的oldDefId && procInstID 是否
	 * 不包含在newDefId下面的活动 if(不包括) if (包括的活动的type有finish route start ||
	 * 包括的活动的currentState有：completed suspension running ) then upGrade;
	 * else cannot upGrade; else upGrade;
	 *
	 * 流程替换的时候验证 procDefId 根据procInstID 的流程的当前Def && procInstID 是否
	 * 不包含在procDefID下面的活动 if(不包括) if (包括的活动的type有finish route start ||
	 * 包括的活动的currentState有：completed suspension running ) then change; else cannot
	 * change; else change;
	 *
	 * @param  procInstID
	 * @return String 如果返回1就能替换 || 升级 如果 返回其他的都不行替换 || 升级
	 * @throws DataAccessException
	 * @throws WFServiceException
	 */
	//新流程定义ID 是根据ProcessName来算出来的，一般应该是这个版本定义最新的那个state=1的那个定义
	private static String doVerify ( long procInstID ) throws WFServiceException
	{
		DataAccessService das = null;
		das = WFServiceFactory.getService(DataAccessService.class);
		// getDefIDByProcInstID is queried again below; Integer.parseInt throws
		// NumberFormatException for a definition id outside the int range.
		String ret = getDefIDByProcInstID(procInstID);
		if (ret.equals("error"))
		{
			return "process Instance [" + procInstID + "}is not exist or has been finished" ;

		}
		int defId = Integer.parseInt(getDefIDByProcInstID(procInstID));
		//先根据defID 取得processName
		WFProcessDefineInternal bean1 = new WFProcessDefineInternal();
		bean1 = das.findProcessDefineByID(defId);
		long newDefID= 0;
		PageCond pC = new PageCond ();
		// The probe entity carries only ProcessChName and currentFlag "1", and findBeanList is
		// expected to match on those fields; the first row found is the target.
		WFProcessDefineInternal bean = new WFProcessDefineInternal ();
		bean.setProcessChName(bean1.getProcessChName());
		bean.setCurrentFlag("1");
		if ( das.findBeanList(bean, pC).size() != 0 )
		{
			// findBeanList is called a second time to read the first row; when the first call
			// finds nothing, newDefID stays 0 and 0 is passed to core4Verify.
			newDefID = ((WFProcessDefineInternal)(das.findBeanList(bean, pC).get(0))).getProcessDefID();
		}
		return core4Verify (procInstID ,defId, newDefID );
	}

	private static String doVerify ( long procInstID , long procDefID ) throws WFServiceException
	{
		String ret = getDefIDByProcInstID(procInstID);
		if (ret.equals("error"))
		{
			return "process Instance [" + procInstID + "}is not exist or has been finished" ;

		}
		// The caller-supplied procDefID is the target, and the instance's current definition is
		// the source.
		return core4Verify(procInstID, Integer.parseInt(ret), procDefID );
	}
}
