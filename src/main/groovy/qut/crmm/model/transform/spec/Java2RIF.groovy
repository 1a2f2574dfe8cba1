/*
 * Converts the objects of a CModel into RIF-CS registry-object XML, either wrapped as an OAI
 * collection of records or as a bare registryObjects document. All output accumulates in the
 * single xml buffer. For the OAI path, readProperties loads the namespaces, init opens the
 * collection and fixes a datestamp, processObjects appends one oai:record per object, complete
 * closes the collection, and emit pretty-prints the buffer to a file. The XMLRIF path uses
 * initForXMLRIF and processObjectsForXMLRIF, which open and close registryObjects themselves. Both
 * per-object writers call the same sequence of add* helpers, and makeAttribute drops attributes
 * whose value is empty.
 */
package qut.crmm.model.transform.spec

import com.esotericsoftware.yamlbeans.YamlReader
import groovy.xml.XmlUtil
import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Name
import qut.crmm.model.Relation
import qut.crmm.model.RelationType
import qut.crmm.model.Rights
import qut.crmm.utils.Utils

class Java2RIF {
	CModel 					model
	ArrayList<CModelObject>	objs
	ArrayList<Relation>			rels
	/**
	 * Shared output buffer; every add* helper appends to it directly, so the order of calls is the
	 * order of elements in the document.
	 */
	StringBuffer			xml = new StringBuffer()
	String					date
	/**
	 * Prefix placed after "oai:" in each record's identifier and recordid, giving for example
	 * oai:records.example:KEY.
	 */
	String					namespace = "records.example:"
	Date					presentDate
	java.text.DateFormat	dateFormat1, dateFormat2, dateFormat3
	Map						collectionNS, recordNS
	def						oaicol
	def						oairec	
	/**
	 * OAI-path start tag, including the oai:metadata opener that record's closing tags end;
	 * processObjectsForXMLRIF overwrites this field with the bare registryObjects tag.
	 */
	def regobjs = '<oai:metadata><registryObjects xmlns="http://ands.org.au/standards/rif-cs/registryObjects" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="http://ands.org.au/standards/rif-cs/registryObjects http://services.ands.org.au/documentation/rifcs/schema/registryObjects.xsd">'

	public Java2RIF(CModel m) {
		this.model = m
		// A null object list becomes an empty one, so processing then writes no records instead of
		// failing.
		if (model.regObjects != null) this.objs = model.regObjects
		else this.objs = new ArrayList<CModelObject>()
	}

	/* Generates oai collection start tag with namespace declarations */
	String makeOAICollectionElement(Map m) {
		def buffer = new StringBuffer()
		buffer.with {
			append("<oai:collection")
			m.each {k, v -> append(" xmlns:" + k + "=\"" + v + "\"")}
			append(">")
		}
		return buffer.toString()
	}

	/* Generates oai record start tag with namespace declarations */
	String makeOAIRecordElement(Map m) {
		def buffer = new StringBuffer()
		buffer.with {
			append("<oai:record")
			m.each {k, v -> append(" xmlns:" + k + "=\"" + v + "\"")}
			append(">")
		}
		return buffer.toString()
	}

	/* Reads yaml file with namespace declarations */
	void readProperties(String fileName) {
		try {
			// The document is expected to be a map holding collectionNamespaces and
			// recordNamespaces maps; any failure is only printed, leaving the namespace maps
			// unset. The file is closed after reading.
			Object doc = new File(fileName).withReader { new YamlReader(it).read() }
			collectionNS = (Map)doc.get("collectionNamespaces")
			recordNS = (Map)doc.get("recordNamespaces")
		}
		catch(Exception e) {e.printStackTrace()}
	}

	/* Method to initalise the date format and the namespace variables */
	void init() {
		Calendar c = Calendar.getInstance()
		int d = c.get(Calendar.DAY_OF_MONTH)
		// Steps back one day; the lenient Calendar rolls day 0 to the last day of the previous
		// month, so the datestamp is always yesterday at the current clock time.
		c.set(Calendar.DAY_OF_MONTH, d-1)
		c.getTimeInMillis()
		this.presentDate = new Date(c.getTimeInMillis())
		oaicol = makeOAICollectionElement(collectionNS)
		oairec = makeOAIRecordElement(recordNS)
		xml.append(oaicol)
		dateFormat1 = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
		dateFormat2 = new java.text.SimpleDateFormat("yyyy-MM-dd")
		dateFormat3 = new java.text.SimpleDateFormat("yyyy")
		// The formats work in UTC, which the literal Z suffix names, e.g. 2011-03-04T10:15:30Z.
		[dateFormat1, dateFormat2, dateFormat3].each { it.timeZone = TimeZone.getTimeZone("UTC") }
		date = dateFormat1.format(this.presentDate)
	}
	
