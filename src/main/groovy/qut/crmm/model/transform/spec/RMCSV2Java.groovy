/*
 * Loads research project records from five CSV files in one folder into Project objects keyed by
 * their numeric project code. execute reads Projects.csv first to fill mapProjects. It then reads
 * the people, funding, FOR and publication files, and each of those attaches its rows to the
 * matching project. Rows whose project code is not in the map are dropped, so the projects file
 * must be parsed before the others. Each parser skips a header row, checks the column count, and
 * throws an Exception naming the file and line when a row has the wrong width.
 */
package qut.crmm.model.transform.spec

import au.com.bytecode.opencsv.CSVReader
import com.hp.hpl.jena.rdf.model.ModelFactory

import qut.crmm.model.FORCode
import qut.crmm.model.Funding
import qut.crmm.model.People
import qut.crmm.model.Project
import qut.crmm.model.Publication
import qut.crmm.utils.VivoProps

class RMCSV2Java {
	
	String RMdataFolder
	String projectsFileName
	String peopleFileName
	String fundingFileName
	String FORFileName
	String publicationFileName
	VivoProps vp
	/**
	 * Running counter taken from the constructor; it is advanced once per project row, so after
	 * execute it holds the last value used.
	 */
	long localKey
	/**
	 * Keyed by the code in column 0 of each file; the same map is shared by every parser and
	 * returned by getAllProjects.
	 */
	Map<Long,Project> mapProjects
	
	public RMCSV2Java(VivoProps vp, String RMDataFolder, long localKey) {
		mapProjects = new HashMap<Long, Project>()
		this.vp = vp
		this.RMdataFolder = RMDataFolder
		this.localKey = localKey
		
		this.projectsFileName = RMdataFolder + "/Projects.csv"
		this.peopleFileName = RMdataFolder + "/People.csv"
		this.fundingFileName = RMdataFolder + "/Funding.csv"
		this.FORFileName = RMdataFolder + "/FOR.csv"
		this.publicationFileName = RMdataFolder + "/Publications.csv"
	}
	
	public void ParseProjectCSV() throws Exception{
		CSVReader projReader = new CSVReader(new StringReader(new File(projectsFileName).text))
		projReader.readNext()//first line are headers
		int lineCount = 1
		String [] nextLine = null
		while ((nextLine = projReader.readNext()) != null){			
			lineCount++
			if (nextLine.length != 10)// there are 10 columns in the project csv file
				throw new Exception("Incorrect format in Projects.csv file (line number : "+lineCount +")")
				
			// Incremented before use: if the object was built with 100, the first project gets
			// suffix 101 and the second gets 102.
			localKey += 1
						
			String localKeyString = "10378.3/8085/1018." + localKey
	
			Project oProj = new Project()
			// toLong throws if the code is not numeric, which ends the whole parse.
			long projCode = nextLine[0].trim().toLong()
			oProj.setProjectCode(projCode)
			oProj.setLocalKey(localKeyString)			
			oProj.setProjectTitle(nextLine[1].trim())
			oProj.setStartDate(nextLine[2].trim())
			oProj.setEndDate(nextLine[3].trim())
			oProj.setProjectStatus(nextLine[4].trim())
			oProj.setProjectType(nextLine[5].trim())
			oProj.setProjectKeywords(nextLine[6].trim())
			oProj.setProjectDescription(nextLine[7].trim())
			oProj.setAOUCode(nextLine[8].trim())
			oProj.setAOUName(nextLine[9].trim())			
			
			// A repeated project code replaces the earlier Project, though localKey was still
			// advanced for it.
			mapProjects.put(projCode,oProj )

		}
		// Only the projects file must hold data rows; the other four may have just a header.
		if (mapProjects.size() <= 0)
			throw new Exception("Cannot complete your request. Empty projects in Projects.csv file.")
	
	}
	
	public void ParsePeopleCSV() throws Exception {
		CSVReader peopleReader = new CSVReader(new StringReader(new File(peopleFileName).text))
		int lineCount = 1
		String [] nextLine = peopleReader.readNext()//first line are headers
		while ((nextLine = peopleReader.readNext()) != null){			
			lineCount++
			if (nextLine.length != 10)// there are 10 columns in the people csv file
				throw new Exception("Incorrect format in People.csv file (line number : "+lineCount +")")
			
			// Exact, case-sensitive match on the trimmed type column; these rows still pass the
			// width check first.
			if (nextLine[8].trim().equals("External"))
				continue //ignore external people
			
			People oPeople = new People()
			long projCode = nextLine[0].trim().toLong()
			oPeople.setProjectCode(projCode)
			oPeople.setPersonCode(nextLine[1].trim())
			oPeople.setNetworkLoginOrUsername(nextLine[2].trim())
			oPeople.setOrderNumber(nextLine[3].trim())
			oPeople.setSurname(nextLine[4].trim())
			oPeople.setGivenName(nextLine[5].trim())
			oPeople.setHistoricalTitle(nextLine[6].trim())
			oPeople.setCurrentTitle(nextLine[7].trim())
			oPeople.setType(nextLine[8].trim())
			oPeople.setPosition(nextLine[9].trim())
			// Lookup by code: if a person's project was not loaded from Projects.csv, the row is
			// silently discarded.
			Project oProj = mapProjects.get(projCode)
			if (oProj != null)
				oProj.addPeople(oPeople)
		}
	}
	
