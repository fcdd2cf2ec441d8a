/*
 * Builds DordaVikDateTime from a date and an optional time and compares its toString(), which
 * prints d/m/y h:min:sec without leading zeros. The same approach checks rolling back and the
 * refusals.
 */
package uk.org.dordavik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class DordaVikDateTimeTest 
{
	/**
	 * CURRENT_YEAR is static and shared, so it is set again before each test; a 2021 date is
	 * refused against it.
	 */
	@Before
	public void setYear() 
	{
		// As Model sets it
		DordaVikDateTime.CURRENT_YEAR = 2020;
	}

	private static void assertDateTime(String date, String time, int d, int m, int y, int h, int min) throws DateException 
	{
		DordaVikDateTime dt = new DordaVikDateTime(date, time);
		assertEquals(d + "/" + m + "/" + y + " " + h + ":" + min + ":0", dt.toString());
	}

	private static void assertRefused(String date, String time) 
	{
		// Only a DateException counts as a refusal; any other exception fails the test.
		try 
		{
			new DordaVikDateTime(date, time);
			fail(date + " " + time + " was taken");
		} 
		catch (DateException e) 
		{
		}
	}

	@Test
	public void readsBothSeparatorsAndTwoDigitYears() throws DateException 
	{
		assertDateTime("15/01/2020", null, 15, 1, 2020, 0, 0);
		assertDateTime("1.9.2019", null, 1, 9, 2019, 0, 0);
		// A two-digit year 20 reads as 2020, and 29 February is accepted because 2020 is a leap
		// year.
		assertDateTime("29/02/20", null, 29, 2, 2020, 0, 0);
	}

	@Test
	public void readsTheTimeForms() throws DateException 
	{
		assertDateTime("01/07/2020", "12:05", 1, 7, 2020, 12, 5);
		assertDateTime("01/07/2020", "10.30pm", 1, 7, 2020, 22, 30);
		assertDateTime("01/07/2020", "12.15pm", 1, 7, 2020, 12, 15);
		// Without a separator only the leading hours count: 1030 gives 10:00 and 930am gives 9:00.
		assertDateTime("01/07/2020", "1030", 1, 7, 2020, 10, 0);
		assertDateTime("01/07/2020", "930am", 1, 7, 2020, 9, 0);
		assertDateTime("01/07/2020", "1030pm", 1, 7, 2020, 22, 0);
		assertDateTime("01/07/2020", "12", 1, 7, 2020, 12, 0);
		// 12am is midnight and 12pm is noon: 12.30am gives 0:30 and 12.15pm gives 12:15.
		assertDateTime("01/07/2020", "12.30am", 1, 7, 2020, 0, 30);
	}

	@Test
	public void rollsBackIntoDecember() throws DateException 
	{
		DordaVikDateTime dt = new DordaVikDateTime("15/01/2020", null);
		dt.rollBackward(Calendar.MONTH);
		assertEquals("15/12/2019 0:0:0", dt.toString());
		dt = new DordaVikDateTime("01/01/2020", null);
		dt.rollBackward(Calendar.DATE);
		assertEquals("31/12/2019 0:0:0", dt.toString());
	}

	@Test
	public void refusesBadDatesTimesAndYearsPastTheCurrentOne() 
	{
		assertRefused("31/04/2020", null);
		assertRefused("29/02/2019", null);
		assertRefused("2020-01-15", null);
		assertRefused("15-01-2020", null);
		assertRefused("01/01/2021", null);
		// 1979 is refused too, so years also have a lower bound.
		assertRefused("01/01/1979", null);
		assertRefused("01/07/2020", "noon");
		assertRefused("01/07/2020", "25:00");
		assertRefused("01/07/2020", "12:60");
	}
}