	/* Method to initalise the date format variables for XMLRIF*/
	void initForXMLRIF() {
		Calendar c = Calendar.getInstance()
		int d = c.get(Calendar.DAY_OF_MONTH)
		c.set(Calendar.DAY_OF_MONTH, d-1)
		c.getTimeInMillis()
		this.presentDate = new Date(c.getTimeInMillis())
		dateFormat1 = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
		dateFormat2 = new java.text.SimpleDateFormat("yyyy-MM-dd")
		dateFormat3 = new java.text.SimpleDateFormat("yyyy")
		[dateFormat1, dateFormat2, dateFormat3].each { it.timeZone = TimeZone.getTimeZone("UTC") }
		date = dateFormat1.format(this.presentDate)
	}
	
	
	/* Method to process objects */
	void processObjects() {
		objs.each {
			record(it)
		}
	}
	
	/* Method to process objects for XMLRIF*/
	void processObjectsForXMLRIF() {
		// Replaces the shared start tag with one lacking the oai:metadata wrapper, so the buffer
		// becomes a single registryObjects element holding all objects.
		regobjs = '<registryObjects xmlns="http://ands.org.au/standards/rif-cs/registryObjects" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="http://ands.org.au/standards/rif-cs/registryObjects http://services.ands.org.au/documentation/rifcs/schema/registryObjects.xsd">'
		xml.append(regobjs)
		objs.each {
			recordXMLRIF(it)
		}
		xml.append("</registryObjects>")
	}


	/* Date fields contain a value and a format. This method formats the value into correct ISO standard */
	String formatDate(String s) {
		String dString = null
		if (!dString) {
			try{
				Date d = dateFormat2.parse(s)
				dString = dateFormat1.format(d)
			}
			catch(Exception e) {}
		}
		if (!dString) {
			try{
				Date d = dateFormat3.parse(s)
				dString = dateFormat1.format(d)
			}
			catch(Exception e) {}
		}
		if (!dString) dString = ""
		return dString
	}


	/* Creates object tag */

	String makeObjectType(def o) {
		StringBuffer sb = new StringBuffer()
		sb.append('<' + o.type + ' type="' + o.subtype + '" >')
		return sb.toString()
	}


	/* Appends a registryObject element with the object data */
	void recordXMLRIF(CModelObject o) {
		if(o==null) return
		xml.append('\n<registryObject group="' + Utils.encodeXML(o.group) + '">')
		xml.append('\n<key>' + Utils.encodeXML(o.key) + '</key>')
		xml.append('\n<originatingSource type="authoritative">'+Utils.encodeXML(o.source)+'</originatingSource>')
		xml.append('\n' + makeObjectType(o))
		// The add* calls run in a fixed order, which sets the order of child elements in the
		// output.
		addIdentifiers(o)
		addNames(o)
		addLocations(o)
		addRelatedObjects(o)
		addSubjects(o)
		addDescriptions(o)
		addCoverage(o)
		addRelatedInfo(o)
		addRights(o)
		addExistenceDates(o)
		addCitationInfo(o)
		addAccessPolicy(o)

		String recPostlogue = '\n</' + o.type + '></registryObject>'
		xml.append(recPostlogue)
	}
	
		
	/* Creates record element and adds the object data to the <registryObjects> tag */
	
	void record(CModelObject o){
		if(o==null) return
		String dbString = '<database:recordid>oai:' + namespace + Utils.encodeXML(o.key) + '</database:recordid>'
		String header = '\n<oai:header><oai:identifier>oai:' + namespace + Utils.encodeXML(o.key) + '</oai:identifier><oai:datestamp xmlns="http://www.openarchives.org/OAI/2.0/">' + date + '</oai:datestamp></oai:header>\n'
		xml.append('\n' + oairec)
		xml.append('\n' + dbString)
		xml.append(header)
		xml.append(regobjs)
		xml.append('\n<registryObject group="' + Utils.encodeXML(o.group) + '">')
		xml.append('\n<key>' + Utils.encodeXML(o.key) + '</key>')
		xml.append('\n<originatingSource type="authoritative">'+Utils.encodeXML(o.source)+'</originatingSource>')
		xml.append('\n' + makeObjectType(o))
		addIdentifiers(o)
		addNames(o)
		addLocations(o)
		addRelatedObjects(o)
		addSubjects(o)
		addDescriptions(o)
		addCoverage(o)
		addRelatedInfo(o)
		addRights(o)
		addExistenceDates(o)
		addCitationInfo(o)
		addAccessPolicy(o)
		
		String recPostlogue = '\n</' + o.type + '></registryObject></registryObjects></oai:metadata></oai:record>'
		xml.append(recPostlogue)

	}

	
	/* Only relations starting from this object are written out */
	void addRelatedObjects(def o) {
		rels = model.getRelationsForKey(o.key)
		rels.each {
			RelationType type
			String to = it.toKey
			String from = it.fromKey
			String desc = it.description
			if(from == o.key) {
				type = it.type
				xml.append('\n<relatedObject>')
				xml.append('\n<key>' + Utils.encodeXML(to) + '</key>')
				// A non-empty description needs a nested description element; otherwise the
				// relation is written as a self-closing tag.
				if(desc != "") {
					xml.append('\n<relation type="' + type.name + '">')
					xml.append('\n<description>' + Utils.encodeXML(desc) + '</description>')
					xml.append('\n</relation>')
				}
				else {
					xml.append('\n<relation type="' + type.name + '"/>')
				}
				xml.append('\n</relatedObject>')
			}
			else {
				type = it.type.inverse
				to = from
			}
		} 
	}

