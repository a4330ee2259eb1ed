/*
 * Wraps a relative-data entity so that reads whose translated xpath begins with "systemContext"
 * are answered from a side data context that is built on demand. Every other read, and every
 * write, goes straight to the wrapped entity. Each systemContext read first calls
 * initEnvironmentCtx, which picks an expander by the segment after "systemContext/" and hands it
 * this wrapper. The expander looks up the process instance, activity instance, work item or parent
 * data context through the instance pool and stores it in the side context. An id the constructor
 * left at -1 makes its expander store nothing, and an expander that has returned is not run again.
 */
package com.peldelia.workflow.instpool.reladata;

import com.allavan.data.datacontext.DataContextFactory;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.entity.IWFDataContext;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IWFDataContext by delegation. The ids and the side context are package-visible so the
 * nested expanders can read the ids and create or fill the side context.
 */
public class WFRelDataWithWFSystemContext implements IWFDataContext {

	private static final long serialVersionUID = 4537414909399466232L;

	/**
	 * Wrapped entity. It receives all writes and all reads outside systemContext, and it also
	 * answers equals and hashCode.
	 */
	WFRelativeDataContextEntity innerObj;

	/**
	 * Side context holding the expanded systemContext entries. It is shared by all expanders: the
	 * first expander that finds its target creates it, and the later ones add to it, so it stays
	 * null until then.
	 */
	IDataContext environmentCtx = null;

	/**
	 * Indexes into expanderMapping of expanders whose expand call has returned. It is created on
	 * the first systemContext read.
	 */
	Set<Integer> initSet;

	static final String SYSTEMCONTEXT = "systemContext";

	static final String WFPROCESSINST = "thisProcessInst";

	static final String WFACTIVITYINST = "thisActivityInst";

	static final String WFWORKITEM = "thisWorkItem";

	static final String PARENT = "parentContext";

	/**
	 * One translator shared by all instances. Every routed read translates its xpath first, so the
	 * systemContext prefix test applies to the translated form.
	 */
	static XpathTranslator translate = new XpathTranslator();

	/**
	 * An id of -1 means unknown, and each expander tests its own id against -1 before doing any
	 * lookup.
	 */
	long processInstID = -1;

	long activityInstID = -1;

	long workItemID = -1;

	// Maps each systemContext entry to the expander that fills it in on first access.
	static Object[][] expanderMapping = {
			{ WFPROCESSINST, ProcessInstanceExpander.class },
			{ WFACTIVITYINST, ActivityInstanceExpander.class },
			{ WFWORKITEM, WorkitemInstanceExpander.class },
			{ PARENT, ParentExpander.class }, };

	/**
	 * Sets the process and activity ids, but the work item id stays -1, so thisWorkItem is never
	 * filled for this wrapper.
	 */
	public WFRelDataWithWFSystemContext(WFActivityInstInternal actInst,
			WFRelativeDataContextEntity innerCtx) {
		this.activityInstID = actInst.getActivityInstID();
		this.processInstID = actInst.getProcessInstID();
		this.innerObj = innerCtx;
	}

	/**
	 * Only the process id is set, so only thisProcessInst and parentContext can be expanded;
	 * thisActivityInst and thisWorkItem stay unset.
	 */
	public WFRelDataWithWFSystemContext(long procInstID,
			WFRelativeDataContextEntity innerCtx) {
		this.processInstID = procInstID;
		this.innerObj = innerCtx;
	}

	/**
	 * All three ids are set, so every expander can do its lookup.
	 */
	public WFRelDataWithWFSystemContext(WFWorkItemInternal workItem,
			WFRelativeDataContextEntity innerCtx) {
		this.workItemID = workItem.getWorkItemID();
		this.activityInstID = workItem.getActivityInstID();
		this.processInstID = workItem.getProcessInstID();
		this.innerObj = innerCtx;
	}

	public void add(String xpath, Object obj) {
		innerObj.add(xpath, obj);
	}

	public Object clone() throws CloneNotSupportedException {
		throw new WFRuntimeException("not support");
	}

	public Object createObject(String xpath, Class clazz) {
		return innerObj.createObject(xpath, clazz);
	}

