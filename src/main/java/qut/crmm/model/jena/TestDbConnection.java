/*
 * Manual check of JenaSDBConnection against a configured database: init must run before test,
 * since test uses the connection that init opens.
 */
package qut.crmm.model.jena;

import com.hp.hpl.jena.rdf.model.ModelFactory;

import qut.crmm.utils.VivoProps;

/**
 * Manual run: opens the MySQL SDB store that ./conf/config.conf names without formatting tables,
 * lists graph names and closes. The modelN fields are never read.
 */
public class TestDbConnection {
	
	JenaSDBConnection jdbc;
	String url, user, pwd;
	String model1 = "http://vitro.mannlib.cornell.edu/default/vitro-kb-2";
	String model2 = "http://vitro.mannlib.cornell.edu/filegraph/tbox/vivo-core-1.4.owl";
	String model3 = "http://vitro.mannlib.cornell.edu/default/vitro-kb-applicationMetadata";
	String model4 = "http://vitro.mannlib.cornell.edu/filegraph/tbox/vitro-0.7.owl";
	String model5 = "http://vitro.mannlib.cornell.edu/filegraph/tbox/vitroPublic.owl";
	String model6 = "http://vitro.mannlib.cornell.edu/default/asserted-tbox";
	String model7 = "http://vitro.mannlib.cornell.edu/ns/vitro/sdb/metadata";
	VivoProps vp;
	
	public void init() {
		// VivoProps gets an empty default Jena model and the config path; the url, user and pwd
		// entries of its database settings feed the connection.
		vp = new VivoProps(ModelFactory.createDefaultModel(), "./conf/config.conf");
		url = vp.getDatabase().get("url");
		user = vp.getDatabase().get("user");
		pwd = vp.getDatabase().get("pwd");
		jdbc = new JenaSDBConnection(url, "mysql", user, pwd);
		jdbc.open(false);
	}
	
	/**
	 * Lists graph names twice on one open connection and then closes it, so each test call needs a
	 * fresh init.
	 */
	public void test() { 
		jdbc.listModels();
		
		jdbc.listModels();
		
		jdbc.close();
	
	}

	public static void main(String[] args) {
		TestDbConnection t= new TestDbConnection();
		t.init();
		t.test();
	}
}
