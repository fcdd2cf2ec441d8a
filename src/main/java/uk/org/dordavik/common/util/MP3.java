/*
 * Plays an MP3 in the background and lets a caller poll for its end. play() clears the shared
 * volatile flag and starts a thread that decodes the file; that thread's finally sets the flag
 * again whether playing ends or fails.
 */
package uk.org.dordavik.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javazoom.jl.player.Player;

/**
 * Plays an MP3 file through Java Sound with JLayer. play() starts the whole file from its start on
 * a thread of its own and returns at once; isComplete() is false from then until that playing has
 * ended, also when the file can't be decoded or no audio line opens.
 */
public class MP3 
{
	private File file;
	/**
	 * Starts true, so isComplete() is true before the first play().
	 */
	private volatile boolean complete = true;

	public MP3(File file) 
	{
		this.file = file;
	}

	public void play() 
	{
		// Cleared before the thread starts, so a poll made right after play() can't see the old
		// true.
		complete = false;
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					InputStream in = new BufferedInputStream(new FileInputStream(file));
					try 
					{
						new Player(in).play();
					} 
					finally 
					{
						in.close();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				} 
				finally 
				{
					complete = true;
				}
			}
		}).start();
	}

	public boolean isComplete() 
	{
		return complete;
	}
}
