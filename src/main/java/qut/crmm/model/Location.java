package qut.crmm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A physical or electronic location, either one value or a list of typed parts.
 */
public class Location extends AbstractObject {

	String type;
	String subtype;
	String value;

	List<ObjectPart> locationParts = new ArrayList<ObjectPart>();

	/*
	 * Used by parent to create an object
	 */
	ObjectPart newLocationPart() {
		ObjectPart o = new ObjectPart();
		locationParts.add(o);
		return o;
	}
}
