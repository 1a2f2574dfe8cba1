/*
 * Collects the fields of a DataCite DOI record on top of PersistentIdentifier: strings such as
 * publisher, year and rights, a Technical part, and lists of identifiers, titles, subjects,
 * contributors, creators, dates and descriptions. Each list has add, get and clear methods that
 * act on one list created with the object, so getters hand back that live list. Titles,
 * contributors and creators all use Name.
 */
package qut.crmm.model.ids;

import java.util.ArrayList;
import java.util.List;

import qut.crmm.model.Date;
import qut.crmm.model.Description;
import qut.crmm.model.Identifier;
import qut.crmm.model.Name;
import qut.crmm.model.Subject;
import qut.crmm.model.Technical;

public class DataCiteDOI extends PersistentIdentifier {
	
	/**
	 * These strings start null and are stored without checks; pubYear is kept as text, not a
	 * number.
	 */
	String language, resourceType, resourceSubType, publisher, pubYear, rights;
	Technical phys;
	List<Identifier> ids = new ArrayList<Identifier>();
	List<Name> titles = new ArrayList<Name>();
	List<Subject> subjects = new ArrayList<Subject>();
	List<Name> contributors = new ArrayList<Name>();
	List<Name> creators = new ArrayList<Name>();
	List<Date> dates = new ArrayList<Date>();
	List<Description> descriptions = new ArrayList<Description>();
	
	/**
	 * Gives every record its own empty Technical part, so getPhysical returns non-null until
	 * setPhysical is given null.
	 */
	public DataCiteDOI() {
		super();
		phys = new Technical();
	}

	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceSubType() {
		return resourceSubType;
	}

	public void setResourceSubType(String resourceSubType) {
		this.resourceSubType = resourceSubType;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPubYear() {
		return pubYear;
	}

	public void setPubYear(String pubYear) {
		this.pubYear = pubYear;
	}

	public Technical getPhysical() {
		return phys;
	}

	/**
	 * Replaces the Technical object outright; the previous one is not copied or merged.
	 */
	public void setPhysical(Technical phys) {
		this.phys = phys;
	}

	public List<Identifier> getIds() {
		return ids;
	}

	/**
	 * Appends without checking for duplicates, so the same Identifier can appear twice; the other
	 * add methods behave alike.
	 */
	public void addIds(Identifier id) {
		ids.add(id);
	}
	public void clearIds() {
		ids.clear();
	}

	public List<Name> getTitles() {
		return titles;
	}

	public void addTitle(Name n) {
		titles.add(n);
	}
	public void clearTitles() {
		titles.clear();
	}
	public List<Subject> getSubjects() {
		return subjects;
	}

	public void addSubject(Subject s) {
		subjects.add(s);
	}
	public void clearSubjects() {
		subjects.clear();
	}
	public List<Name> getContributors() {
		return contributors;
	}

	public void addContributor(Name c) {
		contributors.add(c);
	}
	public void clearContributors() {
		contributors.clear();
	}
	public List<Name> getCreators() {
		return creators;
	}

	public void addCreator(Name c) {
		creators.add(c);
	}
	public void clearCreators() {
		creators.clear();
	}
	public List<Date> getDates() {
		return dates;
	}

	public void addDate(Date d) {
		dates.add(d);
	}
	public void clearDates() {
		dates.clear();
	}
	public List<Description> getDescriptions() {
		return descriptions;
	}
	public void addDescription(Description d) {
		descriptions.add(d);
	}
	public void clearDescriptions() {
		descriptions.clear();
	}
}
