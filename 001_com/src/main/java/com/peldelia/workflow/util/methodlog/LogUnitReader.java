/*
 * Abstract source of LogUnit records. startRead must be called before readNext, which returns null
 * once every log line is used up.
 */
package com.peldelia.workflow.util.methodlog;

import java.io.IOException;

public abstract class LogUnitReader {
	
	public abstract void startRead()
		throws IOException;
	
	/**
	 * 
	 * @return 读取到eos.log或者eos.log.1中的一行，如果没有读到则
	 * 返回null
	 */
	public abstract LogUnit readNext()
		throws IOException;
	
	/**
	 * 获取默认的实现者。
	 * @return
	 */
	public static LogUnitReader newInstance(){
		return new LogUnitReaderImpl();
	}
}
