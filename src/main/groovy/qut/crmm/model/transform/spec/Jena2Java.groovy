/*
 * Harvests research records from an RDF knowledge base held in a Jena OntModel and turns each
 * eligible individual into a CModelObject of type party, activity, collection or service. The
 * caller runs init first. It stores the model, the target CModel and the harvest cutoff, and
 * builds VivoProps for property, class and relation lookups. process then takes a read lock and
 * runs one SPARQL query per record kind. Each hit is filtered by its publish flag and modification
 * date, given a type and subtype, and filled by shared helpers that read values through
 * intermediate nodes carrying infoType and freeTextValue properties. Relations go onto the shared
 * CModel keyed by local keys. If nothing was harvested, parties matching one fixed person code are
 * queried as a fallback.
 */
package qut.crmm.model.transform.spec

import com.hp.hpl.jena.ontology.OntModel
import com.hp.hpl.jena.query.Query
import com.hp.hpl.jena.query.QueryExecution
import com.hp.hpl.jena.query.QueryExecutionFactory
import com.hp.hpl.jena.query.QueryFactory
import com.hp.hpl.jena.query.QuerySolution
import com.hp.hpl.jena.query.ResultSet
import com.hp.hpl.jena.query.Syntax
import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.ModelFactory
import com.hp.hpl.jena.rdf.model.Property
import com.hp.hpl.jena.rdf.model.Resource
import com.hp.hpl.jena.rdf.model.Statement
import com.hp.hpl.jena.rdf.model.StmtIterator
import com.hp.hpl.jena.shared.Lock

import java.text.DateFormat
import java.text.SimpleDateFormat

import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser
import org.json.simple.parser.ParseException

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
import qut.crmm.model.Rights
import qut.crmm.model.Spatial
import qut.crmm.model.Subject
import qut.crmm.model.TemporalRange
import qut.crmm.model.jena.JenaSDBConnection
import qut.crmm.utils.Utils
import qut.crmm.utils.VivoProps

/**
 * Reads VIVO individuals through Jena and maps them into CModel objects.
 */

class Jena2Java {
    /**
     * Target of the harvest: objects and relations are created through its factory methods, and
     * process reads its regObjects afterwards to decide whether the fallback party query runs.
     */
    CModel cModel
    /**
     * Source graph read by every query method; process holds its read lock for the whole run.
     */
    OntModel model
    /**
     * Passed unchanged to every cModel.newRelation call together with the relation type.
     */
    String relationTypesFile
    /**
     * Harvest cutoff: a record is taken only if its modified timestamp is strictly after this;
     * process refuses to run when it is null.
     */
    Date lastHarvestedDate
    /**
     * Pattern for the date-time text in the record-modified box, shaped yyyy-MM-ddTHH:mm:ss.
     * SimpleDateFormat.parse reads only the leading match and is lenient by default, so trailing
     * text after the seconds is ignored.
     */
    DateFormat xsdDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss")
    DateFormat xsdDateFormat = new SimpleDateFormat("yyyy-MM-dd")      
    /**
     * Property, class and relation lookups built in init; null until init runs, so every other
     * method depends on init being called first.
     */
    VivoProps vp
    
    /**
     * Only stores the collaborators and builds the VivoProps lookup from configFile over a fresh
     * default model; nothing is read from the source graph here.
     */
    void init(String configFile, OntModel model, CModel cModel, String relationTypesFile,Date lastHarvestedDate) throws Exception {
        // initialise model
        this.model = model
        this.cModel = cModel
        this.relationTypesFile = relationTypesFile
        this.lastHarvestedDate = lastHarvestedDate
        //build a model to get all the VIVO properties 
        Model tempModel = ModelFactory.createDefaultModel()
        this.vp = new VivoProps(tempModel, configFile)
    }

    /**
     * Runs the queries in a fixed order: parties, activities, data collections, services, software
     * and code, spatial data. Each step sits in its own try so the read lock is released before an
     * exception propagates. On success the lock is released once at the end.
     */
    void process() throws Exception{
        // Checked before the lock is taken, so this failure needs no unlock.
        if (lastHarvestedDate == null){
            throw new Exception("Last Harvested date cannot be null.")
        }
        // One READ critical section spans all queries; every exit path below must pair it with
        // exactly one leaveCriticalSection.
        model.getLock().enterCriticalSection(Lock.READ)
                          
        try {
            queryParties()
        }
        catch (Exception e)
        {
            model.getLock().leaveCriticalSection()
            throw e
        }
        try {
            queryActivities()
        }
        catch (Exception e)
        {
            model.getLock().leaveCriticalSection()
            throw e
        }
		try {
			queryDataCollections()
	   	}
		catch (Exception e)
		{
			model.getLock().leaveCriticalSection()
			throw e
		}
		try {
			queryServices()
		}
		catch (Exception e)
		{
			model.getLock().leaveCriticalSection()
			throw e
		}
		try {
			querySoftwareAndCode()
		}
		catch (Exception e)
		{
			model.getLock().leaveCriticalSection()
			throw e
		}		
		try {
			querySpatialData()
		}
		catch (Exception e)
		{
			model.getLock().leaveCriticalSection()
			throw e
        }
		
		
		//Add an additional party record when no objects were collected
		if (cModel.regObjects == null || cModel.regObjects.size() == 0){
			// Runs only when all six queries produced nothing, with a null regObjects counting as
			// empty. The fallback skips the modification-date check, so its party is added even
			// when the cutoff filtered every other record out.
			try {
				addExtraPartyRecord()
			}
			catch (Exception e)
			{
				model.getLock().leaveCriticalSection()
				throw e
			}
		}
        model.getLock().leaveCriticalSection()
    }

    /**
     * Gives every harvested object its key, optional created and modified dates, fixed group and
     * source strings, and one local identifier equal to the key. Dates are copied as text without
     * parsing, and an empty box leaves the field unset.
     */
    void addCommonProperties(Resource r, CModelObject o, String localKeyStr) throws Exception {
        o.key = localKeyStr

        String sDateCreated =  getFreeTextBoxValue(r,vp.props.dateRecordCreated)
        if (!sDateCreated.equals(""))        
        {
        	o.dateAccessioned = sDateCreated
        }        

        String sDateModified =  getFreeTextBoxValue(r,vp.props.dateRecordModified)
        if (!sDateModified.equals(""))        
        {
        	o.dateModified = sDateModified
        }

        o.group = "Example University"
        o.source = "http://www.university.example"        
        // The local identifier repeats the key, so each object carries at least one identifier
        // even when the identifier helpers find none.
        Identifier id = o.newIdentifier()
        id.type = "local"
        id.value = localKeyStr
    }

    /**
     * Follows the two-hop pattern used throughout: r has property p pointing to a box node, and
     * the box's freeTextValue1 holds the literal. Returns an empty string when either hop or the
     * value is missing, so callers test with equals("") rather than null.
     */
    String getFreeTextBoxValue(Resource r, Property p) throws Exception{
        String sFreeTextBoxValue = ""
    	Statement stmFreetextBox = r.getProperty(p)
        if (stmFreetextBox != null) {
        	Resource rFreeTextBox = stmFreetextBox.getObject().asResource()
        	if (rFreeTextBox != null) {
        		 Statement freetextBoxValueValue = rFreeTextBox.getProperty(vp.props.freeTextValue1)
        		 if (freetextBoxValueValue != null) {
        			 sFreeTextBoxValue = freetextBoxValueValue.getString()
        		 }
        	}
        }
        return sFreeTextBoxValue
    }

    /**
     * vp.relations maps the relation name to its property. Each object of that property on r
     * yields one Relation on the shared cModel, running from fromKey to the target's local key. o
     * itself is not changed here.
     */
    void addRelatedRecords(Resource r, CModelObject o, String relationName, String fromKey) throws Exception{
        StmtIterator iter = r.listProperties(vp.relations[relationName])
        while (iter.hasNext()) {
            Resource rRelatedResource = iter.nextStatement().getObject().asResource()
            if (rRelatedResource == null)
            {
                continue
            }
            // The vocabulary type comes from the relation name, not from the data, so every target
            // of one property gets the same type.
            String type = Utils.normalizeVocabType(relationName)

            Relation rel = cModel.newRelation(type, relationTypesFile)
            // A null relation means cModel would not create this type from relationTypesFile; the
            // exception ends the whole harvest rather than skipping one link.
            if (rel == null){
                throw new Exception("Cannot create a relationship for " + type)
            }

            // getlocalKey throws when the target has no usable local key, so one related
            // individual without a key ends the run.
            String localKeyStr = getlocalKey(rRelatedResource)
            rel.toKey = localKeyStr
            rel.description = ""
            rel.fromKey = fromKey
        }
    }


