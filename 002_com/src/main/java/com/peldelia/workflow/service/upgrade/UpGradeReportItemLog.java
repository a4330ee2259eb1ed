package com.peldelia.workflow.service.upgrade;

/**
 * One message of an upgrade report item, with its level; the older
 * {@link com.peldelia.workflow.commons.upgrade.UpGradeReportItemLog} under the upgrade service's
 * package.
 */
public class UpGradeReportItemLog extends com.peldelia.workflow.commons.upgrade.UpGradeReportItemLog {

	/**
	 * Adds nothing; level and message are kept by the superclass.
	 */
	public UpGradeReportItemLog(int level, String message) {
		super(level, message);
	}
}
