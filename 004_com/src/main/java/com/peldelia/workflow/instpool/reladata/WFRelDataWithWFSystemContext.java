/*
 * Wraps a relative-data context entity and adds a read-only "systemContext" namespace built on
 * demand from the workflow instance pool. Every read passes its xpath through the shared
 * XpathTranslator first. Paths starting with systemContext go to environmentCtx, which Expander
 * subclasses fill lazily; the expander is chosen from expanderMapping by the segment after
 * "systemContext/". All other reads go to the wrapped entity, and the untyped get also falls back
 * to a scratch extInnerContext. Writes and metadata calls forward unchanged to the wrapped entity,
 * and which systemContext entries can be filled depends on the IDs the chosen constructor sets.
 */
package com.peldelia.workflow.instpool.reladata;

import com.allavan.data.datacontext.DataContextFactory;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 相关数据上下文实现类
 */
public class WFRelDataWithWFSystemContext implements IWFDataContext {

    private static final long serialVersionUID = -7169881025466874920L;

	// 原始相关数据上下文实例
	WFRelativeDataContextEntity innerObj;

	/**
	 * Null until the first expander that passes its ID check creates it as "_tempWFContext". It is
	 * shared by all expanders, so each one adds its own keys to the same context.
	 */
	IDataContext environmentCtx = null;

	/**
	 * Expander classes already run for this instance, created lazily in initEnvironmentCtx. It is
	 * keyed by class, so thisProcessInst and thisProcessDefine share a single ProcessExpander run.
	 */
	Set<Class> initSet;

	// 根节点名
	static final String SYSTEMCONTEXT = "systemContext";

	// xpath转换器
	static XpathTranslator translate = new XpathTranslator();

	// 流程实例ID
	long processInstID = -1;

	// 活动实例ID
	long activityInstID = -1;

	// 工作项ID
	long workItemID = -1;

	/**
	 * Set only by the transition constructor; while it is null, FromActivityExpander stores
	 * nothing.
	 */
	String fromActDefID = null;

	/**
	 * Set only by the transition constructor; while it is null, ToActivityExpander stores nothing.
	 */
	String toActDefID = null;

	/**
	 * Per-instance scratch context, written by setExtInnerContextValue. It is read by
	 * getExtInnerContextValue and by get(String) as a fallback for non-systemContext paths.
	 */
	IDataContext extInnerContext = DataContextFactory.create("_tempExtInnerContext");

	// expander映射表，方便我们根据path确定要调用的expander
	static Object[][] expanderMapping = new Object[][]{
			{"thisProcessInst", ProcessExpander.class}, 
			{"thisProcessDefine", ProcessExpander.class},
			{"thisActivityInst", ActivityExpander.class}, 
			{"thisActivityDefine", ActivityExpander.class},
			{"fromActivityDefine", FromActivityExpander.class},
			{"toActivityDefine", ToActivityExpander.class},
			{"thisWorkItem", WorkitemInstanceExpander.class},
			{"parentContext", ParentExpander.class}
	};

	/**
	 * 构造函数(Activity)
	 * @param actInst 活动实例
	 * @param innerCtx 内部包含的相关数据上下文实例
	 */
	public WFRelDataWithWFSystemContext(WFActivityInstInternal actInst, WFRelativeDataContextEntity innerCtx) {
		// workItemID stays -1 and both activity definition IDs stay null, so thisWorkItem,
		// fromActivityDefine and toActivityDefine are never filled for this context.
		this.activityInstID = actInst.getActivityInstID();
		this.processInstID = actInst.getProcessInstID();
		this.innerObj = innerCtx;
	}

	/**
	 * 构造函数(Process)
	 * @param procInst
	 * @param innerCtx
	 */
	public WFRelDataWithWFSystemContext(WFProcessInstInternal procInst, WFRelativeDataContextEntity innerCtx) {
		// Only the process instance ID is known. The activity, work item and transition expanders
		// therefore return early and leave their entries unset.
		this.processInstID = procInst.getProcessInstID();
		this.innerObj = innerCtx;
	}

