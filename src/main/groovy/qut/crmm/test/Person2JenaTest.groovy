package qut.crmm.test

import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Property
import com.hp.hpl.jena.rdf.model.Resource
import com.hp.hpl.jena.rdf.model.Statement
import qut.crmm.model.jena.JenaSDBConnection
import qut.crmm.utils.VivoProps

/**
 * Builds RDF statements for people, web pages and addresses in the scratch in-memory model tModel,
 * then copies them into the database model vModel; init must be called first because it sets vp,
 * jdbc and tModel.
 */
class Person2JenaTest {

	JenaSDBConnection jdbc
	Model vModel
	Model tModel
	String  url
	String user
	String pwd
	/**
	 * Graph name passed to jdbc.getModel to select the stored model that receives the statements.
	 */
	String model = "http://vitro.mannlib.cornell.edu/default/vitro-kb-inf"

	VivoProps vp

	void init(String configFile) {

		// The empty model is only handed to VivoProps; vp then supplies the database settings and
		// the props, classes and appProps lookups used everywhere below.
		Model um= ModelFactory.createDefaultModel()
		vp = new VivoProps(um, configFile)
		url=vp.database.get("url")
		user=vp.database.get("user")
		pwd=vp.database.get("pwd")
		jdbc  = new JenaSDBConnection( url ,"mysql", user, pwd)
		jdbc.open(false)
		tModel = ModelFactory.createDefaultModel()
	}

	/**
	 * Only fetches the stored model and lists the models on the connection; it writes nothing.
	 */
	void run() {

		vModel = jdbc.getModel(model)
		jdbc.listModels()
	}
	
	/**
	 * Follows pro from r to a linked node and rebuilds that node only when its freeTextValue1
	 * differs from newValue, e.g. "Dr" becomes "Prof"; if the value is equal or absent, or r has
	 * no pro, nothing changes.
	 */
	void updateSupressTitle(Resource r, Property pro, String newValue) throws Exception
	{
		// get the title value
		Statement stmnt1= r.getProperty(pro)
		if (stmnt1==null) return
		Resource robj = stmnt1.getObject().asResource()
		if (robj==null) return
		Statement nameValue = robj.getProperty(vp.props.get("freeTextValue1"))
		if ((nameValue!=null) && !(nameValue.getString().equals(newValue))) {
			// clean the complex object and add the new value
			robj.removeProperties()
			robj.addProperty(vp.props.get("type"), vp.classes.get("thing"))
			robj.addProperty(vp.props.get("type"), vp.classes.get("customProperty"))
			robj.addProperty(vp.props.get("infoType1"), "primary")
			robj.addProperty(vp.props.get("infoType2"), "title")
			robj.addProperty(vp.props.get("freeTextValue1"), newValue)
		}
	}
	
	/**
	 * Creates person p2 with a title, names, label and overview, a linked web page w2 and a
	 * mailing address a2, all in tModel.
	 */
	void addExamplePerson() {
		
		vModel = jdbc.getModel(model)
		String uri 		= vp.appProps.baseNS + "p2"
		String pTitle	= "Dr"
		String firstName= "John"
		String lastName	= "Smith"
		String fullName	= "John Smith"
		String overview	= "John Smith graduated from University College London with a BSc in Statistics in 1994"
		Resource r = null
		Resource a = null
		
		r = tModel.createResource(uri)
		r.addProperty(vp.props.type, vp.classes.thing)
		r.addProperty(vp.props.type, vp.classes.flagThing)
  		r.addProperty(vp.props.type, vp.classes.person)
		r.addProperty(vp.props.mostSpecificType, vp.classes.person)

		r.addProperty(vp.props.preferredTitle, pTitle)
  		r.addProperty(vp.props.firstName, firstName)
		r.addProperty(vp.props.lastName, lastName)
		r.addProperty(vp.props.label, fullName)
		r.addProperty(vp.props.overview, overview)
		
		addWebPage(vp.appProps.baseNS + "w2", uri, "http://www.university.example/", "Home page", 1)
		
		a = addMailingAddress(vp.appProps.baseNS + "a2","Institute of Example Research",
			"1 Example Street","Example Village","Example Town","EX","Exampleland","0000")
		r.addProperty(vp.props.mailingAddress,a)
		
		// Copies everything accumulated in tModel so far, including statements from earlier calls,
		// into the stored model.
		vModel.add(tModel)
		

	}
	
