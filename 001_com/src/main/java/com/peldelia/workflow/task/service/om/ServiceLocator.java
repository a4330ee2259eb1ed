/*
 * Static helpers that load a class by name, create an instance through its no-argument
 * constructor, and return the organization-model service provider from the workflow configuration.
 * Load and instantiation failures are wrapped in ClassLoaderException with a fixed message, and
 * the cause is dropped.
 */
package com.peldelia.workflow.task.service.om;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;

public class ServiceLocator {
    
    /**
     * 获取指定类的class类实例
     * @param className 完整的类名称
     * @return  Class类实例
     * @throws ClassLoaderException
     */
    public static Class getClass(String className) throws ClassLoaderException {
        Class objClass = null;
        // A null className returns null rather than throwing.
        if (className != null) {
            try {
                objClass = Class.forName(className);
            } catch (Exception e) {
                throw new ClassLoaderException("Get Class Error");
            }
        }
        return objClass;
    }
    
    /**
     * 创建指定类的一个实例
     * @param className 指定类的完整名称
     * @return 创建的实例
     * @throws ClassLoaderException
     */
    public static Object newInstance(String className) throws ClassLoaderException {
        Object instance = null;
        Class objClass = getClass(className);
        // When getClass returned null, newInstance also returns null.
        if (objClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor; any exception it
                // raises becomes ClassLoaderException.
                instance = objClass.newInstance();
            } catch (Exception e) {
                throw new ClassLoaderException("Load Error!");
            }
        }

        return instance;
    }
    
    /**
     * 从工作流配置中获取组织模型服务提供者
     * @return 配置中的服务提供者
     * @throws ClassLoaderException
     */
    public static Object newOMServiceImplInstance() throws ClassLoaderException{
        // No class is loaded here; the provider object comes straight from the configuration.
        return WFConfigurationHelper.retrieveWFConfiguration().getOMServiceProvider();
    }
}
