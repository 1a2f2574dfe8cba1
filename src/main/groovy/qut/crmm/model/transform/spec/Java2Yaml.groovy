/*
 * Turns the registry objects held in a CModel into one YAML text, one document per object, each
 * ending in a '---' separator. The constructor takes the model and its regObjects list.
 * processObjects runs record on each object in list order, and record fills the shared yaml buffer
 * section by section in a fixed order through the add* helpers. Relations are fetched from the
 * model per object key while writing. parse, or main followed by emit, drives the run and returns
 * or saves the buffer.
 */
package qut.crmm.model.transform.spec

import java.text.DateFormat
import java.text.SimpleDateFormat

import org.apache.commons.lang.WordUtils

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Relation
import qut.crmm.model.RelationType
import qut.crmm.model.Technical
import qut.crmm.utils.Utils

class Java2Yaml {
	
	CModel model
	ArrayList<CModelObject> objs
	ArrayList<Relation> rels
	
	/**
	 * Single output buffer shared by every helper; nothing clears it, so each further parse or
	 * processObjects call appends another full set of documents.
	 */
	StringBuffer yaml = new StringBuffer()
	String date
	Date presentDate
	DateFormat dateFormat1, dateFormat2
	
	def oaicol, oairec, regobjs
	
	Java2Yaml(CModel model) {
		this.model = model
		this.objs = model.regObjects
	}
	
	/**
	 * Prepares the two formats formatDate relies on, so it must run before any date conversion.
	 */
	void init() {
		this.presentDate = new Date()
		this.dateFormat1 	= new SimpleDateFormat('yyyy-MM-dd\'T\'HH:mm:ss\'Z\'')
		this.dateFormat2 	= new SimpleDateFormat("yyyy-MM-dd")
		this.date 		= dateFormat1.format(presentDate)
	}
	
	void processObjects() {
		this.objs.each {record(it)}
	}
	
	/**
	 * Reads a plain 'yyyy-MM-dd' date and rewrites it in the ISO-like pattern, e.g. '2010-05-03'
	 * becomes '2010-05-03T00:00:00Z'; the 'Z' is a literal in the pattern, so the hour is midnight
	 * in the JVM's local zone.
	 */
	String formatDate(String s) {
		Date d = dateFormat2.parse(s)
		return dateFormat1.format(d)
	}
	
	/**
	 * Writes one object as a YAML document: a banner comment, the scalar header fields, then each
	 * section helper, whose fixed call order sets the key order in the output.
	 */
	void record(CModelObject o) {
		addBigYamlComment(o.type + ':  ' + o.subtype)
		yaml.append('\ntype:  ' + o.type)
		yaml.append('\nsubtype:  ' + o.subtype)
		yaml.append('\nkey:  ' + o.key)	  	  
        yaml.append('\ngroup:  ' + o.group)
        yaml.append('\nsource:  ' + o.source)
		yaml.append('\ndateAccessioned:  ' + o.dateAccessioned)
		yaml.append('\ndateModified:  ' + o.dateModified)
		addIdentifiers(o)
		addNames(o)
		addLocations(o)
		addCoverage(o)
		addSubjects(o)
		addDescriptions(o)
		addRights(o)
		addRelatedInfo(o)
		addExistenceDates(o)
		addCitationInfo(o)
		addTechnical(o)
		addRelatedObjects(o)
		yaml.append('\n\n---')
	}
	
	void addBigYamlComment(String comment) {
		yaml.append('\n#---------------------------')
		yaml.append('\n# ' + comment)
		yaml.append('\n#---------------------------')
	}
	
	/**
	 * Wraps text at wrapLength columns, beginning each line with a newline plus leadingChars; the
	 * false flag leaves words longer than the limit unbroken, and the result itself opens with a
	 * newline and the indent.
	 */
	String foldText(String str, int wrapLength, String leadingChars) {
		return '\n' + leadingChars + WordUtils.wrap(str, wrapLength, '\n' + leadingChars, false)
	}
	
