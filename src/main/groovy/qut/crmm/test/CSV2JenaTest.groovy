/*
 * Loads person records from a CSV file into a Jena model kept in a MySQL-backed SDB store. init
 * must run before parseCSV: it reads the database settings through VivoProps, opens the connection
 * and creates the CModel. parseCSV skips the header row and turns each later row into a party
 * CModelObject with four name parts. crmmPerson2Jena maps that object to RDF statements in a
 * scratch in-memory model, which is added to the stored model in one step at the end. The shared
 * vp object supplies both the connection settings and the namespace, property and class terms used
 * in the mapping.
 */
package qut.crmm.test

import au.com.bytecode.opencsv.CSVReader

import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Resource

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.jena.JenaSDBConnection
import qut.crmm.utils.VivoProps

class CSV2JenaTest {

    JenaSDBConnection jdbc
    Model vModel
    CModel cModel

    String url
    String user
    String pwd
    String model = "http://vitro.mannlib.cornell.edu/default/vitro-kb-2"
    VivoProps vp

    void init(String configFile){
        Model um = ModelFactory.createDefaultModel()
        vp = new VivoProps(um, configFile)

        url = vp.database.get("url")
        user = vp.database.get("user")
        pwd = vp.database.get("pwd")

        jdbc = new JenaSDBConnection(url, "mysql", user, pwd)
        jdbc.open(false)

        cModel = new CModel()
    }

    void parseCSV(String fileName){

        CModelObject o = null

        // One map serves every row; each row overwrites all five keys, so no values carry over
        // from the row before.
        Map fields = [:]

        //create jena model
        vModel = jdbc.getModel(model)

        // Statements gather in memory so the stored model receives them in a single add after the
        // last row.
        Model additionsModel = ModelFactory.createDefaultModel()

        CSVReader reader = new CSVReader(new StringReader(new File(fileName).text))
        // the first line is a header and is skipped
        String [] nextLine = reader.readNext()
        // Each row needs at least five columns, in the order key, title, given, family, full; any
        // further columns are ignored.
        while ((nextLine = reader.readNext()) != null) {

            fields["key"] = nextLine[0].trim()
            fields["title"] = nextLine[1].trim()
            fields["given"] = nextLine[2].trim()
            fields["family"] = nextLine[3].trim()
            fields["full"] = nextLine[4].trim()

            o = createPersonCRMM(fields)
            crmmPerson2Jena(o, additionsModel)

        }
        vModel.add(additionsModel)
    }

    CModelObject createPersonCRMM(Map fields){

        CModelObject o = null
        def n = null
        def np = null
        o = cModel.newModelObject()
        o.type = "party"
        o.key = fields["key"]

        n = o.newName()
        n.type = "primary"
        np = n.newNamePart()
        np.type = "title"
        np.value = fields["title"]
        np = n.newNamePart()
        np.type = "given"
        np.value = fields["given"]
        np = n.newNamePart()
        np.type = "family"
        np.value = fields["family"]
        np = n.newNamePart()
        np.type = "full"
        np.value = fields["full"]

        return o

    }

    void crmmPerson2Jena(CModelObject o, Model tm){
        //params
        String key = o.key
        String uri = o.uri

        //parts
        String pTitle = null
        String firstName = null
        String lastName = null
        String fullName = null

        Resource r = null
        // A non-empty uri is used as it stands; otherwise the key is appended to baseNS, so key p1
        // gives baseNS followed by p1.
        if (uri && !uri.equals("")) {
            r = tm.createResource(uri)
        } else {
            r = tm.createResource(vp.appProps.baseNS + key)
        }

        r.addProperty(vp.props.type, vp.classes.thing)
        r.addProperty(vp.props.type, vp.classes.flagThing)
        r.addProperty(vp.props.type, vp.classes.person)
        r.addProperty(vp.props.mostSpecificType, vp.classes.person)

        pTitle = o.getNameString("title")
        // An empty string is false in Groovy, so a blank trimmed cell adds no statement for that
        // part.
        if (pTitle) {
            r.addProperty(vp.props.preferredTitle, pTitle)
        }
        firstName = o.getNameString("given")
        if (firstName) {
            r.addProperty(vp.props.firstName, firstName)
        }
        lastName = o.getNameString("family")
        if (lastName) {
            r.addProperty(vp.props.lastName, lastName)
        }
        fullName = o.getNameString("full")
        if (fullName) {
            // The full name is the only part stored as the resource's label.
            r.addProperty(vp.props.label, fullName)
        }

    }

    /**
     * The config and CSV paths are relative, so this must be run from the directory that holds
     * conf and DATA_IN.
     */
    static void main(String... args) {
        CSV2JenaTest t = new CSV2JenaTest()
        t.init("./conf/config.conf")
        t.parseCSV("./DATA_IN/CSV/test.csv")
        System.out.print("asdasda")
    }
}
