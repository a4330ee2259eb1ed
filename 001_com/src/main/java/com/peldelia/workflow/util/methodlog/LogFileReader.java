/*
 * Abstract line source over a log file. Call startRead once, then call readLine until it returns
 * null.
 */
package com.peldelia.workflow.util.methodlog;

import java.io.IOException;

public abstract class LogFileReader {	
	public abstract void startRead(String fileName)
		throws IOException;
	
	/**
	 * 
	 * @return 返回下一行，可以是空字符串；全部读完时返回null。
	 */
	public abstract String readLine()
		throws IOException;
	
	/**
	 * 获取默认的实现者。
	 * @return
	 */
	public static LogFileReader newInstance(){
		return new LogFileReaderImpl();
	}
}
