package qut.crmm.model;

/**
 * One publication linked to a project by projectCode, with fields defaulting to empty strings.
 */
public class Publication {

	long projectCode = 0;
	String publicationTitle = "";
	String ePrintsUrl = "";

	/**
	 * @return the projectCode
	 */
	public long getProjectCode() {
		return projectCode;
	}

	/**
	 * @param projectCode
	 *            the projectCode to set
	 */
	public void setProjectCode(long projectCode) {
		this.projectCode = projectCode;
	}

	/**
	 * @return the publicationTitle
	 */
	public String getPublicationTitle() {
		return publicationTitle;
	}

	/**
	 * @param publicationTitle
	 *            the publicationTitle to set
	 */
	public void setPublicationTitle(String publicationTitle) {
		this.publicationTitle = publicationTitle;
	}

	/**
	 * @return the ePrintsUrl
	 */
	public String getePrintsUrl() {
		return ePrintsUrl;
	}

	/**
	 * @param ePrintsUrl
	 *            the ePrintsUrl to set
	 */
	public void setePrintsUrl(String ePrintsUrl) {
		this.ePrintsUrl = ePrintsUrl;
	}

}
