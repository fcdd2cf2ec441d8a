/*
 * Checked exception for the game, whose constructors hand their message and cause straight to
 * Exception. createGUI throws it when the model reports a load error.
 */
package uk.org.dordavik.weeklywords.data;

public class WeeklyWordsException extends Exception {

	public WeeklyWordsException() {
	}

	public WeeklyWordsException(String message) {
		super(message);
	}

	public WeeklyWordsException(Throwable cause) {
		super(cause);
	}

	public WeeklyWordsException(String message, Throwable cause) {
		super(message, cause);
	}

	public WeeklyWordsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
