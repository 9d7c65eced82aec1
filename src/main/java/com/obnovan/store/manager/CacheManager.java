/*
 * Uses the key as the file name under the app cache directory, and can also measure or empty that
 * directory. Each I/O failure is printed and swallowed, so a failed save does nothing and a failed
 * load returns null.
 */
package com.obnovan.store.manager;

import com.obnovan.store.ObnoVanStoreApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象缓存：可序列化的对象按名字存成应用缓存目录下的文件。
 */
public class CacheManager {

	private static File getCacheDir() {
		return ObnoVanStoreApp.getInstance().getCacheDir();
	}

	public static void saveObject(Object object, String name) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), name)));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 没有缓存或读不出时返回 null。
	 */
	public static Object loadObject(String name) {
		File file = new File(getCacheDir(), name);
		// A missing file returns null without opening a stream. A corrupt file or a class that no
		// longer matches also ends as null, through the catch.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static void deleteItem(String name) {
		new File(getCacheDir(), name).delete();
	}

	/**
	 * 清空整个缓存目录（目录本身保留）。
	 */
	public static void deleteAll() {
		deleteContents(getCacheDir());
	}

	/**
	 * 缓存目录里所有文件的字节数。
	 */
	public static long getCacheSize() {
		return sizeOf(getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A subdirectory is emptied first because File.delete does not remove a directory that
			// still has contents.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}

	private static long sizeOf(File file) {
		// Recurses into directories and adds up the byte length of each regular file. A directory
		// whose listing fails adds nothing.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
