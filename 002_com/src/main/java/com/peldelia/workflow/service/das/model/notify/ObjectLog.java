/*
 * Holds one change entry: the changed object and a type byte, plus, for updates, the property name
 * with its old and new values. The two-argument constructor serves inserts and deletes and leaves
 * property and values null, while the four-argument one always sets the update type. A disposed
 * flag lets callers mark an entry as ignored without removing it, and toString gives a one-line
 * trace.
 */
package com.peldelia.workflow.service.das.model.notify;

/**
 * T事务内PersistentObject的改变对应的日志存储类
 *
 * 
 */
public class ObjectLog {
	/**
	 * The byte codes 0, 1 and 2 match the cases in getTypeString, so a new type also needs a case
	 * there.
	 */
	public final static byte LOG_TYPE_INSERT = 0;
    public final static byte LOG_TYPE_UPDATE = 1;
    public final static byte LOG_TYPE_DELETE = 2;

    byte logType;

    Object persistentObject;
    
    String property;
    Object oldValue;
    Object newValue;
	
    boolean disposed; // 标记log是否被ignore掉了，默认为false
    
    public String toString(){
    	StringBuffer ret = new StringBuffer();
    	ret.append("type="+this.getTypeString());
    	// Class name and hash code are joined with no separator; a null object throws
    	// NullPointerException here.
    	ret.append(" obj="+this.persistentObject.getClass().getName()+this.persistentObject.hashCode());
    	ret.append(" property="+this.property);
    	ret.append(" oldValue="+this.oldValue);
    	ret.append(" newValue="+this.newValue);
    	
    	return ret.toString();
    }
    
    /**
     * Maps 0, 1 and 2 to I, U and D. Any other byte, which the two-argument constructor accepts
     * unchecked, throws RuntimeException, so toString fails for such a log.
     */
    private String getTypeString(){
    	switch(this.logType){
    		case 0:
    			return "I";
    		case 1:
    			return  "U";
    		case 2:
    			return "D";
    	}
    	throw new RuntimeException("error type");
    }
    
    /**
     * Insert/Delete时的构造函数
     * @param obj
     * @param logtype
     */
    public ObjectLog(Object obj, byte logtype){
    	this.persistentObject = obj;
    	this.logType = logtype;
    }
    
    /**
     * Update时的构造函数
     * @param obj
     * @param property
     * @param oldvalue
     * @param newvalue
     */
    public ObjectLog(Object obj,String property,Object oldvalue,Object newvalue){
    	this.persistentObject = obj;
    	this.logType=ObjectLog.LOG_TYPE_UPDATE;
    	this.property = property;
    	this.oldValue = oldvalue;
    	this.newValue = newvalue;
    }
        
    /**
     * Update时获取新值
     * @return
     */
    public Object getNewValue(){
    	return this.newValue;
    }
    
    /**
     * Update时获取老值
     * @return
     */
    public Object getOldValue(){
    	return this.oldValue;
    }
    
    /**
     * Update时获取值的名称
     * @return
     */
    public String getProperty(){
    	return this.property;
    }
    
    /**
     * 获取日志类型，LOG_TYPE_INSERT,LOG_TYPE_UPDATE,LOG_TYPE_DELETE
     * @return
     */
    public byte getLogType(){
    	return this.logType;
    }
    
    /**
     * ObjectLog的对象。在Update/Insert/Delete时返回日志变动的对象
     * @return
     */
    public Object getObject(){
    	return this.persistentObject;
    }
  
    public boolean isDisposed(){
    	return this.disposed;
    }
    
    /**
     * 标记log是被ignore掉了
     */
    public void setDisposed(){
    	// One-way: nothing in this class resets disposed to false.
    	this.disposed = true;
    }
}
