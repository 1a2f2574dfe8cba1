/*
 * Builds one Jena RDF model from the registry objects and relations held in a CModel, then writes
 * it as RDF to standard output and to a file. main parses several YAML files into one shared
 * CModel and then calls init, allObjects, addRelations and emit, in that order. init must come
 * first because it creates the model m and the date formats that every add method uses. allObjects
 * gives each object a "resdf" identifier and a resource at baseNS plus that id. addRelations
 * depends on those identifiers to find the two resources it links.
 */
package qut.crmm.test

import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Property
import com.hp.hpl.jena.rdf.model.Resource
import com.hp.hpl.jena.rdf.model.Statement

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

import org.apache.commons.codec.digest.DigestUtils

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Relation
import qut.crmm.model.RelationType
import qut.crmm.model.TemporalRange
import qut.crmm.model.transform.spec.Yaml2Java
import qut.crmm.utils.VivoProps

class CRMMProcessing {
	/**
	 * Shared with the Yaml2Java parser in main, so it holds the objects from every parsed file.
	 */
	CModel model
	ArrayList<CModelObject> objs
	ArrayList<Relation> rels
	VivoProps vp
	Model m 
	String date
	Date presentDate
	DateFormat dateFormat1
	DateFormat dateFormat2
	DateFormat dateFormat3
	DateFormat dateFormat4
	def regobjs
	/**
	 * Every "resdf" value known so far, both existing ones and ones generated here; being a Set,
	 * repeated values are kept once.
	 */
	def ids = [] as Set
	/**
	 * Kept across calls to addPrimaryObject, so the search for a free generated id resumes where
	 * the last one stopped.
	 */
	int idCounter = 0

	public CRMMProcessing(CModel model) {
		this.model = model
		objs = model.regObjects
		Model um = ModelFactory.createDefaultModel()
		// vp is built over its own empty model, separate from the output model m that init
		// creates.
		this.vp = new qut.crmm.utils.VivoProps(um, "./conf/config.conf")
	}

	void init() {
		m = ModelFactory.createDefaultModel()
		presentDate = new Date()
		dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd")
		dateFormat3 = new SimpleDateFormat("yyyy")
		dateFormat4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
		// For example, a clock reading of 3 May 2010, 10:04:05 gives "2010-05-03T10:04:05Z"; the Z
		// is literal text and not a time-zone conversion.
		date = dateFormat1.format(presentDate)
	}

	/**
	 * Prints every part of every postal address, with a blank line before each object; repeated
	 * values are not removed.
	 */
	void getDistinctAddresses() {
		objs.each{ obj ->
			System.out.println("\n")
			obj.locations.each{ l ->
				if (l.subtype.equals("postalAddress")) {
					l.locationParts.each {
						System.out.println(it.value)
					}
				}
			}
		}
	}

	void allObjects() {
		// Existing ids have to be collected before any object is added, so that ids generated in
		// addPrimaryObject never reuse one that a later object already has.
		getExistingIds()
		// Called before objects are added; addRelations later finds objects through
		// model.getObjFromIndex.
		model.updateObjIndexOnKeys()
		objs.each { o ->
			addPrimaryObject(o)
		}
	}


	void getExistingIds() {
		String id
		objs.each { o ->
			if (o.hasIdentifierType("resdf")) {
				id = o.getIdentifierValue("resdf")
				ids.add(id)
			}
		}
	}

	/**
	 * "2010-05-03" becomes "2010-05-03T00:00:00Z"; a string that does not start with yyyy-MM-dd
	 * makes parse throw ParseException.
	 */
	String formatDate(String s) {
		Date d = dateFormat2.parse(s)
		return dateFormat1.format(d)
	}


	void addStaffProfilesAndEPrints(def r, def o) {
		def key
		def type
		String thisURI = null
		String relatedURI = null

		type = o.type

		if (type.equals("party")) {
			key = o.getIdentifierValue("resdf")
			System.out.println(key)
			o.relatedInfo.each { info ->
				if (info.type.equals("website") && info.id.contains("eprints")) {
					thisURI = vp.appProps.baseNS + key + "_eprints"
					relatedURI = vp.appProps.baseNS + key
					addWebPage(thisURI, relatedURI, info.id, "Publications", 2)
				}
			}
			o.locations.each{ loc ->
				if (loc.type.equals("electronic") && loc.value.contains("http://staff")) {
					thisURI = vp.appProps.baseNS + key  + "_staffProfile"
					relatedURI = vp.appProps.baseNS + key
					addWebPage(thisURI, relatedURI, loc.value, "Academic Profile", 1)
				}
			}
		}

	}




