/*
 * Turns compile failures into a ScriptShellException with code 21093501. The input is either a set
 * of detailed errors tied to a process transition, or a report plus the exception that caused it.
 */
package com.peldelia.workflow.commons.scriptshell;


public class ErrorHandler {

	public void javacError(String processDefName, String fromActId, String toActId,
			JavacErrorDetail[] details) throws ScriptShellException {

		// Null details return without throwing. An empty array still throws, with only the
		// trailing Stacktrace header.
		if (details == null)
			return;

		Object[] args = null;
		StringBuffer buf = new StringBuffer();

		// One block per error, each repeating the process name and the from and to activity IDs.
		for (int i = 0; i < details.length; i++) {
			buf.append("\n");
			buf.append("[Workflow Compile Error]\n");
			buf.append("[Source Code Fragment]:").append(
					details[i].getFragment()).append("\n");
			buf.append("[Reason]:").append(details[i].getErrMsg()).append(" \n");
			buf.append("[Java File]:").append(details[i].getJavaFileName())
					.append(":").append(details[i].getJavaLineNum()).append(
							"\n");

			buf.append("[Process Name]:").append(processDefName)
					.append("\n");
			buf.append("[From Activity ID]:").append(fromActId).append(
					"\n");
			buf.append("[TO Activity ID]:").append(toActId).append("\n");
		}
		buf.append("\n\nStacktrace:");
		throw new ScriptShellException(21093501, buf.toString());
	}

	public void javacError(String errorReport, Exception exception)
			throws ScriptShellException {
		// The report goes to standard output and the stack trace to standard error before the
		// exception is wrapped and thrown.
		System.out.println("[Error-Info] Workflow JavaC Compile Error: "
				+ errorReport);
		exception.printStackTrace();
		throw new ScriptShellException(21093501, exception);
	}
}