	/**
	 * All three instance IDs are set, so every expander except the from/to transition ones can
	 * fill its entries.
	 */
	public WFRelDataWithWFSystemContext(WFWorkItemInternal workItem, WFRelativeDataContextEntity innerCtx) {
		this.workItemID = workItem.getWorkItemID();
		this.activityInstID = workItem.getActivityInstID();
		this.processInstID = workItem.getProcessInstID();
		this.innerObj = innerCtx;
	}
	
	/**
	 * activityInstID stays -1, so thisActivityInst and thisActivityDefine stay unset. The from/to
	 * values are activity definition IDs read from the Transition.
	 */
	public WFRelDataWithWFSystemContext(WFProcessInstInternal processInst, Transition trans,
			WFRelativeDataContextEntity innerCtx) {
		this.processInstID = processInst.getProcessInstID();
		this.fromActDefID = trans.getFrom();
		this.toActDefID = trans.getTo();
		this.innerObj = innerCtx;
	}

	// 下同，直接委托给原始实例处理
	public void add(String xpath, Object obj) {
		// Writes skip translation and routing, so even a path starting with systemContext is
		// written into the wrapped entity and never into environmentCtx.
		this.innerObj.add(xpath, obj);
	}

	// 不支持克隆动作
	@Override
	public Object clone() throws java.lang.CloneNotSupportedException {
		// Throws the unchecked WFRuntimeException rather than the declared
		// CloneNotSupportedException.
		throw new WFRuntimeException("not support");
	}

	public Object createObject(String xpath, java.lang.Class clazz) {
		return this.innerObj.createObject(xpath, clazz);
	}

	public DataObject createObject(String xpath, Type type) {
		return this.innerObj.createObject(xpath, type);
	}

	public void deleteObject(String xpath) {
		this.innerObj.deleteObject(xpath);
	}

	@Override
	public boolean equals(java.lang.Object obj) {
		// Equality and hash code both come from the wrapped entity, so this wrapper equals
		// whatever innerObj.equals accepts.
		return this.innerObj.equals(obj);
	}

