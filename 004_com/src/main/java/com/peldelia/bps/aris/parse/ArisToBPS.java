/*
 * Converts an ARIS export to a graph XML string with an empty id prefix, then hands it to BPMParse
 * and returns that result.
 */
package com.peldelia.bps.aris.parse;

import com.peldelia.bps.aris.exception.ArisException;

public class ArisToBPS {
	
	/**
	 * 输出转换ARIS为BPS格式XML文件后的字符串。
	 * 
	 * @param arisFilePath ARIS格式XML文件路径。
	 * @return BPS格式的XML数据字符串连接信息。
	 * @throws Exception
	 */
	public static String arisToBPS(String arisFilePath) throws Exception{
		ArisParse aris = new ArisParse();
		BPMParse bpmParse =new BPMParse();
		String bpmXmlStr = null;
		try {
			bpmXmlStr = aris.arisParse(arisFilePath,"");
		} catch (ArisException e) {
			// ArisException is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return bpmParse.bpmParse(bpmXmlStr);

	}
}
