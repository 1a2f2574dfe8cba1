/*
 * Stand-in for db4o (not served by any registry): the objects a query found, in stored order.
 */
package com.db4o;

import java.util.ArrayList;

public class ObjectSet extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;
}
