/* Stand-in for the hosting application platform: a model file of a contribution. */
package com.peldelia.ext.runtime.resource.model;

import com.allavan.runtime.resource.ContributionMetaData;

public interface IModelResource {

	/** The path of the file inside its contribution, with "/", for example "com/x/Sales.erd". */
	String getURI();

	/** The absolute path of the file. */
	String getPath();

	/** The file's extension without the dot, for example "erd". */
	String getSuffix();

	ContributionMetaData getOwnerContribution();
}