	/**
	 * Writes a relatedObjects entry only for relations whose fromKey equals this object's key;
	 * relations that merely point at the object are skipped.
	 */
	void addRelatedObjects(Object o) {
		RelationType type
		String to, from, desc
		rels = model.getRelationsForKey(o.key)
		// one relatedObjects key holds every relation that starts here
		if (rels.any { o.key.equals(it.fromKey) }) {
			yaml.append('\n\nrelatedObjects:')
		}
		rels.each {rel ->
			to = rel.toKey
			from = rel.fromKey
			desc = rel.description
			if (o.key.equals(from)) {
			  	yaml.append('\n  - key: ' + to)
			  	if (from.equals(o.key)) {
			  		type = rel.type
			  	} else {
			  		type = rel.type.inverse
			  	}
			  	yaml.append('\n    type: ' + type.name)
			  	// An empty description is left out, so the entry then has just key and type.
			  	if (!desc.equals('')) {
			  		yaml.append('\n    description: ' + desc)
			  	}
		  	}
		}
	}
		
	/**
	 * Each Rights entry opens its own 'rights:' block, and any field equal to the empty string is
	 * omitted.
	 */
	void addRights(Object o) {
		o.rights.each { r ->
			yaml.append('\n\nrights:')
			if (!r.rightsStatement.equals('')) {
				yaml.append('\n  rightsStatement: ' + r.rightsStatement)
			}
			if (!r.rightsStatementUri.equals('')) {
				yaml.append('\n  rightsStatementUri: ' + r.rightsStatementUri)
			}
			if (!r.license.equals('')) {
				yaml.append('\n  license: ' + r.license)
			}
			if (!r.licenseUri.equals('')) {
				yaml.append('\n  licenseUri: ' + r.licenseUri)
			}
			if (!r.licenseType.equals('')) {
				yaml.append('\n  licenseType: ' + r.licenseType)
			}
			if (!r.accessRights.equals('')) {
				yaml.append('\n  accessRights: ' + r.accessRights)
			}
			if (!r.accessRightsUri.equals('')) {
				yaml.append('\n  accessRightsUri: ' + r.accessRightsUri)
			}
			if (!r.accessRightsType.equals('')) {
				yaml.append('\n  accessRightsType: ' + r.accessRightsType)
			}
		}
	}
	
	void addNames(Object o) {
		// The 'names:' header is written only when at least one name exists, so objects without
		// names get no empty key.
		if (o.names.size() > 0) {
			yaml.append('\n\nnames:')
			o.names.each { n ->
				yaml.append('\n  - type: ' + n.type)
				if (n.nameParts.size() > 0) {
					yaml.append('\n    nameparts:')
					n.nameParts.each { np ->
						yaml.append('\n      - type: ' + np.type)
						yaml.append('\n        value: ' + np.value)
					}
				}
			}
		}
	}
	
	void addCitationInfo(Object o) {
		// Each citation gets its own 'citationInfo:' block; contributors are listed by their name
		// parts, each as a type/value pair.
		o.citationInfo.each {c ->
			yaml.append('\n\ncitationInfo:')
			if (!c.fullCitation.equals('')) {
				yaml.append('\n  fullCitation: ' + c.fullCitation)
			}
			if (!c.idType.equals('')) {
				yaml.append('\n  identifierType: ' + c.idType)
			}
			if (!c.id.equals('')) {
				yaml.append('\n  identifierValue: ' + c.id)	
			}
			if (c.contributors.size() > 0) {
				yaml.append('\n  contributors:')
			}
			c.contributors.each  {
				yaml.append('\n    - contributor:')
				it.nameParts.each {
					yaml.append('\n      - type: ' + it.type)
					yaml.append('\n        value: ' + it.value)
				}
			}
			if (!c.title.equals('')) {
				yaml.append('\n  title: ' + c.title)
			}
			if (!c.edition.equals('')) {
				yaml.append('\n  edition: ' + c.edition)
			}
			if (!c.placePublished.equals('')) {
				yaml.append('\n  placePublished: ' + c.placePublished)
			}
			if (!c.publisher.equals('')) {
				yaml.append('\n  publisher: ' + c.publisher)
			}
			if (!c.date.equals('')) {
				yaml.append('\n  date: ' + c.date)
			}
			if (!c.url.equals('')) {
				yaml.append('\n  url: ' + c.url)
			}
			if (!c.context.equals('')) {
				yaml.append('\n  context: ' + c.context)
			}
		}
	}
 
