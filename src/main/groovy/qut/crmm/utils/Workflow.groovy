/*
 * Runs example pipelines over a CModel persisted under the name "m1": test1 parses a fixed list of
 * YAML files and saves the model, while test2 and test3 load that saved model and export it as
 * YAML or RIF XML. Both exporters are driven in the same order: init, processObjects, complete,
 * then emit to a file.
 */
package qut.crmm.utils

import qut.crmm.model.CModel
import qut.crmm.model.CModelManager
import qut.crmm.model.transform.spec.Java2RIF
import qut.crmm.model.transform.spec.Java2Yaml
import qut.crmm.model.transform.spec.Yaml2Java

//example workflows

//1. parse data into crmm
//2. transforms
class Workflow {

    public void test1() {   		
       CModel m = new CModel()
	   Yaml2Java p = new Yaml2Java(m)
       String file = null
       def dir = "./data/"
       def files = ["JDoe_Education.yaml", "RRoe_Health.yaml", "JDoe_Education2.yaml", "ASample_CI.yaml", "BExampleCExample_HealthBusiness.yaml", "DTester_SEF.yaml", "FPlaceholder_SEF.yaml", "FPlaceholderGDemo_SEF.yaml", "HMock_Business.yaml", "KDummy_Law.yaml"]             
       // Each name is prefixed with the data directory and handed to the one parser built on m.
       files.each { file = dir + it; p.parse(file) }
              
	   CModelManager.save(m, "m1")
	   m = CModelManager.load("m1")	
    }

    public void test2() {
       CModel m = null
       m = CModelManager.load("m1")
       Java2Yaml jy = new Java2Yaml(m)    
       jy.init()	  
       jy.processObjects()
       jy.complete()
	   jy.emit("out.yaml")       	 	   
    }
    
    public void test3() {
       CModel m = null       
	   m = CModelManager.load("m1")	   
	   m.indexRelations()
	   m.indexTextInMemory()
	       
       Java2RIF jp = new Java2RIF(m)   
       // Properties are read before init, which is the first step of the export sequence.
       jp.readProperties("properties.yaml")
       jp.init()
       jp.processObjects()
       jp.complete()
	   jp.emit("out.xml")       	   
    }

    public void test4() {
	
    }

    public static void main(String... args) {
       Workflow w = new Workflow()
	   // Only test3 runs here, so a model saved as "m1" by an earlier test1 run must already
	   // exist.
	   w.test3() //emit rif from env
    }
}
