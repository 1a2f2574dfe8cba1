/*
 * Exercises the jobs that build, store or read RDF in the VIVO vocabulary. layout copies the
 * settings once and reads them into vp, whose property, class and relation maps the assertions use
 * to name triples, so the tests follow whatever URIs the config file sets. Store tests open the
 * graph named by the database.* settings through store; the others parse RDF a job printed or
 * wrote to out.rdf, or build a model in memory. Many tests write files into DATA_IN before calling
 * a main, because these mains take no arguments and read fixed paths.
 */
package qut.crmm

import com.hp.hpl.jena.ontology.OntModel
import com.hp.hpl.jena.ontology.OntModelSpec
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype
import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Resource
import java.text.SimpleDateFormat
import org.junit.BeforeClass
import org.junit.Test
import qut.crmm.model.CModel
import qut.crmm.model.jena.JenaSDBConnection
import qut.crmm.model.jena.TestDbConnection
import qut.crmm.model.transform.spec.Java2Jena
import qut.crmm.model.transform.spec.Jena2Java
import qut.crmm.model.transform.spec.RMCSV2Java
import qut.crmm.test.CRMMProcessing
import qut.crmm.test.CSV2JenaTest
import qut.crmm.test.Person2JenaTest
import qut.crmm.utils.Jena2JavaTest
import qut.crmm.utils.VivoProps

/**
 * The jobs that read or write VIVO RDF, the store ones against the MariaDB of conf/config.conf.
 */
class VivoJobsTest {

	/**
	 * Graph that Person2JenaTest is pointed at and that the store tests read back after a job
	 * runs.
	 */
	static final String KB2 = 'http://vitro.mannlib.cornell.edu/default/vitro-kb-2'
	/**
	 * The model handed to VivoProps only mints the Property and Resource objects; Jena compares
	 * resources by URI, so they match those found in any other model.
	 */
	static VivoProps vp

	@BeforeClass
	static void layout() {
		JobDir.conf()
		vp = new VivoProps(ModelFactory.createDefaultModel(), './conf/config.conf')
	}

	/**
	 * Each call builds a new JenaSDBConnection from the database.url, user and pwd settings, and
	 * it is not closed here.
	 */
	static Model store(String graph) {
		JenaSDBConnection jdbc = new JenaSDBConnection(vp.database.url, 'mysql', vp.database.user, vp.database.pwd)
		jdbc.open(false)
		jdbc.getModel(graph)
	}

	@Test
	void testDbConnectionListsTheStoredGraphs() {
		String graph = 'http://vivo.example/graph/check'
		Model m = store(graph)
		// One triple makes the graph exist in the store; the listing is expected to hold two lines
		// that equal the graph URI, hence the count of 2.
		m.add(m.createResource(vp.appProps.baseNS + 'x1'), vp.props.label, 'check')
		assert JobDir.out { TestDbConnection.main() }.readLines().count(graph) == 2
	}

	@Test
	void java2JenaWritesPeopleProjectsAndCollections() {
		new File('DATA_IN/YAML').mkdirs()
		// A url location is inserted right after the locations: key, giving the person a staff
		// page to become a webpage link.
		new File('DATA_IN/YAML/AUser_Education.yaml').text = new File(JobDir.ROOT, 'src/test/data/yaml/records.yaml').text
			.replaceFirst('locations:\n', 'locations:\n  - type: electronic\n    subType: url\n    value: http://staff.university.example/jsmith\n')
		String rdf = JobDir.out { Java2Jena.main() }
		['Jane Smith', 'Classroom survey data', 'core#Project', 'vivoqut#dataset'].each {
			assert rdf.contains(it)
		}
		// standard output holds the RDF/XML alone, and the staff profile hangs on the person
		Model m = ModelFactory.createDefaultModel().read(new StringReader(rdf), null)
		Resource person = m.listSubjectsWithProperty(vp.props.label, 'Jane Smith').next()
		// The page is reached in two steps: the person's webpage property points to a link node,
		// whose linkURI holds the address.
		assert person.getProperty(vp.props.webpage).resource.getProperty(vp.props.linkURI).string == 'http://staff.university.example/jsmith'
	}

	@Test
	void crmmProcessingWritesBothSidesOfEachRelation() {
		JobDir.copy('src/test/data/yaml/records.yaml', 'DATA_IN/YAML/AAlpha_Education.yaml')
		CRMMProcessing.main()
		// CRMMProcessing writes out.rdf in the working directory, which is parsed here instead of
		// its console output.
		Model m = ModelFactory.createDefaultModel().read(new FileInputStream('out.rdf'), null)
		Resource person = m.listSubjectsWithProperty(vp.props.label, 'Jane Smith').next()
		Resource data = m.listSubjectsWithProperty(vp.props.label, 'Classroom survey data').next()
		Resource project = m.listSubjectsWithProperty(vp.props.type, vp.classes.project).next()
		// Each relation is checked in both directions, so the job has to add the inverse triple as
		// well.
		assert m.contains(person, vp.relations.isCollectorOf, data) && m.contains(data, vp.relations.hasCollector, person)
		assert m.contains(data, vp.relations.isOutputOf, project) && m.contains(project, vp.relations.hasOutput, data)
	}

