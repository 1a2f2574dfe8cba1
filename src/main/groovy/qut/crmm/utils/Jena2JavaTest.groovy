/*
 * Reads resources from a Jena SDB triple store held in MySQL and prints their property values.
 * init must run first: it loads connection settings and the property and class resources through
 * VivoProps, opens the store and fetches the named graph. Every list and query method then reads
 * that shared graph. listPeople also maps each person's name fields into a CModel party object
 * through createPersonCRMM. main runs init, then lists addresses and web pages.
 */
package qut.crmm.utils

import com.hp.hpl.jena.query.Query
import com.hp.hpl.jena.query.QueryExecution
import com.hp.hpl.jena.query.QueryExecutionFactory
import com.hp.hpl.jena.query.QueryFactory
import com.hp.hpl.jena.query.QuerySolution
import com.hp.hpl.jena.query.ResultSet
import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Resource
import com.hp.hpl.jena.rdf.model.SimpleSelector
import com.hp.hpl.jena.rdf.model.Statement
import com.hp.hpl.jena.rdf.model.StmtIterator

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.jena.JenaSDBConnection

class Jena2JavaTest {
    
    /**
     * Store connection, opened in init to fetch the graph and closed by main after the listings.
     */
    JenaSDBConnection jdbc
    
    /**
     * Graph that every query and selector reads; null until init runs.
     */
    com.hp.hpl.jena.rdf.model.Model vModel

    CModel cModel
    
    String url, user, pwd
    
    /**
     * Graph name passed to getModel in init.
     */
    String model = 'http://vitro.mannlib.cornell.edu/default/vitro-kb-2'
    
    /**
     * Supplies the database settings plus the property and class resources used in the selectors.
     */
    VivoProps vp

    void init(String configFile) {
        // The empty in-memory model is handed to VivoProps with the config path, which then
        // exposes the database, props and classes maps read below.
        def um = ModelFactory.createDefaultModel()
        vp = new VivoProps(um, configFile)
        
        url = vp.database.get('url')
        user = vp.database.get('user')
        pwd = vp.database.get('pwd')
        
        jdbc = new JenaSDBConnection(url,'mysql',user,pwd)
        jdbc.open(false)
                        
        cModel = new CModel()
        vModel = jdbc.getModel(model)
    }
        
    /**
     * Reads the whole file as SPARQL text; QueryFactory.create parses it before execution, and
     * execSelect requires a SELECT query. Each solution must bind variable p to a resource, which
     * is printed. The finally block closes the execution even when parsing rows fails.
     */
    void sparqlQuery(String fileName) {
        
        File f = new File(fileName)
        String queryString = f.text
        Query query = QueryFactory.create(queryString)

        QueryExecution qexec = QueryExecutionFactory.create(query, vModel)
        try {
            ResultSet results = qexec.execSelect()
            while (results.hasNext()) {
                QuerySolution soln = results.nextSolution()
                Resource r = soln.getResource("p")
                System.out.println(r)
            }
        } finally {
            qexec.close()
        }
    }
    
    void listPeople() {
        
        Statement s1 = null
        Statement s2 = null
        Resource r = null
        Map fields = [:]
                
		// A null subject in SimpleSelector matches any subject, so this yields one statement per
		// resource typed as a person; the subject is the person itself.
		StmtIterator iter = vModel.listStatements(new SimpleSelector(null, vp.props.type, vp.classes.person))
		if (iter.hasNext()) {
		  while (iter.hasNext()) {
            s1 = iter.nextStatement()
            r = s1.getSubject()
            fields = [:]
			System.out.println(r)
            // get person title            
            s2 = r.getProperty(vp.props.preferredTitle)
            // getProperty returns null when the resource lacks the property, and Groovy truth on
            // the statement skips the assignment in that case.
            if (s2) { fields['title'] = s2.getString() }
            // get person given name
            s2 = r.getProperty(vp.props.firstName)
            if (s2) { fields['given'] = s2.getString() }
            // get person family name
            s2 = r.getProperty(vp.props.lastName)
            if (s2) { fields['family'] = s2.getString() }
            // get person full name
            s2 = r.getProperty(vp.props.label)
            if (s2) { fields['full'] = s2.getString() }
            
            // create crmm object
            createPersonCRMM(fields)
            
            System.out.println(s2?.getString())		      
		  }
		}        
    }
    
