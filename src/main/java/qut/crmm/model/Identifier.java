package qut.crmm.model;

/**
 * A typed identifier of a record, such as a local key, a handle or a URI.
 */
public class Identifier extends AbstractObject {

	String type;
	String value;

	public String getType() {
		return type;
	}
}
