/*
 * Turns the registry objects held in a CModel into an RDF graph in a Jena in-memory model. The
 * constructor keeps the objects and loads vocabulary through VivoProps into a separate model. init
 * then creates the session model and the formatters. processObjects first attaches web-page nodes
 * to parties and then adds one resource per object. emit writes the finished graph to
 * standard output. Every add method writes to m, which exists only after init, so the required
 * order is constructor, init, the add methods and then emit, as main does after parsing YAML files
 * with Yaml2Java.
 */
package qut.crmm.model.transform.spec

import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Resource
import com.hp.hpl.jena.rdf.model.Statement

import java.text.DateFormat
import java.text.SimpleDateFormat

import org.apache.commons.codec.digest.DigestUtils
import org.apache.commons.lang.WordUtils

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Relation
import qut.crmm.model.RelationType
import qut.crmm.utils.VivoProps

/**
 * Transforms parsed YAML data model (java based) to Jena in-memory model (for connection to VIVO)
 *
 */
class Java2Jena {
    /**
     * Source model; its relations are read later by addRelations, and its registry objects are
     * cached in objs by the constructor.
     */
    CModel model
    ArrayList<CModelObject> objs
    ArrayList<Relation> rels
    VivoProps vp
    Model m
    /**
     * Timestamp of the moment init ran, in dateFormat1's pattern.
     */
    String date
    Date presentDate
    DateFormat dateFormat1, dateFormat2
    def regobjs
    /**
     * Per-instance sequence for the 'qc' keys built in addPrimaryObject, so keys are unique only
     * within one Java2Jena.
     */
    int counter = 0

    Java2Jena(CModel model) {
        this.model = model
        this.objs = model.regObjects
        // load some properties via VivoProps - don't write to this model
        Model um = ModelFactory.createDefaultModel()
        // The config path is relative to the process working directory, so the program must be
        // started from the directory holding ./conf.
        vp = new VivoProps(um, './conf/config.conf')
    }

    void init(){
        // this is the production/session model
        m = ModelFactory.createDefaultModel()
        // set up date strings
        presentDate = new Date()
        // The quoted 'Z' is a literal character, not a zone offset; the time is formatted in the
        // JVM default zone but still carries the Z suffix.
        dateFormat1 = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" )
        dateFormat2 = new SimpleDateFormat( "yyyy-MM-dd" )
        date = dateFormat1.format(presentDate)
    }

    /**
     * Builds a stable, case-insensitive id: the input is lowercased and MD5-hashed to 32 hex
     * characters, and the first 24 are kept. genHash("k", x) is therefore always "k_" plus 24 hex
     * characters, 26 in all. "Climate" and "climate" give the same id. A null str throws here,
     * which is why addKeywordResource checks for null first.
     */
    String genHash(String prefix, String str) {
        def hashedString = DigestUtils.md5Hex(str.toLowerCase())
        return (prefix + "_" + hashedString.substring(0, 24))
    }

    void processObjects() {
        addStaffProfilesAndEPrints()
        addPrimaryObjects()
    }

    /**
     * Widens a date-only string to the timestamp pattern. Both formats use the default zone, so
     * the result is midnight with a literal Z. Input that does not match yyyy-MM-dd throws
     * ParseException, and init must have run so that the formatters exist.
     */
    String formatDate(String s) {
        Date d = dateFormat2.parse(s)
        return dateFormat1.format(d)
    }

    String getKeyForObject(CModelObject o) {
        // Collections and parties take their key from the identifier of type "resdf"; every other
        // type keeps o.key.
        String key = ""
        // get and override key if necessary
        if (o.type.equals("collection")) {
            key = o.getIdentifierValue("resdf")
        } else if (o.type.equals("party")) {
            key = o.getIdentifierValue("resdf")
        } else {
            key = o.key
        }
        return key
    }

