package qut.crmm.model;

import groovy.lang.GroovyObjectSupport;

/**
 * Common base class for CMM objects.
 */
public class AbstractObject extends GroovyObjectSupport {

}
