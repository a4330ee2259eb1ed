/*
 * Hands out OLAPEngine instances and caches one per string key built from the query's schema
 * locator reference, locator class and data source name, so queries sharing those settings reuse
 * one engine and its connection. Lookup and creation are synchronized on the class. clearCache
 * drops Mondrian's cached measure data for every cube of each cached engine but keeps the engines.
 */
package com.peldelia.olap.ext.api;

import com.peldelia.olap.ext.model.MDXQuery;

import java.util.HashMap;
import java.util.Set;

import javax.sql.DataSource;

import mondrian.olap.CacheControl;
import mondrian.olap.Connection;
import mondrian.olap.Cube;

public class OLAPEngineFactory {

	// Token that only this factory can create, required by the OLAPEngine constructors
	public static class ClientKey {
		private ClientKey() {
		}
	}

	private final static ClientKey clientKey = new ClientKey();

	private static HashMap<String, IOLAPEngine> instanceMap = new HashMap<String, IOLAPEngine>();

	public static synchronized IOLAPEngine getCachedOLAPEngine(MDXQuery query) {
        // The three parts are joined with no separator. The first query with a new key opens the
        // engine, and later ones get the stored instance.
        String key = query.getSchemaLocatorRef() + query.getSchemaLocatorClass() + query.getDataSourceName();

        IOLAPEngine client = instanceMap.get(key);
        if (client == null) {
            OLAPEngine inst = new OLAPEngine(clientKey, query);
            instanceMap.put(key, inst);
            client = inst;
        }
        return client;
    }

    /**
     * Builds a fresh engine on each call and never adds it to the cache, so clearCache does not
     * reach it.
     */
    public static synchronized IOLAPEngine createOLAPEngine(String path, DataSource ds) {
        OLAPEngine client = new OLAPEngine(clientKey, path, ds);
        return client;
    }

    public static void clearCache()  {
        Set<String> keySet = instanceMap.keySet();
        for (String key : keySet) {
            IOLAPEngine engine = instanceMap.get(key);
            Connection conn = engine.getConnection();
            CacheControl cacheControl = conn.getCacheControl(null);
            Cube[] cubes = conn.getSchema().getCubes();
            for (Cube cube : cubes) {
                // Flushing each cube's measures region makes later queries read cell values again
                // instead of taking them from Mondrian's cache.
                cacheControl.flush(cacheControl.createMeasuresRegion(cube));
            }
        }
    }
}