    void addStaffProfilesAndEPrints() {
        def key = null
        def type = null
        String thisURI = null
        String relatedURI = null
        objs.eachWithIndex { obj, i ->
            // only looking at parties
            type = obj.type
            // Only party objects get web pages; all other types are skipped entirely.
            if (type.equals("party")) {
                // the key addPrimaryObjects gives this object next, so the pages link to its resource
                key = 'qc' + (this.counter + i)
                obj.relatedInfo.each { info ->
                    // An eprints link becomes node key + "_eprints" with rank 2. For key "qc0" the
                    // URI is baseNS + "qc0_eprints", linked to the party's own uri or baseNS + "qc0".
                    // Several matching entries on one party reuse the same URI, so their link values
                    // pile up on one node.
                    if (info.type.equals("website") && info.id.contains("eprints")) {
                        thisURI = vp.appProps.baseNS + key + "_eprints"
                        relatedURI = obj.uri ?: vp.appProps.baseNS + key
                        addWebPage(thisURI, relatedURI, info.id, "Publications", 2)
                    }
                }
                obj.locations.each { loc ->
                    if (loc.type.equals("electronic") && loc.value.contains("http://staff")) {
                        thisURI = vp.appProps.baseNS + key + "_staffProfile"
                        relatedURI = obj.uri ?: vp.appProps.baseNS + key
                        addWebPage(thisURI, relatedURI, loc.value, "Academic Profile", 1)
                    }
                }
            }
        }
    }

    /**
     * add websites (staff profile or eprints link) to each researcher
     */
    void addWebPage(String thisURI, String relatedURI, String link, String label, int rank) {
        Resource r1 = null
        Resource r2 = null
        // createResource makes the page node, and getResource returns the owner with the given
        // URI, so the owner does not need to exist beforehand. The webpageOf and webpage pair
        // links the two nodes in both directions.
        r1 = m.createResource(thisURI)
        r2 = m.getResource(relatedURI)
        r1.addProperty(vp.props.type, vp.classes.thing)
        r1.addProperty(vp.props.type, vp.classes.url)
        r1.addProperty(vp.props.mostSpecificType, vp.classes.url)
        r1.addProperty(vp.props.webpageOf, r2)
        r2.addProperty(vp.props.webpage, r1)
        r1.addProperty(vp.props.linkURI, link)
        r1.addProperty(vp.props.linkAnchorText, label)
        r1.addProperty(vp.props.rank, rank)
    }

    Resource addMailingAddress(String uri, String address1, String address2, String address3, String city, String state, String country, String postCode) {
        Resource r = null
        // The address node is returned rather than linked, so the caller must attach it to its
        // owner.
        r = m.createResource(uri)
        r.addProperty(vp.props.type, vp.classes.thing)
        r.addProperty(vp.props.type, vp.classes.address)
        r.addProperty(vp.props.mostSpecificType, vp.classes.address)
        r.addProperty(vp.props.address1, address1)
        r.addProperty(vp.props.address2, address2)
        r.addProperty(vp.props.address3, address3)
        r.addProperty(vp.props.addressCity, city)
        r.addProperty(vp.props.addressState, state)
        r.addProperty(vp.props.addressCountry, country)
        r.addProperty(vp.props.postcode, postCode)
        return r
    }

    void addKeywordsResource() {
        // The set collapses exact duplicates before resource creation. Case variants survive the
        // set, but genHash lowercases, so "climate" and "Climate" still land on one URI.
        Set subs = new HashSet()
        objs.each { obj ->
            // scan collection and party descriptions
            // save List of keywords in Set
            obj.subjects.each { sub ->
                if (sub.type.equals("local")) {
                    subs.add(sub.value)
                }
            }
        }
        // Across all objects each distinct keyword yields one node. Because the model keeps
        // statements as a set, a repeated identical label adds nothing.
        subs.each { addKeywordResource(it) }
    }

    /**
     * adds a keyword resource labelled with the capitalised keyword
     * @param keyword
     */
    void addKeywordResource(String keyword) {
        Resource r = null
        if (keyword == null) {
            return
        }
        String key = null
        key = genHash("k", keyword)
        r = m.createResource(vp.appProps.baseNS + key)
        r.addProperty(vp.props.type, vp.classes.thing)
        r.addProperty(vp.props.type, vp.classes.keyword)
        // WordUtils.capitalize upper-cases only the first letter of each word: "climate change"
        // becomes "Climate Change", and "CLIMATE" is left as it is.
        r.addProperty(vp.props.label, WordUtils.capitalize(keyword))
    }