	/**
	 * Translation must happen before the prefix test, because the test has to see the translated
	 * path. Unlike get(String), this overload neither follows parentContext nor falls back to
	 * extInnerContext.
	 */
	public java.lang.Object get(String xpath, java.lang.Class targetClass) {
		// 必须先翻译一下，看是否需要做一下转换
		xpath = translate.translate(xpath);
		// 判断访问的是否是systemContext，
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			// 初始化
			this.initEnvironmentCtx(xpath);
			// Returns null while no expander has created environmentCtx, for example when the
			// matching expander returned early and no other expander ran first.
			return this.environmentCtx == null ? null : this.environmentCtx.get(xpath, targetClass);
		} else {
			return this.innerObj.get(xpath, targetClass);
		}
	}

	/**
	 * Routes like the typed getters, with two additions: forwarding for parentContext paths and
	 * the extInnerContext fallback for ordinary paths.
	 */
	public java.lang.Object get(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			// initEnvironmentCtx above has already run ParentExpander for such paths. Example:
			// "systemContext/parentContext/orderId" skips the prefix plus its slash, leaving
			// "orderId" to look up in the parent.
			String prefix = "systemContext/parentContext";
			if (xpath.startsWith(prefix)) {
				// 处理subContext问题
				String leftXpath = xpath.substring(prefix.length() + 1);
				// This cast holds only when ParentExpander stored a WFRelDataWithWFSystemContext
				// under this key; with no parent the call returns null. The forwarded call repeats
				// translation and routing in the parent, so the lookup can climb several levels.
				Object parentCtx = this.environmentCtx == null ? null : this.environmentCtx.get("systemContext/parentContext");
				if (parentCtx == null) {
					return null;
				}
				return ((WFRelDataWithWFSystemContext)parentCtx).get(leftXpath);
			} else {
				// Any other systemContext path is read straight from the environment context that
				// the matching expander filled.
				return this.environmentCtx == null ? null : this.environmentCtx.get(xpath);
			}
		} else {
			// The wrapped entity is consulted first; extInnerContext is tried only when that
			// result is null. A value in the entity therefore shadows one stored at the same path
			// in the scratch context.
			java.lang.Object object = this.innerObj.get(xpath);
			return object != null ? object : this.getExtInnerContextValue(xpath);
		}
	}

	public java.util.Map getAttributes() {
		return this.innerObj.getAttributes();
	}

	/**
	 * The typed getters all follow one pattern. For systemContext paths they call environmentCtx
	 * with no null test, so some expander must already have created it.
	 */
	public java.math.BigDecimal getBigDecimal(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getBigDecimal(xpath);
		} else {
			return this.innerObj.getBigDecimal(xpath);
		}
	}

	public java.math.BigInteger getBigInteger(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getBigInteger(xpath);
		} else {
			return this.innerObj.getBigInteger(xpath);
		}
	}

	/**
	 * The primitive-returning getters map missing values through the underlying context's own
	 * conversion, since nothing here supplies a default.
	 */
	public boolean getBoolean(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getBoolean(xpath);
		} else {
			return this.innerObj.getBoolean(xpath);
		}
	}

	public byte getByte(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getByte(xpath);
		} else {
			return this.innerObj.getByte(xpath);
		}
	}

	public byte[] getBytes(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getBytes(xpath);
		} else {
			return this.innerObj.getBytes(xpath);
		}
	}

	public char getChar(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getChar(xpath);
		} else {
			return this.innerObj.getChar(xpath);
		}
	}

	public java.lang.String getContextDomain() {
		return this.innerObj.getContextDomain();
	}

	public DataObject getDataObject(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getDataObject(xpath);
		} else {
			return this.innerObj.getDataObject(xpath);
		}
	}

	public java.util.Date getDate(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getDate(xpath);
		} else {
			return this.innerObj.getDate(xpath);
		}
	}

	public double getDouble(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getDouble(xpath);
		} else {
			return this.innerObj.getDouble(xpath);
		}
	}

	public float getFloat(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getFloat(xpath);
		} else {
			return this.innerObj.getFloat(xpath);
		}
	}

	/**
	 * Same routing as the other typed getters; only the return type differs.
	 */
	public int getInt(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getInt(xpath);
		} else {
			return this.innerObj.getInt(xpath);
		}
	}

	public java.lang.Object getKeyValue() {
		return this.innerObj.getKeyValue();
	}

	public java.util.List getList(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getList(xpath);
		} else {
			return this.innerObj.getList(xpath);
		}
	}

	public long getLong(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getLong(xpath);
		} else {
			return this.innerObj.getLong(xpath);
		}
	}

	public java.lang.String getName() {
		return this.innerObj.getName();
	}

	/**
	 * Returns the wrapped entity's process instance ID, not the processInstID field set by the
	 * constructors.
	 */
	public long getProcessInstID() {
		return this.innerObj.getProcessInstID();
	}

	/**
	 * The new context is produced by the wrapped entity alone; this wrapper's IDs and expanders
	 * play no part in it.
	 */
	public IWFDataContext getWFDataContext(WFProcessInstInternal procInst) {
		return innerObj.getWFDataContext(procInst);
	}

	public IWFDataContext getWFDataContext(WFProcessInstInternal processInst, Transition trans) {
		return innerObj.getWFDataContext(processInst, trans);
	}

	public IWFDataContext getWFDataContext(WFActivityInstInternal actInst) {
		return innerObj.getWFDataContext(actInst);
	}

	public IWFDataContext getWFDataContext(WFWorkItemInternal workItem) {
		return innerObj.getWFDataContext(workItem);
	}

	public java.util.Map<java.lang.String, java.lang.Object> getRelativeDataMap() {
		return this.innerObj.getRelativeDataMap();
	}

	public java.lang.Object getRootObject() {
		return this.innerObj.getRootObject();
	}

	public short getShort(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getShort(xpath);
		} else {
			return this.innerObj.getShort(xpath);
		}
	}

	public java.lang.String getString(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.getString(xpath);
		} else {
			return this.innerObj.getString(xpath);
		}
	}

	public java.lang.Object getTimestamp() {
		return this.innerObj.getTimestamp();
	}

	@Override
	public int hashCode() {
		return this.innerObj.hashCode();
	}

	/**
	 * isEmpty and isNull route exactly like the getters, so systemContext checks are answered by
	 * the expander-filled context.
	 */
	public boolean isEmpty(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.isEmpty(xpath);
		} else {
			return this.innerObj.isEmpty(xpath);
		}
	}

	public boolean isInCache() {
		return this.innerObj.isInCache();
	}

	public boolean isInOptimisticLock() {
		return this.innerObj.isInOptimisticLock();
	}

	public boolean isNull(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			this.initEnvironmentCtx(xpath);
			return this.environmentCtx.isNull(xpath);
		} else {
			return this.innerObj.isNull(xpath);
		}
	}

	public boolean isPersistent() {
		return this.innerObj.isPersistent();
	}

	public boolean isProxy() {
		return this.innerObj.isProxy();
	}

	public boolean isReadOnly() {
		return this.innerObj.isReadOnly();
	}

	public void logUpdate(String attrName, java.lang.Object oldValue, java.lang.Object newValue) {
		this.innerObj.logUpdate(attrName, oldValue, newValue);
	}

	/**
	 * Typed and untyped setters forward the untranslated xpath directly to the wrapped entity.
	 */
	public void set(String xpath, java.lang.Object obj, java.lang.Class targetType) {
		this.innerObj.set(xpath, obj, targetType);
	}

	public void set(String xpath, java.lang.Object obj) {
		this.innerObj.set(xpath, obj);
	}

	public void setBigDecimal(String xpath, java.lang.Object value) {
		this.innerObj.setBigDecimal(xpath, value);
	}

	public void setBigInteger(String xpath, java.lang.Object value) {
		this.innerObj.setBigInteger(xpath, value);
	}

	public void setBoolean(String xpath, java.lang.Object value) {
		this.innerObj.setBoolean(xpath, value);
	}

	public void setByte(String xpath, java.lang.Object value) {
		this.innerObj.setByte(xpath, value);
	}

	public void setBytes(String xpath, java.lang.Object value) {
		this.innerObj.setBytes(xpath, value);
	}

	public void setChar(String xpath, java.lang.Object value) {
		this.innerObj.setChar(xpath, value);
	}

	public void setContextDomain(java.lang.String domain) {
		this.innerObj.setContextDomain(domain);
	}

	public void setDataObject(String xpath, java.lang.Object value) {
		this.innerObj.setDataObject(xpath, value);
	}

	public void setDate(String xpath, java.lang.Object value) {
		this.innerObj.setDate(xpath, value);
	}

	public void setDouble(String xpath, java.lang.Object value) {
		this.innerObj.setDouble(xpath, value);
	}

	public void setFloat(String xpath, java.lang.Object value) {
		this.innerObj.setFloat(xpath, value);
	}

	public void setInCache(boolean inCache) {
		this.innerObj.setInCache(inCache);
	}

	public void setInOptimisticLock(boolean inOptimisticLock) {
		this.innerObj.setInOptimisticLock(inOptimisticLock);
	}

	public void setInt(String xpath, java.lang.Object value) {
		this.innerObj.setInt(xpath, value);
	}

	public void setList(String xpath, java.lang.Object value) {
		this.innerObj.setList(xpath, value);
	}

	public void setLong(String xpath, java.lang.Object value) {
		this.innerObj.setLong(xpath, value);
	}

	public void setName(java.lang.String value) {
		this.innerObj.setName(value);
	}

	public void setNull(String xpath) {
		this.innerObj.setNull(xpath);
	}

	public void setPersistent(boolean value) {
		this.innerObj.setPersistent(value);
	}

	public void setProxy(boolean value) {
		this.innerObj.setProxy(value);
	}

	/**
	 * Returns whatever result the wrapped entity reports for the read-only change.
	 */
	public boolean setReadOnly(boolean value) {
		return this.innerObj.setReadOnly(value);
	}

	public void setShort(String xpath, java.lang.Object value) {
		this.innerObj.setShort(xpath, value);
	}

	public void setString(String xpath, java.lang.Object value) {
		this.innerObj.setString(xpath, value);
	}

	public void setTimestamp(java.lang.Object value) {
		this.innerObj.setTimestamp(value);
	}

	/**
	 * Loading from a result set is not supported on this wrapper and throws a runtime exception.
	 */
	public void setValueFromResultSet(java.sql.ResultSet resultSet) throws java.sql.SQLException {
		throw new WFRuntimeException("not support");
	}

	/**
	 * Not supported. Within this class, get(String) reaches other contexts only through
	 * systemContext/parentContext.
	 */
	public IDataContext subContext(String xpath) {
		throw new WFRuntimeException("not support");
	}

	/**
	 * <p>设置<code>扩展的</code>参数值,比如监听器可以定义参数设置在该处</p>
	 */
	public void setExtInnerContextValue(String xpath, java.lang.Object obj) {
		// The path is stored as given, without translation.
		this.extInnerContext.set(xpath, obj);
	}
	
	/**
	 * <p>获取<code>扩展的</code>参数值,比如监听器可以定义参数设置在该处</p>
	 */
	public java.lang.Object getExtInnerContextValue(String xpath) {
		// The lookup uses the path as given, without translation or systemContext routing.
		return this.extInnerContext.get(xpath);
	}
	
	/**
	 * 初始化环境上下文
	 * @param xpath
	 */
	private void initEnvironmentCtx(String xpath) {
		// Created on first use, so a context that is never read under systemContext allocates no
		// set.
		if (this.initSet == null) {
			this.initSet = new HashSet<Class>();
		}
		// Throws for a systemContext path whose next segment matches no entry in expanderMapping.
		int entityIndex = this.getEntityIndex(xpath);
		Class expClazz = (Class) expanderMapping[entityIndex][1];
		if (!this.initSet.contains(expClazz)) {
			// 初始化environmentCtx
			Expander exp;
			try {
				// Reflective creation relies on the public implicit no-arg constructor of each
				// nested expander. Only creation and setCtx are wrapped in the error code with the
				// xpath; exceptions thrown by expand propagate as they are.
				exp = (Expander) expClazz.newInstance();
				exp.setCtx(this);
			} catch (Exception e) {
				throw new WFRuntimeException(21060007, new Object[] { xpath });
			}
			exp.expand();

			// The class is recorded only after expand returns, so an expand that throws runs again
			// on the next access. An expand that returned early is still recorded and is not
			// rerun.
			this.initSet.add(expClazz);
		}
	}

	/**
	 * 获取索引
	 * @param xpath
	 * @return 索引
	 */
	private int getEntityIndex(String xpath) {
		// Strips "systemContext/" and matches the rest by prefix, with the first entry winning.
		// Example: "systemContext/thisActivityDefine/name" becomes "thisActivityDefine/name",
		// which matches index 3, ActivityExpander.
		String path = xpath.substring(SYSTEMCONTEXT.length() + 1);
		for (int i = 0; i < expanderMapping.length; i++) {
			Object[] elem = expanderMapping[i];
			if (path.startsWith((String) elem[0])) {
				return i;
			}
		}
		// The error carries the full translated xpath.
		throw new WFRuntimeException(21060008, new Object[] { xpath });
	}

	/**
	 * 根据活动定义ID获取指定流程实例中的活动定义
	 * @param procInst 流程实例
	 * @param actDefID 活动定义ID
	 * @return 活动定义
	 */
	private static WFActivityDefine getActivityDefine(WFProcessInstInternal procInst, String actDefID) {
		// Returns null when no process definition can be obtained for the instance.
		WFProcess process = getProcess(procInst);
		if (process == null){
			return null;
		}
		// The activity definition is the user bean of the node that the process definition finds
		// for actDefID.
		return (WFActivityDefine) process.findActivity(actDefID).getUserBean();
	}

	/**
	 * 获取流程定义
	 * @param procInst 流程实例
	 * @return 流程定义
	 */
	private static WFProcess getProcess(WFProcessInstInternal procInst) {
		// Stays null for a null instance, and also when the definition service throws
		// WFServiceException, because that exception is caught and ignored.
		WFProcess process = null;
		try {
			if (procInst != null){
				DefinationCatcheService procMgr = WFServiceFactory.getService(DefinationCatcheService.class);
				process = procMgr.getProcessDefine(procInst.getProcessDefID());
			}
		} catch (WFServiceException e) {
		}
		return process;
	}

	/**
	 * 内部类，用于激活一个特定的上下文数据结构
	 */
	public static class Expander {

		// 持有上下文信息
		WFRelDataWithWFSystemContext ctx;

		/**
		 * 扩展方法
		 */
		void expand() {

		}

		/**
		 * 初始化
		 * @param context
		 */
		public void setCtx(WFRelDataWithWFSystemContext context) {
			// initEnvironmentCtx calls this before expand, because every expand reads its IDs
			// through ctx.
			this.ctx = context;
		}
	}

	/**
	 * 流程expander实现类
	 */
	public static class ProcessExpander extends Expander {

		void expand() {

			// -1 is the marker for an unknown ID, as left by the constructors that do not set it.
			if (this.ctx.processInstID == -1) {
				return;
			}
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);

			WFProcessInstInternal procInst = instPoolService.findProcessInstanceByID(this.ctx.processInstID);
			// If the instance is not found, both entries are still stored, each with a null value.
			WFUserObject userProcInst = procInst != null ? procInst.getUserObject() : null;
			WFUserObject userProcDefine = null;
			if (procInst != null) {
				DefinationCatcheService catchService = WFServiceFactory.getService(DefinationCatcheService.class);
				WFProcessDefineInternal process = catchService.getProcessDefineObject(procInst.getProcessDefID());
				userProcDefine = process.getUserObject();
			}
			// Every expander repeats this lazy creation, because any one of them may be the first
			// to run.
			if (this.ctx.environmentCtx == null) {
				this.ctx.environmentCtx = DataContextFactory.create("_tempWFContext");
			}
			// Both keys are set in one run, which is why both mapping entries point to this class.
			this.ctx.environmentCtx.set("systemContext/thisProcessInst", userProcInst);
			this.ctx.environmentCtx.set("systemContext/thisProcessDefine", userProcDefine);
		}
	}

	/**
	 * From活动定义expander实现类
	 */
	public static class FromActivityExpander extends Expander {

		void expand() {

			// Needs both the process instance and the from definition ID; only the transition
			// constructor supplies the latter.
			if (this.ctx.processInstID == -1 || this.ctx.fromActDefID == null) {
				return;
			}
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);

			WFProcessInstInternal procInst = instPoolService.findProcessInstanceByID(this.ctx.processInstID);

			// May be null when the process definition cannot be obtained.
			WFUserObject fromActDefine = getActivityDefine(procInst, this.ctx.fromActDefID);
			if (this.ctx.environmentCtx == null) {
				this.ctx.environmentCtx = DataContextFactory.create("_tempWFContext");
			}
			this.ctx.environmentCtx.set("systemContext/fromActivityDefine", fromActDefine);
		}
	}

	/**
	 * To活动定义expander实现类
	 */
	public static class ToActivityExpander extends Expander {

		void expand() {

			// Needs both the process instance and the to definition ID; only the transition
			// constructor supplies the latter.
			if (this.ctx.processInstID == -1 || this.ctx.toActDefID == null) {
				return;
			}
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);

			WFProcessInstInternal procInst = instPoolService.findProcessInstanceByID(this.ctx.processInstID);

			WFUserObject toActDefine = getActivityDefine(procInst, this.ctx.toActDefID);
			if (this.ctx.environmentCtx == null) {
				this.ctx.environmentCtx = DataContextFactory.create("_tempWFContext");
			}
			this.ctx.environmentCtx.set("systemContext/toActivityDefine", toActDefine);
		}
	}

	/**
	 * Activity expander实现类
	 */
	public static class ActivityExpander extends Expander {

		void expand() {

			// Gated on the activity ID only; the process instance is then looked up with whatever
			// processInstID the constructor set.
			if (this.ctx.activityInstID == -1) {
				return;
			}
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);

			WFProcessInstInternal procInst = instPoolService.findProcessInstanceByID(this.ctx.processInstID);

			// The activity instance is looked up inside the process instance's runtime context.
			// Its definition ID then selects the activity definition.
			WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(this.ctx.activityInstID);
			WFUserObject userActInst = actInst.getUserObject();
			WFUserObject activityDefine = getActivityDefine(procInst, actInst.getActivityDefID());

			if (this.ctx.environmentCtx == null) {
				this.ctx.environmentCtx = DataContextFactory.create("_tempWFContext");
			}
			this.ctx.environmentCtx.set("systemContext/thisActivityInst", userActInst);
			this.ctx.environmentCtx.set("systemContext/thisActivityDefine", activityDefine);
		}
	}

	/**
	 * Workitem expander实现类
	 */
	public static class WorkitemInstanceExpander extends Expander {

		void expand() {

			// Only the work item constructor sets workItemID. It also sets the activity and
			// process IDs that the lookup chain below needs.
			if (this.ctx.workItemID == -1) {
				return;
			}
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
			WFProcessInstInternal procInst = instPoolService.findProcessInstanceByID(this.ctx.processInstID);

			// The lookup walks from process to activity to work item, each step searched in the
			// previous object's runtime context.
			WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(this.ctx.activityInstID);
			WFWorkItemInternal workitem = actInst.getActivityInstContext().findWorkItemByID(this.ctx.workItemID);
			WFUserObject userWorkItemInst = workitem.getUserObject();

			if (this.ctx.environmentCtx == null) {
				this.ctx.environmentCtx = DataContextFactory.create("_tempWFContext");
			}
			this.ctx.environmentCtx.set("systemContext/thisWorkItem", userWorkItemInst);
		}
	}

	/**
	 * 父上下文expander实现类
	 */
	public static class ParentExpander extends Expander {

		void expand() {

			// A process ID is required to find the child instance and its parent links.
			if (this.ctx.processInstID == -1) {
				return;
			}

			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
			WFProcessInstInternal childProcInst = instPoolService.findProcessInstanceByID(this.ctx.processInstID);
			// A parent process ID of 0 means there is no parent, so the entry stays unset and
			// get(String) returns null for it.
			if (childProcInst.getParentProcID() == 0) {
				return;
			}

			WFProcessInstInternal parentProcInst = instPoolService.findProcessInstanceByID(childProcInst
					.getParentProcID());
			// If the parent instance is not found in the pool, the entry also stays unset.
			if (parentProcInst == null) {
				return;
			}
			// The parent activity ID from the child instance selects the activity in the parent
			// process whose data context is exposed.
			long parentActID = childProcInst.getParentActID();
			WFActivityInstInternal parentAct = parentProcInst.getProcessInstContext().findActInstByID(parentActID);

			// The parent's relative-data entity builds the context for that activity. get(String)
			// casts the stored value to this class when it forwards to it.
			IWFDataContext parentCtx = parentProcInst.getProcessInstContext().getRelativeDataContextEntity()
					.getWFDataContext(parentAct);

			if (this.ctx.environmentCtx == null) {
				this.ctx.environmentCtx = DataContextFactory.create("_tempWFContext");
			}
			// Only the exact key is set; deeper paths under parentContext are resolved by
			// forwarding to the stored context.
			this.ctx.environmentCtx.set("systemContext/parentContext", parentCtx);
		}
	}

	@Override
	public String getType() {
		// The type methods forward to the wrapped context.
		return innerObj.getType();
	}

	@Override
	public void setType(String type) {
		innerObj.setType(type);
	}

	/**
	 * Type mappings live entirely in the wrapped entity.
	 */
	public void setTypeMappings(Map<String, String> mappings) {
		innerObj.setTypeMappings(mappings);
	}

	public void addTypeMapping(String key, String value) {
		innerObj.addTypeMapping(key, value);
	}

	public Map<String, String> getTypeMappings() {
		return innerObj.getTypeMappings();
	}
    
	@Override
	public Object getEngineLoggerHolder() {
	    // The logger holder lives on environmentCtx, so this returns null until some expander has
	    // created it.
	    if (environmentCtx != null)
	        return environmentCtx.getEngineLoggerHolder();
	     else
	        return null;
	}

	@Override
	public void setEngineLoggerHolder(Object holder) {
	    // A holder set before environmentCtx exists is discarded and is not applied later.
	    if (environmentCtx != null)
	        environmentCtx.setEngineLoggerHolder(holder);
	}
    
}
