/*
 * Holds the outcome of saving a process: a success flag, a new version string and an error
 * message.
 */
package com.peldelia.workflow.api.engine;

/**
 * The three fields are package-private, so only this package can change them after construction.
 */
public class ProcessSaveResult {
	boolean isSuccess = false;
	String newVersion = "";
	String errorMessage = "";
	
	/**
	 * Each initializer is replaced here, so a null argument is returned as null by its getter.
	 */
	public ProcessSaveResult ( boolean isSuccess, String newVersion, String errmsg)
	{
		this.isSuccess = isSuccess;
		this.newVersion = newVersion;
		this.errorMessage = errmsg;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public String getNewVersion() {
		return newVersion;
	}
}
