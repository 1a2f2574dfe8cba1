package qut.crmm.model;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * A typed link from fromKey to toKey; the hash identifies it for deduplication.
 */
public class Relation extends AbstractObject {

	RelationType type;
	String description;
	String fromKey;
	String toKey;
	String hash;

	/**
	 * Type loaded from the default relation types file.
	 * 
	 * @param relType Core value of relation object, ie isWhateverOf/hasWhateverOf
	 */
	public Relation(String relType) {
		type = RelationTypeManager.type(relType);
		if (type == null) {
			System.out.println("Type \"" + relType + "\"" + "does not exist!");
		}
	}

	/**
	 * Type loaded from the given relation types file.
	 * @param relType
	 * @param relationTypesFile
	 */
	public Relation(String relType, String relationTypesFile) {
		type = RelationTypeManager.type(relType, relationTypesFile);
		if (type == null) {
			System.out.println("Type \"" + relType + "\"" + "does not exist!");
		}
	}

	public RelationType getType() {
		return type;
	}

	public void setType(RelationType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFromKey() {
		return fromKey;
	}

	public void setFromKey(String fromKey) {
		this.fromKey = fromKey;
	}

	public String getToKey() {
		return toKey;
	}

	public void setToKey(String toKey) {
		this.toKey = toKey;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * Needs type, and with any norm other than 1 also its inverse, set. An inverse relation hashes
	 * with swapped keys and the inverse name, so A hasX B and B isXOf A match.
	 */
	void makeHash() {

		int norm = type.getNorm();

		// Hash the normalised direction so a relation and its inverse match
		if (norm == 1) {
			hash = DigestUtils.md5Hex(fromKey + toKey + type.getName());
		} else {
			hash = DigestUtils.md5Hex(toKey + fromKey + type.getInverse().getName());
		}

	}

}
