/*
 * Opens the source files through AudioSystem, wraps them in an AudioInputStream holding only the
 * frames wanted, and lets AudioSystem.write stream that to the destination. The input streams are
 * closed in finally whether or not writing succeeds.
 */
package uk.org.dordavik.common.util;

import java.io.File;
import java.io.IOException;
import java.io.SequenceInputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Cuts and joins sound files with Java Sound. What is written is always a WAVE file.
 */
public class SoundUtils 
{
	/**
	 * Writes secondsToCopy seconds of source, from startSecond on, into destination. Where the
	 * source ends sooner, the copy stops at its end.
	 */
	public static void copyAudio(File source, File destination, String word, int startSecond, int secondsToCopy)
			throws IOException, UnsupportedAudioFileException 
	{
		AudioInputStream in = AudioSystem.getAudioInputStream(source);
		try 
		{
			AudioFormat format = in.getFormat();
			// Seconds become frames by the frame rate: at 8000 frames a second, startSecond 2
			// gives frame 16000 and secondsToCopy 5 gives 40000.
			long startFrame = (long) (startSecond * format.getFrameRate());
			long frames = (long) (secondsToCopy * format.getFrameRate());
			// skip counts bytes, so the frame offset is multiplied by the frame size, 2 bytes for
			// 16-bit mono.
			in.skip(startFrame * format.getFrameSize());
			// Clamps only when the length is known: for a 24000-frame source from frame 16000,
			// min(40000, 8000) keeps 8000, and a start past the end gives 0 frames.
			if (in.getFrameLength() != AudioSystem.NOT_SPECIFIED)
				frames = Math.max(0, Math.min(frames, in.getFrameLength() - startFrame));
			AudioSystem.write(new AudioInputStream(in, format, frames), AudioFileFormat.Type.WAVE, destination);
		} 
		finally 
		{
			in.close();
		}
	}

	/**
	 * Writes first followed by second into destination. Both must share one format.
	 */
	public static void join(File first, File second, File destination) throws IOException, UnsupportedAudioFileException 
	{
		AudioInputStream in1 = AudioSystem.getAudioInputStream(first);
		AudioInputStream in2 = AudioSystem.getAudioInputStream(second);
		try 
		{
			// The sequence stream reads in1 to its end and then in2, tagged with in1's format and
			// the summed frame length, for example 8000 + 4000 = 12000.
			AudioInputStream joined = new AudioInputStream(new SequenceInputStream(in1, in2), in1.getFormat(),
					in1.getFrameLength() + in2.getFrameLength());
			AudioSystem.write(joined, AudioFileFormat.Type.WAVE, destination);
		} 
		finally 
		{
			in1.close();
			in2.close();
		}
	}
}
