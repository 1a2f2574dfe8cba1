/*
 * Converts Mediaflux XML exports of parties, activities, collections and services into objects in
 * a shared CModel, then main passes that model to Java2Yaml to write a YAML file. Each parse
 * method reads a whole file, walks every asset under the root's child elements, and builds a model
 * object with a key made from the asset's cid plus identifiers, names and relations. Each asset's
 * Mediaflux id is recorded in mfIDs as it is parsed, and relation targets are looked up in that
 * map at the same moment. A relation therefore resolves only to an asset that was already parsed
 * or preloaded by populateMFIDMap; otherwise its toKey is null. The parse state sits in instance
 * fields, so calls on one instance must not overlap.
 */
package qut.crmm.model.transform.spec

import java.text.DateFormat
import java.text.SimpleDateFormat

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Description
import qut.crmm.model.Identifier
import qut.crmm.model.Name
import qut.crmm.model.ObjectPart
import qut.crmm.model.Rights
import qut.crmm.model.Subject
import qut.crmm.model.Technical

class MFlux2Java {

	CModel model
	def xml
	def ids = [: ]
	/**
	 * Files are parsed in a fixed order so that relations can point back to assets from earlier
	 * files; services.xml goes through parseCollections, so its assets get the collection type and
	 * are read from repo_collection metadata.
	 */
	static void main(String... args) {

		CModel model = new CModel()
		MFlux2Java mx = new MFlux2Java(model)
		mx.parseParties('./DATA_IN/Mediaflux/party.xml')
		mx.parseActivities('./DATA_IN/Mediaflux/activity.xml')
		mx.parseCollections('./DATA_IN/Mediaflux/collections.xml')
		mx.parseCollections('./DATA_IN/Mediaflux/services.xml')

		// The YAML step starts only after all four files have been added to the model.
		Java2Yaml jy = new Java2Yaml(model)
		jy.init()
		jy.processObjects()
		jy.complete()
		jy.emit('./DATA_OUT/STCommonsV1.yaml')

	}

	/**
	 * Prints how many assets the file holds and replaces the shared xml field with this file's
	 * tree.
	 */
	def getStats(String fileName) {
		def assets = null
		def f = new File(fileName)
		xml = new XmlSlurper().parseText(f.getText())
		assets = xml.'*'.asset
		println assets.size()
	}

	Date presentDate
	DateFormat dateFormat1, dateFormat2
	String date

	/**
	 * Only relations receives a map here; the other fields stay null until a parse method assigns
	 * them.
	 */
	def parties, activities, collections, services, relations = [: ]
	/**
	 * Maps each Mediaflux asset id, the text after the last "__" in the asset path, to the key of
	 * the model object built for that asset.
	 */
	def mfIDs = [: ]
	def assetPath, meta, related, relation, relType

	/**
	 * Relation type attributes are matched in lower case and mapped to camel-case names; related
	 * elements whose type is not listed are skipped.
	 */
	MFlux2Java(CModel model) {
		this.model = model
		this.relations['hasassociationwith'] = 'hasAssociationWith'
		this.relations['isoutputof'] = 'isOutputOf'
		this.relations['hasoutput'] = 'hasOutput'
		this.relations['hasprimarycontact'] = 'hasPrimaryContact'
		this.relations['isprimarycontact'] = 'isPrimaryContact'
		this.relations['supports'] = 'supports'
		this.relations['isparticipantin'] = 'isParticipantIn'
		this.relations['hasparticipant'] = 'hasParticipant'
	}