	@Test
	void csv2JenaStoresOnePersonPerRowAndSkipsBlankParts() {
		JobDir.copy('src/test/data/csv/test.csv', 'DATA_IN/CSV/test.csv')
		CSV2JenaTest.main()
		Model kb = store(KB2)
		// The test expects the job to key the first two CSV rows as c1 and c2 under baseNS.
		Resource jane = kb.getResource(vp.appProps.baseNS + 'c1')
		Resource john = kb.getResource(vp.appProps.baseNS + 'c2')
		assert jane.getProperty(vp.props.label).string == 'Jane Smith'
		assert jane.getProperty(vp.props.preferredTitle).string == 'Dr'
		// hasProperty fails on any preferredTitle triple, so a blank part must produce no triple
		// at all rather than an empty literal.
		assert john.getProperty(vp.props.lastName).string == 'Brown' && !john.hasProperty(vp.props.preferredTitle)
	}

	@Test
	void person2JenaStoresPeopleAndAddressesThatJena2JavaTestListsBack() {
		new File('DATA_IN/YAML').mkdirs()
		// Three lines: two person keys sharing one full address keyed a9 after the '#', a line
		// with no colon, and a short address with no key; only the first is checked below, as p5
		// and p6 both pointing at a9.
		new File('DATA_IN/YAML/addresses.txt').text = 'p5,p6:1 Main St|Level 2|Block A|Brisbane|QLD|Australia|4000#a9\nno address here\np7:1 Main St|Brisbane\n'
		// The model property names the graph the test class writes, which store(KB2) reads back at
		// the end.
		Person2JenaTest t = new Person2JenaTest(model: KB2)
		t.init('./conf/config.conf')
		t.addExamplePerson()
		// The output is captured only to keep it off the console.
		JobDir.out { t.addGoldStandardAddress() }
		assert JobDir.out { Person2JenaTest.main() }.contains(KB2)

		String listed = JobDir.out { Jena2JavaTest.main() }
		String base = vp.appProps.baseNS
		assert listed.contains("${base}a9") && listed.contains('city:Brisbane') && listed.contains('postcode:4000')
		// a2, w2 and p2 are expected from addExamplePerson, as Jena2JavaTest lists them back.
		assert listed.contains("${base}a2") && listed.contains("${base}w2")
		assert listed.contains("web_page_of:${base}p2") && listed.contains('uri:http://www.university.example/')
		Model kb = store(KB2)
		['p5', 'p6'].each { assert kb.getResource(base + it).getProperty(vp.props.mailingAddress).resource.URI == base + 'a9' }
	}

	@Test
	void jena2JavaTestListsEachResourceWithItsOwnValuesOnly() {
		// An in-memory model keeps this test off the store; the l-prefixed keys keep its resources
		// apart from the stored ones.
		Model kb = ModelFactory.createDefaultModel()
		String base = vp.appProps.baseNS
		def node = { String key, Resource type -> kb.createResource(base + key).addProperty(vp.props.type, type) }
		Resource p1 = node('lp1', vp.classes.person).addProperty(vp.props.preferredTitle, 'Dr')
			.addProperty(vp.props.firstName, 'Jane').addProperty(vp.props.label, 'Jane Smith')
		node('lp2', vp.classes.person).addProperty(vp.props.lastName, 'Brown')
		node('la1', vp.classes.address).addProperty(vp.props.addressCity, 'Brisbane')
		node('la2', vp.classes.address).addProperty(vp.props.postcode, '4000')
		node('lw2', vp.classes.url).addProperty(vp.props.linkAnchorText, 'Profile')
		node('lw1', vp.classes.url).addProperty(vp.props.webpageOf, p1).addProperty(vp.props.linkURI, 'http://a.example/')
		Jena2JavaTest j = new Jena2JavaTest(vp: vp, vModel: kb, cModel: new CModel())
		JobDir.out { j.listPeople() }
		// nameParts come in the order title, first name, last name, label, with null for each part
		// the resource lacks: lp1 has all but the last name, lp2 only its last name.
		assert j.cModel.regObjects.collect { it.names[0].nameParts*.value } as Set ==
			[['Dr', 'Jane', null, 'Jane Smith'], [null, null, 'Brown', null]] as Set
		// each resource is printed on one line and its own values on the next
		Map printed = JobDir.out { j.listAddresses(); j.listWebPages() }.readLines().collate(2).collectEntries { [(it[0]): it[1]] }
		assert printed[base + 'la1'] == '[city:Brisbane]' && printed[base + 'la2'] == '[postcode:4000]'
		// toString() is needed because a GString never equals a String of the same text.
		assert printed[base + 'lw1'] == "[web_page_of:${base}lp1, uri:http://a.example/]".toString()
		assert printed[base + 'lw2'] == '[link_text:Profile]'
	}