    /**
     * Handles links to records outside the graph. Each linked node supplies the relation type in
     * infoType1 and the target key in freeTextValue1 as plain text, so no target individual is
     * looked up. Nodes missing either value are skipped silently, whereas addRelatedRecords
     * throws.
     */
    void addExternalRelatedRecords(Resource r, String fromKey) throws Exception {
        StmtIterator iter = r.listProperties(vp.props.linkToexternalRecords)
        while (iter.hasNext()) {
            Resource rRelatedResource = iter.nextStatement().getObject().asResource()
            if (rRelatedResource == null){
                continue
            }
            String relationName = ""
            Statement stmtRelationType = rRelatedResource.getProperty(vp.props.infoType1)
            if (stmtRelationType != null) {
               relationName = stmtRelationType.getString()
            }
            String relType = Utils.normalizeVocabType(relationName)

            String relationToKey = ""
            Statement stmtRelationToKey = rRelatedResource.getProperty(vp.props.freeTextValue1)
            if (stmtRelationToKey != null) {
                relationToKey = stmtRelationToKey.getString()
            }
            // Example: a node with a type but an empty freeTextValue1 gives relationToKey "" and
            // is skipped before any Relation is made.
            if (relType == null || relType.equals("") || relationToKey == null || relationToKey.equals("")){
                continue
            }
            Relation rel = cModel.newRelation(relType, relationTypesFile)
            if (rel == null){
                throw new Exception("Cannot create a relationship for " + relType)
            }
            rel.toKey = relationToKey
            rel.description = ""
            rel.fromKey = fromKey
        }
    }

    
    /**
     * Each addRelatedRecordsFor* method lists the relation names used for one record kind, and
     * every name must be a key of vp.relations. External links are added last with the same from
     * key.
     */
    void addRelatedRecordsForParties(Resource r, CModelObject o, String localKeyStr) throws Exception {
        addRelatedRecords(r, o, "hasAssociationWith", localKeyStr)
        addRelatedRecords(r, o, "hasMember", localKeyStr)
        addRelatedRecords(r, o, "isCollectorOf", localKeyStr)
        addRelatedRecords(r, o, "isFundedBy", localKeyStr)
        addRelatedRecords(r, o, "isFunderOf", localKeyStr)
        addRelatedRecords(r, o, "isManagedBy", localKeyStr)
        addRelatedRecords(r, o, "isManagerOf", localKeyStr)
        addRelatedRecords(r, o, "isMemberOf", localKeyStr)
        addRelatedRecords(r, o, "isOwnerOf", localKeyStr)
        addRelatedRecords(r, o, "isParticipantIn", localKeyStr)
        addRelatedRecords(r, o, "isPrincipalInvestigatorOf", localKeyStr)        
        addExternalRelatedRecords(r,localKeyStr)
    }

    /**
     * Activity relation set; same pattern as the party list, each relation appended to cModel in
     * the listed order.
     */
    void addRelatedRecordsForActivities(Resource r, CModelObject o, String localKeyStr) throws Exception {
    	addRelatedRecords(r, o, "hasAssociationWith", localKeyStr)
    	addRelatedRecords(r, o, "hasOutput", localKeyStr)
    	addRelatedRecords(r, o, "hasParticipant", localKeyStr)
    	addRelatedRecords(r, o, "hasPrincipalInvestigator", localKeyStr)
    	addRelatedRecords(r, o, "isFundedBy", localKeyStr)
        addExternalRelatedRecords(r,localKeyStr)		
    }
    
    /**
     * Collection relation set, also used for spatial data records.
     */
    void addRelatedRecordsForCollections(Resource r, CModelObject o, String localKeyStr){
    	addRelatedRecords(r, o, "hasAssociationWith", localKeyStr)
    	addRelatedRecords(r, o, "hasPrincipalInvestigator", localKeyStr)
    	addRelatedRecords(r, o, "isAvailableThrough", localKeyStr)
    	addRelatedRecords(r, o, "isDescribedBy", localKeyStr)
    	addRelatedRecords(r, o, "isManagedBy", localKeyStr)
    	addRelatedRecords(r, o, "isOperatedOnBy", localKeyStr)
    	addRelatedRecords(r, o, "isOutputOf", localKeyStr)
    	addRelatedRecords(r, o, "isOwnedBy", localKeyStr)
    	addRelatedRecords(r, o, "isPresentedBy", localKeyStr)
    	addRelatedRecords(r, o, "isProducedBy", localKeyStr)
    	addRelatedRecords(r, o, "hasCollector", localKeyStr) 		
        addExternalRelatedRecords(r,localKeyStr)    	
    }
    
    /**
     * Service relation set.
     */
    void addRelatedRecordsForServices(Resource r, CModelObject o, String localKeyStr){
    	addRelatedRecords(r, o, "hasAssociationWith", localKeyStr)
    	addRelatedRecords(r, o, "makesAvailable", localKeyStr)
    	addRelatedRecords(r, o, "produces", localKeyStr)
    	addRelatedRecords(r, o, "presents", localKeyStr)
    	addRelatedRecords(r, o, "operatesOn", localKeyStr)
    	addRelatedRecords(r, o, "isManagedBy", localKeyStr)
        addExternalRelatedRecords(r,localKeyStr)    	
    }
    
    /**
     * Software and code relation set, a subset of the collection list.
     */
    void addRelatedRecordsForSoftwareAndCode(Resource r, CModelObject o, String localKeyStr){
    	addRelatedRecords(r, o, "hasAssociationWith", localKeyStr)
    	addRelatedRecords(r, o, "hasPrincipalInvestigator", localKeyStr)
    	addRelatedRecords(r, o, "isManagedBy", localKeyStr)
    	addRelatedRecords(r, o, "isOutputOf", localKeyStr)
    	addRelatedRecords(r, o, "isOwnedBy", localKeyStr)
    	addRelatedRecords(r, o, "hasCollector", localKeyStr) 	
        addExternalRelatedRecords(r,localKeyStr)    	
    }

    /**
     * Adds a primary name with one title part holding the trimmed vp.props.label value; without a
     * label no name is added.
     */
    void addPrimarylabelNamePart(Resource r, CModelObject o) {
    	//primary name part with title
        Statement stmnt1 = r.getProperty(vp.props.label)
		if (stmnt1 == null){
	        return
		}

		String label = stmnt1.getString().trim()
	    Name primaryName = o.newName()
	    primaryName.type = "primary"
	    ObjectPart part = primaryName.newNamePart()
	    part.type = "title"
	    part.value = label
    }


    /**
     * Reads the single biography box: infoType1 gives the description type, freeTextValue1 the
     * text and freeTextValue2 an optional link. When the link is non-empty it is appended as an
     * HTML anchor that opens in a new window, so d.value may contain markup. For example, text T
     * and link L give T followed by an anchor to L reading more....
     */
    void addDescription(Resource r, CModelObject o) {

        Statement stmnt1 = r.getProperty(vp.props.biography)
        if (stmnt1 == null){
            return
        }

        Resource rDes = stmnt1.getObject().asResource()
        if (rDes == null){
            return
        }

        // The Description is created before its values are checked, so a box with neither type nor
        // text still yields one with an empty value.
        Description d = o.newDescription()

        Statement desType = rDes.getProperty(vp.props.infoType1)
        if (desType != null) {
            d.type = desType.getString()
        }

        String description = ""
        Statement desValue = rDes.getProperty(vp.props.freeTextValue1)
        if (desValue != null) {
            description = desValue.getString()
        }

        Statement desMoreInfoValue = rDes.getProperty(vp.props.freeTextValue2)
        if (desMoreInfoValue != null) {
            String moreInfo = desMoreInfoValue.getString()
            if (moreInfo != null && !moreInfo.equals("")){
                description += "<a target=\"_blank\" href=\""+ moreInfo.trim() +"\">more...</a>"
            }
        }
        d.value = description
    }

