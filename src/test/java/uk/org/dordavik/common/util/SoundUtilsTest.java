/*
 * Writes silent WAVE files of known frame counts and checks the frame lengths that copyAudio and
 * join write.
 */
package uk.org.dordavik.common.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class SoundUtilsTest 
{
	/**
	 * 8000 Hz, 16-bit, mono, signed, little-endian: 2 bytes a frame, hence frames * 2 bytes of
	 * zeros below.
	 */
	private static final AudioFormat FORMAT = new AudioFormat(8000, 16, 1, true, false);

	private static File wave(int frames) throws Exception 
	{
		File file = File.createTempFile("sound", ".wav");
		file.deleteOnExit();
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), FORMAT, frames);
		AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
		return file;
	}

	private static long frames(File file) throws Exception 
	{
		AudioInputStream in = AudioSystem.getAudioInputStream(file);
		in.close();
		return in.getFrameLength();
	}

	@Test
	public void copyAudioCutsFromTheStartSecondAndStopsAtTheEnd() throws Exception 
	{
		File source = wave(3 * 8000);
		File cut = File.createTempFile("cut", ".wav");
		cut.deleteOnExit();
		// From second 1 for 1 second of a 3-second file: 8000 frames.
		SoundUtils.copyAudio(source, cut, "word", 1, 1);
		assertEquals(8000, frames(cut));
		// From second 2 asking 5 seconds, only 1 second is left, so the copy stops at 8000 frames.
		SoundUtils.copyAudio(source, cut, "word", 2, 5);
		assertEquals(8000, frames(cut));
	}

	@Test
	public void joinWritesTheFirstThenTheSecond() throws Exception 
	{
		File joined = File.createTempFile("joined", ".wav");
		joined.deleteOnExit();
		// 8000 + 4000 frames give 12000.
		SoundUtils.join(wave(8000), wave(4000), joined);
		assertEquals(12000, frames(joined));
	}
}
