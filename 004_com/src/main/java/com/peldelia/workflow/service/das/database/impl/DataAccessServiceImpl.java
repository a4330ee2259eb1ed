/*
 * Implements the workflow data access service over a store split into running and history tables.
 * An integer strategy picks the tables: 0 for running, 1 for history, and 2 for running first and
 * then history. Typed finders and list methods fill a criteria bean, wrap it in a QueryFilter and
 * pass it to the DataBaseServiceFactory singleton. Inserts, updates and relative-data writes go
 * through InMemoryCoordinationManager instead. Most calls take their connections from one lazily
 * built IDataBaseContext, which setDatabaseContext can replace. transferToHistory copies a process
 * instance and its dependent rows into history, then deletes the running rows with prepared
 * statements.
 */
package com.peldelia.workflow.service.das.database.impl;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.das.memory.InMemoryCoordinationManager;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.IDataBaseContext;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.database.ConnectionProvidorFactory;
import com.peldelia.workflow.service.das.database.DataBaseServiceFactory;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFBizInfo;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 持久化服务对象。
 * 该对象提供了所有的持久化操作。
 */
public class DataAccessServiceImpl extends AbstractService implements
		DataAccessService {

	/** Logger */
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(DataAccessServiceImpl.class);

	/**
	 * XML document created by the constructor for this instance.
	 */
	private Document doc = null;

	/**
	 * Static monitor shared by all instances; the constructor locks on it while creating doc.
	 */
	private static Object initLock = new Object();

	/**
	 * Context that supplies and takes back connections for the calls in this class.
	 * getDatabaseContext creates a default one on first use, and setDatabaseContext can set or
	 * replace it.
	 */
	IDataBaseContext databaseCtx;

	/**
	 * Per-instance monitor that guards the lazy creation of databaseCtx in getDatabaseContext.
	 */
	Object lock = new Object();

	/**
	 * 根据查询方式从运行库、历史库，或先运行库后历史库查找对象
	 * 
	 * @param po
	 * @param strategy 查询的方式
	 * @return
	 * @throws DataAccessException
	 */
	private PersistentObject commonFindPersistentObject(PersistentObject po,
			int strategy) throws DataAccessException {
		// The boolean passed to findPersistantObject selects the store: false for running
		// (strategy 0) and true for history (strategy 1).
		switch (strategy) {
		case 0:
			return DataBaseServiceFactory.getInstance().findPersistantObject(
					getDatabaseContext(), po, false);
		case 1:
			return DataBaseServiceFactory.getInstance().findPersistantObject(
					getDatabaseContext(), po, true);
		case 2:
			PersistentObject bean = DataBaseServiceFactory.getInstance()
					.findPersistantObject(getDatabaseContext(), po, false);
			// Strategy 2 tries history only when the running lookup returns null, so a row present
			// in both stores is returned from running.
			if (bean == null)
				bean = DataBaseServiceFactory.getInstance()
						.findPersistantObject(getDatabaseContext(), po, true);
			return bean;
		default:
			// Any strategy outside 0 to 2 raises error 21080008 with the rejected value as its
			// argument; every strategy switch in this class does the same.
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(strategy) });
		}
	}

	private void commonInsertPersistentObject(PersistentObject po, int strategy)
			throws DataAccessException {
		// The store choice for inserts is made inside InMemoryCoordinationManager, which receives
		// the strategy as is.
		InMemoryCoordinationManager.commonInsertPersistentObject(
				getDatabaseContext(), po, strategy);
	}

	private boolean commonUpdatePersistentObject(PersistentObject po,
			int strategy) throws DataAccessException {
		// Updates are also handed to InMemoryCoordinationManager, and its boolean result is
		// returned unchanged.
		return InMemoryCoordinationManager.commonUpdatePersistentObject(
				getDatabaseContext(), po, strategy);
	}

	private boolean commonDeletePersistentObject(PersistentObject po,
			int strategy) throws DataAccessException {
		// Deletes the row keyed by the object's values from the store the strategy selects and
		// returns the factory's boolean.
		switch (strategy) {
		case 0:
			return DataBaseServiceFactory.getInstance().deletePersistantObject(
					getDatabaseContext(), po, false);
		case 1:
			return DataBaseServiceFactory.getInstance().deletePersistantObject(
					getDatabaseContext(), po, true);
		case 2:
			boolean temp = DataBaseServiceFactory.getInstance()
					.deletePersistantObject(getDatabaseContext(), po, false);
			// With strategy 2 the history delete runs only when the running delete reports false,
			// so one call removes the row from at most one store.
			if (!temp)
				temp = DataBaseServiceFactory.getInstance()
						.deletePersistantObject(getDatabaseContext(), po, true);
			return temp;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(strategy) });
		}
	}

	/**
	 * Runs a filtered, paged and ordered query. With strategy 2 the result is one page stitched
	 * from both stores: running rows first, then history rows filling what the page still lacks.
	 * pageCond must not be null for strategy 2 because its fields are read directly. findBeanList
	 * substitutes a default page, but findBeanListByQueryFilter passes the caller's value through.
	 */
	private List commonQueryPersistentObject(QueryFilter filter,
			PageCond pageCond, OrderCond orderCond, int strategy)
			throws DataAccessException {
		switch (strategy) {
		case 0:
			return DataBaseServiceFactory.getInstance().queryForFilter(
					getDatabaseContext(), filter, pageCond, orderCond, false);
		case 1:
			return DataBaseServiceFactory.getInstance().queryForFilter(
					getDatabaseContext(), filter, pageCond, orderCond, true);
		case 2:
			// create the page conditions
			PageCond runningPc = new PageCond(pageCond.getBeginIndex(),
					pageCond.getLength(), true);

			// runningPc keeps the caller's begin and length but always asks for a count. The
			// running total is needed to place the history page in the else branch.
			List retList = DataBaseServiceFactory.getInstance().queryForFilter(
					getDatabaseContext(), filter, runningPc, orderCond, false);
			// A full page from running needs no history rows. For example, begin 0, length 10 and
			// 10 running rows returns those 10 as they are.
			if (retList.size() == pageCond.getLength()) {
				if (pageCond.getIsCount()) {
					// A one-row history query with counting on is run only to learn the history
					// total. Its rows are discarded, and the caller's count becomes the running
					// total plus the history total.
					PageCond tmpHistPc = new PageCond(1, true);

					DataBaseServiceFactory.getInstance().queryForFilter(
							getDatabaseContext(), filter, tmpHistPc, orderCond,
							true);
					pageCond.setCount(runningPc.getCount()
							+ tmpHistPc.getCount());
				}
				return retList;
			} else {
				// History offset = requested begin minus running total, and length = rows still
				// missing, with a begin below 0 raised to 0. For example, begin 15, length 10,
				// running total 18 and 3 rows returned give a history page at begin 0 with length 7.
				PageCond histPc = new PageCond(Math.max(0, pageCond.getBeginIndex()
						- runningPc.getCount()), pageCond.getLength()
						- retList.size(), pageCond.getIsCount());

				// The history page uses the caller's isCount flag, so histPc carries a history
				// total only when the caller asked for one.
				List histList = DataBaseServiceFactory.getInstance()
						.queryForFilter(getDatabaseContext(), filter, histPc,
								orderCond, true);

				// History rows are appended to the list object the running query returned, so that
				// list is extended in place rather than copied.
				retList.addAll(histList);
				if (pageCond.getIsCount())
					pageCond.setCount(runningPc.getCount() + histPc.getCount());
				return retList;
			}
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(strategy) });
		}
	}

	/**
	 * Creates this instance's XML document while holding the shared static lock.
	 */
	public DataAccessServiceImpl() {
		if (doc == null) {
			synchronized (initLock) {
				if (doc == null) {
					doc = XML.createDocument();
				}
			}
		}
	}

	public long getNextKeyValue(String columnName) throws DataAccessException {
		// Next key for the named column comes straight from the factory, which receives no
		// database context.
		return DataBaseServiceFactory.getInstance().getNextKey(columnName);
	}

	public WFProcessDefineInternal findProcessDefineByID(long procDefID)
			throws DataAccessException {
		// Criteria bean carrying only the definition ID, looked up in the running store. The
		// strategy-2 fallback expects the factory to return null when no row matches, so callers
		// should expect null on a miss.
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setProcessDefID(procDefID);

		return (WFProcessDefineInternal) commonFindPersistentObject(bean, 0);
	}

	public WFProcessInstInternal findProcessInstanceByID(long procInstID)
			throws DataAccessException {
		WFProcessInstInternal bean = new WFProcessInstInternal();
		bean.setProcessInstID(procInstID);

		return (WFProcessInstInternal) commonFindPersistentObject(bean, 0);
	}

	public WFProcessInstAttr findProcessInstAttrByID(long procInstID)
			throws DataAccessException {
		// getCriteriaObject builds the search bean here instead of a constructor; the lookup is by
		// process instance ID in the running store.
		WFProcessInstAttr bean = WFProcessInstAttr.getCriteriaObject();
		bean.setProcessInstID(procInstID);

		return (WFProcessInstAttr) commonFindPersistentObject(bean, 0);
	}

	public WFActivityInstInternal findActivityInstanceByID(long actInstID)
			throws DataAccessException {
		// Single-store lookup by activity instance ID; use the queryMode overload to reach
		// history.
		WFActivityInstInternal bean = new WFActivityInstInternal();
		bean.setActivityInstID(actInstID);

		return (WFActivityInstInternal) commonFindPersistentObject(bean, 0);
	}

	public WFWorkItemInternal findWorkItemByID(long workItemID)
			throws DataAccessException {
		// Single-store lookup by work item ID; use the queryMode overload to reach history.
		WFWorkItemInternal bean = new WFWorkItemInternal();
		bean.setWorkItemID(workItemID);

		return (WFWorkItemInternal) commonFindPersistentObject(bean, 0);
	}

	public WFTransition findTransition(long transitionID)
			throws DataAccessException {
		// Transition looked up by its ID through a criteria object, running store only.
		WFTransition bean = WFTransition.getCriteriaObject();
		bean.setTransitionID(transitionID);

		return (WFTransition) commonFindPersistentObject(bean, 0);
	}

	public void insertObject(PersistentObject object)
			throws DataAccessException {
		// Running-store shortcut; the overload taking queryMode chooses the store explicitly.
		commonInsertPersistentObject(object, 0);
	}

	public boolean updateObject(PersistentObject object)
			throws DataAccessException {
		return commonUpdatePersistentObject(object, 0);
	}

	public boolean removeObject(PersistentObject object)
			throws DataAccessException {
		return commonDeletePersistentObject(object, 0);
	}

	/**
	 * Lists the running instances of one definition, ordered by processInstID with order flag 1.
	 * Every other ID-ordered list here uses flag 1, except the single-argument
	 * getWIParticipantsByWIID, which passes 0.
	 */
	public WFProcessInstInternal[] getProcInstsByDefineID(long procDefID,
			PageCond pageCond) throws DataAccessException {
		WFProcessInstInternal bean = new WFProcessInstInternal();
		bean.setProcessDefID(procDefID);

		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"processInstID", 1));

		WFProcessInstInternal[] array = new WFProcessInstInternal[tempList
				.size()];
		// toArray fills the presized array directly. The other list methods copy item by item with
		// a cast, to the same effect.
		tempList.toArray(array);
		return array;
	}

	public WFActivityInstInternal[] getActivityInstsByProcInstID(long procID,
			PageCond pageCond) throws DataAccessException {
		WFActivityInstInternal bean = new WFActivityInstInternal();
		bean.setProcessInstID(procID);

		// A null pageCond is accepted, since findBeanList turns it into an unlimited page.
		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"activityInstID", 1));
		WFActivityInstInternal[] array = new WFActivityInstInternal[tempList
				.size()];

		int i = 0;
		// Each item is cast as it is copied, so an element of another type fails here with
		// ClassCastException.
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFActivityInstInternal) iterator.next();
			i++;
		}
		return array;
	}

	public WFWorkItemInternal[] getWorkItemsByActInstID(long actInstID,
			PageCond pageCond) throws DataAccessException {
		WFWorkItemInternal bean = new WFWorkItemInternal();
		bean.setActivityInstID(actInstID);

		IUniqueService service = WFServiceFactory
				.getService(IUniqueService.class);
		// Work items of one activity instance come from the running store, ordered by workItemID.
		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"workItemID", 1));

		WFWorkItemInternal[] array = new WFWorkItemInternal[tempList.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFWorkItemInternal) iterator.next();
			i++;
		}
		return array;
	}

	/**
	 * Returns every running participant of one work item with no page limit. The order flag is 0
	 * on WIParticID, while the queryMode overload passes 1, so the two overloads can differ in
	 * ordering.
	 */
	public WFWIParticipant[] getWIParticipantsByWIID(long workItemID)
			throws DataAccessException {
		WFWIParticipant bean = WFWIParticipant.getCriteriaObject();
		bean.setWorkItemID(workItemID);

		IUniqueService service = WFServiceFactory
				.getService(IUniqueService.class);
		List tempList = findBeanList(bean, null, new OrderCond("WIParticID",
				0));

		WFWIParticipant[] array = new WFWIParticipant[tempList.size()];

		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFWIParticipant) iterator.next();
			i++;
		}
		return array;
	}

	/**
	 * All running transitions of one process instance, unpaged and ordered by transitionID.
	 */
	public WFTransition[] getTransitionsByProcInstID(long processID)
			throws DataAccessException {
		WFTransition bean = WFTransition.getCriteriaObject();
		bean.setProcessInstID(processID);

		List tempList = findBeanList(bean, null, new OrderCond("transitionID",
				1));

		WFTransition[] array = new WFTransition[tempList.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFTransition) iterator.next();
			i++;
		}
		return array;
	}

	public String loadProcessDefineString(long prodDefID)
			throws DataAccessException {
		// The definition content lives in the processDefContent large-text column. It is read by
		// the row key rendered as a decimal string, from the running store (false flag).
		String clobProperty = "processDefContent";
		return DataBaseServiceFactory
				.getInstance()
				.loadClobPersistantObject(getDatabaseContext(),
						WFProcessDefineInternal.class,
						String.valueOf(prodDefID), clobProperty, false);
	}

	public boolean updateProcessDefineString(long procDefID, String defXML)
			throws DataAccessException {
		String clobProperty = "processDefContent";

		// Writes the definition XML into the same processDefContent column of the running row and
		// returns the factory's success flag.
		return DataBaseServiceFactory.getInstance().updateClobPersistantObject(
				getDatabaseContext(), WFProcessDefineInternal.class,
				String.valueOf(procDefID), clobProperty, defXML, false);
	}

	public String loadRelativeData(long procInstID) throws DataAccessException {
		// Running-store shortcut for loading relative data.
		return loadRelativeData(procInstID, 0);
	}

	public void updateRelativeData(long procInstID, String relString)
			throws DataAccessException {
		// Running-store shortcut; the write is delegated through the strategy overload to
		// InMemoryCoordinationManager.
		updateRelativeData(procInstID, relString, 0);
	}

	public String loadRelativeData(long procInstID, int strategy)
			throws DataAccessException {
		// The short-text column relateDataVChr is read first. If it holds the literal marker Clob,
		// the value is read again from the relateData large-object column with the same strategy;
		// otherwise the short text is returned.
		String ret = loadRelativeDataString(procInstID, strategy);
		if ("Clob".equals(ret))
			ret = loadRelativeDataClob(procInstID, strategy);
		return ret;
	}

	public void updateRelativeData(long procInstID, String relString,
			int strategy) throws DataAccessException {

		// Relative-data writes go through InMemoryCoordinationManager, which decides how the value
		// is split between the columns.
		InMemoryCoordinationManager.updateRelativeData(getDatabaseContext(),
				procInstID, relString, strategy);
	}

	public String loadRelativeDataString(long procInstID)
			throws DataAccessException {
		// Running-store shortcut that reads only the short-text column and does not follow a Clob
		// marker.
		return loadRelativeDataString(procInstID, 0);
	}

	public String loadProcessInstAttrDataString(long procInstID)
			throws DataAccessException {
		// Running-store shortcut for the attribute large-text column.
		return loadProcessInstAttrDataString(procInstID, 0);
	}

	public boolean updateRelativeDataString(long procInstID, String relDataXML)
			throws DataAccessException {
		// Running-store shortcut that writes only the short-text relative-data column.
		return updateRelativeDataString(procInstID, relDataXML, 0);
	}

	public boolean updateProcInstAttrDataString(long procInstID,
			String attrDataXML) throws DataAccessException {
		return updateProcInstAttrDataString(procInstID, attrDataXML, 0);
	}

	public WFProcessDefineInternal findLastProcessDefineByName(String name)
			throws DataAccessException {
		// Searches definitions with current flag "1" by name on a default PageCond. More than one
		// match raises 21080009 with the name, none returns null, and exactly one is returned.
		WFProcessDefineInternal[] bean = getProcessDefines(name,
				"1", null, new PageCond());

		if (bean.length > 1)
			throw new DataAccessException(21080009, new Object[] { name });
		else if (bean.length == 0)
			return null;

		return bean[0];
	}

	public WFProcessDefineInternal[] getProcessDefinesByDefName(String defName,
			PageCond pageCond) throws DataAccessException {
		// All versions of a definition name, because the current flag is left null.
		return getProcessDefines(defName, null, null, pageCond);
	}

	public WFProcessDefineInternal[] getLastProcessDefines(PageCond pageCond)
			throws DataAccessException {
		// Only current definitions, marked by flag "1", across all names and packages.
		return getProcessDefines(null, "1",
				null, pageCond);
	}

	private WFProcessDefineInternal[] getProcessDefines(String defName,
			String currentFlag, String pkgID, PageCond pageCond)
			throws DataAccessException {		
		// Each caller fills only some of name, current flag and package ID and passes null for the
		// rest.
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setProcessDefName(defName);
		bean.setCurrentFlag(currentFlag);
		bean.setPackageID(pkgID);

		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"processDefID", 1));
		WFProcessDefineInternal[] wfp = new WFProcessDefineInternal[tempList
				.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			wfp[i] =(WFProcessDefineInternal) iterator.next();
			i++;
		}
		return wfp;
	}

	public WFProcessDefineInternal[] getProcessDefines(PageCond pageCond)
			throws DataAccessException {
		// Every definition, with none of the three criteria set.
		return getProcessDefines(null, null, null, pageCond);
	}

	public WFProcessDefineInternal[] getProcessDefinesByPkgID(String pkgID,
			String currentFlag, PageCond pageCond) throws DataAccessException {
		// Definitions of one package, optionally narrowed by the current flag the caller passes.
		return getProcessDefines(null, currentFlag, pkgID, pageCond);
	}

	public WFPackageInternal[] getPackages() throws DataAccessException {
		PageCond pc = new PageCond();
		// Length is raised to Integer.MAX_VALUE so that all running definitions are grouped, not
		// just a default page.
		pc.setLength(Integer.MAX_VALUE);
		WFProcessDefineInternal[] beans = getProcessDefines(pc);

		HashMap<String, WFPackageInternal> hash = new HashMap<String, WFPackageInternal>();

		WFPackageInternal pkgBean = null;
		for (int i = 0; beans != null && (i < beans.length); i++) {
			// Groups definitions by package ID, taking the name from the first definition seen in
			// each package. For example, definitions in packages A, A and B give A with count 2
			// and B with count 1.
			pkgBean = (WFPackageInternal) hash.get(beans[i].getPackageID());
			if (pkgBean == null) {
				pkgBean = new WFPackageInternal();
				pkgBean.setPackageID(beans[i].getPackageID());
				pkgBean.setPackageName(beans[i].getPackageName());
				pkgBean.setProcessCount(0);

				hash.put(pkgBean.getPackageID(), pkgBean);
			}

			pkgBean.setProcessCount(pkgBean.getProcessCount() + 1);
		}

		WFPackageInternal[] pkgBeans = new WFPackageInternal[hash.size()];
		// The array follows HashMap iteration order, not query order.
		hash.values().toArray(pkgBeans);
		return pkgBeans;
	}

	public WFTimer[] getTimers(String timerID, String timerType,
			String timerKind, String objectID, String currentState,
			PageCond pageCond) throws DataAccessException {
		WFTimer bean = WFTimer.getCriteriaObject();
		// Only arguments accepted by StringUtil.isNotNull go into the criteria bean. timerID must
		// parse as a long, or a NumberFormatException escapes.
		if(StringUtil.isNotNull(timerID))
			bean.setTimerID(Long.parseLong(timerID));
		if(StringUtil.isNotNull(timerType))
			bean.setTimerType(timerType);
		if(StringUtil.isNotNull(timerKind))
			bean.setTimerKind(timerKind);
		if(StringUtil.isNotNull(objectID))
			bean.setObjectID(objectID);
		if(StringUtil.isNotNull(currentState))
			bean.setCurrentState(currentState);
		// The tenant ID on the criteria bean is set to null before querying. The queryMode
		// overload leaves it as getCriteriaObject made it.
		bean.setTenantID(null);

		List tempList = findBeanList(bean, pageCond);
		WFTimer[] arr = new WFTimer[tempList.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			arr[i] = (WFTimer) iterator.next();
			i++;
		}
		return arr;
	}

	public List findBeanList(PersistentObject object, PageCond pageCond)
			throws DataAccessException {
		// The findBeanList overloads funnel into the four-argument form; this one adds no ordering
		// and strategy 0.
		return findBeanList(object, pageCond, (OrderCond) null);
	}

	public List findBeanList(PersistentObject po, PageCond pageCond,
			OrderCond order) throws DataAccessException {
		// Running-store default for the ordered criteria query.
		return findBeanList(po, pageCond, order, 0);
	}

	public List findBeanListByQueryFilter(QueryFilter filter,
			PageCond pageCond, OrderCond order) throws DataAccessException {
		// Running-store default for a caller-built filter; pageCond is passed on unchanged.
		return findBeanListByQueryFilter(filter, pageCond, order, 0);
	}

	public List findBeanList(Class resultClass, String sql, List bindList,
			PageCond pc, OrderCond order, boolean distinct)
			throws DataAccessException {

		// Reads from the running tables, since fromHistory is false.
		return findBeanList(resultClass, sql, bindList, pc, order, distinct,
				false);
	}

	public List findBeanList(Class resultClass, String sql, List bindList,
			PageCond pc, OrderCond order, boolean distinct, boolean fromHistory)
			throws DataAccessException {

		PersistentObject po = null;
		try {
			// Instantiating resultClass makes a class without an accessible no-argument
			// constructor fail as DataAccessException before any SQL runs. A class that is not a
			// PersistentObject fails with ClassCastException.
			po = (PersistentObject) resultClass.newInstance();
		} catch (InstantiationException e) {
			throw new DataAccessException(e);
		} catch (IllegalAccessException e) {
			throw new DataAccessException(e);
		}

		// The SQL text and bind list go to the factory unchanged. Callers in this class pass text
		// starting at FROM, leaving the select list to the factory for resultClass.
		return DataBaseServiceFactory.getInstance().queryForSQL(
				getDatabaseContext(), sql, bindList, resultClass, pc, order,
				fromHistory, distinct);
	}

	/**
	 * 使用用户自定义的数据处理接口来处理返回的ResultSet中的每一行数据。
	 * 
	 * @param rd
	 * @param sql
	 * @param bindList
	 * @param pc
	 * @throws DataAccessException
	 */
	public int fetchSQLResult(ResultDisposer rd, String sql, List bindList,
			PageCond pc) throws DataAccessException {
		// Borrows a connection from the context and runs the connection-taking overload. The
		// finally block gives the connection back whether the query succeeds or throws.
		Connection conn = null;
		IDataBaseContext context = getDatabaseContext();
		try {

			conn = context.getConnection();
			int ret = fetchSQLResult(rd, sql, bindList, pc, conn);
			return ret;
		} catch (DataAccessException e) {
			throw e;
		} finally {
			if (conn != null)
				context.freeConnection(conn);
		}
	}

	/**
	 * Passes rows one at a time to rd.disposeResultSet and returns how many it passed. The limit
	 * is pc's length, or no limit when pc is null. The caller owns conn; only the ResultSet is
	 * closed here.
	 */
	public int fetchSQLResult(ResultDisposer rd, String sql, List bindList,
			PageCond pc, Connection conn) throws DataAccessException {
		ResultSet rs = null;
		int rsCount = 0;

		int length = Integer.MAX_VALUE;
		if (pc != null)
			length = pc.getLength();
		try {
			rs = DataBaseServiceFactory.getInstance().fetchSQLResult(
					getDatabaseContext(), sql, bindList, pc, conn);

			// The count test runs after rs.next(), so on reaching the limit one more row is
			// advanced past but not passed on. For example, length 2 over 5 rows gives two calls
			// and returns 2.
			while (rs != null && rs.next() && rsCount < length) {
				rd.disposeResultSet(rs);
				rsCount++;
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			if (rs != null) {
				try {
					// A failure to close is printed and swallowed so that it cannot replace the
					// returned count or an exception already in flight.
					rs.close();
				} catch (SQLException sqlex) {
					sqlex.printStackTrace();
				}
			}
		}
		return rsCount;
	}

	public WFTransCtrl findTransCtrl(long processInstID, String srcActDefID,
			String destActDefID) throws DataAccessException {
		// Running-store shortcut for the transition-control lookup.
		return findTransCtrl(processInstID, srcActDefID, destActDefID, 0);
	}

	public List getProcInstsInStateList(long procDefID, List stateList,
			PageCond pc) throws DataAccessException {
		// Appends procDefID and each state's string form into the SQL text, so every state must
		// print as a valid SQL literal. For example, states 2 and 7 give "... currentState in
		// (2,7)". A null or empty list adds no state filter.
		StringBuffer sql = new StringBuffer(
				" FROM WFPROCESSINST WHERE WFPROCESSINST.processDefID = "
						+ procDefID);

		if (stateList != null && stateList.size() > 0) {
			sql.append(" AND WFPROCESSINST.currentState in (");
			for (int i = 0; i < stateList.size(); i++) {
				// Only the last state is written without a trailing comma.
				if (i == stateList.size() - 1)
					sql.append(stateList.get(i));
				else
					sql.append(stateList.get(i) + ",");
			}
			sql.append(")");
		}

		// All matches come from the running tables, with no OrderCond and no bind values.
		return findBeanList(WFProcessInstInternal.class, sql.toString(), null,
				new PageCond(Integer.MAX_VALUE), null, false);
	}

	public List getActInstsInStateList(long procInstID, List stateList)
			throws DataAccessException {
		// Same construction as getProcInstsInStateList, filtered on the activity table by process
		// instance.
		StringBuffer sql = new StringBuffer(
				" FROM WFACTIVITYINST WHERE WFACTIVITYINST.processInstID = "
						+ procInstID);

		if (stateList != null && stateList.size() > 0) {
			sql.append(" AND WFACTIVITYINST.currentState in (");
			for (int i = 0; i < stateList.size(); i++) {
				if (i == stateList.size() - 1)
					sql.append(stateList.get(i));
				else
					sql.append(stateList.get(i) + ",");
			}
			sql.append(")");
		}

		return findBeanList(WFActivityInstInternal.class, sql.toString(), null,
				new PageCond(Integer.MAX_VALUE), null, false);
	}

	public List getWorkItemsInStateList(long actInstID, List stateList)
			throws DataAccessException {
		// Same construction, filtered on work items by activity instance.
		StringBuffer sql = new StringBuffer(
				" FROM WFWORKITEM WHERE WFWORKITEM.activityInstID = "
						+ actInstID);

		if (stateList != null && stateList.size() > 0) {
			sql.append(" AND WFWORKITEM.currentState in (");
			for (int i = 0; i < stateList.size(); i++) {
				if (i == stateList.size() - 1)
					sql.append(stateList.get(i));
				else
					sql.append(stateList.get(i) + ",");
			}
			sql.append(")");
		}

		return findBeanList(WFWorkItemInternal.class, sql.toString(), null,
				new PageCond(Integer.MAX_VALUE), null, false);
	}

	public List getWorkItemsInStateListByProcInstID(long procInstID,
			List stateList) throws DataAccessException {
		// Same construction, filtered on work items by process instance instead of activity
		// instance.
		StringBuffer sql = new StringBuffer(
				" FROM WFWORKITEM WHERE WFWORKITEM.processInstID = "
						+ procInstID);

		if (stateList != null && stateList.size() > 0) {
			sql.append(" AND WFWORKITEM.currentState in (");
			for (int i = 0; i < stateList.size(); i++) {
				if (i == stateList.size() - 1)
					sql.append(stateList.get(i));
				else
					sql.append(stateList.get(i) + ",");
			}
			sql.append(")");
		}

		return findBeanList(WFWorkItemInternal.class, sql.toString(), null,
				new PageCond(Integer.MAX_VALUE), null, false);
	}

	public WFProcessInstAttr findProcessInstAttrByID(long procInstID,
			int queryMode) throws DataAccessException {
		WFProcessInstAttr bean = WFProcessInstAttr.getCriteriaObject();
		bean.setProcessInstID(procInstID);

		// Same lookup as the single-argument form, but queryMode can reach history or fall back to
		// it.
		return (WFProcessInstAttr) commonFindPersistentObject(bean, queryMode);
	}

	public WFProcessInstInternal findProcessInstanceByID(long procInstID,
			int queryMode) throws DataAccessException {
		WFProcessInstInternal bean = new WFProcessInstInternal();
		bean.setProcessInstID(procInstID);

		// queryMode 2 finds the instance in history when it is not in running.
		return (WFProcessInstInternal) commonFindPersistentObject(bean,
				queryMode);
	}

	public WFActivityInstInternal findActivityInstanceByID(long actInstID,
			int queryMode) throws DataAccessException {
		WFActivityInstInternal bean = new WFActivityInstInternal();
		bean.setActivityInstID(actInstID);

		return (WFActivityInstInternal) commonFindPersistentObject(bean,
				queryMode);
	}

	public WFWorkItemInternal findWorkItemByID(long workItemID, int queryMode)
			throws DataAccessException {
		WFWorkItemInternal bean = new WFWorkItemInternal();
		bean.setWorkItemID(workItemID);

		// queryMode 2 finds the work item in history when it is not in running.
		return (WFWorkItemInternal) commonFindPersistentObject(bean, queryMode);
	}

	public WFTransition findTransition(long transitionID, int queryMode)
			throws DataAccessException {
		WFTransition bean = WFTransition.getCriteriaObject();
		bean.setTransitionID(transitionID);

		// Transition lookup honouring queryMode, with the strategy-2 fallback described in
		// commonFindPersistentObject.
		return (WFTransition) commonFindPersistentObject(bean, queryMode);
	}

	public void insertObject(PersistentObject object, int queryMode)
			throws DataAccessException {
		// The store for the insert is decided by InMemoryCoordinationManager from queryMode;
		// transferToHistory uses 1 here.
		commonInsertPersistentObject(object, queryMode);
	}

	public boolean updateObject(PersistentObject object, int queryMode)
			throws DataAccessException {
		return commonUpdatePersistentObject(object, queryMode);
	}

	public boolean removeObject(PersistentObject object, int queryMode)
			throws DataAccessException {
		// With queryMode 2, history is touched only when the running delete reports false.
		return commonDeletePersistentObject(object, queryMode);
	}

	public WFProcessInstInternal[] getProcInstsByDefineID(long procDefID,
			PageCond pageCond, int queryMode) throws DataAccessException {
		WFProcessInstInternal bean = new WFProcessInstInternal();
		bean.setProcessDefID(procDefID);

		// With queryMode 2 one page can hold running rows followed by history rows.
		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"processInstID", 1), queryMode);

		WFProcessInstInternal[] array = new WFProcessInstInternal[tempList
				.size()];
		tempList.toArray(array);
		return array;
	}

	public WFActivityInstInternal[] getActivityInstsByProcInstID(long procID,
			PageCond pageCond, int queryMode) throws DataAccessException {
		WFActivityInstInternal bean = new WFActivityInstInternal();
		bean.setProcessInstID(procID);

		IUniqueService service = WFServiceFactory
				.getService(IUniqueService.class);
		// Activity instances across the store queryMode chooses, ordered by activityInstID.
		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"activityInstID", 1), queryMode);

		WFActivityInstInternal[] array = new WFActivityInstInternal[tempList
				.size()];

		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFActivityInstInternal) iterator.next();
			i++;
		}
		return array;
	}

	public WFWorkItemInternal[] getWorkItemsByActInstID(long actInstID,
			PageCond pageCond, int queryMode) throws DataAccessException {
		WFWorkItemInternal bean = new WFWorkItemInternal();
		bean.setActivityInstID(actInstID);

		IUniqueService service = WFServiceFactory
				.getService(IUniqueService.class);
		// Work items of the activity across the chosen store, ordered by workItemID.
		List tempList = findBeanList(bean, pageCond, new OrderCond(
				"workItemID", 1), queryMode);

		WFWorkItemInternal[] array = new WFWorkItemInternal[tempList
				.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFWorkItemInternal) iterator.next();
			i++;
		}
		return array;
	}

	public WFWIParticipant[] getWIParticipantsByWIID(long workItemID,
			int queryMode) throws DataAccessException {
		WFWIParticipant bean = WFWIParticipant.getCriteriaObject();
		bean.setWorkItemID(workItemID);

		IUniqueService service = WFServiceFactory
				.getService(IUniqueService.class);
		// Unpaged participant list, here with order flag 1 on WIParticID.
		List tempList = findBeanList(bean, null, new OrderCond("WIParticID",
				1), queryMode);

		WFWIParticipant[] array = new WFWIParticipant[tempList.size()];

		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFWIParticipant) iterator.next();
			i++;
		}
		return array;
	}

	public WFTransition[] getTransitionsByProcInstID(long processID,
			int queryMode) throws DataAccessException {
		WFTransition bean = WFTransition.getCriteriaObject();
		bean.setProcessInstID(processID);

		IUniqueService service = WFServiceFactory
				.getService(IUniqueService.class);
		// Unpaged transitions of the process instance in the chosen store.
		List tempList = findBeanList(bean, null, new OrderCond("transitionID",
				1), queryMode);

		WFTransition[] array = new WFTransition[tempList.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			array[i] = (WFTransition) iterator.next();
			i++;
		}
		return array;
	}

	public String loadRelativeDataString(long procInstID, int queryMode)
			throws DataAccessException {
		Element criteria = null;

		QueryFilter filter = null;
		switch (queryMode) {
		case 0:
			return DataBaseServiceFactory.getInstance()
					.loadVChrPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID),
							"relateDataVChr", false);
		case 1:
			return DataBaseServiceFactory.getInstance()
					.loadVChrPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID), "relateDataVChr",
							true);
		case 2:
			// Strategy 2 checks which store holds the process instance row and reads the column
			// only there. It returns null when neither store has the instance. A running row whose
			// column is empty is not retried in history.
			PersistentObject bean = findProcessInstanceByID(procInstID, 0);
			if (bean != null)
				return DataBaseServiceFactory.getInstance()
						.loadVChrPersistantObject(getDatabaseContext(),
								WFProcessInstInternal.class,
								String.valueOf(procInstID), "relateDataVChr",
								false);
			else {
				bean = findProcessInstanceByID(procInstID, 1);
				if (bean != null)
					return DataBaseServiceFactory.getInstance()
							.loadVChrPersistantObject(getDatabaseContext(),
									WFProcessInstInternal.class,
									String.valueOf(procInstID), "relateDataVChr",
									true);
			}
			return null;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(queryMode) });
		}
	}

	public boolean updateRelativeDataString(long procInstID,
			String relDataXML, int queryMode) throws DataAccessException {
		switch (queryMode) {
		case 0:
			return DataBaseServiceFactory.getInstance()
					.updateVChrPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID),
							"relateDataVChr", relDataXML, false);
		case 1:
			return DataBaseServiceFactory.getInstance()
					.updateVChrPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID), "relateDataVChr",
							relDataXML, true);
		case 2:
			// Strategy 2 writes to history only when the running update reports false, for example
			// when no running row has that ID.
			boolean temp = DataBaseServiceFactory.getInstance()
					.updateVChrPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID), "relateDataVChr",
							relDataXML, false);
			if (!temp)
				temp = DataBaseServiceFactory.getInstance()
						.updateVChrPersistantObject(getDatabaseContext(),
								WFProcessInstInternal.class,
								String.valueOf(procInstID), "relateDataVChr",
								relDataXML, true);
			return temp;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(queryMode) });
		}
	}

	/**
	 * Same strategy rules as updateRelativeDataString, applied to the attribute large-text column
	 * of WFProcessInstAttr.
	 */
	public boolean updateProcInstAttrDataString(long procInstID,
			String attrDataXML, int queryMode) throws DataAccessException {
		switch (queryMode) {
		case 0:
			return DataBaseServiceFactory.getInstance()
					.updateClobPersistantObject(getDatabaseContext(),
							WFProcessInstAttr.class,
							String.valueOf(procInstID), "attribute",
							attrDataXML, false);
		case 1:
			return DataBaseServiceFactory.getInstance()
					.updateClobPersistantObject(getDatabaseContext(),
							WFProcessInstAttr.class,
							String.valueOf(procInstID), "attribute",
							attrDataXML, true);
		case 2:
			boolean temp = DataBaseServiceFactory.getInstance()
					.updateClobPersistantObject(getDatabaseContext(),
							WFProcessInstAttr.class,
							String.valueOf(procInstID), "attribute",
							attrDataXML, false);
			if (!temp)
				temp = DataBaseServiceFactory.getInstance()
						.updateClobPersistantObject(getDatabaseContext(),
								WFProcessInstAttr.class,
								String.valueOf(procInstID), "attribute",
								attrDataXML, true);
			return temp;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(queryMode) });
		}
	}

	public WFTimer[] getTimers(String timerID, String timerType,
			String timerKind, String objectID, String currentState,
			PageCond pageCond, int queryMode) throws DataAccessException {
		WFTimer bean = WFTimer.getCriteriaObject();
		if(StringUtil.isNotNull(timerID))
			bean.setTimerID(Long.parseLong(timerID));
		if(StringUtil.isNotNull(timerType))
			bean.setTimerType(timerType);
		if(StringUtil.isNotNull(timerKind))
			bean.setTimerKind(timerKind);
		if(StringUtil.isNotNull(objectID))
			bean.setObjectID(objectID);
		if(StringUtil.isNotNull(currentState))
			bean.setCurrentState(currentState);

		// This overload leaves the tenant ID unchanged, unlike the one without queryMode.
		List tempList = findBeanList(bean, pageCond, queryMode);
		WFTimer[] arr = new WFTimer[tempList.size()];
		int i = 0;
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			arr[i] = (WFTimer) iterator.next();
			i++;
		}
		return arr;
	}

	public List findBeanList(PersistentObject object, PageCond pageCond,
			int queryMode) throws DataAccessException {
		// Unordered criteria query honouring queryMode.
		return findBeanList(object, pageCond, (OrderCond) null, queryMode);
	}

	public List findBeanList(PersistentObject object, PageCond pageCond,
			OrderCond order, int queryMode) throws DataAccessException {
		// A null criteria object gives null, not an empty list, so callers of this path must check
		// for null.
		if (object == null) {
			return null;
		}
		if(pageCond == null){
			// A missing pageCond becomes an unlimited page, which also lets strategy 2 read its
			// fields safely.
			pageCond = new PageCond(Integer.MAX_VALUE);
		}
		QueryFilter filter = createPOCriteriaQueryFilter(object);

		return commonQueryPersistentObject(filter, pageCond, order, queryMode);
	}

	private QueryFilter createPOCriteriaQueryFilter(PersistentObject object) {
		// The filter is built from the object's field values together with its runtime class.
		return new QueryFilter(object, object.getClass());
	}

	public List findBeanListByQueryFilter(QueryFilter filter,
			PageCond pageCond, OrderCond order, int queryMode)
			throws DataAccessException {
		// pageCond goes through unchanged, so a null value fails under strategy 2 here.
		return commonQueryPersistentObject(filter, pageCond, order, queryMode);
	}

	public WFTransCtrl findTransCtrl(long processInstID, String srcActDefID,
			String destActDefID, int queryMode) throws DataAccessException {
		WFTransCtrl bean = WFTransCtrl.getCriteriaObject();
		bean.setProcessInstID(processInstID);
		bean.setSrcActDefID(srcActDefID);
		bean.setDestActDefID(destActDefID);

		// Asks for at most two rows, which is enough to detect a duplicate without reading them
		// all. Two rows raise 21080010, one is returned, and none gives null.
		List list = findBeanList(bean, new PageCond(2), queryMode);

		if (list.size() >= 2) {
			throw new DataAccessException(21080010);
		} else {
			bean = (WFTransCtrl) (list.size() >= 1 ? list.get(0) : null);
		}
		return bean;
	}

	public void transferToHistory(long procInstID) throws DataAccessException {
		// Reads the running instance first. Any history copy with the same ID is deleted, so the
		// inserts that follow start from no existing history rows.
		WFProcessInstInternal procBean = findProcessInstanceByID(procInstID);

		WFProcessInstInternal hisProc = findProcessInstanceByID(procInstID, 1);
		if (hisProc != null) {
			deleteProcessInst(procInstID, 1);
		}

		// Without a running instance nothing is copied, but the running delete at the end still
		// runs.
		if (procBean != null) {
			insertObject(procBean, 1);

			// Short-text relative data is copied only when it is non-null and non-empty. A Clob
			// marker also copies the large-object column from running into history.
			String relString = loadRelativeDataString(procInstID);
			if (relString != null && !relString.equals("")) {
				updateRelativeDataString(procInstID, relString, 1);
				if ("Clob".equals(relString))
					updateRelativeDataClob(procInstID, loadRelativeDataClob(procInstID), DataAccessService.STRATEGY_HISTORY);
			}

			WFProcessInstAttr procInstAttr = findProcessInstAttrByID(procInstID);
			if (procInstAttr != null) {
				// The attribute row is inserted into history, then its large attribute column is
				// copied with a separate update.
				insertObject(procInstAttr, 1);
				updateProcInstAttrDataString(procInstID, loadProcessInstAttrDataString(procInstID), 1);
			}

			// Copies every running activity instance; PageCond(Integer.MAX_VALUE, false) fetches
			// all rows without asking for a total.
			WFActivityInstInternal[] actList = getActivityInstsByProcInstID(
					procInstID, new PageCond(Integer.MAX_VALUE, false));
			for (int i = 0; ((actList != null) && (i < actList.length)); i++) {
				insertObject(actList[i], 1);
			}

			WFWorkItemInternal wiBean = new WFWorkItemInternal();
			wiBean.setProcessInstID(procInstID);
			// actionMask is set to null before the work items are queried by process instance;
			// queryWorkItemIDSByProcInstID does the same.
			wiBean.setActionMask(null);
			List wiList = findBeanList(wiBean, new PageCond(Integer.MAX_VALUE,
					false));
			for (int j = 0; ((wiList != null) && (j < wiList.size())); j++) {
				wiBean = (WFWorkItemInternal) wiList.get(j);
				insertObject(wiBean, 1);

				// Participants are copied per work item, using each copied item's ID, so they
				// follow their work item into history.
				WFWIParticipant[] wipp = getWIParticipantsByWIID(wiBean.getWorkItemID());
				for (int k = 0; ((wipp != null) && (k < wipp.length)); k++)
					insertObject(wipp[k], 1);
			}

			WFTransition[] ti = getTransitionsByProcInstID(procInstID);
			for (int i = 0; ((ti != null) && (i < ti.length)); i++)
				insertObject(ti[i], 1);

			WFTransCtrl tcBean = WFTransCtrl.getCriteriaObject();
			tcBean.setProcessInstID(procInstID);
			// All transition controls of the instance are copied, not just the first match as in
			// findTransCtrl.
			List tmpList = findBeanList(tcBean, new PageCond(Integer.MAX_VALUE,
					false));
			for (int i = 0; ((tmpList != null) && (i < tmpList.size())); i++) {
				tcBean = (WFTransCtrl) tmpList.get(i);
				insertObject(tcBean, 1);
			}
			
			//转入历史的时候，将业务表数据也保存到历史业务表中。
			WFBizInfo bizInfo = new WFBizInfo();
			bizInfo.setProcessInstID(procInstID);
			// Business info rows matching the process instance are copied one by one with strategy
			// 1.
			List bizInfoList = findBeanList(bizInfo, new PageCond(Integer.MAX_VALUE,false));
			for (int i = 0; ((bizInfoList != null) && (i < bizInfoList.size())); i++) {
				WFBizInfo bizInfoBean = (WFBizInfo) bizInfoList.get(i);
				insertObject(bizInfoBean, 1);
			}
			
			//转入历史的时候，将操作指令表数据也保存到历史操作指令表中。
			WFOptMsgInternal optMsg = new WFOptMsgInternal();
			optMsg.setProcessInstID(procInstID);
			// Operation message rows are copied the same way, after business info.
			List optMsgList = findBeanList(optMsg, new PageCond(Integer.MAX_VALUE,false));
			for (int i = 0; ((optMsgList != null) && (i < optMsgList.size())); i++) {
				WFOptMsgInternal optMsgBean = (WFOptMsgInternal) optMsgList.get(i);
				insertObject(optMsgBean, 1);
			}
		}

		// Runs after every history insert has been issued, so the running rows are removed only
		// once the copy steps have returned without error.
		deleteProcessInstFromRunning(procInstID);
	}

	private void deleteProcessInstFromHistory(long procInstID)
			throws DataAccessException {
		// Every statement binds the process instance ID to its single parameter, except the
		// participant delete, which binds a work item ID.
		String strWhere = " where processInstID = ?";
		String sql_WorkItem ="select workItemID from  WF_H_WORKITEM"+strWhere;
		String sql_Delete_WFProcessInst = "delete from WF_H_PROCESSINST"
				+ strWhere;
		String sql_Delete_WFProcessInstAttr = "delete from WF_H_PROCESSINSTATTR"
				+ strWhere;
		String sql_Delete_WFActivityInst = "delete from WF_H_ACTIVITYINST"
				+ strWhere;
		String sql_Delete_WFWorkItem = "delete from WF_H_WORKITEM"
				+ strWhere;
		String sql_Delete_WFTransition = "delete from WF_H_TRANSITION"
				+ strWhere;
		String sql_Delete_WFTransCtrl = "delete from WF_H_TRANSCTRL"
				+ strWhere;
		String sql_Delete_WFWIParticipant = "delete from WF_H_WIPARTICIPANT where workItemID = ?";
		String sql_Delete_WFBizInfo = "delete from WF_H_BIZINFO" + strWhere;

		Connection conn = null;
		IDataBaseContext ctx = getDatabaseContext();
		try {
			conn = ctx.getConnection();

			List wiList = null;
			// Participants must go before their work items, because their IDs are found through
			// the work item rows. Deletes then run dependents first and the instance row after.
			wiList = queryWorkItemIDSByProcInstID(conn, sql_WorkItem, procInstID);
			for (int i = 0; ((wiList != null) && (i < wiList.size())); i++) {
				long workItemID = ((Long) wiList.get(i)).longValue();

				executeSQLByWorkItemID(conn, sql_Delete_WFWIParticipant,
						workItemID);
			}
			executeSQLByProcInstID(conn, sql_Delete_WFWorkItem, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFTransCtrl, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFTransition, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFActivityInst, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFProcessInstAttr, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFProcessInst, procInstID);
			
			executeSQLByProcInstID(conn, sql_Delete_WFBizInfo, procInstID);
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DataAccessException(e);
		} finally {
			if (conn != null)
				ctx.freeConnection(conn);
		}
	}

	/**
	 * Unlike lookups, strategy 2 deletes from both stores, history first and then running, rather
	 * than falling back.
	 */
	public void deleteProcessInst(long procInstID, int strategy)
			throws DataAccessException {
		switch (strategy) {
		case 0:
			deleteProcessInstFromRunning(procInstID);
			break;
		case 1:
			deleteProcessInstFromHistory(procInstID);
			break;
		case 2:
			deleteProcessInstFromHistory(procInstID);
			deleteProcessInstFromRunning(procInstID);
			break;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(strategy) });
		}
	}

	private void deleteProcessInstFromRunning(long procInstID)
			throws DataAccessException {
		// Deletes the same set of tables as the history path plus WFOPTMSG, on the running table
		// names.
		String strWhere = " where processInstID = ?";
		
		String sql_WorkItem = " from WFWORKITEM" + strWhere;
		String sql_Delete_WFProcessInst = "delete from WFPROCESSINST"
				+ strWhere;
		String sql_Delete_WFProcessInstAttr = "delete from WFPROCESSINSTATTR"
				+ strWhere;
		String sql_Delete_WFActivityInst = "delete from WFACTIVITYINST"
				+ strWhere;
		String sql_Delete_WFWorkItem = "delete from WFWORKITEM"
				+ strWhere;
		String sql_Delete_WFTransition = "delete from WFTRANSITION"
				+ strWhere;
		String sql_Delete_WFTransCtrl = "delete from WFTRANSCTRL"
				+ strWhere;
		String sql_Delete_WFWIParticipant = "delete from WFWIPARTICIPANT"
				+ " where workItemID = ?";
		String sql_Delete_WFBizInfo = "delete from WFBIZINFO" + strWhere;
		String sql_Delete_WFOptMsg = "delete from WFOPTMSG" + strWhere;

		Connection conn = null;
		IDataBaseContext ctx = getDatabaseContext();
		try {
			conn = ctx.getConnection();

			List bindList = new ArrayList();
			bindList.add(Long.valueOf(procInstID));

			List<Long> wiList = null;
			// Participant rows are removed per work item before the work items themselves, since
			// their IDs come from those items.
			wiList = queryWorkItemIDSByProcInstID(conn, sql_WorkItem, procInstID);
			for (int i = 0; ((wiList != null) && (i < wiList.size())); i++) {
				long workItemID = wiList.get(i);
				executeSQLByWorkItemID(conn, sql_Delete_WFWIParticipant,
						workItemID);
			}
			executeSQLByProcInstID(conn, sql_Delete_WFWorkItem, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFTransCtrl, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFTransition, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFActivityInst, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFProcessInstAttr, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFProcessInst, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFBizInfo, procInstID);

			executeSQLByProcInstID(conn, sql_Delete_WFOptMsg, procInstID);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			if (conn != null)
				ctx.freeConnection(conn);
		}
	}

	/**
	 * Binds procInstID as the only parameter and returns the affected row count. The statement is
	 * closed in finally, while the connection stays with the caller.
	 */
	private int executeSQLByProcInstID(Connection conn, String sql,
			long procInstID) throws SQLException {
		PreparedStatement pst = null;
		int temp = 0;
		// Each execution is logged at level 10000 with the bound ID.
		logger.log(10000, "index: " + 1 + ";\tobject:" + procInstID
				+ ";\tDataType:Integer");
		try {
			pst = conn.prepareStatement(sql);

			pst.setLong(1, procInstID);

			temp = pst.executeUpdate();
		} finally {

			if (pst != null) {
				pst.close();
			}

		}
		return temp;
	}

	/**
	 * Collects work item IDs through findBeanList with strategy 2 over an unlimited page, so
	 * running items come first and then history items. The conn and sql arguments play no part in
	 * the lookup.
	 */
	private List<Long> queryWorkItemIDSByProcInstID(Connection conn, String sql,
			long procInstID) throws DataAccessException {
		WFWorkItemInternal wi = new WFWorkItemInternal();
		wi.setActionMask(null);
		wi.setProcessInstID(procInstID);
		List<Long> list = new ArrayList<Long>();
		List<WFWorkItemInternal> wiList = findBeanList(wi,new PageCond(Integer.MAX_VALUE),2);
		for(WFWorkItemInternal internal :wiList){
			list.add(internal.getWorkItemID());
		}
		return list;
	}

	/**
	 * Same pattern as executeSQLByProcInstID, binding a work item ID instead, without logging.
	 */
	private int executeSQLByWorkItemID(Connection conn, String sql,
			long workItemID) throws SQLException {
		PreparedStatement pst = null;
		int temp = 0;
		try {
			pst = conn.prepareStatement(sql);

			pst.setLong(1, workItemID);

			temp = pst.executeUpdate();
		} finally {

			if (pst != null) {
				pst.close();
			}

		}
		return temp;
	}

	/**
	 * Returns the workItemID column of the first result row, or -1 when the query returns no rows.
	 */
	private long querySQLByProcInstID(Connection conn, String sql,
			long procInstID) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;

		long tmpProcInstID = -1L;
		try {
			pst = conn.prepareStatement(sql);

			pst.setLong(1, procInstID);

			rs = pst.executeQuery();

			if (rs.next())
				tmpProcInstID = rs.getLong("workItemID");
		} finally {

			if (pst != null) {
				pst.close();
			}

			if (rs != null)
				rs.close();
		}
		return tmpProcInstID;
	}

	/**
	 * Same lookup as findProcessInstAttrByID(procInstID, queryMode), used by
	 * loadProcessInstAttrDataString to find which store holds the row.
	 */
	public WFProcessInstAttr queryProcessInstAttrByID(long processInstID,
			int queryMode) throws DataAccessException {
		WFProcessInstAttr processInstAttr = WFProcessInstAttr.getCriteriaObject();
		processInstAttr.setProcessInstID(processInstID);

		return (WFProcessInstAttr) commonFindPersistentObject(processInstAttr,
				queryMode);
	}

	public String loadProcessInstAttrDataString(long procInstID, int queryMode)
			throws DataAccessException {
		switch (queryMode) {
		case 0:
			return DataBaseServiceFactory.getInstance()
					.loadClobPersistantObject(getDatabaseContext(),
							WFProcessInstAttr.class,
							String.valueOf(procInstID), "attribute", false);
		case 1:
			return DataBaseServiceFactory.getInstance()
					.loadClobPersistantObject(getDatabaseContext(),
							WFProcessInstAttr.class,
							String.valueOf(procInstID), "attribute", true);
		case 2:
			// Strategy 2 reads the attribute column from the store that holds the attribute row,
			// running first. It returns null when neither store has the row.
			PersistentObject bean = queryProcessInstAttrByID(procInstID, 0);
			if (bean != null)
				return DataBaseServiceFactory.getInstance()
						.loadClobPersistantObject(getDatabaseContext(),
								WFProcessInstAttr.class,
								String.valueOf(procInstID), "attribute", false);
			else {
				bean = queryProcessInstAttrByID(procInstID, 1);
				if (bean != null)
					return DataBaseServiceFactory.getInstance()
							.loadClobPersistantObject(getDatabaseContext(),
									WFProcessInstAttr.class,
									String.valueOf(procInstID), "attribute",
									true);
			}
			return null;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(queryMode) });
		}
	}

	public Connection getDBConnection(String module, String unit)
			throws DataAccessException {
		// module and unit are ignored; this is the same connection as getDBConnection.
		return getDBConnection();
	}

	public Connection getDBConnection() throws DataAccessException {
		// The caller must hand the connection back through freeDBConnection, or the context never
		// gets it back.
		return getDatabaseContext().getConnection();
	}

	public void freeDBConnection(Connection conn) throws DataAccessException {
		getDatabaseContext().freeConnection(conn);
	}

	public Connection getOMDBConnection() throws DataAccessException {
		// OM connections come from the same context as ordinary ones.
		return getDBConnection();
	}

	public void freeOMDBConnection(Connection conn) throws DataAccessException {
		freeDBConnection(conn);
	}

	/**
	 * 默认实现getConnection从系统中获取连接
	 * 
	 * @return
	 * @see com.peldelia.workflow.service.das.DataAccessService#getDatabaseContext()
	 */
	public IDataBaseContext getDatabaseContext() {
		// Double-checked creation under lock builds a default context that borrows from and
		// returns to the connection provider.
		if (databaseCtx == null) {
			synchronized (lock) {
				if (databaseCtx == null) {
					databaseCtx = new IDataBaseContext() {

						public Connection getConnection()
								throws DataAccessException {

							// The provider is looked up from ConnectionProvidorFactory on every
							// call rather than kept, so a provider changed there is used at once.
							return ConnectionProvidorFactory
									.getConnectionProvidor().getConnection();
						}

						public void freeConnection(Connection conn)
								throws DataAccessException {
							ConnectionProvidorFactory.getConnectionProvidor()
									.freeConnection(conn);

						}

					};
				}
			}
		}
		return databaseCtx;
	}

	public void setDatabaseContext(IDataBaseContext dbc) {
		// Replaces the context for all later calls on this instance, including a default one
		// already created.
		this.databaseCtx = dbc;
	}

	public int executeUpdate(String insertOrUpdSql, List parameters)
			throws DataAccessException {
		// The update runs through the factory with no database context passed.
		return DataBaseServiceFactory.getInstance().executeUpdate(
				insertOrUpdSql, parameters);
	}

	public List convertToDBType(PersistentObject po, List propertyList)
			throws DataAccessException {
		// Converts the listed properties of the object to database types through the factory and
		// returns the resulting list.
		return DataBaseServiceFactory.getInstance().convertToDBType(po,
				propertyList);
	}

	public void convertToDBType(PersistentObject po, List propertyList,
			List bindValues, List bindTypes) throws DataAccessException {
		// This overload writes its results into the caller's bindValues and bindTypes lists.
		DataBaseServiceFactory.getInstance().convertToDBType(po, propertyList,
				bindValues, bindTypes);
	}

	public String loadRelativeDataClob(long procInstID)
			throws DataAccessException {
		// Running-store shortcut for the relateData large-object column.
		return loadRelativeDataClob(procInstID, 0);
	}

	public String loadRelativeDataClob(long procInstID, int queryMode)
			throws DataAccessException {

		switch (queryMode) {
		case 0:
			return DataBaseServiceFactory.getInstance()
					.loadClobPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID), "relateData", false);
		case 1:
			return DataBaseServiceFactory.getInstance()
					.loadClobPersistantObject(getDatabaseContext(),
							WFProcessInstInternal.class,
							String.valueOf(procInstID), "relateData", true);
		case 2:
			// Strategy 2 reads relateData from whichever store holds the instance row, running
			// first, and returns null when neither has it.
			PersistentObject bean = findProcessInstanceByID(procInstID, 0);
			if (bean != null)
				return DataBaseServiceFactory.getInstance()
						.loadClobPersistantObject(getDatabaseContext(),
								WFProcessInstInternal.class,
								String.valueOf(procInstID), "relateData", false);
			else {
				bean = findProcessInstanceByID(procInstID, 1);
				if (bean != null)
					return DataBaseServiceFactory.getInstance()
							.loadClobPersistantObject(getDatabaseContext(),
									WFProcessInstInternal.class,
									String.valueOf(procInstID), "relateData",
									true);
			}
			return null;
		default:
			throw new DataAccessException(21080008, new Object[] { Integer
					.valueOf(queryMode) });
		}
	}

	public boolean updateRelativeDataClob(long procInstID, String relDataXML)
			throws DataAccessException {
		return updateRelativeDataClob(procInstID, relDataXML, 0);
	}

	public boolean updateRelativeDataClob(long procInstID, String relDataXML,
			int queryMode) throws DataAccessException {
		// Large-object writes go through InMemoryCoordinationManager with the given strategy;
		// transferToHistory uses it with STRATEGY_HISTORY.
		return InMemoryCoordinationManager.updateRelativeDataClob(
				getDatabaseContext(), procInstID, relDataXML, queryMode);
	}

	/**
	 * Configures the service. Nothing needs to be configured here.
	 * 
	 * @param group
	 *            the resource configuration.
	 */
	public void config(Configuration.Group[] group) {
	}

	public Class getServiceInterface() {
		// The service framework registers this implementation under the DataAccessService
		// interface.
		return DataAccessService.class;
	}

	public void init() {
	}

	public void start() {
	}

	public void addPersistentTypeSupport(Class clazz) {
		try {
			// Adds a persistent class to the factory's config loader. Checked failures become
			// WFRuntimeException, so callers need no throws clause.
			DataBaseServiceFactory.getInstance().getConfigLoader().addClass(clazz);
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		} catch (PlException e) {
			throw new WFRuntimeException(e);
		}
	}

    public void deleteWFTimers(String state) throws DataAccessException {
        //删除所有处于给定状态的Timer
		String strWhere = " where currentState = ?";
        // Only WFTIMER is touched; the state is bound as a string parameter.
        String sql_WFTimer ="delete from WFTIMER"+strWhere;

        Connection conn = null;
        IDataBaseContext ctx = getDatabaseContext();
        try {
            conn = ctx.getConnection();
            PreparedStatement pst = null;
            try {
                // The inner finally closes the statement and the outer one frees the connection,
                // so both are released even when executeUpdate throws.
                pst = conn.prepareStatement(sql_WFTimer);
                pst.setString(1, state);
                pst.executeUpdate();
            } finally {
                if (pst != null)
                    pst.close();
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            if (conn != null)
                ctx.freeConnection(conn);
        }
        
    }
}
