/*
 * An immutable pair of a level code and a message for one upgrade report log line.
 */
package com.peldelia.workflow.commons.upgrade;

/**
 * 升级报告项中的一条日志：级别（100 信息，300 错误）和内容。
 */
public class UpGradeReportItemLog {

	private final int level;

	private final String message;

	public UpGradeReportItemLog(int level, String message) {
		this.level = level;
		this.message = message;
	}

	public int getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}
}
