package uk.org.dordavik.common.util;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DordaVikDateTime can do date and/or time combinations.
 * 
 * DordaVikDateTime can be constructed from any of the following argument sets:
 * 
 * 	1) No args: uses the system date/time.
 *   2) dd,mm,yyyy are used.  hh,mm,ss are set to zero.
 *   3) dd,mm,yyyy and hh,mm,ss are used.
 *   4) String date as dd.mm.yyyy, and an optional (nullable) String time.
 *
 */
public class DordaVikDateTime 
{
	public static final int MORNING = 0;
	public static final int AFTERNOON = 1;
	public static final int EVENING = 2;
	public static final int ALL_DAY = 3;
	
	/**
	 * Static ints start at 0, so until setCurrentYear() runs, verifyDate() rejects every year and
	 * the validating setters and string constructor throw.
	 */
	public static int CURRENT_YEAR;
	
	private static final int DAYS_IN_YEAR = 365;
	private static final int DAYS_IN_LEAP_YEAR = 366;
	
	private int day;
	private int hour;
	private int minute;
	private int month;
	private int second;
	private int year;

	public static final int TYPE_DATE = 0;
	public static final int TYPE_TIME = 1;

	/**
	 * Creates a gregorian calendar using the system date and time.
	 * 
	 */
	public DordaVikDateTime() 
	{
		GregorianCalendar gc = new GregorianCalendar();
		this.day = gc.get(GregorianCalendar.DATE);
		// Calendar months run 0-11, but this class stores months as 1-12.
		this.month = gc.get(GregorianCalendar.MONTH) + 1;
		this.year = gc.get(GregorianCalendar.YEAR);
		this.hour = gc.get(GregorianCalendar.HOUR);

		// HOUR is the 12-hour field (0-11), so PM adds 12 to give 0-23. For example, 3pm reads as
		// 3 and is stored as 15.
		if (gc.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM)
			this.hour += 12;

		this.minute = gc.get(GregorianCalendar.MINUTE);
		this.second = gc.get(GregorianCalendar.SECOND);
	}
	
	public DordaVikDateTime(int d, int m, int y) 
	{
		this.day = d;
		this.month = m;
		this.year = y;
	}
	
	public DordaVikDateTime(int d, int m, int y, int h, int min, int s)
	{
		this.day = d;
		this.month = m;
		this.year = y;
		this.hour = h;
		this.minute = min;
		this.second = s;
	}
	
	public DordaVikDateTime(String datestr, String timestr) throws DateException
	{
		String day = "0";
		String month = "0";
		String year = "0";
		String hour = "0";
		int hourint = 0;
		String min = "0";
		
		// Replace any slashes with dots
		datestr = datestr.replaceAll("/", ".");
		
		if (datestr.matches("[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{2,4}"))
		{
			day = datestr.substring(0,datestr.indexOf('.'));
			month = datestr.substring(datestr.indexOf('.') + 1 ,datestr.lastIndexOf('.'));
			year = datestr.substring(datestr.lastIndexOf('.') + 1);
			
			// And parse the time if there is one
			if (timestr != null)
			{
				timestr = timestr.trim();
				if (timestr.matches("[0-9.]+(am|pm)") || timestr.matches("[0-9.]+"))
				{
					// With no dot, 2 or 4 digits give two hour digits and 1 or 3 give one, am or pm
					// aside. For example, "1030" gives 10, "930" gives 9 and "12" gives 12. Minutes
					// stay 0 in this form.
					if (timestr.indexOf('.') < 0)
					{
						String digits = timestr.replaceAll("(am|pm)$", "");
						if (digits.length() == 4 || digits.length() == 2)
							hourint = Integer.parseInt(digits.substring(0,2));
						else
							hourint = Integer.parseInt(digits.substring(0,1));						
					}
					else
					{
						hour = timestr.substring(0,timestr.indexOf('.'));
						hourint = Integer.parseInt(hour);
						// Takes exactly the two characters after the dot as minutes, so "10.30pm"
						// gives "30".
						min = timestr.substring(timestr.indexOf('.')+1,timestr.indexOf('.')+3);
					}

					// 12pm stays 12, 1pm becomes 13 and 12am becomes 0.
					if (timestr.endsWith("pm") && hourint != 12)
					{
						hourint += 12;
					}
					else if (timestr.endsWith("am") && hourint == 12)
					{
						hourint = 0;
					}
				}
				else
				{
					if (!timestr.matches("[0-9:]+"))
						throw new DateException("Time doesn't match [0-9:]+(am|pm)",TYPE_TIME,"hh:mm am or pm", timestr);
					
					// The colon form is 24-hour "hh:mm" with no am/pm suffix. For example, "14:30"
					// gives hour 14 and minute "30".
					String[] timeParts = timestr.split(":");
					hourint = Integer.parseInt(timeParts[0]);
					min = timeParts[1];
				}
			}
			
			// setDate does not validate. The later setYear call and the final verifyDate() do.
			setDate(Integer.parseInt(day),Integer.parseInt(month),Integer.parseInt(year));
			
			// Two-digit years are read as 20yy, so "11" becomes 2011.
			if (this.getYear() < 100)
			{
				this.setYear(this.getYear() + 2000);
			}
			// setTime does not validate, so the time is only checked by the final verifyDate().
			this.setTime(hourint, Integer.parseInt(min), 0);
			
			// Finally check that the date is valid
			if (!verifyDate())
				throw new DateException("Invalid date " + this.toString());
		}
		else
			throw new DateException("Date (" + datestr + ") doesn't match [0-9]{1,2}.[0-9]{1,2}.[0-9]{2,4}", TYPE_DATE, "DD.MM,YYYY", datestr);
	}
	
