/*
 * Loads test rows into the workflow tables inside a JTA transaction. init looks up a
 * UserTransaction and a DataSource through JNDI, and simulate and execsql need both of them, so
 * init must run first; simulateInTx does this and then wraps simulate in begin and commit.
 * simulate inserts 40 WFACTIVITYINST rows through execsql, which binds a fresh key from the
 * synchronized getkey counter and then any extra integer parameters. Only sql_actinst is executed
 * here.
 */
package com.peldelia.workflow.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class Simulate {

    /**
     * One placeholder, for the process instance ID; every other column is a fixed literal, and the
     * dates rely on the database accepting sysdate.
     */
    String sql_procinst="INSERT INTO WFPROCESSINST " +
            "(PROCESSINSTID, PROCESSINSTNAME, PROCESSINSTDESC," +
            "CREATOR, OWNER, CURRENTSTATE, PRIORITY, RELATEDATA, LIMITNUM," +
            " LIMITNUMDESC, CREATETIME, STARTTIME," +
            "ENDTIME, FINALTIME, PARENTPROCID, PARENTACTID, PROCESSDEFID, ISTIMEOUT," +
            "TIMEOUTNUM, TIMEOUTNUMDESC, EXTEND1, EXTEND2) VALUES " +
            "(? ," +
            "'proceinstname' ," +
            "'procinstdesc' ," +
            "'creator' ," +
            "'owner' ," +
            "10 ,'1','reldate',40000, ''," +
            "sysdate ," +
            "sysdate , " +
            "sysdate,sysdate ,10000 , 10000, 300,'y' , 2000, 'dddd','ddd' ,'aaa' )";

    /**
     * Two placeholders: the activity instance ID first, then the process instance ID, matching
     * execsql's order of key first, then para.
     */
    String sql_actinst = "INSERT INTO WFACTIVITYINST " +
            "(        ACTIVITYINSTID, ACTIVITYINSTNAME, ACTIVITYINSTDESC,       " +
            "ACTIVITYTYPE, CURRENTSTATE, PRIORITY,       LIMITNUM, LIMITNUMDESC, "+
            "CREATETIME,      STARTTIME, ENDTIME, FINALTIME,     SUBPROCESSID, "+
            "ISTIMEOUT, ACTIVITYDEFID,   "+
            "PROCESSINSTID, TIMEOUTNUM, TIMEOUTNUMDESC,  ROLLBACKFLAG, EXTEND1, "+
            "EXTEND2) VALUES (? ,'name' ,'descdesc' ,   'y', 10, "+
            "90,  "+
            "8999, 'l desc f', sysdate, sysdate,"+
            "sysdate ,sysdate ,7889, 'y', 'sdfsdf', ?, 234234, "+
            "'234234','y','sdf' ,null )";

    /**
     * Two placeholders: the control row ID, then the process instance ID.
     */
    String sql_transc = "INSERT INTO WFTRANSCTRL (        TRANSCTRLID," +
            " SRCACTDEFID, DESTACTDEFID,       SRCACTDEFNAME, DESTACTDEFNAME," +
            " LASTTRANSTIME,      TRANSWEIGHT, PROCESSINSTID, EXTEND1)" +
            "   VALUES ( ?, 'aa','bb' ,     'nmnmnm','nmnmnm'" +
            " ,sysdate ,    12, ?, 'a')";

    /**
     * Two placeholders: the transition ID, then the process instance ID.
     */
    String sql_trans = "INSERT INTO WFTRANSITION (        TRANSITIONID, " +
            "TRANSITIONTYPE, CAUSEACTINSTID,       CAUSEACTINSTNAME, " +
            "RESULTACTINSTID, RESULTACTINSTNAME,      SRCACTDEFID, DESTACTDEFID, " +
            "SRCACTDEFNAME,      DESTACTDEFNAME, TRANSTIME, PROCESSINSTID,     EXTEND1)" +
            " VALUES (? ,'a' ,77666 ,   'cname', 12222, 'rname',  'dfdf', " +
            "'string', 'string', 'string', sysdate,? , 'df')";

    /**
     * One placeholder, for the process instance ID.
     */
    String sql_pa = "INSERT INTO WFPROCESSINSTATTR " +
            "(        PROCESSINSTID, ATTRIBUTE, EXTEND1,       EXTEND2, " +
            "EXTEND3)    VALUES ( ?, 'asdfasdf','asdfasdf' ,      null,null )";

     DataSource datasource = null;

     UserTransaction ut = null;

     /**
      * Each resource is looked up only while its field is null, so repeated calls reuse the
      * objects already found.
      */
     void init() throws Exception{
        if(ut == null){



            Properties prop = new Properties();

            // These properties select the application server's initial context factory and a fixed
            // provider URL; the data source lookup below builds the same set again.
            prop.setProperty("java.naming.factory.initial","weblogic.jndi.WLInitialContextFactory");

            prop.setProperty("java.naming.provider.url", "t3://localhost:7001");

            InitialContext ctx = new InitialContext(prop);

            // narrow converts the remote lookup result portably before the cast to
            // UserTransaction.
            ut = (UserTransaction)javax.rmi.PortableRemoteObject.narrow(ctx.lookup("java:comp/UserTransaction"), UserTransaction.class);
        }

        if(datasource == null){
            System.out.println("getds");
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
        }

    }


    void simulate() throws Exception{
        // The process ID comes from the same counter as the row keys: on a new instance pid is 3,
        // and the 40 rows get keys 5, 7, … up to 83.
        Integer pid = new Integer(getkey());

        for(int i =0;i< 40;i++){
            // withkey is true, so parameter 1 receives a new key and parameter 2 receives pid.
            execsql(sql_actinst, true , new Integer[]{ pid});
        }
    }

    void execsql(String sql , boolean withkey , Integer[] para)
        throws Exception
        {
        Connection conn = datasource.getConnection();
        PreparedStatement pstmt = null;
        try{
            pstmt = conn.prepareStatement(sql);

            // curindex is the next 1-based JDBC parameter: with withkey set and para {3}, the
            // calls are setInt(1, key) and then setInt(2, 3).
            int curindex = 1;
            if(withkey){
                int key = getkey();

                pstmt.setInt(curindex ++ , key);
            }

            // With a null para, only the key is bound when withkey is set.
            if(para != null){
                for(int i =0;i< para.length;i++){
                    pstmt.setInt(curindex ++ , para[i].intValue());
                }
            }

            pstmt.execute();
        }
        catch(Exception e){
            e.printStackTrace();
            // Rethrowing unchecked lets simulateInTx roll back, while finally still closes the
            // statement and the connection.
            throw new RuntimeException(e);
        }
        finally{
            // Close failures are printed rather than thrown, so they do not replace an exception
            // that is already propagating.
            try{

                if(pstmt != null)pstmt.close();
                if(conn != null)conn.close();
            }
            catch(Exception e){e.printStackTrace();}
        }

    }

    int key =1;
    /**
     * The increment and the read happen under the instance lock, so concurrent callers get
     * distinct odd keys 3, 5, 7, …, but only within one Simulate instance.
     */
    int getkey(){
        int newKey;
        synchronized(this){
            key = key +2;
            newKey = key;
        }
        return newKey;
    }

    static Simulate instance = null;
    static Object lock = new Object();
    /**
     * Lazily creates the shared instance; creation happens under lock and the null check is
     * repeated inside it.
     */
    public static Simulate getInstance(){
        if(instance == null){
            synchronized(lock){
                if(instance == null){
                    instance = new Simulate();
                }
            }
        }

        return instance;
    }

    /**
     * Any Throwable from simulate or commit triggers rollback and is rethrown wrapped in a
     * RuntimeException.
     */
    public void simulateInTx() throws Exception{
        init();
        try{
            ut.begin();
            simulate();
            ut.commit();
        }
        catch(Throwable e){
            ut.rollback();
            throw new RuntimeException(e);
        }
    }
}