    /**
     * Adds at most one identifier from the box at pro, with infoType1 as the type and
     * freeTextValue1 as the value. getProperty returns a single statement, so only one box is read
     * even if pro occurs several times.
     */
    void addIdentifiers(Resource r, CModelObject o, Property pro) {

        Statement stmnt1 = r.getProperty(pro)
        if (stmnt1 == null){
            return
        }
        Resource rObjRes = stmnt1.getObject().asResource()
        if (rObjRes == null){
            return
        }
        Identifier id = o.newIdentifier()

        Statement objectType = rObjRes.getProperty(vp.props.infoType1)
        if (objectType != null) {
            String idenType = objectType.getString()
            // The type "url" is renamed "uri"; any other type, such as "local", passes through
            // unchanged.
            if (idenType.equals("url"))
            {
            	id.type = "uri"
            }
            else
            {
               	id.type = idenType            	
            }
        }

        Statement objectValue = rObjRes.getProperty(vp.props.freeTextValue1)
        if (objectValue != null) {
            id.value = objectValue.getString()
        } 
    }

    /**
     * Reads the citation box at pro. freeTextValue1 holds a JSON form whose "singles" array is
     * scanned for the txtIdenType entry, and freeTextValue3 holds the identifier value. The
     * identifier is created up front, so it stays in o even when the method returns early.
     */
    void addCitationIdentifier(Resource r, CModelObject o, Property pro) {
    	
        Statement stmnt1 = r.getProperty(pro)
        if (stmnt1 == null){
            return
        }
        Resource rObjRes = stmnt1.getObject().asResource()
        if (rObjRes == null){
            return
        }
        Identifier id = o.newIdentifier()
    	String formValues = ""
    	Statement objFormValues = rObjRes.getProperty(vp.props.freeTextValue1)
    	
        if (objFormValues != null) {
        	formValues =  objFormValues.getString()
        	
        	// An empty form ends the method before the value is read, leaving an identifier with
        	// neither type nor value.
        	if (formValues.equals("")) {
        		return
        	}

        	
        	JSONParser parser = new JSONParser()
    		Object obj = null
    		
    		// Malformed JSON does not stop the harvest: the ParseException is swallowed and the
    		// identifier stays untyped and without a value.
    		try		
    		{
    			obj = parser.parse(formValues)
    		}
    		catch (ParseException e)
    		{
    			return
    		}
    		
    		
    		String idenType = ""

    		// Expects an object with a "singles" array of {name, value} objects. For example,
    		// {"singles":[{"name":"txtIdenType","value":"url"}]} sets id.type to "uri".
    		JSONObject jsonObjects = (JSONObject) obj
    		JSONArray singlesArray = (JSONArray) jsonObjects.get("singles")
    		
    		Iterator iterator = singlesArray.iterator()
    		while (iterator.hasNext()) {
    			JSONObject singleObj = (JSONObject) iterator.next()
    			
    			if (singleObj.get("name").toString().equals("txtIdenType")) {
    				idenType = (String)singleObj.get("value")
    				if (idenType.equals("url"))
    				{
    					id.type = "uri"
    				}
    				else
    				{
    					id.type = idenType            	
    				}
    				// Only the first txtIdenType entry is used.
    				break
    			}
    		}
        }   	

        // Also reached when the form box is absent, so a value can be set without a type.
        Statement objectValue = rObjRes.getProperty(vp.props.freeTextValue3)
        if (objectValue != null) {
            id.value = objectValue.getString()
        }     
    }
    
    /**
     * Splits one contact box into freeTextValue1 to 7: title, first name, surname, email, url,
     * phone, fax. Title, first name and surname are also joined into fullName with single spaces,
     * skipping empty leading parts. For example, title Prof, first A and surname B give "Prof A
     * B", and no title gives "A B".
     */
    void addContactInfo(Resource r, CModelObject o, Property pro){

		Statement stmnt1 = r.getProperty(pro)
		if (stmnt1 == null){
	        return
		}

		Resource rObjRes = stmnt1.getObject().asResource()
		if (rObjRes == null){
	        return
		}

		String personTitle = ""
		String firstname = ""
		String surname = ""
		String email = ""
		String url = ""
		String phone = ""
		String fax = ""
		String fullName = ""

		Statement objectValue1 = rObjRes.getProperty(vp.props.freeTextValue1)
		if (objectValue1 != null) {
			personTitle = objectValue1.getString() 
			fullName = fullName + personTitle
		} 

		Statement objectValue2 = rObjRes.getProperty(vp.props.freeTextValue2)
		if (objectValue2 != null) {
			firstname = objectValue2.getString()
			if (!fullName.equals("")){
				fullName = fullName + " " + firstname 
			}
			else {
				fullName = firstname
			}
		} 

		Statement objectValue3 = rObjRes.getProperty(vp.props.freeTextValue3)
		if (objectValue3 != null) {
			surname = objectValue3.getString() 
			if (!fullName.equals("")){
				fullName = fullName + " " + surname 
			}
			else {
				fullName = surname
			}
		} 

		Statement objectValue4 = rObjRes.getProperty(vp.props.freeTextValue4)
		if (objectValue4 != null) {
			email = objectValue4.getString()		
		} 

		Statement objectValue5 = rObjRes.getProperty(vp.props.freeTextValue5)
		if (objectValue5 != null) {
			url = objectValue5.getString()		
		} 

		Statement objectValue6 = rObjRes.getProperty(vp.props.freeTextValue6)
		if (objectValue6 != null) {
			phone = objectValue6.getString()		
		} 

		Statement objectValue7 = rObjRes.getProperty(vp.props.freeTextValue7)
		if (objectValue7 != null) {
			fax = objectValue7.getString()		
		} 

		//address
		if (r.hasProperty(vp.props.type, vp.classes.researcher) || r.hasProperty(vp.props.type, vp.classes.administrativePosition)) {
			// Reached for researchers and administrative positions. They get a structured primary
			// name with all three parts, even empty ones, plus a location holding only phone and
			// fax.
			Name name = o.newName()
			name.type = "primary"
			addNamePart(r, o, name, "title", personTitle)
			addNamePart(r, o, name, "given", firstname)
			addNamePart(r, o, name, "family", surname)
			addPhysicalAddress(r, o,  phone, fax)    
		}
		else {
			// Any other kind carries no structured name from here; the joined fullName becomes an
			// address line instead.
			addPhysicalAddress(r, o,  fullName, phone, fax)			
		}

		//email address      
		AddElectronicAddress(r, o, "email", email)

		//url address
		AddElectronicAddress(r, o, "url", url)
	}


    /**
     * Appends one typed part to name; empty values are still added, so a missing given name yields
     * a given part with an empty value.
     */
    void addNamePart(Resource r, CModelObject o, Name name, String namePartType, String namePartValue ){
	    if (name != null) {
	        ObjectPart part = name.newNamePart()
	        part.type = namePartType
	        part.value = namePartValue
	    }    
    }

    /**
     * Phone-and-fax overload used when the name is held in a structured Name. A location is
     * created only if at least one value is non-empty, and then holds one part per non-empty
     * value. For example, phone P and an empty fax give a single telephoneNumber part.
     */
    void addPhysicalAddress(Resource r, CModelObject o,  String phone, String fax){

        if (!phone.equals("") || !fax.equals("")) {
            Location loc = o.newLocation()
            loc.type = "physical"
            loc.subtype = "postalAddress"

            if (!phone.equals("")){
                //telephoneNumber
                ObjectPart part1 = loc.newLocationPart()
                part1.type = "telephoneNumber"
                part1.value = phone
            }

            if (!fax.equals("")){
               //faxNumber
               ObjectPart part2 = loc.newLocationPart()
               part2.type = "faxNumber"
               part2.value = fax
            }
        }		
    }

    /**
     * Overload that also writes fullName as an addressLine part first. The location exists only if
     * any of the three values is non-empty, and parts follow the order addressLine,
     * telephoneNumber, faxNumber.
     */
    void addPhysicalAddress(Resource r, CModelObject o, String fullName, String phone, String fax){

		if (!fullName.equals("") || !phone.equals("") || !fax.equals("")) {
		    Location loc = o.newLocation()
		    loc.type = "physical"
		    loc.subtype = "postalAddress"
		    
		    if (!fullName.equals("")){
		        //addressLine
			    ObjectPart part = loc.newLocationPart()
		        part.type = "addressLine"
		        part.value = fullName
		    }

		    if (!phone.equals("")){
    		    //telephoneNumber
	    	    ObjectPart part1 = loc.newLocationPart()
		        part1.type = "telephoneNumber"
		        part1.value = phone
		    }

		    if (!fax.equals("")){
    	       //faxNumber
	           ObjectPart part2 = loc.newLocationPart()
               part2.type = "faxNumber"
               part2.value = fax
		    }
		}    
    }


    /**
     * Adds one electronic location with the given subtype, such as "email", only when value is
     * non-empty; callers pass "" for a missing value.
     */
    void AddElectronicAddress(Resource r, CModelObject o, String subtype, String value){

        if (!value.equals("")) {
            Location loc = o.newLocation()
            loc.type = "electronic"
           	loc.subtype = subtype  
            loc.value = value
        }
    }