	void addIdentifiers(Object o) {
		// Identifier values go through norm, so a value containing ': ' is quoted.
		if (o.ids.size() > 0) {
			yaml.append('\n\nidentifiers:')
			o.ids.each { id ->
				yaml.append('\n  - type: ' + id.type)
				yaml.append('\n    value: ' + norm(id.value))
			}
		}	
	}
	
	void addSubjects(Object o) {
		if (o.subjects.size() > 0) {
			yaml.append('\n\nsubjects:')
			o.subjects.each {
				yaml.append('\n  - type: ' + it.type)
				yaml.append('\n    value: ' + it.value)
			}
		}	
	}

	void addDescriptions(Object o) {
		String s
		if (o.descriptions.size() > 0) {
			yaml.append('\n\ndescriptions:')
			o.descriptions.each {
				yaml.append('\n  - type: ' + it.type)
				// Values over 60 characters have runs of line breaks and tabs turned into one space,
				// then are folded at 80 columns with a six-space indent under the ' > ' folded-scalar
				// marker, whose text needs no quotes; shorter values stay on the key line.
				if (it.value.length() > 60) {
					s = foldText(it.value.replaceAll('[\r\n\t]+', ' '), 80, '      ') 
					yaml.append('\n    value: ' + ' > ' +  s)
				} else {
					yaml.append('\n    value: ' +  norm(it.value))
				}
			}
		}	
		
	}
	
	void addLocations(Object o) {
		if (o.locations.size() > 0) {
			yaml.append('\n\nlocations:')
			o.locations.each {l ->
				yaml.append('\n  - type: ' + l.type)
				yaml.append('\n    subType: ' + l.subtype)
				// Electronic locations carry a single value; physical ones list their parts, and
				// any other type writes only type and subType.
				if (l.type.equals('electronic')) {
					yaml.append('\n    value: ' + norm(l.value))
				} else if (l.type.equals('physical')) {
					if (l.locationParts.size() > 0) {
						yaml.append('\n    parts:')
					}
					l.locationParts.each {lp ->
						yaml.append('\n      - type: ' + lp.type)
						yaml.append('\n        value: ' + lp.value)
					}
				} 
			}
		}	
	}
	
	void addCoverage(Object o) {
		// One 'coverage:' list holds spatial entries first, then temporal ones; each temporal
		// entry becomes a from/to pair that shares the entry's format.
		if ((o.spatialCoverage.size() != 0) || (o.temporalCoverage.size() != 0)) {
			yaml.append('\ncoverage:')
			o.spatialCoverage.each {sc ->
				yaml.append('\n  - type: spatial')
	  			yaml.append('\n    subType: ' + sc.type)
	  			yaml.append('\n    value: ' + norm(sc.value))
			}
			o.temporalCoverage.each {t ->
				yaml.append('\n  - type: temporal')
				yaml.append('\n    dates: ')
				yaml.append('\n      - type: from')
				yaml.append('\n        format: ' + t.format)
				yaml.append('\n        value: ' +  t.fromDate)
				yaml.append('\n      - type: to')
				yaml.append('\n        format: ' + t.format)
				yaml.append('\n        value: ' +  t.toDate)
			}
		}
	}
	
	void addExistenceDates(Object o) {
		if (o.existenceDates.size() > 0) {
			yaml.append('\n\nexistenceDates:')
			// Each existence date is written as a from/to pair, both using the same format field.
			o.existenceDates.each {e ->
				yaml.append('\n  - dates: ')
				yaml.append('\n      - type: from')
				yaml.append('\n        format: ' + e.format)
				yaml.append('\n        value: ' + e.fromDate)
				yaml.append('\n      - type: to')
				yaml.append('\n        format: ' + e.format)
				yaml.append('\n        value: ' + e.toDate)
			}
		}
	}
		
