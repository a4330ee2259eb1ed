/*
 * Holds one javac error: the generated file name, line number, source offsets and message. The
 * constructor also re-reads the generated file so the offending source line can be shown next to
 * the message.
 */
package com.peldelia.workflow.commons.scriptshell;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * javac 编译错误存储对象.
 * 
 */
public class JavacErrorDetail {

    private String javaFileName;

    private int javaLineNum;

    private int javaSourceStart;
    
    private int javaSourceEnd;

    private StringBuffer errMsg;

    private StringBuffer fragment;

    public JavacErrorDetail(String javaFileName, int javaSourceStart, int javaSourceEnd, int javaLineNum, String errMsg){
        this.javaFileName = javaFileName;
        this.javaLineNum = javaLineNum;
        this.javaSourceStart = javaSourceStart;
        this.javaSourceEnd = javaSourceEnd;
        this.errMsg = new StringBuffer(errMsg);

        // The fragment is filled only for a positive line number. The file must have at least that
        // many lines, and it must be readable; otherwise the fragment stays null and any read
        // error is only printed.
        if (javaLineNum > 0) {
            try {
                FileInputStream fis = new FileInputStream(javaFileName);
                String[] javaLines = readFile(fis);
                if (javaLines != null && javaLines.length >= javaLineNum) {
                	this.fragment = new StringBuffer(javaLines[javaLineNum-1].trim());
                }
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
			}
        }
    }

    public String getJavaFileName() {
        return javaFileName;
    }

    public void setJavaFileName(String javaFileName) {
        this.javaFileName = javaFileName;
    }


    public int getJavaLineNum() {
        return javaLineNum;
    }

    public void setJavaLineNum(int javaLineNum) {
        this.javaLineNum = javaLineNum;
    }

    public StringBuffer getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(StringBuffer errMsg) {
        this.errMsg = errMsg;
    }

    public StringBuffer getFragment() {
        return fragment;
    }

    public void setFragment(StringBuffer fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads every line with the platform default charset and closes the reader even when reading
     * fails.
     */
    private String[] readFile(InputStream stream) throws IOException{
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        List lines = new ArrayList();
        try {
            String line;
            while((line = reader.readLine()) != null)
                lines.add(line);
        } finally {
            reader.close();
        }

        return (String[])lines.toArray(new String[lines.size()]);
    }
}