	public DataObject createObject(String xpath, Type type) {
		return innerObj.createObject(xpath, type);
	}

	public void deleteObject(String xpath) {
		innerObj.deleteObject(xpath);

	}

	/**
	 * equals and hashCode both delegate to the wrapped entity, which keeps the two consistent with
	 * each other.
	 */
	public boolean equals(Object obj) {
		return innerObj.equals(obj);
	}

	public Object get(String xpath, Class targetClass) {
		// The xpath is translated before the prefix test, so only the translated form decides the
		// routing.
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			// environmentCtx is only created by an expander that found its id; if the first
			// systemContext read hits an entry whose id is -1, it is still null here and this call
			// returns null.
			return environmentCtx == null ? null : environmentCtx.get(xpath, targetClass);
		}
		return innerObj.get(xpath, targetClass);
	}

	public Object get(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			// The prefix is "systemContext/parentContext", which is 27 characters long.
			String prefix = "systemContext/"+PARENT ;
			if(xpath.startsWith(prefix)){
				// The +1 skips the slash after the prefix. For example,
				// "systemContext/parentContext/a/b" gives substring(28), which is "a/b".
				String leftXpath = xpath.substring(prefix.length() + 1);
				// The stored entry is cast to this class; if ParentExpander left it unset because
				// there is no parent, the lookup returns null and so does this call.
				Object parentCtx = environmentCtx == null ? null : environmentCtx.get(SYSTEMCONTEXT +"/"+ PARENT);
				if (parentCtx == null) {
					return null;
				}
				// The remainder is routed again by the parent wrapper's own rules. A remainder
				// that begins with systemContext therefore reaches the parent's system entries,
				// and from there possibly its own parent.
				return ((WFRelDataWithWFSystemContext)parentCtx).get(leftXpath);
			}
			return environmentCtx == null ? null : environmentCtx.get(xpath);
		}
		return innerObj.get(xpath);
	}

	public Map getAttributes() {
		return innerObj.getAttributes();
	}

	/**
	 * Like get, each typed getter translates the xpath, tests the prefix, expands the matching
	 * entry on demand and reads from the side context. Otherwise it reads from the wrapped entity.
	 */
	public BigDecimal getBigDecimal(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getBigDecimal(xpath);
		}
		return innerObj.getBigDecimal(xpath);
	}

	public BigInteger getBigInteger(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getBigInteger(xpath);
		}
		return innerObj.getBigInteger(xpath);
	}

	public boolean getBoolean(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getBoolean(xpath);
		}
		return innerObj.getBoolean(xpath);
	}

	public byte getByte(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getByte(xpath);
		}
		return innerObj.getByte(xpath);
	}

	public byte[] getBytes(String xpath) {

		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getBytes(xpath);
		}
		return innerObj.getBytes(xpath);
	}

	public char getChar(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getChar(xpath);
		}
		return innerObj.getChar(xpath);
	}

	public String getContextDomain() {
		return innerObj.getContextDomain();
	}

	public DataObject getDataObject(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getDataObject(xpath);
		}
		return innerObj.getDataObject(xpath);
	}

	public Date getDate(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getDate(xpath);
		}
		return innerObj.getDate(xpath);
	}

	public double getDouble(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getDouble(xpath);
		}
		return innerObj.getDouble(xpath);
	}

	public float getFloat(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getFloat(xpath);
		}
		return innerObj.getFloat(xpath);
	}

	public int getInt(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getInt(xpath);
		}
		return innerObj.getInt(xpath);
	}

	public Object getKeyValue() {
		return innerObj.getKeyValue();
	}

	public List getList(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {

			initEnvironmentCtx(xpath);
			return environmentCtx.getList(xpath);
		}
		return innerObj.getList(xpath);
	}

	public long getLong(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getLong(xpath);
		}
		return innerObj.getLong(xpath);
	}

	public String getName() {
		return innerObj.getName();
	}

	/**
	 * Returns the wrapped entity's id, not the processInstID field that the constructor set and
	 * the expanders use.
	 */
	public long getProcessInstID() {
		return innerObj.getProcessInstID();
	}

	public Map<String, Object> getRelativeDataMap() {
		return innerObj.getRelativeDataMap();
	}

	public Object getRootObject() {
		return innerObj.getRootObject();
	}

	public short getShort(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getShort(xpath);
		}
		return innerObj.getShort(xpath);
	}

	public String getString(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.getString(xpath);
		}
		return innerObj.getString(xpath);
	}

	public Object getTimestamp() {
		return innerObj.getTimestamp();
	}

	/**
	 * The three getWFDataContext overloads delegate to the wrapped entity.
	 */
	public IWFDataContext getWFDataContext(long procInstID) {

		return innerObj.getWFDataContext(procInstID);
	}

	public IWFDataContext getWFDataContext(WFActivityInstInternal actInst) {
		return innerObj.getWFDataContext(actInst);
	}

	public IWFDataContext getWFDataContext(WFWorkItemInternal workItem) {
		return innerObj.getWFDataContext(workItem);
	}

	public int hashCode() {
		return innerObj.hashCode();
	}

	/**
	 * Entries under systemContext answer isEmpty through the emptiness check of the side
	 * context.
	 */
	public boolean isEmpty(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.isEmpty(xpath);
		}
		return innerObj.isEmpty(xpath);
	}

	public boolean isInCache() {
		return innerObj.isInCache();
	}

	public boolean isInOptimisticLock() {
		return innerObj.isInOptimisticLock();
	}

	/**
	 * As with isEmpty, the systemContext branch asks the side context.
	 */
	public boolean isNull(String xpath) {
		xpath = translate.translate(xpath);
		if (xpath.startsWith(SYSTEMCONTEXT)) {
			initEnvironmentCtx(xpath);
			return environmentCtx.isNull(xpath);
		}
		return innerObj.isNull(xpath);
	}

	public boolean isPersistent() {
		return innerObj.isPersistent();
	}

	public boolean isProxy() {
		return innerObj.isProxy();
	}

	public boolean isReadOnly() {
		return innerObj.isReadOnly();
	}

	public void logUpdate(String aAttrName, Object oldValue, Object newValue) {
		innerObj.logUpdate(aAttrName, oldValue, newValue);
	}

	/**
	 * Writes are neither translated nor routed, so even a set on a systemContext path goes to the
	 * wrapped entity and not to the side context.
	 */
	public void set(String xpath, Object obj, Class targetType) {
		innerObj.set(xpath, obj, targetType);
	}

	public void set(String xpath, Object obj) {
		innerObj.set(xpath, obj);
	}

	public void setBigDecimal(String xpath, Object bigdecimal) {
		innerObj.setBigDecimal(xpath, bigdecimal);
	}

	public void setBigInteger(String xpath, Object biginteger) {
		innerObj.setBigInteger(xpath, biginteger);
	}

	public void setBoolean(String xpath, Object flag) {
		innerObj.setBoolean(xpath, flag);
	}

	public void setByte(String xpath, Object value) {

		innerObj.setByte(xpath, value);
	}

	public void setBytes(String xpath, Object value) {
		innerObj.setBytes(xpath, value);
	}

	public void setChar(String xpath, Object value) {
		innerObj.setChar(xpath, value);
	}

	public void setContextDomain(String domain) {
		innerObj.setContextDomain(domain);
	}

	public void setDataObject(String xpath, Object dataobject) {
		innerObj.setDataObject(xpath, dataobject);
	}

	public void setDate(String xpath, Object date) {
		innerObj.setDate(xpath, date);
	}

	public void setDouble(String xpath, Object value) {
		innerObj.setDouble(xpath, value);
	}

	public void setFloat(String xpath, Object value) {
		innerObj.setFloat(xpath, value);
	}

	public void setInCache(boolean inCache) {
		innerObj.setInCache(inCache);
	}

	public void setInOptimisticLock(boolean inOptimisticLock) {
		innerObj.setInOptimisticLock(inOptimisticLock);
	}

	public void setInt(String xpath, Object value) {
		innerObj.setInt(xpath, value);
	}

	public void setList(String xpath, Object list) {
		innerObj.setList(xpath, list);
	}

	public void setLong(String xpath, Object value) {
		innerObj.setLong(xpath, value);
	}

	public void setName(String name) {
		innerObj.setName(name);
	}

	public void setNull(String xpath) {
		innerObj.setNull(xpath);
	}

	public void setPersistent(boolean persistent) {

		innerObj.setPersistent(persistent);
	}

	public void setProxy(boolean proxy) {
		innerObj.setProxy(proxy);
	}

	public boolean setReadOnly(boolean readonly) {
		return innerObj.setReadOnly(readonly);
	}

	public void setShort(String xpath, Object value) {
		innerObj.setShort(xpath, value);
	}

	public void setString(String xpath, Object value) {
		innerObj.setString(xpath, value);
	}

	public void setTimestamp(Object timestamp) {
		innerObj.setTimestamp(timestamp);
	}

	/**
	 * Loading from a result set and taking sub-contexts are rejected for this wrapper with a
	 * runtime exception.
	 */
	public void setValueFromResultSet(ResultSet resultSet) throws SQLException {
		throw new WFRuntimeException("not support");
	}

	public IDataContext subContext(String xpath) {
		throw new WFRuntimeException("not support");
	}

	/**
	 * Runs the expander for the entry named in the xpath once per wrapper, so repeated reads of
	 * the same entry do no further instance-pool lookups.
	 */
	private void initEnvironmentCtx(String xpath) {
		if (initSet == null) {
			initSet = new HashSet<Integer>();
		}
		// Throws if the segment after "systemContext/" matches no mapping entry.
		int entityIndex = getEntityIndex(xpath);

		// The index is added only after expand returns. If expand throws, the entry is not marked,
		// and the next read of that entry runs the expander again.
		if (!initSet.contains(entityIndex)) {
			Class expClazz = (Class) expanderMapping[entityIndex][1];
			Expander exp;

			try {
				// Instances are made by reflection, so each expander must be a static nested class
				// with a public no-argument constructor. Any reflection failure is rethrown as a
				// WFRuntimeException carrying the xpath.
				exp = (Expander) expClazz.newInstance();
				exp.setCtx(this);
			} catch (Exception e) {
				throw new WFRuntimeException(
						21060007,
						new Object[] { xpath });
			}

			// expand is called outside the try, so its own exceptions propagate unwrapped instead
			// of being turned into the reflection error.
			exp.expand();
			initSet.add(entityIndex);

		}

	}

	/**
	 * Strips "systemContext/" and returns the first mapping row whose name starts the remainder.
	 * For example, "systemContext/thisActivityInst/name" leaves "thisActivityInst/name", which
	 * matches row 1. Matching is by prefix in array order.
	 */
	private int getEntityIndex(String xpath) {
		String path = xpath.substring(SYSTEMCONTEXT.length() + 1);
		for (int i = 0; i < expanderMapping.length; i++) {
			Object[] elem = expanderMapping[i];
			if (path.startsWith((String) elem[0])) {
				return i;
			}
		}
		throw new WFRuntimeException(
				21060008,
				new Object[] { xpath });
	}

	/**
	 * Base type whose expand does nothing. setCtx must be called before expand, because every
	 * subclass reads its ids and side context through ctx.
	 */
	public static class Expander {

		WFRelDataWithWFSystemContext ctx;

		void expand() {
		}

		public void setCtx(WFRelDataWithWFSystemContext context) {
			this.ctx = context;
		}

	}

	public static class ProcessInstanceExpander extends Expander {

		void expand() {

			// Without a process id there is nothing to look up, so the side context is left as it
			// is.
			if (ctx.processInstID == -1) {
				return;
			}
			// Resolves the process instance through the instance pool and stores its user object
			// under systemContext/thisProcessInst.
			WFProcessInstInternal procInst = ServiceFactory
					.getInstancePool().findProcessInstanceByID(
							ctx.processInstID);
			WFUserObject userProcInst = procInst.getUserObject();

			// The side context is created only here and in the other expanders, and only when none
			// exists yet. Entries stored by earlier expanders are therefore kept.
			if (ctx.environmentCtx == null) {

				ctx.environmentCtx = DataContextFactory
						.create("_tempWFContext");
			}
			ctx.environmentCtx.set(SYSTEMCONTEXT + "/" + WFPROCESSINST,
					userProcInst);
		}

	}

	public static class ActivityInstanceExpander extends Expander {

		void expand() {

			// The activity is found through its process instance, so this expander needs both the
			// process id and the activity id.
			if (ctx.activityInstID == -1) {
				return;
			}
			WFProcessInstInternal procInst = ServiceFactory
					.getInstancePool().findProcessInstanceByID(
							ctx.processInstID);
			WFActivityInstInternal actInst = procInst.getProcessInstContext()
					.findActInstByID(ctx.activityInstID);

			WFUserObject userActInst = actInst.getUserObject();

			if (ctx.environmentCtx == null) {
				ctx.environmentCtx = DataContextFactory
						.create("_tempWFContext");
			}
			ctx.environmentCtx.set(SYSTEMCONTEXT + "/" + WFACTIVITYINST,
					userActInst);

		}
	}

	public static class WorkitemInstanceExpander extends Expander {

		void expand() {

			if (ctx.workItemID == -1) {
				return;
			}
			WFProcessInstInternal procInst = ServiceFactory
					.getInstancePool().findProcessInstanceByID(
							ctx.processInstID);
			// Walks from the process to the activity and then to the work item, using all three
			// ids set by the work item constructor.
			WFWorkItemInternal workitem = procInst.getProcessInstContext()
					.findActInstByID(ctx.activityInstID).getActivityInstContext()
					.findWorkItemByID(ctx.workItemID);
			WFUserObject userWorkItemInst = workitem.getUserObject();

			if (ctx.environmentCtx == null) {
				ctx.environmentCtx = DataContextFactory
						.create("_tempWFContext");
			}
			ctx.environmentCtx.set(SYSTEMCONTEXT + "/" + WFWORKITEM,
					userWorkItemInst);

		}

	}

	public static class ParentExpander extends Expander {

		void expand() {

			if (ctx.processInstID == -1) {
				return;
			}
			WFProcessInstInternal childProcInst = ServiceFactory
					.getInstancePool().findProcessInstanceByID(
							ctx.processInstID);
			// A parent process id of 0 means there is no parent. Nothing is stored, so a later
			// read of parentContext in get returns null.
			if (childProcInst.getParentProcID() == 0) {
				return;
			}

			WFProcessInstInternal parentProcInst = ServiceFactory
					.getInstancePool().findProcessInstanceByID(
							childProcInst.getParentProcID());
			// If the parent process is not in the instance pool, nothing is stored either, and the
			// parent read also yields null.
			if (parentProcInst == null) {
				return;
			}
			// The parent activity id from the child process selects which activity's data context
			// in the parent is used.
			long parentActID = childProcInst.getParentActID();
			WFActivityInstInternal parentAct = parentProcInst
					.getProcessInstContext().findActInstByID(parentActID);
			// This context is stored as-is under systemContext/parentContext, and get later casts
			// it to this wrapper class.
			IWFDataContext parentCtx = parentProcInst.getProcessInstContext()
					.getRelativeDataContextEntity()
					.getWFDataContext(parentAct);

			if (ctx.environmentCtx == null) {
				ctx.environmentCtx = DataContextFactory
						.create("_tempWFContext");
			}
			ctx.environmentCtx.set(SYSTEMCONTEXT + "/" + PARENT, parentCtx);

		}

	}

    /**
     * The type accessors forward to the wrapped entity.
     */
    public String getType() {
        return innerObj.getType();
    }

    public void setType(String type) {
        innerObj.setType(type);
    }

    public void setTypeMappings(Map<String, String> mappings) {
        innerObj.setTypeMappings(mappings);
    }

    public void addTypeMapping(String srcType, String targetType) {
        innerObj.addTypeMapping(srcType, targetType);
    }

    public Map<String, String> getTypeMappings() {
        return innerObj.getTypeMappings();
    }

    /**
     * The logger holder accessors use the side context and tolerate one that was never
     * created: get returns null and set does nothing.
     */
    public Object getEngineLoggerHolder() {
        return environmentCtx != null ? environmentCtx.getEngineLoggerHolder() : null;
    }

    public void setEngineLoggerHolder(Object loggerHolder) {
        if (environmentCtx != null) {
            environmentCtx.setEngineLoggerHolder(loggerHolder);
        }
    }

}
