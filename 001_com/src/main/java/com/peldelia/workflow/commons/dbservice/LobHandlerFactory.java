/*
 * Picks an AbstractLobHandler for a JDBC connection and caches it in a static map keyed by
 * database URL, so connections to the same URL share one handler. getInstance lazily creates the
 * single factory. getLobHandler returns the cached handler, or otherwise asks retrieveLobHandler,
 * which chooses by product name and driver version, and stores the result.
 */
package com.peldelia.workflow.commons.dbservice;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class LobHandlerFactory {

	/**数据库名: oracle*/
	public static String CS_ORACLE_DATABASE="oracle";
	
	/**
	 * 工厂
	 */
	private static LobHandlerFactory factory = null;	

	/**
	 * 连接对应的LobHandler
	 */
	private static Map<String,AbstractLobHandler> lobHandlerFactory=new HashMap<String,AbstractLobHandler>();
	
	/**
	 * <code>LobHandlerFactory</code>的缺省构造函数
	 */
	private LobHandlerFactory(){
		
	}
	
	/**
	 * 获取<code>LobHandlerFactory</code>唯一的实例
	 * 
	 * @return factory 唯一的<code>LobHandlerFactory</code>实例
	 */
	public static synchronized LobHandlerFactory getInstance(){
		if(factory==null){
			factory=new LobHandlerFactory();
		}
		return factory;
	}
	
	/**
	 * 获取连接对应的LobHandler，按数据库URL缓存
	 * 
	 * @return 连接对应的LobHandler
	 */
	public AbstractLobHandler getLobHandler(Connection conn) throws SQLException{
		String dbUrl=conn.getMetaData().getURL();
		
		if(lobHandlerFactory.containsKey(dbUrl)){
			return lobHandlerFactory.get(dbUrl);
		}
		
		AbstractLobHandler LobHandler=null;
		LobHandler=retrieveLobHandler(conn);
		lobHandlerFactory.put(dbUrl, LobHandler);
		return LobHandler;
	}
	
	private AbstractLobHandler retrieveLobHandler(Connection conn) throws SQLException{
		String productName=conn.getMetaData().getDatabaseProductName().toLowerCase().trim();
		
		String driverVersion = conn.getMetaData().getDriverVersion().toLowerCase().trim();// driver版本
		if(CS_ORACLE_DATABASE.equals(productName)&&driverVersion.indexOf("9")==0){       //oracle9
			return new Oracle9LobHandler();
		} else {
			return new DefaultLobHandler();
		}
	}
}
