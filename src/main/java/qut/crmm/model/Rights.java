/*
 * Plain holder for rights metadata: a rights statement, a licence and access rights, each with
 * companion type or URI strings, read and written through getters and setters with no checks.
 */
package qut.crmm.model;

public class Rights extends AbstractObject {
		
	/**
	 * Eight independent strings; no setter keeps a statement, licence or access field in step with
	 * its URI or type.
	 */
	String rightsStatement,rightsStatementUri, license, licenseType, licenseUri; 
	String accessRights, accessRightsType, accessRightsUri;
	
	/**
	 * Starts every field as an empty string, so getters return "" rather than null until a setter
	 * runs; setters store whatever they get, null included.
	 */
	public Rights() {
		rightsStatement = "";
		rightsStatementUri = "";
		license = "";
		licenseType = "";
		licenseUri = "";
		accessRights = "";
		accessRightsType = "";
		accessRightsUri = "";
	}

	public String getRightsStatement() {
		return rightsStatement;
	}

	public void setRightsStatement(String rightsStatement) {
		this.rightsStatement = rightsStatement;
	}

	public String getRightsStatementUri() {
		return rightsStatementUri;
	}

	public void setRightsStatementUri(String rightsStatementUri) {
		this.rightsStatementUri = rightsStatementUri;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public String getLicenseUri() {
		return licenseUri;
	}

	public void setLicenseUri(String licenseUri) {
		this.licenseUri = licenseUri;
	}

	public String getAccessRights() {
		return accessRights;
	}

	public void setAccessRights(String accessRights) {
		this.accessRights = accessRights;
	}

	public String getAccessRightsType() {
		return accessRightsType;
	}

	public void setAccessRightsType(String accessRightsType) {
		this.accessRightsType = accessRightsType;
	}

	public String getAccessRightsUri() {
		return accessRightsUri;
	}

	public void setAccessRightsUri(String accessRightsUri) {
		this.accessRightsUri = accessRightsUri;
	}

	
}
