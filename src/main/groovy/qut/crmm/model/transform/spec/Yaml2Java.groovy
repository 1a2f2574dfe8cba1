/*
 * Reads multi-document YAML files and builds their content into one shared CModel. parse hands
 * each YAML document to parseDoc, which creates one model object, copies its header fields and
 * then passes each known section to a matching parse method. Those methods create child items
 * through factory methods on the model object or the model, and fill them through setProperties,
 * which maps YAML keys onto property names. The model lives for the whole instance, so several
 * files read by one instance accumulate in one model, as main does before writing everything out
 * again.
 */
package qut.crmm.model.transform.spec

import com.esotericsoftware.yamlbeans.YamlReader

import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.CitationInfo
import qut.crmm.model.Description
import qut.crmm.model.Identifier
import qut.crmm.model.Location
import qut.crmm.model.Name
import qut.crmm.model.ObjectPart
import qut.crmm.model.RelatedInfo
import qut.crmm.model.Relation
import qut.crmm.model.Spatial
import qut.crmm.model.Subject
import qut.crmm.model.TemporalRange
import qut.crmm.model.Technical
import qut.crmm.utils.Utils

/**
 * Load a collection of YAML documents into a model
 */
class Yaml2Java {

    /**
     * Shared by every parse call; items are added to it and never cleared.
     */
    CModel model
    
    Yaml2Java(CModel m) {
         // The .@ form writes the field directly instead of going through a property setter.
         this.@model = m
    }
    
    /**
     * Load YAML file, and parse content to a model.
     * 
     * @param fileName
     * @return the model
     */
    CModel parse(String fileName) {
        
         def doc = null
         try {
         YamlReader reader = new YamlReader(new File(fileName).text)

         // read returns null at the end of input, and Groovy truth also ends the loop on any
         // document that counts as false, such as an empty map.
         while ((doc = reader.read())) {  
             parseDoc(doc)    
          }
        } catch (Exception e) {
            def s
            int i1
            int i2
            // The full trace goes to standard error first; it is then rendered again into a string
            // so that a one-line summary can be cut from it.
            e.printStackTrace()
            Writer result = new StringWriter()
            
            PrintWriter printWriter = new PrintWriter( result )
            e.printStackTrace( printWriter )
            s = result.toString()
            // Print only the line naming the cause, or the first line if there is none, to standard
            // error as well, so that a job writing its result to standard output keeps it clean
            i1 = s.indexOf('Caused by')
            // With no cause present, the summary starts at the top: a trace beginning
            // "java.io.FileNotFoundException: x" followed by a newline prints just that first
            // line.
            if (i1 < 0) i1 = 0
            i2 = s.indexOf('\n', i1)
            if (i2 < 0) i2 = s.length()
            System.err.println(s.substring(i1, i2))
    
        }
        // Returned even after a failure, holding whatever was built from documents read before the
        // exception.
        return model
    }
    
    /**
     * Parse the object structure, and convert to a model version
     * 
     * @param doc 
     */
    void parseDoc(Object doc) {
        
        CModelObject modelObject = this.@model.newModelObject()
        // Parse the header level values into a base model object
       setProperties(doc, modelObject, [type:"type", subType:"subtype", key:"key", group:"group", source:"source", dateAccessioned:"dateAccessioned", dateModified:"dateModified"]) 
          
       // Header fields are copied first, so modelObject.key is already set when parseRelations
       // uses it as the source key. Absent sections are skipped, and keys outside this set are
       // ignored.
       if (doc.containsKey("identifiers")) {
           parseIdentifiers(modelObject, doc.get("identifiers"))
       }  
       if (doc.containsKey("relatedObjects")) {
           parseRelations(modelObject.key, doc.get("relatedObjects"))
       }  
       if (doc.containsKey("names")) {
           parseNames(modelObject, doc.get("names"))
       }  
       if (doc.containsKey("coverage")) {
           parseCoverage(modelObject, doc.get("coverage"))
       }  
       if (doc.containsKey("locations")) {
           parseLocations(modelObject, doc.get("locations"))
       }  
       if (doc.containsKey("relatedInformation")) {
           parseRelatedInfo(modelObject, doc.get("relatedInformation"))
       }
       if (doc.containsKey("descriptions")) {
           parseDescriptions(modelObject, doc.get("descriptions"))
       }
       if (doc.containsKey("subjects")) {
           parseSubjects(modelObject, doc.get("subjects"))
       }
       if (doc.containsKey("citationMetadata")) {
           parseCitationInfo(modelObject, doc.get("citationMetadata"))
       }
       if (doc.containsKey("rights")) {
           parseRights(modelObject, doc.get("rights"))
       }
       if (doc.containsKey("existenceDates")) {
           parseExistenceDates(modelObject, doc.get("existenceDates"))
       }
       if (doc.containsKey("technical")) {
           parseTechnical(modelObject, doc.get("technical"))
       }
    }
    
