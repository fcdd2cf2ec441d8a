package uk.org.dordavik.weeklywords.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Stack;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import uk.org.dordavik.common.util.DateException;
import uk.org.dordavik.common.util.DordaVikDateTime;
import uk.org.dordavik.common.util.SoundUtils;
import uk.org.dordavik.weeklywords.WeeklyWords;

/**
 * The constructor loads settings, the XML word data, the build date and the week calendar. After
 * that this class holds game state: the working set of words on the buttons, the current answer
 * index and the round scores.
 */
public class Model {

	private static final String BUILD_DATE_FILENAME = "build_date.txt";
	
	// Should be 2, r and 1
	public static final String YEAR_R = "yearr";
	public static final String YEAR_1 = "year1";
	public static final String YEAR_2 = "year2";
	private Properties settingsProperties = new Properties();
	private boolean loadError = false; // Used to catch errors from the xml file
	private HashMap<String, Year> yearMap = new HashMap<String, Year>();
	private HashMap<String, Word> dictionary = new HashMap<String, Word>();
	private HashMap<String, WordConflict> conflicts = new HashMap<String, WordConflict>();
	
	private Stack<Integer> answerStack; // Used to make answer selection more random
	private int answer=0;
	private boolean canUpdate=false;
	
	ArrayList<Word> workingWordsSet; // Set used for the 8/10 rounds of answers displayed
	ArrayList<Word> randomWordsSet; // All the words that can be displayed to the user
	
	private int correctAnswers;
	private int totalRounds;
	private Random randomNumber;
	private String yearGroup;
	private String compileDate;	
	private String loadedYear = null; // The year that is loaded now
	private int loadedWeekMin = 1;  // The minimum week to load
	private int loadedWeekMax = 1;  // The maximum week to load 
	private int maxWeek = 1;   // The maximum week of data available in the year
	private boolean partialSet; // If working set is subset of randomWordSet
	private String pastYearGroup = YEAR_R; // The year whose words past years play uses

	public Model(String settingsFileName,String resourceName) throws IOException, DateException {
		super();

		DordaVikDateTime.CURRENT_YEAR = 2020;	
		
		randomNumber = new Random();
		
		// Read the properties
		try
		{
			// A read failure is only printed, and construction carries on.
			File settingsFile = getResource(settingsFileName);
			settingsProperties=readPropertyFile(settingsFile);
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
		// Ensure defaults are in place
		initMissingSettings();
		
		// This order matters: readWeeksFile runs last and reads the currentDate setting, so
		// settings must already be loaded.
		readDataFile(resourceName);

		// Read the compile date
		readBuildInfo();
		
		// Find the week using the current date
		readWeeksFile();
	}
	
	/**
	 * Read property file
	 * @param file
	 * @throws IOException
	 */
	private Properties readPropertyFile(File file) throws IOException {
		
		FileInputStream fileInput;
		fileInput = new FileInputStream(file);
		Properties properties = new Properties();
		properties.load(fileInput);
		fileInput.close();
		return properties;
	}

	/*
	 * Any missing settings should be set here
	 */
	private void initMissingSettings () {
		
		// Only absent keys are filled in, so values from the file are kept even when empty.
		// currentDate and updateSite get no default, so when they are absent the system date is
		// used and the update check is skipped.
		if (!settingsProperties.containsKey(WeeklyWords.PROPERTY_NUMBER_OF_GAMES))
			settingsProperties.setProperty(WeeklyWords.PROPERTY_NUMBER_OF_GAMES, "1");

		if (!settingsProperties.containsKey(WeeklyWords.PROPERTY_NUMBER_OF_STEPS))
			settingsProperties.setProperty(WeeklyWords.PROPERTY_NUMBER_OF_STEPS, "10");
	
		if (!settingsProperties.containsKey(WeeklyWords.PROPERTY_SHOW_KEYBOARD))
			settingsProperties.setProperty(WeeklyWords.PROPERTY_SHOW_KEYBOARD, "true");
	
		if (!settingsProperties.containsKey(WeeklyWords.PROPERTY_ALLOW_RANDOM))
			settingsProperties.setProperty(WeeklyWords.PROPERTY_ALLOW_RANDOM, "false");
	
	}

	
	/*
	 * Reads in XML data file and populated yearMap, dictionaryMap and meaningPhrase
	 */
	public void readDataFile(String resourceName)
	{
		// An IOException or a malformed file sets loadError. A parser configuration error is only
		// printed and leaves the maps partly filled with loadError still false.
		try {	
			File fXmlFile = getResource(resourceName);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or external DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);
                    
            doc.getDocumentElement().normalize();
            
            // This order matters: readWordConflicts checks each conflicting word against the
            // dictionary, so the years and other words must be read first.
            readYears(doc);
            readOtherWords(doc);
            readWordConflicts(doc);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			loadError=true;
		} catch (IOException e) {
			e.printStackTrace();
			loadError=true;
		}

	}

