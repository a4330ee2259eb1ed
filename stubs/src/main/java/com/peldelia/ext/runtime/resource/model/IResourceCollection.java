/* Stand-in for the hosting application platform: the model files of a kind that were added, changed or removed. */
package com.peldelia.ext.runtime.resource.model;

public interface IResourceCollection {

	IModelResource[] addedModel();

	IModelResource[] modifiedModel();

	IModelResource[] removedModel();
}
