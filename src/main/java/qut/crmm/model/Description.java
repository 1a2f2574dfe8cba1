package qut.crmm.model;

/**
 * A typed description text, such as brief or full.
 */
public class Description extends AbstractObject {

	String type;
	String value;

	/**
	 * Returns the text when this description has the given type, else null.
	 */
	public String getDescriptionString(String descType) {
		if (descType != null && descType.equals(type))
			return value;
		return null;
	}

	public String getValue() {
		return value;
	}
}
