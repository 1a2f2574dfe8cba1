package qut.crmm.model.ids;

import qut.crmm.model.AbstractObject;

/**
 * Common base class for persistent identifiers held in a model.
 */
public class PersistentIdentifier extends AbstractObject {

	public PersistentIdentifier() {
		super();
	}
}
