/* Stand-in for the maker's form product: the extension point through which the form product shows the workflow's business
   catalogs. */
package com.peldelia.bfs.common.api;

public interface IExtendBusinessCatalog {

	String getBusinessCatalogTreeList(String parentCatalogId, String userId);
}
