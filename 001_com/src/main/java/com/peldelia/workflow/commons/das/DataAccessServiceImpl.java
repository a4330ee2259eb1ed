/*
 * Persists the workflow engine's objects through DataBaseServiceFactory: process definitions,
 * process and activity instances, work items and their participants, transitions, transition
 * controls, timers and per-instance attribute and relative data. Most operations take an int
 * strategy that the private common* helpers map onto the factory's boolean history flag, and the
 * overloads without a strategy argument pass 0. Lookups work by example: a caller fills key or
 * filter fields on a bean, findBeanList wraps it in a QueryFilter, and the array getters copy the
 * resulting list. Every database call gets its connections from one IDataBaseContext, created
 * lazily by getDatabaseContext unless setDatabaseContext supplied one. transferToHistory copies an
 * instance and its dependent rows into the history tables and then clears them from the running
 * tables with the same raw-JDBC cascade that deleteProcessInst uses.
 */
package com.peldelia.workflow.commons.das;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.dbservice.ConnectionProvidorFactory;
import com.peldelia.workflow.commons.dbservice.DataBaseServiceFactory;
import com.peldelia.workflow.commons.dbservice.IDataBaseContext;
import com.peldelia.workflow.commons.dbservice.QueryFilter;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessControl;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.task.api.sql.ResultDisposer;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;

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
 * 持久化操作实现类
 */
public class DataAccessServiceImpl implements DataAccessService {

  /**
   * Trace logger; executeSQLByProcInstID writes each bound processInstID to it at level 10000
   * before the statement runs.
   */
  private WFTraceLogger logger = WFTraceLogger
      .getWFTraceLogger(DataAccessServiceImpl.class);
  /**
   * DOM document created in the constructor through XML.createDocument; each instance gets its
   * own.
   */
  private Document doc = null;
  /**
   * Static, so creation of the document is serialized across every instance of the class, not only
   * within one.
   */
  private static Object initLock = new Object();
  /**
   * Connection source for all factory and JDBC calls here; package-private, filled lazily by
   * getDatabaseContext or replaced outright by setDatabaseContext.
   */
  IDataBaseContext databaseCtx;
  /**
   * Per-instance monitor for the lazy creation of databaseCtx, so each instance builds its own
   * default context once.
   */
  Object lock = new Object();

