/*
 * Stand-in for db4o (not served by any registry): the stand-in loads whole object graphs, so the
 * activation depth is only kept.
 */
package com.db4o.config;

public class CommonConfiguration {

	private int activationDepth;

	public void activationDepth(int depth) {
		activationDepth = depth;
	}
}
