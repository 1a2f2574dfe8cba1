/*
 * Holds technical details of a resource: a version string and growing lists of sizes, resource
 * types, formats and software used.
 */
package qut.crmm.model;

import java.util.ArrayList;
import java.util.List;

public class Technical extends AbstractObject {
	
	String version;
	/**
	 * All four lists are created empty with the object, so add and get never meet null; version
	 * and language start null.
	 */
	List<String> sizes = new ArrayList<String>();
	List<String> resourceTypes;
	List<String> formats = new ArrayList<String>();
	List<String> softwareUsed;
	String language;
	
	public Technical() {
		super();
		resourceTypes = new ArrayList<String>();
		softwareUsed = new ArrayList<String>();
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void addSize(String s) {
		sizes.add(s);
	}
	/**
	 * Getters return the live list, so changes a caller makes, and later clear calls, show in it.
	 */
	public List<String> getSizes() {
		return sizes;
	}
	public void clearSizes() {
		sizes.clear();
	}
	public void addResourceType(String s) {
		resourceTypes.add(s);
	}
	public List<String> getResourceTypes() {
		return resourceTypes;
	}
	public void clearResourceTypes() {
		resourceTypes.clear();
	}
	public List<String> getFormats() {
		return formats;
	}
	public void addFormat(String f) {
		formats.add(f);
	}
	public void clearFormats() {
		formats.clear();
	}
	public List<String> getSoftwareUsed() {
		return softwareUsed;
	}
	public void addSoftwareUsed(String s) {
		softwareUsed.add(s);
	}
	public void clearSoftwareUsed() {
		softwareUsed.clear();
	}

	
}
