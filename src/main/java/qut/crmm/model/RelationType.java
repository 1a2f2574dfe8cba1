package qut.crmm.model;

/**
 * A named relation type with its inverse and its norm (1 or 2), as set by RelationTypeManager.
 */
public class RelationType extends AbstractObject {

	String name;
	RelationType inverse;
	int norm;

	public RelationType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public RelationType getInverse() {
		return inverse;
	}

	public void setInverse(RelationType inverse) {
		this.inverse = inverse;
	}

	public int getNorm() {
		return norm;
	}

	public void setNorm(int norm) {
		this.norm = norm;
	}
}
