/*
 * Holds the expression wrappers of one process definition, keyed by unique URI, and builds the
 * classpath used to compile them. The constructor takes the context class loader as parent,
 * falling back to this class's loader. It then builds the classpath and starts a daemon check
 * thread unless development mode is on or the check interval is zero or less. That thread sleeps
 * for the interval and then recompiles every registered wrapper, holding each wrapper's own
 * monitor, which is the same lock ScriptShellWrapper takes while compiling. destroy stops and
 * joins the thread.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.allavan.engine.core.mbean.EngineConfigHandler;
import com.allavan.engine.core.mbean.EngineConfigModel;
import com.allavan.runtime.core.ApplicationContext;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存流程定义下的表达式包装类，并可在后台线程中定时检查重新编译。
 * 
 */
public class ScriptRuntimeContext implements Runnable {

	private Options options;

	private ClassLoader parentClassLoader;

	private String classpath;

	@SuppressWarnings("unchecked")
	private Map expresses = Collections.synchronizedMap(new HashMap()); // 本Map保存了当前的所有表达式。

	private ScriptShellContext ssctx;

	private Thread thread = null; // The thread waiting for compilation

	/**
	 * Set true only by threadStop; run tests it after each sleep and check pass.
	 */
	private boolean threadDone = false;

	// Name of thread used to check for expression changes for this context

	private String threadName = "ScriptRuntimeContext";

	public ScriptRuntimeContext(ScriptShellContext ssctx, Options options) {
		this.ssctx = ssctx;
		this.options = options;
		this.parentClassLoader = Thread.currentThread().getContextClassLoader();
		if (this.parentClassLoader == null) {
			this.parentClassLoader = this.getClass().getClassLoader();
		}

		initClassPath();

		if (options.getDevelopment() || options.getCheckInterval() <= 0) {
			// 检测功能未开启
		} else {
			// The thread name carries the process definition name, for example
			// ScriptRuntimeContext[P] for process P.
			this.threadName = this.threadName + "[" + ssctx.getProcessDefName() + "]";
			threadStart();
		}
	}

	public void addWrapper(String uniqueUri, ScriptShellWrapper jsw) {
		expresses.remove(uniqueUri); // 先删除，再添加。
		expresses.put(uniqueUri, jsw);
	}

	public ScriptShellWrapper getWrapper(String uniqueUri) {
		return (ScriptShellWrapper) expresses.get(uniqueUri);
	}

	public void removeWrapper(String jspUri) {
		// should remove it from the context.
		expresses.remove(jspUri);
	}

	public int getExprCount() {
		return expresses.size();
	}

	public ClassLoader getParentClassLoader() {
		return parentClassLoader;
	}

	/*
	 * 当本RuntimeContext消灭时，需要检测线程的销毁动作
	 */
	public void destroy() {
		threadStop();
	}

	/**
	 * Returns at once when no thread runs; otherwise it sets the flag, interrupts the sleep and
	 * waits in join until run exits, then clears thread so threadStart can start a new one.
	 */
	protected void threadStop() {
		if (thread == null)
			return;

		threadDone = true;
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
		thread = null;
	}