	/**
	 * Emits one rights element per Rights entry, but only when at least one of the statement,
	 * licence or access-rights texts is non-empty. accessRights is also written when only its URI
	 * is set.
	 */
	void addRights(def o) {
		o.rights.each {Rights r->
			def rs = Utils.encodeXML(r.rightsStatement)
			def li = Utils.encodeXML(r.license)
			def ar = Utils.encodeXML(r.accessRights)
			def litype = makeAttribute('type', r.licenseType)
			def rsuri = makeAttribute('rightsUri', Utils.encodeXML(r.rightsStatementUri))
			def liuri = makeAttribute('rightsUri', Utils.encodeXML(r.licenseUri))
			def aruri = makeAttribute('rightsUri', Utils.encodeXML(r.accessRightsUri))
			if((rs != "") ||(li != "")|| (ar != "")) {
				xml.append('\n<rights>')
				if(rs !="") xml.append('\n<rightsStatement' + rsuri + '>' + rs + '</rightsStatement>')
				if(li !="") xml.append('\n<licence ' + litype + ' ' + liuri + '>' + li + '</licence>')
				if(ar != "" || aruri != "") xml.append('\n<accessRights' + aruri + '>' + ar + '</accessRights>')
				xml.append('\n</rights>')
			}
		}
	}

	void addNames(def o) {
		o.names.each { Name n ->
			String nType = makeAttribute('type', n.type)
			// Names with no parts are skipped entirely, so no empty name element is produced.
			if (n.getNameParts().size() > 0) {
				xml.append('\n<name' + nType + '>')
				xml.append(makeNameParts(n.nameParts))
				xml.append('\n</name>')
			}
		}
	}


	void addCitationInfo(def o)
	{
		Integer contributorCount = 0
		o.citationInfo.each { it ->
			String full = it.fullCitation
			// contributors are numbered from 1 within each citation
			contributorCount = 0
			if (!full) {
				xml.append('\n<citationInfo><citationMetadata>')
				String idType = makeAttribute('type', it.idType)
				if(it.id && (it.id != "" || idType != "")) xml.append('\n<identifier' + idType + '>' + Utils.encodeXML(it.id) + '</identifier>')
				it.contributors.each { c ->
					contributorCount++
					xml.append('\n<contributor seq="' + contributorCount + '">')
					xml.append(makeNameParts(c.nameParts))
					xml.append('\n</contributor>')
				}
				addElement(it, "title", "title")
				addElement(it, "version", "version")
				addElement(it, "publisher", "publisher")
				if(it.date) xml.append('\n<date type="publicationDate">' + Utils.encodeXML(it.date) + '</date>')
				addElement(it, "url", "url")
				addElement(it, "edition", "edition")
				addElement(it, "placePublished", "placePublished")
				addElement(it, "context", "context")
				xml.append('\n</citationMetadata></citationInfo>')
				}
			else xml.append('\n<citationInfo><fullCitation>' + Utils.encodeXML(full) + '</fullCitation></citationInfo>')
		}

	}

	void addAccessPolicy(def o) {
		String accessPolicy = o.getProperty("accessPolicy")
		if (accessPolicy != null && accessPolicy != "") {
			xml.append("\n<accessPolicy>" + Utils.encodeXML(accessPolicy) +
					"</accessPolicy>")
		}
	}

