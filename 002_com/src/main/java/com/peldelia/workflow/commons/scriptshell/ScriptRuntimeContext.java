/*
 * Keeps the compiled-script wrappers for one process definition in a synchronized map keyed by a
 * unique URI. At construction it builds the compile classpath and picks a parent class loader.
 * When not in development mode and the check interval is positive, it starts a daemon thread.
 * Every interval seconds that thread asks each registered wrapper's CompilationContext to compile
 * again. destroy() must be called to stop that thread.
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
 * scriptshell运行上下文.
 * 
 * 负责维护该上下文中ScriptShellWrapper对象.
 * 
 * 负责定时对已注册的表达式进行重新编译.
 * 
 */
public class ScriptRuntimeContext implements Runnable {

    private Options options;
    
    private ClassLoader parentClassLoader;

    private String classpath;

    /**
     * Synchronized so that adds, lookups and removals from request threads and the recompile
     * thread do not corrupt the map.
     */
    private Map expresses = Collections.synchronizedMap(new HashMap());

    private ScriptShellContext ssctx;

    private Thread thread = null;

    /**
     * Set by threadStop and read by run's loop; interrupting the thread only wakes its sleep.
     */
    private boolean threadDone = false;

    private String threadName = "ScriptRuntimeContext";
    
    /**
     * @param ssctx 脚本上下文
     * @param options 配置参数
     */
    public ScriptRuntimeContext(ScriptShellContext ssctx, Options options){
        this.ssctx = ssctx;
        this.options = options;

        // 获取父类加载器
        this.parentClassLoader = Thread.currentThread().getContextClassLoader();
        // Falls back to the loader of this class when the current thread has no context loader.
        if(parentClassLoader == null) {
        	parentClassLoader = getClass().getClassLoader();
        }

        // 构造classpath
        initClassPath();

        if ((!options.getDevelopment()) && (options.getCheckInterval() > 0)) {
            // The process definition name is added to the thread name, for example
            // ScriptRuntimeContext[order], to tell the threads of different definitions apart.
            threadName = threadName + "[" + ssctx.getProcessDefName() + "]";
            threadStart();
        }
    }

 
    /**
     * A second wrapper under the same URI replaces the first.
     */
    public void addWrapper(String uniqueUri, ScriptShellWrapper jsw) {
        expresses.remove(uniqueUri);
        expresses.put(uniqueUri, jsw);
    }

    public ScriptShellWrapper getWrapper(String uniqueUri) {
        return (ScriptShellWrapper) this.expresses.get(uniqueUri);
    }

    public void removeWrapper(String jspUri) {
        this.expresses.remove(jspUri);
    }

    public int getExprCount() {
        return this.expresses.size();
    }

    public ClassLoader getParentClassLoader() {
        return this.parentClassLoader;
    }

    public void destroy() {
        threadStop();
    }

    /**
     * Sets the flag, interrupts the sleep so the loop sees it at once, then waits for the thread
     * to end. Calling it without a running thread does nothing.
     */
    protected void threadStop() {
        if (thread == null) {
            return;
        }

        threadDone = true;

        thread.interrupt();

        try {
            thread.join();
        } catch (InterruptedException e) {
        }

        thread = null;
    }

