/*
 * Supplies the path of the OLAP schema file for the database in use: Oracle and Microsoft SQL
 * Server map to files under the query contribution's location, and other products are rejected.
 * locate first learns the product name from a connection's metadata and keeps it, then returns the
 * kept path if it has text, otherwise resolves and keeps a new one.
 */
package com.peldelia.bps.statistics.olap.config;

import com.allavan.common.connection.DataSourceHelper;
import com.allavan.runtime.resource.ContributionMetaData;
import com.peldelia.bps.statistics.olap.OLAPQueryClient;
import com.peldelia.bps.statistics.olap.helper.StringUtils;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * MDX Schema路径定位器
 */
public class SchemaLocator implements IConfigPathLocator {
	private static final String OLAP_ENGINE_CONTRIBUTION_NAME = "com.peldelia.bps.statistics.query";
	private String path = "";
	
	private String databaseType = null; 
	
	public String locate() {
		// The product name is fetched once per instance; a failed lookup throws and leaves it
		// null, so the next call tries again.
		if (databaseType == null) {
			//首先取得当前数据库类型
			DataSource ds = DataSourceHelper.getDataSource();
			if (ds==null) {
				ds = OLAPQueryClient.Instance.getConfigedDataSource("defaultDataSource");
				if (ds==null) {
					throw new RuntimeException("DefaultDataSource not found.");
				}
			}
			Connection conn = null;
			try {
				conn = ds.getConnection();
				databaseType =  conn.getMetaData().getDatabaseProductName();
			} catch (SQLException e) {
				throw new RuntimeException("Cann't confirm database type",e);
			} finally {
				try {
					if (conn!=null) conn.close();
				} catch (Exception e) {
				}
			}
		}
		
		// A path set through setPath or resolved earlier is returned as is, though the database
		// type is still looked up first.
		if (StringUtils.hasText(this.path)) {
			return path;
		}
		
		try {
			ContributionMetaData contibution = ContributionMetaDataManager.getContributionMeta(OLAP_ENGINE_CONTRIBUTION_NAME);
			if (contibution == null) {
				throw new IllegalStateException(OLAP_ENGINE_CONTRIBUTION_NAME + " is not loaded!");
			}
			
			String schemaFilename = null;
			
			if ("Oracle".equals(databaseType)) {
				schemaFilename = "META-INF/bps_olap_schema_oracle.xml";
			} else if ("Microsoft SQL Server".equals(databaseType)) {
				schemaFilename = "META-INF/bps_olap_schema_sqlserver.xml";
			} else {
				throw new RuntimeException("Not support other database exception Oracle");
			}
			
			File bpsUsersFile =  new File(contibution.getContributionLocation(),schemaFilename);
			path = bpsUsersFile.getPath();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
}
