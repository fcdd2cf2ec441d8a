package uk.org.dordavik.weeklywords.data;

import java.util.ArrayList;

/**
 * getWords returns the week's own list, not a copy, so callers that clear or change it change this
 * week.
 */
public class Week {

	private int weekNumber;
	private ArrayList<Word> words;
	
	public Week(int weekNumber) {
		this.weekNumber = weekNumber;
	    words = new ArrayList<Word>();
	}

	/**
	 * @return the weekNumber
	 */
	public int getWeekNumber() {
		return weekNumber;
	}

	/**
	 * @param number the weekNumber to set
	 */
	public void setWeekNumber(int number) {
		this.weekNumber = number;
	}

	/**
	 * @return the words
	 */
	public ArrayList<Word> getWords() {
		return words;
	}
	
	/**
	 * Add a word to the list.
	 * @param word
	 */
	public void addWord(Word word) {
		words.add(word);
	}

}
