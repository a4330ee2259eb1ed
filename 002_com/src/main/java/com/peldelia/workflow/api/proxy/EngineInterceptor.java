/*
 * Builds dynamic proxies for an engine interface so that every call reaches an
 * EngineInvocationHandler together with the WFEngine annotation of the called method. Construction
 * first validates the interface: it must be an interface, every method needs the annotation and a
 * session-handle-compatible first parameter, and idIndex and txSegIndex must point at long and
 * boolean parameters. MethodMetaLocater then indexes the annotations by name, separating
 * overloaded names so they can be told apart by exact parameter types. At call time invoke looks
 * the annotation up and hands the call and the wrapped implementation to the handler.
 */
package com.peldelia.workflow.api.proxy;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 对EngineAPI方法的拦截器，作用包括 <br>
 * 1、实现工作流内核的事务管理策略，推算出方法对应的事务模式并进行装饰
 * 
 */
public class EngineInterceptor implements InvocationHandler {
	MethodMetaLocater locator;
	Class interfaceClass;// 映射的接口Class
	EngineInvocationHandler handler;// 处理器

	/**
	 * This is the real implementation that each call is forwarded to, and getProxyInstance sets
	 * it.
	 */
	Object oldService;
	

	public EngineInterceptor(){}

	/**
	 * valid runs before the locator is built, so a malformed interface throws
	 * EngineValidationError and no proxy is created.
	 */
	public EngineInterceptor(Class cls) {
		interfaceClass =cls;
		valid();
		locator = new MethodMetaLocater(cls);
	}

	/**
	 * The proxy is defined in the implementation's class loader and implements only clazz, and
	 * each call on it reaches invoke below.
	 */
	public static Object getProxyInstance(Class clazz,Object oldImpl,EngineInvocationHandler handler) {
		EngineInterceptor ei = new EngineInterceptor(clazz);
		ei.handler=handler;
		ei.oldService=oldImpl;
		return Proxy.newProxyInstance(oldImpl.getClass()
				.getClassLoader(), new Class[] { clazz }, ei);
	}
	public void setInterfaceCls(Class cls){
		interfaceClass = cls;
	}
	
	public static class EngineValidationError extends WFRuntimeException{
		public EngineValidationError(String msg) {
			super(msg);
		}
	}

	public void valid() {
		if (!this.interfaceClass.isInterface())
			throw new EngineValidationError("cls " + interfaceClass
					+ " must be interface!");
		//每个方法都需要带有WFSessionHandle类型的参数，而且强制的需要第一个位置，方便使用
		for (Method m : interfaceClass.getMethods()) {
			// A method with no parameters passes this check. Otherwise the first parameter type
			// must be WFSessionHandle or a supertype of it.
			if (m.getParameterTypes().length>0&&!m.getParameterTypes()[0].isAssignableFrom(WFSessionHandle.class))
				throw new EngineValidationError("method arg error!" + m);
			WFEngine meta = (WFEngine) m.getAnnotation(WFEngine.class);
			if (meta == null)
				throw new EngineValidationError("Can't find meta!" + m);
			//检测id的类型是否合法
			if (meta.idIndex() >= 0) {
				// idIndex must be a valid position whose parameter is primitive long, so a Long
				// object there fails.
				if (meta.idIndex() >= m.getParameterTypes().length)
					throw new EngineValidationError("inIndex error!" + m);
				if (!m.getParameterTypes()[meta.idIndex()].equals(long.class))
					throw new EngineValidationError("The Method is not welformated:"
							+ m.getName());
			}
			//检测txSegIndex的类型是否合法
			if (meta.txSegIndex() >= 0) {
				if (meta.txSegIndex() >= m.getParameterTypes().length)
					throw new EngineValidationError("inIndex error!" + m);
				if (!m.getParameterTypes()[meta.txSegIndex()].equals(boolean.class))
					throw new EngineValidationError("The Method is not welformated:"
							+ m.getName());
			}
			
			// Together with the next check, a negative idIndex requires NO_ID and a non-negative
			// one forbids it. As a result idIndex 0 always fails, and an ID must sit at position 1
			// or later.
			if (meta.idIndex() <= 0 && meta.idType()!= WFEngine.IDType.NO_ID)
				throw new EngineValidationError("The id type and the idIndex not match!" + m);
			if (meta.idIndex() >= 0 && meta.idType()== WFEngine.IDType.NO_ID)
				throw new EngineValidationError("The id type and the idIndex not match!" + m);
			//检查方法是否符合缺省的规范，例如查询类的方法一定是QRY类型
			if (isTransactionedName(m.getName()) && meta.methodType()== WFEngine.MethodType.QRY)
				throw new EngineValidationError("methodType not right:" + m );
		}
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		//获得对应方法的元数据
		WFEngine meta = locator.findMeta(method);
		// A method without meta, such as toString from Object, goes straight to the implementation.
		if (meta == null)
			return method.invoke(oldService, args);
		return handler.invoke(proxy, oldService, method, args, meta);
	}

	
	