	def parseParties(def fileName) {
		CModelObject o = null
		Identifier id = null
		Name n = null
		ObjectPart np = null

		def f = new File(fileName)
		xml = new XmlSlurper().parseText(f.getText())
		parties = xml.'*'.asset

		int idx = 0
		String assetId, cid
		dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd")
		Calendar c = Calendar.getInstance()
		presentDate = new Date(c.getTimeInMillis())
		// Today's date in year-month-day form, stamped as dateModified on every object from this
		// file.
		date = dateFormat2.format(presentDate)

		for (asset in parties) {
			o = model.newModelObject()
			o.type = 'party'
			o.subtype = 'person'
			o.dateAccessioned = '2010-05-18'
			o.dateModified = date

			cid = asset.cid.text()
			// For example, a cid of "1.5.7" gives the key '10378.3/8085/1.5.7'.
			o.key = '10378.3/8085/' + cid

			assetPath = asset.path.text()
			// For a path ending "party__123", the index of the last "__" plus two starts the
			// substring at "123"; a path without "__" gives -1, so only its first character is
			// dropped.
			idx = assetPath.lastIndexOf('__')
			assetId = assetPath.substring(idx + 2, assetPath.length())
			// The asset is registered before its relations are read, so a relation that points
			// back to this same asset resolves.
			mfIDs[assetId] = o.key

			//Identifier(s)
			id = o.newIdentifier()
			id.type = 'local'
			id.value = o.key

			id = o.newIdentifier()
			id.type = 'mediaflux'
			id.value = assetId

			meta = asset.meta.repo_party
			related = asset.related

			//Name(s)
			n = o.newName()
			n.type = 'primary'

			np = n.newNamePart()
			// The part with an empty type carries the full primary name, and the given, family and
			// title parts follow it.
			np.type = ''
			np.value = meta.primary_name.text()

			np = n.newNamePart()
			np.type = 'given'
			np.value = meta.first_name.text()

			np = n.newNamePart()
			np.type = 'family'
			np.value = meta.family_name.text()

			np = n.newNamePart()
			np.type = 'title'
			np.value = meta.title.text()

			//Relation(s)
			for (rel in related) {
				// relType only filters out unmapped types; the relation name is looked up again
				// when each relation is created.
				relType = relations[rel.@type.text()]
				if (!relType)
					continue
				for (relTo in rel.to) {
					relation = model.newRelation(relations[rel.@type.text()])
					relation.fromKey = o.key
					// Lookup yields null if the target asset has not been parsed or preloaded yet.
					relation.toKey = mfIDs[relTo.text()]
				}
			}
		}

	}

	def parseActivities(def fileName) {
		CModelObject o = null
		Identifier id = null
		Name n = null
		Subject sbj = null
		ObjectPart np = null
		String s = null

		def f = new File(fileName)
		xml = new XmlSlurper().parseText(f.getText())
		activities = xml.'*'.asset

		int idx = 0, resCode = 0
		String assetId, cid
		dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd")
		Calendar c = Calendar.getInstance()
		presentDate = new Date(c.getTimeInMillis())
		date = dateFormat2.format(presentDate)

		for (asset in activities) {
			o = model.newModelObject()
			o.type = 'activity'
			o.dateAccessioned = '2010-05-18'
			o.dateModified = date

			cid = asset.cid.text()
			o.key = '10378.3/8085/' + cid

			assetPath = asset.path.text()
			idx = assetPath.lastIndexOf('__')
			assetId = assetPath.substring(idx + 2, assetPath.length())
			mfIDs[assetId] = o.key

			//Identifier(s)
			id = o.newIdentifier()
			id.type = 'local'
			id.value = o.key

			id = o.newIdentifier()
			id.type = 'mediaflux'
			id.value = assetId

			meta = asset.meta.repo_activity
			related = asset.related

			// The activity subtype is copied straight from the metadata type element.
			o.subtype = meta.type.text()

			//Name(s)
			n = o.newName()
			n.type = 'primary'

			np = n.newNamePart()
			np.type = ''
			np.value = meta.name.text()

			//Subject(s): six-digit codes are ANZSRC FoR or SEO codes, others are local
			for (subject in meta.subject) {
				s = subject.text().trim()
				// For example, "080101" is 80101, below 230000, so it becomes anzsrc-for; "960501"
				// becomes anzsrc-seo; "450000" falls between the two ranges and adds no subject. A
				// six-character value whose later characters are not digits makes parseInt throw.
				if (s.length() == 6 && Character.isDigit(s.charAt(0))) {
					resCode = Integer.parseInt(s)
					if (resCode < 230000) {
						sbj = o.newSubject()
						sbj.type = 'anzsrc-for'
						sbj.value = s
					} else if (resCode >= 810000) {
						sbj = o.newSubject()
						sbj.type = 'anzsrc-seo'
						sbj.value = s
					}
				} else {
					sbj = o.newSubject()
					sbj.type = 'local'
					sbj.value = s
				}
			}
			//Relation(s)
			for (rel in related) {
				relType = relations[rel.@type.text()]
				if (!relType)
					continue
				for (relTo in rel.to) {
					relation = model.newRelation(relations[rel.@type.text()])
					relation.fromKey = o.key
					relation.toKey = mfIDs[relTo.text()]
				}
			}
		}

	}

