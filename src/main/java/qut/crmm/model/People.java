/*
 * Holds one person's project row as plain fields filled by setters in any order. Every field
 * starts as 0 or an empty string, so a column that is never set reads as empty, not null.
 */
package qut.crmm.model;

/**
 * One person on a project, as read from a row of People.csv.
 */
public class People {

	/**
	 * Zero marks a project code not yet set; being a number, a code written with leading zeros
	 * loses them.
	 */
	long projectCode = 0;
	String personCode = "";
	String networkLoginOrUsername = "";
	String orderNumber = "";
	String surname = "";
	String givenName = "";
	String historicalTitle = "";
	String currentTitle = "";
	String type = "";
	String position = "";

	public void setProjectCode(long projectCode) {
		this.projectCode = projectCode;
	}

	/**
	 * Like the other string setters, this stores whatever it gets, so passing null replaces the
	 * empty default with null.
	 */
	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public void setNetworkLoginOrUsername(String networkLoginOrUsername) {
		this.networkLoginOrUsername = networkLoginOrUsername;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setHistoricalTitle(String historicalTitle) {
		this.historicalTitle = historicalTitle;
	}

	public void setCurrentTitle(String currentTitle) {
		this.currentTitle = currentTitle;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
