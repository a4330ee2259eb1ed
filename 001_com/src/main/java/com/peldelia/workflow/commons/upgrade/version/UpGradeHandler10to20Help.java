/*
 * Carries out the data steps of the 1.0-to-2.0 upgrade through a PersistenceManager: copying
 * process, activity and definition names onto work items, setting process definitions to a default
 * state, and adding an attribute row for each process instance. Work items and process instances
 * are handled by keyset paging. Each batch fetches up to N rows whose ID is above the previous
 * batch's highest ID, in ascending order, and upgrades them one by one. The caller then commits
 * the connection and updates the report item's percentage. Running rows are processed before
 * history rows, and progress is measured against the combined count of both.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.persistence.criteria.GreaterThanCriteria;
import com.peldelia.workflow.service.persistence.criteria.RetrieveCriteria;
import com.peldelia.workflow.persistence.exception.PlException;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class UpGradeHandler10to20Help {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(UpGradeHandler10to20Help.class);
	/**
	 * Migrates every running and then every history process instance in ID order, committing after
	 * each batch; the percentage is processed count over combined total, e.g. 1500 done of 6000
	 * gives 25.
	 */
	static void upgradeProcessInstances(PersistenceManager pmanager,UpGradeReportItem item,Connection conn) throws PlException, SQLException{
		int procTotalNumber = getTotalProcessInstances( pmanager );// 得到所有实例数
		int currNumber = 0;		
		int fillNumber ; // 本次处理的数量
		// Starting below zero lets the first batch begin with the smallest non-negative ID.
		long greaterThanID = -1; // 按ID增序排序		
		UpGradeResult result ; // 得到最大ID值信息

		// 先处理运行中的实例
		while(true ){
			// Running instances are read 1000 at a time; the returned maxID becomes the lower
			// bound of the next query.
			result = upgradeProcInstances(pmanager, false, 1000, greaterThanID);			
			fillNumber = result.number;
			greaterThanID = result.maxID;
			
			// An empty batch ends the loop before the percentage is computed, so when no rows
			// exist the zero total is never divided by.
			if(fillNumber == 0){
				break;
			}
			currNumber+=fillNumber;
			item.setProgress(currNumber * 100 / procTotalNumber );
			conn.commit(); // 按块提交数据库
		}
		
		// 再处理历史实例
		greaterThanID = -1; // 按ID增序排序	
		while(true ){
			// History instances use batches of 200.
			result = upgradeProcInstances(pmanager, true, 200, greaterThanID);			
			fillNumber = result.number;
			greaterThanID = result.maxID;
			
			if(fillNumber == 0){
				break;
			}
			currNumber+=fillNumber;
			item.setProgress(currNumber * 100 / procTotalNumber );
			conn.commit(); // 按块提交数据库
		}
		return;
		
	}
	
	/**
	 * Counts running and history process instances with an unfiltered criteria; the sum is the
	 * 100% base for progress.
	 */
	private static int getTotalProcessInstances(PersistenceManager pmanager) throws PlException {
		RetrieveCriteria rc = pmanager.getRetrieveCriteria( WFProcessInstInternal.class );
		int cnt = pmanager.count( rc, new ArrayList() );
		cnt += pmanager.countForHistory( rc, new ArrayList() );
		return cnt;
	}

	/**
	 * upgrade  process instance
	 * @param pm
	 * @throws PlException
	 */
	private static UpGradeResult upgradeProcInstances(PersistenceManager pm,boolean isHistory,int number,long greaterThanID) throws PlException{
		// Fetches one batch of running or history instances whose processInstID exceeds
		// greaterThanID, at most number rows ordered by ID ascending, upgrades each one and
		// returns how many were handled and the last ID seen.
		RetrieveCriteria criteria = pm.getRetrieveCriteria( WFProcessInstInternal.class );
				
		ServiceFactory.getUniqueService();
		GreaterThanCriteria gtc = criteria.getGreaterThanCriteria("processInstID");
		
		Vector paras = new Vector();
		criteria.getWhereCondition().addAndCriteria(gtc);

		// The single parameter binds to the greater-than condition added just above.
		paras.add(new Long(greaterThanID));	
		// 从第 0 行开始，最多取 number 条
		criteria.setFirstResult(new Integer(0));
		criteria.setMaxResults(new Integer(number));

		ServiceFactory.getUniqueService();
		// Ascending order makes the last element the batch's highest ID, which the next call uses
		// as its lower bound.
		criteria.addOrderAttribute("processInstID", true);

		
		List instslist;
		
		if(!isHistory)
			instslist = pm.list( criteria, paras );	
		else
			instslist = pm.listForHistory( criteria, paras );
		
		Iterator it = instslist.iterator();
		int size = 0;
		// Stays 0 for an empty batch; callers stop on the zero count, so that value is never used
		// as a bound.
		long maxprocinstid = 0;
		while( it.hasNext() ){
			WFProcessInstInternal inst = (WFProcessInstInternal) it.next();
			upgradeProcInst( pm, inst ,isHistory) ;			
			size++;
			
			maxprocinstid = inst.getProcessInstID();
		}
		
		UpGradeResult result = new UpGradeResult();
		result.number = size;
		result.maxID = 	maxprocinstid;
		
		logger.log( 20000 , "Upgrade procinst:"+size );
		return result;
	}
	
	/**
	 * Outcome of one batch: number of rows processed and the highest ID in it.
	 */
	static class UpGradeResult{
		int number ;
		long maxID;
	}
	/**
	 * Gives a process instance its attribute row, holding an empty root/data document, in the same
	 * store (running or history) as the instance.
	 */
	private static void upgradeProcInst(PersistenceManager pm,
			WFProcessInstInternal pi,
			boolean isHistory) throws PlException{

		WFProcessInstAttr procAttr = new WFProcessInstAttr();
		procAttr.setProcessInstID( pi.getProcessInstID() );
		if (!isHistory){
			// An existing row is left untouched, so the step can be rerun after a partial upgrade
			// without writing duplicates.
			if ( pm.retrieveObject(procAttr)){
				// 新版本已经存在，则不需要更新，可能是重复执行
				return;
			}
			procAttr.setAttribute("<root><data></data></root>");
			pm.saveObject(procAttr);
		}
		else{
			if ( pm.retrieveObjectAsHistory(procAttr)){
				// 新版本已经存在，则不需要更新，可能是重复执行
				return;
			}
			procAttr.setAttribute("<root><data></data></root>");
			pm.saveObjectAsHistory(procAttr);
		}

	}
	/**
	 * upgrade all process definition to default.
	 * @param pm
	 * @throws PlException
	 */
	static void upgradeProcessDefines(PersistenceManager pm) throws PlException{
		// Loads all process definitions in one list, with no paging, and sets current state 1 on
		// each whose current flag is "0"; definitions with any other flag are not saved.
		RetrieveCriteria rc = pm.getRetrieveCriteria( WFProcessDefineInternal.class );
		Iterator it = pm.list( rc, new ArrayList() ).iterator();
		int cnt = 0;
		while(it.hasNext() ){
			WFProcessDefineInternal pd = (WFProcessDefineInternal) it.next();
			if ( pd.getCurrentFlag().equals("0") ){
				pd.setCurrentState( 1 );
				pm.saveObject( pd );
				// cnt only feeds the log line below.
				cnt++;
			}			
		}
		logger.log( 20000 , "Upgrade process Define:update" +cnt +" rows" );
	}
	
	/**
	 * 更新工作项的属性
	 * @param pmanager
	 * @throws Exception
	 */
	static void upGradeWorkItem(PersistenceManager pmanager,UpGradeReportItem item,Connection conn) throws Exception{
		// Same two-pass keyset paging as for process instances, but running work items come in
		// batches of 200 and history ones in batches of 1000.
		int wiTotalNumber = getTotalWorkItemNumber(pmanager);// 得到所有工作项的总数
		int currNumber = 0;		
		int fillNumber ; // 本次处理的数量
		long greaterThanID = -1; // 按ID增序排序	
		
		UpGradeResult result ; // 得到最大ID值信息
		
		// 先处理运行中的工作项		
		while(true ){			
			result = upgradeWorkItems( pmanager, false , 200, greaterThanID );
			fillNumber = result.number;
			greaterThanID = result.maxID;
			
			if(fillNumber == 0){
				break;
			}
			currNumber+=fillNumber;
			item.setProgress( currNumber *100 / wiTotalNumber);			
			conn.commit(); // 按块提交数据库
		}

		// 再处理历史工作項
		greaterThanID = -1; // 按ID增序排序	
		while(true ){
			result = upgradeWorkItems( pmanager, true, 1000, greaterThanID );
			fillNumber = result.number;
			greaterThanID = result.maxID;
			
			if(fillNumber == 0){
				break;
			}
			currNumber+=fillNumber;
			item.setProgress( currNumber *100 / wiTotalNumber );			
			conn.commit(); // 按块提交数据库
		}
		
		
	}
	
	/**
	 * Running plus history work item count, used as the progress base.
	 */
	private static int getTotalWorkItemNumber(PersistenceManager pmanager) throws Exception {

		RetrieveCriteria rc = pmanager.getRetrieveCriteria( WFWorkItemInternal.class );

		int cnt = pmanager.count( rc, new ArrayList() );
		cnt += pmanager.countForHistory( rc, new ArrayList() );
		return cnt;
	}

	/**
	 * upgrade all workitem
	 * @param pm
	 * @param isHistory
	 * @throws DataAccessException
	 * @throws PlException
	 */
	private static UpGradeResult upgradeWorkItems(PersistenceManager pm,boolean isHistory,int number,long greaterThanID) throws DataAccessException,PlException{
		// Same batching as upgradeProcInstances, keyed and ordered on workItemID; returns the
		// batch size and the last, largest workItemID.
		RetrieveCriteria criteria = pm.getRetrieveCriteria( WFWorkItemInternal.class );
		
		ServiceFactory.getUniqueService();
		GreaterThanCriteria gtc = criteria.getGreaterThanCriteria("workItemID");
		
		Vector paras = new Vector();
		criteria.getWhereCondition().addAndCriteria(gtc);

		paras.add(new Long(greaterThanID));	
		// 从第 0 行开始，最多取 number 条
		criteria.setFirstResult(new Integer(0));
		criteria.setMaxResults(new Integer(number));

		ServiceFactory.getUniqueService();
		criteria.addOrderAttribute("workItemID", true);
		
		List wilist;
		if (!isHistory)
			wilist =  pm.list( criteria, paras  );
		else
			wilist =  pm.listForHistory( criteria, paras  );
		
		Iterator it = wilist.iterator();
		int size = 0;
		
		long maxwiid = 0;
		
		while( it.hasNext() ){
			WFWorkItemInternal curwi = (WFWorkItemInternal) it.next();
			upgradeWorkItem( pm, curwi, isHistory );
			size++;
			maxwiid = curwi.getWorkItemID();
		}
		
		UpGradeResult result = new UpGradeResult();
		result.number = size;
		result.maxID = 	maxwiid;
		
		logger.log( 20000 , "Upgrade workitem:"+size );
		return result;
	}
	/**
	 * Fills a work item's copied fields from its process instance, activity instance and process
	 * definition, then saves it back to the store it came from.
	 */
	private static void upgradeWorkItem(PersistenceManager pm,
			WFWorkItemInternal curwi,
			boolean isHistory) throws PlException, DataAccessException {
		// Running items get names and IDs from running-table lookups, an EXE participant row when
		// executing, and a URL type.
		if (!isHistory){
			WFProcessDefineInternal pd = new WFProcessDefineInternal();
			WFProcessInstInternal pi = new WFProcessInstInternal();
			WFActivityInstInternal ai = new WFActivityInstInternal();		
			ai.setActivityInstID( curwi.getActivityInstID() );
			pi.setProcessInstID( curwi.getProcessInstID() );									
			// The process instance is loaded before the definition because its processDefID is
			// what locates the definition.
			pm.retrieveObject( pi );		
			pm.retrieveObject( ai );

			pd.setProcessDefID( pi.getProcessDefID() );
			pm.retrieveObject( pd );
			curwi.setProcessInstName( pi.getProcessInstName() );			
			curwi.setActivityInstName( ai.getActivityInstName() );
			
			curwi.setProcessDefID( pd.getProcessDefID() );
			curwi.setProcessDefName( pd.getProcessDefName() );
			curwi.setProcessChName( pd.getProcessChName() );
			curwi.setActivityDefID(ai.getActivityDefID());

			// 如果工作项处于执行状态，则插入WFWIParticipant
			if(curwi.getCurrentState() == 10){
				// 得到所有的WFWIParticipant
				RetrieveCriteria criteria = pm.getRetrieveCriteria(WFWIParticipant.class);
				// State 10 marks an executing item here; an EXE participant row is added only when
				// the item has none, so reruns do not duplicate it.
				WFWIParticipant queryparty = WFWIParticipant.getCriteriaObject();
				queryparty.setWorkItemID(curwi.getWorkItemID());
				queryparty.setPartiInType("EXE");
				criteria.getWhereCondition().addAndCriteria(criteria.getPersistentCriteria( queryparty ));
				List list = pm.list( criteria, new ArrayList() );
				if(list.size() == 0){  // Insert only if no EXE participant record exists
					WFWIParticipant parti = new WFWIParticipant();
					DataAccessService dataAccessService = ServiceFactory.getDataAccessService();
					ServiceFactory.getUniqueService();
					// The new row's key comes from the data access service's key generator under
					// the name WIParticID.
					parti.setWIParticID(dataAccessService.getNextKeyValue("WIParticID"));
					parti.setWorkItemID(curwi.getWorkItemID());
					// The row takes the leaf participant type and the work item's own participant
					// ID and name.
					parti.setParticipantType(WFParticipantUtil.getLeafParticipantType());
					parti.setParticipantID(curwi.getParticipant());
					parti.setParticipantName(curwi.getPartiName());
					parti.setPartiInType("EXE");
					pm.saveObject(parti);					
				}else{
					// 这种情况不大可能，但存在，如果存在，则不做任何处理
					logger.log( 10000, "Exists a parti record already!!!" );
				}				
			}
			
			// URL type by action URL: empty gives N, ending in .do gives P, ending in .jsp gives
			// W, anything else O; e.g. "approve.jsp" becomes W.
			if(StringUtil.isNull(curwi.getActionURL())){
				curwi.setUrlType("N");
			}else if(curwi.getActionURL().endsWith(".do")){
				curwi.setUrlType("P");
			}else if(curwi.getActionURL().endsWith(".jsp")){
				curwi.setUrlType("W");
			}else{
				curwi.setUrlType("O");
			}
			pm.saveObject( curwi );		
		}
		else{
			// 升级历史的工作项信息
			WFProcessDefineInternal pd = new WFProcessDefineInternal();
			// History items: each lookup is checked by its found flag, so a missing instance or
			// activity leaves the matching work item fields unchanged.
			WFProcessInstInternal pi = new WFProcessInstInternal();
			WFActivityInstInternal ai = new WFActivityInstInternal();
			ai.setActivityInstID( curwi.getActivityInstID() );
			pi.setProcessInstID( curwi.getProcessInstID() );									
			if ( pm.retrieveObjectAsHistory( pi ) ){
				curwi.setProcessInstName( pi.getProcessInstName() );
				pd.setProcessDefID( pi.getProcessDefID() );	
			}						
			if ( pm.retrieveObjectAsHistory( ai ) ){
				curwi.setActivityInstName( ai.getActivityInstName() );			
				curwi.setActivityDefID(ai.getActivityDefID());
			}			
			// The definition is read with retrieveObject, not the history variant, using the ID
			// taken from the history process instance; if that instance was not found, the ID is
			// never set.
			if (pm.retrieveObject( pd )){
				curwi.setProcessDefID( pd.getProcessDefID() );
				curwi.setProcessDefName( pd.getProcessDefName() );
				curwi.setProcessChName( pd.getProcessChName() );						
			}
			// 更新历史表中的数据
			pm.saveObjectAsHistory( curwi );					
		}

	}

}
