package qut.crmm.model;

/**
 * A range of dates in one format; either end may be missing.
 */
public class TemporalRange extends AbstractObject {

	String fromDate;
	String toDate;
	String format;
}
