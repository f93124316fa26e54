/*
 * Keeps a size-capped list that survives restarts by Java-serializing the whole LinkedList into
 * one file. The constructor loads the file once. add, addAll and clear change the in-memory list,
 * trim drops items from the front, then the whole list is rewritten, and each method returns
 * whether that write succeeded.
 */
package com.dalberen.qinzhou.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.LinkedList;

/**
 * A list of at most maxSize items kept on disk under name (in dir, or the app's files folder
 * when dir is null). Each change is written at once; the oldest items go first when it is full.
 */
public class DeadList<T> {
	private final File file;
	private final int maxSize;
	/**
	 * Items must be serializable; otherwise write fails, returns false, and the change exists only
	 * in memory.
	 */
	private LinkedList<T> list;

	public DeadList(Context context, String name, int maxSize, String dir) {
		File folder = dir == null ? context.getFilesDir() : new File(dir);
		this.file = new File(folder, name);
		this.maxSize = maxSize;
		this.list = read();
	}

	public LinkedList<T> getLinkedList() {
		// Returns the live list, so changes made through it are not saved until the next add,
		// addAll or clear.
		return list;
	}

	public boolean add(T item) {
		list.add(item);
		trim();
		return write();
	}

	public boolean addAll(Collection<? extends T> items) {
		list.addAll(items);
		trim();
		return write();
	}

	public boolean clear() {
		list.clear();
		return write();
	}

	private void trim() {
		// With maxSize 3 holding a, b, c, adding d removes a; a maxSize of 0 or less empties the
		// list.
		while (list.size() > maxSize) {
			list.removeFirst();
		}
	}

	@SuppressWarnings("unchecked")
	private LinkedList<T> read() {
		// A missing or unreadable file starts an empty list, so a bad file loses its contents
		// instead of making the constructor fail.
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				return (LinkedList<T>) in.readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				LogUtil.e(e);
			}
		}
		return new LinkedList<T>();
	}

	private boolean write() {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(list);
			return true;
		} catch (IOException e) {
			LogUtil.e(e);
			return false;
		}
	}
}
