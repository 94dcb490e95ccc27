/*
 * Log always writes to the system log, and while the writer thread runs it also queues the line
 * for that thread to append to the file. The lines list is both the queue and the lock, and it
 * guards logThread too; notify wakes the writer for a new line or for a stop. Lines logged before
 * startLogThread or after stopLogThread go only to the system log.
 */
package com.melleren.somewhere.pl;

import android.util.Log;

import com.melleren.somewhere.WCConst;
import com.melleren.somewhere.db.DBUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * App log. Every line goes to the system log under WCConst.WCLogTag. With WCConst.DEBUG the lines
 * are also appended to the log file (DBUtil.GetLogFileFullPath) by a background thread, which
 * MainActivity starts and stops.
 */
public class WCLog
{
	private static final LinkedList<String> lines = new LinkedList<String>();
	private static Thread logThread = null;

	/**
	 * msg may be null, as callers pass Exception.getMessage().
	 */
	public static void Log(String msg)
	{
		String line = String.valueOf(msg);
		Log.d(WCConst.WCLogTag, line);
		synchronized(lines)
		{
			if(logThread != null)
			{
				lines.add(line);
				lines.notify();
			}
		}
	}

	public static void startLogThread()
	{
		synchronized(lines)
		{
			if(!WCConst.DEBUG || logThread != null)
			{
				return;
			}
			logThread = new Thread(new Runnable()
			{
				public void run()
				{
					writeLines();
				}
			}, "WCLog");
			logThread.start();
		}
	}

	/**
	 * Lines still queued are written before the thread ends.
	 */
	public static void stopLogThread()
	{
		synchronized(lines)
		{
			if(logThread != null)
			{
				logThread = null;
				lines.notify();
			}
		}
	}

	private static void writeLines()
	{
		String path = DBUtil.getDBUtil().GetLogFileFullPath();
		while(true)
		{
			String line;
			synchronized(lines)
			{
				// Waits only while this thread is still logThread; once stop sets it to null, the
				// loop drains the queued lines and returns at the empty check.
				while(lines.isEmpty() && logThread == Thread.currentThread())
				{
					try
					{
						lines.wait();
					}
					catch(InterruptedException e)
					{
						return;
					}
				}
				if(lines.isEmpty())
				{
					return;
				}
				line = lines.removeFirst();
			}
			try
			{
				// Opens the file in append mode and closes it for each line, outside the lock, so
				// Log never waits on a file write.
				OutputStream out = DBUtil.getDBUtil().GetFileOutputStream(path, true);
				out.write((line + "\n").getBytes("UTF-8"));
				out.close();
			}
			catch(IOException e)
			{
				Log.e(WCConst.WCLogTag, "write log file failed: " + e.getMessage());
			}
		}
	}
}
