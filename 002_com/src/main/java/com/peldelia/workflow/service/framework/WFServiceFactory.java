/*
 * Builds, registers and runs the workflow services described by the groups of the "wfservice"
 * configuration module. start resolves and instantiates each group's class, applies its startup
 * index and configuration groups, and fills three static registries: by name, by interface, and a
 * set ordered by startup index then name. Services are then initialised and started in that order.
 * stop and the per-service restarts reuse these registries.
 */
package com.peldelia.workflow.service.framework;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 流程服务的工厂类
 * 
 */
public class WFServiceFactory {

	public static boolean isStarted = false;

	public static final String MODULE_WFSERVICE = "wfservice";

	/**
	 * serviceMaps and serviceInterfaceMaps are both cleared at each start, so old entries do not
	 * remain.
	 */
	private static Map<String, Service> serviceMaps = new TreeMap<String, Service>();

	private static Map<Class, Service> serviceInterfaceMaps = new HashMap<Class, Service>();

	/**
	 * Sorted by startup index, and by service name where indices are equal.
	 */
	private static Set<Service> serviceSet = new TreeSet<Service>(
			new ServiceIndexComparator());

	private static Configuration.Module serviceModule = null;

	public static void start() {

		Configuration config = null;
		if (WFConfigurationHelper.retrieveWFConfiguration() != null) {
			config = WFConfigurationHelper.retrieveWFConfiguration()
					.getSysConfig().getConfiguration();

			serviceModule = config.getModule(MODULE_WFSERVICE);
			// Clearing before the loop lets a repeated start, as restart does, register the same
			// names again without tripping the twice-registered check.
			serviceMaps.clear();
			serviceInterfaceMaps.clear();
			serviceSet.clear();

			Map<String, Configuration.Group> maps = serviceModule.getGroups();
			Iterator<String> iterator = maps.keySet().iterator();

			while (iterator.hasNext()) {

				String serviceName = iterator.next();

				Configuration.Group group = maps.get(serviceName);

				String serviceClassName = group.getValue(
						Service.GROUPVALUE_KEY_CLASS).getValue();

				AbstractService service = null;

				try {
					String clazz = getRealName(serviceClassName);
					// A null class name, which only a chooser can produce, skips the service
					// silently, without the error message below.
					if (clazz == null)
						continue;
					Class serviceClass = Class.forName(clazz);
					service = (AbstractService) serviceClass.newInstance();
				} catch (Throwable e) {
					e.printStackTrace();
				}

				if (service == null) {
					System.out.println("Load Service[" + serviceName + "] error");
					continue;
				}

				{
					if (group.getValue(Service.GROUPVALUE_KEY_STARTUP) != null){
						// A non-numeric startup value throws NumberFormatException out of start;
						// without the value, setStartupIndex is not called.
						int serviceStartupIndex = Integer.parseInt(group.getValue(
								Service.GROUPVALUE_KEY_STARTUP).getValue());
						service.setStartupIndex(serviceStartupIndex);
					}
					
				}

				{
					// The service's own group always comes first, followed by each dependency in
					// the order listed; for example, depends "a,sys:b" yields the own group, then
					// group a of this module, then group b of module sys.
					List<Configuration.Group> groupList = new ArrayList<Configuration.Group>();
					groupList.add(group);

					if (group.getValue(Service.GROUPVALUE_KEY_DEPENDS) != null) {
						String depends = group.getValue(
								Service.GROUPVALUE_KEY_DEPENDS).getValue();
						String[] depend_groups = depends.split(",");

						for (String depend_mg : depend_groups) {
							String[] mgs = depend_mg.split(":");

							if (mgs == null || mgs.length == 0) {
								continue;
							}

							// "group" 取本模块的配置组，"module:group" 取指定模块的配置组
							Configuration.Group tmpGroup = null;
							if (mgs.length == 1) {
								tmpGroup = serviceModule.getGroup(mgs[0]);
							} else {
								tmpGroup = config.getGroup(mgs[0], mgs[1]);
							}

							groupList.add(tmpGroup);
						}
					}

					service.setServiceName(serviceName);
					service.config(groupList.toArray(new Configuration.Group[0]));
				}

				registerService(service);
			}

			// Reached only after every group is loaded, so a duplicate registration aborts start
			// before any service is initialised.
			initAndStart();

			isStarted = true;
		} else {
			throw new RuntimeException(
					"System configuration has not been initialized, please check");
		}
	}

	/**
	 * Returns the class name unchanged, or, for a value starting with "#", instantiates the class
	 * named after the "#" as a ServiceImplChooser and returns its choice, passing null groups.
	 */
	private static String getRealName(String serviceClassName) {
		// 以 "#" 开头时，由指定的ServiceImplChooser决定实现类
		if (serviceClassName.startsWith("#")) {
			ServiceImplChooser chooser;
			try {
				chooser = (ServiceImplChooser) Class.forName(
						serviceClassName.substring(1)).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			if (chooser == null) {
				return null;
			} else {
				return chooser.getServiceImpl(null);
			}
		} else {
			return serviceClassName;
		}

	}

	public static void registerService(Service service) {

		// Rejects a second service with the same name or the same interface, keeping both maps
		// one-to-one with serviceSet.
		if (serviceMaps.containsKey(service.getServiceName())
				|| serviceInterfaceMaps.containsKey(service
						.getServiceInterface()))
			throw new RuntimeException("Service register twice!");

		serviceMaps.put(service.getServiceName(), service);
		serviceInterfaceMaps.put(service.getServiceInterface(), service);

		serviceSet.add(service);
	}

	public static Service getService(String serviceName) {
		return serviceMaps.get(serviceName);
	}

	public static <T> T getService(Class<T> serviceClass) {
		return (T) serviceInterfaceMaps.get(serviceClass);
	}

	public static void restart() {
		start();

	}

	/**
	 * Stops services in the same ascending startup order used to start them; each failure is
	 * printed so that the rest still stop, and the registries are left filled.
	 */
	public static void stop() {
		isStarted = false;

		Iterator<Service> iterator = serviceSet.iterator();
		while (iterator.hasNext()) {
			Service service = iterator.next();

			if (service != null) {
				try {
					service.stop();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	public static void restartService(String serviceName) {
		// Throws NullPointerException for an unknown name; otherwise the service is stopped,
		// re-initialised and started in place, without reloading its configuration.
		Service service = serviceMaps.get(serviceName);
		service.stop();

		service.init();
		service.start();
	}

	public static void restartService(Class cls) {
		Service service = serviceInterfaceMaps.get(cls);
		service.stop();

		service.init();
		service.start();
	}

	/**
	 * Each service is initialised and started before the next one in order, so a service can rely
	 * on lower-indexed services already running.
	 */
	private static void initAndStart() {

		Iterator<Service> iterator = serviceSet.iterator();
		while (iterator.hasNext()) {
			Service service = iterator.next();
			service.init();
			service.start();
		}

	}

}
