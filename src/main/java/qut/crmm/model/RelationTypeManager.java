/*
 * Keeps one static registry of relation types, each paired with an inverse, read from a text file
 * of name pairs. type() loads on first use: initFromFile fills typeMap and typesList, then
 * initialiseNorms gives each type norm 1 or 2 by comparing its name with its inverse's name. The
 * collections and the initialised flag are static, so every caller shares one set of types.
 * writeRelations and main read typeMap directly and need initFromFile to have run first.
 */
package qut.crmm.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RelationTypeManager {
	/**
	 * Set only when a load yields more than one distinct name; while it stays false, each type()
	 * call reads the file again.
	 */
	static boolean initialised = false;
	static String defaultTypesFile = "./conf/relationTypes.txt";
	/**
	 * Holds each type once, in the order its name first appears in the file; typeMap maps the same
	 * objects by name.
	 */
	static ArrayList<RelationType> typesList;
	static Map<String, RelationType> typeMap;
	
	/**
	 * Replaces both collections before reading, so a second call discards earlier types. A line
	 * with fewer than two space-separated fields throws ArrayIndexOutOfBoundsException. On
	 * IOException the types read so far are kept. The file is closed on every path.
	 */
	static void initFromFile(String fileName) {
		String line;
		typeMap = new HashMap<String, RelationType>();
		typesList = new ArrayList<RelationType>();
		
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
        {
          while ((line = reader.readLine()) != null) {
        	  String[] fields = line.split(" ");
        	  RelationType first, second;
        	  // Reuses the object for a name seen on an earlier line, so one name always maps to
        	  // one object; a later line naming it again overwrites its inverse.
        	  if (typeMap.containsKey(fields[0])) {
        		  first = typeMap.get(fields[0]);
        	  }
        	  else {
        		  first = new RelationType(fields[0]);
        		  typeMap.put(fields[0], first);
        		  typesList.add(first);
        	  }
        	  if (typeMap.containsKey(fields[1])) {
        		  second = typeMap.get(fields[1]);
        	  }
        	  else {
        		  second = new RelationType(fields[1]);
        		  typeMap.put(fields[1], second);
        		  typesList.add(second);
        	  }
        	  // A line such as "a a" makes a type that is its own inverse.
        	  if (first == second) {
        		  first.setInverse(first);
        		  continue;
        	  }
        	  first.setInverse(second);
        	  second.setInverse(first);
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
		if (typeMap.size() > 1) initialised = true;
	}
	
	static void initialiseNorms() {
		// Needs every type to have an inverse, which initFromFile sets for both names on each
		// line. For the pair "a b", "a" sorts first and gets 1 while "b" gets 2; a self-inverse
		// type compares equal and gets 2.
		for (int i=0; i<typesList.size(); i++) {
			RelationType type = typesList.get(i);
			RelationType inverse = type.getInverse();
			if (type.getName().compareTo(inverse.getName()) < 0) {
				type.setNorm(1);
			}
			else {
				type.setNorm(2);
			}
		}
	}
	
	static RelationType type(String name) {
		if (!initialised) {
			initFromFile(defaultTypesFile);
			initialiseNorms();
		}
		RelationType result = null;
		if (typeMap.containsKey(name)) result = typeMap.get(name);		
		return result; 
	}
	
	/**
	 * relationTypesFile is read only while nothing is loaded; after a load that sets initialised
	 * it is ignored. Unknown names give null.
	 */
	static RelationType type(String name, String relationTypesFile) {
		if (!initialised) {
			initFromFile(relationTypesFile);
			initialiseNorms();
		}
		RelationType result = null;
		if (typeMap.containsKey(name)) result = typeMap.get(name);		
		return result; 
	}
	
	static void writeRelations(StringBuffer sb) {
		Iterator<String> it;
		String key;
		Set<String> keys = typeMap.keySet();
		it = keys.iterator();
		// HashMap order, so lines come out in no set order, and each pair appears once from each
		// side.
		while (it.hasNext()) {
			key = it.next();
			RelationType type = typeMap.get(key);
			sb.append(type.getName() + " : " + type.getInverse().getName() + "\n");
		}
	}

	public static void main(String[] args) {
		RelationTypeManager.initFromFile("relationTypes.txt");
		StringBuffer sb = new StringBuffer();
		RelationTypeManager.writeRelations(sb);
		System.out.println(sb.toString());
	}

}