  // strategy: 0 = running tables, 1 = history tables, 2 = running first, then history
  private PersistentObject commonFindPersistentObject(PersistentObject po,
      int strategy) throws DataAccessException {
    // Each case passes po to findPersistantObject, whose boolean picks history (true) or running
    // (false) tables; the key fields already set on po select the row.
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance().findPersistantObject(
          getDatabaseContext(), po, false);
    case 1:
      return DataBaseServiceFactory.getInstance().findPersistantObject(
          getDatabaseContext(), po, true);
    case 2:
      // History is searched only when the running lookup returns null, so a row present in both
      // sets comes back as the running copy.
      PersistentObject bean = DataBaseServiceFactory.getInstance()
          .findPersistantObject(getDatabaseContext(), po, false);
      if (bean == null) {
        bean = DataBaseServiceFactory.getInstance().findPersistantObject(
            getDatabaseContext(), po, true);
      }
      return bean;
    default:
      // Any other value, e.g. 3 or -1, raises code 21080008 with the rejected strategy as its
      // message argument; every strategy switch in this class ends with this same branch.
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Inserts into exactly one table set. Strategy 2 raises a plain-message DataAccessException, so
   * callers must choose running or history explicitly.
   */
  @SuppressWarnings("unchecked")
private void commonInsertPersistentObject(PersistentObject po, int strategy)
      throws DataAccessException {
    switch (strategy) {
    case 0:
      DataBaseServiceFactory.getInstance().insertPersistantObject(
          getDatabaseContext(), po, false);
      break;
    case 1:
      DataBaseServiceFactory.getInstance().insertPersistantObject(
          getDatabaseContext(), po, true);
      break;
    case 2:
      throw new DataAccessException(
          "nonsupport STRATEGY_BOTH in InsertPersistentObject Method");
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Returns the factory's boolean. With strategy 2 history is tried only when the running update
   * returns false, so the result is false only when both attempts return false.
   */
  @SuppressWarnings("unchecked")
private boolean commonUpdatePersistentObject(PersistentObject po, int strategy)
      throws DataAccessException {
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance().updatePersistantObject(
          getDatabaseContext(), po, false);
    case 1:
      return DataBaseServiceFactory.getInstance().updatePersistantObject(
          getDatabaseContext(), po, true);
    case 2:
      boolean temp = DataBaseServiceFactory.getInstance()
          .updatePersistantObject(getDatabaseContext(), po, false);
      if (!temp) {
        temp = DataBaseServiceFactory.getInstance().updatePersistantObject(
            getDatabaseContext(), po, true);
      }
      return temp;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Same fallback as the update helper: a true from the running delete under strategy 2 leaves any
   * matching history row untouched.
   */
  @SuppressWarnings("unchecked")
private boolean commonDeletePersistentObject(PersistentObject po, int strategy)
      throws DataAccessException {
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
      if (!temp) {
        temp = DataBaseServiceFactory.getInstance().deletePersistantObject(
            getDatabaseContext(), po, true);
      }
      return temp;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Strategies 0 and 1 hand pageCond straight to queryForFilter, which fills its count when
   * counting is requested; strategy 2 assembles one page from both table sets and writes the
   * combined count back into the caller's pageCond.
   */
  @SuppressWarnings("unchecked")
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
      // Page through the running tables first and fill the rest of the page from history
      PageCond runningPc = new PageCond(pageCond.getBeginIndex(), pageCond
          .getLength(), true);
      // runningPc always asks for a count, even when the caller did not, because the running total
      // is needed below to shift the history begin index.
      List retList = DataBaseServiceFactory.getInstance().queryForFilter(
          getDatabaseContext(), filter, runningPc, orderCond, false);
      // A full page from the running tables leaves no room for history rows; if the caller wants a
      // count, the history query with a counting PageCond runs only to obtain the history total
      // for the sum.
      if (retList.size() == pageCond.getLength()) {
        if (pageCond.getIsCount()) {
          PageCond tmpHistPc = new PageCond(1, true);
          DataBaseServiceFactory.getInstance().queryForFilter(
              getDatabaseContext(), filter, tmpHistPc, orderCond, true);
          pageCond.setCount(runningPc.getCount() + tmpHistPc.getCount());
        }
        return retList;
      }

      // Example: beginIndex 10, length 10, running count 14. The running query returns 4 rows, so
      // histPc starts at max(0, 10 - 14) = 0 with length 10 - 4 = 6. With beginIndex 20 the
      // running query returns nothing and histPc starts at 20 - 14 = 6 with length 10.
      PageCond histPc = new PageCond(Math.max(0, pageCond.getBeginIndex()
          - runningPc.getCount()), pageCond.getLength() - retList.size(),
          pageCond.getIsCount());

      List histList = DataBaseServiceFactory.getInstance().queryForFilter(
          getDatabaseContext(), filter, histPc, orderCond, true);

      // The list returned by the running query is extended in place, so it must be mutable;
      // history rows always follow running rows whatever orderCond says.
      retList.addAll(histList);

      // The total is the sum of both counts, e.g. 14 running plus 30 history gives 44.
      if (pageCond.getIsCount()) {
        pageCond.setCount(runningPc.getCount() + histPc.getCount());
      }

      return retList;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }

  }

  /**
   * Creates this instance's DOM document under the class-wide initLock.
   */
  public DataAccessServiceImpl() {
    if (doc == null) {
      synchronized (DataAccessServiceImpl.initLock) {
        if (doc == null) {
          doc = XML.createDocument();
        }
      }
    }
  }

  /**
   * Delegates key generation to the factory, which keys the sequence by column name.
   */
  public long getNextKeyValue(String columnName) throws DataAccessException {
    return DataBaseServiceFactory.getInstance().getNextKey(columnName);
  }

  /**
   * Builds a bean holding only the key and looks it up in the running tables; the find methods
   * below follow the same pattern and return null when no row matches.
   */
  public WFProcessDefineInternal findProcessDefineByID(long procDefID)
      throws DataAccessException {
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
    // The attribute row is keyed by processInstID, so it is found with the owning instance's ID.
    WFProcessInstAttr bean = WFProcessInstAttr.getCriteriaObject();
    bean.setProcessInstID(procInstID);
    return (WFProcessInstAttr) commonFindPersistentObject(bean, 0);
  }

  public WFActivityInstInternal findActivityInstanceByID(long actInstID)
      throws DataAccessException {
    WFActivityInstInternal bean = new WFActivityInstInternal();
    bean.setActivityInstID(actInstID);
    return (WFActivityInstInternal) commonFindPersistentObject(bean, 0);
  }

  public WFWorkItemInternal findWorkItemByID(long workItemID) throws
      DataAccessException {

    WFWorkItemInternal bean = new WFWorkItemInternal();
    bean.setWorkItemID(workItemID);
    return (WFWorkItemInternal) commonFindPersistentObject(bean, 0);
  }

  public WFTransition findTransition(long transitionID) throws
      DataAccessException {
    WFTransition bean = WFTransition.getCriteriaObject();
    bean.setTransitionID(transitionID);
    return (WFTransition) commonFindPersistentObject(bean, 0);
  }

  /**
   * The three strategy-less write methods target the running tables only.
   */
  public void insertObject(PersistentObject object) throws
      DataAccessException {
    commonInsertPersistentObject(object, 0);
  }

  public boolean updateObject(PersistentObject object) throws
      DataAccessException {
    return commonUpdatePersistentObject(object, 0);
  }

  public boolean removeObject(PersistentObject object) throws
      DataAccessException {
    return commonDeletePersistentObject(object, 0);
  }

  /**
   * Query by example on processDefID, ordered by processInstID; toArray copies the list into an
   * array of exactly its size.
   */
  public WFProcessInstInternal[] getProcInstsByDefineID(long procDefID,
      PageCond pageCond) throws DataAccessException {

    WFProcessInstInternal bean = new WFProcessInstInternal();
    bean.setProcessDefID(procDefID);
    List tempList = this.findBeanList(bean, pageCond, new OrderCond(
        "processInstID", 1));

    WFProcessInstInternal[] array = new WFProcessInstInternal[tempList.size()];
    tempList.toArray(array);
    return array;

  }

  public WFActivityInstInternal[] getActivityInstsByProcInstID(
      long procID, PageCond pageCond) throws DataAccessException {

    WFActivityInstInternal bean = new WFActivityInstInternal();
    bean.setProcessInstID(procID);

    List tempList = this.findBeanList(bean, pageCond, new OrderCond(
        "activityInstID", 1));

    WFActivityInstInternal[] array = new WFActivityInstInternal[tempList.size()];
    // Copies element by element in query order, with the same result as toArray.
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFActivityInstInternal aiBean = (WFActivityInstInternal) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;

  }

  public WFWorkItemInternal[] getWorkItemsByActInstID(long actInstID,
      PageCond pageCond) throws DataAccessException {

    WFWorkItemInternal bean = new WFWorkItemInternal();
    bean.setActivityInstID(actInstID);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, pageCond, new OrderCond(
        "workItemID", 1));

    WFWorkItemInternal[] array = new WFWorkItemInternal[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFWorkItemInternal aiBean = (WFWorkItemInternal) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;

  }

  /**
   * A null pageCond is replaced by findBeanList with an unbounded one, so every participant of the
   * work item is returned.
   */
  public WFWIParticipant[] getWIParticipantsByWIID(long workItemID)
      throws DataAccessException {
    WFWIParticipant bean = WFWIParticipant.getCriteriaObject();
    bean.setWorkItemID(workItemID);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, null, new OrderCond(
        "WIParticID", 0));

    WFWIParticipant[] array = new WFWIParticipant[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFWIParticipant aiBean = (WFWIParticipant) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;

  }

  /**
   * Matches on processDefName and orders the rows by controlItemID.
   */
  public WFProcessControl[] getProcessControlsByPorcDefName(
      String processDefName) throws DataAccessException {
    WFProcessControl bean = WFProcessControl.getCriteriaObject();
    bean.setProcessDefName(processDefName);
    List tempList = this.findBeanList(bean, null, new OrderCond(
        "controlItemID", 1));
    WFProcessControl[] array = new WFProcessControl[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFProcessControl aiBean = (WFProcessControl) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;
  }

  /**
   * Returns every transition row of the instance, ordered by transitionID.
   */
  public WFTransition[] getTransitionsByProcInstID(long processID)
      throws DataAccessException {
    WFTransition bean = WFTransition.getCriteriaObject();
    bean.setProcessInstID(processID);
    List tempList = this.findBeanList(bean, null, new OrderCond(
        "transitionID", 1));
    WFTransition[] array = new WFTransition[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFTransition aiBean = (WFTransition) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;

  }

  /**
   * Reads the processDefContent CLOB of the running definition row; the numeric ID is passed to
   * the factory as its decimal string.
   */
  public String loadProcessDefineString(long prodDefID)
      throws DataAccessException {
    return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
        getDatabaseContext(), WFProcessDefineInternal.class,
        String.valueOf(prodDefID), "processDefContent", false);

  }

  /**
   * Overwrites the same CLOB column; the returned boolean comes straight from
   * updateClobPersistantObject.
   */
  public boolean updateProcessDefineString(long procDefID, String defXML)
      throws DataAccessException {
    return DataBaseServiceFactory.getInstance().updateClobPersistantObject(
        getDatabaseContext(), WFProcessDefineInternal.class,
        String.valueOf(procDefID), "processDefContent", defXML, false);
  }

  /**
   * The strategy-less pair delegates with strategy 0.
   */
  public String loadRelativeData(long procInstID) throws DataAccessException {
    return this.loadRelativeData(procInstID, 0);
  }

  public void updateRelativeData(long procInstID, String relString)
      throws DataAccessException {
    this.updateRelativeData(procInstID, relString, 0);
  }

  /**
   * Relative data lives in two columns. The varchar column holds the value itself, or the text
   * "Clob" when the value was written to the CLOB column instead, in which case the CLOB is read.
   */
  public String loadRelativeData(long procInstID, int strategy)
      throws DataAccessException {
    String ret = loadRelativeDataString(procInstID);
    if ("Clob".equals(ret)) {
      ret = this.loadRelativeDataClob(procInstID);
    }
    return ret;
  }

  public void updateRelativeData(long procInstID, String relString,
      int strategy) throws DataAccessException {
    int maxLength = WFConfigurationHelper.retrieveWFConfiguration()
        .getMaxVarchar();
    int length = StringUtil.nativeLength(relString);
    // Example: with getMaxVarchar() 4000, a value measuring 3000 goes to the varchar column only.
    // A value measuring 5000, or one measuring 0, gets the marker in the varchar column and the
    // full value in the CLOB. Length is what StringUtil.nativeLength reports, not String.length.
    if (0 < length && length <= maxLength) {
      updateRelativeDataString(procInstID, relString, strategy);
    } else {
      // Data not fitting the varchar column goes to the CLOB; "Clob" marks it
      updateRelativeDataString(procInstID, "Clob", strategy);
      // The marker is written before the CLOB, so if the CLOB write fails the varchar column
      // already points readers at the CLOB.
      updateRelativeDataClob(procInstID, relString, strategy);
    }
  }

  public String loadRelativeDataString(long procInstID)
      throws DataAccessException {
    return loadRelativeDataString(procInstID, 0);
  }

  /**
   * The strategy-less loaders and updaters here delegate with strategy 0, i.e. running tables.
   */
  public String loadProcessInstAttrDataString(long procInstID)
      throws DataAccessException {
    return this.loadProcessInstAttrDataString(procInstID, 0);

  }

  public boolean updateRelativeDataString(long procInstID, String relDataXML)
      throws DataAccessException {
    return this.updateRelativeDataString(procInstID, relDataXML,
        0);
  }

  public boolean updateProcInstAttrDataString(long procInstID,
      String attrDataXML) throws DataAccessException {
    return this.updateProcInstAttrDataString(procInstID, attrDataXML,
        0);
  }

  /**
   * Lists the definitions named name whose currentFlag is "1". More than one match raises code
   * 21080009 with the name; no match returns null.
   */
  public WFProcessDefineInternal findLastProcessDefineByName(
      String name) throws DataAccessException {
    WFProcessDefineInternal[] bean = getProcessDefines(name,
        "1", null,
        new PageCond());
    if (bean.length > 1)
      throw new DataAccessException(
          21080009,
          new Object[] {name});
    else if (bean.length == 0)
      return null;
    else
      return bean[0];
  }

  /**
   * Every definition under that name, whatever its currentFlag, ordered by processDefID.
   */
  public WFProcessDefineInternal[] getProcessDefinesByDefName(
      String defName, PageCond pageCond) throws DataAccessException {

    return this.getProcessDefines(defName, null, null, pageCond);

  }

  public WFProcessDefineInternal[] getLastProcessDefines(PageCond pageCond)
      throws DataAccessException {
    return this.getProcessDefines(null,
        "1", null, pageCond);
  }

  /**
   * Shared builder: each argument is copied onto the criteria bean as given, including nulls, and
   * results are ordered by processDefID. getPackages relies on the all-null call to enumerate
   * definitions.
   */
  private WFProcessDefineInternal[] getProcessDefines(String defName,
      String currentFlag, String pkgID, PageCond pageCond)
      throws DataAccessException {
    WFProcessDefineInternal bean = new WFProcessDefineInternal();
    bean.setProcessDefName(defName);
    bean.setCurrentFlag(currentFlag);
    bean.setPackageID(pkgID);
    List tempList = this.findBeanList(bean, pageCond, new OrderCond(
        "processDefID", 1));
    WFProcessDefineInternal[] wfp = new WFProcessDefineInternal[tempList
        .size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFProcessDefineInternal aiBean = (WFProcessDefineInternal) iterator
          .next();
      wfp[i] = aiBean;
      i++;
    }
    return wfp;
  }

  public WFProcessDefineInternal[] getProcessDefines(PageCond pageCond)
      throws DataAccessException {
    return this.getProcessDefines(null, null, null, pageCond);
  }

  public WFProcessDefineInternal[] getProcessDefinesByPkgID(
      String pkgID, String currentFlag, PageCond pageCond)
      throws DataAccessException {
    return this.getProcessDefines(null, currentFlag, pkgID, pageCond);
  }

  /**
   * Derives packages from the process definitions, not from a package table, so a package with no
   * definitions never appears.
   */
  public WFPackageInternal[] getPackages() throws DataAccessException {

    PageCond pc = new PageCond();
    // Length Integer.MAX_VALUE pulls every definition in one page so the counts are complete.
    pc.setLength(Integer.MAX_VALUE);

    WFProcessDefineInternal[] beans = getProcessDefines(pc);

    HashMap<String, WFPackageInternal> hash = new HashMap<String, WFPackageInternal>();
    for (int i = 0; beans != null && i < beans.length; i++) {
      // Groups by packageID: definitions in packages A, A and B yield A with processCount 2 and B
      // with 1. The package name is taken from the first definition seen for each ID.
      WFPackageInternal pkgBean = hash.get(beans[i].getPackageID());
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
    // Order follows HashMap iteration, not definition order.
    hash.values().toArray(pkgBeans);

    return pkgBeans;

  }

  /**
   * Only arguments that pass StringUtil.isNotNull become criteria; with all five empty, every
   * timer row matches.
   */
  public WFTimer[] getTimers(String timerID, String timerType,
      String timerKind, String objectID, String currentState,
      PageCond pageCond) throws DataAccessException {
    WFTimer bean = WFTimer.getCriteriaObject();
    if (StringUtil.isNotNull(timerID))
      bean.setTimerID(Long.parseLong(timerID));
    if (StringUtil.isNotNull(timerType))
      bean.setTimerType(timerType);
    if (StringUtil.isNotNull(timerKind))
      bean.setTimerKind(timerKind);
    if (StringUtil.isNotNull(objectID))
      bean.setObjectID(objectID);
    if (StringUtil.isNotNull(currentState))
      bean.setCurrentState(currentState);

    List tempList = this.findBeanList(bean, pageCond);

    WFTimer[] arr = new WFTimer[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFTimer aiBean = (WFTimer) iterator.next();
      arr[i] = aiBean;
      i++;
    }
    return arr;
  }

  /**
   * The convenience overloads fill in a null order and strategy 0.
   */
  public java.util.List findBeanList(PersistentObject object,
      PageCond pageCond) throws DataAccessException {
    return findBeanList(object, pageCond, (OrderCond) null);
  }

  public List findBeanList(PersistentObject po,
      PageCond pageCond, OrderCond order) throws DataAccessException {
    return findBeanList(po, pageCond, order, 0);
  }

  public List findBeanListByQueryFilter(QueryFilter filter,
      PageCond pageCond, OrderCond order) throws DataAccessException {
    return findBeanListByQueryFilter(filter, pageCond, order, 0);
  }

  public List findBeanList(Class resultClass, String sql,
      List bindList, PageCond pc, OrderCond order, boolean distinct)
      throws DataAccessException {
    return findBeanList(resultClass, sql, bindList, pc, order, distinct,
        false);
  }

  /**
   * Runs caller-supplied query text through queryForSQL, mapping rows onto resultClass;
   * fromHistory selects the history tables and distinct is passed through.
   */
  public List findBeanList(Class resultClass, String sql,
      List bindList, PageCond pc, OrderCond order, boolean distinct,
      boolean fromHistory) throws DataAccessException {

    PersistentObject po = null;
    try {
      // resultClass must be instantiable through a public no-argument constructor; instantiation
      // failures are wrapped in DataAccessException, and a class that is not a PersistentObject
      // fails the cast.
      po = (PersistentObject) resultClass.newInstance();
    } catch (InstantiationException e) {
      throw new DataAccessException(e);
    } catch (IllegalAccessException e) {
      throw new DataAccessException(e);
    }

    return DataBaseServiceFactory.getInstance().queryForSQL(
        getDatabaseContext(), sql, bindList, resultClass, pc, order,
        fromHistory, distinct);

  }

  /**
   * Owns the connection: it is taken from the context and freed in finally, even when the inner
   * call throws.
   */
  public int fetchSQLResult(ResultDisposer rd, String sql, List bindList,
      PageCond pc) throws DataAccessException {
    Connection conn = null;
    IDataBaseContext context = getDatabaseContext();
    try {
      conn = context.getConnection();
      return fetchSQLResult(rd, sql, bindList, pc, conn);
    } catch (DataAccessException e) {
      throw e;
    } finally {
      if (conn != null) {
        context.freeConnection(conn);
      }
    }
  }

  /**
   * Here the caller owns conn; only the ResultSet is closed. Returns how many rows were passed to
   * rd.
   */
  public int fetchSQLResult(ResultDisposer rd, String sql, List bindList,
      PageCond pc, Connection conn) throws DataAccessException {
    ResultSet rs = null;
    int rsCount = 0;
    // A null pc means no row limit.
    int length = Integer.MAX_VALUE;
    if (pc != null)
      length = pc.getLength();
    try {
      rs = DataBaseServiceFactory.getInstance().fetchSQLResult(
          getDatabaseContext(), sql, bindList, pc, conn);
      // rd receives the ResultSet positioned on each row in turn; it should read without
      // advancing, or rows are skipped. With pc length 20 at most 20 rows are handed over.
      while (rs != null && rs.next() && rsCount < length) {
        rd.disposeResultSet(rs);
        rsCount++;
      }
    } catch (SQLException e) {
      throw new DataAccessException(e);
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException sqlex) {
          // A close failure is only printed, so it never replaces the row count or an exception
          // already thrown.
          sqlex.printStackTrace();
        }
      }
    }
    return rsCount;
  }

  /**
   * Strategy-less form, searching the running tables.
   */
  public WFTransCtrl findTransCtrl(long processInstID, String srcActDefID,
      String destActDefID) throws DataAccessException {

    return findTransCtrl(processInstID, srcActDefID, destActDefID,
        0);

  }

  /**
   * Builds query text for queryForSQL. States are appended verbatim and comma-separated: states
   * [2, 3] give " AND WFProcessInst.currentState in (2,3)". A null or empty list adds no state
   * condition.
   */
  public List getProcInstsInStateList(long procDefID, List stateList,
      PageCond pc) throws DataAccessException {

    StringBuffer sql = new StringBuffer(
        " FROM WFProcessInst WHERE WFProcessInst.processDefID = "
            + procDefID);

    if (stateList != null && stateList.size() > 0) {
      sql.append(" AND WFProcessInst.currentState in (");

      for (int i = 0; i < stateList.size(); i++) {
        if (i == (stateList.size() - 1))
          sql.append(stateList.get(i));
        else
          sql.append(stateList.get(i) + ",");
      }
      sql.append(")");
    }

    // PageCond(Integer.MAX_VALUE) lets every matching instance through.
    return findBeanList(WFProcessInstInternal.class, sql.toString(), null,
        new PageCond(Integer.MAX_VALUE), null, false);
  }

  /**
   * Same construction keyed on the activity's processInstID, running tables only.
   */
  public List getActInstsInStateList(long procInstID, List stateList)
      throws DataAccessException {
    StringBuffer sql = new StringBuffer(
        " FROM WFActivityInst WHERE WFActivityInst.processInstID = "
            + procInstID);

    if (stateList != null && stateList.size() > 0) {
      sql.append(" AND WFActivityInst.currentState in (");

      for (int i = 0; i < stateList.size(); i++) {
        if (i == (stateList.size() - 1))
          sql.append(stateList.get(i));
        else
          sql.append(stateList.get(i) + ",");
      }
      sql.append(")");
    }

    return findBeanList(WFActivityInstInternal.class, sql.toString(),
        null, new PageCond(Integer.MAX_VALUE), null, false);

  }

  /**
   * Same construction keyed on the work item's activityInstID.
   */
  public List getWorkItemsInStateList(long actInstID, List stateList)
      throws DataAccessException {
    StringBuffer sql = new StringBuffer(
        " FROM WFWorkItem WHERE WFWorkItem.activityInstID = " + actInstID);

    if (stateList != null && stateList.size() > 0) {
      sql.append(" AND WFWorkItem.currentState in (");

      for (int i = 0; i < stateList.size(); i++) {
        if (i == (stateList.size() - 1))
          sql.append(stateList.get(i));
        else
          sql.append(stateList.get(i) + ",");
      }
      sql.append(")");
    }

    return findBeanList(WFWorkItemInternal.class, sql.toString(), null,
        new PageCond(Integer.MAX_VALUE), null, false);

  }

  /**
   * Same construction keyed on processInstID, so work items from every activity of the instance
   * are included.
   */
  public List getWorkItemsInStateListByProcInstID(long procInstID,
      List stateList) throws DataAccessException {
    StringBuffer sql = new StringBuffer(
        " FROM WFWorkItem WHERE WFWorkItem.processInstID = " + procInstID);

    if (stateList != null && stateList.size() > 0) {
      sql.append(" AND WFWorkItem.currentState in (");

      for (int i = 0; i < stateList.size(); i++) {
        if (i == (stateList.size() - 1))
          sql.append(stateList.get(i));
        else
          sql.append(stateList.get(i) + ",");
      }
      sql.append(")");
    }

    return findBeanList(WFWorkItemInternal.class, sql.toString(), null,
        new PageCond(Integer.MAX_VALUE), null, false);

  }

  /**
   * The strategy overloads that follow pass strategy through to the common helpers unchanged, so 2
   * means running first and history as fallback.
   */
  public WFProcessInstAttr findProcessInstAttrByID(long procInstID,
      int strategy) throws DataAccessException {
    WFProcessInstAttr bean = WFProcessInstAttr.getCriteriaObject();
    bean.setProcessInstID(procInstID);
    return (WFProcessInstAttr) commonFindPersistentObject(bean, strategy);
  }

  public WFProcessInstInternal findProcessInstanceByID(long procInstID,
      int strategy) throws DataAccessException {
    WFProcessInstInternal bean = new WFProcessInstInternal();
    bean.setProcessInstID(procInstID);
    return (WFProcessInstInternal) commonFindPersistentObject(bean, strategy);
  }

  public WFActivityInstInternal findActivityInstanceByID(long actInstID,
      int strategy) throws DataAccessException {
    WFActivityInstInternal bean = new WFActivityInstInternal();
    bean.setActivityInstID(actInstID);
    return (WFActivityInstInternal) commonFindPersistentObject(bean, strategy);
  }

  public WFWorkItemInternal findWorkItemByID(long workItemID, int strategy)
      throws DataAccessException {
    WFWorkItemInternal bean = new WFWorkItemInternal();
    bean.setWorkItemID(workItemID);
    return (WFWorkItemInternal) commonFindPersistentObject(bean, strategy);
  }

  public WFTransition findTransition(long transitionID, int strategy)
      throws DataAccessException {
    WFTransition bean = WFTransition.getCriteriaObject();
    bean.setTransitionID(transitionID);
    return (WFTransition) commonFindPersistentObject(bean, strategy);
  }

  /**
   * Strategy 2 is rejected here by commonInsertPersistentObject.
   */
  public void insertObject(PersistentObject object, int strategy)
      throws DataAccessException {
    commonInsertPersistentObject(object, strategy);
  }

  public boolean updateObject(PersistentObject object, int strategy)
      throws DataAccessException {
    return commonUpdatePersistentObject(object, strategy);
  }

  public boolean removeObject(PersistentObject object, int strategy)
      throws DataAccessException {
    return commonDeletePersistentObject(object, strategy);
  }

  /**
   * Like the strategy-less form, but with strategy 2 the array may mix running and history rows,
   * running rows first.
   */
  public WFProcessInstInternal[] getProcInstsByDefineID(long procDefID,
      PageCond pageCond, int strategy) throws DataAccessException {
    WFProcessInstInternal bean = new WFProcessInstInternal();
    bean.setProcessDefID(procDefID);
    List tempList = this.findBeanList(bean, pageCond, new OrderCond(
        "processInstID", 1), strategy);

    WFProcessInstInternal[] array = new WFProcessInstInternal[tempList.size()];
    tempList.toArray(array);
    return array;
  }

  public WFActivityInstInternal[] getActivityInstsByProcInstID(long procID,
      PageCond pageCond, int strategy) throws DataAccessException {
    WFActivityInstInternal bean = new WFActivityInstInternal();
    bean.setProcessInstID(procID);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, pageCond, new OrderCond(
        "activityInstID", 1), strategy);

    WFActivityInstInternal[] array = new WFActivityInstInternal[tempList
        .size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFActivityInstInternal aiBean = (WFActivityInstInternal) iterator
          .next();
      array[i] = aiBean;
      i++;
    }
    return array;
  }

  public WFWorkItemInternal[] getWorkItemsByActInstID(long actInstID,
      PageCond pageCond, int strategy) throws DataAccessException {
    WFWorkItemInternal bean = new WFWorkItemInternal();
    bean.setActivityInstID(actInstID);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, pageCond,
        new OrderCond("workItemID", 1), strategy);

    WFWorkItemInternal[] array = new WFWorkItemInternal[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFWorkItemInternal aiBean = (WFWorkItemInternal) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;
  }

  public WFWIParticipant[] getWIParticipantsByWIID(long workItemID,
      int strategy) throws DataAccessException {
    WFWIParticipant bean = WFWIParticipant.getCriteriaObject();
    bean.setWorkItemID(workItemID);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, null, new OrderCond(
        "WIParticID", 1), strategy);

    WFWIParticipant[] array = new WFWIParticipant[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFWIParticipant aiBean = (WFWIParticipant) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;
  }

  public WFProcessControl[] getProcessControlsByPorcDefName(
      String processDefName, int strategy) throws DataAccessException {
    WFProcessControl bean = WFProcessControl.getCriteriaObject();
    bean.setProcessDefName(processDefName);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, null, new OrderCond(
        "controlItemID", 1), strategy);
    WFProcessControl[] array = new WFProcessControl[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFProcessControl aiBean = (WFProcessControl) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;
  }

  public WFTransition[] getTransitionsByProcInstID(long processID,
      int strategy) throws DataAccessException {
    WFTransition bean = WFTransition.getCriteriaObject();
    bean.setProcessInstID(processID);
    ServiceFactory.getUniqueService();
    List tempList = this.findBeanList(bean, null, new OrderCond(
        "transitionID", 1), strategy);
    WFTransition[] array = new WFTransition[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFTransition aiBean = (WFTransition) iterator.next();
      array[i] = aiBean;
      i++;
    }
    return array;
  }

  /**
   * Reads the varchar relative-data column. Strategy 2 first checks whether the instance row
   * exists in the running tables and reads from there; only if it does not is history consulted,
   * and null is returned when neither set holds the instance.
   */
  public String loadRelativeDataString(long procInstID, int strategy)
      throws DataAccessException {
    Element criteria = null;
    QueryFilter filter = null;
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance().loadVChrPersistantObject(
          getDatabaseContext(), WFProcessInstInternal.class,
          String.valueOf(procInstID), "relateDataVChr", false);
    case 1:
      return DataBaseServiceFactory.getInstance().loadVChrPersistantObject(
          getDatabaseContext(), WFProcessInstInternal.class,
          String.valueOf(procInstID), "relateDataVChr", true);
    case 2:
      // The choice rests on the instance's existence, not on the value read, so a running instance
      // whose varchar column is null returns null without looking at history.
      PersistentObject bean = this.findProcessInstanceByID(procInstID,
          0);
      if (bean != null)

        return DataBaseServiceFactory.getInstance().loadVChrPersistantObject(
            getDatabaseContext(), WFProcessInstInternal.class,
            String.valueOf(procInstID), "relateDataVChr", false);

      else {

        bean = this.findProcessInstanceByID(procInstID, 1);
        if (bean != null)
          return DataBaseServiceFactory.getInstance()
              .loadVChrPersistantObject(getDatabaseContext(),
                  WFProcessInstInternal.class,
                  String.valueOf(procInstID), "relateDataVChr", true);
        else
          return null;
      }
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Strategy 2 writes to history only when the running update returns false.
   */
  public boolean updateRelativeDataString(long procInstID,
      String relDataXML, int strategy) throws DataAccessException {
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance()
          .updateVChrPersistantObject(getDatabaseContext(),
              WFProcessInstInternal.class, String.valueOf(procInstID),
              "relateDataVChr", relDataXML, false);
    case 1:
      return DataBaseServiceFactory.getInstance()
          .updateVChrPersistantObject(getDatabaseContext(),
              WFProcessInstInternal.class, String.valueOf(procInstID),
              "relateDataVChr", relDataXML, true);
    case 2:
      boolean temp = DataBaseServiceFactory.getInstance()
          .updateVChrPersistantObject(getDatabaseContext(),
              WFProcessInstInternal.class, String.valueOf(procInstID),
              "relateDataVChr", relDataXML, false);
      if (!temp) {
        temp = DataBaseServiceFactory.getInstance()
            .updateVChrPersistantObject(getDatabaseContext(),
                WFProcessInstInternal.class, String.valueOf(procInstID),
                "relateDataVChr", relDataXML, true);
      }
      return temp;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Writes the attribute CLOB of the WFProcessInstAttr row; strategy 2 falls back to history only
   * when the running update returns false.
   */
  public boolean updateProcInstAttrDataString(long procInstID,
      String attrDataXML, int strategy) throws DataAccessException {
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance()
          .updateClobPersistantObject(getDatabaseContext(),
              WFProcessInstAttr.class, String.valueOf(procInstID),
              "attribute", attrDataXML, false);
    case 1:
      return DataBaseServiceFactory.getInstance()
          .updateClobPersistantObject(getDatabaseContext(),
              WFProcessInstAttr.class, String.valueOf(procInstID),
              "attribute", attrDataXML, true);
    case 2:
      boolean temp = DataBaseServiceFactory.getInstance()
          .updateClobPersistantObject(getDatabaseContext(),
              WFProcessInstAttr.class, String.valueOf(procInstID),
              "attribute", attrDataXML, false);
      if (!temp) {
        temp = DataBaseServiceFactory.getInstance()
            .updateClobPersistantObject(getDatabaseContext(),
                WFProcessInstAttr.class, String.valueOf(procInstID),
                "attribute", attrDataXML, true);
      }
      return temp;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Same criteria rules as the strategy-less getTimers; the strategy selects which tables are
   * searched.
   */
  public WFTimer[] getTimers(String timerID, String timerType,
      String timerKind, String objectID, String currentState,
      PageCond pageCond, int strategy) throws DataAccessException {
    WFTimer bean = WFTimer.getCriteriaObject();
    if (StringUtil.isNotNull(timerID))
      bean.setTimerID(Long.parseLong(timerID));
    if (StringUtil.isNotNull(timerType))
      bean.setTimerType(timerType);
    if (StringUtil.isNotNull(timerKind))
      bean.setTimerKind(timerKind);
    if (StringUtil.isNotNull(objectID))
      bean.setObjectID(objectID);
    if (StringUtil.isNotNull(currentState))
      bean.setCurrentState(currentState);

    // No OrderCond is given, so row order is whatever the query returns.
    List tempList = this.findBeanList(bean, pageCond, strategy);

    WFTimer[] arr = new WFTimer[tempList.size()];
    Iterator iterator = tempList.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      WFTimer aiBean = (WFTimer) iterator.next();
      arr[i] = aiBean;
      i++;
    }
    return arr;
  }

  public java.util.List findBeanList(PersistentObject object,
      PageCond pageCond, int strategy) throws DataAccessException {
    return findBeanList(object, pageCond, (OrderCond) null, strategy);
  }

  /**
   * Central query-by-example path: the bean's populated fields become a QueryFilter, which
   * commonQueryPersistentObject runs under the given strategy.
   */
  public List findBeanList(PersistentObject object,
      PageCond pageCond, OrderCond order, int strategy)
      throws DataAccessException {

    // A null bean yields null rather than an empty list.
    if (object == null) {
      return null;
    }
    // Without a pageCond every match is returned; strategy 2 also needs a non-null pageCond for
    // its page arithmetic.
    if (pageCond == null) {
      pageCond = new PageCond(Integer.MAX_VALUE);
    }
    QueryFilter filter = createPOCriteriaQueryFilter(object);
    return commonQueryPersistentObject(filter, pageCond, order, strategy);

  }

  /**
   * The filter takes both the bean and its runtime class, so a subclass instance is filtered as
   * that subclass.
   */
  private QueryFilter createPOCriteriaQueryFilter(PersistentObject object) {
    return new QueryFilter(object, object.getClass());
  }

  /**
   * Unlike findBeanList, pageCond is passed on unchanged, so the null-to-unbounded default does
   * not apply.
   */
  public List findBeanListByQueryFilter(QueryFilter filter,
      PageCond pageCond, OrderCond order, int strategy)
      throws DataAccessException {

    return commonQueryPersistentObject(filter, pageCond, order, strategy);
  }

  /**
   * Fetches at most two rows, which is enough to tell one match from several: two or more raise
   * code 21080010, one is returned, none gives null.
   */
  public WFTransCtrl findTransCtrl(long processInstID, String srcActDefID,
      String destActDefID, int queryStrategry) throws DataAccessException {

    WFTransCtrl bean = WFTransCtrl.getCriteriaObject();
    bean.setProcessInstID(processInstID);
    bean.setSrcActDefID(srcActDefID);
    bean.setDestActDefID(destActDefID);

    List list = findBeanList(bean, new PageCond(2), queryStrategry);
    if (list.size() >= 2)
      throw new DataAccessException(
          21080010);

    bean = (WFTransCtrl) (list.size() >= 1 ? list.get(0) : null);

    return bean;
  }

  // Copies the instance and its dependent rows into the history tables, then removes them from the running tables
  public void transferToHistory(long procInstID) throws DataAccessException {

    // The running copy is read before anything is deleted; every read in this method uses the
    // running tables.
    WFProcessInstInternal procBean = this.findProcessInstanceByID(procInstID);

    WFProcessInstInternal hisProc = this.findProcessInstanceByID(procInstID,
        1);

    // A history copy left by an earlier transfer is removed first through deleteProcessInst(...,
    // 1), which also invalidates the instance in the cluster pool, so the inserts below start from
    // an empty history set for this ID.
    if (hisProc != null) {
      this.deleteProcessInst(procInstID, 1);
    }

    if (procBean != null) {

      // The history instance row must exist before its relative-data columns can be updated below.
      this.insertObject(procBean, 1);
      // An empty or null varchar value means there is no relative data to copy.
      String relString = this.loadRelativeDataString(procInstID);
      if (relString != null && !relString.equals("")) {
        this.updateRelativeDataString(procInstID, relString,
            1);
        // The marker has just been copied to history; the real data is then copied from the
        // running CLOB to the history CLOB.
        if ("Clob".equals(relString)) {
          this.updateRelativeDataClob(procInstID,
              this.loadRelativeDataClob(procInstID), 1);
        }
      }

      // The attribute row is inserted first and its CLOB copied by a separate update, the same
      // two-step pattern as the relative data.
      WFProcessInstAttr procInstAttr = this
          .findProcessInstAttrByID(procInstID);
      if (procInstAttr != null) {
        this.insertObject(procInstAttr, 1);
        this.updateProcInstAttrDataString(procInstID,
            this.loadProcessInstAttrDataString(procInstID),
            1);
      }

      // PageCond(Integer.MAX_VALUE, false) fetches every activity instance without counting.
      WFActivityInstInternal[] actList = this.getActivityInstsByProcInstID(
          procInstID, new PageCond(Integer.MAX_VALUE, false));
      for (int i = 0; actList != null && i < actList.length; i++) {
        this.insertObject(actList[i], 1);
      }

      WFWorkItemInternal wiBean = new WFWorkItemInternal();
      wiBean.setProcessInstID(procInstID);
      wiBean.setActionMask(null);

      // Work items are matched on processInstID, covering every activity of the instance; each
      // one's participants are copied right after it.
      List wiList = this.findBeanList(wiBean, new PageCond(Integer.MAX_VALUE,
          false));
      for (int k = 0; wiList != null && k < wiList.size(); k++) {
        wiBean = (WFWorkItemInternal) wiList.get(k);
        this.insertObject(wiBean, 1);

        WFWIParticipant[] wipp = this.getWIParticipantsByWIID(wiBean
            .getWorkItemID());
        for (int m = 0; wipp != null && m < wipp.length; m++) {
          this.insertObject(wipp[m], 1);
        }
      }

      // Transitions and then transition controls are copied last; rows are inserted parent first,
      // the reverse of the delete order.
      WFTransition[] ti = this.getTransitionsByProcInstID(procInstID);
      for (int i = 0; ti != null && i < ti.length; i++) {
        this.insertObject(ti[i], 1);
      }

      WFTransCtrl tcBean = WFTransCtrl.getCriteriaObject();
      tcBean.setProcessInstID(procInstID);
      List tmpList = this.findBeanList(tcBean, new PageCond(
          Integer.MAX_VALUE, false));

      for (int i = 0; tmpList != null && i < tmpList.size(); i++) {
        tcBean = (WFTransCtrl) tmpList.get(i);
        this.insertObject(tcBean, 1);
      }

    }

    // Runs even when no running instance was found, clearing any running rows still keyed by this
    // ID. This private path does not invalidate the instance pool.
    this.deleteProcessInstFromRunning(procInstID);

  }

  /**
   * Deletes one instance and all its dependent rows from the WF_H_ history tables through raw JDBC
   * on a single connection.
   */
  private void deleteProcessInstFromHistory(long procInstID)
      throws DataAccessException {

    String strWhere = "where processInstID = ?";

    String sql_WorkItem = "select workItemID from WF_H_WorkItem " + strWhere;

    String sql_Delet_WFProcessInst = "delete from WF_H_ProcessInst "
        + strWhere;

    String sql_Delete_WFProcessInstAttr = "delete from WF_H_ProcessInstAttr "
        + strWhere;

    String sql_Delete_WFActivityInst = "delete from WF_H_ActivityInst "
        + strWhere;

    String sql_Delete_WFWorkItem = "delete from WF_H_WorkItem " + strWhere;

    String sql_Delete_WFTransition = "delete from WF_H_Transition "
        + strWhere;

    String sql_Delete_WFTransCtrl = "delete from WF_H_TransCtrl "
        + strWhere;

    String sql_Delete_WFWIParticipant = "delete from WF_H_WIParticipant "
        + "where workItemID = ?";

    Connection conn = null;
    IDataBaseContext ctx = this.getDatabaseContext();
    try {
      conn = ctx.getConnection();
      // Participant rows are deleted by workItemID, so the work-item IDs are collected first and
      // participants removed before the work items; deleting work items first would leave the
      // select empty.
      List wiList = queryWorkItemIDSByProcInstID(conn, sql_WorkItem,
          procInstID);
      for (int i = 0; wiList != null && i < wiList.size(); i++) {
        long workItemID = ((Long) wiList.get(i)).longValue();
        this.executeSQLByWorkItemID(conn, sql_Delete_WFWIParticipant,
            workItemID);
      }

      // The remaining order is work items, transition controls, transitions, activity instances,
      // the attribute row, and the process instance last.
      this.executeSQLByProcInstID(conn, sql_Delete_WFWorkItem, procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFTransCtrl, procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFTransition, procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFActivityInst,
          procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFProcessInstAttr,
          procInstID);
      this.executeSQLByProcInstID(conn, sql_Delet_WFProcessInst, procInstID);

    } catch (SQLException e) {
      e.printStackTrace();
      throw new DataAccessException(e);
    } finally {
      if (conn != null) {
        ctx.freeConnection(conn);
      }
    }

  }

  /**
   * Strategy 2 deletes from both sets, running first. An unknown strategy throws before anything
   * is deleted.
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
      deleteProcessInstFromRunning(procInstID);
      deleteProcessInstFromHistory(procInstID);
      break;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }

    // Reached only when the deletes finished without an exception; the pooled instance is then
    // invalidated across the cluster.
    ServiceFactory.getInstancePool().invalidProcInstFromCluster(procInstID);
  }

  /**
   * Same cascade and order as the history version, against the running tables.
   */
  private void deleteProcessInstFromRunning(long procInstID)
      throws DataAccessException {

    String strWhere = "where processInstID = ?";

    String sql_WorkItem = "select workItemID from WFWorkItem " + strWhere;

    String sql_Delet_WFProcessInst = "delete from WFProcessInst "
        + strWhere;

    String sql_Delet_WFProcessInstAttr = "delete from WFProcessInstAttr "
        + strWhere;

    String sql_Delete_WFActivityInst = "delete from WFActivityInst "
        + strWhere;

    String sql_Delete_WFWorkItem = "delete from WFWorkItem " + strWhere;

    String sql_Delete_WFTransition = "delete from WFTransition " + strWhere;

    String sql_Delete_WFTransCtrl = "delete from WFTransCtrl " + strWhere;

    String sql_Delete_WFWIParticipant = "delete from WFWIParticipant "
        + "where workItemID = ?";

    Connection conn = null;
    IDataBaseContext ctx = this.getDatabaseContext();
    try {
      conn = ctx.getConnection();

      List wiList = queryWorkItemIDSByProcInstID(conn, sql_WorkItem,
          procInstID);
      for (int i = 0; wiList != null && i < wiList.size(); i++) {
        long workItemID = ((Long) wiList.get(i)).longValue();
        this.executeSQLByWorkItemID(conn, sql_Delete_WFWIParticipant,
            workItemID);
      }

      this.executeSQLByProcInstID(conn, sql_Delete_WFWorkItem, procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFTransCtrl, procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFTransition, procInstID);
      this.executeSQLByProcInstID(conn, sql_Delete_WFActivityInst,
          procInstID);
      this.executeSQLByProcInstID(conn, sql_Delet_WFProcessInstAttr,
          procInstID);
      this.executeSQLByProcInstID(conn, sql_Delet_WFProcessInst, procInstID);
    } catch (SQLException e) {
      throw new DataAccessException(e);
    } finally {
      if (conn != null) {
        ctx.freeConnection(conn);
      }
    }
  }

  /**
   * Binds procInstID as the single parameter and returns the update count, 0 when no row matched.
   */
  private int executeSQLByProcInstID(Connection conn, String sql,
      long procInstID) throws SQLException {

    PreparedStatement pst = null;
    int temp = 0;
    logger
        .log(10000, "index: 1;\tobject:" + procInstID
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
   * Returns the workItemID values as Long objects, in result order; the list is empty when the
   * instance has no work items.
   */
  private List queryWorkItemIDSByProcInstID(Connection conn, String sql,
      long procInstID) throws SQLException {

    PreparedStatement pst = null;
    ResultSet rs = null;
    List wiList = new ArrayList();
    try {
      pst = conn.prepareStatement(sql);
      pst.setLong(1, procInstID);

      rs = pst.executeQuery();

      while (rs.next()) {
        wiList.add(new Long(rs.getLong("workItemID")));
      }

    } finally {
      // The statement is closed before the result set; an exception from the statement close skips
      // closing rs here.
      if (pst != null) {
        pst.close();
      }
      if (rs != null) {
        rs.close();
      }

    }

    return wiList;

  }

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
   * Returns the workItemID of the first row the query yields, or -1 when it yields none.
   */
  private long querySQLByProcInstID(Connection conn, String sql,
      long procInstID) throws SQLException {

    PreparedStatement pst = null;
    ResultSet rs = null;
    long tmpProcInstID = -1;

    try {
      pst = conn.prepareStatement(sql);
      pst.setLong(1, procInstID);

      rs = pst.executeQuery();
      if (rs.next()) {
        tmpProcInstID = rs.getLong("workItemID");
      }
    } finally {
      if (pst != null) {
        pst.close();
      }
      if (rs != null) {
        rs.close();
      }
    }

    return tmpProcInstID;

  }

  /**
   * Same lookup as findProcessInstAttrByID(procInstID, strategy).
   */
  public WFProcessInstAttr queryProcessInstAttrByID(long processInstID,
      int strategy) throws DataAccessException {
    WFProcessInstAttr processInstAttr = WFProcessInstAttr
        .getCriteriaObject();
    processInstAttr.setProcessInstID(processInstID);
    return (WFProcessInstAttr) commonFindPersistentObject(processInstAttr,
        strategy);
  }

  /**
   * Reads the attribute CLOB. Strategy 2 decides by whether the attribute row exists in the
   * running tables and returns null when neither set has it.
   */
  public String loadProcessInstAttrDataString(long procInstID, int strategy)
      throws DataAccessException {
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
          getDatabaseContext(), WFProcessInstAttr.class,
          String.valueOf(procInstID), "attribute", false);
    case 1:
      return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
          getDatabaseContext(), WFProcessInstAttr.class,
          String.valueOf(procInstID), "attribute", true);
    case 2:

      PersistentObject bean = this.queryProcessInstAttrByID(procInstID,
          0);
      if (bean != null)

        return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
            getDatabaseContext(), WFProcessInstAttr.class,
            String.valueOf(procInstID), "attribute", false);

      else {

        bean = this.queryProcessInstAttrByID(procInstID, 1);
        if (bean != null)
          return DataBaseServiceFactory.getInstance()
              .loadClobPersistantObject(getDatabaseContext(),
                  WFProcessInstAttr.class, String.valueOf(procInstID),
                  "attribute", true);
        else
          return null;
      }
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * module and unit are ignored; every connection comes from the same database context.
   */
  public Connection getDBConnection(String module, String unit)
      throws DataAccessException {
    return getDBConnection();
  }

  /**
   * Each connection taken here must be handed back through freeDBConnection.
   */
  public Connection getDBConnection() throws DataAccessException {
    return getDatabaseContext().getConnection();
  }

  public void freeDBConnection(Connection conn) throws DataAccessException {
    getDatabaseContext().freeConnection(conn);
  }

  /**
   * The OM variants use the same context as the others.
   */
  public Connection getOMDBConnection() throws DataAccessException {
    return getDBConnection();
  }

  public void freeOMDBConnection(Connection conn) throws DataAccessException {
    freeDBConnection(conn);
  }

  /**
   * Double-checked lazy creation under lock. The default context asks ConnectionProvidorFactory
   * for the current provider on every call rather than holding one.
   */
  @SuppressWarnings("unchecked")
public IDataBaseContext getDatabaseContext() {
    if (this.databaseCtx == null) {
      synchronized (lock) {
        if (this.databaseCtx == null) {
          this.databaseCtx = new IDataBaseContext() {
            public Connection getConnection() throws DataAccessException {
              return ConnectionProvidorFactory.getConnectionProvidor()
                  .getConnection();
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
    return this.databaseCtx;
  }

  /**
   * Replaces the context for all later calls, including the default built earlier; passing null
   * makes the next getDatabaseContext build a fresh default.
   */
  public void setDatabaseContext(IDataBaseContext dbc) {
    this.databaseCtx = dbc;
  }

  /**
   * Unlike most methods here, passes no database context to the factory.
   */
  @SuppressWarnings("unchecked")
public int executeUpdate(String insertOrUpdSql, List parameters)
      throws DataAccessException {
    return DataBaseServiceFactory.getInstance().executeUpdate(insertOrUpdSql,
        parameters);
  }

  @SuppressWarnings("unchecked")
public List convertToDBType(PersistentObject po, List propertyList)
      throws DataAccessException {
    return DataBaseServiceFactory.getInstance().convertToDBType(po,
        propertyList);
  }

  /**
   * Passes the caller's bindValues and bindTypes lists through to the factory.
   */
  @SuppressWarnings("unchecked")
public void convertToDBType(PersistentObject po, List propertyList,
      List bindValues, List bindTypes) throws DataAccessException {
    DataBaseServiceFactory.getInstance().convertToDBType(po, propertyList,
        bindValues, bindTypes);
  }

  /**
   * Strategy-less form, reading the running relateData CLOB.
   */
  public String loadRelativeDataClob(long procInstID)
      throws DataAccessException {
    return loadRelativeDataClob(procInstID, 0);
  }

  /**
   * Reads the relateData CLOB. Strategy 2 chooses the table set by whether the instance row exists
   * in the running tables and returns null when it is in neither.
   */
  public String loadRelativeDataClob(long procInstID, int strategy)
      throws DataAccessException {
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
          getDatabaseContext(), WFProcessInstInternal.class,
          String.valueOf(procInstID), "relateData", false);
    case 1:
      return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
          getDatabaseContext(), WFProcessInstInternal.class,
          String.valueOf(procInstID), "relateData", true);
    case 2:
      PersistentObject bean = this.findProcessInstanceByID(procInstID,
          0);
      if (bean != null)

        return DataBaseServiceFactory.getInstance().loadClobPersistantObject(
            getDatabaseContext(), WFProcessInstInternal.class,
            String.valueOf(procInstID), "relateData", false);

      else {
        bean = this.findProcessInstanceByID(procInstID, 1);
        if (bean != null)
          return DataBaseServiceFactory.getInstance()
              .loadClobPersistantObject(getDatabaseContext(),
                  WFProcessInstInternal.class,
                  String.valueOf(procInstID), "relateData", true);
        else
          return null;
      }
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  public boolean updateRelativeDataClob(long procInstID, String relDataXML)
      throws DataAccessException {
    return updateRelativeDataClob(procInstID, relDataXML, 0);
  }

  /**
   * Writes the relateData CLOB; strategy 2 writes to history only when the running update returns
   * false.
   */
  public boolean updateRelativeDataClob(long procInstID, String relDataXML,
      int strategy) throws DataAccessException {
    switch (strategy) {
    case 0:
      return DataBaseServiceFactory.getInstance()
          .updateClobPersistantObject(getDatabaseContext(),
              WFProcessInstInternal.class, String.valueOf(procInstID),
              "relateData", relDataXML, false);
    case 1:
      return DataBaseServiceFactory.getInstance()
          .updateClobPersistantObject(getDatabaseContext(),
              WFProcessInstInternal.class, String.valueOf(procInstID),
              "relateData", relDataXML, true);
    case 2:
      boolean temp = DataBaseServiceFactory.getInstance()
          .updateClobPersistantObject(getDatabaseContext(),
              WFProcessInstInternal.class, String.valueOf(procInstID),
              "relateData", relDataXML, false);
      if (!temp) {
        temp = DataBaseServiceFactory.getInstance()
            .updateClobPersistantObject(getDatabaseContext(),
                WFProcessInstInternal.class, String.valueOf(procInstID),
                "relateData", relDataXML, true);
      }
      return temp;
    default:
      throw new DataAccessException(
          21080008,
          new Object[] {Integer.valueOf(strategy)});
    }
  }

  /**
   * Deletes every running timer row whose currentState equals state, on a connection taken and
   * freed here.
   */
  public void deleteWFTimers(String state) throws DataAccessException {
    String strWhere = "where currentState = ?";
    String sql_WFTimer = "delete from WFTimer " + strWhere;
    Connection conn = null;
    IDataBaseContext ctx = getDatabaseContext();
    try {
      conn = ctx.getConnection();
      PreparedStatement pst = null;
      // The inner try closes the statement before the outer finally frees the connection; an
      // SQLException from either is wrapped in DataAccessException.
      try {
        pst = conn.prepareStatement(sql_WFTimer);
        pst.setString(1, state);
        pst.executeUpdate();
      } finally {
        if (pst != null) {
          pst.close();
        }
      }

    } catch (SQLException e) {
      throw new DataAccessException(e);
    } finally {
      if (conn != null) {
        ctx.freeConnection(conn);
      }
    }
  }

}
