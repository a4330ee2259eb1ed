/*
 * Reads a log file and then its numbered siblings fileName.1, fileName.2 and so on. Each file is
 * loaded whole into memory in reverse order, so readLine gives the last line of each file first.
 * startRead must run before readLine, because curFileRowList is only set there.
 */
package com.peldelia.workflow.util.methodlog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogFileReaderImpl
	extends LogFileReader {
	String fileName;
	
	int curIndex; //当前打开第几个文件。从0开始
	
	List curFileRowList; //当前文件的内容

	public void startRead(String fileName)
		throws IOException {
		this.fileName = fileName;
		curIndex = 0;
		
		curFileRowList = getRowList(fileName, curIndex);					
	}

	/* （非 Javadoc）
	 * @see com.peldelia.workflow.util.methodlog.LogFileReader#readLine()
	 */
	public String readLine() throws IOException {
		// Only one further file is tried per call. If that file is missing or empty, null is
		// returned even when higher-numbered files exist.
		if (!curFileRowList.isEmpty()) {
			return (String)curFileRowList.remove(0);
		}else{
			//当前文件的内容已经读完
			//读取下一个文件
			curIndex++;
			curFileRowList = getRowList(fileName, curIndex);
			
			if(!curFileRowList.isEmpty()){
				return (String)curFileRowList.remove(0);
			}
		}
		//所有文件都已经读完
		return null;
	}
	
	/**
	 * 
	 * @param fileName eos.log或eos.log.1
	 * @param index 0或1
	 * @return
	 */
	private static List getRowList(String fileName, int index) throws IOException{
		String totalName;
		if(index==0)
			totalName = fileName;
		else
			totalName = fileName+"."+index;
		
		//如果该文件不存在,返回空List
		File f = new File(totalName);
		// A missing file gives an empty list, which readLine treats as the end of all input.
		if(!f.exists()){
			return new ArrayList();
		}
		
		
		//按照内容的倒序读取
		FileReader fr = new FileReader(totalName);
		BufferedReader br = new BufferedReader(fr);
		List ret = new ArrayList();
		
		try{
			while(true){
				String tmp = br.readLine();
				if(tmp==null)
					break;
				else{
					// Inserting each line at index 0 reverses the file: lines a, b, c end up as c,
					// b, a.
					ret.add(0, tmp);
				}
			}
		}finally{
			// The reader is closed in finally, so a failed read does not leave the file open.
			br.close();
		}
		
		return ret;
	}
	
	public static void main(String[] arg) throws IOException
	{
		LogFileReaderImpl l = new LogFileReaderImpl();
		l.startRead("F:/peldelia/eosserver/logs/eos.log");
		int cnt = 0 ;
		while(l.readLine()!=null){
			cnt++;
		}
		System.out.println("totalcnt="+cnt);
	}

}
