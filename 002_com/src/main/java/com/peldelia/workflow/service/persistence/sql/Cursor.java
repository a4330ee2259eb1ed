package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Gives access to individual results of a database query.
 * Retrieves the current object in the enumeration using {@link Cursor#getObject getObject()}.
 * 
 */
public class Cursor implements Enumeration {

	private ResultSet rs = null;

	private ClassMap classMap = null;

	private SqlStatement statement = null;

	private boolean proxy = false;

	private PersistenceManager manager = null;

	private Constructor constructor = null;

	/**
	 * Creates the <code>Cursor</code> over the results of a query.
	 * 
	 * @param statement the statement that led to the current cursor.
	 * @param rs The <code>ResultSet</code> of individual objects resulting from the query.
	 * @param classMap Class indetifying the database mapping for the objects in the results.
	 * @param proxy Retrieve proxy objects instead of complete objects
	 * @param manager to be used to retrieve objects within the cursor
	 */
    public Cursor(SqlStatement statement, ResultSet rs, ClassMap classMap, boolean proxy, PersistenceManager manager) 
    																throws PlException {
        this.statement = statement;
        this.rs = rs;
        this.classMap = classMap;
        this.proxy = proxy;
        this.manager = manager;

        try {
        	// The mapped class needs a public no-argument constructor; otherwise construction
        	// fails with an error naming the class.
        	constructor = classMap.getMapObjectClass().getConstructor(null);
        } catch (NoSuchMethodException e) {
        	throw new PlException(21080018, new Object[]{classMap.getClassName()});
        }
    }

    /**
	 * Closes the <code>Cursor</code>, must be called by the user.
     */
	public void close() throws PlException {
	    try {
	        if (rs != null) {
	            rs.close();
	        }
	    } catch (SQLException e) {
			throw new PlException(e);
	    }
	}

  	/**
   	 * Close the cursor when garbage collected.
     */
  	public void finalize() throws Throwable {
  	    close();
  	}

	/**
	 * Get the <code>ClassMap</code> for objects in the results.
	 * 
	 * @return <code>ClassMap</code> to be used.
	 */
	public ClassMap getClassMap() {
		return classMap;
	}

	/**
	 * Get the current persistent object from the {@link Cursor#next()}.
	 * Called directly from {@link Cursor#nextElement() nextElement}.
	 * 
	 * @return The current persistent object from the {@link Cursor#next()}, or <code>null</code> on failure.
	 */
	public PersistentObject getObject() {
		try {
			PersistentObject object = (PersistentObject) constructor.newInstance(null);
			if (proxy) {
				classMap.retrieveProxyObject(object, rs);
			} else {
				classMap.retrieveObject(object, rs);
			}

			// Associations are only loaded when the class map declares at least one.
			if (classMap.getAssociationMaps().size() > 0) {
				manager.retrieveAssociations(object);
			}

			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Get the object for the current position of the cursor.
	 * 
	 * @param conn not used
	 * @return the object with data from the current position of the cursor
	 */
	public PersistentObject getObject(Connection conn) {
		try {
			PersistentObject object = (PersistentObject) (Class.forName(classMap.getClassName(), true, classMap.getClassLoader())).newInstance();
			classMap.retrieveObject(object, rs);

			if (classMap.getAssociationMaps().size() > 0) {
				manager.retrieveAssociations(object, classMap);
			}

			return object;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Step to the next object in the results.
	 * 
	 * @return <code>true</code> if there was a next entry.
	 */
	public boolean next() {
	    try {
	       return rs.next();
	    } catch (SQLException e) {
	        throw new IllegalStateException("Failed to advance the result set", e);
	    }
	}
	/**
	 * Gives access to individual results in an Enumeration format.
	 */
	public boolean hasMoreElements() {
		return next();
	}

	/**
	 * Gives access to individual results in an Enumeration format.
	 */
	public Object nextElement() {
		return getObject();
	}

	/**
	 * Gives access to the underlying result set.
	 * 
	 * @return The cursor's result set.
	 */
	public ResultSet getResultSet() {
		return rs;
	}
}
