/* Stand-in for the maker's form product: reads and writes values in a form's business-object data XML. */
package com.peldelia.bfs.client.api;

public interface IFormDataProvider {

	String setPrimeryKeyValue(String formDefName, String dataXml, String keyValue);

	String[] getDataValueByBoXpathBatch(String dataXml, String[] xpaths);

	String getDataValueByBoXpath(String dataXml, String xpath);
}