	/**
	 * Links the page and its owner in both directions and stores the link, anchor text and rank on
	 * the page; Jena's getResource returns the owner resource whether or not it already has
	 * statements.
	 */
	void addWebPage(String thisURI, String relatedURI, String link, String label, int rank) {

		Resource r1 = null
		Resource r2 = null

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

		return
	}

	Resource addMailingAddress(String uri, String address1, String address2, String address3, String city, String state, String country, String postCode ) {

		Resource r = null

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

	void addSpatialCoverage(Resource r, CModelObject o) {
		o.spatialCoverage.each { s ->
			r.addProperty(vp.props.spatialCoverage, s.value)
		}
	}

	/**
	 * Builds an interval resource whose URI is the hash of the owner's string form plus uriMod, so
	 * calls that pass the same owner and uriMod share one interval resource. It differs from the
	 * next two methods only in the property that links the interval to its owner.
	 */
	void addDateTimeInterval(Resource r, TemporalRange range, int uriMod) {
		String uri
		Resource dtiResource = null
		uri = vp.appProps.baseNS + genHash(r.toString() + uriMod)
		dtiResource = m.createResource(uri)
		dtiResource.addProperty(vp.props.type, vp.classes.thing)
		dtiResource.addProperty(vp.props.type, vp.classes.dateTimeInterval)

		if (range.fromDate) {
			addDateTimeValue(dtiResource, vp.props.timeStart, range.fromDate)
		}

		if (range.toDate) {
			addDateTimeValue(dtiResource, vp.props.timeEnd, range.toDate)
		}
		r.addProperty(vp.props.dateTimeInterval, dtiResource)
	}
	

	void addTemporalCoverage(Resource r, TemporalRange range, int uriMod) {
		String uri
		Resource dtiResource = null
		uri = vp.appProps.baseNS + genHash(r.toString() + uriMod)
		dtiResource = m.createResource(uri)
		dtiResource.addProperty(vp.props.type, vp.classes.thing)
		dtiResource.addProperty(vp.props.type, vp.classes.dateTimeInterval)

		if (range.fromDate) {
			addDateTimeValue(dtiResource, vp.props.timeStart, range.fromDate)
		}

		if (range.toDate) {
			addDateTimeValue(dtiResource, vp.props.timeEnd, range.toDate)
		}
		r.addProperty(vp.props.temporalCoverage, dtiResource)
	}
	
	void addExistenceDates(Resource r, TemporalRange range, int uriMod) {
		String uri
		Resource dtiResource = null
		uri = vp.appProps.baseNS + genHash(r.toString() + uriMod)
		dtiResource = m.createResource(uri)
		dtiResource.addProperty(vp.props.type, vp.classes.thing)
		dtiResource.addProperty(vp.props.type, vp.classes.dateTimeInterval)

		if (range.fromDate) {
			addDateTimeValue(dtiResource, vp.props.timeStart, range.fromDate)
		}

		if (range.toDate) {
			addDateTimeValue(dtiResource, vp.props.timeEnd, range.toDate)
		}
		r.addProperty(vp.props.existenceDates, dtiResource)
	}

	/**
	 * Adds a date time value to r under p, reading dt as yyyy-MM-dd or, failing that, as yyyy;
	 * a dt in neither format is skipped.
	 */
	void addDateTimeValue(Resource r, Property p, String dt) {
		Date d = null
		String date1, uri
		Resource dtResource = null
		try {
			// DateFormat.parse reads from the start of the text and ignores trailing characters,
			// so "2010-05-03T10:00" parses as 3 May 2010, while "2010" fails here on the missing
			// "-".
			d = dateFormat2.parse(dt)
		}
		catch (ParseException e) {}

		if (d == null) {
			try {
			d = dateFormat3.parse(dt)
			}
			catch (ParseException e) {}
		}
		// a date in neither format adds no value
		if (d == null) return
		date1 = dateFormat4.format(d)
		System.out.println(date1)
		// The URI depends on the owner and the formatted date. A start and an end with the same
		// date under one interval therefore share one value resource.
		uri = vp.appProps.baseNS + genHash(r.toString() + date1)
		dtResource = m.createResource(uri)
		dtResource.addProperty(vp.props.type, vp.classes.thing)
		dtResource.addProperty(vp.props.type, vp.classes.dateTimeValue)
		dtResource.addProperty(vp.props.dateTimePrecision, vp.classes.ymdPrecision)
		dtResource.addProperty(vp.props.dateTime, date1)
		r.addProperty(p, dtResource)
	}

	void addRights(Resource r, CModelObject o) {
		o.rights.each { rts ->
			// Groovy truth skips null and empty strings, so only fields that have content become
			// triples; the same test applies to each field below.
			if (rts.rightsStatement) {
				r.addProperty(vp.props.rightsStatement, rts.rightsStatement)
			}
			if (rts.rightsStatementUri) {
				r.addProperty(vp.props.rightsStatementUri, rts.rightsStatementUri)
			}
			if (rts.license) {
				r.addProperty(vp.props.license, rts.license)
			}

			if (rts.licenseType) {
				r.addProperty(vp.props.licenseType, rts.licenseType)
			}

			if (rts.licenseUri) {
				r.addProperty(vp.props.licenseUri, rts.licenseUri)
			}

			if (rts.accessRights) {
				r.addProperty(vp.props.accessRights, rts.accessRights)
			}

			if (rts.accessRightsType) {
				r.addProperty(vp.props.accessRightsType, rts.accessRightsType)
			}
			if (rts.accessRightsUri) {
				r.addProperty(vp.props.accessRightsUri, rts.accessRightsUri)
			}
		}
	}


	/**
	 * First 24 hex characters of the MD5 of the lower-cased string.
	 */
	String genHash(String str) {
		// md5Hex returns 32 hex characters, of which 24 are kept. Because the input is lower-cased
		// first, strings that differ only in case get the same hash.
		def hashedString = DigestUtils.md5Hex(str.toLowerCase())
		return hashedString.substring(0,24)
	}



	void addLocalKeywords(Resource r, CModelObject o) {
		o.subjects.each { sub ->
			// Only "local" subjects become keywords; the anzsrc codes are handled in
			// addResearchCodesProps.
			if (sub.type.equals("local")) {
				r.addProperty(vp.props.keyword, sub.value)
			}
		}
	}

	void addResearchCodesProps(Resource r, CModelObject o) {
		def codes = o.subjects
		Resource forS = null
		Resource seoS = null

		// Each anzsrc-for or anzsrc-seo code becomes a resource under its own namespace and is
		// linked both ways; subjects of any other type are only printed.
		codes.each{ s ->
			System.out.println(s.type + " : " + s.value)
			if (s.type.equals("anzsrc-for")) {
				forS = m.getResource(vp.ns.for+s.value)
				r.addProperty(vp.props.subjectArea, forS)
				forS.addProperty(vp.props.subjectAreaFor, r)
			}
			else if (s.type.equals("anzsrc-seo")) {
				seoS = m.getResource(vp.ns.seo+s.value)
				r.addProperty(vp.props.subjectArea, seoS)
				seoS.addProperty(vp.props.subjectAreaFor, r)
			}
		}

	}


	/**
	 * Unlike allObjects, this does not collect the existing ids first.
	 */
	void addPrimaryObjects() {
		objs.each { o ->
			addPrimaryObject(o)
		}
	}




	void addPrimaryObject(CModelObject o) {
		String id = null
		String uri = o.uri
		String type = o.type
		String key = o.key
		String subtype = o.subtype
		Resource r = null


		// Example: with ids {q0, q1} and idCounter 0, q0 and q1 are taken, so q2 is assigned and
		// idCounter stays 2. The next call tests q2 again, finds it in ids and moves on to q3. The
		// new identifier is also stored on the object, which addRelations reads later.
		if (!o.hasIdentifierType("resdf")) {
			// take the first free "q<n>" id
			while (true) { 
				id = "q" + this.idCounter
				if (!ids.contains(id)) { 
					o.newIdentifier("resdf", id)
					ids.add(id)
					uri = vp.appProps.baseNS + id
					System.out.println(o.key + "  :  " + id)
					break
				}
				idCounter++
			}
		}
		else {
			id = o.getIdentifierValue("resdf")
			uri = vp.appProps.baseNS + id
		}
		// createResource with the same URI returns the same resource, so all triples for one id
		// end up on a single subject.
		r = m.createResource(uri)
		r.addProperty(vp.props.type, vp.classes.thing)
		r.addProperty(vp.props.type, vp.classes.flagThing)
		r.addProperty(vp.props.andsKey, key)
		r.addProperty(vp.props.libApproved, "yes")
		r.addProperty(vp.props.orApproved, "yes")

		if (type.equals("party")) {
			// A party subtype other than group or person gets only the common triples.
			if (subtype.equals("group")) {
				r.addProperty(vp.props.type, vp.classes.org)
				String sGroup = o.getNameString("primary")
				if (sGroup) {
					r.addProperty(vp.props.label, sGroup)
				}
			}
			else if (subtype.equals("person")) {
				setPersonFields(r,o)
			}
		}
		if (type.equals("collection")) {
			setCollectionFields(r,o)
		}
		if (type.equals("activity")) {
			setActivityFields(r,o)
		}
		if (type.equals("service")) {
			r.addProperty(vp.props.type, vp.classes.service)
		}
		addResearchCodesProps(r, o)
		addLocalKeywords(r, o)
		addSpatialCoverage(r,o)

		// one counter for both lists keeps the interval URIs distinct
		Integer count = 0
		o.existenceDates.each { range ->
			addExistenceDates(r, range, count)
			count++
			
		}
		
		// With two existence ranges and one temporal range, uriMod takes the values 0 and 1 and
		// then 2, so the temporal interval cannot hash to the same URI as the first existence
		// interval.
		o.temporalCoverage.each { range ->
			addTemporalCoverage(r, range, count)
			count++
		}
		addRights(r,o)
		addStaffProfilesAndEPrints(r,o)
	}

	void setPersonFields(Resource r, CModelObject o) {
		String pTitle, firstName, lastName, descr
		r.addProperty(vp.props.type, vp.classes.person)

		pTitle =o.getNameString("title")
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
		// The label is set only when both parts exist; given "A" and family "B" give "A B".
		if (firstName && lastName) {
			r.addProperty(vp.props.label, firstName + " " +  lastName)
		}
		descr = o.getDescriptionString("full")
		if (descr) {
			r.addProperty(vp.props.overview, descr)
		}
	}

	void setActivityFields(Resource r, CModelObject o) {
		String subtype = o.subtype
		String name, descr
		// The class comes from vp.classes, looked up by the object's subtype.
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
		String descr
		ArrayList strs = new ArrayList()
		r.addProperty(vp.props.type, vp.classes.get(subtype))
		r.addProperty(vp.props.type, vp.classes.researchData)


		strs = o.getNameStrings("primary", strs)
		// A title is set only when exactly one primary name exists. Failing that, it is set only
		// when exactly one name of any kind exists, so zero or several names leave the collection
		// untitled.
		if (strs.size() == 1) {
			title = strs[0]
		}
		else {
			strs = o.getNameStrings(strs)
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
		Statement s
		RelationType type
		String to, from
		CModelObject oFrom = null
		CModelObject oTo = null

		rels = model.getRegRelations()

		rels.each { r ->
			from = r.fromKey
			to = r.toKey
			type = r.type
			oFrom = model.getObjFromIndex(from)
			oTo = model.getObjFromIndex(to)
			// A relation is skipped when either key is not in the index or when both keys resolve
			// to the same object.
			if (oFrom && oTo && oFrom != oTo) {
				System.out.println("\n")
				System.out.println("From: " + from)
				System.out.println("To: " + to)
				System.out.println(oFrom.getIdentifierValue("resdf"))
				System.out.println(oTo.getIdentifierValue("resdf"))
				System.out.println(type.name)

				// These URIs are built the same way as in addPrimaryObject, so the statements
				// attach to the resources made there.
				rFrom = m.getResource(vp.appProps.baseNS + oFrom.getIdentifierValue("resdf"))
				rTo = m.getResource(vp.appProps.baseNS + oTo.getIdentifierValue("resdf"))


				// the relation and its inverse
				s = m.createStatement(rFrom,vp.relations.get(type.name) , rTo)
				m.add(s)
				s = m.createStatement(rTo, vp.relations.get(type.inverse.name), rFrom)
				m.add(s)
			}
		}
	}


	String makeDateElement(Date d) {

	}

	String makeAttribute(String k, String v) {

	}



	void complete() {

	}


	/**
	 * Model.write with no language argument writes RDF/XML. If the file cannot be opened, the
	 * exception is only printed and the model still appears on standard output.
	 */
	def emit(String fileName) {
		m.write(System.out)
		try {
			PrintStream p = new PrintStream(fileName)
			m.write(p)
			p.close()
		}
		catch (FileNotFoundException e) {
			System.out.println(e)
		}
	}

	public static void main(String...args) {
		CModel model = new CModel()
		Yaml2Java p = new Yaml2Java(model)
		String file = null
		String dir = "./DATA_IN/YAML/"
		// Each file is parsed into the same CModel, so objects and relations from all of them are
		// processed together.
		def files = ["AAlpha_Education.yaml", "BBravo_Health.yaml", "AAlpha_Education2.yaml", "CCharlie_CI.yaml", "DDeltaEEcho_HealthBusiness.yaml", "FFoxtrot_SEF.yaml", "GGolf_SEF.yaml", "GGolfHHotel_SEF.yaml", "IIndia_Business.yaml", "JJuliet_Law.yaml" ]
		files.each { 
			file = dir + it
			p.parse(file)
		}

		CRMMProcessing cp = new CRMMProcessing(model)
		cp.init()
		cp.allObjects() 
		cp.addRelations()
		cp.emit("out.rdf")

	}
}
