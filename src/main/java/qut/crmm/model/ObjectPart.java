package qut.crmm.model;

/**
 * A typed part of a name or a location, such as a given name or an address line.
 */
public class ObjectPart extends AbstractObject {

	String type;
	String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
