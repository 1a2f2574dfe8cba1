/*
 * Holds one registry object: scalar fields plus lists of identifiers, names, descriptions and
 * other parts, each created empty by a new... method that appends it and returns it for the caller
 * to fill. Lookups ask each part in turn, and the string collectors feed CModel, which joins names
 * and descriptions into text index fields and maps identifier values to this object.
 */
package qut.crmm.model;

import java.util.ArrayList;
import java.util.List;

public class CModelObject extends AbstractObject {

	String uri;
	String type;
	String subtype;
	/**
	 * CModel merge, subtract and intersection match objects across models by this key alone.
	 */
	String key;

	String group;

	String source;

	String dateAccessioned;
	String dateModified;

	String resourceType;
	String resourceSubType;

	String accessPolicy;

	/**
	 * CModel.updateObjIndexOnKeys maps each identifier value to its object, so a value shared by
	 * two objects ends up pointing at the later one.
	 */
	List<Identifier> ids = new ArrayList<Identifier>();

	List<Name> names = new ArrayList<Name>();

	List<Location> locations = new ArrayList<Location>();

	List<Subject> subjects = new ArrayList<Subject>();

	List<Description> descriptions = new ArrayList<Description>();

	List<RelatedInfo> relatedInfo = new ArrayList<RelatedInfo>();

	List<Spatial> spatialCoverage = new ArrayList<Spatial>();

	List<TemporalRange> temporalCoverage = new ArrayList<TemporalRange>();

	List<TemporalRange> existenceDates = new ArrayList<TemporalRange>();

	List<Rights> rights = new ArrayList<Rights>();

	List<CitationInfo> citationInfo = new ArrayList<CitationInfo>();

	Technical technical;

	private CModel cModel;

	/**
	 * Only the six scalar fields are printed; lists are left out.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("\nuri: " + uri);
		sb.append("\ntype: " + type);
		sb.append("\nsubtype: " + subtype);
		sb.append("\nkey: " + key);
		sb.append("\ngroup: " + group);
		sb.append("\nsource: " + source);

		return sb.toString();

	}

	/*
	 * Methods on this object
	 */
	String getNameString(String nameType) {
		// Returns the first non-null answer over the names; since Name.getNameString answers only
		// for primary names, null means no primary name has a part of that type.
		String nameString = null;
		for (int i = 0; i < names.size(); i++) {
			nameString = names.get(i).getNameString(nameType);
			if (nameString != null)
				break;
		}

		return nameString;
	}

	/**
	 * Appends to and returns the caller's list, keeping every name's match rather than just the
	 * first.
	 */
	ArrayList<String> getNameStrings(String nameType,
			ArrayList<String> list) {

		for (int i = 0; i < names.size(); i++) {
			String nameStr = names.get(i).getNameString(nameType);
			if (nameStr != null)
				list.add(nameStr);
		}

		return list;
	}

	/**
	 * Takes every part value of every name whatever its type; CModel.makeDocument joins these with
	 * spaces into the name field.
	 */
	ArrayList<String> getNameStrings(ArrayList<String> list) {

		for (int i = 0; i < names.size(); i++) {

			List<ObjectPart> ops = names.get(i).getNameParts();

			for (int j = 0; j < ops.size(); j++) {
				String nameStr = ops.get(j).getValue();
				list.add(nameStr);
			}
		}

		return list;
	}

	ArrayList<String> getAllDescriptionStrings(ArrayList<String> list) {

		for (int i = 0; i < descriptions.size(); i++) {
			list.add(descriptions.get(i).getValue());
		}

		return list;
	}

	public String getDescriptionString(String descType) {

		String descString = null;
		for (int i = 0; i < descriptions.size(); i++) {
			descString = descriptions.get(i).getDescriptionString(descType);
			if (descString != null)
				break;
		}

		return descString;
	}
	
	/**
	 * The loop does not stop at a match, so of two identifiers with the wanted type the later
	 * value is returned, and null when none matches; each identifier needs a non-null type for
	 * equals.
	 */
	public String getIdentifierValue(String wantedType) {

		String idValue = null;
		String idType = null;

		for (int i = 0; i < ids.size(); i++) {
			Identifier id = ids.get(i);
			idType = id.getType();
			if (idType.equals(wantedType))  {
				idValue = id.value;
			}
				
		}

		return idValue;
	}

	/**
	 * Unlike getIdentifierValue this stops at the first match.
	 */
	public boolean hasIdentifierType(String wantedType) {

		String idType = null;
		boolean result = false;

		for (int i = 0; i < ids.size(); i++) {
			Identifier id = ids.get(i);
			idType = id.getType();
			if (idType.equals(wantedType)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/*
	 * Methods to allow outside classes to get objects and create them from
	 * here, rather than a) constructing and then adding the object or b)
	 * getting handles to protected fields.
	 */

	Identifier newIdentifier() {
		Identifier id = new Identifier();
		ids.add(id);
		return id;
	};

	/**
	 * The value set here is what CModel's key index looks objects up by.
	 */
	Identifier newIdentifier(String type, String value) {
		Identifier id = new Identifier();
		id.type = type;
		id.value = value;
		ids.add(id);
		return id;
	};

	Name newName() {
		Name n = new Name();
		names.add(n);
		return n;
	}

	Location newLocation() {
		Location l = new Location();
		locations.add(l);
		return l;
	}

	Subject newSubject() {
		Subject s = new Subject();
		subjects.add(s);
		return s;
	}

	Description newDescription() {
		Description d = new Description();
		descriptions.add(d);
		return d;
	}

	RelatedInfo newRelatedInfo() {
		RelatedInfo r = new RelatedInfo();
		relatedInfo.add(r);
		return r;
	}

	Spatial newSpatialCoverage() {
		Spatial s = new Spatial();
		spatialCoverage.add(s);
		return s;
	}

	TemporalRange newTemporalCoverage() {
		TemporalRange t = new TemporalRange();
		temporalCoverage.add(t);
		return t;
	}
	
	TemporalRange newExistenceDate() {
		TemporalRange t = new TemporalRange();
		existenceDates.add(t);
		return t;
	}
	
	Rights newRights() {
		Rights r = new Rights();
		rights.add(r);
		return r;
	}
	
	CitationInfo newCitationInfo() {
		CitationInfo c = new CitationInfo();
		citationInfo.add(c);
		return c;
	}

	Technical getTechnical() {
		return technical;
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	public String getKey() {
		return key;
	}

	public String getDateAccessioned() {
		return dateAccessioned;
	}

	public String getDateModified() {
		return dateModified;
	}

	public String getAccessPolicy() {
		return accessPolicy;
	}

	public void setAccessPolicy(String accessPolicy) {
		this.accessPolicy = accessPolicy;
	}




}