	/**
	 * @param doc
	 * @throws FileNotFoundException 
	 */
	private void readYears(Document doc) throws FileNotFoundException {
        // This finds year elements at any depth. A later year with the same name replaces the
        // earlier one in yearMap.
        NodeList nList = doc.getElementsByTagName("year");
                
        for (int temp = 0; temp < nList.getLength(); temp++) 
        {
        	Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) 
            {
               	Element eElement = (Element) nNode;
               	Year year = new Year(eElement.getAttribute("name"));
               	readWeek(eElement,year);
               	yearMap.put(year.getName(), year);
            }
        }
	}

	
	/**
	 * Data file organised into year nodes. Each node has a set of week nodes. Each node has
	 * a set of the words learnt in the week
	 * @param yearElement
	 * @param year
	 * @throws FileNotFoundException 
	 */
	private void readWeek(Element yearElement, Year year) throws FileNotFoundException {
        // Every element child is treated as a week. Its number attribute must parse as an integer;
        // otherwise NumberFormatException escapes readDataFile, which catches only parser and IO
        // exceptions.
        NodeList weekList = yearElement.getChildNodes();
        for (int temp = 0; temp < weekList.getLength(); temp++) 
        {
        	Node weekNode = weekList.item(temp);
            if (weekNode.getNodeType() == Node.ELEMENT_NODE) 
            {
            	Element weekElement = (Element) weekNode;
            	Week week = new Week(Integer.parseInt(weekElement.getAttribute("number")));
            	readWordsInWeek(weekElement,week);
            	year.addWeek(week);
            }
        }
	}
	
	/**
	 * Inner loop in data file. Each node is a word learnt in the week.
	 * @param week
	 * @param weekElement
	 * @throws FileNotFoundException 
	 */
	private void readWordsInWeek(Element weekElement, Week week) throws FileNotFoundException {
        NodeList wordsList = weekElement.getChildNodes();
        	
        for (int temp = 0; temp < wordsList.getLength(); temp++) 
        {
        	Node wordNode = wordsList.item(temp);
            if (wordNode.getNodeType() == Node.ELEMENT_NODE) 
            {
            	String wordText = wordNode.getTextContent();
            	// Each word needs dictionary/<word>.mp3. In web start mode a missing file throws
            	// and aborts the whole read. In standard mode it yields an empty temporary file
            	// instead.
            	File sound = getResource("dictionary/"+wordText +".mp3");
            	boolean addWord = true;
            	Word word = new Word(wordText,sound);
				
				// If the word is already exists in the set, then don't add it
				Iterator<Word> iter = week.getWords().iterator();
				while (iter.hasNext()) {
					Word w = iter.next ();
					if (word.getWord().equals(w.getWord())) {
						addWord = false;
						break;
					}
				}
				
				// Duplicates are only checked within this week. The dictionary keeps the last Word
				// read for a given text.
				if (addWord) {
					week.addWord(word);
					dictionary.put(wordText, word);
				}
            }
        }	
		
	}

	/**
	 * Read words not used in the weeks
	 * @param doc
	 * @throws FileNotFoundException 
	 */
	private void readOtherWords (Document doc) throws FileNotFoundException {

        NodeList nList = doc.getElementsByTagName("otherwords");
        for (int temp = 0; temp < nList.getLength(); temp++) 
        {
        	Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) 
            {
               	Element eElement = (Element) nNode;
               	NodeList wordsList = eElement.getChildNodes();
                	
                for (int temp1 = 0; temp1 < wordsList.getLength(); temp1++) 
                {
                	Node wordNode = wordsList.item(temp1);
                	if (wordNode == null){
                		continue;
                	}
                    if (wordNode.getNodeType() == Node.ELEMENT_NODE) 
                    {
                    	String wordText = wordNode.getTextContent();
                    	File sound = getResource("dictionary/"+wordText +".mp3");
                    	Word word = new Word(wordText,sound);

                    	// Other words go only into the dictionary and belong to no week, so
                    	// loadWordsGroup never offers them as answers.
                    	dictionary.put(wordText, word);
                    }
               	
                }
            }
        }
		
	}
	
	
	/**
	 * @param doc
	 * @throws FileNotFoundException 
	 */
	private void readWordConflicts(Document doc) throws FileNotFoundException {
        NodeList nList = doc.getElementsByTagName("wordConflict");
        for (int temp = 0; temp < nList.getLength(); temp++) 
        {
        	Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) 
            {
                Element eElement = (Element) nNode;
               	WordConflict conflict = new WordConflict(eElement.getAttribute("word"), eElement.getAttribute("meaning"));
               	
               	// A conflict's word must already be in the dictionary; otherwise the read aborts
               	// with loadError set.
               	if (!dictionary.containsKey(conflict.getConflictingWord()))
               		throw new FileNotFoundException("The resource is not found: " + conflict.getConflictingWord());               	
               	// The first letter is upper-cased, so "there" looks up phrases/phraseThere.mp3. An
               	// empty word attribute throws here.
               	String phraseFilename = "phrase"+conflict.getConflictingWord().substring(0, 1).toUpperCase()+conflict.getConflictingWord().substring(1);
               	File sound = getResource("phrases/"+phraseFilename +".mp3");

               	conflict.setSoundFile(sound);
               	conflicts.put(conflict.getConflictingWord(), conflict);
            }
        }	
		
	}

	/**
	 * @param resource
	 * @return
	 * @throws FileNotFoundException 
	 */
	public File getResource(String resource) throws FileNotFoundException {
	    File dest = null; // Used for building standalone jar (i.e. not static onbe to jar) - need to make a temp copy of the file as vanilla java can only read a file from a directory, not a jar
	    // Load from res
		int i = resource.lastIndexOf(".");
		String ext = resource.substring(i);
	    
	    // Check if resource is in jar, webstart or local file
		if (WeeklyWords.javaMode == WeeklyWords.JAVA_MODE_STANDARD) {
		    try {
				dest = File.createTempFile(new Date().getTime()+"",ext);
			} catch (IOException e) {
				e.printStackTrace();
			}
		    dest = getResource(resource,dest);
		} else {
		    dest = new File(resource);
		    if (!dest.exists() ) {
		    	throw new FileNotFoundException("The resource is not found: " + resource);
		    }
	    }
	    return dest;
    }
	
	// Returns jar path of source file (i.e. as reference)
	protected File getResource(String resource, File dest) {
		
		// Load using this JAR's Classloader
	    if (WeeklyWords.javaMode == WeeklyWords.JAVA_MODE_JAVAWS) {
	    	dest = new File(resource);
	    } else {
			// If the resource is not on the classpath, input is null and the empty temp file is
			// returned, so callers get no exception.
			try {
				InputStream input = getClass().getClassLoader().getResourceAsStream(resource);
				OutputStream out = new FileOutputStream(dest);
				byte[] bytes = new byte[1024];
				if (input != null) { 
					int read; 
					while ((read = input.read(bytes)) != -1) { 
						out.write(bytes, 0, read); 
					} 
					out.flush();
					input.close();
					dest.deleteOnExit();
				}
				out.close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
	    }
	    return dest;
	}

	public int getAnswer() {
		return answer;
	}

	/**
	 * Length of the anwser (not buttons) 
	 * @return
	 */
	public int getAnswerLength () {
		return getAnswerWord().getWord().length();
	}
	
	/**
	 * This is only valid after loadWordsGroup and generateAnswer; answer is an index into
	 * workingWordsSet.
	 */
	public Word getAnswerWord () {
		return workingWordsSet.get(answer);
	}
	
	public String getAnswerWordString () {
		return getAnswerWord().getWord();
	}
	
	/**
	 * Number of words in working set
	 * @return
	 */
	public int getWorkingSetLength () {
		return workingWordsSet.size();
	}
	
	public String getWordXFromWorkingSet (int idx) {
		return workingWordsSet.get(idx).getWord();
	}
	
	public void incCorrectAnswers() {
		correctAnswers++;
	}

	public int getTotalRounds() {
		return totalRounds;
	}

	public void incTotalRounds() {
		totalRounds++;
	}

	public int getCorrectAnswers() {
		return correctAnswers;
	}

	public String getYearGroup() {
		return yearGroup;
	}

	public void setYearGroup(String yearGroup) {
		this.yearGroup = yearGroup;
	}

	public String getCompileDate() {
		return compileDate;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public boolean isLoadError() {
		return loadError;
	}

	/*
	 * true if working set is a substet of randomWordSet 
	 */
	public boolean isPartialSet() {
		return partialSet;
	}

	/**
	 * @return the settingsProperties
	 */
	public Properties getSetting() {
		return settingsProperties;
	}

	/**
	 * After this, loadWordsGroup must run again before any answer getter is used.
	 */
	public void clearSets () {
		if(workingWordsSet!=null) {
			workingWordsSet.clear();
			workingWordsSet=null;
		}
		if(randomWordsSet!=null) {
			randomWordsSet.clear();
			randomWordsSet=null;
		}
	}

	public String getLoadedYear() {
		return loadedYear;
	}

	public void setLoadedYear(String loadedYear) {
		this.loadedYear = loadedYear;
	}

	/**
	 * @return the loadedWeekMax
	 */
	public int getLoadedWeekMax() {
		return loadedWeekMax;
	}

	/**
	 * @param loadedWeekMax the loadedWeekMax to set
	 */
	public void setLoadedWeekMax(int loadedWeekMax) {
		this.loadedWeekMax = loadedWeekMax;
	}

	/**
	 * @return the loadedWeekMin
	 */
	public int getLoadedWeekMin() {
		return loadedWeekMin;
	}

	/**
	 * @param loadedWeekMin the loadedWeekMin to set
	 */
	public void setLoadedWeekMin(int loadedWeekMin) {
		this.loadedWeekMin = loadedWeekMin;
	}

	public void setPastYearGroup(String pastYearGroup) {
		this.pastYearGroup = pastYearGroup;
	}

	public int getMaxWeek() {
		return maxWeek;
	}

	public void setMaxWeek(int maxWeek) {
		this.maxWeek = maxWeek;
	}

	/**
	 * @param settingsProperties the settingsProperties to set
	 */
	public void setSettingsProperties(Properties settingsProperties) {
		this.settingsProperties = settingsProperties;
	}

	/**
	 * This picks numberButtons distinct words from randomWordsSet. numberButtons must not exceed
	 * randomWordsSet.size(), because getUniqueNumberArray keeps drawing until it has that many
	 * distinct indexes.
	 */
	public void randomiseWorkingSet(int numberButtons) {
		int[] uniqueIdxes = getUniqueNumberArray(randomWordsSet.size(),numberButtons);
		workingWordsSet.clear(); // Remove old numbeButton random numbers
		partialSet=false;
		for (int i=0;i<uniqueIdxes.length;i++) {
			workingWordsSet.add(randomWordsSet.get(uniqueIdxes[i]));
		}
		// For example, 12 pooled words on 8 buttons leaves 4 unseen, so partialSet is true.
		if (randomWordsSet.size()>numberButtons)
			partialSet=true;
		
		// Queued indexes refer to the previous working set, so they are dropped and the next
		// generateAnswer refills the stack.
		if (answerStack!=null)
			answerStack.clear();
	}
	

	/**
	 * Set the anwser to a value. It uses the answerStack to ensure randomness. If stack is empty, repopulate
	 */
	public void generateAnswer() {
		// Each refill holds every index twice, so with 4 words each one is the answer exactly
		// twice in the next 8 rounds.
		if (answerStack==null || answerStack.isEmpty()) {
			// Stacks empty, repopulate
			ArrayList<Integer> al = new ArrayList<Integer>();
			if (answerStack==null)
				answerStack = new Stack<Integer>();
			
			//put working set into arraylist twice 
			for (int a=0;a<2;a++) {
				for (int b=0;b<workingWordsSet.size();b++) {
					al.add(new Integer(b));
				}
			}
		
			// 	pop them out randomly to create stack
			while( !al.isEmpty() ) {
				 // Drawing a random remaining element each time yields every order with equal
				 // chance.
				 int n = randomNumber.nextInt(al.size());
				 answerStack.push(al.remove(n)); 
			}
		}
		
		// Set the current answer
		answer=answerStack.pop();

	}
	
	/**
	 * Rejection sampling returns elements distinct values in [0, size). It needs size > 0 and
	 * elements <= size. Expected draws grow as elements approaches size.
	 */
	private int[] getUniqueNumberArray(int size ,int elements) {
		int[] array = new int[elements];
		int r,e,f;
		boolean unique;
		
		for (e=0; e<elements;) {
			r=randomNumber.nextInt(size);
			unique=true;
			for (f=0;f<e;f++) {
				if (r==array[f]) 
					unique=false; // Match, number is not unique
			}
			if (unique)
				array[e++]=r;
		}
		return array;
	}
	

	/**
	 * Single-week mode uses a copy of week loadedWeekMax of yearGroup as the working set, and
	 * leaves randomWordsSet untouched. Otherwise words are pooled from weeks and then picked.
	 */
	public void loadWordsGroup(boolean oneWeek,boolean pastYears, int numberButtons) throws IOException {

		int i;
		partialSet=false;
		
		if (oneWeek && !pastYears) {
			if (yearMap.get(yearGroup)==null) {
				throw new java.lang.NullPointerException ("Year map is empty for year "+ yearGroup);
			} else {
				if (yearMap.get(yearGroup).getWeeks().get(loadedWeekMax)==null) {
					throw new java.lang.NullPointerException ("Week "+loadedWeekMax+" is missing for year "+ yearGroup);
				} 

			}
			workingWordsSet = new ArrayList<Word>(yearMap.get(yearGroup).getWeeks().get(loadedWeekMax).getWords());
		} else {
			if (workingWordsSet==null) {
				workingWordsSet =  new ArrayList<Word>();
			} else {
				workingWordsSet.clear();
			}
			if (randomWordsSet==null) {
				randomWordsSet =  new ArrayList<Word>();
			} else {
				randomWordsSet.clear();
			}
			
			if (pastYears) {
				// Past years takes weeks 1 to 36 of pastYearGroup, whatever yearGroup is; each of
				// those weeks must be present.
				for (i=1;i<=36; i++)
				{
					randomWordsSet.addAll(yearMap.get(pastYearGroup).getWeeks().get(i).getWords());
				}				
			} else {
				// Load the working set with current weeks based on minimum and maximum week staucks
				for (i=loadedWeekMin;i<=loadedWeekMax; i++)
				{
					randomWordsSet.addAll(yearMap.get(yearGroup).getWeeks().get(i).getWords());
				}
			}
			// With 4 or fewer words the pool is used whole, the working set is a copy of it, and
			// partialSet stays false.
			if (randomWordsSet.size()<=4) {
				workingWordsSet = new ArrayList<Word>(randomWordsSet);
			}
			else
			{
				randomiseWorkingSet(numberButtons);
			}

		}
	}
	
	/**
	 * Read in compile date to check if update is needed
	 * @throws IOException 
	 */
	private void readBuildInfo () throws IOException {
		// Only the first line is kept. checkForUpdate expects it to be a date and a time separated
		// by a space.
		File buildinfoFile = getResource(BUILD_DATE_FILENAME);
		FileInputStream ins = new FileInputStream(buildinfoFile);
		InputStreamReader r = new InputStreamReader(ins);
		BufferedReader br = new BufferedReader(r);
		compileDate=br.readLine();
		br.close();
	}
	
	/**
	 *  Read weeks.csv to find what week is being processed
	 * @throws IOException 
	 * @throws DateException 
	 */
	private void readWeeksFile () throws IOException, DateException {
		// Each line is "week,date" with no header. The week used is the one on the line before the
		// first date that today is not after. For example, with "1,d1" and "2,d2" and today
		// between d1 and d2, week 1 is used. If today is past every date, the weeks stay at 1.
		DordaVikDateTime today;
		System.out.println("settingsProperties: "+settingsProperties);
		// The property now overrides the system date
		if (settingsProperties.containsKey(WeeklyWords.PROPERTY_DATE)) {
			// The currentDate setting pins today to a fixed date.
			today = new DordaVikDateTime(settingsProperties.getProperty(WeeklyWords.PROPERTY_DATE),null);
		} else {
			today = new DordaVikDateTime();
		}
		int previousWeek = 1;
		
		File weeksFile = getResource("resources/weeks.csv");
		FileInputStream ins = new FileInputStream(weeksFile);
		InputStreamReader r = new InputStreamReader(ins);
		BufferedReader br = new BufferedReader(r);
		String line = br.readLine();
		
        WHILE:while (line != null) {
        	String[] parts = line.split(",");
        	line = br.readLine();
        
            DordaVikDateTime date = new DordaVikDateTime(parts[1],null);
            
            if (!today.isAfter(date)) {
            	maxWeek=previousWeek;
            	loadedWeekMax=previousWeek;
            	loadedWeekMin=loadedWeekMax;
            	break WHILE;
            } else {
            	int fileWeek = Integer.parseInt(parts[0]);
            	previousWeek=fileWeek;
            }
  
        }
        br.close();
	}
	

	public void checkForUpdate() {
		// Check update site, if there is a later date, then the canUpdate flag is set to true
		if (settingsProperties.containsKey(WeeklyWords.PROPERTY_UPDATE_SITE)) {
			try {
				String updateSiteUrlStr = settingsProperties.getProperty(WeeklyWords.PROPERTY_UPDATE_SITE);
				URL url = new URL(updateSiteUrlStr+BUILD_DATE_FILENAME);
				URLConnection yc = url.openConnection();
				BufferedReader in = new BufferedReader (new InputStreamReader(yc.getInputStream()));
				String updateDate = in.readLine();
				in.close();
				// The remote line must be a date and a time separated by a space; an empty line or
				// one with no time counts as no update.
				String[] parts = updateDate.split(" ");
				DordaVikDateTime update = new DordaVikDateTime(parts[0],parts[1]);
	            parts = compileDate.split(" ");
	            DordaVikDateTime compile = new DordaVikDateTime(parts[0],parts[1]);
	            if (compile.isBefore(update))
	            	canUpdate=true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} 
	}
	
    public boolean isWordAConflict (String word) {
    	return conflicts.containsKey(word);
    }
    
    /**
     * wordStr must be a conflict, as isWordAConflict reports; otherwise conflict is null.
     */
    public File getMeaningPhrase (String wordStr) {
    	WordConflict conflict = conflicts.get(wordStr);
    	return conflict.getSoundFile();
    }
    
    /**
     * Get or generate the sound files for a meanings
     * @param wordStr
     * @return
     */
    public File getMeaningSoundFiles (String wordStr) {
    	// Words are pushed last to first, so the first word is on top. Each join takes the top two
    	// as earlier and later: w0,w1,w2 join as (w0,w1), then (w0w1,w2).
    	WordConflict conflict = conflicts.get(wordStr);
    	
    	//If there is a sound file already, use it, else create one from words
    	if(conflict.getSoundFile()==null) {
    		String[] wordList = conflict.getMeaningWords();
        	Stack<File> stack = new Stack<File>();
        	try {
        		for (int idx = wordList.length-1;idx >= 0;idx--) {
        			// Each meaning word must be in the dictionary.
                	if (!dictionary.containsKey(wordList[idx]))
                		throw new FileNotFoundException("The resource is not found: " + wordList[idx]);               	
        			Word word = dictionary.get(wordList[idx]);
        			File s = word.getSound();
					File t = File.createTempFile("barney", "");
        			if (s==null) {
        				s = getResource(wordList[idx]);
        				word.setSound(s);
        			}
        			SoundUtils.copyAudio(word.getSound(),t,word.getWord(),0,1);
        			stack.add(t);
        		}
        		
        		// Make one sound file from all the words in the sound set
        		while(stack.size()>1) {
        			File f1 = stack.pop();
        			File f2 = stack.pop();
        			File t = File.createTempFile("barney", "");
        			SoundUtils.join(f1, f2, t);
        			stack.push(t);
        		} 
        		// The joined file is stored, so later calls return it without rebuilding. An empty
        		// meaning list leaves the stack empty and pop throws.
        		conflict.setSoundFile(stack.pop());
        	} catch (IOException e) {
				e.printStackTrace();
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
			}
    	}
    	return conflict.getSoundFile();
    }
    
	public void resetRoundStats () {
		correctAnswers=0;
		totalRounds=0;
	}

}