	def parseCollections(def fileName) {
		CModelObject o = null
		Identifier id = null
		Name n = null
		Subject sbj = null
		ObjectPart np = null
		String s = null
		Description d = null
		Rights r = null
		String[] strs = null

		def f = new File(fileName)
		xml = new XmlSlurper().parseText(f.getText())
		collections = xml.'*'.asset

		int idx = 0, resCode = 0
		String assetId, cid
		dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd")
		Calendar c = Calendar.getInstance()
		presentDate = new Date(c.getTimeInMillis())
		date = dateFormat2.format(presentDate)

		for (asset in collections) {
			o = model.newModelObject()
			o.type = 'collection'
			o.dateAccessioned = '2010-05-18'
			o.dateModified = date

			cid = asset.cid.text()
			o.key = '10378.3/8085/' + cid

			assetPath = asset.path.text()
			idx = assetPath.lastIndexOf('__')
			assetId = assetPath.substring(idx + 2, assetPath.length())
			mfIDs[assetId] = o.key


			//Identifier(s)
			id = o.newIdentifier()
			id.type = 'local'
			id.value = o.key

			id = o.newIdentifier()
			id.type = 'mediaflux'
			id.value = assetId

			meta = asset.meta.repo_collection
			related = asset.related

			o.subtype = meta.type.text()

			//Name(s)
			n = o.newName()
			n.type = 'primary'

			np = n.newNamePart()
			np.type = ''
			np.value = meta.name.text()

			//Subject(s): six-digit codes are ANZSRC FoR or SEO codes, others are local
			for (subject in meta.subject) {
				s = subject.text().trim()
				if (s.length() == 6 && Character.isDigit(s.charAt(0))) {
					resCode = Integer.parseInt(s)
					if (resCode < 230000) {
						sbj = o.newSubject()
						sbj.type = 'anzsrc-for'
						sbj.value = s
					} else if (resCode >= 810000) {
						sbj = o.newSubject()
						sbj.type = 'anzsrc-seo'
						sbj.value = s
					}
				} else {
					sbj = o.newSubject()
					sbj.type = 'local'
					sbj.value = s
				}
			}

			//Description(s)
			for (desc in meta.description) {
				s = desc.text().trim()
				d = o.newDescription()
				d.type = 'full'
				d.value = s
			}

			for (note in meta.note) {
				s = note.text().trim()
				d = o.newDescription()
				d.type = 'note'
				d.value = s
			}

			//Technical
			if (meta.formats.text() ||
			meta.software_required.text() ||
			meta.data_type.text()) {

				// A Technical part is created only when at least one of the three fields has text.
				// Each field is split on commas and trimmed, so "csv, xml" adds "csv" and "xml".
				o.technical = new Technical()
				if (meta.formats.text()) {
					strs = meta.formats.text().split(',')
					for (int i = 0; i < strs.length; i++)
						o.technical.addFormat(strs[i].trim())

				}
				if (meta.data_type.text()) {
					strs = meta.data_type.text().split(',')
					for (int i = 0; i < strs.length; i++)
						o.technical.addResourceType(strs[i].trim())
				}
				if (meta.software_required.text()) {
					strs = meta.software_required.text().split(',')
					for (int i = 0; i < strs.length; i++)
						o.technical.addSoftwareUsed(strs[i].trim())
				}
			}

			//Rights
			if (meta.access_right.text()) {
				// At most one Rights entry is added, and only when access_right has text.
				r = o.newRights()
				r.accessRights = meta.access_right
			}

			//Relation(s)
			for (rel in related) {
				relType = relations[rel.@type.text()]
				if (!relType)
					continue
				for (relTo in rel.to) {
					relation = model.newRelation(relations[rel.@type.text()])
					relation.fromKey = o.key
					relation.toKey = mfIDs[relTo.text()]
				}
			}
		}
	}

	/**
	 * Fills mfIDs with the same keys the parse methods would build, but creates no objects, so
	 * relations from files parsed earlier can resolve to assets in this file.
	 */
	def populateMFIDMap(def fileName) {
		String cid, key, assetId
		int idx = 0
		def assets = null
		def f = new File(fileName)
		xml = new XmlSlurper().parseText(f.getText())
		assets = xml.'*'.asset

		for (asset in assets) {
			cid = asset.cid.text()
			key = '10378.3/8085/' + cid

			assetPath = asset.path.text()
			idx = assetPath.lastIndexOf('__')
			assetId = assetPath.substring(idx + 2, assetPath.length())
			mfIDs[assetId] = key
		}

	}

	void printStats() {
	}

}
