/*
 * Records one problem found while validating a definition: the id of the element concerned, a
 * type, a description and whether it is an error or a warning. Equality and hashing are based on
 * the text from toString, plus the severity in equals, so the same problem can be detected as a
 * duplicate.
 */
package com.peldelia.workflow.model.definition;

public class ValidateError {
	/**
	 * ERROR is the default severity; WARNING has to be chosen explicitly.
	 */
	public enum ProblemType{
		ERROR,WARNING
	}

	private String ID = "";
	private String errorDescription = "";
	private String type = "";
	/**
	 * Stays ERROR for the no-arg constructor and for createValidateError.
	 */
	private ProblemType problemType = ProblemType.ERROR;

	public ValidateError(){

	}

	public ValidateError(ProblemType problemType){
		this.problemType = problemType;
	}

	@Override
	public String toString() {
		// Gives a line such as "ID=A1   ErrorType=T   Error Descrition=D", with three spaces
		// between the parts.
		String ret = "ID=" + ID;
		ret += "   " + "ErrorType=" + type;
		ret += "   " + "Error Descrition=" + errorDescription;
		return ret;
	}

	/**
	 * The same problem (id, type, text, severity) found twice is one error: the validators skip an
	 * error already listed.
	 */
	@Override
	public boolean equals(Object o) {
		// Also returns false for null, because instanceof is false for null.
		if (!(o instanceof ValidateError)) {
			return false;
		}
		ValidateError e = (ValidateError) o;
		// The severity is compared on its own because toString leaves it out.
		return toString().equals(e.toString()) && problemType == e.problemType;
	}

	@Override
	public int hashCode() {
		// Uses the same text as equals and leaves out the severity. Objects that are equal
		// therefore have equal hashes; an error and a warning with the same text share a hash but
		// are not equal.
		return toString().hashCode();
	}

	public String getErrorDescription() {
		return errorDescription;
	}
	public String getID() {
		return ID;
	}
	public String getType() {
		return type;
	}
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
	public void setID(String id) {
		ID = id;
	}
	public void setType(String type) {
		this.type = type;
	}

	public ProblemType getProblemType() {
		return problemType;
	}

	public void setProblemType(ProblemType problemType) {
		this.problemType = problemType;
	}

	/**
	 * The object built here always has severity ERROR, and each string given is stored unchanged.
	 */
	public static ValidateError createValidateError(String id, String type, String description){
		ValidateError validateError = new ValidateError();
		validateError.setID(id);
		validateError.setType(type);
		validateError.setErrorDescription(description);

		return validateError;
	}
}
