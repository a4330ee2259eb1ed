/*
 * Wraps a ConnectionProvider in a JDK dynamic proxy that forwards every call to the wrapped
 * provider. The proxy keeps a running count of getConnection calls minus closeConnection calls.
 * newProxy builds the proxy class once, caches its constructor, and gives each provider its own
 * DataSourceHandler. The count is static, so all handlers share it.
 */
package com.peldelia.workflow.service.persistence.connection;

import com.peldelia.workflow.persistence.connection.ConnectionProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ConnProviderProxy {
	
	/**
	 * Constructor of the generated proxy class that takes an InvocationHandler; it stays null
	 * until the first newProxy call builds it.
	 */
	static Constructor consTructor  ;

	static ConnectionProvider newProxy(ConnectionProvider cp) {
		try{
			if( consTructor == null ){
				 Class proxyClass   = Proxy.getProxyClass(ConnProviderProxy.class.getClassLoader(), ConnectionProvider.class);
				consTructor = proxyClass.getConstructor( InvocationHandler.class );
			}
			DataSourceHandler handler = new DataSourceHandler(cp);
			return (ConnectionProvider) consTructor.newInstance( handler );
		}catch(Exception e){
			// Reflection failures, such as an exception thrown by the proxy constructor, reach the
			// caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}  
	}

	static class DataSourceHandler implements InvocationHandler {
		private ConnectionProvider oldObject;
		DataSourceHandler(ConnectionProvider old) {
			this.oldObject = old;
		}   
		
		// number of connections handed out and not yet closed
		static int currentActive = 0;
		
		public Object invoke(Object o, Method m, Object[] arg)	throws Throwable {
			if("getConnection".equals( m.getName() ) ) {
				// Calls are counted by method name alone and before they are forwarded, so a call
				// that then throws still changes the count.
				currentActive++;
			}else if( "closeConnection".equals( m.getName() )) {
				currentActive--;
			}
			
			// Exceptions from the wrapped provider reach the caller unwrapped.
			try {
				return m.invoke( oldObject, arg );
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}
		
		private void printStackTrace(Exception exception) {
			StackTraceElement[] starr = exception.getStackTrace();
			for( int i = 0; i < 15; i++ ){
				if( i >= starr.length ){
					break;	
				}
				StackTraceElement st = starr[i];
				String clsName = st.getClassName();
				String fileName = st.getFileName();
				String methodName = st.getMethodName();
				int linNum = st.getLineNumber();
				String s = clsName + "." + methodName + "(" + fileName + ":" + linNum + ")";
				System.out.println("\tat " + s);
			}
		}
	}
}
