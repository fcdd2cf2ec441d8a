/*
 * Plays MP3 files and polls isComplete(). It checks that a real file adds output and that bad
 * input still reaches completion.
 */
package uk.org.dordavik.common.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Plays through stubs/asoundrc (set by the pom), which appends what is played to sound-out.raw in
 * the working folder, src/main/resources.
 */
public class MP3Test 
{
	private static void waitForEnd(MP3 mp3) throws InterruptedException 
	{
		// Polls every 50 ms for at most 10 seconds, then asserts completion, so a play that never
		// ends fails instead of blocking.
		long end = System.currentTimeMillis() + 10000;
		while (!mp3.isComplete() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(mp3.isComplete());
	}

	@Test
	public void playsTheWholeFileThroughTheDefaultLine() throws Exception 
	{
		File out = new File("sound-out.raw");
		// The output file only grows, so each play is judged by its length before and after.
		long before = out.length();
		MP3 mp3 = new MP3(new File("phrases/WellDone.mp3"));
		mp3.play();
		waitForEnd(mp3);
		long once = out.length();
		assertTrue(once > before);
		// A second play() on the same object must add output as well.
		mp3.play();
		waitForEnd(mp3);
		assertTrue(out.length() > once);
	}

	@Test
	public void aFileThatIsNoMp3StillCompletes() throws Exception 
	{
		File notMp3 = File.createTempFile("notmp3", ".mp3");
		notMp3.deleteOnExit();
		FileOutputStream out = new FileOutputStream(notMp3);
		out.write("this is no sound".getBytes("UTF-8"));
		out.close();
		MP3 mp3 = new MP3(notMp3);
		mp3.play();
		waitForEnd(mp3);
		mp3 = new MP3(new File("no-such-file.mp3"));
		mp3.play();
		waitForEnd(mp3);
	}
}