	/** A party with its boxes (node -> freeTextValue1) as the harvest reads them. */
	static Resource party(OntModel m, String key, String publish, Map extra = [:]) {
		Resource r = m.createResource(vp.appProps.baseNS + key)
		r.addProperty(vp.props.type, vp.classes.researcher)
		// Map + lets the right side win, so an extra entry for one of these properties replaces
		// its default.
		Map boxes = [(vp.props.publishRecord): publish, (vp.props.dateRecordModified): '2013-01-01T10:00:00',
			(vp.props.localKey): 'example.edu/' + key] + extra
		// Each value sits on a blank node under freeTextValue1 rather than as a literal on the
		// party itself.
		boxes.each { p, v -> r.addProperty(p, m.createResource().addProperty(vp.props.freeTextValue1, v)) }
		r
	}

	@Test
	void jena2JavaHarvestsPublishedRecordsModifiedAfterTheCutoff() {
		// main runs only to check it completes; the harvests below build their own Jena2Java on
		// the in-memory model.
		Jena2Java.main()
		OntModel m = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM)
		Resource published = party(m, 'h1', 'PublishedOpenAccess')
		party(m, 'h2', 'Unpublished')
		// published records of a kind of activity, collection and software that is not harvested
		['activities', 'dataCollections', 'softwareAndCode'].each {
			// removeAll drops the researcher type, so these records carry only the type that is
			// not harvested.
			party(m, 'x' + it, 'PublishedOpenAccess').removeAll(vp.props.type)
				.addProperty(vp.props.type, m.createResource('http://www.qut.edu.au/ontologies/vivoqut#' + it))
		}
		// The person code is an xsd:string typed literal, unlike the plain strings party adds.
		published.addProperty(m.createProperty('http://www.qut.edu.au/ontologies/vivoqut#RMPersonCode'),
			m.createResource().addProperty(vp.props.freeTextValue1, m.createTypedLiteral('exampleuser', XSDDatatype.XSDstring)))

		// Each call starts from an empty CModel, so the two results are independent; the cutoff is
		// parsed as midnight of that day in the default time zone.
		def harvest = { String cutoff ->
			CModel c = new CModel()
			Jena2Java j = new Jena2Java()
			j.init('./conf/config.conf', m, c, './conf/relationTypes.txt', new SimpleDateFormat('yyyy-MM-dd').parse(cutoff))
			j.process()
			c.regObjects
		}
		def before = harvest('2012-06-01')
		// With cutoff 2012-06-01 only h1 passes: h2 is unpublished and the x records have types
		// that are not harvested, though all were modified 2013-01-01.
		assert before*.key == ['example.edu/h1'] && before[0].subtype == 'person'
		// nothing is newer than the cutoff, so the fallback party record is added
		def after = harvest('2014-01-01')
		assert after*.key == ['example.edu/h1'] && after[0].dateModified == '2013-01-01T10:00:00'
	}

	@Test
	void rmCsv2JavaReadsProjectsWithTheirPeople() {
		['Projects', 'People', 'Funding', 'FOR', 'Publications'].each { JobDir.copy("src/test/data/rm/${it}.csv", "DATA_IN/RM/${it}.csv") }
		RMCSV2Java.main()
		// A second instance is built after main so the test can read allProjects, keyed by the
		// project id as a Long.
		RMCSV2Java rm = new RMCSV2Java(vp, 'DATA_IN/RM', 100)
		rm.execute()
		Map projects = rm.allProjects
		assert projects.keySet() == [1001L, 1002L] as Set
		assert projects.values()*.localKey.sort() == ['10378.3/8085/1018.101', '10378.3/8085/1018.102']
		// the External person is left out
		assert projects[1001L].lstPeople*.surname == ['Smith']
		assert projects[1001L].lstFunding.size() == 1 && projects[1001L].lstFORCode.size() == 1
		assert projects[1002L].lstPublication.size() == 1
	}

	@Test
	void rmCsv2JavaRejectsARowWithTheWrongColumnCount() {
		['Projects', 'Funding', 'FOR', 'Publications'].each { JobDir.copy("src/test/data/rm/${it}.csv", "DATA_IN/RMbad/${it}.csv") }
		new File('DATA_IN/RMbad/People.csv').text = new File(JobDir.ROOT, 'src/test/data/rm/People.csv').text + '1002,P3,short\n'
		try {
			new RMCSV2Java(vp, 'DATA_IN/RMbad', 0).execute()
			// assert false throws an AssertionError, an Error rather than an Exception, so it
			// escapes the catch and fails the test when nothing is thrown.
			assert false
		} catch (Exception e) {
			assert e.message == 'Incorrect format in People.csv file (line number : 5)'
		}
	}
}
