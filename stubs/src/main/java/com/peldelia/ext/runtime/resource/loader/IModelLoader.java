/* Stand-in for the hosting application platform: reads the model files of one kind (by file extension) when they are added, changed or removed. */
package com.peldelia.ext.runtime.resource.loader;

import com.peldelia.ext.runtime.resource.model.IResourceCollection;

public interface IModelLoader {

	boolean isSupportLazyLoading();

	void load(IResourceCollection models);
}
