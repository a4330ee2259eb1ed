package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.persistence.converter.Converter;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;
import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.map.ClassMap;

import java.sql.Connection;
import java.util.TreeMap;

public class PersistenceManagerFactory
	{
		/**
		 * One ClassMap is stored under several names: class name, table name, SDO type, XML name
		 * and history table name. Raw TreeMaps throw a NullPointerException on a null key.
		 */
		private TreeMap classMaps = new TreeMap();       // ClassMap objects by class name...
		private RelationalDatabase database;
		private TreeMap converters = new TreeMap();      // Converter objects by class name...
    private ConnectionProvider connectionProvider;
    private boolean scrollableResultSetsEnabled = false;

    /**
     * Constructs and returns a new PersistenceManager without a given
     * JDBC Connection.
     *
     * @return                  A PersistenceManager instance.
     */
    public PersistenceManager getPersistenceManager()
    	{
        // With no Connection given, autoClose is set to true.
        return new PersistenceManager(this,null,true);
    	}

    /**
     * Constructs and returns a new PersistenceManager that uses the
     * configured JDBC Connection.
     *
     * @param connection        A JDBC Connection.
     * @return                  A PersistenceManager instance.
     */
    public PersistenceManager getPersistenceManager(Connection connection)
    	{
        // With a caller-supplied Connection, autoClose is false, so the caller keeps control of
        // commit and close.
        return new PersistenceManager(this,connection,false);
    	}

    /**
     * Constructs and returns a new PersistenceManager that uses the
     * configured JDBC Connection.
     *
     * @param connection        A JDBC Connection.
    	 * @param autoClose flag to control whether the PersistenceManager will commit transactions and close the Connection.
     * @return                  A PersistenceManager instance.
     */
    public PersistenceManager getPersistenceManager(Connection connection, boolean autoClose)
    	{
        return new PersistenceManager(this,connection,autoClose);
    	}

		/**
		 * Method called by clients to add class definitions to the PersistenceManagerFactory.
		 *
		 * @param classMap          A ClassMap instance.
		 * @throws PlException
		 */
		public void addClassMap(ClassMap classMap) throws PlException
			{
			// init() must run first, because the table, SDO and XML names used as keys below may
			// only be available after it.
			classMap.init();
			classMaps.put(classMap.getClassName(),classMap);
			// If any two ClassMaps share one of these names, the one added later replaces the
			// earlier under that key, with no error.
			classMaps.put(classMap.getTableName(),classMap);
			classMaps.put(classMap.getSdoType(),classMap);
			classMaps.put(classMap.getXmlName(),classMap);
			// The history table is registered only when its name is not blank.
			if (StringUtil.isNotNullAndBlank(classMap.getHistoryTableName()))
				{
				classMaps.put(classMap.getHistoryTableName(),classMap);
				}
			}
		/**
		 * Accessor method to ClassMap objects.
		 *
		 * @param name              The JavaClass class name, the table name, the SDO name, the XML name or if a 
		 * map for that object exists, the history log table name.
		 * @return                  A ClassMap instance.
		 */
		public ClassMap getClassMap(String name)
			{
			return (ClassMap)classMaps.get(name);
			}
			
		/**
		 * method called by clients to add relational database definition to the PersistenceManagerFactory.
		 *
		 * @param database          A RelationalDatabase instance.
		 * @throws PlException 
		 */
		public void addRelationalDatabase(RelationalDatabase database) throws PlException
			{
			this.database = database;
			}

		/**
		 * Accessor method to RelationalDatabase object.
		 *
		 * @return                  A RelationalDatabase instance.
		 */
		public RelationalDatabase getRelationalDatabase()
			{
			// The per-datasource or per-tenant database from RelationalDatabaseManager takes
			// priority. The one set through addRelationalDatabase is used only when the manager
			// returns null, which it always does when multi-tenancy is off.
			RelationalDatabase result = RelationalDatabaseManager.getRelationalDatabase();
			if(null!=result){
				return result;
			}
			
			return database;
			}
		
		/**
		 * Accessor method to Converter objects.
		 *
		 * @param className         The JavaClass class name for the ClassMap which we want the converter for.
		 * @return                  A Converter instance.
		 */
		public Converter getConverter(String className)
			{
			return (Converter)converters.get(className);
			}
			
		/**
		 * Registers a Converter for the classMap identified by the className argument.
		 *
		 * @param className         The ClassMap class name for  which to register a Converter.
		 * @param converter         A Converter instance.
		 */
		public void putConverter(String className,Converter converter)
			{
			converters.put(className,converter);
			}
			
		/**
		 * Helper method responsible for locating ClassMaps by the name of the class of the PersistentObject argument.
		 *
		 * @param object            A PersistentObject instance.
		 * @return                  A matching ClassMap instance.
		 * @throws PlException 
		 */
		public ClassMap getClassMap(PersistentObject object) throws PlException
			{
			// Looks the map up by the object's exact runtime class name, so an object whose
			// subclass was never registered is not found and fails with an exception.
			ClassMap classMap = getClassMap(object.getClass().getName());
			if (classMap == null) throw new PlException(21080057,new Object[]{object.getClass().getName()});
			return classMap;
			}
    /**
     * Sets the ConnectionProvider instance for this PersistenceManagerFactory.
     *
     * @param connectionProvider An implementation of ConnectionProvider that provides JDBC Connections.
     * @see com.peldelia.workflow.persistence.connection.ConnectionProvider
     */
    public void setConnectionProvider(ConnectionProvider connectionProvider)
    	{
        this.connectionProvider = connectionProvider;
    	}

    /**
     * Accessor method for the ConnectionProvider instance of this PersistenceManagerFactory.
     *
     * @return A ConnectionProvider instance that provides JDBC Connection instances.
     * @see com.peldelia.workflow.persistence.connection.ConnectionProvider
     */
    public ConnectionProvider getConnectionProvider()
    	{
        return connectionProvider;
    	}

    /**
     * Accessor method for the value that determines whether JDBC batch updates are enabled.
     *
     * @return <code>true</code> if batched updates are enabled.  
     */
    public boolean isJdbcBatchUpdateEnabled()
    	{
        // Always false, because getJdbcBatchSize is fixed at 0.
        return getJdbcBatchSize()>0;
    	}

    /**
     * Accessor method for the value that determines the JDBC batch update size.
     *
     * @return the update size for JDBC batch updates (<code>0</code> if batched updates are disabled).  
     */
    public int getJdbcBatchSize()
    	{
        return 0;
    	}

    /**
     * Method to query the setting that determines whether all ResultSets generated
     * by this PersistenceManagerFactory are scrollable.  The default value is
     * <code>false</code>.
     *
     * @return true if the JDBC Connections obtained from this PersistenceManagerFactory
     * should request the JDBC driver to generate scrollable ResultSets, false otherwise.
     */
    public boolean isScrollableResultSetsEnabled()
    	{
        return scrollableResultSetsEnabled;
    	}

    /**
     * Method to set the setting that determines whether all ResultSets generated
     * by this PersistenceManagerFactory are scrollable.  The default value is
     * <code>false</code>.
     * 
     * @param scrollableResultSetsEnabled true if the JDBC Connections obtained from 
     * this PersistenceManagerFactory should request the JDBC driver to generate 
     * scrollable ResultSets, false otherwise.
     */
    public void setScrollableResultSetsEnabled(boolean scrollableResultSetsEnabled)
    	{
        this.scrollableResultSetsEnabled = scrollableResultSetsEnabled;
    	}
	}
