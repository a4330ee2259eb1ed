/*
 * Opens one Mondrian connection in its constructor from a catalog location and a DataSource, and
 * returns that same Connection on every getConnection call. A null ClientKey is rejected before
 * anything is opened.
 */
package com.peldelia.olap.ext.api;

import com.peldelia.olap.ext.model.MDXQuery;

import javax.sql.DataSource;

import mondrian.olap.Connection;
import mondrian.olap.DriverManager;
import mondrian.olap.Util;

/**
 * OLAP Engine
 * 
 */
public class OLAPEngine implements IOLAPEngine {

    private Connection connection;

    /**
     * The catalog comes from the query's schema locator, and the data source from the query
     * itself.
     */
    public OLAPEngine(OLAPEngineFactory.ClientKey key, MDXQuery mdxQuery) {
        if (key == null) {
            throw new RuntimeException("Invalid key for open client !");
        }
        Util.PropertyList properties = new Util.PropertyList();
        properties.put("Provider", "Mondrian");
        properties.put("Catalog", mdxQuery.getSchemaLocator().locate());
        connection = DriverManager
                .getConnection(properties, null, mdxQuery.getDataSource());
    }

    /**
     * Same as above, with the catalog path and data source passed in directly.
     */
    public OLAPEngine(OLAPEngineFactory.ClientKey key, String path, DataSource ds) {
        if (key == null) {
            throw new RuntimeException("Invalid key for open client !");
        }
        Util.PropertyList properties = new Util.PropertyList();
        properties.put("Provider", "Mondrian");
        properties.put("Catalog", path);
        connection = DriverManager.getConnection(properties, null, ds);
    }

    public Connection getConnection() {
        return connection;
    }
}