    void listAddresses() {
        
        Statement s1 = null
        Statement s2 = null
        Resource r = null
        Map fields = [:]
                
		// Same pattern as listPeople, with the address class; each found literal goes under its
		// own key, from address1 through postcode.
		StmtIterator iter = vModel.listStatements(new SimpleSelector(null, vp.props.type, vp.classes.address))
		if (iter.hasNext()) {
		  while (iter.hasNext()) {
            s1 = iter.nextStatement()
            r = s1.getSubject()
            fields = [:]
			System.out.println(r)
            
            // get address line 1            
            s2 = r.getProperty(vp.props.address1)
            if (s2) { fields['address1'] = s2.getString() }
            // get address line 2
            s2 = r.getProperty(vp.props.address2)
            if (s2) { fields['address2'] = s2.getString() }
            // get address line 3
            s2 = r.getProperty(vp.props.address3)
            if (s2) { fields['address3'] = s2.getString() }
            // get address city
            s2 = r.getProperty(vp.props.addressCity)
            if (s2) { fields['city'] = s2.getString() }
            // get address country
            s2 = r.getProperty(vp.props.addressCountry)
            if (s2) { fields['country'] = s2.getString() }
            // get address state
            s2 = r.getProperty(vp.props.addressState)
            if (s2) { fields['state'] = s2.getString() }
            // get address postcode
            s2 = r.getProperty(vp.props.postcode)
            if (s2) { fields['postcode'] = s2.getString() }
            
            // Prints the map of address values collected for this resource.
            System.out.println(fields)		      
		  }
		}        
    }

    void listWebPages() {
        
        Statement s1 = null
        Statement s2 = null
        Resource r = null
        Resource pageOf = null
        Map fields = [:]
        
		StmtIterator iter = vModel.listStatements(new SimpleSelector(null, vp.props.type, vp.classes.url))
		if (iter.hasNext()) {
		  while (iter.hasNext()) {
            s1 = iter.nextStatement()
            r = s1.getSubject()
            fields = [:]
			System.out.println(r)
            
            // get webpageOf            
            s2 = r.getProperty(vp.props.webpageOf)
            // webpageOf points to another node rather than a literal, so its value is taken with
            // getObject and stored through toString instead of getString.
            pageOf = s2 ? s2.getObject() : null
            if (pageOf) { fields['web_page_of'] = pageOf.toString() }
            // get linkURI
            s2 = r.getProperty(vp.props.linkURI)
            // The link URI and anchor text are literals, read with getString.
            if (s2) { fields['uri'] = s2.getString() }
            // get linkAnchorText
            s2 = r.getProperty(vp.props.linkAnchorText)
            if (s2) { fields['link_text'] = s2.getString() }

            System.out.println(fields)
            
		  }
		}        
    }

    /**
     * Builds one party object with a single primary name of four parts in the order title, given,
     * family, full. A key missing from fields yields null, since a Groovy map lookup returns null
     * for absent keys, so the part is still created with a null value.
     */
    CModelObject createPersonCRMM(Map fields) {
        
        CModelObject o = null
        def n, np
        
        o = cModel.newModelObject()
        o.type = "party"
        o.key = fields['key']
        
        n = o.newName()
        n.type = "primary"
        np = n.newNamePart()
        np.type = 'title'
        np.value = fields['title']
        np = n.newNamePart()
        np.type = 'given'
        np.value = fields['given']
        np = n.newNamePart()
        np.type = 'family'
        np.value = fields['family']        
        np = n.newNamePart()
        np.type = 'full'
        np.value = fields['full']
        
        return o
    }
    
    static void main(String... args) {
        
        Jena2JavaTest j = new Jena2JavaTest()
        
        // The config path is resolved against the working directory; init must come before the
        // list calls because they read vModel and vp.
        j.init('./conf/config.conf')
        j.listAddresses()
        j.listWebPages()
        j.jdbc.close()
    }

}
