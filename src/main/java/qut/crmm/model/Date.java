package qut.crmm.model;

/**
 * A typed date value with its format, such as a dateFrom in W3CDTF.
 */
public class Date extends AbstractObject {

	String type;
	String format;
	String value;
}
