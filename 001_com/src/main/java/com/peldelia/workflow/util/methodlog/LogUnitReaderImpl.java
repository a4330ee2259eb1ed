/*
 * Builds LogUnit records from lines supplied by a LogFileReader opened on the file name in
 * LogUnitConfig. readNext keeps looping past lines without the "@@" marker and past lines whose
 * parsing throws, until it finds a record or the input ends.
 */
package com.peldelia.workflow.util.methodlog;

import java.io.IOException;

public class LogUnitReaderImpl
	extends LogUnitReader {
	
	LogFileReader logFileReader ; 
	
	public LogUnitReaderImpl(){
		logFileReader= LogFileReader.newInstance();
	}

	public void startRead() throws IOException {
		logFileReader.startRead(LogUnitConfig.getLogFileName());

	}

	public LogUnit readNext() throws IOException {
		while(true){
			String s= logFileReader.readLine();
			if(s==null)
				return null;
			
			if(!isValidLine(s))
				continue;
			
			try{
				LogUnit ret = getLogUnitFromString(s);
				return ret;
			}catch(Throwable th){
				th.printStackTrace();
			}
		}
	}

	private LogUnit getLogUnitFromString(String s) {
		// The marker is removed first, so setFromString sees only the "name=value#..." part.
		String luString = s.substring(LogUnitConfig.LINE_PREFIX.length());
		LogUnit lu = new LogUnit();
		lu.setFromString(luString);
		
		return lu;
	}

	/**
	 * 以工作流日志前缀开头的行才是有效行。
	 * @param s
	 * @return
	 */
	private static boolean isValidLine(String s){
		if(s.startsWith(LogUnitConfig.LINE_PREFIX )){
			return true;
		}
		
		return false;
	}
	
	public static void main(String[] arg) throws IOException
	{
		System.setProperty("EOS_HOME", "f:/peldelia/eosserver");
		
		LogUnitReader lr = LogUnitReader.newInstance();
		lr.startRead();
		LogUnit lu = null;
		while((lu =lr.readNext())!=null){
			System.out.println(lu.changeToString());
		}
		
	}


}
