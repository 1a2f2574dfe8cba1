/*
 * Checks Utils' vocabulary normalisation, blank test and XML escaping, each with its null or blank
 * case.
 */
package qut.crmm.utils

import org.junit.Test

/**
 * The string rules the readers and writers rest on.
 */
class UtilsTest {

	@Test
	void vocabularyTermsBecomeCamelCase() {
		assert Utils.normalizeVocabType('is output of') == 'isOutputOf'
		// Spaces, underscores and hyphens all split words, and the outer spaces are dropped before
		// the words are joined.
		assert Utils.normalizeVocabType(' has_part-of ') == 'hasPartOf'
		assert Utils.normalizeVocabType('isCollectorOf') == 'isCollectorOf'
		assert Utils.normalizeVocabType(null) == null
	}

	@Test
	void blankStringsHaveNoValue() {
		assert !Utils.hasValue(null) && !Utils.hasValue('') && !Utils.hasValue('  ')
		assert Utils.hasValue(' x ')
	}

	@Test
	void xmlSpecialCharactersAreEscaped() {
		assert Utils.encodeXML('a & <b> "c" \'d\'') == 'a &amp; &lt;b&gt; &quot;c&quot; &apos;d&apos;'
		// null encodes to an empty string rather than to null.
		assert Utils.encodeXML(null) == ''
	}
}
