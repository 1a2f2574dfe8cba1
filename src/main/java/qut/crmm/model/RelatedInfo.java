package qut.crmm.model;

/**
 * Information related to a record but held outside the registry, such as a web site.
 */
public class RelatedInfo extends AbstractObject {

	String type;
	String id;
	String idType;
	String title;
	String notes;
}
