/*
 * Reads a RIF-CS harvest file with XmlSlurper, prints how many registryObject elements it holds,
 * then one "key : type : subtype" line per object, and finally each distinct relation type found
 * among their relatedObject elements.
 */
package qut.crmm.test

public class ParseRifRecords {

	def parse(def fileName) {
	
        def f = new File(fileName)

        def xml = new XmlSlurper().parse(f)
		
		def recs = xml.record.metadata.registryObjects.registryObject

		System.out.println recs.size()
		
		def id = null
		def e = null
		def type = null
		def subtype = null
		def relType = null
		
		// A Set, so each relation type is printed once however many objects use it.
		def rels = [] as Set
		
		for (def rec : recs) {
			id = rec.key.text()
			// nothing is carried over from the previous record
			e = null
			type = null
			subtype = null
			
			// get the name of the single child of registryObject.
			
			if (rec.collection.size() > 0) {
				// Only the first matching child is used, checked in the order collection, party,
				// activity, service.
				e = rec.collection[0]
				type = 'collection'
			} else if (rec.party.size() > 0) {
				e = rec.party[0]
				type = 'party'
			} else if (rec.activity.size() > 0) {
				e = rec.activity[0]
				type = 'activity'
			} else if (rec.service.size() > 0) {
				e = rec.service[0]
				type = 'service'
			}		
			
			if (e) {
				subtype = e.@type.text()
			}
			
			e?.relatedObject.each { rel ->
				relType = rel.relation.@type.text()
				rels.add relType
			}
			
			System.out.println(id + ' : ' + type + ' : ' + subtype)
		}
		
		rels.each { r ->
			System.out.println(r)
		}
	}

	static void main(String... args) {
		def p = new ParseRifRecords()
		p.parse('./DATA_IN/RIF-CS/rif.xml')
	}
}