    /**
     * add ANZSRC FOR and SEO codes
     * @param r - VIVO Resource
     * @param o - Collection object
     */
    void addResearchCodesProps(Resource r, CModelObject o) {
        def codes = o.subjects
        Resource forS = null
        Resource seoS = null
        codes.each { s ->
            System.err.println(s.type + " : " + s.value)
            if (s.type.equals("anzsrc-for")) {
                // The namespace is accessed as 'for' because for is a Groovy keyword. The code
                // value is appended directly, giving the namespace followed by, for example, a
                // numeric code.
                forS = m.getResource(vp.ns.'for' + s.value)
                // subjectArea and subjectAreaFor are written as a pair so the link can be followed
                // from either end. Subject types other than the two ANZSRC ones are ignored.
                r.addProperty(vp.props.subjectArea, forS)
                forS.addProperty(vp.props.subjectAreaFor, r)
            } else if (s.type.equals("anzsrc-seo")) {
                seoS = m.getResource(vp.ns.seo + s.value)
                r.addProperty(vp.props.subjectArea, seoS)
                seoS.addProperty(vp.props.subjectAreaFor, r)
            }
        }
    }

    /**
     * links the resource to the keyword resources of its local subjects
     * @param r - VIVO Resource
     * @param o - Collection object
     */
    void addKeywordsProps(Resource r, CModelObject o) {
        def subs = o.subjects
        String keyword = null
        String key = null
        Resource keywordR = null
        subs.each { s ->
            if (s.type.equals("local")) {
                keyword = s.value
                // This uses the same genHash call as addKeywordResource, so the link reaches the
                // keyword node that method created for the same text, whatever its case.
                // getResource supplies the node even if that method has not run yet, though it
                // will then carry no type or label.
                key = genHash("k", keyword)
                keywordR = m.getResource(vp.appProps.baseNS + key)
                r.addProperty(vp.props.subjectArea, keywordR)
                keywordR.addProperty(vp.props.subjectAreaFor, r)
            }
        }
    }

    void addWebSites() {

    }

    void addPrimaryObjects() {
        objs.each { obj ->
            addPrimaryObject(obj)
        }
    }

    void addPrimaryObject(CModelObject o) {
        String uri = o.uri
        String type = o.type
        String group = o.group
        String key = o.key
        String src = o.source
        String subtype = o.subtype
        Resource r = null
        // short URIs from a running counter
        key = 'qc'+this.counter
        this.counter++
        if (uri) {
            r = m.createResource(uri)
        } else {
            r = m.createResource(vp.appProps.baseNS + key)
        }
        r.addProperty(vp.props.type, vp.classes.thing)
        r.addProperty(vp.props.type, vp.classes.flagThing)
        r.addProperty(vp.props.group, group)
        r.addProperty(vp.props.source, src)
        if (type.equals("party")) {
            // Groups are typed as organisations, and persons get their name and overview fields.
            // Any other subtype keeps only the common thing, flag, group and source properties.
            if (subtype.equals("group")) {
                r.addProperty(vp.props.type, vp.classes.org)
            } else if (subtype.equals("person")) {
                setPersonFields(r, o)
            }
        }
        if (type.equals("collection")) {
            setCollectionFields(r, o)
        }
        if (type.equals("activity")) {
            setActivityFields(r, o)

        }

    }

    void setPersonFields(Resource r, CModelObject o) {
        String pTitle = null
        String firstName = null
        String lastName = null
        String descr = null
        r.addProperty(vp.props.type, vp.classes.person)
        pTitle = o.getNameString("title")
        if (pTitle) {
            r.addProperty(vp.props.preferredTitle, pTitle)
        }
        firstName = o.getNameString("given")
        if (firstName) {
            r.addProperty(vp.props.firstName, firstName)
        }
        System.err.println(r.toString())
        System.err.println(firstName)
        lastName = o.getNameString("family")
        if (lastName) {
            r.addProperty(vp.props.lastName, lastName)
        }
        // The label is added only when both names exist. A person with only a family name has
        // lastName but no label.
        if (firstName && lastName) {
            r.addProperty(vp.props.label, firstName + " " + lastName)
        }
        descr = o.getDescriptionString("full")
        if (descr) {
            r.addProperty(vp.props.overview, descr)
        }
    }

