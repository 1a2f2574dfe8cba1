/*
 * Holds one name as a type, id, value and a list of typed parts, with fields starting empty rather
 * than null. getNameString picks a part from primary names only, and getNameStrings flattens the
 * id, value and part values into one list.
 */
package qut.crmm.model;

import java.util.ArrayList;
import java.util.List;

public class Name extends AbstractObject {

	String type = "";
	String subtype = "";
	String id = "";
	String idType = "";
	String value = "";

	List<ObjectPart> nameParts = new ArrayList<ObjectPart>();

	/*
	 * Methods
	 */
	public String getNameString(String partType) {

		String first = null;

		// A name of any other type, or with no parts, gives null; when several parts match, the
		// last one wins because the loop does not break.
		if (type.equals("primary") && nameParts.size() > 0) {

			for (int i = 0; i < nameParts.size(); i++) {

				ObjectPart part = nameParts.get(i);

				if (part.getType().equals(partType)) {
					first = part.getValue();
				}
			}
		}

		return first;

	}

		public ArrayList<String> getNameStrings(
			ArrayList<String> list) {

			// Empty id and value are skipped, but each part value is added as is.
			if (id != null && !id.equals("")) 
	            list.add(id);

			if (value != null && !value.equals("")) 
				list.add(value);
			
			if (nameParts.size() > 0)
	            for (int i = 0; i < nameParts.size(); i++) {
	    	        ObjectPart part = nameParts.get(i);
				    list.add(part.getValue());
	            }
	    	else
	            return list;
	
	       return list;
	     
		}

	/*
	 * Getters, setters
	 */

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<ObjectPart> getNameParts() {
		return nameParts;
	}

	public void clearNameParts() {
		nameParts.clear();
	}

	/*
	 * Used by parent to create an object
	 */

	ObjectPart newNamePart() {
		ObjectPart o = new ObjectPart();
		nameParts.add(o);
		return o;
	}

}