	/**
	 * The decision comes from the name alone. The explicit names are tested before the prefix
	 * rules, so getWorkItemToSelf counts as transactional even though it starts with get. For an
	 * is prefix the third character must be upper case: isLocked gives false, while issueTask
	 * falls through to true.
	 */
	private static boolean isTransactionedName(String name) {
		//该方法不需要事务
		if(name.equals("findLastActInstByDefID"))
			return false;
		if(	name.equals("getWorkItemToPerson")||name.equals("getWorkItemToSelf"))
			return true;//这两个查询方法需要事务
		if(name.startsWith("get")||name.startsWith("query")||name.startsWith("common"))
			return false;
		if(name.startsWith("is")){//is开头的是boolean值，因此不需要事务
			char c2 = name.charAt(2);
			if(c2>='A'&&c2<='Z')
				return false;
			
		}
		
		return true;
		
	}
	@Override
	public String toString(){
		return locator.toString();
	}

	/**
	 * 这个类负责定位引擎接口中的方法对应的WFEngine元数据, <br>
	 * 它不负责检测这些方法是否有匹配的impl
	 * 
	 */
	static class MethodMetaLocater {
		/**
		 * Holds names declared exactly once, so a hit here is unambiguous.
		 */
		HashMap<String, WFEngine> singleMetaMap = new HashMap<String, WFEngine>();// 非重载的方法
		/**
		 * Holds one record per overload, in getMethods order, matched later by parameter types.
		 */
		HashMap<String, List<EngineParaRecord>> dupMetaMap = new HashMap<String, List<EngineParaRecord>>();// 重载的方法

		/**
		 * Only the overloaded entries are printed, and singleMetaMap is left out.
		 */
		public String toString(){
			StringBuffer sb = new StringBuffer();
			for(Map.Entry<String, List<EngineParaRecord>> e:dupMetaMap.entrySet()){
				sb.append(e.getKey());
				sb.append("  ");
				sb.append(e.getValue());
			}
			return sb.toString();
		}
		/**
		 * getMethods on an interface also returns the methods of its superinterfaces, so an
		 * overload split across a superinterface also lands in dupMetaMap.
		 */
		public MethodMetaLocater(Class cls) {
			//找重载的方法
			List<Method> dupMethod = getDupMethods(cls);
			//找一般的方法
			List<Method> singleMethod = getSingleMethods(cls);
			//扫描非重载的方法
			for (Method m : singleMethod) {
				WFEngine meta = (WFEngine) m.getAnnotation(WFEngine.class);
				assert (meta != null);
				singleMetaMap.put(m.getName(), (WFEngine) m.getAnnotation(WFEngine.class));
			}
			//扫描重载的方法
			for (Method m : dupMethod) {
				WFEngine meta = (WFEngine) m.getAnnotation(WFEngine.class);
				assert (meta != null);
				List<EngineParaRecord> list = (List<EngineParaRecord>) dupMetaMap
						.get(m.getName());
				if (list == null) {
					list = new ArrayList<EngineParaRecord>();
					dupMetaMap.put(m.getName(), list);
				}
				list.add(new EngineParaRecord(meta, (Class[]) m.getParameterTypes()));
			}
		}

		/**
		 * Lookup is by name first. Overloads are compared by exact Class identity of every
		 * parameter, and a null result makes invoke call the implementation directly.
		 */
		public WFEngine findMeta(Method m) {
			//找不重载的场合
			WFEngine ret = singleMetaMap.get(m.getName());
			if (ret != null)
				return ret;
			//找重载的场合，按照参数类型来匹配
			List<EngineParaRecord> list = dupMetaMap.get(m.getName());
			if (list == null)
				return null;
			for (EngineParaRecord record : list) {
				if (typeMatch(record.paraTypes, m.getParameterTypes())) {
					return record.meta;
				}
			}
			return null;
		}

		private boolean typeMatch(Class[] recordTypes, Class<?>[] methodTypes) {
			if (recordTypes.length != methodTypes.length)
				return false;
			for (int i = 0; i < recordTypes.length; i++) {
				if (recordTypes[i] != methodTypes[i])
					return false;
			}
			return true;
		}

		/**
		 * Recomputes the duplicate list and keeps every method not in it, so the two lists split
		 * getMethods between them.
		 */
		private List<Method> getSingleMethods(Class cls) {
			List<Method> dupm = getDupMethods(cls);
			List<Method> ret = new ArrayList<Method>();
			for (Method m : cls.getMethods()) {
				if (!dupm.contains(m)) {
					ret.add(m);
				}
			}
			return ret;

		}

		/**
		 * A first pass records the names seen more than once, and a second pass collects every
		 * method with such a name. For example, two methods named start both land in the result,
		 * including the first one seen.
		 */
		private List<Method> getDupMethods(Class cls) {
			List<Method> listRet = new ArrayList<Method>();
			//范型集合 名称
			HashSet<String> hs = new HashSet<String>();
			HashSet<String> hsDup = new HashSet<String>();
			//找到所有的Method名称
			for (Method m : cls.getMethods()) {
				if (hs.contains(m.getName()))
					hsDup.add(m.getName());
				else
					hs.add(m.getName());
			}
			for (Method m : cls.getMethods()) {
				if (hsDup.contains(m.getName()))
					listRet.add(m);
			}
			return listRet;
		}

		/**
		 * Pairs an overload's annotation with its parameter types for findMeta.
		 */
		static class EngineParaRecord {
			WFEngine meta;// 类型标记
			Class[] paraTypes;// 参数类型记录

			EngineParaRecord(WFEngine engineMeta, Class[] types) {
				meta = engineMeta;
				paraTypes = types;
			}
			public String toString(){
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				sb.append(meta.actionDesc());
				sb.append(" ");
				for(Class c:paraTypes){
					sb.append(c.getName());
					sb.append("\t");
				}
				sb.append("}");
				return sb.toString();
			}

		}
	}
}
