/*
 * Loads test activity rows like the other simulator, but builds WFActivityInstInternal entities
 * first. init looks up a UserTransaction and a DataSource through JNDI, and when it obtains the
 * data source it registers a database context with the data access service that hands out
 * connections from that source. simulateInTx runs init and then begins a transaction, runs
 * simulate and commits. simulate creates 40 entities, fills them through simAi and inserts each
 * one with plain SQL. On failure it rolls back and does not rethrow.
 */
package com.peldelia.workflow.util;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.dbservice.DataBaseServiceFactory;
import com.peldelia.workflow.commons.dbservice.IDataBaseContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class Simulate2 {

     DataSource datasource = null;

     UserTransaction ut = null;

     /**
      * Each resource is looked up only while its field is null, so later calls reuse them.
      */
     void init() throws Exception{
        if(ut == null){


            System.out.println("simu2");
            Properties prop = new Properties();

            // The JNDI settings select the application server's initial context factory and a
            // fixed provider URL, and the data source lookup repeats them.
            prop.setProperty("java.naming.factory.initial","weblogic.jndi.WLInitialContextFactory");

            prop.setProperty("java.naming.provider.url", "t3://localhost:7001");

            InitialContext ctx = new InitialContext(prop);

            ut = (UserTransaction)javax.rmi.PortableRemoteObject.narrow(ctx.lookup("java:comp/UserTransaction"), UserTransaction.class);
        }

        if(datasource == null){
            Properties prop = new Properties();

            prop.setProperty("java.naming.factory.initial","weblogic.jndi.WLInitialContextFactory");

            prop.setProperty("java.naming.provider.url", "t3://localhost:7001");

            InitialContext ctx = new InitialContext(prop);


            datasource = (javax.sql.DataSource)javax.rmi.PortableRemoteObject.
                    narrow(
                            ctx.lookup(
                                    "ProductDataSource")
                                    ,
                                    javax.sql.DataSource.class);
            // setdbc runs only in the branch that has just set datasource, because the context it
            // builds reads that field on every getConnection.
            setdbc();

            System.out.println("setting database context3");
        }

    }

    /**
     * Registers a database context backed by the looked-up data source.
     * @throws DataAccessException
     */
    void setdbc() throws DataAccessException{
        DataBaseServiceFactory.getInstance();
        // The anonymous context reads the datasource field each time it is called; a SQLException
        // from getConnection is printed and rethrown unchecked.
        IDataBaseContext dbc = new IDataBaseContext(){
            public Connection getConnection() throws DataAccessException {
                Connection conn = null;
                try {
                    conn = datasource.getConnection();
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return conn;
            }

            // freeConnection closes whatever connection it is given, and a close failure is
            // rethrown unchecked rather than printed.
            public void freeConnection(Connection conn) throws DataAccessException {
                try {
                    conn.close();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }

            }
	        };
	    // From here on, the data access service obtains its connections through this context.
	    ServiceFactory.getDataAccessService().setDatabaseContext(dbc);
    }

    /**
     * Each pass creates a new entity and fills its fixed fields. It then sets the process instance
     * ID equal to the entity's own activity instance ID before the SQL insert, so every row has
     * PROCESSINSTID equal to ACTIVITYINSTID.
     */
    void simulate() throws Exception{
        WFActivityInstInternal ai;
        for(int i =0;i< 40;i++){
            ai = new WFActivityInstInternal(true);
            simAi(ai);
            ai.setProcessInstID(ai.getActivityInstID());
            this.insetActwithSql(ai);
        }
    }

    /**
     * The field is initialized when the object is constructed, before init has run; only insertAct
     * uses it.
     */
    DataAccessService das = ServiceFactory.getDataAccessService();

    void insertAct(WFActivityInstInternal ai) throws DataAccessException{
        das.insertObject(ai);
    }

    /**
     * Only the two IDs come from the entity; every other column, including the name, state and
     * times that simAi sets, comes from literals in the SQL.
     */
    void insetActwithSql(WFActivityInstInternal ai) throws SQLException {
        String sql = "INSERT INTO WFACTIVITYINST "
                    + "(        ACTIVITYINSTID, ACTIVITYINSTNAME, ACTIVITYINSTDESC,       "
                    + "ACTIVITYTYPE, CURRENTSTATE, PRIORITY,       LIMITNUM, LIMITNUMDESC, "
                    + "CREATETIME,      STARTTIME, ENDTIME, FINALTIME,     SUBPROCESSID, "
                    + "ISTIMEOUT, ACTIVITYDEFID,   "
                    + "PROCESSINSTID, TIMEOUTNUM, TIMEOUTNUMDESC,  ROLLBACKFLAG, EXTEND1, "
                    + "EXTEND2) VALUES (? ,'name' ,'descdesc' ,   'y', 10, "
                    + "90,  "
                    + "8999, 'l desc f', sysdate, sysdate,"
                    + "sysdate ,sysdate ,7889, 'y', 'sdfsdf', ?, 234234, "
                    + "'234234','y','sdf' ,null )";
        // The connection comes straight from the data source, not through the registered database
        // context, and it is closed in finally.
        Connection conn = datasource.getConnection();
        PreparedStatement pstmt = null;
        try{
            pstmt = conn.prepareStatement(sql);

            pstmt.setLong(1,ai.getActivityInstID());
            pstmt.setLong(2,ai.getProcessInstID());

            pstmt.execute();
        }
        catch(Exception e){
            e.printStackTrace();
            // Rethrowing unchecked ends simulate, so simulateInTx rolls back the transaction.
            throw new RuntimeException(e);
        }
        finally{
            // Close failures are printed so they do not replace an exception that is already
            // propagating.
            try{

                if(pstmt != null)pstmt.close();
                if(conn != null)conn.close();
            }
            catch(Exception e){e.printStackTrace();}
        }
    }

    /**
     * Fills a transition with fixed IDs and names.
     */
    private void simTrans(WFTransition trans) {
    	trans.setCauseActInstID(1);
    	trans.setResultActInstID(2);
    	trans.setCauseActInstName("name");
    	trans.setResultActInstName("name");
    	trans.setSrcActDefID("sss");
    	trans.setDestActDefID("asdf");
    }

    /**
     * Fills a transfer-control record with fixed definition IDs and names, a weight of 1 and the
     * current time string.
     */
    private void simTc(WFTransCtrl transCtrl) {
    	transCtrl.setDestActDefID("asdf");
    	transCtrl.setDestActDefName("asdf");
    	transCtrl.setLastTransTime(CalenderUtil.getCurrentTimeString());
    	transCtrl.setSrcActDefID("asdf");
    	transCtrl.setSrcActDefName("adf");
    	transCtrl.setTransWeight(1);
    }

    /**
     * Start and end time are both set to the current time string, read by two separate calls.
     */
    private void simAi(WFActivityInstInternal ai){
    	ai.setActivityDefID("df");
    	ai.setActivityInstDesc("sadf");
    	ai.setActivityInstName("sdf");
    	ai.setActivityType("t");
    	ai.setCurrentState(3);
    	ai.setEndTime(CalenderUtil.getCurrentTimeString());
    	ai.setStartTime(CalenderUtil.getCurrentTimeString());
    }

    /**
     * Fills a process instance with fixed values; the three time fields each get the current time
     * string.
     */
    void simePi(WFProcessInstInternal pi){
    	pi.setCreateTime(CalenderUtil.getCurrentTimeString());
    	pi.setStartTime(CalenderUtil.getCurrentTimeString());
    	pi.setEndTime(CalenderUtil.getCurrentTimeString());
    	pi.setCurrentState(7);
    	pi.setProcessDefID(100);
    	pi.setProcessInstName("aa.aaa..aaaa");
    	pi.setProcessInstDesc("desc");
    	pi.setCreator("tiger");
    	pi.setOwner("a");
    }

    int getkey(){
    	return 1;
    }

    static Simulate2 instance = null;
    static Object lock = new Object();
    /**
     * Lazily creates the shared instance; creation happens under lock and the null check is
     * repeated inside it.
     */
    public static Simulate2 getInstance(){
        if(instance == null){
            synchronized(lock){
                if(instance == null){
                    instance = new Simulate2();
                }
            }
        }

        return instance;
    }

    /**
     * On any Throwable the error is printed and rolled back, and the method then returns normally,
     * so the caller gets no exception.
     */
    public void simulateInTx() throws Exception{
        init();
        try{
            ut.begin();
            simulate();
            ut.commit();
        }
        catch(Throwable e){
        	e.printStackTrace();
        	ut.rollback();
        }
    }
}
