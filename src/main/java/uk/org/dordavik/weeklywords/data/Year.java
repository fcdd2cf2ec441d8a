package uk.org.dordavik.weeklywords.data;

import java.util.HashMap;

/**
 * This class represents a year with the words in each of the weeks.
 */
public class Year
{
    private String name;
    private HashMap<Integer, Week> weeks;

    public Year(String name)
    {
        this.name = name;
        this.weeks = new HashMap<Integer, Week>();
    }

    // Getters

    public String getName()
    {
        return this.name;
    }

    /**
     * Returns the live map, so changes made through it alter this year.
     */
    public HashMap<Integer, Week> getWeeks()
    {
        return this.weeks;
    }

    // Setters

    public void setName(String name)
    {
        this.name = name;
    }

    public void addWeek(Week week)
    {
        // Keyed by week number, so adding a second week with the same number replaces the first.
        this.weeks.put(week.getWeekNumber(), week);
    }

    public void setWeeks(HashMap<Integer, Week> weeks)
    {
        this.weeks = weeks;
    }


}