    /**
     * Relations are added to the model, not to the object, and are tied to it only through
     * fromKey. Each entry's type is passed through Utils.normalizeVocabType before the relation is
     * created, and the entry's YAML key fills toKey.
     */
    void parseRelations(String key, Object list) {
        Relation rel = null
        String type = null
        list.each() {
         
           type = Utils.normalizeVocabType(it.type)
           rel = model.newRelation(type)
           setProperties(it, rel, [key:"toKey", description:"description"])
           rel.fromKey = key
        
        }
    }
    
    /**
     * Each entry becomes one Name with an optional type, and each map in its nameParts list
     * becomes one part of that name.
     */
    void parseNames(CModelObject modelObject, Object list) {
        Object l = null
        Name name = null
        ObjectPart part = null
        list.each() {
          name = modelObject.newName()
          setProperties(it, name, [type:"type"])
          l = it.get("nameParts")
          l.each() {
             part = name.newNamePart()
             setProperties(it, part, [type:"type", value:"value"])
          }
        }
    }
   
    void parseCitationInfo(CModelObject modelObject, Object map) {
        def cit = modelObject.newCitationInfo()
        // YAML keys are renamed here; for example, identifierValue fills id and publicationDate
        // fills date.
        setProperties(map, cit, [identifierType:"idType", identifierValue:"id", title:"title", edition:"edition", placePublished:"placePublished", publisher:"publisher", publicationDate:"date", url:"url", context:"context", fullCitation:"fullCitation", 
        fullCitationStyle:"fullCitationStyle"])
        // Contributors are read after the scalar fields and are added to this same citation.
        if (map.containsKey("contributor")) {
               parseContributors(cit, map.get("contributor"))
           }
    }
    
    void parseTechnical(CModelObject modelObject, Object map) {
        // Attaches a new Technical to the object; no values from the map are copied onto it here.
        def technical = new Technical()
        modelObject.technical = technical
        // Contributors listed here join the object's last citation, or a new one if it has none.
        def cit = modelObject.citationInfo ? modelObject.citationInfo[-1] : modelObject.newCitationInfo()
        if (map.containsKey("contributor")) {
               parseContributors(cit, map.get("contributor"))
           }
    }
      
    void parseRights(CModelObject modelObject, Object map) {
        def rights = modelObject.newRights()
        // The British spelling in the YAML keys maps to license properties; for example,
        // licenceValue fills license and licenceUri fills licenseUri.
        setProperties(map, rights, [rightsStatement:"rightsStatement", rightsStatementUri:"rightsStatementUri", licenceValue:"license", licenceUri:"licenseUri", licenceType:"licenseType", accessRights:"accessRights", accessRightsUri:"accessRightsUri", accessRightsType:"accessRightsType"])
    }
    
    /**
     * Each entry holds its own contributor list of name parts, so one entry yields one contributor
     * Name with one part per map in that list.
     */
    void parseContributors(CitationInfo citation, Object list) {
        Object l = null
        Name cName = null
        ObjectPart  cNamePart = null
        list.each() {
           l = it.get("contributor")
           cName = citation.newContributor()
           l.each() {
              cNamePart = cName.newNamePart()
              setProperties(it, cNamePart, [type:"type", value:"value"])
           }
        }  
    }
    
    
    
    /**
     * Each entry's dates list fills one TemporalRange: an item of type from sets fromDate, an item
     * of type to sets toDate, and items of other types are ignored.
     */
    void parseExistenceDates(CModelObject modelObject, Object list) {
         Object l = null
         Object type = null
         Object format = null
         Object value = null
         TemporalRange range = null
         
         list.each() {
            l = it.get("dates")
            range = modelObject.newExistenceDate()
            l.each() {
               type = it.get("type")
               format = it.get("format")
               value = it.get("value")
               if (type.equals("from")) {
                   range.fromDate = value
                   // Both branches write format, so the last matching item wins: from with format
                   // A followed by to with format B leaves format B.
                   range.format = format
               } else if (type.equals("to")) {
                   range.toDate = value
                   range.format = format
               }
            }
         }
    }
    
    void parseLocations(CModelObject modelObject, Object list) {
         Object l = null
         Location loc = null
         ObjectPart part = null
         
         list.each() {
             loc = modelObject.newLocation()
             // The YAML subType key fills the subtype property.
             setProperties(it, loc, [type:"type", value:"value", subType:"subtype"])
             // Electronic locations keep only the fields copied above. Physical ones also get one
             // part per map in their parts list, and other types get nothing more.
             if (loc.type.equals("electronic")) {
               //Just value
             } else if (loc.type.equals("physical")) {
               l = it.get("parts")
               l.each() {
                 part = loc.newLocationPart()
                 setProperties(it, part, [type:"type", value:"value"])
               }
            }
        }
    }
    
