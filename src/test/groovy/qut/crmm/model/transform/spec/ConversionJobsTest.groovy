/*
 * Runs each conversion job through its main on files laid out under DATA_IN, then reads what it
 * wrote and checks the record keys in KEYS and a few converted fields. YAML output is matched as
 * text against 'key:' followed by two spaces, the spacing the writer produces, while RIF-CS is
 * parsed with XmlSlurper and the PDF read through its extracted page text. layout copies the
 * settings and creates DATA_OUT once, since several jobs write there.
 */
package qut.crmm.model.transform.spec

import com.esotericsoftware.yamlbeans.YamlReader
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import org.junit.BeforeClass
import org.junit.Test
import qut.crmm.JobDir

/**
 * The file conversion jobs, each run through its main on the three test records (a person, a
 * dataset and a project) or the Mediaflux test assets.
 */
class ConversionJobsTest {

	/**
	 * Keys in the order the records appear, which the RIF-CS test compares as an ordered list.
	 */
	static final List<String> KEYS = ['example.edu/party/1', 'example.edu/collection/1', 'example.edu/activity/1']

	@BeforeClass
	static void layout() {
		JobDir.conf()
		new File('DATA_OUT').mkdirs()
	}

	@Test
	void yaml2JavaJoinsTheRecordsAndDropsEmptyNotes() {
		JobDir.copy('src/test/data/yaml/records.yaml', 'DATA_IN/YAML/JSmith_Education.yaml')
		Yaml2Java.main()
		String all = new File('DATA_OUT/all.yaml').text
		KEYS.each { assert all.contains("key:  $it") }
		// the relation "is output of" is read as the vocabulary type
		assert all.contains('isOutputOf')
		// the related information's notes are empty, so Utils.hasValue leaves them out
		assert all.contains('title: Survey site') && !all.contains('notes')
	}

	@Test
	void java2RifWritesRegistryObjectsWithRelations() {
		new File('DATA_IN/YAML').mkdirs()
		new File('DATA_IN/YAML/PersonA_Education.yaml').text = new File(JobDir.ROOT, 'src/test/data/yaml/records.yaml').text
			.replace('identifierValue: http://survey.example/data', 'identifierValue: http://survey.example/data?a=1&b=2')
		Java2RIF.main()
		def xml = new XmlSlurper().parse(new File('DATA_OUT/records.xml'))
		def objects = xml.'**'.findAll { it.name() == 'registryObject' }
		// objects*.key*.text() gives each object's key text in document order.
		assert objects*.key*.text() == KEYS
		assert objects[0].party.@type == 'person'
		assert objects[0].party.relatedObject.relation.@type == 'isCollectorOf'
		assert objects[1].collection.relatedObject.relation.@type == 'isOutputOf'
		assert objects[1].collection.citationInfo.citationMetadata.identifier == 'http://survey.example/data?a=1&b=2'
	}

	@Test
	void java2YamlConvertsTernRifCs() {
		// the person gets a second relation and a long description with a colon
		new File('DATA_IN/TERN').mkdirs()
		new File('DATA_IN/TERN/TERN-RIF-CS-ALL-V1.xml').text = new File(JobDir.ROOT, 'src/test/data/rif/records.xml').text
			.replace('<subject type="anzsrc-for">', '<relatedObject><key>example.edu/activity/1</key><relation type="isParticipantIn"/></relatedObject><subject type="anzsrc-for">')
			.replace('Researcher in education &amp; learning.', 'Researcher in education: teaching and learning in schools, with classroom surveys.')
		Java2Yaml.main()
		String yaml = new File('DATA_IN/YAML/TERN-RIF-CS-ALL-V1.yaml').text
		KEYS.each { assert yaml.contains("key:  $it") }
		// read() returns the first document only, which is the person's record.
		Map person = new YamlReader(yaml).read()
		assert person.relatedObjects*.key == ['example.edu/collection/1', 'example.edu/activity/1']
		assert person.descriptions[0].value.startsWith('Researcher in education: teaching and learning in schools,')
	}

	@Test
	void rif2JavaConvertsDataCaptureRifCs() {
		// The folder name contains a space, so the job must read the path as given.
		JobDir.copy('src/test/data/rif/records.xml', 'DATA_IN/Data Capture/RIF-CS.xml')
		RIF2Java.main()
		String yaml = new File('DATA_IN/Data Capture/data-capture.yaml').text
		KEYS.each { assert yaml.contains("key:  $it") }
		assert yaml.contains('Classroom survey data')
		// the relation's description is read from relatedObject/relation/description
		assert yaml.contains('description: Collected the survey data')
	}

	@Test
	void mflux2JavaWritesTheAssetsAsYaml() {
		['party', 'activity', 'collections', 'services'].each {
			JobDir.copy("src/test/data/mediaflux/${it}.xml", "DATA_IN/Mediaflux/${it}.xml")
		}
		MFlux2Java.main()
		String yaml = new File('DATA_OUT/STCommonsV1.yaml').text
		['1.5.1', '1.5.2', '1.6.1', '1.7.1', '1.7.2', '1.8.1'].each { assert yaml.contains("key:  10378.3/8085/$it") }
		assert yaml.contains('Reef notes')
		// the asset's formats and data type reach the technical section
		assert yaml.contains('- format: jpg') && yaml.contains('- format: tiff') && yaml.contains('- type: image')
	}

	@Test
	void genReportWritesThePdf() {
		['party', 'activity', 'collections'].each { JobDir.copy("src/test/data/mediaflux/${it}.xml", "MF/${it}.xml") }
		// GenReport is given its own copy of properties.yaml at the working directory root.
		JobDir.copy('conf/properties.yaml', 'properties.yaml')
		GenReport.main()
		PdfReader pdf = new PdfReader('SeedingTheCommons.pdf')
		// PdfReader numbers pages from 1, hence the range 1..numberOfPages.
		String text = (1..pdf.numberOfPages).collect { PdfTextExtractor.getTextFromPage(pdf, it) }.join('\n')
		assert text.contains('Jane Smith') && text.contains('Bob Jones')
	}
}