	/**
	 * Creates the web page node and links it both ways: the page gets webpageOf to the related
	 * resource, and that resource gets webpage back to the page.
	 */
	Resource addWebPage(String thisURI, String relatedURI, String link, String label, int rank) {
		
		Resource r1 = null
		Resource r2 = null

		r1 = tModel.createResource(thisURI)
		r2 = tModel.getResource(relatedURI)
  		
		r1.addProperty(vp.props.type, vp.classes.thing)
		r1.addProperty(vp.props.type, vp.classes.url)
		r1.addProperty(vp.props.mostSpecificType, vp.classes.url)

		r1.addProperty(vp.props.webpageOf, r2)
		r2.addProperty(vp.props.webpage, r1)
		
		r1.addProperty(vp.props.linkURI, link )
		r1.addProperty(vp.props.linkAnchorText, label)
 		r1.addProperty(vp.props.rank, rank)
		return r1

	}
	
	/**
	 * The address label reuses address1, so the first address line is also its display name.
	 */
	Resource addMailingAddress(String uri,String address1,	String address2,String address3,
		String city,String state,String country, String postCode) {
		
		Resource r = null

		r = tModel.createResource(uri)
  		
		r.addProperty(vp.props.type, vp.classes.thing)
		r.addProperty(vp.props.type, vp.classes.address)
		r.addProperty(vp.props.mostSpecificType, vp.classes.address)
	 
		r.addProperty(vp.props.label, address1)
 		r.addProperty(vp.props.address1, address1)
 		r.addProperty(vp.props.address2, address2)
 		r.addProperty(vp.props.address3, address3)
 		r.addProperty(vp.props.addressCity, city)
 		r.addProperty(vp.props.addressState, state)
 		r.addProperty(vp.props.addressCountry, country)
 		r.addProperty(vp.props.postcode, postCode)
		return r
	}

	/**
	 * Each line reads personKeys:addressValues#addressKey. For "p5,p6:A|B|C|Town|ST|Land|1234#a9",
	 * p5 and p6 each get mailingAddress pointing to a9, which carries the seven pipe-separated
	 * values in order.
	 */
	void addGoldStandardAddress() {
		def fileName = "./DATA_IN/YAML/addresses.txt"
		vModel = jdbc.getModel(model)
		
		Resource r = null	// person
		Resource a = null	// address
		BufferedReader br = null
		String line = null
		
		try{
		 
			 br = new BufferedReader(new StringReader(new File(fileName).text))
			 // each line: personKeys:addressValues#addressKey
			 while ((line = br.readLine())!=null) {
				 def parts = line.split('#')
				 def keys = parts[0].split(':')
				 // Lines without exactly one colon, a hash part and seven address values, or with an
				 // empty person part, are skipped.
				 if (keys.size()==2 && parts.size()>1 && keys[1].split("\\|", -1).size()>=7)  {
					 def persKeys = keys[0]
					 if (persKeys!="") {
					 def addressValues = keys[1].split("\\|", -1)
					 def perArray = persKeys.split(",")
					 for (p in perArray) {
						 String uri = vp.appProps.baseNS + p
						 r = tModel.createResource(uri)
						 // The address is rebuilt for each person with the same URI; because a
						 // Jena model holds a set of statements, the repeats do not duplicate
						 // triples.
						 a = addMailingAddress(vp.appProps.baseNS + parts[1],addressValues[0],addressValues[1],addressValues[2],
							 addressValues[3],addressValues[4],addressValues[5],addressValues[6])
						 r.addProperty(vp.props.mailingAddress,a)
					 }
					 }
				 }
				}
			 vModel.add(tModel)
			 // Also prints the scratch model to standard output so the imported statements can be
			 // checked.
			 tModel.write(System.out)
			 
	
		 }catch(FileNotFoundException e){
			 e.printStackTrace()
		 }catch(IOException e){
			 e.printStackTrace()
		 }
	}

	/**
	 * Runs only init and run with the default config path; the add methods are not called here.
	 */
	static void main(String... args) {

		Person2JenaTest t = new Person2JenaTest()
		t.init("./conf/config.conf")
		t.run()

	}
}
