package qut.crmm.model;

/**
 * A typed subject, such as an ANZSRC code or a local keyword.
 */
public class Subject extends AbstractObject {

	String type;
	String value;
}
