/*
 * Wraps a ConnectionProvider in a JDK dynamic proxy so that every call goes through
 * DataSourceHandler before it reaches the real provider. newProxy builds the proxy class for the
 * ConnectionProvider interface and caches its InvocationHandler constructor in a static field.
 * Each proxy gets its own handler, which holds the wrapped provider. The handler changes a counter
 * shared by all handlers on getConnection and closeConnection, then forwards the call unchanged.
 */
package com.peldelia.workflow.persistence.connection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ConnProviderProxy {

	// new 出来的proxy 的构造函数。
	static Constructor consTructor;
	/**
     * 生成一个代理。这是唯一的方式，返回一个代理。
     *
     */
    static ConnectionProvider newProxy(ConnectionProvider cp)
    {
        try
        {
            // The proxy class and its constructor are looked up only while the cache is empty;
            // later calls reuse the cached constructor.
            if (consTructor == null)
            {
                Class proxyClass = Proxy.getProxyClass(ConnProviderProxy.class.getClassLoader(), new Class[]{ConnectionProvider.class});
                consTructor=proxyClass.getConstructor(new Class[]{InvocationHandler.class});
            }
            DataSourceHandler handler = new DataSourceHandler(cp);
            return (ConnectionProvider) consTructor.newInstance(new Object[]{handler});
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    static class DataSourceHandler implements InvocationHandler
    {
        // 持有原对象的一个引用。
        private ConnectionProvider oldObject;

        /**
         * Shared by every handler, it holds getConnection calls minus closeConnection calls across
         * all proxies. It changes before the call is forwarded, so it also moves when that call
         * throws.
         */
        static int currentActive = 0;

        DataSourceHandler(ConnectionProvider old)
        {
            oldObject = old;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            // 第一个参数没有用，因为没有用处
            if ("getConnection".equals(method.getName()))
            {
                currentActive++;
            }
            else if ("closeConnection".equals(method.getName()))
            {
                currentActive--;
            }
            try
            {
                return method.invoke(oldObject, args);
            }
            catch (InvocationTargetException e)
            {
                // Rethrows the provider's own exception, such as a PlException, so callers never
                // see the reflection wrapper.
                throw e.getTargetException();
            }
        }

        /**
         * Prints at most the first 15 frames to standard output, each as "\tat
         * Class.method(File:line)".
         */
        private void printStackTrace(Exception exception) {
			StackTraceElement[] starr=exception.getStackTrace();
			for(int i=0;i<15 && i<starr.length;i++){
				StackTraceElement st=starr[i];
				String clsName	=st.getClassName();
				String fileName	=st.getFileName();
				String methodName=st.getMethodName();
				int linNum		=st.getLineNumber();
				
				String s = clsName+"."+methodName+"("+fileName+":"+linNum+")";
				System.out.println("\tat "+s);
				
			}
		}
    }
	
}
