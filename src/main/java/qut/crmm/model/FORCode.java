package qut.crmm.model;

/**
 * One FOR code row linked to a project by projectCode. String fields start empty rather than null.
 */
public class FORCode {

	long projectCode = 0;
	String FORCode = "";
	String FORName = "";
	String percentage = "";
	String primaryIndicator = "";
	/**
	 * Field named CType, read and written through getCType and setCType.
	 */
	String CType = "";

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
	 * @return the FOR Code
	 */
	public String getFORCode() {
		return FORCode;
	}

	/**
	 * @param FORcode
	 *            the FOR Code to set
	 */
	public void setFORCode(String FORcode) {
		this.FORCode = FORcode;
	}
	/**
	 * @return the FOR Name
	 */
	public String getFORName() {
		return FORName;
	}

	/**
	 * @param FORname
	 *            the FOR Name to set
	 */
	public void setFORName(String FORname) {
		this.FORName = FORname;
	}
	
	/**
	 * @return the FORPercentage
	 */
	public String getPercentage() {
		return percentage;
	}
	
	/**
	 * @param Percentage
	 *            the FOR Percentage to set
	 */
	public void setPercentage(String Percentage) {
		this.percentage = Percentage;
	}
	
	/**
	 * @return the Primary Indicator
	 */
	public String getPrimaryIndicator() {
		return primaryIndicator;
	}
	
	/**
	 * @param PrimaryIndicator
	 *            the Primary Indicator to set
	 */
	public void setPrimaryIndicator(String PrimaryIndicator) {
		this.primaryIndicator = PrimaryIndicator;
	}

	/**
	 * @return the cType
	 */
	public String getCType() {
		return CType;
	}

	/**
	 * @param cType
	 *            the cType to set
	 */
	public void setCType(String cType) {
		CType = cType;
	}
}
