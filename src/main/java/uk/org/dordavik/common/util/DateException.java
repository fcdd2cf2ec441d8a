/*
 * Checked exception for a date or time that fails to parse.
 */
package uk.org.dordavik.common.util;

/**
 * Thrown by DordaVikDateTime when a date or a time is invalid or doesn't match its pattern.
 */
public class DateException extends Exception 
{
	public DateException(String message) 
	{
		super(message);
	}

	/**
	 * @param type DordaVikDateTime.TYPE_DATE or TYPE_TIME, the part that failed
	 * @param expected the form that was expected
	 * @param given the text that was given
	 */
	public DateException(String message, int type, String expected, String given) 
	{
		// Any type other than TYPE_TIME reads as date; for example "Bad", TYPE_TIME, "hh:mm",
		// "25:00" gives "Bad (time expected as hh:mm, given 25:00)".
		super(message + " (" + (type == DordaVikDateTime.TYPE_TIME ? "time" : "date") + " expected as " + expected + ", given " + given + ")");
	}
}