	/**
	 * Looks the field up by name and writes an element only when its value is truthy. The returned
	 * value is the buffer coerced to a string, or null, and callers ignore it.
	 */
	String addElement(def object, String field, String elemName) {
		String s = object.getProperty(field)
		if(s) return xml.append('\n<' + elemName + '>' + Utils.encodeXML(s) + '</' + elemName + '>')
	}

	/**
	 * Builds namePart elements into a separate string instead of the shared buffer, so both names
	 * and citation contributors can reuse it.
	 */
	String makeNameParts(List l) {
		StringBuffer sb = new StringBuffer()
		l.each { it ->
			String npType = makeAttribute('type', it.type)
			String npValue = Utils.encodeXML(it.value)
			sb.append('\n<namePart' + npType + '>' + npValue + '</namePart>')
		}
		return sb.toString()
	}

	void addIdentifiers(def o) {
		o.ids.each { it ->
			if (it.value != "resdf") {
			def v = Utils.encodeXML(it.value)
			xml.append('\n<identifier type="' + it.type + '">' + v +
				'</identifier>')
				}
		}
	}

	void addSubjects(def o) {
		o.subjects.each { it ->
			String v = Utils.encodeXML(it.value)
			if(v != "") xml.append('\n<subject type="' + it.type + '">' + v + '</subject>')
		}
	}

	void addDescriptions(def o) {
		o.descriptions.each { it ->
			def v = Utils.encodeXML(it.value)
			xml.append('\n<description type="' + it.type + '">' + v + '</description>')
		}
	}

	/**
	 * Splits text into lines. Lines starting with a dash become escaped ul fragments, one per
	 * dash-separated piece, blank lines are dropped, and other lines become escaped p fragments.
	 * The result is also printed to standard output.
	 */
	String formatDescription(String des) {
		StringBuffer fDes = new StringBuffer()
		def paraArray = des.split("\n")
		paraArray.each { p->
		if(p ==~ /-.*/) {
		
			def bulletPoints = p.split("-")
			bulletPoints.each { b->
			if(b !="") {fDes.append('&lt;ul&gt;-' + b + '&lt;/ul&gt;')
			}				
				}
			}
		else if(p ==~ /\s*?/) {}
		else {
		fDes.append('&lt;p&gt;' + p + '&lt;/p&gt;')
			}
		}
		System.out.println(fDes)
		return fDes.toString()
	}

	void addLocations(def o) {
		o.locations.each { it ->
			xml.append('\n<location><address>')
			String type = it.type
			String subtype = makeAttribute('type', Utils.normalizeVocabType(it.subtype))
			String value = it.value
			// Only electronic and physical locations get inner content; any other type yields an
			// empty address element.
			if (type == "electronic") {
				value = Utils.encodeXML(value)
				xml.append('\n<electronic' + subtype + '><value>' + value + '</value>')
				xml.append('</electronic>')
			} else if (type == "physical") {
				xml.append('\n<physical' + subtype + '>')
				it.locationParts.each { p ->
					String fType = makeAttribute('type', Utils.normalizeVocabType(p.type))
					String fValue = p.value
					fValue = Utils.encodeXML(fValue)
					xml.append('\n<addressPart' + fType + '>' + fValue +
					'</addressPart>')
				}
				xml.append('\n</physical>')
			}
			xml.append('\n</address></location>')
		}
	}

	void addCoverage(def o) {
		// The coverage element appears only when there is spatial or temporal coverage, and
		// temporal is nested only when temporal entries exist.
		if (o.spatialCoverage.size() != 0 || o.temporalCoverage.size() != 0) {
			xml.append("\n<coverage>")
			o.spatialCoverage.each { it ->
				String type = makeAttribute('type', it.type)
				String value = Utils.encodeXML(it.value)
				xml.append("\n<spatial" + type + ">" + value + "</spatial>")
			}
			if (o.temporalCoverage.size() != 0) {
				xml.append("\n<temporal>")
				o.temporalCoverage.each { it ->
					def date , dateElem
					String sFromDate = it.fromDate

					if(sFromDate!=null && sFromDate !="") {
						// Each temporal entry can yield a dateFrom and a dateTo element sharing
						// the entry's format, and empty ends are skipped.
						date = new qut.crmm.model.Date(type:"dateFrom", format:it.format, value:sFromDate)
						dateElem = this.makeDateElement(date)
						xml.append('\n' + dateElem)
					}
					String sToDate = it.toDate
					if(sToDate!=null && sToDate !="") {
						date = new qut.crmm.model.Date(type:"dateTo", format:it.format, value:sToDate)
						dateElem = this.makeDateElement(date)
						xml.append('\n' + dateElem)
					}
				}
				xml.append("\n</temporal>")
			}
			xml.append("\n</coverage>")
		}
	}