    /**
     * Property-driven overload: the box at pro gives the subtype in infoType1 and the address in
     * freeTextValue1. The location is created as soon as the box exists, so it may lack a subtype
     * or a value.
     */
    void AddElectronicAddress(Resource r, CModelObject o, Property pro){

    	Statement stmnt1 = r.getProperty(pro)
        if (stmnt1 == null){
            return
        }
        Resource rObjRes = stmnt1.getObject().asResource()
        if (rObjRes == null){
            return
         }
    	
        Location loc = o.newLocation()
        loc.type = "electronic"
        
        Statement objectType = rObjRes.getProperty(vp.props.infoType1)
        if (objectType != null) {
            loc.subtype = objectType.getString()        	
        }      

        Statement objectValue = rObjRes.getProperty(vp.props.freeTextValue1)
        if (objectValue != null) {
            loc.value = objectValue.getString()
        }       
    }


    /**
     * Each research-area box yields at most one Subject, created only when infoType1 supplies its
     * type. For "local" and "anzsrc-seo" the value is the free text. For any other type it is the
     * first space-separated word of infoType2; for example, "123 Some Field" gives "123".
     */
    void addSubject(Resource r, CModelObject o){
       StmtIterator iter = r.listProperties(vp.props.researchAreas)   
       while (iter.hasNext()){         
    	   Resource rSubject = iter.nextStatement().getObject().asResource()
           if (rSubject == null) {
               return
           }

           Statement objectType1 = rSubject.getProperty(vp.props.infoType1)
           if (objectType1 != null) {
               //1.  get subject type
               Subject subject = o.newSubject()
               String subjType = objectType1.getString()

               //2. Read values
               subject.type = subjType
               if (subjType.equals("local") || subjType.equals("anzsrc-seo")){
                   Statement localValue = rSubject.getProperty(vp.props.freeTextValue1)
                   if (localValue != null) {
                      subject.value = localValue.getString()
                   }
               }
               else {
            	   Statement valueType = rSubject.getProperty(vp.props.infoType2)
            	   if (valueType != null) {

            	       // the code is the first word of the value
            	       String[] array = valueType.getString().trim().split(" ")
            	       String value = ""
                       // split always returns at least one element, so a blank infoType2 gives an
                       // empty value rather than no value.
                       if (array.length >= 1){
                   	       value =  array[0].trim()
                       }
     
                       subject.value = value
                   	}
               }
           }       
       } 
    }

    /**
     * Every statement for pro yields one RelatedInfo: infoType1 is the type, infoType2 the
     * identifier type ("url" renamed "uri"), freeTextValue1 the identifier, freeTextValue2 the
     * title and freeTextValue3 the notes. Missing fields stay unset, and the RelatedInfo is
     * created even when all are missing.
     */
    void addRelatedInformation(Resource r, CModelObject o, Property pro){

    	StmtIterator iter = r.listProperties(pro)  
    	while (iter.hasNext()) { 
    		Resource rRelInfo = iter.nextStatement().getObject().asResource()
    		if (rRelInfo == null) {
    			return
    		}

    		RelatedInfo info = o.newRelatedInfo()

    		Statement type = rRelInfo.getProperty(vp.props.infoType1)
    		if (type != null) {
    			info.type = type.getString()
    		}

    		Statement idType = rRelInfo.getProperty(vp.props.infoType2)
    		if (idType != null) {
    			String idenType = idType.getString()
    			if (idenType.equals("url"))
    			{
    				info.idType = "uri"
    			}
    			else
    			{
    				info.idType = idenType            	
    			}
    		}            

    		Statement idValue = rRelInfo.getProperty(vp.props.freeTextValue1)
    		if (idValue != null) {
    			info.id = idValue.getString()
    		}

    		Statement title = rRelInfo.getProperty(vp.props.freeTextValue2)
    		if (title != null) {
    			info.title = title.getString()
    		}

    		Statement note = rRelInfo.getProperty(vp.props.freeTextValue3)
    		if (note != null) {
    			info.notes = note.getString()
    		}
    	}
    }
    
    /**
     * One Spatial per coverage box, with the type from infoType1 and the value from
     * freeTextValue1; either may be missing.
     */
    void addSpatialCoverage(Resource r, CModelObject o) {
        StmtIterator iter = r.listProperties(vp.props.spatialCoverage)
        while (iter.hasNext()){
	        Resource rSpatialCoverage = iter.nextStatement().getObject().asResource()
    	    if (rSpatialCoverage == null) {
        	   return
	        }

    	    Spatial spat = o.newSpatialCoverage()
        	Statement type = rSpatialCoverage.getProperty(vp.props.infoType1)
	        if (type != null) {
    	        spat.type = type.getString()
        	}

	        Statement value = rSpatialCoverage.getProperty(vp.props.freeTextValue1)
    	    if (value != null) {
	        	spat.value = value.getString()
	        }  
        }   	
    }
    

    /**
     * Creates at most one TemporalRange per coverage box, and only once a non-empty from or to
     * date is found, so boxes with neither add nothing. The from date brings its format from
     * infoType1 and the to date from infoType2. Both write one format field, so when both dates
     * are present the to-date format is kept.
     */
    void addTemporalCoverage(Resource r, CModelObject o) {
		StmtIterator iter = r.listProperties(vp.props.temporalCoverage)
		while (iter.hasNext()){
	        Resource rTemporalCoverage = iter.nextStatement().getObject().asResource()
	        if (rTemporalCoverage == null) {
	            return
	        }        
	        TemporalRange temp = null
	       	Statement fromDate = rTemporalCoverage.getProperty(vp.props.freeTextValue1)
	        if (fromDate != null) {
	        	String sFromDate = fromDate.getString()
	        	if (sFromDate != null && !sFromDate.equals("")){
	                // temp stays null until the first non-empty date, so the to-date branch below
	                // reuses a range created here.
	                if (temp == null){
		        		temp = o.newTemporalCoverage()
		        	}
	        		Statement fromDateFormat = rTemporalCoverage.getProperty(vp.props.infoType1)
	        		if (fromDateFormat != null) {
	        			temp.format = fromDateFormat.getString()
	        		}
	        		temp.fromDate = sFromDate
	        	}
	        }
	        Statement toDate = rTemporalCoverage.getProperty(vp.props.freeTextValue2)
	        if (toDate != null) {
	        	String sToDate = toDate.getString()
	        	if (sToDate != null && !sToDate.equals("")){
	        		if (temp == null){
		        		temp = o.newTemporalCoverage()
		        	}
	        	
	        		Statement toDateFormat = rTemporalCoverage.getProperty(vp.props.infoType2)
	        		if (toDateFormat != null) {
	        			temp.format = toDateFormat.getString()
	        		}
	        		// Stores the same text as sToDate, read again from the statement.
	        		temp.toDate = toDate.getString()
	        	}
	        }
	    }
    }
    

    /**
     * Like addTemporalCoverage but unconditional: every development-dates box yields a temporal
     * range even when both dates are missing. The to-date format, read last, replaces the
     * from-date format when both exist.
     */
    void addDatesOfDevelopment(Resource r, CModelObject o) {
		
		StmtIterator iter = r.listProperties(vp.props.datesOfDevelopment)
		while (iter.hasNext()){
	        Resource rDatesOfDevelopment = iter.nextStatement().getObject().asResource()
	        if (rDatesOfDevelopment == null) {
	            return
	        }        
	        TemporalRange temp =  o.newTemporalCoverage()
	       	Statement fromDate = rDatesOfDevelopment.getProperty(vp.props.freeTextValue1)
	        if (fromDate != null) {
	        	temp.fromDate = fromDate.getString()
	        }
	
	        Statement fromDateFormat = rDatesOfDevelopment.getProperty(vp.props.infoType1)
	        if (fromDateFormat != null) {
	        	temp.format = fromDateFormat.getString()
	        }
	        
	        Statement toDate = rDatesOfDevelopment.getProperty(vp.props.freeTextValue2)
	        if (toDate != null) {
	        	temp.toDate = toDate.getString()
	        }
	
	        Statement toDateFormat = rDatesOfDevelopment.getProperty(vp.props.infoType2)
	        if (toDateFormat != null) {
	        	temp.format = toDateFormat.getString()
	        }
	    }
    }
    
