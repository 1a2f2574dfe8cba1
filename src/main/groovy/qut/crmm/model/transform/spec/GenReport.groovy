/*
 * Builds a PDF report of the registry objects held in a CModel and prints per-type key lists to
 * standard output. A driver fills the model from source files, takes its object list, reads a YAML
 * properties file, opens the PDF with its fonts and date formats in init, prints the stats, then
 * writes an overview header and one multi-section block per object before closing the document.
 * Every section writer appends directly to the shared pdf Document using the shared fonts map, so
 * init must run before writeHeader, record or any add method. The objects come either from the
 * model constructor or from the genReport methods, which set objs themselves.
 */
package qut.crmm.model.transform.spec

import com.esotericsoftware.yamlbeans.YamlReader
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.apache.commons.lang.WordUtils
import qut.crmm.model.CModel
import qut.crmm.model.CModelObject
import qut.crmm.model.Relation
import qut.crmm.model.RelationType

public class GenReport {
    CModel model
    /**
     * Objects rendered by processObjects in list order; set by the model constructor or the
     * genReport methods, and null otherwise.
     */
    ArrayList<CModelObject> objs
    /**
     * Overwritten with the current object's relations each time addRelatedObjects runs.
     */
    ArrayList<Relation> rels
    String date
    String namespace = "researchdata.example:"
    Date presentDate
    DateFormat dateFormat1,dateFormat2
    /**
     * Filled from the YAML file by readProperties; they keep earlier values if reading fails.
     */
    Map collectionNS,recordNS
    def oaicol, oairec,regobjs
    /**
     * Null until init creates it, so every pdf.add call depends on init having run.
     */
    Document pdf
    StringBuffer doc
    /**
     * Keys used by the section writers are "h1a" for headings and "small" for body text; a missing
     * key gives a null font to the chunk or paragraph.
     */
    Map fonts=[:]

    GenReport() {
    }

    GenReport(CModel model) {
        this.model = model
        this.objs = model.getRegObjects()
    }

    /**
     * Expects a top-level YAML map; assignments run in order, so an exception part way through
     * leaves the earlier fields set and the rest unchanged, with only a stack trace printed.
     */
    void readProperties(String fileName) {
        def doc=null
        YamlReader reader=null

        try {
            reader = new YamlReader(new File(fileName).text)
            doc = reader.read()
            collectionNS = doc.get("collectionNamespaces")
            recordNS = doc.get("recordNamespaces")
            regobjs = doc.get("regObjects")
        } catch(Exception e) {
            e.printStackTrace()
        }
    }

