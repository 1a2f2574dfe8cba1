package qut.crmm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One project with lists of people, funding, FOR codes and publications. Each add appends without
 * checking for duplicates.
 */
public class Project {
	 
	long projectCode = 0; 
	String localKey =""; 
	/**
	 * The only String field without a default, so it stays null until set.
	 */
	String resdefKey;
	String projectTitle = ""; 
	String startDate = ""; 
	String endDate = ""; 
	String projectStatus = "";
	String projectType = "";
	String projectKeywords = ""; 
	String projectDescription = ""; 
	String AOUCode = ""; 
	String AOUName = ""; 
	
	List<People> lstPeople = new ArrayList<People>(); 
	List<Funding> lstFunding = new ArrayList<Funding>(); 
	List<FORCode> lstFORCode = new ArrayList<FORCode>();
	List<Publication> lstPublication = new ArrayList<Publication>(); 
	/**
	 * @return the projectCode
	 */
	public long getProjectCode() {
	return projectCode;
	}
	/**
	 * @param projectCode
	 *                  the projectCode to set
	 */
	public void setProjectCode(long projectCode) {
		this.projectCode = projectCode;
	}
	/**
	 * @return the localKey
	 */
	public String getLocalKey() {
		return localKey;
	}
	/**
	 * @param localKey
	 *                  the localKey to set
	 */
	public void setLocalKey(String localKey) {
		this.localKey = localKey;
	}
	/**
	 * @return the resdefkey
	 */
	public String getResdefKey() {
		return resdefKey;
	}
	/**
	 * @param resdefKey
	 *                  the resdefKey to set
	 */
	public void setResdefKey(String resdefKey) {
		this.resdefKey = resdefKey;
	}
	
	/**
	 * @return the projectTitle
	 */
	public String getProjectTitle() {
		return projectTitle;
	}
	/**
	 * @param projectTitle
	 *                  the projectTitle to set
	 */
	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}
	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	} 
	/**
	 * @param startDate
	 *                 the startDate to set 
	 */
	public void setStartDate(String startDate ) {
		this.startDate = startDate;
	} 

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}	
	/**
	 * @param endDate
	 *                  the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	/**
	 * @return the projectStatus
	 */
	public String getProjectStatus() {
		return projectStatus;
	}
	/**
	 * @param projectStatus
	 *                  the projectStatus to set
	 */
	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}
	/**
	 * @return the projectType
	 */
	public String getProjectType() {
		return projectType;
	}
	/**
	 * @param projectType
	 *                  the projectType to set
	 */
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	/**
	 * @return the projectKeywords
	 */
	public String getProjectKeywords() {
		return projectKeywords;
	}
	/**
	 * @param projectKeywords
	 *                  the projectKeywords to set
	 */
	public void setProjectKeywords(String projectKeywords) {
		this.projectKeywords = projectKeywords;
	}
	/**
	 * @return the projectDescription
	 */
	public String getProjectDescription() {
		return projectDescription;
	}
	/**
	 * @param projectDescription
	 *                  the projectDescription to set
	 */
	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
	/**
	 * @return the aOUCode
	 */
	public String getAOUCode() {
		return AOUCode;
	}
	/**
	 * @param aOUCode
	 *                  the aOUCode to set
	 */
	public void setAOUCode(String aOUCode) {
		AOUCode = aOUCode;
	}
	/**
	 * @return the aOUName
	 */
	public String getAOUName() {
		return AOUName;
	}
	/**
	 * @param aOUName
	 *                  the aOUName to set
	 */
	public void setAOUName(String aOUName) {
		AOUName = aOUName;
	}

	/**
	 * Returns the live list, so callers' changes affect this project.
	 */
	public List<People> getLstPeople() {
		return lstPeople;
	}
	public void addPeople(People oPeople) {
		this.lstPeople.add(oPeople);
	}
	
	public List<Funding> getLstFunding() {
		return lstFunding;
	}	
	public void addFunding(Funding oFunding) {
		this.lstFunding.add(oFunding);
	}

	public List<FORCode> getLstFORCode() {
		return lstFORCode;		
	}
	public void addFORCode(FORCode oFORCode) {
		this.lstFORCode.add(oFORCode);
	}
	
	public List<Publication> getLstPublication() {
		return this.lstPublication;
	}
	public void addPublication(Publication oPublication) {
		this.lstPublication.add(oPublication);
	}
}