    /**
     * Same layout as addDatesOfDevelopment but fills the object's existence dates; only activities
     * call it.
     */
    void addExistenceDates(Resource r, CModelObject o) {
		
		StmtIterator iter = r.listProperties(vp.props.existenceDates)
		while (iter.hasNext()){
	        Resource rExistenceDates = iter.nextStatement().getObject().asResource()
	        if (rExistenceDates == null) {
	            return
	        }        
	        TemporalRange range = o.newExistenceDate()
	
	        Statement fromDate = rExistenceDates.getProperty(vp.props.freeTextValue1)
	        if (fromDate != null) {
	        	range.fromDate = fromDate.getString()
	        }
	        
	        Statement fromDateFormat = rExistenceDates.getProperty(vp.props.infoType1)
	        if (fromDateFormat != null) {
	        	range.format = fromDateFormat.getString()
	        }
	        
	        Statement toDate = rExistenceDates.getProperty(vp.props.freeTextValue2)
	        if (toDate != null) {
	        	range.toDate = toDate.getString()
	        }

		    Statement toDateFormat = rExistenceDates.getProperty(vp.props.infoType2)
		    if (toDateFormat != null) {
		    	range.format = toDateFormat.getString()
		    }	        
	    }
    }

    void addRights(Resource r, CModelObject o){
    	Rights rights = o.newRights()
    	String copyrightValue = ""
    	String copyrightRightsUri = ""    	

    	Statement stmCopyright = r.getProperty(vp.props.copyrightInfo)
        if (stmCopyright != null) {
            Resource rCopyright = stmCopyright.getObject().asResource()
            Statement stmtcopyrightValue = rCopyright.getProperty(vp.props.freeTextValue1)
        	if (stmtcopyrightValue != null) {
        		copyrightValue = stmtcopyrightValue.getString() 
        	}

            Statement stmtcopyrightRightsUri = rCopyright.getProperty(vp.props.freeTextValue2)
        	if (stmtcopyrightRightsUri != null) {
        		copyrightRightsUri = stmtcopyrightRightsUri.getString() 
        	}  
        	
        	// The rights URI is kept only alongside a non-empty statement.
        	if (copyrightValue != null && !copyrightValue.equals("")){
        		rights.rightsStatement = copyrightValue
        		if (!copyrightRightsUri.equals("")){
        		    rights.rightsStatementUri = copyrightRightsUri
        		}
        	}
        }

        // getFreeTextBoxValue returns "" when the box is missing, which leaves accessRights unset.
        String accessRights =  getFreeTextBoxValue(r,vp.props.accessRightsInfo)
    	if (!accessRights.equals(""))
    	{
    		rights.accessRights = accessRights
    	}

    	String licenceType = ""
    	String licenceValue = ""
    	String licenceRightsUri = ""    	
    	Statement stmLicense = r.getProperty(vp.props.licence)
        if (stmLicense != null) {
            Resource rLicense = stmLicense.getObject().asResource()
            Statement stmtlicenceType = rLicense.getProperty(vp.props.infoType1)
        	if (stmtlicenceType != null) {
        		licenceType = stmtlicenceType.getString() 
        	} 
            Statement stmtlicenceValue = rLicense.getProperty(vp.props.freeTextValue1)
        	if (stmtlicenceValue != null) {
        		licenceValue = stmtlicenceValue.getString() 
        	} 
            Statement stmtlicenceRightsUri = rLicense.getProperty(vp.props.freeTextValue2)
        	if (stmtlicenceRightsUri != null) {
        		licenceRightsUri = stmtlicenceRightsUri.getString() 
        	} 
        	
        	if (licenceValue != null && !licenceValue.equals("")){
        		rights.license = licenceValue
        		if (licenceType != null && !licenceType.equals("")){
        		    rights.licenseType = licenceType
        		}
        		if (licenceRightsUri != null && !licenceRightsUri.equals("")){
        		    rights.licenseUri = licenceRightsUri
        		}
        	}
        } 
    }
    
    /**
     * Uses one of two mutually exclusive sources. When a data-citation box exists, its JSON form
     * builds structured citation metadata. Only when that box is absent is the full-citation box
     * used. Each path adds at most one CitationInfo.
     */
    void addCitationInfo(Resource r, CModelObject o) {

    	Statement stmCitationMetaData = r.getProperty(vp.props.dataCitation)
    	//CITATION METADATA EXISTED - For Collection and Software and Code
        if (stmCitationMetaData != null) {
        	Resource rObjRes = stmCitationMetaData.getObject().asResource()
        	if (rObjRes == null){
                return
            }

            CitationInfo citationInfo = o.newCitationInfo()
        	// The identifier is taken from freeTextValue3 before the form is read, so it is kept
        	// even when the form turns out empty or malformed.
        	Statement objIdenValue = rObjRes.getProperty(vp.props.freeTextValue3)
            if (objIdenValue != null) {
            	citationInfo.id = objIdenValue.getString()
            } 
            
            
        	String formValues = ""
        	Statement objFormValues = rObjRes.getProperty(vp.props.freeTextValue1)
            if (objFormValues != null) {
        		formValues =  objFormValues.getString()
        		
        		// Empty or unparsable form text returns after the CitationInfo is created, leaving
        		// only its id set.
        		if (formValues.equals("")) {
        			return
        		}

        		
        		JSONParser parser = new JSONParser()
    			Object obj = null
    			
    			try		
    			{
    				obj = parser.parse(formValues)
    			}
    			catch (ParseException e)
    			{
    				return
    			}
    			
    			
    			String idenType = ""
    			
    			// Each "singles" entry is a {name, value} object. The names txtIdenType,
    			// txtDataUrl, txtTitle, txtPublisher, txtPublicationYear and txtVersion map to
    			// fields, other names are ignored, and a repeated name overwrites the earlier
    			// value.
    			JSONObject jsonObjects = (JSONObject) obj
    			JSONArray singlesArray = (JSONArray) jsonObjects.get("singles")
 
    			Iterator iterator = singlesArray.iterator()
    			while (iterator.hasNext()) {
    				JSONObject singleObj = (JSONObject) iterator.next()
    				if (singleObj.get("name").toString().equals("txtIdenType")) {
    					idenType = (String)singleObj.get("value")
    					if (idenType.equals("url")) {
    						citationInfo.idType = "uri"
    					}
    					else {
    						citationInfo.idType = idenType            	
    					}
    				}
    				else if (singleObj.get("name").toString().equals("txtDataUrl")) {
    					citationInfo.url = (String)singleObj.get("value")
    				}
    				else if (singleObj.get("name").toString().equals("txtTitle")) {
    					citationInfo.title = (String)singleObj.get("value")
    				}
    				else if (singleObj.get("name").toString().equals("txtPublisher")) {
    					citationInfo.publisher = (String)singleObj.get("value")
    				}
    				else if (singleObj.get("name").toString().equals("txtPublicationYear")) {
    					citationInfo.date = (String)singleObj.get("value")
    				}
    				else if (singleObj.get("name").toString().equals("txtVersion")) {
    					citationInfo.version = (String)singleObj.get("value")
    				}
    			}

    			// "multiples" is read by position. Element 0 is an object whose value names the
    			// contributor kind for every later element. Each later element is an array of
    			// {name, value} objects forming one contributor Name. For example,
    			// [{"value":"Author/creator"},
    			// [{"name":"txtFamillyName","value":"B"},{"name":"txtGivenName","value":"A"}]]
    			// gives one contributor with family B and given A.
    			JSONArray multiplesArray = (JSONArray) jsonObjects.get("multiples")
                JSONObject conTypeObj = (JSONObject) multiplesArray.get(0)

    			// the first entry holds the contributor type, the rest the contributors
    			Iterator iteMultiple = multiplesArray.iterator()
    			// Skips element 0, already held as conTypeObj.
    			iteMultiple.next()
    			while (iteMultiple.hasNext()) {
    				JSONArray contributorArray = (JSONArray) iteMultiple.next()
    				Name name = citationInfo.newContributor()
    				
    				Iterator iteCon = contributorArray.iterator()
    				while (iteCon.hasNext()) {
    					JSONObject mulObj = (JSONObject) iteCon.next()
                        
                        // For groups every entry's value becomes a superior part, whatever its
                        // name. For authors only the two name fields count. Any other kind leaves
                        // the contributor with no parts.
                        if ((conTypeObj.get("value").toString()).equals("Group/research institution")) {
                        	String  groupName = mulObj.get("value").toString()
                        	ObjectPart objpart = name.newNamePart()
                		    objpart.setType("superior")
                		    objpart.setValue(groupName)
                        }
                        else if ((conTypeObj.get("value").toString()).equals("Author/creator")) {				        
        				    if ((mulObj.get("name").toString()).equals("txtFamillyName")) {
        					    ObjectPart objpart = name.newNamePart()
                		        objpart.setType("family")
                		        objpart.setValue(mulObj.get("value").toString())
        				    }
        				    else if ((mulObj.get("name").toString()).equals("txtGivenName")) {
                		        ObjectPart objpart = name.newNamePart()
                		        objpart.setType("given")
                		        objpart.setValue(mulObj.get("value").toString())
        				    }
                        }
    				}	
    			}
            }
        }
        else {
        	//Full Citation
        	Statement stmFullCitation = r.getProperty(vp.props.citationStyle)
            if (stmFullCitation != null) {
                Resource rFullCitation = stmFullCitation.getObject().asResource()
                if (rFullCitation != null) {
                	CitationInfo citationInfo = o.newCitationInfo()
                	
                	Statement fullCitationStyle = rFullCitation.getProperty(vp.props.infoType1)
                	if (fullCitationStyle != null) {
                		citationInfo.fullCitationStyle = fullCitationStyle.getString()
                	}
                	
                	String fullCitationStr = ""
                	Statement fullCitation = rFullCitation.getProperty(vp.props.freeTextValue1)
                    if (fullCitation != null) {
                    	fullCitationStr = fullCitation.getString()
                    }

                    Statement stmtMoreInfoValue = rFullCitation.getProperty(vp.props.freeTextValue2)
                    if (stmtMoreInfoValue != null) {
                        String moreInfo = stmtMoreInfoValue.getString()
                        if (moreInfo != null && !moreInfo.equals("")){
                        	moreInfo = moreInfo.trim()
                        	// matches tests the whole string, so these mean "starts with http" or
                        	// "starts with www". Anything else, such as "10.1000/x", is treated as
                        	// a DOI and linked through the DOI resolver, with the raw text as the
                        	// link label.
                        	if (moreInfo.matches("http.*") || moreInfo.matches("www.*")) {
                                fullCitationStr += "<a target=\"_blank\" href=\""+ moreInfo +"\">" + moreInfo + "</a>"
                        	}
                        	else {
                        		fullCitationStr += "<a target=\"_blank\" href=\"http://dx.doi.org/"+ moreInfo +"\">" + moreInfo + "</a>"
                        	}
                        }
                    }
                    // fullCitationStr starts as "" and only grows, so this test always passes and
                    // an empty citation is stored when the box has no text.
                    if (fullCitationStr != null) {
                	    citationInfo.fullCitation = fullCitationStr
                    }
                	
                }
            }        	
        }
    } 

