/*
 * Stand-in for db4o (not served by any registry): an object store in one file. The file holds
 * every stored object as XML written by XStream; it is read when opened and written on close.
 */
package com.db4o;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.SunUnsafeReflectionProvider;

import groovy.lang.GroovyObject;

public class ObjectContainer {

	private final File file;
	private final XStream xstream;
	private List<Object> objects = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	ObjectContainer(String fileName) {
		file = new File(fileName);
		// Objects are rebuilt without their constructors, so a Groovy object gets its
		// meta class back here.
		xstream = new XStream(new SunUnsafeReflectionProvider() {
			@Override
			public Object newInstance(Class type) {
				Object o = super.newInstance(type);
				if (o instanceof GroovyObject)
					((GroovyObject) o).setMetaClass(null);
				return o;
			}
		});
		xstream.allowTypesByWildcard(new String[] { "**" });
		if (file.length() > 0) {
			try (InputStream in = new FileInputStream(file)) {
				objects = (List<Object>) xstream.fromXML(in);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void store(Object o) {
		for (Object stored : objects)
			if (stored == o)
				return;
		objects.add(o);
	}

	public void delete(Object o) {
		for (int i = objects.size() - 1; i >= 0; i--)
			if (objects.get(i) == o)
				objects.remove(i);
	}

	public ObjectSet queryByExample(Class<?> example) {
		ObjectSet result = new ObjectSet();
		for (Object stored : objects)
			if (example.isInstance(stored))
				result.add(stored);
		return result;
	}

	public boolean close() {
		try (OutputStream out = new FileOutputStream(file)) {
			xstream.toXML(objects, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return true;
	}
}
