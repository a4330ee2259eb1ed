/*
 * Records a single change to a persistent object: an insert, update or delete, marked by a byte
 * type code. The update constructor also stores the property name and its old and new values. The
 * insert/delete constructor leaves these null. A disposed flag can be raised once to mark the
 * change as handled, and there is no way to reset it.
 */
package com.peldelia.workflow.model.rt.das.base;

/**
 * store the object's changed information.<br>
 * You can get the information from the <code><em>ObjectLogList</em></code>'
 * <code><em>iterator</em></code>
 */
public class ObjectLog
{

    public final static byte LOG_TYPE_INSERT = 0;

    public final static byte LOG_TYPE_UPDATE = 1;

    public final static byte LOG_TYPE_DELETE = 2;

    /**
     * Holds one of the three LOG_TYPE codes. The insert/delete constructor stores whatever byte it
     * is given.
     */
    byte logType;

    Object persistentObject;

    String property;

    Object oldValue;

    Object newValue;

    boolean disposed;

    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append("type=" + getTypeString());
        // The class name is followed directly by the hash code with no separator. A null object
        // makes this line throw NullPointerException.
        ret.append(" obj=" + persistentObject.getClass().getName() + persistentObject.hashCode());
        ret.append(" property=" + property);
        ret.append(" oldValue=" + oldValue);
        ret.append(" newValue=" + newValue);
        return ret.toString();
    }

    private String getTypeString()
    {
        // Maps 0, 1 and 2 to I, U and D. Any other byte throws, so toString fails for a log built
        // with an unknown type.
        switch (logType)
        {
        case LOG_TYPE_INSERT:
            return "I";
        case LOG_TYPE_UPDATE:
            return "U";
        case LOG_TYPE_DELETE:
            return "D";
        default:
            throw new RuntimeException("error type");
        }

    }

    /**
     * Used for inserts and deletes; the property, oldValue and newValue fields stay null.
     */
    public ObjectLog(Object obj, byte logtype)
    {
        persistentObject = obj;
        logType = logtype;
    }

    /**
     * The log type is always fixed to LOG_TYPE_UPDATE here.
     */
    public ObjectLog(Object obj, String property, Object oldValue, Object newValue)
    {
        persistentObject = obj;
        logType = LOG_TYPE_UPDATE;
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getNewValue()
    {
        return newValue;
    }

    public Object getOldValue()
    {
        return oldValue;
    }

    public String getProperty()
    {
        return property;
    }

    public byte getLogType()
    {
        return logType;
    }

    public Object getObject()
    {
        return persistentObject;
    }

    /**
     * if the <code>ObjectLog</code> is disposed,returns true.
     * 
     * @return whether this log is disposed
     */
    public boolean isDisposed()
    {
        return disposed;
    }

    /**
     * call this method when disposed the change modification.
     */
    public void setDisposed()
    {
        // One-way flag: nothing in this class sets it back to false.
        disposed = true;
    }
}
