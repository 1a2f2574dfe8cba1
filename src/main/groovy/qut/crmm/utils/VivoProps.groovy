package qut.crmm.utils

import com.hp.hpl.jena.rdf.model.Model
import com.hp.hpl.jena.rdf.model.Property
import com.hp.hpl.jena.rdf.model.Resource

/**
 * VIVO settings read from a properties file such as ./conf/config.conf. A key's first part names
 * the group: database.* and app.* stay text, ns.* are namespace URIs, props.* and relations.*
 * become properties of the given model and classes.* its resources.
 */
class VivoProps {

	Map<String, String> database = [:]
	Map<String, String> appProps = [:]
	Map<String, String> ns = [:]
	Map<String, Property> props = [:]
	Map<String, Resource> classes = [:]
	Map<String, Property> relations = [:]

	VivoProps(Model m, String configFile) {
		Properties config = new Properties()
		new File(configFile).withInputStream { config.load(it) }
		config.each { String key, String value ->
			String group = key.substring(0, key.indexOf('.'))
			String name = key.substring(key.indexOf('.') + 1)
			value = value.trim()
			switch (group) {
				case 'database': database[name] = value; break
				case 'app': appProps[name] = value; break
				case 'ns': ns[name] = value; break
				case 'props': props[name] = m.createProperty(value); break
				case 'relations': relations[name] = m.createProperty(value); break
				case 'classes': classes[name] = m.createResource(value); break
			}
		}
	}
}
