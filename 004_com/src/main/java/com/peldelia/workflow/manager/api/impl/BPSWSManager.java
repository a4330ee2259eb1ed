/*
 * Implements the workflow management API as a thin layer over the engine's managers, the
 * definition cache and the data-access services. Most engine calls follow one pattern. They get a
 * session handle, label it with the method name, call a manager, and release the handle in a
 * finally block so it is freed even when the call throws. Form-field methods resolve
 * business-variable paths through the process definition cache or the business-resource store
 * before rendering HTML or reading instance values. The OLAP and ETL methods turn statistics
 * failures into error result strings or WFServiceException, and validateConnection probes a
 * tenant's bound data source. The only instance state is the server-information Properties filled
 * in the constructor.
 */
package com.peldelia.workflow.manager.api.impl;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.infra.config.Configuration;
import com.allavan.internal.system.deploy.ApplicationHelper;
import com.allavan.internal.system.deploy.mbean.ApplicationMBean;
import com.allavan.internal.system.domain.DomainManager;
import com.allavan.internal.system.domain.ServerModel;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.ServerContext;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.TranHistoryResult;
import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.data.WFProcessCatalog;
import com.allavan.workflow.data.WFProcessDefine;
import com.allavan.workflow.data.WFProcessInst;
import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.bps.statistics.etl.api.EtlConfigModel;
import com.peldelia.bps.statistics.etl.api.EtlLocaleUtil;
import com.peldelia.bps.statistics.etl.api.IEtlLogicManager;
import com.peldelia.bps.statistics.etl.api.IQueryDetailInst;
import com.peldelia.bps.statistics.etl.api.ProcessCond;
import com.peldelia.bps.statistics.etl.api.ProcessDetailResult;
import com.peldelia.bps.statistics.olap.OLAPQueryClient;
import com.peldelia.ext.common.connection.datasource.DataSourceCache;
import com.peldelia.olap.ext.model.Cell;
import com.peldelia.olap.ext.model.MDXQueryException;
import com.peldelia.olap.ext.model.OLAPResult;
import com.peldelia.olap.ext.model.Row;
import com.peldelia.olap.ext.util.Result2String;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.config.model.WFLinkColorConfigModel;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.manager.api.AutoFormFieldTagBean;
import com.peldelia.workflow.manager.api.IBPSWSManager;
import com.peldelia.workflow.manager.api.ProcessInstViewObject;
import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.manager.api.impl.tag.HTMLComponent;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.model.engine.WFConnectionInfo;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizVarInst;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * The workflow API implement.
 */

public class BPSWSManager implements IBPSWSManager {
	/** The logger. */
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(BPSWSManager.class);