    void parseCoverage(CModelObject modelObject, Object list) {
         Object l = null
         Object type = null
         Object format = null
         Object value = null
         Spatial spat = null
         TemporalRange temp = null
         
         list.each() {
            type = it.get("type")
            // Entries whose type is neither spatial nor temporal are skipped.
            if (type.equals("spatial")) {
              spat = modelObject.newSpatialCoverage()
              // For spatial coverage, the YAML subType key fills the type property.
              setProperties(it, spat, [subType:"type", value:"value"])
            } else if (type.equals("temporal")) {
              // Temporal dates are read the same way as in parseExistenceDates, keeping the last
              // format seen.
              l = it.get("dates")
              temp = modelObject.newTemporalCoverage()
              l.each() {
                  // This reuses type; the entry's own type has already been tested and is not read
                  // again for this entry.
                  type = it.get("type")
                  format = it.get("format")
                  value = it.get("value")
                  if (type.equals("from")) {
                      temp.fromDate = value
                      temp.format = format
                  } else if (type.equals("to")) {
                      temp.toDate = value
                      temp.format = format
                  }
              }
              
            } 
         }
        
    }
           
    /**
     * Each list entry becomes one Identifier, with type and value copied where present.
     */
    void parseIdentifiers(CModelObject modelObject, Object list) {
         Identifier id = null
         list.each() {
            id = modelObject.newIdentifier()
            setProperties(it, id, [type:"type", value:"value"])
            
         }
    }
    
    void parseSubjects(CModelObject modelObject, Object list) {
         Subject c = null
         list.each() {
            // Each entry becomes one Subject, with type and value copied where present.
            c = modelObject.newSubject()
            setProperties(it, c, [type:"type", value:"value"])
            
         }
    }
    
    void parseDescriptions(CModelObject modelObject, Object list) {
         Description  c = null
         list.each() {
            // Each entry becomes one Description, with type and value copied where present.
            c = modelObject.newDescription()
            setProperties(it, c, [type:"type", value:"value"])
            
         }
    }
    

    void parseRelatedInfo(CModelObject modelObject, Object list) {
         RelatedInfo  c = null
         list.each() {
            c = modelObject.newRelatedInfo()
            // Each entry becomes one RelatedInfo, with id, idType, type, title and notes copied
            // under the same names.
            setProperties(it, c, [id:"id", idType:"idType", type:"type", title:"title", notes:"notes"])
            
         }
    }
    
    // Copy each source key found in 'from' onto the mapped property of 'to', trimmed
    void setProperties(Map from, Object to, Map props) {
        Object sourceKey = null
        Object targetName = null
        
        props.each() {
            sourceKey = it.key
            targetName = it.value
            // A mapping is skipped unless the source has the key and the target has the property,
            // so absent YAML fields leave the target's values untouched. For example,
            // [subType:"subtype"] reads from.subType and sets to.subtype.
            if (from.containsKey(sourceKey) && to.hasProperty(targetName)) {
                // trim needs a string value; a null or non-string value throws, and the exception
                // propagates to parse's catch, which stops reading that file.
                to.setProperty(targetName, from.get(sourceKey).trim())
            }
        }
      
    }
     
    static void main(String ... args) {
        // One model collects every file below, so objects from all of them end up in the single
        // output.
        CModel m = new CModel()
        Yaml2Java p = new Yaml2Java(m)
        
        p.parse("./DATA_IN/YAML/JSmith_Education.yaml")  
        p.parse("./DATA_IN/YAML/BJones_Health.yaml")  
        p.parse("./DATA_IN/YAML/JSmith_Education2.yaml")  
        p.parse("./DATA_IN/YAML/CBrown_CI.yaml")  
        p.parse("./DATA_IN/YAML/DTaylorEWilson_HealthBusiness.yaml")  
        p.parse("./DATA_IN/YAML/FClark_SEF.yaml")
        p.parse("./DATA_IN/YAML/GLewis_SEF.yaml")  
        p.parse("./DATA_IN/YAML/GLewisHWalker_SEF.yaml")  
        p.parse("./DATA_IN/YAML/IHall_Business.yaml")
        p.parse("./DATA_IN/YAML/KYoung_Law.yaml")  
        
        // The writer is driven over the same model in this order: init, processObjects, complete,
        // and then emit to the output path.
        Java2Yaml jy = new Java2Yaml(m)
        jy.init()
        jy.processObjects()
        jy.complete()
        jy.emit("./DATA_OUT/all.yaml")
     
        
        
    }
}
