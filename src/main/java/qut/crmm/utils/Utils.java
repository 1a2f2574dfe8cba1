package qut.crmm.utils;

/**
 * String helpers shared by the model, the readers and the writers.
 */
public class Utils {

	/**
	 * True for a string that is not null and not blank.
	 */
	public static boolean hasValue(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Turns a vocabulary term written with spaces, underscores or hyphens into the camel case of
	 * the RIF-CS vocabularies, e.g. "has association with" gives "hasAssociationWith". A term
	 * already in camel case is returned unchanged; null stays null.
	 */
	public static String normalizeVocabType(String type) {
		if (type == null)
			return null;
		String[] words = type.trim().split("[\\s_-]+");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.length; i++) {
			String w = words[i];
			if (w.length() == 0)
				continue;
			if (sb.length() == 0)
				sb.append(Character.toLowerCase(w.charAt(0)));
			else
				sb.append(Character.toUpperCase(w.charAt(0)));
			sb.append(w.substring(1));
		}
		return sb.toString();
	}

	/**
	 * Escapes the five XML special characters; null gives an empty string.
	 */
	public static String encodeXML(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
