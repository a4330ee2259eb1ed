/*
 * Holds one employee record as plain mutable fields, with a getter and setter for each, a factory
 * for a query-criteria instance and a text dump. getCriteriaObject marks every int field with
 * Integer.MIN_VALUE+1 instead of the default 0, and toString reads every field back through its
 * getter. The fields have package access, so other classes in this package can read or write them
 * without going through the setters. Nothing validates or copies values on the way in or out.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMEmployee{
	/**
	 * operatorID, orgID and gender are the only int fields. On a plain new instance they hold 0;
	 * only getCriteriaObject gives them the Integer.MIN_VALUE+1 marker.
	 */
	int operatorID;
	String empCode;
	int orgID;
	String positionID;
	/**
	 * The phone, email, address and code fields are free-form Strings; nothing in this class
	 * checks their format or rejects null.
	 */
	String OTel1;
	String OTel2;
	String OEmail;
	String HTel;
	String HAddress;
	String zipCode;
	String PTel1;
	String PTel2;
	String PEmail;
	String PID;
	/**
	 * birthDate, regDate, createTime and lastModifyTime are kept as Strings, so no date format is
	 * parsed or enforced here.
	 */
	String birthDate;
	int gender;
	String party;
	String degree;
	String major;
	String hobby;
	String specialty;
	String workExp;
	String training;
	String regDate;
	String faxNO;
	String mobileNO;
	String BPNO;
	String createTime;
	String lastModifyTime;

	/**
	 * Builds an instance whose three int fields hold Integer.MIN_VALUE+1, which is -2147483647,
	 * and whose String fields are null. The null assignments repeat Java's default for fields, so
	 * only the int lines make this differ from new OMEmployee(). An int field added to the class
	 * would stay 0 here unless a matching line is added.
	 */
	public static OMEmployee getCriteriaObject(){
		OMEmployee o = new OMEmployee();
		o.empCode = null;
		o.orgID = Integer.MIN_VALUE+1;
		o.operatorID = Integer.MIN_VALUE+1;
		o.positionID = null;
		o.OTel1 = null;
		o.OTel2 = null;
		o.OEmail = null;
		o.HTel = null;
		o.HAddress = null;
		o.zipCode = null;
		o.PTel1 = null;
		o.PTel2 = null;
		o.PEmail = null;
		o.PID = null;
		o.birthDate = null;
		o.gender = Integer.MIN_VALUE+1;
		o.party = null;
		o.degree = null;
		o.major = null;
		o.hobby = null;
		o.specialty = null;
		o.workExp = null;
		o.training = null;
		o.regDate = null;
		o.faxNO = null;
		o.mobileNO = null;
		o.BPNO = null;
		o.createTime = null;
		o.lastModifyTime = null;
		return o;
	}
	
	public String getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	public String getBPNO() {
		return BPNO;
	}
	/**
	 * This setter and the others whose parameter name differs from the field assign without this.
	 * If the parameter is renamed to match the field, the assignment needs this., or it would only
	 * overwrite the parameter.
	 */
	public void setBPNO(String bpno) {
		BPNO = bpno;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getFaxNO() {
		return faxNO;
	}
	public void setFaxNO(String faxNO) {
		this.faxNO = faxNO;
	}
	/**
	 * gender is an int with no range check; on a criteria instance it reads -2147483647.
	 */
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getHAddress() {
		return HAddress;
	}
	public void setHAddress(String address) {
		HAddress = address;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getHTel() {
		return HTel;
	}
	public void setHTel(String tel) {
		HTel = tel;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getMobileNO() {
		return mobileNO;
	}
	public void setMobileNO(String mobileNO) {
		this.mobileNO = mobileNO;
	}
	public String getOEmail() {
		return OEmail;
	}
	public void setOEmail(String email) {
		OEmail = email;
	}
	public int getOperatorID() {
		return operatorID;
	}
	public void setOperatorID(int operatorID) {
		this.operatorID = operatorID;
	}
	public int getOrgID() {
		return orgID;
	}
	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}
	public String getOTel1() {
		return OTel1;
	}
	public void setOTel1(String tel1) {
		OTel1 = tel1;
	}
	public String getOTel2() {
		return OTel2;
	}
	public void setOTel2(String tel2) {
		OTel2 = tel2;
	}
	public String getParty() {
		return party;
	}
	public void setParty(String party) {
		this.party = party;
	}
	public String getPEmail() {
		return PEmail;
	}
	public void setPEmail(String email) {
		PEmail = email;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pid) {
		PID = pid;
	}
	public String getPositionID() {
		return positionID;
	}
	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}
	public String getPTel1() {
		return PTel1;
	}
	public void setPTel1(String tel1) {
		PTel1 = tel1;
	}
	public String getPTel2() {
		return PTel2;
	}
	public void setPTel2(String tel2) {
		PTel2 = tel2;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getSpecialty() {
		return specialty;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	public String getTraining() {
		return training;
	}
	public void setTraining(String training) {
		this.training = training;
	}
	public String getWorkExp() {
		return workExp;
	}
	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Builds one " getX=value" segment per field, covering all 29 fields, in case-insensitive
	 * alphabetical order of the getter names, each with a leading space. Null Strings print as
	 * "null" and criteria ints as -2147483647. For example, a criteria object with only empCode
	 * set to E1 starts " getBirthDate=null getBPNO=null" and contains " getEmpCode=E1".
	 */
	public java.lang.String toString(){
		// The buffer is local to this call, so its synchronization has no effect on the result.
		java.lang.StringBuffer sb = new java.lang.StringBuffer();
		sb.append(" getBirthDate="+ this.getBirthDate());
		sb.append(" getBPNO="+ this.getBPNO());
		sb.append(" getCreateTime="+ this.getCreateTime());
		sb.append(" getDegree="+ this.getDegree());
		sb.append(" getEmpCode="+ this.getEmpCode());
		sb.append(" getFaxNO="+ this.getFaxNO());
		sb.append(" getGender="+ this.getGender());
		sb.append(" getHAddress="+ this.getHAddress());
		sb.append(" getHobby="+ this.getHobby());
		sb.append(" getHTel="+ this.getHTel());
		sb.append(" getLastModifyTime="+ this.getLastModifyTime());
		sb.append(" getMajor="+ this.getMajor());
		sb.append(" getMobileNO="+ this.getMobileNO());
		sb.append(" getOEmail="+ this.getOEmail());
		sb.append(" getOperatorID="+ this.getOperatorID());
		sb.append(" getOrgID="+ this.getOrgID());
		sb.append(" getOTel1="+ this.getOTel1());
		sb.append(" getOTel2="+ this.getOTel2());
		sb.append(" getParty="+ this.getParty());
		sb.append(" getPEmail="+ this.getPEmail());
		sb.append(" getPID="+ this.getPID());
		sb.append(" getPositionID="+ this.getPositionID());
		sb.append(" getPTel1="+ this.getPTel1());
		sb.append(" getPTel2="+ this.getPTel2());
		sb.append(" getRegDate="+ this.getRegDate());
		sb.append(" getSpecialty="+ this.getSpecialty());
		sb.append(" getTraining="+ this.getTraining());
		sb.append(" getWorkExp="+ this.getWorkExp());
		sb.append(" getZipCode="+ this.getZipCode());
		return sb.toString();
	}

}
