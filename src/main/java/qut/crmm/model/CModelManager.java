package qut.crmm.model;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;

public class CModelManager {

	/**
	 * Opens, stores and closes the file each call; a model stored before in the file is replaced.
	 * The finally block closes the container even when store fails.
	 */
	public static void save(CModel m, String fileName) {

		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		// Activation depth 9 lets nested model objects be loaded without explicit activation.
		config.common().activationDepth(9);

		ObjectContainer db = Db4oEmbedded.openFile(config, fileName);

		try {

			for (Object old : db.queryByExample(CModel.class))
				db.delete(old);
			db.store(m);

		} finally {
			db.close();
		}
	}

	/**
	 * Returns the first stored CModel; an empty file makes get(0) throw.
	 */
	public static CModel load(String fileName) {

		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		config.common().activationDepth(9);

		ObjectContainer db = Db4oEmbedded.openFile(config, fileName);

		CModel m = null;

		try {

			ObjectSet result = db.queryByExample(CModel.class);
			m = (CModel) result.get(0);

		} finally {
			db.close();
		}

		return m;

	}

}
