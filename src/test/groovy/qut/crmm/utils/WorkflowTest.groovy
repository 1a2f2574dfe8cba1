/*
 * Tests CModelManager's save and load, both through Workflow and directly. In the first test
 * Workflow.test1, main and test2 must run in that order, each later step reading the model an
 * earlier one saved and writing it to out.xml or out.yaml. The other tests show that a second save
 * under one name replaces the first and that loading an unsaved name throws.
 */
package qut.crmm.utils

import org.junit.Test
import qut.crmm.JobDir
import qut.crmm.model.CModel
import qut.crmm.model.CModelManager

/**
 * Saving a model (db4o stand-in) in one step and loading it again in the next.
 */
class WorkflowTest {

	@Test
	void savedModelIsWrittenAsRifCsAndYamlInLaterRuns() {
		JobDir.conf()
		JobDir.copy('src/test/data/yaml/records.yaml', 'data/JDoe_Education.yaml')
		JobDir.copy('conf/properties.yaml', 'properties.yaml')
		// Deleting m1 first makes the run start with no model left from an earlier run.
		new File('m1').delete()
		new Workflow().test1()
		Workflow.main()
		def xml = new XmlSlurper().parse(new File('out.xml'))
		assert xml.'**'.findAll { it.name() == 'registryObject' }*.key*.text() ==
			['example.edu/party/1', 'example.edu/collection/1', 'example.edu/activity/1']
		new Workflow().test2()
		assert new File('out.yaml').text.contains('key:  example.edu/activity/1')
	}

	@Test
	void savingUnderTheSameNameAgainReplacesTheModel() {
		new File('m2').delete()
		['first', 'second'].each {
			CModel m = new CModel()
			m.newModelObject().key = it
			CModelManager.save(m, 'm2')
		}
		// The second save under m2 replaces the first, so only the object keyed 'second' is
		// loaded.
		assert CModelManager.load('m2').regObjects*.key == ['second']
	}

	@Test(expected = IndexOutOfBoundsException)
	void loadingANameNeverSavedFindsNoModel() {
		new File('never-saved').delete()
		// Loading a name with no saved model throws IndexOutOfBoundsException, which the
		// annotation expects.
		CModelManager.load('never-saved')
	}
}
