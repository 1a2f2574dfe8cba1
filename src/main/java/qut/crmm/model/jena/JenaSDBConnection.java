/*
 * Wraps a Jena SDB triple store on a JDBC database: the constructor only stores connection
 * settings, open loads the driver, connects and exposes a Dataset, getModel and listModels read
 * from it, and close releases the store and connection. Calls must go open, then reads, then
 * close; reads before a successful open meet a null dataset.
 */
package qut.crmm.model.jena;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.sdb.SDBFactory;
import com.hp.hpl.jena.sdb.Store;
import com.hp.hpl.jena.sdb.StoreDesc;
import com.hp.hpl.jena.sdb.sql.JDBC;
import com.hp.hpl.jena.sdb.store.DatabaseType;
import com.hp.hpl.jena.sdb.store.LayoutType;
import com.hp.hpl.jena.sdb.util.StoreUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;

public class JenaSDBConnection {
	
	String url = "";
	String dbTypeString = ""; // selects the database type and driver: "mysql" or "derby"
	String user = "";
	String pwd = "";
	
	DatabaseType dbType;
	Store store;
	Dataset ds;
	Connection jdbc;
	StoreDesc storeDesc;
	Model m;
	
	public JenaSDBConnection (String url, String dbTypeString, String user, String pwd) {
		this.url = url;
		this.dbTypeString = dbTypeString;
		this.user = user;
		this.pwd = pwd;
	}
	
	/**
	 * Any other string leaves dbType null and only prints a message.
	 */
	public void initDriver() {
		if (dbTypeString.equals("mysql")) {
			dbType = DatabaseType.MySQL;
			JDBC.loadDriverMySQL();
		}
		else if (dbTypeString.equals("derby")) {
			dbType = DatabaseType.Derby;
			JDBC.loadDriverDerby();
		}
		else {
			System.out.println("No database driver found.");
		} 
	}
	
	
	
	/**
	 * formatTable true creates the SDB tables, which wipes an existing store; a new store gets its
	 * tables in any case. SQL errors are only
	 * printed, leaving ds null.
	 */
	public void open(boolean formatTable) {
		try {
			initDriver();
			jdbc = DriverManager.getConnection(url, user, pwd);
			storeDesc = new StoreDesc(LayoutType.LayoutTripleNodesHash, dbType);
			store = SDBFactory.connectStore(jdbc, storeDesc );
			if (formatTable || !StoreUtils.isFormatted(store)) {
				store.getTableFormatter().create();
			}
			ds =  SDBFactory.connectDataset(store) ;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	public Model getModel(String model) {
		// Also keeps the returned model in m, so the last model fetched stays referenced.
		m = ds.getNamedModel(model);
		return m;
	}
	
	public void listModels() {
		String name;
		Iterator<String> it =  ds.listNames() ;
		while (it.hasNext()) {
			name = it.next();
			System.out.println(name);
		}
	}
	
	public void close() {
		try {
			// Closes the store's own connection before the store and then the jdbc handle; the
			// first failure is printed and skips the remaining closes.
			store.getConnection().close();
			store.close();
			jdbc.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		
	}

}