	/**
	 * Name of the configuration module whose groups getDatasource returns; in validateConnection
	 * the declaration DataSource ds still names the javax.sql interface, because Java resolves a
	 * name in type position as a type.
	 */
	private static final String DataSource = "DataSource";
	/**
	 * {@inheritDoc}
	 */
	public String getProcessDefinitionString(long processDefID)
			throws WFServiceException {
		// The handle is declared outside the try so the finally block can reach it whatever
		// happens inside.
		WFSessionHandle handler = null;
		String xmlString = null;
		try {
			handler = WFBizletUtil.getSessionHandle();
			handler.setMethodName("getProcessDefinitionString");

			// The return expression is evaluated before the finally block runs, so the handle is
			// released only after the definition string has been fetched.
			return xmlString = EngineService.getDefinitionManager()
					.getProcessDefinition(handler, processDefID);
		} finally {
			WFBizletUtil.disConnect(handler);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public WFValidateResponse saveProcess(long processDefID, String xmlString)
			throws WFServiceException {
		WFSessionHandle handler = null;
		WFValidateResponse response = new WFValidateResponse();
		try {
			handler = WFBizletUtil.getSessionHandle();
			handler.setMethodName("saveProcess");
			response.setSuccess(false);
			// The response object built by the definition manager replaces the local one, and its
			// error list decides the success flag below.
			response = EngineService.getDefinitionManager().saveProcess(
					handler, processDefID, xmlString);
			// Success is set to true only when the manager reported no error messages; with any
			// message the flag keeps the value the manager gave it.
			if (response.getErrorMassages().isEmpty()) {
				response.setSuccess(true);
			}
		} finally {
			WFBizletUtil.disConnect(handler);
		}
		return response;
	}

	/**
	 * {@inheritDoc}
	 */
	public WFValidateResponse validateProcessString(String xmlString)
			throws WFServiceException {
		WFSessionHandle handler = null;
		WFValidateResponse response = null;
		try {
			handler = WFBizletUtil.getSessionHandle();
			handler.setMethodName("validateProcessString");
			// Validation works on the XML text as given, and the manager's response is returned
			// unchanged.
			response = EngineService.getDefinitionManager()
					.validateProcessString(handler, xmlString);

		} finally {
			WFBizletUtil.disConnect(handler);
		}
		return response;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRelaDataString(long processInstID) {
		// 将容器中的数据同步到工作流实例池
		InstPoolSync.INSTANCE.sync(processInstID);
		// 从缓存获取数据
		WFProcessInstInternal processInstInternal = WFServiceFactory.getService(
				IWFInstancePool.class).findProcessInstanceByID(processInstID);
		// An ID that is still absent from the pool after the sync yields an empty string rather
		// than null.
		if (processInstInternal == null)
			return "";
		// The relative data lives in the instance context, so the returned text is whatever the
		// IDataContext's toString produces for it.
		WFRelativeDataContextEntity relativeDataContext = (WFRelativeDataContextEntity) (processInstInternal
				.getProcessInstContext()).getRelativeDataContextEntity();
		IDataContext context = relativeDataContext.getDataContext();
		// 直接调用IDataContext.toString方法展现数据
		String xmlString = context.toString();
		return xmlString;
	}

	/**
	 * Server facts filled once by the constructor. getSystemInfo returns this same object, so a
	 * change made by any caller is seen by every later caller.
	 */
	private Properties sysProperties = new Properties();

	public BPSWSManager() {
		// Every value is read at construction time, so the properties describe the server as it
		// was when this manager was created and are never refreshed.
		ServerModel currentServer = DomainManager.getInstance().getCurrentServer();

		sysProperties.setProperty("SERVER_IP", ServerContext.getInstance()
				.getLocalIP());
		sysProperties.setProperty("SERVER_NMAE", (String) currentServer
				.getName());
		// put stores the value with its own type. Properties.getProperty returns null for any
		// non-String value, so readers of keys stored with put should use get.
		sysProperties.put("SERVER_ADMIN_PORT", ServerContext.getInstance()
				.getAdminPort());
		sysProperties.setProperty("APP_NAME", ApplicationContext.getInstance()
				.getAppName());
		// IS_GROUP and IS_EMBEDDED are stored with put as well; isEmbedded returns a boolean, so
		// IS_EMBEDDED holds a Boolean rather than a String.
		sysProperties.put("IS_GROUP", currentServer.isGroup());
		sysProperties.put("IS_EMBEDDED", ServerContext.getInstance()
				.isEmbedded());
	}

	public Properties getSystemInfo() {
		return sysProperties;
	}

	public TranHistoryResult startTransport() throws WFServiceException {
		WFSessionHandle handle = null;
		TranHistoryResult rootResult = null;
		try {
			IUserObject userObj = DataContextManager.current()
					.getMUODataContext().getUserObject();
			// Unlike the methods that call WFBizletUtil.getSessionHandle, this one builds the
			// connection from the user object of the current data context.
			handle = ConnectManager.INSTANCE.connect(new WFConnectionInfo(
					userObj));
			handle.setMethodName("startTransport");
			IHistoryTransManager transHistoryMgr = EngineService
					.getHistoryTransManager();
			// The history manager's root result is returned to the caller unchanged, after the
			// handle is released.
			rootResult = transHistoryMgr.startTransportEx(handle);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return rootResult;
	}

	public TranHistoryResult getTransportResult() throws WFServiceException {
		TranHistoryResult rootResult = null;
		WFSessionHandle handle = null;
		try {
			IUserObject userObj = DataContextManager.current()
					.getMUODataContext().getUserObject();
			handle = ConnectManager.INSTANCE.connect(new WFConnectionInfo(
					userObj));
			handle.setMethodName("getTransportResult");
			IHistoryTransManager transHistoryMgr = EngineService
					.getHistoryTransManager();
			// This reads the transport result through the same history manager and the same kind
			// of user-bound connection that startTransport uses.
			rootResult = transHistoryMgr.getTransportResult(handle);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return rootResult;
	}

	public String[] listPackageFilesInWorkingDir(String contributionName,
			String packageName, String type) {
		try {
			// The application MBean is addressed by this server's local IP, admin port and
			// application name, the same facts recorded in sysProperties.
			ApplicationMBean mbean = ApplicationHelper.getApplicationMBean(
					ServerContext.getInstance().getLocalIP(), ServerContext.getInstance().getAdminPort(),
					ApplicationContext.getInstance().getAppName());
			String[] files = mbean.listFileNamesInPackage(contributionName,
					packageName, type);
			// java.io.File turns each returned name into an absolute path, resolving relative
			// names against the JVM working directory. Example: the name pkg/a.xml with working
			// directory /srv becomes /srv/pkg/a.xml.
			String[] filePaths = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				filePaths[i] = file.getAbsolutePath();
			}
			return filePaths;
		} catch (Throwable e) {
		}
		// Any Throwable from the lookup or the listing ends in this catch, so the caller gets null
		// instead of an exception and must treat null as the failure case.
		return null;
	}

	public String[] listPackagesInWorking(String contributionName, String type) {
		try {
			ApplicationMBean mbean = ApplicationHelper.getApplicationMBean(
					ServerContext.getInstance().getLocalIP(), ServerContext.getInstance().getAdminPort(),
					ApplicationContext.getInstance().getAppName());
			// The package names are returned exactly as the MBean lists them, with no path
			// conversion; a failure again yields null.
			return mbean.listPackages(contributionName, type);
		} catch (Throwable e) {
			// nothing to do
		}
		return null;
	}

	public List<WFMessage> getDelegateProcessLog(long processInstID,
			String activityInstID, String workItemID, String activityDefID)
			throws WFServiceException {
		WFSessionHandle handle = null;
		List<WFMessage> result = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getDelegateProcessLog");
			// The four identifiers go to the delegate manager unchanged. The activity instance,
			// work item and activity definition IDs are strings, while the process instance ID is
			// a long.
			result = EngineService.getDelegateManager().getProcessLog(handle,
					processInstID, activityInstID, workItemID, activityDefID);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return result;
	}

	public List<WFProcessCatalog> queryProcessCatalogsBybizCatalogID(
			String bizCatalogID) throws WFServiceException {

		WFSessionHandle handle = null;

		List<WFProcessCatalog> processDefineList = new ArrayList<WFProcessCatalog>();
		WFProcessDefineInternal[] processdefs = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessCatalogsByPkgID");
			// A page size of Integer.MAX_VALUE fetches every definition in the catalog as a single
			// page.
			processdefs = EngineService.getDefinitionManager()
					.queryProcDefinesByCatalogUUID(handle, bizCatalogID,
							new PageCond(Integer.MAX_VALUE));

		} finally {
			// The handle is released before the loop, so each helper called below opens and
			// releases a handle of its own.
			WFBizletUtil.disConnect(handle);
		}

		// The map is keyed by definition name, so each name appears once and the first definition
		// met with that name supplies the package and display names. Example: versions v1 and v2
		// of a process named order give one catalog entry, whose count and version signs come from
		// the helpers.
		HashMap<String, WFProcessCatalog> map = new HashMap<String, WFProcessCatalog>();
		for (int i = 0; i < processdefs.length; i++) {
			String procDefName = processdefs[i].getProcessDefName();
			if (!map.containsKey(procDefName)) {
				WFProcessCatalog processCatalog = new WFProcessCatalog();
				processCatalog.setPackageID(processdefs[i].getPackageID());
				processCatalog.setPackageName(processdefs[i].getPackageName());
				processCatalog.setProcessChName(processdefs[i]
						.getProcessChName());
				processCatalog
						.setProcessDefName(processdefs[i].getProcessDefName());
				// Each new name costs three more engine lookups, each with its own session handle.
				processCatalog.setProcessCount(countProcessDefine(procDefName));
				processCatalog.setLastVersion(getLastVersionSign(procDefName));
				processCatalog
						.setPublishedVersion(getPublishedVersionSign(procDefName));

				map.put(procDefName, processCatalog);
			}
		}
		// Entries come out in HashMap iteration order, not the order the engine returned; an empty
		// catalog gives an empty list.
		if (map.size() > 0) {
			Collection<WFProcessCatalog> values = map.values();
			for (WFProcessCatalog catalog : values) {
				processDefineList.add(catalog);
			}
		}
		return processDefineList;
	}

	/**
	 * 统计一个流程定义的所有版本
	 * 
	 * @param processDefName
	 * @return
	 * @throws WFServiceException
	 */
	public int countProcessDefine(String processDefName)
			throws WFServiceException {
		WFSessionHandle handle = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("countProcessDefine");
			// The all filter with an unlimited page counts every definition stored under the name,
			// and a null array counts as zero.
			WFProcessDefineInternal[] processDefineInternals = EngineService
					.getDefinitionManager().queryProcDefinesByName(handle,
							processDefName, "all", new PageCond(Integer.MAX_VALUE));

			if (processDefineInternals == null)
				return 0;
			return processDefineInternals.length;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 拿到一个流程的最新版本号
	 * 
	 * @param processDefName
	 * @return
	 * @throws WFServiceException
	 */
	public String getLastVersionSign(String processDefName)
			throws WFServiceException {
		WFSessionHandle handle = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getLastVersionSign");
			// The version sign is returned as the definition manager reports it;
			// getPublishedVersionSign asks the publish manager instead.
			String lastVersionSign = EngineService.getDefinitionManager()
					.getLastestVersion(handle, processDefName);
			return lastVersionSign;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * 拿到一个流程的最新发布版本号
	 * 
	 * @param processDefName
	 * @return
	 * @throws WFServiceException
	 */
	public String getPublishedVersionSign(String processDefName)
			throws WFServiceException {
		WFSessionHandle handle = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getPublishedVersionSign");
			WFProcessDefineInternal processDefineList = EngineService
					.getProcPublishManager().queryPublishedProcessDefine(
							handle, processDefName);
			// Null when the publish manager finds no definition for the name, and the catalog
			// entry then carries null as its published version.
			if (processDefineList == null)
				return null;
			return processDefineList.getVersionSign();
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public WFProcessInst findProcessInstance(long procInstID, int queryStrategy)
			throws WFServiceException {
		// Reads through the data-access service with the caller's strategy, bypassing the instance
		// pool, and returns only the instance's user object, or null when nothing is found.
		WFProcessInstInternal processInstInternal = WFServiceFactory.getService(
				DataAccessService.class).findProcessInstanceByID(procInstID,
				queryStrategy);
		if (processInstInternal == null) {
			return null;
		} else {
			return processInstInternal.getUserObject();
		}
	}

	public ProcessInstViewObject queryProcessInstViewObject(long procInstID)
			throws WFServiceException {
		// Strategy value this method passes to the data-access service when the instance is
		// missing from the pool.
		final int STRATEGY_HISTORY = 1;
		boolean transHistoryed = false;
		int queryMode = 0;
		WFSessionHandle handle = null;

		WFProcessInstInternal procInst = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstViewObject");
			// The sync runs first so that a live instance is found in the pool with current data;
			// only a miss in the pool falls back to the stored record.
			InstPoolSync.INSTANCE.sync(procInstID);
			procInst = WFServiceFactory.getService(IWFInstancePool.class)
					.findProcessInstanceByID(procInstID);
			if (procInst == null) {
				queryMode = STRATEGY_HISTORY;
				DataAccessService das = WFServiceFactory
						.getService(DataAccessService.class);
				procInst = das.findProcessInstanceByID(procInstID, queryMode);
				// The flag tells the converter that the instance came from the fallback query; if
				// that query also finds nothing, a null instance is passed on.
				transHistoryed = true;
			}
		} finally {
			WFBizletUtil.disConnect(handle);
		}

		// Conversion happens after the handle is released and needs no engine session.
		return BeanTool.convertProcessInst(procInst, transHistoryed);
	}

	public ProcessViewObject queryProcessViewObject(long processID)
			throws WFServiceException {
		// The definition comes from the parsed-definition cache by ID, and no session handle is
		// opened.
		WFProcess def = WFServiceFactory.getService(
				DefinationCatcheService.class).getProcessDefine(processID);
		return BeanTool.convertProcess(def);
	}

	public ProcessViewObject queryProcessViewObject(String processName)
			throws WFServiceException {
		WFSessionHandle handle = null;
		WFProcessDefineInternal def = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessViewObject");
			// Only the most recent definition with this name is used, and its ID then selects the
			// parsed definition from the cache.
			def = WFServiceFactory.getService(DataAccessService.class)
					.findLastProcessDefineByName(processName);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		if (def != null) {
			WFProcess ret = WFServiceFactory.getService(
					DefinationCatcheService.class).getProcessDefine(
					def.getProcessDefID());
			return BeanTool.convertProcess(ret);
		}
		// A view object with ID -1 stands for an unknown name instead of null.
		return new ProcessViewObject(-1);
	}

	public List<AutoFormFieldTagBean> getFormFieldByActivityInstID(
			long activityInstID, String prefix, String formName,
			String requestContextPath, boolean isConvertHtml)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getFormFieldByActivityInstID");
			WFActivityInstInternal ai = EngineService.getActivityInstManager()
					.queryActivityInstByActivityInstID(handle, activityInstID);
			// A missing activity instance or process instance yields null, while an activity that
			// has no fields yields an empty list from the converter.
			if (ai == null) {
				return null;
			}

			WFProcessInstInternal pi = EngineService.getProcessInstManager()
					.queryProcInstance(handle, ai.getProcessInstID());
			if (pi == null) {
				return null;
			}
			List<FormField> formFieldList = EngineService
					.getDefinitionManager().getActFormfields(handle,
							pi.getProcessDefID(), ai.getActivityDefID());
			// The process instance ID is passed as a decimal string for the HTML generator; for
			// example 1024 becomes "1024".
			return formField2AutoFormField(formFieldList, pi.getProcessDefID(),
					ai.getProcessInstID() + "", prefix, formName,
					requestContextPath, isConvertHtml);
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	public List<AutoFormFieldTagBean> getFormFieldByWorkItemID(long workItemID,
			String prefix, String formName, String requestContextPath,
			boolean isConvertHtml) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getFormFieldByWorkItemID");
			// The work item already carries the definition, activity and instance IDs, so no
			// separate process-instance lookup is needed here.
			WFWorkItemInternal wi = EngineService.getWorkItemManager()
					.queryWorkItemDetail(handle, workItemID);
			if (wi == null) {
				return null;
			}
			// 查询环节的表单字段定义
			List<FormField> formFieldList = EngineService
					.getDefinitionManager().getActFormfields(handle,
							wi.getProcessDefID(), wi.getActivityDefID());
			return formField2AutoFormField(formFieldList, wi.getProcessDefID(),
					wi.getProcessInstID() + "", prefix, formName,
					requestContextPath, isConvertHtml);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public List<FormField> getFormFieldModelByWorkItemID(long workItemID)
			throws WFServiceException {
		List<FormField> formFieldList = null;
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		if (null == handle)
			return formFieldList;
		try {
		handle.setMethodName("getFormFieldModelByWorkItemID");
		WFWorkItemInternal wi = EngineService.getWorkItemManager()
				.queryWorkItemDetail(handle, workItemID);
		// The field definitions are those of the activity that the work item belongs to, read from
		// the definition with the work item's process definition ID.
		formFieldList = EngineService.getDefinitionManager()
				.getActFormfields(handle, wi.getProcessDefID(),
						wi.getActivityDefID());

		// Unlike formField2AutoFormField, this method leaves the resolved business-variable paths
		// set on the returned FormField objects. The session handle obtained above is released
		// before returning.
		Iterator iterator = formFieldList.iterator();
		FormField formField = null;
		String path;
		String value = null;
		while (iterator.hasNext()) {
			formField = (FormField) iterator.next();
			if ("business-variable".equals(formField
					.getFieldType())) {
				BizResource resource = (BizResource) formField
						.getVariableName();
				// Resource IDs that start with PROCESS:, in any letter case, are variables
				// declared in the process definition and resolved through the cached definition.
				// Every other ID is looked up in the business-resource store.
				if (resource.getResourceID().toUpperCase().startsWith("PROCESS:")) {
					WFProcess process = WFServiceFactory.getService(
							DefinationCatcheService.class).getProcessDefine(
							wi.getProcessDefID());
					BizVariable var = (BizVariable) process.getBizVariables()
							.get(resource.getResourceID());
					formField.setPath(var.getXpath());
				} else {
					WFBizVarInst inst = (WFBizVarInst) WFServiceFactory
							.getService(IBizResourceDataAccessService.class)
							.findBizResourceByResourceID(
									resource.getResourceID(),
									WFBizVarInst.class);
					formField.setPath(inst.getBusivarImpl());
				}
			}
			// Business-variable fields are read by their name and all other fields by their path.
			// For example, a business-variable field named amount reads relative data at amount,
			// whatever path was resolved above.
			path = "business-variable"
					.equals(formField.getFieldType()) ? formField.getName()
					: formField.getPath();
			// The relative data found at the path must be a String or null for this cast to
			// succeed.
			value = (String) EngineService.getRelativeDataManager()
					.getRelativeData(handle, wi.getProcessInstID(), path);

			formField.setValue(value);
		}
		return formFieldList;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public List<AutoFormFieldTagBean> getProcessFormfields(long processDefID,
			String prefix, String formName, String requestContextPath,
			boolean isConvertHtml) throws WFServiceException {
		List<FormField> formFieldList = null;
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessFormfields");
			formFieldList = EngineService.getDefinitionManager()
					.getProcessFormfields(handle, processDefID);
			// Null is passed as the process instance ID because these fields belong to the
			// definition, not to a running instance.
			return formField2AutoFormField(formFieldList, processDefID, null,
					prefix, formName, requestContextPath, isConvertHtml);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public List<FormField> getProcessFormfieldsModel(long processDefID)
			throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		if (null == handle)
			return null;
		try {
		handle.setMethodName("getProcessFormfieldsModel");
		List<FormField> list = EngineService.getDefinitionManager()
				.getProcessFormfields(handle, processDefID);

		FormField formField = null;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			formField = (FormField) iterator.next();
			// Each field's value is set to its default, so the model shows the starting state of
			// the form rather than any instance data.
			formField.setValue(formField.getDefaultValue());
		}
		return list;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Builds one tag bean for each field that converts without error. A field whose conversion
	 * throws has its stack trace printed and is left out, so the result can be shorter than the
	 * input. A null input list gives an empty list.
	 */
	private static List<AutoFormFieldTagBean> formField2AutoFormField(
			List<FormField> formFieldList, long processDefID,
			String processInstID, String prefix, String formName,
			String requestContextPath, boolean isConvertHtml) {
		List<AutoFormFieldTagBean> autoFormfieldList = new ArrayList<AutoFormFieldTagBean>();
		if (formFieldList != null) {
			for (FormField formfield : formFieldList) {
				try {
					AutoFormFieldTagBean autoFormfield = new AutoFormFieldTagBean();
					// 查询得到业务变量的实现
					if ("business-variable"
							.equals(formfield.getFieldType())) {
						BizResource resource = (BizResource) formfield
								.getVariableName();
						// The same PROCESS: prefix rule as in getFormFieldModelByWorkItemID
						// decides where the business variable's path comes from.
						if (resource.getResourceID().toUpperCase().startsWith("PROCESS:")) {
							WFProcess process = WFServiceFactory.getService(
									DefinationCatcheService.class)
									.getProcessDefine(processDefID);
							BizVariable var = (BizVariable) process
									.getBizVariables().get(
											resource.getResourceID());
							formfield.setPath(var.getXpath());
						} else {
							WFBizVarInst inst = (WFBizVarInst) WFServiceFactory
									.getService(
											IBizResourceDataAccessService.class)
									.findBizResourceByResourceID(
											resource.getResourceID(),
											WFBizVarInst.class);
							formfield.setPath(inst.getBusivarImpl());
						}
					}

					// HTML is built only when requested; otherwise the bean's htmlComponentCode
					// stays unset.
					if (isConvertHtml) {
						// 拼装htmlComponentCode
						String htmlComponentCode = renderRequired(
								formfield,
								HTMLComponent.generatorHTMLComponent(formfield,
										processInstID, prefix, formName,
										requestContextPath));

						autoFormfield.setHtmlComponentCode(htmlComponentCode);
					}

					autoFormfield.setName(formfield.getName());
					// The bean copies the resolved path here, before the finally block clears it
					// on the field.
					autoFormfield.setPath(formfield.getPath());
					autoFormfield.setDataType(formfield.getDataType());
					autoFormfield.setAccessType(formfield.getAccessType());
					autoFormfieldList.add(autoFormfield);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs for every business-variable field, whether it succeeded or not.
					// The FormField objects passed in therefore come back with an empty path,
					// while the beans keep the resolved one.
					if ("business-variable"
							.equals(formfield.getFieldType())) {
						formfield.setPath("");
					}
				}
			}
		}
		return autoFormfieldList;
	}

	/**
	 * 将html中的*替换为红色
	 * 
	 * @param formfield
	 * @param htmlComponentCode
	 * @return
	 */
	private static String renderRequired(FormField formfield,
			String htmlComponentCode) {
		// Only the last asterisk is coloured, and only for a required field. Example: for a*b*c
		// the index is 3, giving a*b, then the red font element wrapping *, then c. Text without
		// an asterisk is returned unchanged.
		int index = htmlComponentCode.lastIndexOf("*");
		if (formfield.isRequired() && index != -1) {
			return htmlComponentCode.substring(0, index)
					+ "<font style=\"color:red\">*</font>"
					+ htmlComponentCode.substring(index + 1);
		}
		return htmlComponentCode;
	}

	public WFProcess getWFProcess(long procDefID) throws WFServiceException {
		// Served straight from the definition cache, with no session handle.
		return WFServiceFactory.getService(DefinationCatcheService.class)
				.getProcessDefine(procDefID);
	}

	/**
	 * The module checks pass straight through to the engine module manager.
	 */
	public boolean hasBizProcessCustomizeModule() {
		return BPSEngineModuleManager.hasBizProcessCustomizeModule();
	}

	public boolean hasBizFormCustomizeModule() {
		return BPSEngineModuleManager.hasBizFormCustomizeModule();
	}

	public boolean hasBizProcessStatisticsModule() {
		return BPSEngineModuleManager.hasBizProcessStatisticsModule();
	}

	public boolean isEmbeddedServer() {
		return ServerContext.getInstance().isEmbedded();
	}

	public ProcessViewObject queryProcessViewObjectTemp(long processID)
			throws WFServiceException {
		// The stored definition text is loaded and parsed on every call instead of being read from
		// the definition cache.
		IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory
				.getService(IBizResourceDataAccessService.class);
		String processStr = server.loadProcessDefineString(processID);
		DefinationParserService parser = (DefinationParserService) WFServiceFactory
				.getService(DefinationParserService.class);
		WFProcess process = parser.parseDefinition(processStr);
		return BeanTool.convertProcess(process);
	}

	public List<WFProcessDefine> queryProcessesByBizCatalogUUID(String catalogUUID)
			throws WFServiceException {
		List<WFProcessDefine> wfdef = new LinkedList<WFProcessDefine>();

		WFSessionHandle handle = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessesByBizCatalogUUID");
			WFProcessDefineInternal[] processdefs = EngineService.getDefinitionManager()
					.queryProcDefinesByCatalogUUID(handle, catalogUUID,
							new PageCond(Integer.MAX_VALUE));

			// Only definitions whose user object reports the current flag "1" are kept.
			for (WFProcessDefineInternal processdef : processdefs) {
				if (((WFProcessDefine) processdef.getUserObject())
						.getCurrentFlag().equals("1"))
					wfdef.add((WFProcessDefine) processdef.getUserObject());
			}
		} catch (WFServiceException wfe) {
			throw wfe;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

		return wfdef;
	}

	public List<String> getProcessRefBizVars(long processDefID)
			throws WFServiceException {
		DefinationCatcheService cacheService = WFServiceFactory
				.getService(DefinationCatcheService.class);
		WFProcess process = cacheService.getProcessDefine(processDefID);

		List<String> xpathList = new ArrayList<String>();

		// Process-local variables are added first, in the Hashtable's enumeration order, which is
		// unspecified.
		Hashtable<String, BizVariable> bizVariables = process.getBizVariables();
		Enumeration<BizVariable> elements = bizVariables.elements();

		while (elements.hasMoreElements()) {
			BizVariable bizVar = (BizVariable) elements.nextElement();
			xpathList.add(bizVar.getXpath());
		}

		List<BizResource> referneceList = process.getReferneceList();
		IBizResourceDataAccessService accessService = (IBizResourceDataAccessService) WFServiceFactory
				.getService(IBizResourceDataAccessService.class);

		Iterator<BizResource> iter = referneceList.iterator();

		while (iter.hasNext()) {
			BizResource resource = (BizResource) iter.next();

			String resourceType = resource.getResourceType();
			// Only references of the variable resource type contribute. Their implementation
			// strings are added after the local xpaths, and duplicates are kept.
			if (resourceType.equals(BizConst.RESOURCE_VARIABLE)) {
				WFBizVarInst bizVar = (WFBizVarInst) accessService
						.findBizResourceByResourceID(resource.getResourceID(),
								WFBizVarInst.class);
				xpathList.add(bizVar.getBusivarImpl());
			}

		}

		return xpathList;
	}

	public WFLinkColorConfigModel getWFLinkColorConfigModel()
			throws WFServiceException {
		WFLinkColorConfigModel model = new WFLinkColorConfigModel();
		WFConfiguration config = WFConfigurationHelper
				.retrieveWFConfiguration();
		// With no configuration the model keeps whatever its constructor set.
		if (config != null) {
			model.setRuntime_color(config.getRuntimeColor());
			model.setFinished_color(config.getFinishedColor());
			model.setUnstart_color(config.getUnstartColor());
			model.setThickness_degree(config.getThicknessDegree());
		}
		return model;
	}
	
	public boolean enableBPSCatalogPermission()
			throws WFServiceException {
		// The flag is read from the workflow configuration on each call.
		return WFConfigurationHelper
		.retrieveWFConfiguration().enableBPSCatalogPermission();
	}

	/*
	 * BPS OLAP实现的相关接口 提供所需要的实现
	 */

	/**
	 * 由于OLAP部分的异常是作为结果返回的，为使该部分异常能够被"BPS可配指标"部分的
	 * 查询指标结果使用者能够妥善处理，我们将其转换成和成功查询结果一样的格式，每个异
	 * 常均对应一个错误码。
	 * 
	 * @param info
	 * @return
	 */
	private String parseMdxException(String info) {
		OLAPResult oResult = new OLAPResult();
		MDXQueryException mqe = new MDXQueryException();

		// The message is logged before being wrapped. Every failure shares the same error code, so
		// callers tell failures apart only by the message text.
		logger.log(40000, info);

		// 暂时使用统一的错误代码
		mqe.setErrorCode("OLAP_EXCEPTION");
		mqe.setErrorMessage(info);

		oResult.setException(mqe);

		// Serialising through Result2String gives errors the same XML form as successful query
		// results.
		return Result2String.INSTANCE.convert2XMLString(oResult);
	}

	/**
	 * 执行MDX查询，其中当namingQueryID的后缀为"_PageCond"时，表示查询辅助信息
	 * PageCond。
	 * 
	 * 返回的是内部数据格式的查询结果的字符串形式，其中的异常已全部处理为返回结果
	 * 的形式。
	 * 
	 * @param ctx
	 * @param namingQueryID
	 * @return
	 */
	public String executeMDXQuery(Map<String, String> ctx, String namingQueryID)
			throws WFServiceException {
		// 未包含相应模块则直接返回错误
		if (!BPSEngineModuleManager.hasBizProcessStatisticsModule()) {
			// Without the statistics module no query runs, and the refusal comes back as an error
			// result string rather than an exception.
			return parseMdxException("Process statistics module unauthorized !");
		}

		// For an ID such as sales_PageCond, the count query sales_PageCond_Pages runs first, then
		// sales_PageCond itself for the rows. The page condition built from the first result is
		// attached to the second.
		if (namingQueryID.endsWith("_PageCond")) {
			// 执行_Pages查询，基于返回的信息，计算得出PageCond对象
			try {
				Object pageResult = OLAPQueryClient.Instance.executeMDXQuery(
						ctx, namingQueryID + "_Pages");
				String pageresult = String.valueOf(pageResult);

				String begin = ctx.get("begin");
				// begin and length are checked only for presence and blank text. A value with
				// surrounding spaces, such as " 10", passes this check but fails parseInt in
				// getPageCond and becomes the PageCond error result.
				if (begin == null || begin.trim().length() == 0) {
					return parseMdxException("begin parameter not found");
				}

				String length = ctx.get("length");
				if (length == null || length.trim().length() == 0) {
					return parseMdxException("length parameter not found");
				}

				com.peldelia.olap.ext.model.PageCond pc = null;
				try {
					// The page condition is computed before the main query, so a failure here
					// returns an error without running that query.
					pc = getPageCond(pageresult, begin, length);
				} catch (Exception e) {
					logger.log(40000, e);
					return parseMdxException("Error when query PageCond from OLAPResult");
				}

				// 此处将查询中的异常处理为一个统一的异常类型
				Object queryResult = null;
				String result = null;
				try {
					queryResult = OLAPQueryClient.Instance.executeMDXQuery(ctx,
							namingQueryID);
					result = String.valueOf(queryResult);
				} catch (Exception e) {
					logger.log(40000, e);
					return parseMdxException("Error when executing MDX query "
							+ namingQueryID);
				}

				OLAPResult olResult = Result2String.INSTANCE
						.convert2OLAPResult(result);
				// 设置PageCond
				if (olResult.isSuccess()) {
					olResult.setPageCond(pc);
					result = Result2String.INSTANCE.convert2XMLString(olResult);
				}

				logger.log(10000,
						"Result of MDX query " + namingQueryID + " is:\n"
								+ result);
				return result;
			} catch (Exception e) {
				logger.log(40000, e);
				return parseMdxException("Error when executing MDX query "
						+ namingQueryID + "_Pages");
			}
		} else {
			// Without the suffix the query runs once, and its result string is returned as is,
			// apart from logging.
			try {
				Object queryResult = OLAPQueryClient.Instance.executeMDXQuery(
						ctx, namingQueryID);
				String result = String.valueOf(queryResult);

				logger.log(10000, "Result of MDX query "
						+ namingQueryID + " is:\n" + result);
				return result;
			} catch (Exception e) {
				logger.log(40000, e);
				return parseMdxException("Error when executing MDX query "
						+ namingQueryID);
			}
		}
	}

	/**
	 * 从string格式的查询结果中提取PageCond信息
	 * 
	 * @param result
	 * @param begin
	 * @param length
	 * @return
	 */
	private static com.peldelia.olap.ext.model.PageCond getPageCond(
			String result, String begin, String length) {
		OLAPResult or = Result2String.INSTANCE.convert2OLAPResult(result);
		// The page query result is parsed back from its string form. An unsuccessful result is not
		// treated as an error here: the method falls through and returns null.
		if (or.isSuccess()) {
			List<Row> retRows = or.getRows();
			if (retRows == null || retRows.size() < 1) {
				throw new RuntimeException(
						"Failed to query PageCond information.");
			}

			List<Cell> retCells = retRows.get(0).getCells();
			if (retCells == null || retCells.size() < 1) {
				throw new RuntimeException(
						"Failed to query PageCond information.");
			}

			// 得到对应信息，转换成对应参数
			int count = Integer.parseInt(retCells.get(0).getValue());
			// The total count is the first cell of the first row, and begin and length come from
			// the caller's context. Example: a cell value of 95 with begin 0 and length 20 gives a
			// PageCond holding begin 0, length 20 and count 95 before calcuate is called on it.
			int pbegin = Integer.parseInt(begin);
			int plength = Integer.parseInt(length);

			com.peldelia.olap.ext.model.PageCond pageCond = new com.peldelia.olap.ext.model.PageCond();
			pageCond.setBegin(pbegin);
			pageCond.setCount(true);
			pageCond.setCount(count);
			pageCond.setLength(plength);

			pageCond.calcuate();

			return pageCond;
		}

		// 转换异常，此时忽略
		return null;
	}

	/**
	 * 采集ETL基础数据
	 * @throws WFServiceException 
	 */
	public boolean collectCurrentMonthData( String locale ) throws WFServiceException {
		try {
			// The locale is set before the ETL manager is created, and every ETL method below
			// keeps the same order.
			EtlLocaleUtil.setLocale(locale);
			// A new manager is created by class name on each call, so no instance is shared
			// between calls and only the interface is needed to compile this class. A missing
			// class surfaces as a wrapped WFServiceException.
			IEtlLogicManager collectorManager = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			collectorManager.collectCurrentMonthData();
		} catch (WFServiceException e) {
			// WFServiceException passes through unchanged, while every other Throwable, errors
			// included, is wrapped.
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}

		// true is returned whenever collection finishes without throwing, so failure is reported
		// only by exception.
		return true;
	}

	public boolean collectOneMonthData( int year, int month, String locale )
			throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager collectorManager = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			// year and month are passed on as given, with no range check at this level.
			collectorManager.collectOneMonthData(year, month);
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}

		return true;
	}

	public boolean collectHistoryData( int year, String locale )
			throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager collectorManager = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			collectorManager.collectHistoryData(year);
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}

		return true;
	}

	/**
	 * 采集ETL事实数据
	 * 
	 * @throws WFServiceException
	 */
	public boolean collectFactData( String locale ) throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager collectorManager = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			collectorManager.collectFactData();
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}

		return true;
	}

	/**
	 * 是否初始化历史数据标志
	 * 
	 * @return 是否已初始化历史数据
	 * @throws WFServiceException
	 */
	public boolean isInitHistoryData( String locale ) throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			return configEtlData.isInitHistoryData();
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	/**
	 * 读取ETL定时配置
	 * 
	 * @return ETL定时配置模型
	 * @throws WFServiceException
	 */
	public EtlConfigModel readEltConfigModel( String locale )
			throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			// The timer configuration is read from a freshly created manager, with the locale set
			// just before.
			return configEtlData.getTimerConfig();
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	/**
	 * 保存ETL定时配置
	 * 
	 * @param model
	 * @param locale
	 * @throws WFServiceException
	 */
	public void writeEltConfigModel( EtlConfigModel model, String locale )
			throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			// The model is handed to the manager as given, so any validation happens in the
			// manager.
			configEtlData.saveTimerConfig(model);
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	/**
	 * 查询活动超时
	 * 
	 * @param cond
	 * @return
	 * @throws WFServiceException
	 */
	public ProcessDetailResult queryActivityTimeoutDetail( ProcessCond cond )
			throws WFServiceException {
		IQueryDetailInst data = null;
		ProcessDetailResult result = null;
		try {
			// Only loading and instantiating the class are wrapped here, and no locale is set on
			// this path.
			data = (IQueryDetailInst) Class.forName(
					"com.peldelia.bps.statistics.query.QueryDetailInst").newInstance();
		} catch (Exception e) {
			throw new WFServiceException(e);
		}
		// Exceptions thrown by the query itself propagate unchanged instead of being wrapped.
		result = data.queryActDetail(cond);
		return result;
	}

	/**
	 * 查询流程超时
	 * 
	 * @param cond
	 * @return
	 * @throws WFServiceException
	 */
	public ProcessDetailResult queryProcessTimeoutDetail( ProcessCond cond )
			throws WFServiceException {
		IQueryDetailInst data = null;
		ProcessDetailResult result = null;
		try {
			data = (IQueryDetailInst) Class.forName(
					"com.peldelia.bps.statistics.query.QueryDetailInst").newInstance();
		} catch (Exception e) {
			throw new WFServiceException(e);
		}
		// The same rules apply as for queryActivityTimeoutDetail: only instantiation is wrapped,
		// and the query's exceptions pass through.
		result = data.queryProcessDetail(cond);
		return result;
	}

	/**
	 * 获取ETL邮件地址
	 * 
	 * @return ETL邮件地址
	 * @throws WFServiceException
	 */
	public String getEtlEmail( String locale ) throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			// The address is read from a new manager instance, with the locale set first like the
			// other ETL calls.
			return configEtlData.getEtlEmail();
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	/**
	 * 保存ETL邮件地址
	 * 
	 * @param etlEmail
	 * @throws WFServiceException
	 */
	public void saveEtlEmail( String etlEmail, String locale )
			throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			configEtlData.saveEtlEmail(etlEmail);
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	public boolean getIsOpenProcedure( String locale ) throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			return configEtlData.getIsOpenProcedure();
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	public void saveIsOpenProcedure( boolean isOpen, String locale )
			throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			// The flag is passed to the ETL manager as given, and the manager instance is
			// discarded afterwards.
			configEtlData.saveIsOpenProcedure(isOpen);
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}

	public void setUnLock( boolean flag, String locale ) throws WFServiceException {
		try {
			EtlLocaleUtil.setLocale(locale);
			IEtlLogicManager configEtlData = (IEtlLogicManager) Class.forName(
					"com.peldelia.bps.statistics.etl.api.EtlLogicManager").newInstance();
			// As with the other ETL setters, the value goes to a fresh manager instance, and any
			// failure other than WFServiceException is wrapped.
			configEtlData.setUnLock(flag);
		} catch (WFServiceException e) {
			throw e;
		} catch (Throwable e) {
			throw new WFServiceException(e);
		}
	}
	
	public boolean isMultiTenantMode(){
		// The multi-tenancy flag is read from the workflow configuration on each call.
		return WFConfigurationHelper
		.retrieveWFConfiguration().isMultiTenancy();
	}

	/**
	 * 获取多租户数据源信息
	 * @return Map
	 */
	@Override
	public Map<String, Configuration.Group> getDatasource() {
		// Returns the groups of the DataSource module in the user configuration, as the
		// configuration API maps them.
		return ConfigurationFactory.getUserConfiguration().getModule(DataSource).getGroups();
	}
	
	/**
	 * 根据租户ID查询租户的数据源,然后验证连通性
	 */
	@Override
	public boolean validateConnection( String tenantID ) throws WFServiceException {
		// A null or blank tenant ID counts as valid without any lookup.
		if (StringUtil.isNullOrBlank(tenantID) ) {
			return true;
		}
		IMultiTenancyService service = WFServiceFactory.getService(IMultiTenancyService.class);
		TenantModel tenant = service.queryTenantByID(tenantID);
		String datasource = tenant.getDatasource();
		Connection conn = null;
		// Only a tenant with the bind flag set and a non-blank data source name is probed; any
		// other tenant falls through to the final return and is reported as valid.
		if( tenant.getBindDataSourceFlag() && StringUtil.isNotNullAndBlank(datasource) ){
			// The name must already be in the data source cache, and an unknown name counts as a
			// failed connection.
			DataSource ds = DataSourceCache.getDataSource(datasource);
			if( null == ds ){
				return false;
			}
			// A failure to get a connection leaves conn null, which the next check reports as
			// false.
			try {
				conn = ds.getConnection();
			} catch (SQLException e) {
			}
			if(null == conn){
				return false;
			}
			//执行一个简单sql,验证DB
			String sql = "SELECT 1 from EOS_UNIQUE_TABLE";
			Statement smt = null;
			ResultSet rs = null;
			try {
				smt = conn.createStatement();
				// Success means only that the query executed; the result set is never read.
				rs = smt.executeQuery( sql );
			} catch (SQLException e) {
				return false;
			}finally{
				// Resources are closed in reverse order of opening: result set, statement, then
				// connection. Close failures are ignored, so they cannot change the returned
				// value.
				try {
					if(null != rs){
						rs.close();
					}
					if(null != smt){
						smt.close();
					}
					if(null != conn){
						conn.close();
					}
				} catch (SQLException e) {
				}
			}
			return true;
		}
			
		return true;
	}

}