	/*
	 * 检测所有表达式是否需要重新编译。 使用的是老的同步方式，所以效率不高。 如果表达式较多的话，可以考虑使用JDK的读写锁。
	 * 
	 */
	private void checkCompile() {
		// Copying to an array lets wrappers be added or removed during a pass without disturbing
		// the loop.
		Object[] wrappers = expresses.values().toArray();

		for (int i = 0; i < wrappers.length; i++) {
			ScriptShellWrapper jsw = (ScriptShellWrapper) wrappers[i];
			CompilationContext ctxt = jsw.getCompilationContext();

			// Locking the wrapper keeps this compile from overlapping a compile in
			// ScriptShellWrapper.service on the same wrapper; a failure is printed and the loop
			// continues with the next wrapper.
			synchronized (jsw) {
				try {
					ctxt.compile();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getClassPath() {
		return classpath;
	}

	@SuppressWarnings( { "unchecked", "serial" })
	private void initClassPath() {
		StringBuffer cpath = new StringBuffer();
		String sep = File.pathSeparator;
		final List libs = new ArrayList();

		// The filter adds matching absolute paths to libs as a side effect; the arrays returned by
		// list are ignored, and libs is the real output.
		FilenameFilter jarAndZipFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(".jar") || name.endsWith(".zip")) {
					libs.add(new File(dir, name).getAbsolutePath());
					return true;
				} else {
					return false;
				}
			}
		};

		ApplicationContext app = ApplicationContext.getInstance();

		String j2eeLibPath = app.getEOS_HOME() + File.separator + "base" + File.separator + "lib"
				+ File.separator + "j2ee";
		addDirLibs(new File(j2eeLibPath), jarAndZipFilter);

		String eosLibPath = app.getEOS_HOME() + File.separator + "base" + File.separator + "lib"
				+ File.separator + "eos";
		addDirLibs(new File(eosLibPath), jarAndZipFilter);

		String thirdLibPath = app.getEOS_HOME() + File.separator + "base" + File.separator + "lib"
				+ File.separator + "3rd";
		addDirLibs(new File(thirdLibPath), jarAndZipFilter);

		String webInfPath = app.getWarRealPath() + "WEB-INF" + File.separator;

		String defaultClassesPath = webInfPath + "classes";
		String defaultLibPath = webInfPath + "lib";

		File libDir = new File(defaultLibPath);
		// Only the top level of WEB-INF/lib is scanned, unlike the recursive scan of the base lib
		// folders.
		libDir.list(jarAndZipFilter);

		libs.add(defaultClassesPath);

		for (int i = 0; i < libs.size(); i++) {
			cpath.append(libs.get(i));
			cpath.append(sep);
		}

		EngineConfigModel engineConfModel = EngineConfigHandler.getEngineConfigModel();
		if (engineConfModel != null) {
			// A separator is appended after the engine classpath so it stays apart from the
			// scratch directory entry.
			cpath.append(engineConfModel.getClasspath());
			cpath.append(sep);
		}

		cpath.append(options.getScratchDir() + sep); // 临时目录加入到classpath。
		if (options.getClassPath() != null) {
			cpath.append(options.getClassPath());
		}

		this.classpath = cpath.toString();
		System.out.println(classpath);
	}

	// 递归添加这个文件夹下的所有jar或者zip
	private static void addDirLibs(File file, FilenameFilter filter) {
		// Non-directories are skipped here; files enter libs only through the filter during their
		// parent's list call, so both eos/a.jar and eos/sub/b.zip are collected.
		if (file.isDirectory()) {
			file.list(filter);
			File[] files = file.listFiles();
			if (files != null) {
				for (File childFile : files) {
					addDirLibs(childFile, filter);
				}
			}
		}
	}

	/*
	 * 启动检测表达式是否需要重新编译的线程。
	 */
	protected void threadStart() {
		// Calling this again while a thread exists does nothing.
		if (thread != null)
			return;

		threadDone = false;
		thread = new Thread(this, threadName);
		// A daemon thread does not keep the JVM alive on its own.
		thread.setDaemon(true);
		thread.start();
	}

	/*
	 * 两次检测之间的睡眠，时长为检测间隔。
	 */
	protected void threadSleep() {
		try {
			// Seconds are turned into milliseconds in long arithmetic; an interrupt ends the sleep
			// early, and run then performs one more check pass before it sees threadDone.
			Thread.sleep(options.getCheckInterval() * 1000L);
		} catch (InterruptedException t) {
		}
	}

	public void run() {
		// checkInterval是 编译检测间隔
		while (!threadDone) {
			threadSleep();
			try {
				checkCompile();
			} catch (Throwable t) {
				// Catching Throwable keeps one failed pass from ending the check thread.
				t.printStackTrace();
			}
		}
	}

	public ScriptShellContext getScriptShellContext() {
		return ssctx;
	}

}
