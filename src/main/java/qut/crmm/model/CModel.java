package qut.crmm.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

import qut.crmm.model.ids.ANDSPID;
import qut.crmm.model.ids.DataCiteDOI;
import qut.crmm.model.ids.PersistentIdentifier;
import qut.crmm.utils.Utils;

/**
 * Holds registered objects, relations and persistent identifiers, with lookup indexes built from
 * them on demand.
 */
public class CModel {

	List<CModelObject> regObjects;
	List<Relation> regRelations;
	List<PersistentIdentifier> pids;

	Map<String, ArrayList<Relation>> relIndex;
	Map<String, CModelObject> objIndex;

	RAMDirectory idx;

	/**
	 * Set by every new* method and cleared by indexRelations, so it tells getRelationsForKey when
	 * relIndex is stale.
	 */
	boolean modified = false;

	/**
	 * Rebuilds the map from every identifier value to its object. If two objects share an
	 * identifier value, the later one in regObjects wins.
	 */
	void updateObjIndexOnKeys() {

		objIndex = new HashMap<String, CModelObject>();

		for (int i = 0; i < regObjects.size(); i++) {
			CModelObject o = regObjects.get(i);
			for (int j = 0; j < o.ids.size(); j++) {
				Identifier id = o.ids.get(j);
				objIndex.put(id.value, o);

			}
		}
	}

	/**
	 * Returns null when the key is not indexed; objIndex must have been built by
	 * updateObjIndexOnKeys first.
	 */
	CModelObject getObjFromIndex(String key) {
		return objIndex.get(key);
	}

	public void printRelations() {
		for (int i = 0; i < regRelations.size(); i++) {
			Relation r = regRelations.get(i);
			RelationType t = r.type;
			System.out.println(t.getName());
		}
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("START MODEL");

		// Objects
		sb.append("\n\nOBJECTS\n-------\n");
		for (int i = 0; i < regObjects.size(); i++)
			sb.append(regObjects.get(i).toString());

		// Relations
		sb.append("\n\nRELATIONS\n-------\n");
		for (int i = 0; i < regRelations.size(); i++)
			sb.append(regRelations.get(i).toString());

		// PIDs
		sb.append("\n\nIDENTIFIERS\n-------\n");
		for (int i = 0; i < pids.size(); i++)
			sb.append(pids.get(i).toString());

		sb.append("END MODEL");

		return sb.toString();

	}
	
	/**
	 * No-arg constructor. Inits arrays.
	 */
	public CModel() {
		super();

		regObjects = new ArrayList<CModelObject>();
		regRelations = new ArrayList<Relation>();
		pids = new ArrayList<PersistentIdentifier>();
	}

	/**
	 * Counts objects whose type equals t exactly; an object with a null type throws.
	 */
	public int numberOfType(String t) {

		int count = 0;

		for (int i = 0; i < regObjects.size(); i++) {

			CModelObject o = regObjects.get(i);
			if (o.type.equals(t))
				count++;
		}

		return count;

	}

	/*
	 * Getters, setters
	 */

	public List<CModelObject> getRegObjects() {
		return regObjects;
	}

	public void setRegObjects(List<CModelObject> regObjects) {
		this.regObjects = regObjects;
	}

	public List<Relation> getRegRelations() {
		return regRelations;
	}

	public List<PersistentIdentifier> getPids() {
		return pids;
	}

	public void setPids(List<PersistentIdentifier> pids) {
		this.pids = pids;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/*
	 * Add new model objects
	 */

	public CModelObject newModelObject() {
		CModelObject o = new CModelObject();
		regObjects.add(o);
		modified = true;
		return o;
	}

	public Relation newRelation(String relType) {

		Relation r = new Relation(relType);
		regRelations.add(r);
		modified = true;
		return r;

	}

	public Relation newRelation(String relType, String relationTypesFile) {

		Relation r = new Relation(relType, relationTypesFile);
		regRelations.add(r);
		modified = true;
		return r;

	}

	public DataCiteDOI newDataCiteDOI() {

		DataCiteDOI d = new DataCiteDOI();
		pids.add(d);
		modified = true;
		return d;
	}

	public ANDSPID newANDSPID() {
		ANDSPID pid = new ANDSPID();
		pids.add(pid);
		modified = true;
		return pid;

	}

	/*
	 * Operations on registry
	 */

	void dedupeRelations() {

		HashSet<String> hashes = new HashSet<String>();
		int count = 0;

		System.out.println("Relations array size (before): "
				+ regRelations.size());

		for (int i = 0; i < regRelations.size(); i++) {
			Relation r = regRelations.get(i);
			// Relations without a hash get one here, which needs a non-null type.
			if (!Utils.hasValue(r.getHash()))
				r.makeHash();
			if (hashes.contains(r.getHash()))
				regRelations.set(i, null);
			else {
				hashes.add(r.getHash());
			}
		}

		regRelations.removeAll(Collections.singletonList(null));

		System.out.println("Relations array size (after): "
				+ regRelations.size());

	}

	/**
	 * Each relation is listed under both its from key and its to key, so one lookup finds
	 * relations in either direction. A self-relation appears twice in the same list.
	 */
	void indexRelations() {

		relIndex = new HashMap<String, ArrayList<Relation>>();

		// For each relation
		for (int i = 0; i < regRelations.size(); i++) {
			Relation r = regRelations.get(i);

			String from = r.getFromKey();
			String to = r.getToKey();

			ArrayList<Relation> rels;

			// Create list or get existing
			if (relIndex.containsKey(from)) {
				rels = relIndex.get(from);
			} else {
				rels = new ArrayList<Relation>();
				relIndex.put(from, rels);
			}
			rels.add(r);

			if (relIndex.containsKey(to)) {
				rels = relIndex.get(to);
			} else {
				rels = new ArrayList<Relation>();
				relIndex.put(to, rels);
			}
			rels.add(r);

		}

		// Marks the index as current until the next new* call.
		modified = false;
	}

	/**
	 * Returns null for a key with no relations. The index is built when there is none yet and
	 * rebuilt only when modified is set, so changing keys on existing relations leaves it stale.
	 */
	List<Relation> getRelationsForKey(String key) {

		if (modified || relIndex == null)
			indexRelations();

		return relIndex.get(key);

	}

	/**
	 * Builds a fresh in-memory index each call, one document per object. Errors are printed and
	 * leave idx partly filled; the writer is closed in any case.
	 */
	void indexTextInMemory() {

		idx = new RAMDirectory();

		StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_36);
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_36,
				analyzer);