    /**
     * Only records whose publish box value equals exactly PublishedOpenAccess pass; a missing box,
     * node or value counts as not published.
     */
    boolean IsPublishedRecordForOpenAccess(Resource r) throws Exception {

        Statement stmPublishRecord = r.getProperty(vp.props.publishRecord)
        if (stmPublishRecord == null) {
            return false
        }
        
        Resource rPubRecord = stmPublishRecord.getObject().asResource()
        if (rPubRecord == null) {
            return false
        }  
        
        //information can only be harvested when value is PublishedOpenAccess.
        Statement pubValue = rPubRecord.getProperty(vp.props.freeTextValue1)
        if (pubValue == null) {
            return false
        }

        if (pubValue.getString().equals("PublishedOpenAccess")){
        	return true
        }
        return false
    }

    /**
     * Reads the record-modified box and returns true only for timestamps strictly after
     * lastHarvestedDate. A missing box or value returns false, and a date-only value is rejected.
     * Any other text that does not parse throws, which ends the harvest because process rethrows.
     */
    boolean IsRecordReadyToHarvest(Resource r) throws Exception {
    	//get date record created or edited
        Statement stmDateRecordModified = r.getProperty(vp.props.dateRecordModified)
        if (stmDateRecordModified == null) {
            return false
        }
        
        Resource rDateRecModified = stmDateRecordModified.getObject().asResource()
        if (rDateRecModified == null) {
            return false
        } 
        
        Statement stmtDateModifiedValue = rDateRecModified.getProperty(vp.props.freeTextValue1)
        if (stmtDateModifiedValue == null) {
            return false
        }   
        
        String strDateRecordModified = stmtDateModifiedValue.getString()

        //Date format is not correct, the date datatype should be DateTime (use VIVO UI to check datatype)
        if (strDateRecordModified.matches("\\d{4}-\\d{2}-\\d{2}")) {
        	// A value shaped yyyy-MM-dd with no time part is skipped here rather than parsed, so
        	// such a record is never treated as modified.
        	return false
        }
        
        try
        {
            // Parsed in the JVM default time zone. A timestamp equal to lastHarvestedDate is not
            // after it and is skipped.
            Date dateRecModified = xsdDateTimeFormat.parse(strDateRecordModified)
            //only records modified since the last harvest are harvested
            if (dateRecModified.after(lastHarvestedDate)){
            	//harvest the record
            	return true
            }
            return false
        }
        catch (java.text.ParseException ex)
        {
        	throw new Exception("Cannot pass the date. " + r.toString() + ex.getMessage())
        }
    }	
	
