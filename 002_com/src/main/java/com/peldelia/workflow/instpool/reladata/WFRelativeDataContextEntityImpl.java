/*
 * Wraps one process instance's relative data in an XPath data context, creating it empty or
 * rebuilding it from XML, then registering a type mapping for each data field of the process
 * definition. Reads pass straight to the inner context. Most writes go through LogHandler, which,
 * while the entity is cached and persistent, serializes the whole context before and after the
 * change and records both strings with logUpdate. getString and setString move the whole context
 * to and from XML, and the getWFDataContext overloads wrap this entity with a process instance,
 * transition, activity instance or work item.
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

/**
 * 工作流相关数据外观模式
 * 
 */
public class WFRelativeDataContextEntityImpl extends WFRelativeDataContextEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Identifies the entity (see getKeyValue) and is the instance that getDataFields looks up to
	 * reach the process definition.
	 */
	long processInstID;
	/**
	 * Only stored here; getDataFields takes the definition ID from the process instance instead of
	 * from this field.
	 */
	long processDefID;
	/**
	 * Backing context that all data calls delegate to; setString replaces it outright with a newly
	 * unmarshalled context.
	 */
	IDataContext innerContext = null;

	/**
	 * Needs the instance pool to resolve processInstID at construction time, because type mappings
	 * are built from that instance's process definition.
	 */
	public WFRelativeDataContextEntityImpl(long processInstID,long procDefID,String ctxInitValue) {
		super();
		this.processInstID=processInstID;
		this.processDefID=procDefID;
		// A null or empty init value gives a fresh context named from the instance ID, for example
		// ID 42 gives "DataCtx42", over an empty HashMap; otherwise the XML is unmarshalled into a
		// context.
		if(ctxInitValue==null||ctxInitValue.equals("")){
			if(innerContext==null){
				Map m=new HashMap();
				innerContext=DataContextFactory.create("DataCtx"+processInstID,m);
			}
		}else{
			XMLSerializer serializer=new XMLSerializer();
			innerContext=(IDataContext)serializer.unmarshall(ctxInitValue);
		}
		// Mappings are added for every definition field even when the context came from XML.
		List<RelativeDataField> dfs=getDataFields();
		for(Iterator<RelativeDataField> it=dfs.iterator();it.hasNext();){
			RelativeDataField df=it.next();
			regisitMapping(innerContext,df);
		}
		// The mappings above call the context directly rather than going through LogHandler, so
		// building the entity records no update.
		setPersistent(true);
	}
	
	/**
	 * Maps "xpath:/" plus the field name to a type string, for example a pojo field "order" of
	 * type a.B marked as an array gives "xpath:/order" mapped to "java:a.B[]".
	 */
	private void regisitMapping(IDataContext ctx,RelativeDataField df){
		String typeCls=df.getTypeClass();
		String path="xpath:/"+df.getName();
		String typeString=null;
		if("pojo".equals(typeCls)){
			typeString="java:"+df.getDataType();
		}else if("sdo".equals(typeCls)){
			typeString="sdo:"+df.getDataType();
		}else if("primitive".equals(typeCls)&&df.isArray()){
			//普通类型的数组需要注册array映射
			typeString="java:";
			IWFVariableType varType=null;
			try {
				// A ClassNotFoundException here is rethrown as an unchecked WFRuntimeException.
				varType = WFVariableTypeFactory.createVariableType("primitive",df.getDataType());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new WFRuntimeException("can't not run here!!");
			}
			//得到被包装的基本数据类型
			typeString+=varType.getJavaTypeName();
		}
		// Non-array primitive fields and any other typeClass leave typeString null, so no mapping
		// is added for them.
		if(typeString!=null){
			if(df.isArray()){
				typeString+="[]";
			}
			ctx.addTypeMapping(path, typeString);
		}
	}
	/**
	 * Writes the declared initial values of primitive fields through set, so the writes are logged
	 * if the entity is already cached and persistent.
	 */
	public void initDefaultValue(){
		List<RelativeDataField> dataFields=getDataFields();
		for(RelativeDataField dataField:dataFields){
			if("primitive".equals(dataField.getTypeClass())){
				Object initObj=dataField.getInitialObject();
		    	// Compares by identity against the EMPTY_OBJECT sentinel, so only fields that
		    	// declare an initial value are written.
		    	if(initObj!=RelativeDataField.EMPTY_OBJECT){
		    		set(dataField.getName(),initObj);
		    	}
			}
		}
	}
	
	/**
	 * Like the other mutators wrapped in LogHandler, this runs the inner call inside
	 * LogHandler.log so the change can be recorded as an old and new XML pair.
	 */
	public void add(final String xpath,final Object obj){
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.add(xpath,obj);
				return null;
			}
			
		});
	}
	/**
	 * Not routed through LogHandler, so mapping changes are never logged; the same holds for
	 * setContextDomain, setName and setTypeMappings.
	 */
	public void addTypeMapping(String path, String typeString) {
		innerContext.addTypeMapping(path,typeString);
		
	}
	
	/**
	 * Returns what the inner context's clone yields, so the result is a data context, not an
	 * instance of this class.
	 */
	public Object clone()throws CloneNotSupportedException{
		return innerContext.clone();
	}
	
	public Object createObject(final String xpath,final Class clazz) {
		return LogHandler.log(this, new LogHandler(){
			public Object action() {
				return innerContext.createObject(xpath,clazz);
			}
			
		});
	}
	
	public DataObject createObject(final String xpath,final Type type) {
		return (DataObject) LogHandler.log(this, new LogHandler(){
			public Object action() {
				return innerContext.createObject(xpath,type);
			}
			
		});
	}
	
	public void deleteObject(final String xpath) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.deleteObject(xpath);
				return null;
			}
			
		});
	}
	/**
	 * Reads delegate directly and never trigger serialization or logging.
	 */
	public Object get(String xpath, Class targetClass) {
		return innerContext.get(xpath,targetClass);
		
	}
	public Object get(String xpath) {
		return innerContext.get(xpath);
	}
	public Map getAttributes() {
		return innerContext.getAttributes();
	}
	public BigDecimal getBigDecimal(String xpath) {
		return innerContext.getBigDecimal(xpath);
	}
	public BigInteger getBigInteger(String xpath) {
		return innerContext.getBigInteger(xpath);
	}
	public boolean getBoolean(String xpath) {
		return innerContext.getBoolean(xpath);
	}
	public byte getByte(String xpath) {
		return innerContext.getByte(xpath);
	}
	public byte[] getBytes(String xpath) {
		return innerContext.getBytes(xpath);
	}
	public char getChar(String xpath) {
		return innerContext.getChar(xpath);
	}

	public String getContextDomain() {
		return innerContext.getContextDomain();
	}
	public DataObject getDataObject(String xpath) {
		return innerContext.getDataObject(xpath);
	}
	public Date getDate(String xpath) {
		return innerContext.getDate(xpath);
	}
	public double getDouble(String xpath) {
		return innerContext.getDouble(xpath);
	}
	public float getFloat(String xpath) {
		return innerContext.getFloat(xpath);
	}
	public int getInt(String xpath) {
		return innerContext.getInt(xpath);
	}
	public List getList(String xpath) {
		return innerContext.getList(xpath);
	}
	public long getLong(String xpath) {
		return innerContext.getLong(xpath);
	}
	public String getName() {
		return innerContext.getName();
	}
	public Object getRootObject() {
		return innerContext.getRootObject();
	}
	public short getShort(String xpath) {
		return innerContext.getShort(xpath);
	}
	public String getString(String xpath) {
		return innerContext.getString(xpath);
	}
	public String getType() {
		return innerContext.getType();
	}
	public Map<String,String> getTypeMappings() {
		return innerContext.getTypeMappings();
	}
	public boolean isEmpty(String xpath) {
		return innerContext.isEmpty(xpath);
	}
	public boolean isNull(String xpath) {
		return innerContext.isNull(xpath);
	}
	public boolean isReadOnly() {
		return innerContext.isReadOnly();
	}
	public void set(final String xpath,final Object obj, final Class targetType) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.set(xpath,obj,targetType);
				return null;
			}
			
		});
		
	}
	public void set(final String xpath,final Object obj) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.set(xpath,obj);
				return null;
			}
			
		});
		
	}
	public void setBigDecimal(final String xpath,final Object bigdecimal) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setBigDecimal(xpath,bigdecimal);
				return null;
			}
			
		});
		
	}
	public void setBigInteger(final String xpath,final Object biginteger) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setBigInteger(xpath,biginteger);
				return null;
			}
			
		});
	}
	public void setBoolean(final String xpath,final Object flag) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setBoolean(xpath,flag);
				return null;
			}
			
		});
	}
	public void setByte(final String xpath,final Object value) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setByte(xpath,value);
				return null;
			}
			
		});
	}
	public void setBytes(final String xpath,final Object value) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setBytes(xpath,value);
				return null;
			}
			
		});
	}
	public void setChar(final String xpath,final Object value) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setChar(xpath,value);
				return null;
			}
			
		});
	}
	public void setContextDomain(String domain) {
		innerContext.setContextDomain(domain);
	}
	public void setDataObject(final String xpath,final Object dataobject) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setDataObject(xpath,dataobject);
				return null;
			}
			
		});
	}
	public void setDate(final String xpath,final Object date) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setDate(xpath,date);
				return null;
			}
			
		});
	}
	public void setDouble(final String xpath,final Object d) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setDouble(xpath,d);
				return null;
			}
			
		});
	}
	public void setFloat(final String xpath,final Object f) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setFloat(xpath,f);
				return null;
			}
			
		});
	}
	public void setInt(final String xpath,final Object i) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setInt(xpath,i);
				return null;
			}
			
		});
	}
	public void setList(final String xpath,final Object list) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setList(xpath,list);
				return null;
			}
			
		});
	}
	public void setLong(final String xpath,final Object l) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setLong(xpath,l);
				return null;
			}
			
		});
	}
	public void setName(String nm) {
		innerContext.setName(nm);
	}
	public void setNull(final String xpath) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setNull(xpath);
				return null;
			}
			
		});
	}
	/**
	 * LogHandler.log returns Object, so the inner boolean is boxed in the action and unboxed here.
	 */
	public boolean setReadOnly(final boolean readOnly) {
		return ((Boolean)LogHandler.log(this, new LogHandler(){
			public Object action() {
				return new Boolean(innerContext.setReadOnly(readOnly));
			}
			
		})).booleanValue();
	}
	public void setShort(final String xpath,final Object value) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setShort(xpath,value);
				return null;
			}
			
		});
	}
	public void setString(final String xpath,final Object s1) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setString(xpath,s1);
				return null;
			}
			
		});
	}
	public void setType(final String type) {
		LogHandler.log(this, new LogHandler(){
			public Object action() {
				innerContext.setType(type);
				return null;
			}
			
		});
	}
	public void setTypeMappings(Map<String,String> mappings) {
		innerContext.setTypeMappings(mappings);
		
	}

	/**
	 * 执行修改操作，并在对象已缓存且需持久化时记录修改前后的序列化内容
	 */
	static abstract class LogHandler{
		/**
		 * Runs the action exactly once and returns its result; serialization happens only when the
		 * entity is both in cache and persistent.
		 */
		static public Object log(WFRelativeDataContextEntityImpl po,LogHandler lh){
			String oldValue="";
			String newValue="";
			// When the condition is false before the action, oldValue stays empty.
			if(po.isInCache()&&po.isPersistent()){
				XMLSerializer serializer=new XMLSerializer();
				oldValue=serializer.marshallToString(po.innerContext);
			}
			Object ret= lh.action();
			// The check is repeated after the action, so the logging decision reflects the
			// entity's state once the change is done.
			if(po.isInCache()&&po.isPersistent()){
				XMLSerializer serializer=new XMLSerializer();
				newValue=serializer.marshallToString(po.innerContext);
				po.logUpdate("string",oldValue,newValue);
			}
			return ret;
		}
		abstract public Object action();
	}
	public IDataContext getDataContext() {
		return innerContext;
	}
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
	 * Each overload wraps this entity together with the given runtime object in a new
	 * WFRelDataWithWFSystemContext on every call.
	 */
	public IWFDataContext getWFDataContext(WFProcessInstInternal procInst) {
		return new WFRelDataWithWFSystemContext(procInst,this);
	}
	
	public IWFDataContext getWFDataContext(WFProcessInstInternal processInst,Transition trans) {
		return new WFRelDataWithWFSystemContext(processInst,trans,this);
	}
	public IWFDataContext getWFDataContext(WFActivityInstInternal actInst) {
		return new WFRelDataWithWFSystemContext(actInst,this);
	}
	public IWFDataContext getWFDataContext(WFWorkItemInternal workItem) {
		return new WFRelDataWithWFSystemContext(workItem,this);
	}
	/**
	 * Serializes the current inner context to XML, in the same form the constructor accepts as
	 * ctxInitValue.
	 */
	public String getString() {
		XMLSerializer serializer=new XMLSerializer();
		return serializer.marshallToString(innerContext);
	}
	/**
	 * Swaps in a context unmarshalled from the string; this bypasses LogHandler, so no update is
	 * logged.
	 */
	public void setString(String s) {
		XMLSerializer serializer=new XMLSerializer();
		innerContext=(IDataContext)serializer.unmarshall(s);
	}
	/**
	 * The key is the process instance ID, boxed as a Long.
	 */
	public Object getKeyValue() {
		return new Long(processInstID);
	}
	
	
	/**
	 * Loads the process instance by ID, then fetches its definition from DefinationCatcheService;
	 * a WFServiceException becomes WFRuntimeException 21060001 carrying the definition ID.
	 */
	private List<RelativeDataField> getDataFields(){
		IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = instPoolService
				.findProcessInstanceByID(processInstID);
		long defid = procInst.getProcessDefID();

		WFProcess procDef = null;
		try {
			procDef = WFServiceFactory.getService(DefinationCatcheService.class)
					.getProcessDefine(defid);
		} catch (WFServiceException e) {
			throw new WFRuntimeException(21060001,new Object[]{defid} );
		}
		List<RelativeDataField> dataFields = procDef.getRelativeDataFields();
		return dataFields;
	}
	
	/**
     * 获取该对象引擎使用的Logger holder
     */
    public Object getEngineLoggerHolder(){
    	// Returns null while no inner context exists, and the setter below does nothing in that
    	// case.
    	if( this.innerContext != null ){
    		return this.innerContext.getEngineLoggerHolder();
    	}else{
    		return null;
    	}
    }
    
    /**
     * 设置引擎Logger holder
     * @param holder
     */
    public void setEngineLoggerHolder(Object holder){
    	if( this.innerContext != null ){
    		this.innerContext.setEngineLoggerHolder(holder);
    	}
    }
}
