package qut.crmm.model;

/**
 * Types file for model resources.
 */
public class CTypes {
	
	/**
	 * Ranks an identifier can take, as listed here.
	 */
	public enum IDRank {PRIMARY, SECONDARY, GENERAL, ALTERNATE, RELATED};
	

};
