/*
 * Process-wide singleton wrapping one MDXQueryClient built with an MDXConfigLocator; it runs named
 * MDX queries with a parameter map, hands out configured data sources by name, and clears the
 * query cache when OLAPCacheCtrl sees new ETL data.
 */
package com.peldelia.bps.statistics.olap;

import com.peldelia.bps.statistics.olap.config.MDXConfigLocator;
import com.peldelia.olap.ext.api.MDXQueryClient;

import java.util.Map;

import javax.sql.DataSource;

public class OLAPQueryClient {

	public static OLAPQueryClient Instance = new OLAPQueryClient();
	private MDXQueryClient client = null;
	
	private OLAPQueryClient() {
		
		MDXConfigLocator locator = new MDXConfigLocator();
		client=new MDXQueryClient(locator);
	}
	
	
	
	/**
	 * <b>Function:</b>执行查询
	 */
	public Object executeMDXQuery(Map<String, String> ctx,String namingQueryID) {
		
		Object result = null;
		result = client.executeQuery(ctx, namingQueryID);
		return result;
	}

	
	/**
	 * <b>Function:</b>获取配置好的数据源
	 */
	public DataSource getConfigedDataSource(String dsName) {
		
		return client.getDataSource(dsName);
	}



	public void clearCache() {
		
		client.clearCache();	
	}
	
	
	
}
