/*
 * Keeps a process instance's relative data in a wrapped IDataContext. The context is either
 * restored from an XML string or created empty, and then every relative data field of the process
 * definition gets a type mapping. Reads go straight to the inner context. Most writes run through
 * LogHandler.log, which marshals the whole context to XML before and after the change and passes
 * both strings to logUpdate, but only while the entity is in cache and persistent. Construction
 * needs the process instance to be findable in the instance pool, because the data fields are
 * looked up through it.
 */
package com.peldelia.workflow.instpool.reladata;

import com.allavan.data.datacontext.DataContextFactory;
import com.allavan.data.datacontext.IDataContext;
import com.allavan.data.serialize.XMLSerializer;
import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.RelativeDataField;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.variable.IWFVariableType;
import com.peldelia.workflow.model.variable.WFVariableTypeFactory;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFRelativeDataContextEntityImpl extends WFRelativeDataContextEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Key of this entity; getDataFields uses it to find the process instance, and getKeyValue
	 * returns it boxed.
	 */
	long processInstID;
	/**
	 * Stored only; getDataFields takes the definition ID from the pooled process instance, not
	 * from this field.
	 */
	long processDefID;
	/**
	 * Replaced in the constructor and by setString; most other members call through it without a
	 * null check.
	 */
	IDataContext innerContext = null;
	public WFRelativeDataContextEntityImpl(long processInstID, long procDefID, String ctxInitValue) {
		this.processInstID = processInstID;
		this.processDefID = procDefID;
		// A non-empty string is taken as a serialized context and cast to IDataContext; null or ""
		// falls through to creating a fresh context named "DataCtx" with no attributes.
		if (ctxInitValue !=null && !ctxInitValue.equals("")) {
			XMLSerializer ser = new XMLSerializer();
			this.innerContext = (IDataContext)ser.unmarshall(ctxInitValue);
		} else if (this.innerContext ==null ) {
			Map attributes = new HashMap();
			this.innerContext = DataContextFactory.create("DataCtx", attributes);
		}
		// Mappings are registered on both the restored and the fresh context, one call per
		// relative data field of the definition.
		List<RelativeDataField> dfs = getDataFields();
		Iterator<RelativeDataField> it = dfs.iterator();
		while(it.hasNext()){
			RelativeDataField df = it.next();
			regisitMapping(innerContext, df);
		}
		// LogHandler.log records changes only while this flag is set and the entity is also in
		// cache.
		this.setPersistent(true);
	}
	
	/**
	 * Builds a type string from the field's type class and data type and maps it under "xpath:/"
	 * plus the field name. For example, a "pojo" field named "order" with data type a.b.Order and
	 * isArray true maps "xpath:/order" to "java:a.b.Order[]".
	 */
	private void regisitMapping(IDataContext ctx ,RelativeDataField df){
		String typeCls = df.getTypeClass();
		String path = "xpath:/"+df.getName();
		String typeString = null;
		if ("pojo".equals(typeCls)) {
			typeString = "java:";
			typeString += df.getDataType();
		} else if ("sdo".equals(typeCls)) {
			typeString = "sdo:";
			typeString += df.getDataType();
		} else if ("primitive".equals(typeCls)&&df.isArray()) {
			typeString = "java:";
			IWFVariableType varType = null;
			try {
				varType = WFVariableTypeFactory.createVariableType("primitive", df.getDataType());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new WFRuntimeException("can't not run here!!");
			}
			typeString +=varType.getJavaTypeName();
		}
		if (typeString != null) {
			// The "[]" suffix is added after the prefix and type name for every array field,
			// whichever type class it has.
			if (df.isArray()){
				typeString +="[]";//数组标志，因为是字段定义的东西
			}
			ctx.addTypeMapping(path, typeString);	
		}
	}
	/**
	 * Only primitive fields are seeded, and only when their initial object is not the EMPTY_OBJECT
	 * marker (checked by identity). Values go through set, so they are logged if the entity is
	 * already cached and persistent.
	 */
	public void initDefaultValue(){
		List<RelativeDataField> dataFields = getDataFields();
		for (RelativeDataField dataField : dataFields) {
			if("primitive".equals(dataField.getTypeClass())){
				Object initObj = dataField.getInitialObject();
				if(initObj != RelativeDataField.EMPTY_OBJECT){
					this.set(dataField.getName(), initObj);
				}
			}
		}
	}
	
	/**
	 * Every mutator wrapped in LogHandler follows this shape: the change runs inside action(), and
	 * returning null means there is no result.
	 */
	public void add(final String key,final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.add(key,value);
				return null;
			}
		});
	}
	public void addTypeMapping(String path, String type) {
		this.innerContext.addTypeMapping(path, type);
	}
	/**
	 * Returns a clone of the inner context, not a new WFRelativeDataContextEntityImpl.
	 */
	public Object clone() throws CloneNotSupportedException {
		return this.innerContext.clone();
	}
	public Object createObject(final String name, final Class clazz) {
		return LogHandler.log(this,new LogHandler(){
			public Object action() {
				return innerContext.createObject(name,clazz);
			}
		});
	}
	public DataObject createObject(final String name, final Type type) {
		return (DataObject)LogHandler.log(this,new LogHandler(){
			public Object action() {
				return innerContext.createObject(name,type);
			}
		});
	}
	public void deleteObject(final String name) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.deleteObject(name);
				return null;
			}
		});
	}
	/**
	 * Getters delegate directly and are never logged.
	 */
	public Object get(String name, Class clazz) {
		return this.innerContext.get(name, clazz);
	}
	public Object get(String name) {
		return this.innerContext.get(name);
	}
	public Map getAttributes() {
		return this.innerContext.getAttributes();
	}
	public BigDecimal getBigDecimal(String name) {
		return this.innerContext.getBigDecimal(name);
	}
	public BigInteger getBigInteger(String name) {
		return this.innerContext.getBigInteger(name);
	}
	public boolean getBoolean(String name) {
		return this.innerContext.getBoolean(name);
	}
	public byte getByte(String name) {
		return this.innerContext.getByte(name);
	}
	public byte[] getBytes(String name) {
		return this.innerContext.getBytes(name);
	}
	public char getChar(String name) {
		return this.innerContext.getChar(name);
	}
	public String getContextDomain() {
		return this.innerContext.getContextDomain();
	}
	public DataObject getDataObject(String name) {
		return this.innerContext.getDataObject(name);
	}
	public Date getDate(String name) {
		return this.innerContext.getDate(name);
	}
	public double getDouble(String name) {
		return this.innerContext.getDouble(name);
	}
	public float getFloat(String name) {
		return this.innerContext.getFloat(name);
	}
	public int getInt(String name) {
		return this.innerContext.getInt(name);
	}
	public List getList(String name) {
		return this.innerContext.getList(name);
	}
	public long getLong(String name) {
		return this.innerContext.getLong(name);
	}
	public String getName() {
		return this.innerContext.getName();
	}
	public Object getRootObject() {
		return this.innerContext.getRootObject();
	}
	public short getShort(String name) {
		return this.innerContext.getShort(name);
	}
	public String getString(String name) {
		return this.innerContext.getString(name);
	}
	public String getType() {
		return this.innerContext.getType();
	}
	public Map<String, String> getTypeMappings() {
		return this.innerContext.getTypeMappings();
	}
	public boolean isEmpty(String name) {
		return this.innerContext.isEmpty(name);
	}
	public boolean isNull(String name) {
		return this.innerContext.isNull(name);
	}
	public boolean isReadOnly() {
		return this.innerContext.isReadOnly();
	}
	public void set(final String name,final Object value, final Class clazz) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.set(name,value,clazz);
				return null;
			}
		});
	}
	public void set(final String name,final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.set(name,value);
				return null;
			}
		});
	}
	public void setBigDecimal(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setBigDecimal(name,value);
				return null;
			}
		});
	}
	public void setBigInteger(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setBigInteger(name,value);
				return null;
			}
		});
	}
	public void setBoolean(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setBoolean(name,value);
				return null;
			}
		});
	}
	public void setByte(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setByte(name,value);
				return null;
			}
		});
	}
	public void setBytes(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setBytes(name,value);
				return null;
			}
		});
	}
	public void setChar(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setChar(name,value);
				return null;
			}
		});
	}
	/**
	 * Unlike the typed setters, this setter changes the context without going through LogHandler,
	 * so it leaves no update log.
	 */
	public void setContextDomain(String domain) {
		this.innerContext.setContextDomain(domain);
	}
	public void setDataObject(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setDataObject(name,value);
				return null;
			}
		});
	}
	public void setDate(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setDate(name,value);
				return null;
			}
		});
	}
	public void setDouble(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setDouble(name,value);
				return null;
			}
		});
	}
	public void setFloat(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setFloat(name,value);
				return null;
			}
		});
	}
	public void setInt(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setInt(name,value);
				return null;
			}
		});
	}
	public void setList(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setList(name,value);
				return null;
			}
		});
	}
	public void setLong(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setLong(name,value);
				return null;
			}
		});
	}
	/**
	 * Also unlogged, like setContextDomain, addTypeMapping and setTypeMappings.
	 */
	public void setName(String nm) {
		this.innerContext.setName(nm);
	}
	public void setNull(final String name) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setNull(name);
				return null;
			}
		});
	}
	/**
	 * action() must return Object, so the flag is boxed inside and unboxed here.
	 */
	public boolean setReadOnly(final boolean readOnly) {
		return ((Boolean)LogHandler.log(this,new LogHandler(){
			public Object action() {
				return new Boolean(innerContext.setReadOnly(readOnly));
			}
		})).booleanValue();
	}
	public void setShort(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setShort(name,value);
				return null;
			}
		});
	}
	public void setString(final String name, final Object value) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setString(name,value);
				return null;
			}
		});
	}
	public void setType(final String type) {
		LogHandler.log(this,new LogHandler(){
			public Object action() {
				innerContext.setType(type);
				return null;
			}
		});
	}
	public void setTypeMappings(Map<String, String> mappings) {
		this.innerContext.setTypeMappings(mappings);
	}
	
	/**
	 * Resolves the fields in two steps: the process instance by processInstID from the instance
	 * pool, then its definition from the definition cache service. A WFServiceException while
	 * getting the definition becomes WFRuntimeException 21060001, with the definition ID as
	 * argument.
	 */
	private List<RelativeDataField> getDataFields() {
		IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = instPoolService.findProcessInstanceByID(processInstID);
		long defid = procInst.getProcessDefID();
		DefinationCatcheService defService;
		WFProcess procDef;
		try {
			defService = WFServiceFactory.getService(DefinationCatcheService.class);
			procDef = defService.getProcessDefine(defid);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(21060001, new Object[] { Long.valueOf(defid) });
		}
		List<RelativeDataField> dataFields =  procDef.getRelativeDataFields();
		return dataFields;
	}
	/**
	 *      if action not return, please return null
	 */
	abstract static class LogHandler {
		/**
		 * Serializes the full context before and after the action, so each logged change costs two
		 * complete XML marshals. When logging is off, nothing is serialized and no update is
		 * recorded. If action() throws, the exception propagates before logUpdate, so no entry is
		 * written.
		 */
		public static Object log(WFRelativeDataContextEntityImpl entity,LogHandler handler){
			String oldValue = "";
			String newValue = "";
			if(entity.isInCache() && entity.isPersistent()){				
				XMLSerializer ser = new XMLSerializer();
				oldValue = ser.marshallToString(entity.innerContext);
			}
			Object ret = handler.action();
			if(entity.isInCache() && entity.isPersistent()){				
				XMLSerializer ser = new XMLSerializer();
				newValue = ser.marshallToString(entity.innerContext);
				entity.logUpdate("string", oldValue, newValue);
			}
			return ret;
		}
		
		/**
		 * Performs the actual change on innerContext and returns its result, or null when there is
		 * none.
		 */
		public abstract Object action();
	}
	/**
	 * Exposes the live inner context; changes made through it bypass LogHandler and are not
	 * logged.
	 */
	public IDataContext getDataContext() {
		return innerContext;
	}
	/**
	 * This method, getUserObject and getRelativeDataMap always throw
	 * UnsupportedOperationException.
	 */
	public DataObject convert2DataObject() {
		throw new UnsupportedOperationException("not support");
	}
	public WFUserObject getUserObject() {
		throw new UnsupportedOperationException("not support");
	}
	public long getProcessInstID() {
		return processInstID;
	}
	public Map<String, Object> getRelativeDataMap() {
		throw new UnsupportedOperationException("not support");
	}
	/**
	 * Each getWFDataContext overload wraps this entity together with the given process instance,
	 * transition, activity instance or work item in a WFRelDataWithWFSystemContext.
	 */
	public IWFDataContext getWFDataContext(WFProcessInstInternal procInst) {
		return new WFRelDataWithWFSystemContext(procInst,  this);
	}
	public IWFDataContext getWFDataContext(WFProcessInstInternal processInst,
			Transition trans) {
		return new WFRelDataWithWFSystemContext(processInst, trans, this);
	}
	
	public IWFDataContext getWFDataContext(WFActivityInstInternal actInst) {
		return new WFRelDataWithWFSystemContext(actInst,this);
	}
	
	public IWFDataContext getWFDataContext(WFWorkItemInternal workItem) {
		return new WFRelDataWithWFSystemContext(workItem,this);
	}
	/**
	 * Produces the same XML form that the constructor and setString accept.
	 */
	public String getString() {
		XMLSerializer ser = new XMLSerializer();
		return ser.marshallToString(innerContext);
	}
	/**
	 * Swaps in a new inner context without logging and without re-registering the field type
	 * mappings that the constructor adds.
	 */
	public void setString(String s) {
		XMLSerializer ser = new XMLSerializer();
		this.innerContext = (IDataContext)ser.unmarshall(s);
	}
	public Object getKeyValue() {
		return new Long(processInstID);
	}
	
	
	/**
	 * Null-guarded, so this returns null instead of failing when there is no inner context.
	 */
	public Object getEngineLoggerHolder() {
		if(innerContext != null){
			return	innerContext.getEngineLoggerHolder();
		}
		return null;
	}
	public void setEngineLoggerHolder(Object holder) {		
		if(innerContext != null){
			innerContext.setEngineLoggerHolder(holder);
		}
	}
}
