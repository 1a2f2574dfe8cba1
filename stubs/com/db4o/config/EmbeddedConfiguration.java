/*
 * Stand-in for db4o (not served by any registry): the settings of an embedded store.
 */
package com.db4o.config;

public class EmbeddedConfiguration {

	private final CommonConfiguration common = new CommonConfiguration();

	public CommonConfiguration common() {
		return common;
	}
}
