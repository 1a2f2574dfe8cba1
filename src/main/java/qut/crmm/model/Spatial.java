package qut.crmm.model;

/**
 * A typed spatial coverage value.
 */
public class Spatial extends AbstractObject {

	String type;
	String value;
}
