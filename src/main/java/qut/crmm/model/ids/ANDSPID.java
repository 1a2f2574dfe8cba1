/*
 * Persistent identifier subtype that adds no fields or behaviour of its own.
 */
package qut.crmm.model.ids;

public class ANDSPID extends PersistentIdentifier {
	
	public ANDSPID() {
		super();
	}

}