    /**
     * Resolves the record's key through the local-key box's freeTextValue1. Every missing link and
     * an empty value throw with the resource in the message, so callers never receive an empty
     * key. The key both names the object and links relations.
     */
    String getlocalKey(Resource r) throws Exception {
        Statement stmtlocalKey = r.getProperty(vp.props.localKey)
        if (stmtlocalKey == null) {
            throw new Exception("Cannot find localkey statement for this individual. ("+ r.toString() +")")
        }
        Resource rlocalKey = stmtlocalKey.getObject().asResource()
        if (rlocalKey == null) {
            throw new Exception("Cannot find localkey resource for this individual. ("+ r.toString() +")")
        }

        Statement localKeyValue = rlocalKey.getProperty(vp.props.freeTextValue1)
        if (localKeyValue == null) {
            throw new Exception("Cannot find localkey value for this individual. ("+ r.toString() +")")
        }   

        String slocalKeyStr = localKeyValue.getString()
        if (slocalKeyStr.equals("")){
            throw new Exception("Invlalid localkey value for this individual. ("+ r.toString() +")")
        }   
        return slocalKeyStr
    }	

	
    /**
     * Selects every individual typed as people; ?label is selected but only ?obj is read. Each hit
     * passing both filters becomes a party. The subtype is chosen in the order group, researcher,
     * otherwise administrativePosition, so an individual typed as both group and researcher
     * becomes a group.
     */
    void queryParties() throws Exception {
        String queryString = "SELECT ?obj ?label WHERE { \n" +
                "?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#people> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
        Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
        // The execution reads model directly, which process has already read-locked.
        QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)
        try {
             ResultSet results = qexec.execSelect()
       
             while (results.hasNext()) {

                 QuerySolution soln = results.nextSolution()
                 Resource r = soln.getResource("obj")

                 //publishing criteria
                 if (!IsPublishedRecordForOpenAccess(r) || !IsRecordReadyToHarvest(r)) {   
                       continue
                 }
                      
                 CModelObject o = cModel.newModelObject()
                 o.type = "party"

                 if (r.hasProperty(vp.props.type, vp.classes.group)) {
                     o.subtype = "group"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.researcher)) {
                     o.subtype = "person"
                 }
                 else {
                     o.subtype = "administrativePosition"
                 }

                 //use local key to link the records and identify and existing record in ds
                 String localKeyStr = getlocalKey(r)
                 // The key must exist before common properties are added, and the relations below
                 // use the same key as their from side.
                 addCommonProperties(r, o, localKeyStr)
                 //addRelatedRecords
                 addRelatedRecordsForParties(r, o, localKeyStr)

                 //name part
                 if (r.hasProperty(vp.props.type, vp.classes.group)) {
                     // Only groups get an abbreviated name, a primary label name and predecessor,
                     // successor and parent organisation links. Other parties get their name from
                     // addContactInfo instead.
                     Statement stmnt1 = r.getProperty(vp.props.abbreviation)
                     if (stmnt1 != null) {
                         Resource robj = stmnt1.getObject().asResource()
                         if (robj != null) {
                             Statement nameValue = robj.getProperty(vp.props.freeTextValue1)
                             if (nameValue != null) {
                                //secondary name part
                                String value = nameValue.getString()
                                // The abbreviation becomes a separate abbreviated name with one
                                // initial part, added before the primary name.
                                Name name = o.newName()
	                            name.type = "abbreviated"
    	                        addNamePart(r, o, name, "initial", value)
                             }
                         }
                     }
                     addPrimarylabelNamePart(r, o)
                     
                     //related information
                     addRelatedInformation(r, o, vp.props.predecessorOrganisation)
                     addRelatedInformation(r, o, vp.props.successorOrganisation)
                     addRelatedInformation(r, o, vp.props.organizationWithin)
                 }

                 //contact info
                 addContactInfo(r, o, vp.props.contactInfo)
  
                 //biography/description  
                 addDescription(r, o)

                 //identifiers
                 addIdentifiers(r, o, vp.props.nlaPartyIdentifier)
                 addIdentifiers(r, o, vp.props.ordcIdentifier)
                 addIdentifiers(r, o, vp.props.scopusAuthorID)
                 addIdentifiers(r, o, vp.props.thomsonReutersResearcherID)
                 
                 //subjects
                 addSubject(r, o)
                 
                 //related information
                 addRelatedInformation(r, o, vp.props.relatedInformation)
                 addRelatedInformation(r, o, vp.props.collectionOrSeriesEditorOf)
                 addRelatedInformation(r, o, vp.props.reviewerOf)
                 addRelatedInformation(r, o, vp.props.qutEPrints)
                 addRelatedInformation(r, o, vp.props.publisherOfQut)
                 addRelatedInformation(r, o, vp.props.currentRelInfoMemberOf)
                 addRelatedInformation(r, o, vp.props.collaborator)
             }
        } catch (Exception e) {
            qexec.close()
            throw e
        } finally {
            qexec.close()
        }
    }


    /**
     * Same filter pipeline for activities. The subtype is the first match in the order event,
     * award, course, program, project. Any other type is skipped before the key is read, so such
     * records need no local key.
     */
    void queryActivities() throws Exception{
        String queryString = "SELECT ?obj ?label WHERE { \n" +
                "?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#activities> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
        Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
        QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)

        try {
             ResultSet results = qexec.execSelect()

             while (results.hasNext()) {

                 QuerySolution soln = results.nextSolution()
                 Resource r = soln.getResource("obj")

                 //publishing criteria
                 if (!IsPublishedRecordForOpenAccess(r) || !IsRecordReadyToHarvest(r)) {
                       continue
                 }
               
                 CModelObject o = cModel.newModelObject()
                 o.type = "activity"

                 if ( r.hasProperty(vp.props.type, vp.classes.event)) {
                     o.subtype = "event"
                 }
                 else if ( r.hasProperty(vp.props.type, vp.classes.award)) {
                     o.subtype = "award"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.course)) {
                     o.subtype = "course"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.program)) {
                     o.subtype = "program"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.project)) {
                         o.subtype = "project"
                 }
                 else{
                     //other types are not harvested, and leave no object behind
                     cModel.regObjects.remove(o)
                     continue
                 }             

                 //use local key to link the records and identify and existing record in ds
                 String localKeyStr = getlocalKey(r)
                 addCommonProperties(r, o, localKeyStr)
               
                 addPrimarylabelNamePart(r, o)
                 
                 //contact info
                 addContactInfo(r, o, vp.props.contactInfo)

                 //biography/description
                 addDescription(r, o)    
                 
                 //subjects
                 addSubject(r, o)

                 //addRelatedRecords
                 addRelatedRecordsForActivities(r, o, localKeyStr)

                 //related information
                 addRelatedInformation(r, o, vp.props.qutEPrints)
                 addRelatedInformation(r, o, vp.props.relatedInformation)
                 
                 //identifiers
                 addIdentifiers(r, o, vp.props.otherIdentifierType)
                 
                 //spatial coverage
                 addSpatialCoverage(r, o)
                 
                 //temporal coverage and existence dates
                 addTemporalCoverage(r, o)
                 // Activities are the only kind that receives existence dates in addition to
                 // temporal coverage.
                 addExistenceDates(r, o)
           }
        } catch (Exception e) {
            qexec.close()
            throw e
        } finally {
            qexec.close()
        }

    }


    /**
     * For collections, the subtype is the first match among repository, registry,
     * catalogueOrIndex, collection and researchDataSet; unmatched types are skipped before the key
     * lookup. Unlike parties, collections also get rights, digital locations and citation data.
     */
    void queryDataCollections() throws Exception {
        String queryString = "SELECT ?obj ?label WHERE { \n" +
                "?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#dataCollections> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
        Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
        QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)

        try {
             ResultSet results = qexec.execSelect()

             while (results.hasNext()) {
                 QuerySolution soln = results.nextSolution()
                 Resource r = soln.getResource("obj")

                 //publishing criteria
                 if (!IsPublishedRecordForOpenAccess(r) || !IsRecordReadyToHarvest(r)) {
                       continue
                 }

                 CModelObject o = cModel.newModelObject()
                 o.type = "collection"

                 if (r.hasProperty(vp.props.type, vp.classes.repository)) {
                     o.subtype = "repository"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.registry)) {
                     o.subtype = "registry"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.catalogueOrIndex)) {
                         o.subtype = "catalogueOrIndex"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.collection)) {
                         o.subtype = "collection"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.researchDataSet)) {
                         o.subtype = "researchDataSet"
                 }
                 else {
                         cModel.regObjects.remove(o)
                         continue
                 }

                 //use local key to link the records and identify and existing record in ds
                 String localKeyStr = getlocalKey(r)
                 addCommonProperties(r, o, localKeyStr)

                 addPrimarylabelNamePart(r, o)

                 //contact info
                 addContactInfo(r, o, vp.props.contactInfo)
                 
                 //biography/description
                 addDescription(r, o)    
                 
                 //subjects
                 addSubject(r, o)

                 //addRelatedRecords
                 addRelatedRecordsForCollections(r, o, localKeyStr)

                 //related information
                 addRelatedInformation(r, o, vp.props.qutEPrints)
                 addRelatedInformation(r, o, vp.props.relatedInformation)
                 addRelatedInformation(r, o, vp.props.partnerInstitution)
                 
                 //spatial coverage
                 addSpatialCoverage(r, o)
                 
                 //temporal coverage
                 addTemporalCoverage(r, o)

                 //electronic address
                 AddElectronicAddress(r, o, vp.props.locationOfDigitalData)
                 // Both digital-location boxes are read, and each one present adds its own
                 // electronic location.
                 AddElectronicAddress(r, o, vp.props.RDRDataUpload)                                  
                 
                 //rights statements
                 addRights(r, o)

                 //citation identifier and citation info
                 addCitationIdentifier(r, o, vp.props.dataCitation)
                 // Both calls read the same data-citation box: the identifier goes onto o, the
                 // metadata onto a separate CitationInfo.
                 addCitationInfo(r, o)
                 
           }
        } catch (Exception e) {
            qexec.close()
            throw e
        } finally {
            qexec.close()
        }

    }

    /**
     * Every spatial-data hit is harvested as collection/researchDataSet with no class check,
     * reusing the collection relation set and the collection helpers.
     */
    void querySpatialData() {
        String queryString = "SELECT ?obj ?label WHERE { \n" +
        		"?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#spatialData> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
        Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
        QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)

        try {
             ResultSet results = qexec.execSelect()

             while (results.hasNext()) {
                 QuerySolution soln = results.nextSolution()
                 Resource r = soln.getResource("obj")

                 //publishing criteria
                 if (!IsPublishedRecordForOpenAccess(r) || !IsRecordReadyToHarvest(r)) {
                       continue
                 }

                 CModelObject o = cModel.newModelObject()
                 o.type = "collection"
                 o.subtype = "researchDataSet"

                 //use local key to link the records and identify and existing record in ds
                 String localKeyStr = getlocalKey(r)
                 addCommonProperties(r, o, localKeyStr)

                 addPrimarylabelNamePart(r, o)
                 //contact info
                 addContactInfo(r, o, vp.props.contactInfo)
                 
                 //biography/description
                 addDescription(r, o)    
                 
                 //subjects
                 addSubject(r, o)

                 //addRelatedRecords
                 addRelatedRecordsForCollections(r, o, localKeyStr)

                 addRelatedInformation(r, o, vp.props.qutEPrints)
                 addRelatedInformation(r, o, vp.props.relatedInformation)
                 addRelatedInformation(r, o, vp.props.partnerInstitution)
                 
                 //spatial coverage
                 addSpatialCoverage(r, o)
                 
                 //temporal coverage
                 addTemporalCoverage(r, o)

                 //electronic address
                 AddElectronicAddress(r, o, vp.props.locationOfDigitalData)
                 AddElectronicAddress(r, o, vp.props.RDRDataUpload)                                  
                 
                 //rights statements
                 addRights(r, o)

                 //citation identifier and citation info
                 addCitationIdentifier(r, o, vp.props.dataCitation)
                 addCitationInfo(r, o)
                 
           }
        } catch (Exception e) {
            qexec.close()
            throw e
        } finally {
            qexec.close()
        }

    }
    
    /**
     * Code and software types both map to subtype registry; other types are skipped before the key
     * lookup. Development dates take the place of temporal coverage, and no spatial coverage is
     * read.
     */
    void querySoftwareAndCode() {
        String queryString = "SELECT ?obj ?label WHERE { \n" +
        		"?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#softwareAndCode> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
        Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
        QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)

        try {
             ResultSet results = qexec.execSelect()

             while (results.hasNext()) {
                 QuerySolution soln = results.nextSolution()
                 Resource r = soln.getResource("obj")

                 //publishing criteria
                 if (!IsPublishedRecordForOpenAccess(r) || !IsRecordReadyToHarvest(r)) {
                       continue
                 }

                 CModelObject o = cModel.newModelObject()
                 o.type = "collection"

                 if (r.hasProperty(vp.props.type, vp.classes.code)) {
                     o.subtype = "registry"
                 }
                 else if (r.hasProperty(vp.props.type, vp.classes.software)) {
                         o.subtype = "registry"
                 }
                 else {
                         cModel.regObjects.remove(o)
                         continue
                 }

                 //use local key to link the records and identify and existing record in ds
                 String localKeyStr = getlocalKey(r)
                 addCommonProperties(r, o, localKeyStr)

                 addPrimarylabelNamePart(r, o)

                 //contact info
                 addContactInfo(r, o, vp.props.contactInfo)
                 
                 //biography/description
                 addDescription(r, o)    
                 
                 //subjects
                 addSubject(r, o)

                 //addRelatedRecords
                 addRelatedRecordsForSoftwareAndCode(r, o, localKeyStr)

                 //related information
                 addRelatedInformation(r, o, vp.props.qutEPrints)
                 addRelatedInformation(r, o, vp.props.relatedInformation)
                 
                 //date of development
                 addDatesOfDevelopment(r, o)

                 //electronic address
                 AddElectronicAddress(r, o, vp.props.locationOfDigitalData)
                 AddElectronicAddress(r, o, vp.props.RDRDataUpload)                                  

                 addRights(r, o)

                 //citation identifier and citation info
                 addCitationIdentifier(r, o, vp.props.dataCitation)
                 addCitationInfo(r, o)
           }
        } catch (Exception e) {
            qexec.close()
            throw e
        } finally {
            qexec.close()
        }

    }


    /**
     * Services get a fixed subtype and, beyond the shared helpers, an access policy from a
     * free-text box. Only the first digital-location box is read for them.
     */
    void queryServices() {
        String queryString = "SELECT ?obj ?label WHERE { \n" +
        		"?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#service> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
        Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
        QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)

        try {
             ResultSet results = qexec.execSelect()

             while (results.hasNext()) {

                 QuerySolution soln = results.nextSolution()
                 Resource r = soln.getResource("obj")

                 //publishing criteria
                 if (!IsPublishedRecordForOpenAccess(r) || !IsRecordReadyToHarvest(r)) {
                       continue
                 }

                 CModelObject o = cModel.newModelObject()
                 o.type = "service"
                 o.subtype = "create"

                 //use local key to link the records and identify and existing record in ds
                 String localKeyStr = getlocalKey(r)
                 addCommonProperties(r, o, localKeyStr)

                 addPrimarylabelNamePart(r, o)

                 //contact info
                 addContactInfo(r, o, vp.props.contactInfo)
                 
                 //biography/description
                 addDescription(r, o)   
                 
                 //subjects
                 addSubject(r, o)

                 //addRelatedRecords
                 addRelatedRecordsForServices(r, o, localKeyStr)
                 
                 //related information
                 addRelatedInformation(r, o, vp.props.qutEPrints)
                 addRelatedInformation(r, o, vp.props.relatedInformation)

                 //spatial coverage
                 addSpatialCoverage(r, o)
                 
                 //electronic address
                 AddElectronicAddress(r, o, vp.props.locationOfDigitalData)

                 //access policy
                 String accessPolicy = getFreeTextBoxValue(r, vp.props.accessPolicyURL)
                 // The access policy is set only when the box holds non-empty text.
                 if (!accessPolicy.equals("")) {
                     o.setAccessPolicy(accessPolicy)
                 }                 
            }
        } catch (Exception e) {
            qexec.close()
            throw e
        } finally {
            qexec.close()
        }
    }

	/**
	 * Fallback called by process when nothing else was harvested. It selects people whose
	 * RMPersonCode box holds one fixed literal and adds each as a person party. Only the publish
	 * flag is checked, not the modification date, so an unchanged record is still added. No label
	 * name part is added; names come from addContactInfo.
	 */
	void addExtraPartyRecord() {
		String queryString = "SELECT ?obj ?label WHERE { \n" +
                "?obj <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <http://www.qut.edu.au/ontologies/vivoqut#people> . \n" +
				"?obj <http://www.qut.edu.au/ontologies/vivoqut#RMPersonCode> ?RMPersonCode . \n" +
				"?RMPersonCode <http://www.qut.edu.au/ontologies/vivoqut#freeTextValue1> \"exampleuser\"^^<http://www.w3.org/2001/XMLSchema#string> \n" +
                "OPTIONAL { ?obj <http://www.w3.org/2000/01/rdf-schema#label> ?label   } \n" +
                "}"
		Query sparqlQuery = QueryFactory.create(queryString, Syntax.syntaxARQ)
		QueryExecution qexec = QueryExecutionFactory.create(sparqlQuery, model)

		
		try {
			 ResultSet results = qexec.execSelect()

		     while (results.hasNext()) {
		         QuerySolution soln = results.nextSolution()
		         Resource r = soln.getResource("obj")

                 if (!IsPublishedRecordForOpenAccess(r)){
                    continue
                 }
 
		         CModelObject o = cModel.newModelObject()
		         o.type = "party"
		         o.subtype = "person"
		             
		         //use local key to link the records and identify and existing record in ds
		         String localKeyStr = getlocalKey(r)
		         addCommonProperties(r, o, localKeyStr)

		         //adding realated information
		         addRelatedRecordsForParties(r, o, localKeyStr)

		         //contact info
		         addContactInfo(r, o, vp.props.contactInfo)
		          
		         //biography/description  
		         addDescription(r, o)

		         //identifiers
		         addIdentifiers(r, o, vp.props.nlaPartyIdentifier)
		         addIdentifiers(r, o, vp.props.ordcIdentifier)
		         addIdentifiers(r, o, vp.props.scopusAuthorID)
		         addIdentifiers(r, o, vp.props.thomsonReutersResearcherID)

		         //Research subjects
		         addSubject(r, o)

		         //related information
		         addRelatedInformation(r, o, vp.props.relatedInformation)
		         addRelatedInformation(r, o, vp.props.collectionOrSeriesEditorOf)
		         addRelatedInformation(r, o, vp.props.reviewerOf)
		         addRelatedInformation(r, o, vp.props.qutEPrints)
		         addRelatedInformation(r, o, vp.props.publisherOfQut)
		         addRelatedInformation(r, o, vp.props.currentRelInfoMemberOf)
		         addRelatedInformation(r, o, vp.props.collaborator)
		     }
		}
		
		catch (Exception e) {
		    qexec.close()
		    throw e
		} finally {
		    qexec.close()
		}
	}

	/**
	 * Reads the database url, user and password from the database settings of the config file,
	 * opens an SDB connection over MySQL and loads the knowledge-base model by its graph name.
	 */
	static void main(String... args){
		CModel m = new CModel()
		Model m1 = null
		Jena2Java jena2Java = new Jena2Java()
		Model additionsModel = ModelFactory.createDefaultModel()
		VivoProps vp = new VivoProps(additionsModel, "./conf/config.conf")
		String url = null
		String user = null
		String pwd = null

		url = vp.database.get("url")
		user = vp.database.get("user")
		pwd = vp.database.get("pwd")

		JenaSDBConnection jdbc = new JenaSDBConnection(url, "mysql", user, pwd)
		if (jdbc == null) {
			throw new Exception("Failed to connect to the vivo database.")
		}

		jdbc.open(false)

		//read the VIVO knowledge base model
		String model1 = "http://vitro.mannlib.cornell.edu/default/vitro-kb-2"
		// Loads the named graph from the open connection into m1.
		m1 = jdbc.getModel(model1)
	}
}