	void addTechnical(Object o) {
		Technical t
		// Groovy truth skips the section when the object has no technical value.
		if (o.technical) {
		t = o.technical
		yaml.append('\n\ntechnical:')
			yaml.append('\n  - version: ' + t.version)
			yaml.append('\n    language: ' + t.language)
			if (t.sizes.size() > 0) {
				yaml.append('\n    sizes:')
				t.sizes.each {yaml.append('\n      - size: ' + it)}
			}
			if (t.resourceTypes.size() > 0) {
				yaml.append('\n    types:')
				t.resourceTypes.each {yaml.append('\n      - type: ' + it)}
			}
			if (t.formats.size() > 0) {
				yaml.append('\n    formats:')
				t.formats.each {yaml.append('\n      - format: ' + it)}
			}
			if (t.softwareUsed.size() > 0) {
				yaml.append('\n    software:')
				t.softwareUsed.each {yaml.append('\n      - software: ' + it)}
			}
		}
	}

	// quotes values that contain ': ' so they stay valid YAML scalars, escaping \ and " inside
	public String norm(String s) {
		String result = s
		if (s.contains(': ')) {
			result = '"' + s.replace('\\', '\\\\').replace('"', '\\"') + '"'
		} 
		return result
	}
	
	void addRelatedInfo(Object o) {
		if (o.relatedInfo.size() > 0) {
			yaml.append('\n\nrelatedInformation:')
		}
		// Each field is written only when Utils.hasValue accepts it, and the id, title and notes
		// go through norm for quoting.
		o.relatedInfo.each {r ->
			if (Utils.hasValue(r.id)) {
				yaml.append('\n  - id: ' + norm(r.id))
			} else {
				// the list item opens on its own line when there is no id
				yaml.append('\n  -')
			}
			if (Utils.hasValue(r.idType)) {
			yaml.append('\n    idType: ' + r.idType)
			}
			if (Utils.hasValue(r.type)) {
			yaml.append('\n    type: ' + r.type)
			}
			if (Utils.hasValue(r.title)) {
				yaml.append('\n    title: ' + norm(r.title))
			}
			if (Utils.hasValue(r.notes)) {
				yaml.append('\n    notes: ' + norm(r.notes))
			}
		}			
	}

	/**
	 * Builds an XML-style date element from the value's type and format attributes and a
	 * formatDate-converted value; empty attributes drop out through makeAttribute.
	 */
	String makeDateElement(Date d) {
		String format, type, value
		format = makeAttribute('dateFormat', d.format)
		type = makeAttribute('type', d.type)
		value = formatDate(d.value)
		return '<date' + type + format + '>' + value + '</date>'
	} 
	
	/**
	 * Returns '' for a null or empty value, otherwise a leading-space attribute, e.g. ('type',
	 * 'from') gives ' type="from"', so results can be concatenated directly.
	 */
	String makeAttribute(String k, String v)  {
		if ((v == null) || v.equals('')) {
			return ''
		}
		return ' ' + k + '="' + v + '"'
	}

	void complete() {
	}
	
	/**
	 * Writes the whole buffer to the named file, replacing any existing content.
	 */
	Object emit(String fileName) {
		def f = new File(fileName)
		return f.write(yaml.toString())
	}
	
	/**
	 * Runs init and processObjects in order and returns the accumulated text without touching the
	 * file system.
	 */
	String  parse() {
		init()
		processObjects()
		return yaml.toString()
	}
	
	/**
	 * Loads a RIF-CS XML file into a fresh model through RIF2Java, then reuses that same model to
	 * produce and save the YAML.
	 */
	static void main(String... args) {
		CModel model = new CModel()
		RIF2Java rj = new RIF2Java(model)
		rj.rifVersion = '1.3'
		rj.parse('./DATA_IN/TERN/TERN-RIF-CS-ALL-V1.xml')
		Java2Yaml jy = new Java2Yaml(model)
		jy.init()
		jy.processObjects()
		jy.complete()
		jy.emit('./DATA_IN/YAML/TERN-RIF-CS-ALL-V1.yaml')
	}
	
}
