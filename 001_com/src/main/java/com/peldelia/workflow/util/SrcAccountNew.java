/*
 * Walks a file or directory tree, sorts the files it finds by extension, and tallies line and
 * character counts for Java, JSP and SQL sources plus file counts for .prg and .bzg files, then
 * prints a report with a weighted Java-line equivalent. getaccount drives the scan: parse collects
 * the files recursively, init opens each one, read loads the next trimmed line into the shared
 * source field, and an account method tallies that line. Java comment detection keeps isMultiStart
 * set across lines while a block comment is open. Counters of several instances can be merged with
 * addresult before printing.
 */
package com.peldelia.workflow.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SrcAccountNew {

	private int javaAccount = 0; // java文件个数
	private int javaLine = 0; // java总行数
	private int commentLine = 0; // java注释行数
	private int javaTotalSize = 0; // java总字数
	private int contentTotalSize = 0; // 所有注释总字数
	private float percent = 0; // 注释比率

	private int prAccount = 0; // PR逻辑个数
	private int bizAccount = 0; // BIZ逻辑个数
	private int jspAccount = 0;// JSP逻辑个数

	/**
	 * Non-blank trimmed lines of .jsp files.
	 */
	private int jspLine = 0;
	/**
	 * Incremented once per .sql file and once per non-blank line in it.
	 */
	private int sqlLine = 0;

	/**
	 * Reader for the file being scanned; each init call replaces it.
	 */
	private BufferedReader in;
	/**
	 * Current trimmed line, set by read and consumed by the account methods.
	 */
	private String source;
	private boolean isMultiStart = false;
	private boolean isMultiEnd = false;

	private static final String singleContent = "//";
	private static final String mutilContentStart = "/*";
	private static final String mutilContentEnd = "*/";
	private static final String javaContent = "/**";

	/**
	 * Scans several source trees and prints each result, then folds the second and third into the
	 * first and prints the combined totals.
	 */
	public static void main(String arg[]) {
		SrcAccountNew sa1 = new SrcAccountNew();
		sa1.getaccount("D:/eos6/dev/workflow/workspace/wf_java_core");
		sa1.result();

		SrcAccountNew sa4 = new SrcAccountNew();
		sa4.getaccount("D:/eos6/dev/workflow/workspace/wf_java_web");
		sa4.result();

		SrcAccountNew sa5 = new SrcAccountNew();
		sa5.getaccount("D:/eos6/dev/workflow/workspace/wf_smp_eoshome");
		sa5.result();

		sa1.addresult(sa4);
		sa1.addresult(sa5);
		System.out.println("Total EOS6 source code:");
		sa1.result();

		SrcAccountNew satest = new SrcAccountNew();

		satest.getaccount("D:/eos6/dev/workflow/workspace/wf_test");
		satest.result();
		System.out.println("\n\nTotal Test Code:");
		satest.result();

		SrcAccountNew saeos5 = new SrcAccountNew();
		saeos5.getaccount("D:/eos6/dev/workflow/workspace/wf_java_eos5");
		saeos5.result();
	}

	private void init(File myFile) throws Exception {
		in = new BufferedReader(new FileReader(myFile));
	}

	/**
	 * Returns null at end of file, which ends the loops in getaccount; otherwise returns the line
	 * with surrounding whitespace removed.
	 */
	private String read() throws Exception {
		source = in.readLine();
		if (source != null) {
			source = source.trim();
		}
		return source;
	}

	/**
	 * Non-blank lines go to javaLine and every character goes to javaTotalSize; comment lines and
	 * comment characters go to commentLine and contentTotalSize.
	 */
	private void accountJava() {

		if (!source.equals(""))
			javaLine++;
		javaTotalSize += source.length();
		if (isMultiStart) {

			commentLine++; // 跨行(中)
			int indexMultiEnd = source.indexOf(mutilContentEnd);
			if (indexMultiEnd < 0) {
				contentTotalSize += source.length();
			} else {
				contentTotalSize += indexMultiEnd + 2;
				isMultiStart = false;
			}

		} else {
			int indexSingle = source.indexOf(singleContent);
			// Both indexes can be equal only when both are -1, because the two markers differ in
			// their second character.
			int indexMultiStart = source.indexOf(mutilContentStart);
			// 本行既无"//"也无"/*"
			if (indexMultiStart == indexSingle)
				return;

			if ((indexSingle >= 0 && indexMultiStart < 0) || indexSingle < indexMultiStart && indexSingle >= 0) {
				contentTotalSize += source.length() - indexSingle;
				commentLine++;
			}

			else if ((indexSingle < 0 && indexMultiStart >= 0)
					|| indexSingle > indexMultiStart && indexMultiStart >= 0) {
				int indexMultiEnd = source.indexOf(mutilContentEnd);
				// 注释没结束
				commentLine++;
				if (indexMultiEnd < 0) {

					contentTotalSize += source.length() - indexMultiStart;
					isMultiStart = true;
				} else if (indexMultiEnd > indexMultiStart) {
					contentTotalSize += indexMultiEnd - indexMultiStart + 2;
				}
			}// if end

		}// else end
	}

	/**
	 * Read must already have loaded source.
	 */
	public void accountJSP() {
		// 为空行?
		if (!source.equals(""))
			jspLine++;
	}

	public void accountSQL() {
		if (!source.equals(""))
			sqlLine++;
	}

	/**
	 * Code lines are javaLine minus commentLine. The comment ratio is recomputed here from the
	 * character totals, which gives NaN when no Java characters were read.
	 */
	private void result() {
		System.out.println("");
		System.out.println("-------------------------------");
		System.out.println("   Java行数总计:" + javaLine + "行");
		System.out.println("   代码行数:" + (javaLine - commentLine) + "行");
		System.out.println("   注释行数:" + commentLine + "行");

		System.out.println("   Java字数总计:" + javaTotalSize + "字");
		System.out.println("   注释总计:" + contentTotalSize + "字");
		percent = (float) contentTotalSize / (float) javaTotalSize * 100;
		System.out.println("   注释比率:" + percent + "%");
		System.out.println("   Java文件个数:" + javaAccount);

		System.out.println("");
		System.out.println("   PR逻辑个数:" + prAccount);
		System.out.println("   BIZ逻辑个数:" + bizAccount);
		System.out.println("   JSP逻辑个数:" + jspAccount);
		System.out.println("   JSP行数:" + jspLine);
		System.out.println("   SQL行数:" + sqlLine);
		System.out.println("   JAVA LINE + BIZ*150 + PR*100 + JSP LINE *0.7");
		// Weighted total. For example, 1000 Java lines, 200 JSP lines, 2 BIZ and 1 PR give 1000 +
		// 140 + 300 + 100 = 1540.
		System.out.println("   折合JAVA行数:" + (javaLine + (int) (jspLine * 0.7) + bizAccount
				* 150 + prAccount * 100));
		System.out.println("-------------------------------");

	}

	private void printInfo(String userInput) {
		System.out.println("");
		System.out.println("====    源文件 [" + userInput + "] 统计结果    ====");
		System.out.println("");
	}

	/**
	 * Recursively appends every plain file under input to fileList. A directory whose absolute
	 * path matches a filter entry is skipped with all its contents, and a path that is neither a
	 * file nor a directory adds nothing.
	 */
	private static void parse(File input, Vector fileList) throws Exception {
		int i = 0;
		File subFile[] = null;
		// 判断输入的是文件还是目录
		if (input.isFile()) {
			fileList.add(input);
		} else if (input.isDirectory()) {
			// filterList is built once from the ';'-separated filter string and is then shared by
			// all later calls and instances.
			if (filterList == null) {

				filterList = new ArrayList();
				java.util.StringTokenizer st = new java.util.StringTokenizer(filter, ";");
				System.out.println("now to init filterlist");
				while (st.hasMoreTokens()) {
					String s = st.nextToken();
					System.out.println("add" + s);
					filterList.add(s);
				}
			}
			if (filterList.contains(input.getAbsolutePath())) {
				System.out.println("忽略 path ： " + input.getAbsolutePath());
				return;
			}

			// 如果是目录，枚举该目录下所有文件，递归调用本方法
			subFile = input.listFiles();
			for (i = 0; i < subFile.length; i++) {
				parse(subFile[i], fileList);
			}
		}
	}

	/**
	 * Adds another instance's counters into this one so result prints combined totals; percent is
	 * left out because result recomputes it.
	 */
	public void addresult(SrcAccountNew sa) {
		contentTotalSize += sa.contentTotalSize;
		commentLine += sa.commentLine;
		javaAccount += sa.javaAccount;
		javaLine += sa.javaLine;
		javaTotalSize += sa.javaTotalSize;
		prAccount += sa.prAccount;
		bizAccount += sa.bizAccount;
		jspAccount += sa.jspAccount;
		sqlLine += sa.sqlLine;
		jspLine += sa.jspLine;
	}

	static List filterList = null;

	static String filter = "F:\\workspaces\\eos51\\wf_java_core\\test";
	/**
	 * Adds the counts for the tree at userInput to this instance, so repeated calls accumulate.
	 */
	public void getaccount(String userInput) {
		try{
		// 清掉空格
		userInput = userInput.trim();
		// 构造file对象
		File input = new File(userInput);

		// 储存枚举到的文件
		Vector fileList = new Vector();
		int i = 0;
		printInfo(userInput);
		// 解析输入的目录或输入的为文件本身
		parse(input, fileList);
		System.out.println("该目录下文件总计" + fileList.size() + "个，其中java文件如下：");
		System.out.println("");

		for (i = 0; i < fileList.size(); i++) {
			String fileName = fileList.get(i).toString();
			// The difference is 5 when the name ends with ".java". For example, "A.java" has
			// length 6 and the suffix at index 1.
			if (fileName.length() - fileName.lastIndexOf(".java") == 5) {
				javaAccount++;
				init(((File) fileList.get(i)));
				// A failure while reading one Java file prints its path, and the scan continues
				// with the next file.
				try {
				while (read() != null) {
					
					accountJava();
				}
				}
				catch (Exception e)
				{
					System.out.println(
							((File) fileList.get(i)).toString());
				}
			}
			if (fileName.length() - fileName.lastIndexOf(".jsp") == 4) {
				jspAccount++;
				init(((File) fileList.get(i)));
				while (read() != null) {
					accountJSP();
				}
			}
			// PR and BIZ files are counted and opened, but their lines are not read.
			if (fileName.length() - fileName.lastIndexOf(".prg") == 4) {
				prAccount++;
				init(((File) fileList.get(i)));
			}
			if (fileName.length() - fileName.lastIndexOf(".bzg") == 4) {
				bizAccount++;
				init(((File) fileList.get(i)));
			}
			if (fileName.length() - fileName.lastIndexOf(".sql") == 4) {
				sqlLine++;
				init(((File) fileList.get(i)));
				while (read() != null) {
					accountSQL();
				}
			}

		}// for

		}catch(Exception e)
		{
			// Any other failure, such as an unreadable JSP or SQL file, ends the whole scan here
			// and keeps the counts already added.
			e.printStackTrace();
		}
	}

}