	public void ParseFundingCSV() throws Exception {
		CSVReader fundingReader = new CSVReader(new StringReader(new File(fundingFileName).text))
		int lineCount = 1
		String[] nextLine = fundingReader.readNext()// first line are headers
		while ((nextLine = fundingReader.readNext()) != null) {
			lineCount++
			if (nextLine.length != 5)// there are 5 columns in the funding csv
										// file
				throw new Exception("Incorrect format in Funding.csv file (line number : " + lineCount + ")")

			Funding oFunding = new Funding()
			long projCode = nextLine[0].trim().toLong()
			oFunding.setProjectCode(projCode)
			oFunding.setOrderNumber(nextLine[1].trim())
			oFunding.setScheme(nextLine[2].trim())
			oFunding.setGrantor(nextLine[3].trim())
			oFunding.setExt(nextLine[4].trim())
			Project oProj = mapProjects.get(projCode)
			if (oProj != null)
				oProj.addFunding(oFunding)
		}
	}
	
	public void ParseFORCodeCSV() throws Exception {
		CSVReader forCodeReader = new CSVReader(new StringReader(new File(FORFileName).text))
		int lineCount = 1
		String[] nextLine = forCodeReader.readNext()// first line are headers
		while ((nextLine = forCodeReader.readNext()) != null) {
			lineCount++
			if (nextLine.length != 6)// there are 6 columns in the FOR csv
										// file
				throw new Exception("Incorrect format in FOR.csv file (line number : " + lineCount + ")")

			FORCode oFORCode = new FORCode()
			long projCode = nextLine[0].trim().toLong()
			oFORCode.setProjectCode(projCode)
			oFORCode.setFORCode(nextLine[1].trim())
			oFORCode.setFORName(nextLine[2].trim())			
			oFORCode.setPercentage(nextLine[3].trim())
			oFORCode.setPrimaryIndicator(nextLine[4].trim())
			oFORCode.setCType(nextLine[5].trim())
			Project oProj = mapProjects.get(projCode)
			if (oProj != null)
				oProj.addFORCode(oFORCode)
		}
	}
	
	public void ParsePublicationCSV() throws Exception {
		CSVReader publicationReader = new CSVReader(new StringReader(new File(publicationFileName).text))
		int lineCount = 1
		String[] nextLine = publicationReader.readNext()// first line are headers
		while ((nextLine = publicationReader.readNext()) != null) {
			lineCount++
			if (nextLine.length != 8)// there are 8 columns in the publication csv
										// file
				throw new Exception("Incorrect format in Publication.csv file (line number : " + lineCount + ")")

			Publication oPublication = new Publication()
			long projCode = nextLine[0].trim().toLong()
			oPublication.setProjectCode(projCode)
			// Only columns 0, 5 and 7 are read; the rest must still be present to pass the
			// 8-column check.
			oPublication.setPublicationTitle(nextLine[5].trim())
			oPublication.setePrintsUrl(nextLine[7].trim())
			Project oProj = mapProjects.get(projCode)
			if (oProj != null)
				oProj.addPublication(oPublication)
		}
	}
	
	/**
	 * Returns the live map rather than a copy, so caller changes affect this object's state.
	 */
	public Map<Long,Project> getAllProjects(){
		return mapProjects		
	}
	
	/**
	 * Projects must load first, because the four later parsers look up mapProjects to find where
	 * each row belongs.
	 */
	public void execute() throws Exception{
		ParseProjectCSV()
		ParsePeopleCSV()
		ParseFundingCSV()
		ParseFORCodeCSV()
		ParsePublicationCSV()
	}
	
	static void main(String... args){
		VivoProps vp = new VivoProps(ModelFactory.createDefaultModel(), "./conf/config.conf")
		RMCSV2Java oCSV2Java = new RMCSV2Java(vp, "./DATA_IN/RM", 0)
		oCSV2Java.execute()
	}
	
	
}
