/*
 * Deletes a path recursively: delete checks that the path exists, then deleteFile empties each
 * directory depth first and removes every entry after its children.
 */
package com.melleren.somewhere.db;

import java.io.File;

/**
 * Deletes a file, or a directory with everything under it.
 */
public class DeleteFileUtil {

	/**
	 * Returns true only when path existed and is gone afterwards, tree included.
	 */
	public static boolean delete(String path)
	{
		File file = new File(path);
		if(!file.exists())
			return false;
		return deleteFile(file);
	}

	private static boolean deleteFile(File file)
	{
		boolean result = true;
		File[] children = file.listFiles();
		// listFiles gives null for a plain file, so only directories recurse.
		if(children != null)
		{
			for(int i = 0; i < children.length; i++)
			{
				result &= deleteFile(children[i]);
			}
		}
		// delete() runs before result is checked, so the entry is still tried after a child
		// failed; either failure makes the result false.
		return file.delete() && result;
	}
}