	void addExistenceDates(def o) {
		o.existenceDates.each { ed ->
			def date, dateElem
			// Entries with neither end date produce nothing; otherwise startDate and endDate child
			// elements are named directly after the Date type.
			if(ed.fromDate || ed.toDate) {
				xml.append("\n<existenceDates>")
				if (ed.fromDate) {
					date = new qut.crmm.model.Date(type:"startDate", format:ed.format, value:ed.fromDate)
					dateElem = this.makeExistenceDateElement(date)
					xml.append('\n' + dateElem)
				}
				if (ed.toDate) {
					date = new qut.crmm.model.Date(type:"endDate", format:ed.format, value:ed.toDate)
					dateElem = this.makeExistenceDateElement(date)
					xml.append('\n' + dateElem)
				}
				xml.append("\n</existenceDates>")
			}
		}
	}

	void addRelatedInfo(def o) {
		o.relatedInfo.each { it ->
			String type = makeAttribute('type', it.type)
			String idType = makeAttribute('type', it.idType)
			String title = it.title
			String id = it.id
			String notes = it.notes
			xml.append("\n<relatedInfo" + type + ">")
			// An identifier is written when either an id or an id type is present, so a typed but
			// empty identifier can appear.
			if(id != "" || idType != "") {
				def v = Utils.encodeXML(id)
				xml.append("\n<identifier" + idType + ">" + v + "</identifier>")
			}
			if (title) {
				def v = Utils.encodeXML(title)
				xml.append("\n<title>" + v + "</title>")
			}
			if(notes) {
				def v = Utils.encodeXML(notes)
				xml.append("\n<notes>" + v + "</notes>")
			}
			xml.append("\n</relatedInfo>")
		}
	}


	String makeDateElement(qut.crmm.model.Date d) {
		// The format name W3C is rewritten to W3CDTF before becoming the dateFormat attribute; the
		// value is normalised through formatDate, so an unparseable date gives an empty element.
		if(d.format == "W3C") { d.format = "W3CDTF" }
		String format = makeAttribute("dateFormat", d.format)
		String type = makeAttribute("type", d.type)
		String value = formatDate(d.value)
		return "<date" + type + format + ">" + value + "</date>"
	}

	String makeExistenceDateElement(qut.crmm.model.Date d) {
		String format = makeAttribute("dateFormat", d.format)
		String value = formatDate(d.value)
		return "<" + d.type + " " +  format + ">" + value + "</" + d.type + ">"
	}


	/**
	 * Returns the attribute with a leading space, e.g. ("type", "local") gives  type="local", and
	 * "" for null or empty values. Values are inserted as given, without XML encoding.
	 */
	String makeAttribute(String k, String v) {
		if (v == null || v =="" ) return ""
		return " " + k + "=\"" + v + "\""
	}

	/**
	 * Closes the collection opened by init; only meaningful on the OAI path, where it is needed
	 * before emit.
	 */
	void complete() {
		String postlogue = "</oai:collection>"
		xml.append(postlogue)
	}

	String getFeedXMLAsString() {
		return xml.toString()
	}

	/**
	 * XmlUtil.serialize parses the buffer and writes it pretty-printed in UTF-8, so the buffer
	 * must already be well-formed, with complete called on the OAI path. The file is closed in
	 * any case; errors are printed and the method then returns null.
	 */
	def emit(String fileName) {
		try{
			String out = xml.toString()
			return new File(fileName).withWriter("UTF-8") { Writer writer -> XmlUtil.serialize(out, writer) }
		}
		catch(Exception e) {
			return e.printStackTrace()
		}
	}

		
	static void main(String[] args) {
	
		CModel model = new CModel()
		Yaml2Java p = new Yaml2Java(model)
		String file = null
		
		def dir = './DATA_IN/YAML/'
		def files=['PersonA_Education.yaml', 'PersonB_Health.yaml', 'PersonA_Education2.yaml', 'PersonC_CI.yaml', 'PersonD_HealthBusiness.yaml', 'PersonE_SEF.yaml', 'PersonF_SEF.yaml', 'PersonG_Business.yaml', 'PersonH_Law.yaml']
		// All YAML files are parsed into the one shared model before conversion, so relations can
		// link objects from different files.
		files.each {
			file = dir  + it
			p.parse(file)		
		}				
		
		Java2RIF jp = new Java2RIF(model)
		jp.readProperties('./conf/properties.yaml')
		// Calls run in the order the shared buffer requires: namespaces, opening tags, records,
		// closing tag, then file output.
		jp.init()
		jp.processObjects()
		jp.complete()
		jp.emit('./DATA_OUT/records.xml')

	}
}
