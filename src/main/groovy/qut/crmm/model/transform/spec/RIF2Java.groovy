/*
 * Reads RIF-CS registry XML and turns each registry object into entries of a shared CModel. Either
 * parse or parse_RDAXML slurps a file and passes each registryObject node to parseObject.
 * parseObject picks the object's kind from its first matching child and copies identifiers, names,
 * locations, coverage, related info, subjects, descriptions, dates, rights and citations onto a
 * new model object. Related objects become Relation entries kept by the model, not by the object.
 * main runs one parse and then hands the filled model to Java2Yaml.
 */
package qut.crmm.model.transform.spec

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Identifier
import qut.crmm.model.Relation
import qut.crmm.utils.Utils

class RIF2Java
{
    // Receives every object and relation built by this parser, so repeated parse calls add to the
    // same model.
    CModel model

    // Root of the most recently parsed document, replaced on each parse call.
    def rif
    // Chooses the relatedInfo layout in parseObject; with this value the structured
    // identifier/title/notes branch is taken.
    String rifVersion = "1.3" //TODO: extract version number from doc

    //-----------------------------------------------------------------------
    RIF2Java(CModel model)
    {
        this.model = model
    }

    //-----------------------------------------------------------------------
    def parse(fileName)
    {
        def f = new File(fileName)
        def slurper = new XmlSlurper()
        // external entities are not resolved
        slurper.setFeature("http://xml.org/sax/features/external-general-entities", false)
        slurper.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        // The parser reads the file itself, so the encoding its XML declaration names is used.
        rif = slurper.parse(f)

        // Expects a root whose record children wrap the objects under
        // metadata/registryObjects/registryObject.
        def allRecords = rif.record
        for (rec in allRecords)
        {
            def ro = rec.metadata.registryObjects.registryObject
            // Records that contain no registryObject are skipped rather than creating an empty
            // model object.
            if (!ro.isEmpty())
            {
                parseObject(ro)
            }
        }

        // Results go into the model, not the return value.
        return null
    }

    //-----------------------------------------------------------------------
    def parse_RDAXML(fileName)
    {
        def f = new File(fileName)
        def slurper = new XmlSlurper()
        // external entities are not resolved
        slurper.setFeature("http://xml.org/sax/features/external-general-entities", false)
        slurper.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        rif = slurper.parse(f)

        // Unlike parse, registryObject elements are read as direct children of the root.
        def allRecords = rif.registryObject
        for (rec in allRecords)
        {
            if (!rec.isEmpty())
            {
                parseObject(rec)
            }
        }

        return null
    }

    //-----------------------------------------------------------------------
    void parseRecTypeElement(o, doc) {
        // Missing attributes give empty strings, since text() on an empty GPath result returns "".
        o.subtype = doc.@type.text()
        o.dateAccessioned = doc.@dateAccessioned.text()
        o.dateModified = doc.@dateModified.text()
    }

