/*
 * Runs jobs whose only result is what they print: each test puts its input where that job's main
 * reads it, captures standard output with JobDir.out and checks for the expected lines.
 * containsAll ignores order and extra lines, so a job may print more than is checked.
 */
package qut.crmm

import org.junit.Test
import qut.crmm.model.RelationTypeManager
import qut.crmm.model.jena.Test1
import qut.crmm.test.ParseRifRecords
import qut.crmm.utils.ParseNLAPartyIDs

/**
 * The jobs whose result is what they print, each run through its main.
 */
class PrintoutJobsTest {

	@Test
	void relationTypeManagerPrintsEachTypeWithItsInverse() {
		JobDir.copy('conf/relationTypes.txt', 'relationTypes.txt')
		String out = JobDir.out { RelationTypeManager.main() }
		assert out.readLines().containsAll(['hasPart : isPartOf', 'isPartOf : hasPart', 'hasAssociationWith : hasAssociationWith'])
	}

	@Test
	void parseRifRecordsListsRecordsAndRelations() {
		JobDir.copy('src/test/data/rif/records.xml', 'DATA_IN/RIF-CS/rif.xml')
		String out = JobDir.out { ParseRifRecords.main() }
		assert out.readLines().containsAll(['3', 'example.edu/party/1 : party : person',
			'example.edu/collection/1 : collection : dataset', 'isCollectorOf', 'isOutputOf'])
	}

	@Test
	void parseNLAPartyIDsPrintsNamesAndIdentifiers() {
		JobDir.copy('src/test/data/trove/parties.xml', 'DATA_IN/TROVE/QUT_Trove_2.xml')
		// The same parties file is copied under both names, so both of the job's inputs hold the
		// same records.
		JobDir.copy('src/test/data/trove/parties.xml', 'DATA_IN/TROVE/QUT_Trove_parties.xml')
		String out = JobDir.out { ParseNLAPartyIDs.main() }
		// the longest title of a record is its name
		assert out.readLines().containsAll(['Smith, Jane, 1970-', 'http://nla.gov.au/nla.party-1', 'Jones, Bob'])
		// Checking for the bare name followed by a newline makes sure the shorter title is never
		// printed as a line of its own.
		assert !out.contains('Smith, Jane\n')
	}

	@Test
	void test1DecodesTheJson() {
		// No input file is copied, so the test relies only on what Test1.main prints.
		String out = JobDir.out { Test1.main() }
		assert out.readLines().containsAll(['Doe', 'Jane', 'Roe', 'Richard'])
	}
}
