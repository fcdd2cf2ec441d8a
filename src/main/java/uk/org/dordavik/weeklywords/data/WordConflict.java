package uk.org.dordavik.weeklywords.data;

import java.io.File;

/**
 * This class represents a conflicting word together with the words of its
 * meaning and an optional sound file.
 */
public class WordConflict
{
    private String conflictingWord;
    private String[] meaningWords;
    /**
     * Null until setSoundFile is called.
     */
    private File soundFile;

    public WordConflict(String conflictingWord, String meaning)
    {
        this.conflictingWord = conflictingWord;
        // Splits on each single space, so doubled spaces give empty entries between words; a null
        // meaning throws NullPointerException.
        this.meaningWords = meaning.split(" ");
    }

    // Getters

    public String getConflictingWord()
    {
        return this.conflictingWord;
    }

    public String[] getMeaningWords()
    {
        return this.meaningWords;
    }

    public File getSoundFile()
    {
        return this.soundFile;
    }

    // Setters

    public void setSoundFile(File soundFile)
    {
        this.soundFile = soundFile;
    }
}
