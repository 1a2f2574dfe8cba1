/*
 * Citation details for an object, as a full citation string or its separate parts, with
 * contributor names that newContributor creates empty, appends and returns for the caller to fill.
 */
package qut.crmm.model;

import java.util.ArrayList;
import java.util.List;

public class CitationInfo extends AbstractObject {

	String fullCitation;
	String fullCitationStyle;

	String id;
	String idType;

	List<Name> contributors = new ArrayList<Name>();

	String title;
	String edition;
	String publisher;
	String placePublished;
	String date;
	String url;
	String context;
	String version;

	Name newContributor() {
		Name n = new Name();
		contributors.add(n);
		return n;
	}

	public String getFullCitation() {
		return fullCitation;
	}

	public String getId() {
		return id;
	}

	public String getIdType() {
		return idType;
	}
}
