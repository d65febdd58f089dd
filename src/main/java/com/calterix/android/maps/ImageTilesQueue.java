package com.calterix.android.maps;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A queue kept in the order of its comparator. Every method is synchronized on the queue.
 */
class ImageTilesQueue<T> {
	private final ArrayList<T> items = new ArrayList<T>();
	private Comparator<T> comparator;

	public synchronized void setComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	/**
	 * Inserted after the items that do not sort after it.
	 */
	public synchronized void add(T item) {
		int ind = 0;
		while (ind < items.size() && comparator.compare(items.get(ind), item) <= 0)
			ind++;
		items.add(ind, item);
	}

	public synchronized void remove(T item) {
		items.remove(item);
	}

	public synchronized boolean contains(T item) {
		return items.contains(item);
	}

	/**
	 * Null when empty.
	 */
	public synchronized T removeFirst() {
		return items.isEmpty() ? null : items.remove(0);
	}

	public synchronized T removeLast() {
		return items.isEmpty() ? null : items.remove(items.size() - 1);
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized void clear() {
		items.clear();
	}
}