		IndexWriter writer = null;
		try {

			writer = new IndexWriter(idx, config);

			for (int i = 0; i < regObjects.size(); i++) {
				CModelObject r = regObjects.get(i);
				Document d = makeDocument(r);
				writer.addDocument(d);

			}

			writer.close();
			System.out.println(idx.sizeInBytes());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// a no-op when the writer was closed above
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Names and descriptions are joined with a trailing space, so a value of "a b" becomes "a b ".
	 */
	Document makeDocument(CModelObject o) {

		Document doc = new Document();

		doc.add(new Field("key", o.key, Field.Store.YES, Field.Index.ANALYZED));

		StringBuffer sb = new StringBuffer();
		ArrayList<String> list = o.getAllDescriptionStrings(new ArrayList<String>());

		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i) + " ");
		}
		doc.add(new Field("desc", sb.toString(), Field.Store.YES,
				Field.Index.ANALYZED));

		sb = new StringBuffer();
		list = o.getNameStrings(new ArrayList<String>());

		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i) + " ");
		}
		doc.add(new Field("name", sb.toString(), Field.Store.YES,
				Field.Index.ANALYZED));

		return doc;
	}
	

	/*
	 * Unions, intersections and differences
	 */

	/**
	 * Removes the objects whose key is also in m, the relations that start or end at them and
	 * the relations that m holds too.
	 */
	public void subtract(CModel m) {
		HashSet<String> keys = m.keys();
		HashSet<String> hashes = m.relationHashes();
		for (int i = regObjects.size() - 1; i >= 0; i--)
			if (keys.contains(regObjects.get(i).key))
				regObjects.remove(i);
		relationHashes();
		for (int i = regRelations.size() - 1; i >= 0; i--) {
			Relation r = regRelations.get(i);
			if (keys.contains(r.fromKey) || keys.contains(r.toKey) || hashes.contains(r.hash))
				regRelations.remove(i);
		}
		modified = true;
	}

	/**
	 * Adds the objects of m whose key is not here yet, all its relations and identifiers; a
	 * relation held by both models is kept once.
	 */
	public void merge(CModel m) {
		HashSet<String> keys = keys();
		for (CModelObject o : m.regObjects)
			if (!keys.contains(o.key))
				regObjects.add(o);
		regRelations.addAll(m.regRelations);
		pids.addAll(m.pids);
		dedupeRelations();
		modified = true;
	}

	/**
	 * A new model with what this model holds and m does not, as subtract leaves it.
	 */
	public CModel difference(CModel m) {
		CModel result = new CModel();
		result.merge(this);
		result.subtract(m);
		return result;
	}

	/**
	 * A new model with the objects of this model whose key is also in m, and the relations that
	 * both hold.
	 */
	public CModel intersection(CModel m) {
		CModel result = new CModel();
		HashSet<String> keys = m.keys();
		HashSet<String> hashes = m.relationHashes();
		for (CModelObject o : regObjects)
			if (keys.contains(o.key))
				result.regObjects.add(o);
		relationHashes();
		for (Relation r : regRelations)
			if (hashes.contains(r.hash))
				result.regRelations.add(r);
		result.modified = true;
		return result;
	}

	HashSet<String> keys() {
		HashSet<String> keys = new HashSet<String>();
		for (CModelObject o : regObjects)
			keys.add(o.key);
		return keys;
	}

	/**
	 * Hashes every relation that has a type and returns the hashes.
	 */
	HashSet<String> relationHashes() {
		HashSet<String> hashes = new HashSet<String>();
		for (Relation r : regRelations) {
			if (r.hash == null && r.type != null)
				r.makeHash();
			if (r.hash != null)
				hashes.add(r.hash);
		}
		return hashes;
	}

}
