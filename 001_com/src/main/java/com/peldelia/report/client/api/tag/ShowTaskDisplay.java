/*
 * Copies one page of a report session's HTML output file into a JspWriter, reading up to 8K
 * characters at a time.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.server.api.ReportSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import javax.servlet.jsp.JspWriter;

public class ShowTaskDisplay {

	private char[] BUFFER = new char[8 * 1024];

	/**
	 * Page number passed to getHtmlFullName to pick the file; 1 unless set.
	 */
	public int page = 1;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void displayTask(ReportSession reportSession, JspWriter out) throws ReportTagException {
		Reader reader = null;
		BufferedReader bReader = null;
		File ourputReport = null;
		try {
			// Flushing first keeps content written earlier ahead of the report HTML.
			out.flush();
			ourputReport = new File(reportSession.getHtmlFullName(page));
			reader = new FileReader(ourputReport);
			bReader = new BufferedReader(reader);
			int n = 0;
			// read returns the count filled, at most 8192, or -1 at end of file; only the first n
			// chars of the reused buffer are written.
			for (n = bReader.read(BUFFER); n != -1; n = bReader.read(BUFFER)) {
				out.write(BUFFER, 0, n);
			}
		} catch (Exception e) {
			throw new ReportTagException("Raport Tag：displayTask：输出报表结果文件时错误！", e);
		} finally {
			ourputReport = null;
			// The reader is closed only when it was opened.
			if (bReader != null) {
				try {
					bReader.close();
					bReader = null;
				} catch (Exception e) {
					throw new ReportTagException("Raport Tag：displayTask：关闭报表结果文件时错误！", e);
				}
			}
		}
	}
}