    void init(String fileName) {
        presentDate = new Date()
        doc = new StringBuffer()
        pdf = new Document()
        // The writer must be attached before open so that content added later reaches the output
        // file.
        PdfWriter.getInstance(pdf, new FileOutputStream(fileName))

        pdf.setPageSize(PageSize.A4)
        // iText takes margins in points as left, right, top, bottom, and they are set before open
        // so the first page uses them.
        pdf.setMargins(36,72,36,72)
        pdf.open()

        dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd")
        // The report timestamp is taken when init runs, not when the document is closed.
        date = dateFormat1.format(presentDate)

        fonts["h1"]=new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 16, com.itextpdf.text.Font.BOLD)
        fonts["h1a"]=new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 16, com.itextpdf.text.Font.BOLD, new BaseColor(0,0,150))
        fonts["small"]=new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 10, com.itextpdf.text.Font.NORMAL)
    }


    /**
     * The header comes first, then one record per object, so the overview counts precede all
     * object detail.
     */
    void processObjects() {

        writeHeader()

        objs.each {record(it)}

    }

    /**
     * Counts come from model.numberOfType rather than from objs, so they reflect the whole model
     * even if objs was set separately.
     */
    void writeHeader() {

        int cols=0, acts=0, pars=0, sers=0
        cols = model.numberOfType("collection")
        acts = model.numberOfType("activity")
        pars = model.numberOfType("party")
        sers = model.numberOfType("service")

        
        pdf.add(new Chunk("Overview", fonts["h1a"]))
        pdf.add(Chunk.NEWLINE)
        // The blank heading-sized chunk and the extra newlines only add vertical space under the
        // title.
        pdf.add(new Chunk(" ", fonts["h1a"]))
        pdf.add(Chunk.NEWLINE)
        pdf.add(Chunk.NEWLINE)
        pdf.add(Chunk.NEWLINE)
        pdf.add(new Paragraph("", fonts["small"]))
        pdf.add(new Paragraph("Collections: "+cols, fonts["small"]))
        pdf.add(new Paragraph("Activities: "+acts, fonts["small"]))
        pdf.add(new Paragraph("Parties: "+pars, fonts["small"]))
        pdf.add(new Paragraph("Services: "+sers, fonts["small"]))

        pdf.add(Chunk.NEWLINE)

    }

    /**
     * Type strings are compared with Groovy ==, which uses equals; objects of any other type are
     * skipped. For types collection, party, party, the output lists one collection key and two
     * party keys.
     */
    void printStats() {

        Integer colN = 0
        Integer parN = 0
        Integer actN = 0
        Integer serN = 0
        
        ArrayList collections = new ArrayList()
        ArrayList parties = new ArrayList()
        ArrayList activities = new ArrayList()
        ArrayList services = new ArrayList()

        objs.each { o ->
            if (o.getType()=="collection") {colN++; collections.add(o.getKey())}
            if (o.getType()=="activity") {actN++; activities.add(o.getKey())}
            if (o.getType()=="party") {parN++; parties.add(o.getKey())}
            if (o.getType()=="service") {serN++; services.add(o.getKey())}
        }

        reportObjectTypes("Collections", collections)
        reportObjectTypes("Parties", parties)
        reportObjectTypes("Activites", activities)
        reportObjectTypes("Services", services)

    }

   /**
    * Prints the heading, the list size and each key on its own line; nothing is returned to the
    * caller.
    */
   String reportObjectTypes(String type, ArrayList<String> objs) {
        System.out.println(type)
        System.out.println(objs.size())
        objs.each {System.out.println(it)}
    }

    /**
     * Parses with the plain date pattern and re-emits with the timestamp pattern, so "2012-03-05"
     * becomes "2012-03-05T00:00:00Z"; text that does not start with a date throws ParseException.
     */
    String formatDate(String s) {
        Date d = dateFormat2.parse(s)
        return dateFormat1.format(d)
    }

    String makeObjectType(def o) {

        StringBuffer sb = new StringBuffer()

        String da = formatDate(o.getDateAccessioned())
        String dm = formatDate(o.getDateModified())

        // For a collection of subtype dataset the result looks like <collection
        // dateAccessioned="…" dateModified="…" type="dataset" >.
        sb.append("<"+o.getType()+" dateAccessioned=\""+da+"\" dateModified=\""+dm+"\" type=\""+o.getSubtype()+"\" >")
        return sb.toString()
    }
    
    /**
     * Each section is followed by a newline whether or not it wrote anything, so empty sections
     * still leave blank lines. WordUtils.capitalize uppercases the first letter of every
     * space-separated word of the type and key.
     */
    void record(CModelObject o) {
        
        if(o.getType()) pdf.add(new Chunk(WordUtils.capitalize(o.getType()), fonts["h1a"]))
        if(o.getKey()) pdf.add(new Chunk("  "+WordUtils.capitalize(o.getKey())))
        pdf.add(Chunk.NEWLINE)
        pdf.add(Chunk.NEWLINE)

        addNames(o)
        pdf.add(Chunk.NEWLINE)

        addIdentifiers(o)
        pdf.add(Chunk.NEWLINE)

        addDescriptions(o)
        pdf.add(Chunk.NEWLINE)

        addLocations(o)
        pdf.add(Chunk.NEWLINE)

        addCoverage(o)
        pdf.add(Chunk.NEWLINE)

        addCitationInfo(o)
        pdf.add(Chunk.NEWLINE)

        addSubjects(o)
        pdf.add(Chunk.NEWLINE)

        addRelatedInfo(o)
        pdf.add(Chunk.NEWLINE)

        addRelatedObjects(o)
        pdf.add(Chunk.NEWLINE)

        addExistenceDates(o)
        pdf.add(Chunk.NEWLINE)

        addRights(o)
        pdf.add(Chunk.NEWLINE)

        pdf.add(Chunk.NEWLINE)

    }

    void addRelatedObjects(def o) {

        RelationType type = null
        String to = null, from = null, desc= null

        rels = model.getRelationsForKey(o.key)
        if(rels) {
            pdf.add(new Paragraph("Related Objects"))

            // The loop variables are declared outside the closure so the closure assigns to shared
            // locals.
            rels.each { to = it.getToKey() ; from = it.getFromKey() ; desc = it.getDescription()
                pdf.add(Chunk.NEWLINE)

                // Only relations starting from this object are printed; for incoming ones the
                // inverse type is computed and the key reassigned, but only the newline is added.
                if (from == o.key) {

                    type = it.getType()

                    if(to) pdf.add(new Paragraph(to, fonts["small"]))
                    if(type) pdf.add(new Paragraph(type.getName(), fonts["small"]))
                    if(desc) pdf.add(new Paragraph(desc, fonts["small"]))
                    
                } else {

                    type = it.getType().getInverse()
                    to = from

                }


            }
        }
    }
    
    /**
     * Each of the six values is written only when Groovy-truthy, so null and empty strings produce
     * no line.
     */
    void addRights(def o) {
        String rs = null, rsuri=null,li=null,liuri=null,ar=null,aruri=null

        if(o.rights) {
            pdf.add(new Paragraph("Rights"))

            o.rights.each { r ->
                rs = r.getRightsStatement()
                li = r.getLicense()
                ar = r.getAccessRights()

                rsuri = r.getRightsStatementUri()
                liuri = r.getLicenseUri()
                aruri = r.getAccessRightsUri()

                if(rs) pdf.add(new Paragraph("Rights statement: "+rs, fonts["small"]))
                if(rsuri) pdf.add(new Paragraph("Rights uri: "+rsuri, fonts["small"]))

                if(li) pdf.add(new Paragraph("License: "+li, fonts["small"]))
                if(liuri) pdf.add(new Paragraph("License uri: "+liuri, fonts["small"]))

                if(ar) pdf.add(new Paragraph("Access rights: "+ar, fonts["small"]))
                if(aruri) pdf.add(new Paragraph("Access rights uri: "+aruri, fonts["small"]))
        
        
            }
        }

    }

    /**
     * Each name gets its own Name: block; an empty names list writes nothing.
     */
    void addNames(def o) {

        o.names.each {n ->

            makeNameParts(n.nameParts)
        }

    }

    void addCitationInfo(def o) {

        Integer contributorCount = 0
        String full = null, idType=null
        o.citationInfo.each {
            // One line of dots goes to standard output per citation.
            System.out.println("....")
            full = it.getFullCitation()
            // without a full citation, the citation is written out from its parts
            if(!(full && full !="")) {
                pdf.add(new Paragraph(WordUtils.capitalize("Citation")))

                // makeAttribute turns type doi into ' type="doi"', so the label reads '
                // Type="doi": ' followed by the identifier.
                idType=makeAttribute("type",it.getIdType())

            if(it.getId() && !(it.getId()=="" && idType=="")) pdf.add(new Paragraph(
                        WordUtils.capitalize(idType+": "+it.getId()), fonts["small"]))

                // Each contributor's name parts are joined onto one line by makeCitationName.
                it.contributors.each {contributorCount++
                    makeCitationName(it.nameParts)
                }

                pdf.add(Chunk.NEWLINE)

                addField("Title", it.title)

                addField("Edition", it.edition)

                addField("Place published", it.placePublished)

                addField("Publisher", it.publisher)

                addField("Date", it.date)

                addField("Url", it.url)

                
                addField("Context", it.context)

            } else {

                pdf.add(new Paragraph(WordUtils.capitalize("Citation: "+full), fonts["small"]))

            }
        }
    }

    /**
     * Skips null or empty values; addField("Place published","Brisbane") writes "Place Published:
     * Brisbane", capitalizing the label but not the value.
     */
    String addField(String field, String value) {

        if(value && value !="") { 
            pdf.add(
                    new Paragraph(WordUtils.capitalize(field+":    ")+value, fonts["small"]))

        }
    }

    String addElement(def o, String field, String elemName) {

    }
    
    /**
     * Uses chunks rather than paragraphs, so the label and the joined part values, each followed
     * by three spaces, run on one line until the caller's newline.
     */
    void makeCitationName(List l) {

        StringBuffer sb = new StringBuffer()
        l.each {
           sb.append(it.value+"   ")
        }

        pdf.add(new Chunk("Name:    ", fonts["small"]))
        pdf.add(new Chunk(sb.toString(), fonts["small"]))
         
    }


    /**
     * A typed part is written as "Type: value"; an untyped part is written as its capitalized
     * value alone.
     */
    String makeNameParts(List l) {

        StringBuffer sb = new StringBuffer()

        pdf.add(new Paragraph("Name:"))

        l.each {
            if(it.type) {

                pdf.add(new Paragraph(WordUtils.capitalize(it.type)+": "+it.value, fonts["small"]))
            } else pdf.add(new Paragraph(WordUtils.capitalize(it.value), fonts["small"]))


        }

        return sb.toString()
    }

    /**
     * Each identifier's type is the label passed to addField, so identifiers with empty values are
     * left out.
     */
    void addIdentifiers(def o) {

        if(o.ids) { 
            pdf.add(new Paragraph("Identifiers:"))

            o.ids.each {

                addField(it.type, it.value)

            }
        }
    }
    
    
    /**
     * The heading is written even when there are no subjects, unlike the other sections.
     */
    void addSubjects(def o) {
        
        pdf.add(new Paragraph("Subjects:"))

        if(o.subjects) {
            o.subjects.each {
                     addField(it.type, it.value)
            }
        }

    }

    void addDescriptions(def o) {

        if(o.descriptions) {
            pdf.add(new Paragraph("Description:"))

            o.descriptions.each {

                   pdf.add(new Paragraph(it.value, fonts["small"]))
            }
        }
    }

    /**
     * Only electronic and physical locations are written; any other type adds just the newline.
     */
    void addLocations(def o) {

        String type=null, subtype=null,value=null

        if(o.locations) {
            pdf.add(new Paragraph("Locations:"))

            o.locations.each { type = it.type ; value = it.value ; subtype = it.subtype
                pdf.add(Chunk.NEWLINE)

                // Electronic locations become "Subtype: value", while physical ones list each
                // location part's value on its own line under the subtype.
                if(type=="electronic") 
                    pdf.add(new Paragraph(WordUtils.capitalize(subtype)+": "+value, fonts["small"]))

                 if(type=="physical") {

                     pdf.add(new Paragraph(WordUtils.capitalize(subtype)+": ", fonts["small"]))
                     it.locationParts.each {
                        pdf.add(new Paragraph(it.value, fonts["small"]))
                     }
                 }

            }
        }
    }

    void addCoverage(def o) {

        String value=null

       // Uses size() rather than truthiness, so both coverage lists must be non-null on every
       // object.
       if(o.spatialCoverage.size()!=0) { 
            pdf.add(new Paragraph("Spatial Coverage:"))

                o.spatialCoverage.each { value = it.value
                    pdf.add(new Paragraph("Type:  "+it.type+"\nValue:  "+value, fonts["small"]))

                }



        }
      if( o.temporalCoverage.size() !=0){
            pdf.add(new Paragraph("Temporal Coverage:"))
                o.temporalCoverage.each {
                    // Dates are written as stored, without going through formatDate.
                    pdf.add(new Paragraph("From: "+it.fromDate+ " To: "+it.toDate, fonts["small"]))
                }



        }
    }

    void addExistenceDates(def o) {

        if(o.existenceDates) {
            pdf.add(new Paragraph("Existence Dates:"))
                o.existenceDates.each {
                    pdf.add(new Paragraph("From: "+it.fromDate+ " To: "+it.toDate, fonts["small"]))
                }
        }
    }

    void addRelatedInfo(def o) {

        String type = null, title=null,notes=null,id=null
        if(o.relatedInfo) {
            pdf.add(new Paragraph("Related Information:"))

            // A title, an identifier prefixed by its capitalized type when present, and notes are
            // each written only if set.
            o.relatedInfo.each { type=it.type; title =it.title; id = it.id; notes = it.notes
                if(title) pdf.add(new Paragraph(WordUtils.capitalize(
                            title), fonts["small"]))
                if(id) {
                    if(type) {
                    
                            pdf.add(new Paragraph(WordUtils.capitalize(type)+": "+id, fonts["small"]))

                    } else {

                        pdf.add(new Paragraph(id, fonts["small"]))

                    }
                }
                if(notes) pdf.add(new Paragraph(WordUtils.capitalize(
                            notes), fonts["small"]))

            }
       }
    }

    /**
     * Produces <date type="…" dateFormat="…">value</date>, leaving out either attribute when its
     * value is empty.
     */
    String makeDateElement(Date d) {
        String format = null, type = null, value=null
        format = makeAttribute("dateFormat", d.format)
        type = makeAttribute("type", d.getType())
        value = formatDate(d.value)
        return "<date"+type+format+">"+value+"</date>"
    }

    /**
     * makeAttribute("type","doi") gives ' type="doi"' with a leading space so attributes
     * concatenate directly; null or "" gives "".
     */
    String makeAttribute(String k, String v) {

        if (!(v && v!="")) return ""
        return " "+k+"=\""+v+"\""

    }

    /**
     * Runs between processObjects and emit in both drivers and does nothing.
     */
    void complete() {
    }

    /**
     * Closing the document flushes the content into the file named in init; fileName is not read.
     */
    def emit(String fileName = null) {
        return pdf.close()

    }

    static void main(String[] args) {
        GenReport gr = new GenReport()
        // Only the second driver is run.
        gr.genReport_2()
    }

    /**
     * Order matters: the model is filled before objs is taken, and init opens the PDF before
     * processObjects writes into it.
     */
    void genReport_1() {
        model = new CModel()
        RIF2Java rj = new RIF2Java(model)
        rj.parse("in.xml")
        objs = model.getRegObjects()
        readProperties("properties.yaml")
        init("GoldStandard.pdf")
        printStats()
        processObjects()
        complete()
        emit()

    }

    /**
     * Parties, activities and collections are parsed into the same model from paths relative to
     * the working directory before the objects are collected.
     */
    void genReport_2() {
        model = new CModel()
        MFlux2Java mx = new MFlux2Java(model)
        mx.parseParties("./MF/party.xml")
        mx.parseActivities("./MF/activity.xml")
        mx.parseCollections("./MF/collections.xml")
        objs = model.getRegObjects()
        readProperties("properties.yaml")
        init("SeedingTheCommons.pdf")
        printStats()
        processObjects()
        complete()
        emit()
    }

}
