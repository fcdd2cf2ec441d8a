/*
 * Starts the word game as a Swing window. The constructor sets the shared javaMode from Java Web
 * Start system properties and chooses the settings file: the weeklywords.overrides system property
 * if set, else defaults.properties. It then builds a Model from that file and resources/data.xml
 * and keeps the model's settings. createGUI stops with a WeeklyWordsException if the model flagged
 * a load error, and otherwise shows a WeeklyWordsPanel built from the model and settings.
 */
package uk.org.dordavik.weeklywords;

import java.io.IOException;
import java.util.Properties;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFrame;

import uk.org.dordavik.common.util.DateException;
import uk.org.dordavik.weeklywords.data.Model;
import uk.org.dordavik.weeklywords.data.WeeklyWordsException;

public class WeeklyWords extends JFrame {
	public static final int JAVA_MODE_JAVAWS = 1;
	public static final int JAVA_MODE_STANDARD = 2;
	
	private static final String OVERRIDES_PROPERTY = "weeklywords.overrides";
	private static final String DEFAULTS_FILENAME = "defaults.properties";
	
	public static final String PROPERTY_NUMBER_OF_GAMES = "numberGames";
	public static final String PROPERTY_NUMBER_OF_STEPS = "numberSteps";
	public static final String PROPERTY_UPDATE_SITE = "updateSite";
	public static final String PROPERTY_DATE = "currentDate"; 
	public static final String PROPERTY_SHOW_KEYBOARD = "showKeyboard";
	public static final String PROPERTY_ALLOW_RANDOM = "allowRandom";
	public static final String PROPERTY_ALLOW_PAST_YEARS = "allowPastYears";	
	
	// Information used for loading resources
	private Model dataModel = null;
	/**
	 * Static so Model can read it: in standard mode resources are copied from the classpath into
	 * temp files, in web start mode they are opened as plain relative paths.
	 */
	public static int javaMode;

	
	private Properties settingsProperties;
	
	
	public static void main(String[] args) throws IOException, UnsupportedAudioFileException, DateException {

		WeeklyWords app = new WeeklyWords();
		try {
			app.createGUI();
		} catch (WeeklyWordsException e) {
            e.printStackTrace();
		}
	}
	
	public WeeklyWords() throws IOException, DateException {
		String settingsFileName = null;
		
		// This must run before the Model below is created, because the Model opens all its files
		// according to this mode.
		if ((isRunningJavaWebStart()) || (isRunningJavaWebStartFake())) {
			javaMode = JAVA_MODE_JAVAWS;
		} else {
			javaMode = JAVA_MODE_STANDARD;
		}
		
		try
		{
			if (System.getProperty(OVERRIDES_PROPERTY)!=null)
			{
				settingsFileName = System.getProperty(OVERRIDES_PROPERTY);
			}
			else
			{
				settingsFileName = DEFAULTS_FILENAME;
			}
		}
		catch (Exception  e)
		{
			System.err.println(e.getMessage()); 
		}
		dataModel =  new Model(settingsFileName,"resources/data.xml"); 
		settingsProperties=dataModel.getSetting();

		
	}
	
	/**
	 * Create the GUI and show it.
	 */
	private void createGUI() throws IOException, UnsupportedAudioFileException, DateException, WeeklyWordsException {
		if (dataModel.isLoadError()) {
		    // Can't determine if bad resource file or no connection to webstart site 
			throw new WeeklyWordsException("Load error");
		}
		
		// Check if running as web start or standalone
		if ((isRunningJavaWebStart()) || (isRunningJavaWebStartFake())) {
			javaMode = JAVA_MODE_JAVAWS;
		} else {
			javaMode = JAVA_MODE_STANDARD;
		}
		

		// Create and set up the window.
		WeeklyWordsPanel newContentPane = new WeeklyWordsPanel(dataModel,settingsProperties);

		newContentPane.setOpaque(true); // content panes must be opaque
		setTitle("Weekly Words Game with Barney");
		setContentPane(newContentPane);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack(); // Fit elements
		setVisible(true);
	}
	
	private boolean isRunningJavaWebStart()
	{
		return System.getProperty("javawebstart.version", null) != null;
	}
	
	private boolean isRunningJavaWebStartFake()
	{
		// Only the presence of this property matters, so setting it in an ordinary JVM forces web
		// start file loading.
		return System.getProperty("javawebstart.version.fake", null) != null;
	}
	

}
