/*
 * Holds one employee-operator record: login and account fields, an org and position link, contact
 * details, profile text and timestamps. Only operatorID, status, orgID and gender are ints; every
 * other field is a String, dates included, so this class does no date parsing. getCriteriaObject
 * returns an instance with every String null and each int at -2147483647. The remaining methods
 * are plain getters and setters that store and return values as given.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMEmpOperView {
	/**
	 * operatorID is an int; a criteria object holds -2147483647 here rather than the default 0.
	 */
	int operatorID;
	String userID;
	String password;
	String operatorName;
	String isLocal;
	/**
	 * status is an int here, unlike the String status of BNDictDictionary, so it cannot be null
	 * and criteria objects use -2147483647.
	 */
	int status;

	String empCode;
	int orgID;
	String positionID;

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
	 * birthDate, like regDate, createTime and lastModifyTime, is held as a String with no parsing
	 * or format check in this class.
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
	 * Every int field gets -2147483647 and every String gets null. Each assignment touches one
	 * field and nothing here reads them, so their order has no effect.
	 */
	public static OMEmpOperView getCriteriaObject() {
		OMEmpOperView o = new OMEmpOperView();

		o.userID = null;

		o.password = null;

		o.operatorName = null;

		o.isLocal = null;

		o.status = -2147483647;

		o.empCode = null;

		o.orgID = -2147483647;
		o.operatorID = -2147483647;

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

		o.gender = -2147483647;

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
		return this.birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getBPNO() {
		return this.BPNO;
	}

	public void setBPNO(String bpno) {
		this.BPNO = bpno;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDegree() {
		return this.degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getEmpCode() {
		return this.empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getFaxNO() {
		return this.faxNO;
	}

	public void setFaxNO(String faxNO) {
		this.faxNO = faxNO;
	}

	public int getGender() {
		return this.gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHAddress() {
		return this.HAddress;
	}

	/**
	 * The parameter is named address, without the H prefix, but the value is stored in HAddress;
	 * setHTel, setOEmail, setPEmail, setBPNO and setPID drop the prefix or case in the same way.
	 */
	public void setHAddress(String address) {
		this.HAddress = address;
	}

	public String getHobby() {
		return this.hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHTel() {
		return this.HTel;
	}

	public void setHTel(String tel) {
		this.HTel = tel;
	}

	public String getIsLocal() {
		return this.isLocal;
	}

	public void setIsLocal(String isLocal) {
		this.isLocal = isLocal;
	}

	public String getLastModifyTime() {
		return this.lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getMajor() {
		return this.major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMobileNO() {
		return this.mobileNO;
	}

	public void setMobileNO(String mobileNO) {
		this.mobileNO = mobileNO;
	}

	public String getOEmail() {
		return this.OEmail;
	}

	public void setOEmail(String email) {
		this.OEmail = email;
	}

	public int getOperatorID() {
		return this.operatorID;
	}

	public void setOperatorID(int operatorID) {
		this.operatorID = operatorID;
	}

	public String getOperatorName() {
		return this.operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	/**
	 * orgID is an int, the same type as orgID in OMBizOrgView and OMEmpOrgRef, while positionID is
	 * a String both here and in OMEmpOrgRef.
	 */
	public int getOrgID() {
		return this.orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public String getOTel1() {
		return this.OTel1;
	}

	/**
	 * setOTel1 and setPTel1 both take a parameter named tel1 yet write different fields, OTel1
	 * here and PTel1 further down; setOTel2 and setPTel2 pair up the same way.
	 */
	public void setOTel1(String tel1) {
		this.OTel1 = tel1;
	}

	public String getOTel2() {
		return this.OTel2;
	}

	public void setOTel2(String tel2) {
		this.OTel2 = tel2;
	}

	public String getParty() {
		return this.party;
	}

	public void setParty(String party) {
		this.party = party;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPEmail() {
		return this.PEmail;
	}

	public void setPEmail(String email) {
		this.PEmail = email;
	}

	public String getPID() {
		return this.PID;
	}

	public void setPID(String pid) {
		this.PID = pid;
	}

	public String getPositionID() {
		return this.positionID;
	}

	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}

	public String getPTel1() {
		return this.PTel1;
	}

	public void setPTel1(String tel1) {
		this.PTel1 = tel1;
	}

	public String getPTel2() {
		return this.PTel2;
	}

	public void setPTel2(String tel2) {
		this.PTel2 = tel2;
	}

	public String getRegDate() {
		return this.regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getSpecialty() {
		return this.specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	/**
	 * Returns -2147483647 on a criteria object and 0 on a plain new instance, since ints default
	 * to 0.
	 */
	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTraining() {
		return this.training;
	}

	public void setTraining(String training) {
		this.training = training;
	}

	public String getUserID() {
		return this.userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getWorkExp() {
		return this.workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	public String getZipCode() {
		return this.zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