	/**
	 * Returns a string format like 'Thu 01 November 2007'
	 * 
	 * @return The string object
	 */
	public String format() 
	{
		return format("EEE dd MMMM yyyy");
	}

	/**
	 * Returns a formatted string for the DateTime object
	 * 
	 * @param template		the SimpleDateFormat pattern
	 * @return				The string object
	 */
	public String format(String template) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		// The pattern uses the default locale, so day and month names follow it.
		return sdf.format(getDate(), new StringBuffer(), new FieldPosition(0)).toString();
	}

	/**
	 * @return Date object based on GregorianCalendar
	 */
	public Date getDate() 
	{
		// Turns the 1-based month back into Calendar's 0-based month. The date uses the default
		// time zone.
		return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
	}

	/**
	 * @return The DAY OF week
	 */
	public int getDayOfWeek() 
	{
		return new GregorianCalendar(year, month - 1, day, hour, minute, second).get(Calendar.DAY_OF_WEEK);
	}
	
	public int getDay() 
	{
		return day;
	}
	
	public int getHour() 
	{
		return hour;
	}
	
	public int getMinute() 
	{
		return minute;
	}
	
	public int getMonth() 
	{
		return month;
	}
	
	public int getSecond() 
	{
		return second;
	}
	
	public int getYear() 
	{
		return year;
	}

    /**
     * Moves the date/time back by one unit of the given calendar field,
     * rolling the other fields over where necessary.
     * 
     * @param field	the calendar field
     * 
     */
	public void rollBackward(int field)
	{
		// Decrement the given field.
		if (field == Calendar.SECOND)
			second--;
		else if (field == Calendar.MINUTE)
			minute--;
		else if (field == Calendar.HOUR)
			hour--;
		else if (field == Calendar.DATE)
			day--;
		else if (field == Calendar.MONTH)
			month--;
		else if (field == Calendar.YEAR)
			year--;
		
		// Roll each field if necessary, starting at the bottom.
		if (second < 0)
		{
			minute--;
			second += 60;
		}
		if (minute < 0)
		{
			hour--;			
			minute += 60;
		}
		if (hour < 0)
		{
			day--;			
			hour += 24;
		}
		// After month--, day gets the length of the previous month. The day < 1 guards stop a
		// second addition. For example, 1/3/2007 back one day gives month 2 and day 0+28, so
		// 28/2/2007.
		if (day < 1)
		{
			month--;
			if (isMonth31() && day < 1)
				{
					day+=31;
				}
			if (isMonth30() && day < 1)
				{
					day+=30;
				}
			if (isMonth29() && day < 1)
				{
					day+=29;
				}
			if (isMonth28() && day < 1)
				{
					day+=28;
				}
		}
		// Month 0 matches no month-length test above, so December's 31 is added here when the
		// day rolled under. 1/1/2006 back one day gives 31/12/2005; 15/1/2006 back one month gives
		// 15/12/2005.
		if (month < 1)
		{
			year--;
			month+=12;
			if (day < 1)
				day+=31;
		}
	}

    /**
     * Moves the date/time forward by one unit of the given calendar field,
     * rolling the other fields over where necessary.
     * 
     * @param field	the calendar field
     * 
     */
	public void rollForward(int field) 
	{
		// Increment the given field.
		if (field == Calendar.SECOND)
			second++;
		else if (field == Calendar.MINUTE)
			minute++;
		else if (field == Calendar.HOUR)
			hour++;
		else if (field == Calendar.DATE)
			day++;
		else if (field == Calendar.MONTH)
			month++;
		else if (field == Calendar.YEAR)
			year++;
		
		// Roll each field if necessary, starting at the bottom.
		if (second > 59)
		{
			minute++;
			second -= 60;
		}
		if (minute > 59)
		{
			hour++;			
			minute -= 60;
		}
		if (hour > 23)
		{
			day++;			
			hour -= 24;
		}
		// The else-if chain rolls over at most one month per call. Day is checked against the
		// month's length before month moves. For example, 31/12/2005 forward gives 32/12, then
		// 1/13, then 1/1/2006.
		if (isMonth31() && day > 31)
		{
			month++;
			day -= 31;
		}
		else if (isMonth30() && day > 30)
			{
				month++;
				day-=30;
			}
		else if (isMonth29() && day > 29)
			{
				month++;
				day-=29;
			}
		else if (isMonth28() && day > 28)
			{
				month++;
				day-=28;
			}
		if (month > 12)
		{
			year++;
			month = month - 12;			
		}
	}
	
	/**
	 * Calculates the number of days in the current month
	 * 
	 * @return the number of days in the current month
	 */
	public int daysInMonth()
	{
		if (isMonth31())
			return 31;
		if (isMonth30())
			return 30;
		if (isMonth29())
			return 29;
		return 28;
	}
	
	/**
	 * Creates a clone of this object
	 * 
	 * @return	DordaVikDateTime - a clone of this object
     * 
     */
	public DordaVikDateTime cloneMe()
	{
		// Every field is an int, so the copy shares no state with this object.
		return new DordaVikDateTime(this.day, this.month, this.year, this.hour, this.minute, this.second);
	}

	/**
	 * Unlike the single-field setters, setDate and setTime store their values without checking
	 * them.
	 */
	public void setDate(int d, int m, int y) throws DateException 
	{
		this.day = d;
		this.month = m;
		this.year = y;
	}
	
	public void setDay(int d) throws DateException 
	{
		// The old value is restored before throwing, so a rejected value leaves the object
		// unchanged.
		int tempday = this.day;
		this.day = d;
		// Verify the new day value.  Reinstate the old value if it isn't valid.
		if (!verifyDate())
		{
			this.day = tempday;
			throw new DateException("Invalid day " + d);
		}
	}
	
	public void setHour(int h) throws DateException 
	{
		int temphour = this.hour;
		this.hour = h;
		// Verify the new hour value.  Reinstate the old value if it isn't valid.
		if (!verifyDate())
		{
			this.hour = temphour;
			throw new DateException("Invalid hour " + h);
		}
	}
	
	public void setMinute(int min) throws DateException 
	{
		int tempminute = this.minute;
		this.minute = min;
		// Verify the new minute value.  Reinstate the old value if it isn't valid.
		if (!verifyDate())
		{
			this.minute = tempminute;
			throw new DateException("Invalid minute " + min);
		}
	}
	
	public void setMonth(int m) throws DateException 
	{
		int tempmonth = this.month;
		this.month = m;
		// Verify the new month value.  Reinstate the old value if it isn't valid.
		if (!verifyDate())
		{
			this.month = tempmonth;
			throw new DateException("Invalid month " + m);
		}
	}
	
	public void setSecond(int s) throws DateException 
	{
		int tempsecond = this.second;
		this.second = s;
		// Verify the new second value.  Reinstate the old value if it isn't valid.
		if (!verifyDate())
		{
			this.second = tempsecond;
			throw new DateException("Invalid second " + s);
		}
	}

	/**
	 * sets the time
	 * 
	 * @param h
	 * @param min
	 * @param s
	 */
	public void setTime(int h, int min, int s) 
	{
		this.hour = h;
		this.minute = min;
		this.second = s;
	}

	public void setYear(int y) throws DateException 
	{
		int tempyear = this.year;
		this.year = y;
		// Verify the new year value.  Reinstate the old value if it isn't valid.
		if (!verifyDate())
		{
			this.year = tempyear;
			throw new DateException("Invalid year " + y);
		}
	}
	
	public boolean verifyDate() 
	{
		boolean rv = true;
		
		// Check that the time fields are all valid
        if (this.hour < 0 || this.hour > 23)
            rv = false;
		else if (this.minute < 0 || this.minute > 59)
            rv = false;
        else if (this.second < 0 || this.second > 59)
            rv = false;
		// Check that the year is valid. (No years before 1980, and none after the current year)
        else if (this.year < 1980 || this.year > CURRENT_YEAR)
            rv = false;
		else
		{
			// Check that the date is valid.
			if (isMonth31())
			{
				if (this.day < 1 || this.day > 31)
					rv = false;
			}
			else if (isMonth30())
			{
				if (this.day < 1 || this.day > 30)
					rv = false;
			}
			else if (isMonth29())
			{
				if (this.day < 1 || this.day > 29)
					rv = false;
			}
			else if (isMonth28())
			{
				if (this.day < 1 || this.day > 28)
					rv = false;
			}
			else
				rv = false;
		}
        
		return rv;
    }
	
	/**
	 * 
	 * @return Boolean whether this is a leap year or not
	 */
	public boolean isLeapYear() 
	{
		return ((this.year % 4 == 0) && (this.year % 100 != 0)) || (this.year % 400 == 0);
	}

	/**
	 * 
	 * @return Boolean whether or not this is February and in a leap year
	 */
	private boolean isMonth29() 
	{
		return (this.month == 2) && isLeapYear();
	}

	/**
	 * 
	 * @return Boolean whether or not this is February and not a leap year
	 */
	private boolean isMonth28() 
	{
		return (this.month == 2) && !isLeapYear();
	}

	/**
	 * 
	 * @return Boolean whether or not the current object has 30 days in the month
	 */
	private boolean isMonth30() 
	{
		return (this.month == 4) || (this.month == 6) || (this.month == 9)
				|| (this.month == 11);
	}

	/**
	 * 
	 * @return Boolean whether or not the current object has 31 days in the month
	 */
	private boolean isMonth31() 
	{
		return (this.month == 1) || (this.month == 3) || (this.month == 5)
				|| (this.month == 7) || (this.month == 8) || (this.month == 10)
				|| (this.month == 12);
	}
    
    @Override
    public String toString()
    {
    	// Fields are not zero-padded, so midnight on New Year's Day 2006 prints as "1/1/2006
    	// 0:0:0".
    	return getDay()+"/"+getMonth()+"/"+getYear()+ " " +getHour()+":"+getMinute()+":"+getSecond();
    }
	
    public static void main_not(String[] args) throws DateException
    {
    	setCurrentYear();
    	DordaVikDateTime dt = new DordaVikDateTime(31,12,2005);
    	System.out.println(dt.getDay()+"/"+dt.getMonth()+"/"+dt.getYear());
    	dt.rollForward(Calendar.DATE);
    	System.out.println(dt.getDay()+"/"+dt.getMonth()+"/"+dt.getYear());
    	dt.rollBackward(Calendar.DATE);
    	System.out.println(dt.getDay()+"/"+dt.getMonth()+"/"+dt.getYear());
    	dt.setDay(1);
    	System.out.println(dt.getDay()+"/"+dt.getMonth()+"/"+dt.getYear());
    	
    	dt = new DordaVikDateTime("15.09.2011","10.00");
    }

    public int getTimePeriod() 
    {
        int rc = 0;
        // Hours 0-12 give MORNING, 13-17 give AFTERNOON and 18 or later give EVENING. This method
        // never returns ALL_DAY.
        if (this.getHour() < 13)
                rc = MORNING;
        else if (this.getHour() < 18)
                rc = AFTERNOON;
        else
                rc = EVENING;
        return rc;
    }

	public int getDaysSince1972() 
	{
		int rc = 0;
		DordaVikDateTime d = new DordaVikDateTime(1,1,1972);
		// Adds a full year's length for each year from 1972 up to the year before this one, then
		// adds the 1-based day of the year. 1/1/1972 gives 1 and 1/1/1973 gives 366+1 = 367. Years
		// before 1972 give only the day of the year.
		while (this.getYear() > d.getYear())
		{
			if (d.isLeapYear())
			{
				rc += DAYS_IN_LEAP_YEAR;
			}
			else
			{
				rc += DAYS_IN_YEAR;
			}
			d.rollForward(Calendar.YEAR);
		}
		rc += this.getDayOfYear();
		return rc;
	}
    
	private int getSecondsSince1972() 
	{
		int days = 0;
		DordaVikDateTime d = new DordaVikDateTime(1,1,1972);
		while (this.getYear() > d.getYear())
		{
			if (d.isLeapYear())
			{
				days += DAYS_IN_LEAP_YEAR;
			} 
			else
			{
				days += DAYS_IN_YEAR;
			}
			d.rollForward(Calendar.YEAR);
		}
		days += this.getDayOfYear();
		// days*86400 fits in an int only up to 24,855 days, about 68 years after 1972.
		return days * 86400 + this.getHour() * 3600 + this.getMinute() * 60 + this.getSecond();
	}
	
	public int getDayOfYear() 
	{
		int rc = 1;
		DordaVikDateTime d = new DordaVikDateTime(1,1,this.getYear());
		
		// While the current day or month doesn't match increment the day of the year
		while (!(this.getMonth() == d.getMonth() && this.getDay() == d.getDay()))
		{
			d.rollForward(Calendar.DATE);
			rc++;
		}
		
		return rc;
	}

	public boolean isAfter(DordaVikDateTime date) 
	{
		// Compares whole days only and ignores the time. A date on the same day counts as after.
		return this.getDaysSince1972() >= date.getDaysSince1972(); 
	}

	public boolean isBefore(DordaVikDateTime date) 
	{
		return this.getDaysSince1972() < date.getDaysSince1972(); 
	}

	/**
	 * Result is in days and is positive when this date is later than the argument.
	 */
	public int difference(DordaVikDateTime date) 
	{
		return this.getDaysSince1972() - date.getDaysSince1972(); 
	}

	public static void setCurrentYear() 
	{
		GregorianCalendar gc = new GregorianCalendar();
		CURRENT_YEAR = gc.get(GregorianCalendar.YEAR);
	}

	/**
	 * @param now
	 * 
	 * Prints the difference in time from the current date object to the date object that is passed in
	 */
	public void printDifference(DordaVikDateTime now) 
	{
		int a = this.getSecondsSince1972();
		int b = now.getSecondsSince1972();
		
		// Positive when now is later than this object.
		int secstotal = b - a;
		
		NumberFormat nf = NumberFormat.getIntegerInstance();
		
		// Calculate the number of minutes 
		int minstotal = secstotal / 60;
		// and the remainder seconds
		int secs = secstotal % 60;
		// Calculate the number of hours from those minutes
		int hourstotal = minstotal / 60;
		// and the remainder minutes
		int mins = minstotal % 60;
		// and the remainder hours
		int hours = hourstotal % 24;
		// Calculate the number of days from the hours
		int daystotal = hourstotal / 24;
		
		// Whole years are taken as 365 days here, so 400 days leaves 35.
		int days = daystotal % DAYS_IN_YEAR;			
		
		int years = this.getYearDifference(now);
		if (years > 0)
		{
			System.out.println(nf.format(years) + " Years, " + nf.format(days) + " Days, " + nf.format(hours) + " Hours " + nf.format(mins) + " Minutes " + nf.format(secs) + " Seconds ");
			System.out.println(" or ");
		}
		if (daystotal > 0)
		{
			System.out.println(nf.format(daystotal) + " Days, " + nf.format(hours) + " Hours " + nf.format(mins) + " Minutes " + nf.format(secs) + " Seconds ");
			System.out.println(" or ");
		}
		if (hourstotal > 0)
		{
			System.out.println(nf.format(hourstotal) + " Hours " + nf.format(mins) + " Minutes " + nf.format(secs) + " Seconds ");
			System.out.println(" or ");
		}
		if (minstotal > 0)
		{
			System.out.println(nf.format(minstotal) + " Minutes " + nf.format(secs) + " Seconds ");
			System.out.println(" or ");
		}

		System.out.println(nf.format(secstotal)+ " Seconds");
	}

	private int getYearDifference(DordaVikDateTime now) 
	{
		DordaVikDateTime d = new DordaVikDateTime(this.day, this.month, this.getYear(), this.hour, this.minute, this.second);
		int years = 0;
		while (now.getYear() > d.getYear())
		{
			// The final year counts only once now's day of year has reached d's. For example,
			// 10/6/2005 to 5/6/2006 gives 0 years.
			if (now.getYear() - d.getYear() == 1 && now.getDayOfYear() < d.getDayOfYear())
				break;
			else
			{
				years++;
				d.rollForward(Calendar.YEAR);
			}
		}
		return years;
	}
}