    //-----------------------------------------------------------------------
    void parseObject(doc)
    {
        // The object is obtained from the model before the kind is known, so it exists even if the
        // record turns out to have no recognised kind.
        CModelObject o = model.newModelObject()

        o.group = doc.@group.text()
        o.key = doc.key.text()
        o.source = doc.originatingSource.text()

        // These variables are shared by the closures below; type in particular is reused by
        // coverage, existence dates and related objects.
        Identifier id = null
        String type
        def n
        def item
        def current
        def sub
        def sub2
        Relation relation

        // Kinds are checked in this order and only the first child of the first kind found is
        // read; a record with both collection and party is taken as a collection.
        if (doc.collection.size() > 0)
        {
            n = doc.collection[0]
            o.type = "collection"
            parseRecTypeElement(o, n)
        }
        else if (doc.party.size() > 0)
        {
            n = doc.party[0]
            o.type = "party"
            parseRecTypeElement(o, n)
        }
        else if (doc.activity.size() > 0)
        {
            n = doc.activity[0]
            o.type = "activity"
            o.subtype = n.@type.text()
            parseRecTypeElement(o, n)
        }
        else if (doc.service.size() > 0)
        {
            n = doc.service[0]
            o.type = "service"
            o.subtype = n.@type.text()
            parseRecTypeElement(o, n)
            o.accessPolicy = n.accessPolicy.text()
        }
        else
        {
            // Here group, key and source are already set, but no identifiers or other details are
            // added.
            return
        }

        //===[ identifiers ]=
        Boolean isLocalKeyMatchFound = false
        // Every identifier is added to the object whatever its type; the closure's return value
        // does not stop the iteration.
        n.identifier.each
        {
            id = o.newIdentifier()
            id.type = it.@type.text()
            id.value = it.text()

            if (id.type.equals("local")){
                //an identifier of type local (value = local key) is supplied
                isLocalKeyMatchFound = true
                return true
            }
        }
        // Only the type is checked, not whether the value equals the key. For example identifiers
        // of type doi and uri yield three identifiers, the third local with the record key as
        // value.
        if ( (! isLocalKeyMatchFound) )
        {
            //if current key (value) is not listed among identifiers
            //then add it as default identifier
            id = o.newIdentifier()
            id.type = "local"
            id.value = o.key
        }

        //===[ names ]=
        n.name.each
        {
            current = o.newName()
            current.type = it.@type.text()  //name type

            it.namePart.each
            {
                sub = current.newNamePart()
                sub.type = it.@type.text()
                sub.value = it.text()
            }
        }

        //===[ locations ]=
        n.location.address.each
        {
            it.electronic.each{
                current = o.newLocation()
                current.type = "electronic"
                current.subtype = it.@type.text()
                current.value = it.text()
            }
            it.physical.each{
                current = o.newLocation()
                current.type = "physical"
                current.subtype = it.@type.text()
                it.addressPart.each
                {
                    sub = current.newLocationPart()
                    sub.type = it.@type.text()
                    sub.value = it.text()
                }
            }
        }

        //===[ coverage ]=
        n.coverage.each{
            it.spatial.each{
                current = o.newSpatialCoverage()
                current.type = it.@type.text()
                current.value = it.text()
            }
            it.temporal.each{
                // One temporal coverage is created per temporal element, and its dates fill
                // fromDate and toDate on it.
                current = o.newTemporalCoverage()
                it.date.each{
                    type = it.@type.text()
                    if (type.equals("dateFrom"))
                    {
                        current.fromDate = it.text()
                        // Splitting drops a midnight UTC time suffix: "2010-01-01T00:00:00Z" gives
                        // ["2010-01-01"]. Text without the suffix comes back whole; text equal to
                        // the suffix alone gives an empty array, so the length check keeps the
                        // original.
                        String[] parts = current.fromDate.split("T00:00:00Z")
                        if (parts.length > 0)
                        {
                            current.fromDate = parts[0]
                        }
                        // Both dateFrom and dateTo write the same format field, so the last date
                        // element read decides it.
                        current.format = it.@dateFormat.text()
                    }
                    else if (type.equals("dateTo"))
                    {
                        current.toDate = it.text()
                        String[] parts = current.toDate.split("T00:00:00Z")
                        if (parts.length > 0)
                        {
                            current.toDate = parts[0]
                        }
                        current.format = it.@dateFormat.text()
                    }
                }
            }
        }

        //===[ relatedInfo ]=
        n.relatedInfo.each
        {
            item = o.newRelatedInfo()
            // With the other layout the whole element text is stored as the id and no type or
            // title is kept.
            if (rifVersion.equals("1.3") || rifVersion.equals("1.2"))
            {
                item.type = it.@type.text()
                item.id = it.identifier.text()
                item.idType = it.identifier.@type.text()
                item.title = it.title.text()
                item.notes = it.notes.text()
            }
            else
            {
                item.id = it.text()
            }
        }

        //===[ subject ]=
        n.subject.each
        {
            item = o.newSubject()
            item.type = it.@type.text()
            item.value = it.text()
        }

        //===[ description ]=
        n.description.each
        {
            item = o.newDescription()
            item.type = it.@type.text()
            item.value = it.text()
        }

        //===[ existanceDates ]=
        n.existenceDates.each
        {
            // Unlike temporal coverage, start and end dates are stored as written, with no time
            // suffix removed.
            item = o.newExistenceDate()
            it.date.each{
                type = it.@type.text()
                if (type.equals("startDate"))
                {
                    item.fromDate = it.text()
                    item.format = it.@dateFormat.text()
                }
                else if (type.equals("endDate"))
                {
                    item.toDate = it.text()
                    item.format = it.@dateFormat.text()
                }
            }
        }

        //===[ rights ]=
        n.rights.each
        {
            item = o.newRights()

            // Each rights element gives one item; absent children or attributes leave empty
            // strings.
            item.rightsStatement = it.rightsStatement.text()
            item.rightsStatementUri = it.rightsStatement.@rightsUri.text()
            item.license = it.license.text()
            item.licenseUri = it.license.@rightsUri.text()
            item.licenseType = it.license.@type.text()
            item.accessRights = it.accessRights.text()
            item.accessRightsUri = it.accessRights.@rightsUri.text()
            item.accessRightsType = it.accessRights.@type.text()
        }

        //===[ citationInfo ]=
        n.citationInfo.each{
            current = o.newCitationInfo()
            current.fullCitation = it.fullCitation.text()

            // Several citationMetadata elements in one citationInfo write into the same citation,
            // so the last one's fields remain while contributors from all of them accumulate.
            it.citationMetadata.each{
                current.id = it.identifier.text()
                current.idType = it.identifier.@type.text()
                current.title = it.title.text()
                current.edition = it.edition.text()
                current.placePublished = it.placePublished.text()
                current.publisher = it.publisher.text()
                current.date = it.date.text()
                current.url = it.url.text()
                current.context = it.context.text()

                it.contributor.each{
                    sub = current.newContributor()
                    it.namePart.each
                    {
                        sub2 = sub.newNamePart()
                        sub2.type = it.@type.text()
                        sub2.value = it.text()
                    }
                }
            }
        }

        //===[ relatedObjects ]=
        n.relatedObject.each
        {
            // The relation type is normalised by Utils before the model creates the relation.
            type = Utils.normalizeVocabType(it.relation.@type.text())
            relation = model.newRelation(type)

            // Relations link keys, not objects, so the target need not have been parsed yet.
            relation.fromKey = o.key
            relation.toKey = it.key.text()
            relation.description = it.relation.description.text()
        }
    }

    //-----------------------------------------------------------------------
    void setProperties(Map from, to, Map props)
    {
        def f = null
        def t = null
        // props maps source keys in from to property names on to; for example [a:'title'] copies
        // from.a, trimmed, into to.title.
        props.each
        {
            f = it.key
            t = it.value
            // An entry is skipped when the key is missing from from or the target lacks that
            // property; trim assumes the stored value is a String.
            if (from.containsKey(f) && to.hasProperty(t))
            {
                to.setProperty(t, from.get(f).trim())
            }
        }
    }

    //-----------------------------------------------------------------------
    public static void main(String[] args)
    {
        CModel model = new CModel()
        RIF2Java rj = new RIF2Java(model)
        // Reads a fixed relative path, so it must run from the directory holding DATA_IN.
        rj.parse("./DATA_IN/Data Capture/RIF-CS.xml")

        //-------------------------------------------------------------------
        // Test transformation from RIFCS to Yaml
        Java2Yaml jy = new Java2Yaml(model)
        jy.init()
        jy.processObjects()
        jy.complete()   // SHOULD call complete() after processObjects()
        jy.emit("./DATA_IN/Data Capture/data-capture.yaml")
        //-------------------------------------------------------------------
    }
}
