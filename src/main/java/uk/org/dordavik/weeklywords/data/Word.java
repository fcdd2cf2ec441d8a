package uk.org.dordavik.weeklywords.data;

import java.io.File;

public class Word {
	
	private String word;
	private File sound;
	private String jarName; 

	public Word(String word, File soundFile) {
		this.word = word;
		this.sound = soundFile;
	}

	/**
	 * @param word
	 * @param jarName
	 */
	public Word(String word, String  jarName) {
		this.word = word;
		this.jarName = jarName;
	}

	/**
	 * @return the word
	 */
	public String getWord() {
		return word;
	}
		
	/**
	 * @return the sound
	 */
	public File getSound() {
		return sound;
	}

	/**
	 * This needs a non-null sound, which words from the jarName constructor lack until setSound.
	 */
	@Override
	public String toString() {
		return "Word [word=" + word + ", sound=" + sound.getAbsolutePath() + "]";
	}

	/**
	 * @param sound the sound to set
	 */
	public void setSound(File sound) {
		this.sound = sound;
	}

	/**
	 * @return the jarName
	 */
	public String getJarName() {
		return jarName;
	}

 }
