/*
 * Streams a report session's result file to the HTTP response as an attachment. It picks the file
 * name to show, sets the download headers, then copies the bytes in 8K blocks.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.server.api.ReportSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class ShowTaskDownload {

	private byte[] BUFFER = new byte[8 * 1024];

	private int page = 1;

	private String downFileNameDisplay = null;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getDownFileNameDisplay() {
		return downFileNameDisplay;
	}

	public void setDownFileNameDisplay(String downFileNameDisplay) {
		this.downFileNameDisplay = downFileNameDisplay;
	}

	public void downloadTask(ReportSession reportSession, HttpServletResponse pageResponse) throws ReportTagException {
		String displayFileName = null;
		try {
			String fileName = reportSession.getCanonicalPath();
			// A session without a canonical path produces no output and no error.
			if (fileName != null) {
				File f = new File(fileName);
				FileInputStream inStream = new FileInputStream(fileName);
				if (f != null && inStream != null) {
					// The default name joins qualified name and format, e.g. report "sales" with
					// format "xls" gives "sales.xls".
					if (this.downFileNameDisplay == null) {
						displayFileName = reportSession.getReportQualifiedName();
						String format = reportSession.getReportFormat();
						displayFileName = displayFileName + "." + format;
					} else {
						displayFileName = this.downFileNameDisplay;
					}
					// Re-reads the GBK bytes as ISO-8859-1 so each byte passes unchanged into the
					// header.
					displayFileName = new String(displayFileName.getBytes("GBK"), "ISO-8859-1");
					// reset discards anything buffered so far, so the file is the only body
					// content; the same content type is set for every format.
					pageResponse.reset();
					pageResponse.setContentType("application/vnd.ms-excel; Charset=GBK");
					pageResponse.setContentLength((int) f.length());
					pageResponse.setHeader("Content-Disposition", "attachment; filename=\"" + displayFileName + "\"");
					pageResponse.setHeader("Cache-Control", "private");
					int sizeRead = 0;
					OutputStream outStream = null;
					try {
						// A failure here leaves outStream null, so the first write throws and the
						// generic catch below reports it; an empty file writes nothing.
						outStream = pageResponse.getOutputStream();
					} catch (Exception ex) {
					}
					try {
						while ((sizeRead = inStream.read(BUFFER, 0, BUFFER.length)) > 0) {
							outStream.write(BUFFER, 0, sizeRead);
						}
					} catch (IOException se) {
						outStream.close();
						outStream = null;
					} catch (Exception ext) {
						throw new ReportTagException("Raport Tag：downloadTask：输出报表结果文件时错误！", ext);
					} finally {
						if (inStream != null) {
							inStream.close();
							inStream = null;
						}

						if (outStream != null) {
							outStream.close();
							outStream = null;
						}
					}
				}
			}
		} catch (ReportTagException e) {
			throw e;
		} catch (Exception e) {
			throw new ReportTagException("Raport Tag：downloadTask：输出报表结果文件时错误！", e);
		}
	}

}
