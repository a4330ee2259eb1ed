/*
 * Gives an IDataContext view of one subtree of a WFRelativeDataContextEntityImpl, given by a base
 * path. Each call that takes an xpath joins it to the base with getFullPath and forwards it to the
 * root entity, so writes still pass through the entity's LogHandler logging. Calls that act on the
 * whole context, such as name, type, domain, attributes, type mappings and the read-only flag, go
 * to the root unchanged. The view holds no data of its own.
 */
package com.peldelia.workflow.instpool.reladata;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.WFRuntimeException;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WFRelativeDataSubContext implements IDataContext{
	/**
	 * Typed as IDataContext but always set from a WFRelativeDataContextEntityImpl, which clone
	 * relies on when it casts it back.
	 */
	private IDataContext rootContext;
	/**
	 * Prefix joined to every xpath; kept exactly as given, since getFullPath works out the slash
	 * between the two parts.
	 */
	private String basePath;
	/**
	 * Package-private, so views are created only from within this package; a null b throws
	 * NullPointerException at endsWith.
	 */
	WFRelativeDataSubContext(WFRelativeDataContextEntityImpl r,String b){
		rootContext=r;
		if(b.endsWith("/")){
			basePath=b;
		}else{
			basePath=b;
		}
	}
	// 拼接基础路径与xpath，保证两者之间恰好有一个"/"
	private String getFullPath(String base,String xpath){
		// Joins with exactly one slash: "/order/" plus "/id", "/order" plus "id", and "/order/"
		// plus "id" all give "/order/id"; an empty xpath gives "/order/" for either base.
		boolean baseEndsWithSlash=base.endsWith("/");
		boolean xpathStartsWithSlash=xpath.startsWith("/");
		if(baseEndsWithSlash&&xpathStartsWithSlash){
			return base+xpath.substring(1);
		}else if(!baseEndsWithSlash&&!xpathStartsWithSlash){
			return base+'/'+xpath;
		}else{
			return base+xpath;
		}
	}
	
	public void add(String xpath, Object obj) {
		rootContext.add(getFullPath(basePath,xpath),obj);
	}

	/**
	 * The copy shares the same root entity and base path, so writes through either view change the
	 * same data.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new WFRelativeDataSubContext((WFRelativeDataContextEntityImpl)rootContext,basePath);
	}

	public Object createObject(String xpath, Class clazz) {
		return rootContext.createObject(getFullPath(basePath,xpath),clazz);
	}

	public DataObject createObject(String xpath, Type type) {
		return rootContext.createObject(getFullPath(basePath,xpath),type);
	}

	public void deleteObject(String xpath) {
		rootContext.deleteObject(getFullPath(basePath,xpath));
	}

	public Object get(String xpath, Class targetClass) {
		return rootContext.get(getFullPath(basePath,xpath),targetClass);
	}

	public Object get(String xpath) {
		return rootContext.get(getFullPath(basePath,xpath));
	}

	/**
	 * Attributes, name, root object, domain, type and read-only state belong to the whole root
	 * context, so no base path is applied.
	 */
	public Map getAttributes() {
		return rootContext.getAttributes();
	}

	public BigDecimal getBigDecimal(String xpath) {
		return rootContext.getBigDecimal(getFullPath(basePath,xpath));
	}

	public BigInteger getBigInteger(String xpath) {
		return rootContext.getBigInteger(getFullPath(basePath,xpath));
	}

	public boolean getBoolean(String xpath) {
		return rootContext.getBoolean(getFullPath(basePath,xpath));
	}

	public byte getByte(String xpath) {
		return rootContext.getByte(getFullPath(basePath,xpath));
	}

	public byte[] getBytes(String xpath) {
		return rootContext.getBytes(getFullPath(basePath,xpath));
	}

	public char getChar(String xpath) {
		return rootContext.getChar(getFullPath(basePath,xpath));
	}

	public String getContextDomain() {
		return rootContext.getContextDomain();
	}

	public DataObject getDataObject(String xpath) {
		return rootContext.getDataObject(getFullPath(basePath,xpath));
	}

	public Date getDate(String xpath) {
		return rootContext.getDate(getFullPath(basePath,xpath));
	}

	public double getDouble(String xpath) {
		return rootContext.getDouble(getFullPath(basePath,xpath));
	}

	public float getFloat(String xpath) {
		return rootContext.getFloat(getFullPath(basePath,xpath));
	}

	public int getInt(String xpath) {
		return rootContext.getInt(getFullPath(basePath,xpath));
	}

	public List getList(String xpath) {
		return rootContext.getList(getFullPath(basePath,xpath));
	}

	public long getLong(String xpath) {
		return rootContext.getLong(getFullPath(basePath,xpath));
	}

	public String getName() {
		return rootContext.getName();
	}

	public Object getRootObject() {
		return rootContext.getRootObject();
	}

	public short getShort(String xpath) {
		return rootContext.getShort(getFullPath(basePath,xpath));
	}

	public String getString(String xpath) {
		return rootContext.getString(getFullPath(basePath,xpath));
	}

	

	public boolean isEmpty(String xpath) {
		return rootContext.isEmpty(getFullPath(basePath,xpath));
	}

	public boolean isNull(String xpath) {
		return rootContext.isNull(getFullPath(basePath,xpath));
	}

	public boolean isReadOnly() {
		return rootContext.isReadOnly();
	}

	public void set(String xpath, Object obj, Class targetType) {
		rootContext.set(getFullPath(basePath,xpath),obj,targetType);
	}

	public void set(String xpath, Object obj) {
		rootContext.set(getFullPath(basePath,xpath),obj);
	}

	public void setBigDecimal(String xpath, Object bigdecimal) {
		rootContext.setBigDecimal(getFullPath(basePath,xpath),bigdecimal);
	}

	public void setBigInteger(String xpath, Object biginteger) {
		rootContext.setBigInteger(getFullPath(basePath,xpath),biginteger);
	}

	public void setBoolean(String xpath, Object flag) {
		rootContext.setBoolean(getFullPath(basePath,xpath),flag);
	}

	public void setByte(String xpath, Object value) {
		rootContext.setByte(getFullPath(basePath,xpath),value);
	}

	public void setBytes(String xpath, Object value) {
		rootContext.setBytes(getFullPath(basePath,xpath),value);
	}

	public void setChar(String xpath, Object value) {
		rootContext.setChar(getFullPath(basePath,xpath),value);
	}

	public void setContextDomain(String domain) {
		rootContext.setContextDomain(domain);
	}

	public void setDataObject(String xpath, Object dataobject) {
		rootContext.setDataObject(getFullPath(basePath,xpath),dataobject);
	}

	public void setDate(String xpath, Object date) {
		rootContext.setDate(getFullPath(basePath,xpath),date);
	}

	public void setDouble(String xpath, Object d) {
		rootContext.setDouble(getFullPath(basePath,xpath),d);
	}

	public void setFloat(String xpath, Object f) {
		rootContext.setFloat(getFullPath(basePath,xpath),f);
	}

	public void setInt(String xpath, Object i) {
		rootContext.setInt(getFullPath(basePath,xpath),i);
	}

	public void setList(String xpath, Object list) {
		rootContext.setList(getFullPath(basePath,xpath),list);
	}

	public void setLong(String xpath, Object l) {
		rootContext.setLong(getFullPath(basePath,xpath),l);
	}

	public void setName(String name) {
		rootContext.setName(name);
	}

	public void setNull(String xpath) {
		rootContext.setNull(getFullPath(basePath,xpath));
	}

	/**
	 * A view may not change the read-only flag, so this always throws WFRuntimeException 21060006
	 * instead of forwarding.
	 */
	public boolean setReadOnly(boolean readOnly) {
		throw new WFRuntimeException(21060006);
	}

	public void setShort(String xpath, Object value) {
		rootContext.setShort(getFullPath(basePath,xpath),value);
	}

	public void setString(String xpath, Object s1) {
		rootContext.setString(getFullPath(basePath,xpath),s1);
	}

	public String getType() {
		return rootContext.getType();
	}
	
	public void setType(String type) {
		rootContext.setType(type);
	}
	public void setTypeMappings(Map<String,String> mappings) {
	 rootContext.setTypeMappings(mappings);
	}
	/**
	 * The path is passed to the root as is, without the base path, unlike the data accessors.
	 */
	public void addTypeMapping(String path, String typeString){
		rootContext.addTypeMapping(path,typeString);
	}
	public Map<String,String> getTypeMappings(){
		return rootContext.getTypeMappings();
	}
	/**
	 * Returns null when there is no root context, and the setter below does nothing in that case.
	 */
	public Object getEngineLoggerHolder() {
		if( this.rootContext != null ){
			return this.rootContext.getEngineLoggerHolder();
		}else{
			return null;
		}
	}
	public void setEngineLoggerHolder(Object holder) {
		if( this.rootContext != null ){
			this.rootContext.setEngineLoggerHolder(holder);
		}
		
	}

}
