/* Stand-in for the hosting application platform: the model loaders by file extension; when a contribution is loaded the host hands each loader the contribution's files of its extension. */
package com.peldelia.runtime.resource.impl.registry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.allavan.runtime.resource.ContributionMetaData;
import com.peldelia.ext.runtime.resource.loader.IModelLoader;
import com.peldelia.ext.runtime.resource.model.IModelResource;
import com.peldelia.ext.runtime.resource.model.IResourceCollection;

public class ModelLoaderRegistry {

	private static final ModelLoaderRegistry INSTANCE = new ModelLoaderRegistry();

	/** By extension (lower case): the loader of the highest priority registered so far. */
	private final Map<String, Object[]> loaders = new TreeMap<String, Object[]>();

	public static ModelLoaderRegistry getInstance() {
		return INSTANCE;
	}

	/** Registers the loader class for the extension, unless one of a higher priority is there already. */
	public synchronized void registerModelLoader(String suffix, int priority, String loaderClassName) {
		String key = suffix.toLowerCase();
		Object[] present = loaders.get(key);
		if (present != null && ((Integer) present[0]).intValue() > priority) {
			return;
		}
		try {
			IModelLoader loader = (IModelLoader) Class.forName(loaderClassName, true,
					Thread.currentThread().getContextClassLoader()).newInstance();
			loaders.put(key, new Object[] { Integer.valueOf(priority), loader });
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot make the model loader " + loaderClassName, e);
		}
	}

	/** Hands every file of the contribution's folder with a registered extension to its loader, as added. */
	public void loadContribution(ContributionMetaData contribution) {
		Map<String, Object[]> current;
		synchronized (this) {
			current = new TreeMap<String, Object[]>(loaders);
		}
		File root = new File(contribution.getContributionLocation());
		for (Map.Entry<String, Object[]> e : current.entrySet()) {
			final List<IModelResource> found = new ArrayList<IModelResource>();
			collect(root, "", e.getKey(), contribution, found);
			((IModelLoader) e.getValue()[1]).load(new IResourceCollection() {
				public IModelResource[] addedModel() {
					return found.toArray(new IModelResource[found.size()]);
				}

				public IModelResource[] modifiedModel() {
					return new IModelResource[0];
				}

				public IModelResource[] removedModel() {
					return new IModelResource[0];
				}
			});
		}
	}

	private static void collect(File dir, String prefix, String suffix, ContributionMetaData owner, List<IModelResource> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String uri = prefix + f.getName();
			if (f.isDirectory()) {
				collect(f, uri + "/", suffix, owner, found);
			} else if (f.getName().toLowerCase().endsWith("." + suffix)) {
				found.add(new FileModel(uri, f, suffix, owner));
			}
		}
	}

	private static class FileModel implements IModelResource {

		private final String uri;

		private final File file;

		private final String suffix;

		private final ContributionMetaData owner;

		FileModel(String uri, File file, String suffix, ContributionMetaData owner) {
			this.uri = uri;
			this.file = file;
			this.suffix = suffix;
			this.owner = owner;
		}

		public String getURI() {
			return uri;
		}

		public String getPath() {
			return file.getAbsolutePath();
		}

		public String getSuffix() {
			return suffix;
		}

		public ContributionMetaData getOwnerContribution() {
			return owner;
		}
	}
}
