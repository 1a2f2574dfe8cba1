/*
 * Parses harvested XML files and prints the number of Dublin Core records under ListRecords, then
 * each record's longest title and its identifier text.
 */
package qut.crmm.utils

class ParseNLAPartyIDs {

    def parse(def fileName) {
        def f = new File (fileName)
        def xml = new XmlSlurper().parseText(f.getText())  
        
        // If any element on this path is absent, the result is empty, so the count prints 0 and
        // the loop does nothing.
        def recs = xml.ListRecords.record.metadata.dc
        
        System.out.println(recs.size())
                       
         def id = null
         def title = null
         for (rec in recs) {
             // If a record has several identifier elements, text() joins them with no separator.
             id = rec.identifier
             
             // keep the longest of the record's titles
             title = ''
             rec.title.each { if (it.text().length() > title.length()) { title = it.text() } }

             System.out.println(title)
             System.out.println(id.text() + "\n")
         }

    }
    
    public static void main(String... args) {
        
        ParseNLAPartyIDs p = new ParseNLAPartyIDs()
        p.parse('./DATA_IN/TROVE/QUT_Trove_2.xml')
        p.parse('./DATA_IN/TROVE/QUT_Trove_parties.xml')
    }
}
