/*
 * Wraps one CModel and filters its registered objects by type string, returning the matches in
 * registry iteration order.
 */
package qut.crmm.utils

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject

/**
 * Convenience methods for a CModel
 *
 */
public class CUtilsGroovy {

	CModel m

	public CUtilsGroovy(CModel m){
		this.m = m
	}

	public List<CModelObject> getAllObjectsOfType(String type){
		ArrayList<CModelObject> objs = new ArrayList<CModelObject>()
		// The match is exact and case-sensitive, and no match gives an empty list.
		m.regObjects.each{ if(it.type.equals(type)) objs.add(it) }
		return objs

	}

	public static void main(String... args){
	}
}