    void setActivityFields(Resource r, CModelObject o) {
        String subtype = o.subtype
        String name = null
        String descr = null
        System.err.println(subtype)
        // The class is looked up by the object's subtype string in vp.classes, so the subtype must
        // match a key known there.
        r.addProperty(vp.props.type, vp.classes.get(subtype))
        name = o.getNameString("primary")
        if (name) {
            r.addProperty(vp.props.dcTitle, name)
            r.addProperty(vp.props.label, name)
        }
        descr = o.getDescriptionString("full")
        if (descr) {
            r.addProperty(vp.props.description, descr)
        }
    }

    void setCollectionFields(Resource r, CModelObject o) {
        String subtype = o.subtype
        String title = null
        String descr = null
        def strs = null
        r.addProperty(vp.props.type, vp.classes.get(subtype))
        r.addProperty(vp.props.type, vp.classes.researchData)
        strs = o.getNameStrings("primary", new ArrayList())
        // A title is taken only when it is unambiguous. Exactly one primary name wins. Otherwise
        // every name part is read, and a collection with two name parts of any kind ends up
        // with no title or label.
        if (strs.size() == 1) {
            title = strs[0]
        } else {
            // fall back to all names, used only if there is exactly one
            strs = o.getNameStrings(new ArrayList())
            if (strs.size() == 1) {
                title = strs[0]
            }
        }
        if (title) {
            r.addProperty(vp.props.dcTitle, title)
            r.addProperty(vp.props.label, title)
        }
        descr = o.getDescriptionString("full")
        if (descr) {
            r.addProperty(vp.props.description, descr)
        }
    }

    void addRelations() {
        Resource rTo = null
        Resource rFrom = null
        Statement s = null
        RelationType type = null
        String to = null
        String from = null
        // Relations are read from the source model at call time and cached in rels.
        rels = model.getRegRelations()
        rels.each {
            from = it.fromKey
            to = it.toKey
            type = it.type
            // Both ends are addressed as baseNS + key, so a relation is attached to whatever
            // resource carries that URI in m. getResource supplies it even if nothing else has
            // been written for it.
            rFrom = m.getResource(vp.appProps.baseNS + from)
            rTo = m.getResource(vp.appProps.baseNS + to)
            System.err.println(rTo.toString())
            // Each relation yields two statements: the forward property looked up by the type's
            // name, and the property for its inverse type pointing back.
            s = m.createStatement(rFrom, vp.relations.get(type.name), rTo)
            m.add(s)
            s = m.createStatement(rTo, vp.relations.get(type.inverse.name), rFrom)
            m.add(s)
        }
    }

    void addRights(def o) {
    }

    void addNames(def o) {
    }

    void addCitationInfo(def o) {
    }

    void addIdentifiers(def o) {
    }

    void addSubjects(def o) {
    }

    void addDescriptions(def o) {
    }

    void addLocations(def o) {
    }

    void addCoverage(def o) {
    }

    void addExistenceDates(def o) {
    }

    void addRelatedInfo(def o) {
    }

    String makeDateElement(Date d) {
        return null
    }

    String makeAttribute(String k, String v) {
        return null
    }

    void complete() {

    }

    /**
     * Writes the resulting RDF model to standard output
     *
     * @param fileName not used
     */
    def emit(String fileName) {
        // Model.write with no language argument writes RDF/XML, and the method returns the model
        // itself.
        return m.write(System.out)
    }

    static void main(String... args) {
        CModel model = new CModel()
        // One parser fills one CModel, so objects from all listed files are merged before the
        // conversion starts.
        Yaml2Java p = new Yaml2Java(model)
        String file = null
        // The input directory is relative to the working directory, like the config path used by
        // the constructor.
        def dir = "./DATA_IN/YAML/"
        def files = ["AUser_Education.yaml", "BUser_Health.yaml", "AUser_Education2.yaml", "CUser_CI.yaml", "DUserEUser_HealthBusiness.yaml", "FUser_SEF.yaml",
                     "GUser_SEF.yaml", "GUserHUser_SEF.yaml", "JUser_Business.yaml", "KUser_Law.yaml"]
        files.each {
            file = dir + it
            p.parse(file)
        }
        Java2Jena jv = new Java2Jena(model)
        // This call order matches the one the overview requires: init before processObjects, and
        // emit last.
        jv.init()
        jv.processObjects()
        jv.complete()
        jv.emit("jvivo")
    }
}