    private void checkCompile() {
        // Works on a snapshot of the values, so wrappers added or removed during the pass do not
        // disturb the loop.
        Object[] wrappers = expresses.values().toArray();
        for(int i=0;i<wrappers.length;i++){
        	final ScriptShellWrapper jsw = (ScriptShellWrapper)wrappers[i];
        	final CompilationContext ctxt = jsw.getCompilationContext();
        	// Locks the same monitor that ScriptShellWrapper.service uses, so a background compile
        	// never overlaps one made for a request. A failure is printed and the next wrapper is
        	// still compiled.
        	synchronized (jsw) {
				try{
					ctxt.compile();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
        }
    }

    public String getClassPath() {
        return this.classpath;
    }


    /**
     * Entries are joined in this order: jars found recursively under EOS_HOME/base/lib/j2ee, eos
     * and 3rd, then jars directly in WEB-INF/lib, then WEB-INF/classes. These are followed by the
     * engine config classpath, the scratch directory, and finally the option classpath. With ':'
     * as separator, libs [a.jar, classes] give "a.jar:classes:".
     */
    private void initClassPath() {
        StringBuffer cpath = new StringBuffer();

        String sep = File.pathSeparator;

        // 获得classpath中所有的绝对路径
        final List<String> libs = new ArrayList<String>();

		// The filter records each .jar or .zip it accepts in libs; the list calls are made for
		// this side effect.
		FilenameFilter jarAndZipFilter = new FilenameFilter() {
		    public boolean accept(File dir, String name) {     
		        if (name.endsWith(".jar") || name.endsWith(".zip")) {
		        	libs.add(new File(dir,name).getAbsolutePath());
		            return true;
		        } else {
		            return false;
		        }
		    }
		};
        
		ApplicationContext app = ApplicationContext.getInstance();
		// 从默认位置添加j2ee jar包
		String j2eeLibPath = app.getEOS_HOME() + File.separator + "base" + File.separator + "lib" + File.separator + "j2ee";
		addDirLibs(new File(j2eeLibPath), jarAndZipFilter);
		// 从默认位置添加eos jar包
		String eosLibPath = app.getEOS_HOME() + File.separator + "base" + File.separator + "lib" + File.separator + "eos";
		addDirLibs(new File(eosLibPath), jarAndZipFilter);
		// 从默认位置添加第三方jar包
		String thirdLibPath = app.getEOS_HOME() + File.separator + "base" + File.separator + "lib" + File.separator + "3rd";
		addDirLibs(new File(thirdLibPath), jarAndZipFilter);
		
		// 从war包中添加jar包
		String webInfPath = app.getWarRealPath() + "WEB-INF" + File.separator;
		String defaultClassesPath = webInfPath + "classes";
		String defaultLibPath = webInfPath + "lib";
		File libDir = new File(defaultLibPath);
		// Only the top level of WEB-INF/lib is scanned, unlike the recursive scan of the EOS_HOME
		// directories.
		libDir.list(jarAndZipFilter);
		
		// 添加war包中的classes路径
		libs.add(defaultClassesPath);
               
		// 将收集到的路径拼接到编译path中.
		for (int i = 0; i < libs.size(); i++) {
		    cpath.append(libs.get(i));
		    cpath.append(sep);
		}
		
		// 从engineConf.xml中添加的jar包
		EngineConfigModel engineConfModel = EngineConfigHandler.getEngineConfigModel();
		if(engineConfModel != null) {
			// A separator is added after this entry unless it is empty or already ends with one.
			String engineClasspath = engineConfModel.getClasspath();
			cpath.append(engineClasspath);
			if (engineClasspath != null && engineClasspath.length() > 0 && !engineClasspath.endsWith(sep)) {
				cpath.append(sep);
			}
		}
		
		// 添加构建目录的路径
		cpath.append(options.getScratchDir() + sep);

		if (options.getClassPath() != null) {
		    cpath.append(options.getClassPath());
		}
		this.classpath = cpath.toString();
    }
	
	/**
	 * Collects matching archives in this directory through the filter, then descends into every
	 * child; a path that is not a directory adds nothing.
	 */
	private static void addDirLibs(File file, final FilenameFilter filter) {
		if (file.isDirectory()) {
			file.list(filter);			
			File[] files = file.listFiles();
			for (File childFile : files) {
				addDirLibs(childFile, filter);
			}
			
		}
	}

    protected void threadStart() {
        if (thread != null){
            return;
        }
        threadDone = false;
        thread = new Thread(this, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    protected void threadSleep() {
        try {
            // The interval is in seconds; multiplying by 1000L does the arithmetic in long.
            Thread.sleep(options.getCheckInterval() * 1000L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Catches Throwable so that one failed pass does not end the daemon thread; only threadDone
     * stops the loop.
     */
    public void run() {
        while (!threadDone) {
            threadSleep();
            try {
                checkCompile();
            } catch (Throwable t) { // 增加Throwable避免其他系统错误时守护线程被终止
            	t.printStackTrace();
            }
        }
    }

	public ScriptShellContext getScriptShellContext() {
		return this.ssctx;
	}
}
