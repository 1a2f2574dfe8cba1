/*
 * Stand-in for db4o (not served by any registry): only the members CModelManager calls.
 * Objects are kept in the named file as XML written by XStream.
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	public static ObjectContainer openFile(EmbeddedConfiguration config, String fileName) {
		return new ObjectContainer(fileName);
	}
}
