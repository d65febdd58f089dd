/*
 * A binary min-heap of route vertices, stored in a list and ordered by each vertex's distance
 * through RouteVertexComparator, so pop always returns the smallest distance. push sifts the new
 * element up. pop moves the last element to the root and sifts it down. update restores the order
 * after a queued vertex's distance changes in place; callers get the position to pass in from
 * indexOf.
 */
package com.allevan.routes;

import java.util.ArrayList;

public class RoutePriorityQueue {

	private ArrayList<RouteVertex> items;
	private final RouteVertexComparator comperator = new RouteVertexComparator();

	public RoutePriorityQueue() {
		items = new ArrayList<RouteVertex>();
	}

	protected void switchElement(int i, int j) {
		RouteVertex h = items.get(i);
		items.set(i, items.get(j));
		items.set(j, h);
	}

	protected int onCompare(int i, int j) {
		return comperator.compare(items.get(i), items.get(j));

	}

	public int push(RouteVertex item) {
		int i = items.size();
		items.add(item);
		while (i != 0) {
			// The parent of index i is (i-1)/2, so indexes 5 and 6 both have parent 2.
			int parent = (i - 1) / 2;
			if (onCompare(i, parent) < 0) {
				switchElement(i, parent);
				i = parent;
			} else
				break;
		}
		return i;
	}

	public int indexOf(RouteVertex item) {
		return items.indexOf(item);
	}

	/**
	 * Requires a non-empty queue, because get(0) throws on an empty list; check size or Peek
	 * first.
	 */
	public RouteVertex pop() {
		RouteVertex result = items.get(0);
		int i = 0, j;
		items.set(0, items.get(items.size() - 1));
		items.remove(items.size() - 1);
		while (true) {
			int pi = i;
			int l = i * 2 + 1, r = i * 2 + 2;
			// Checking r against the possibly updated i picks the smaller child, and only when
			// that child is smaller than the current element.
			if (items.size() > l && onCompare(i, l) > 0)
				i = l;
			if (items.size() > r && onCompare(i, r) > 0)
				i = r;
			if (i == pi)
				break;
			j = i;
			switchElement(j, pi);
			i = j;
		}
		return result;
	}

	public void update(int i) {
		int j;
		int pi = i;
		while (i != 0) {
			int parent = (i - 1) / 2;
			if (onCompare(i, parent) < 0) {
				switchElement(i, parent);
				i = parent;
			} else
				break;
		}
		// An element that moved up had a smaller distance than its old parent, so its old subtree
		// is still ordered and no sift-down is needed.
		if (i < pi)
			return;
		while (true) {
			pi = i;
			int l = i * 2 + 1, r = i * 2 + 2;
			if (items.size() > l && onCompare(i, l) > 0)
				i = l;
			if (items.size() > r && onCompare(i, r) > 0)
				i = r;
			if (i == pi)
				break;
			j = i;
			switchElement(j, pi);
			i = j;
		}
		return;
	}

	public RouteVertex Peek() {
		return items.size() > 0 ? items.get(0) : null;
	}

	public boolean Contains(RouteVertex value) {
		return items.contains(value);
	}

	public int size() {
		return items.size();
	}

	public void Clear() {
		items.clear();
	}

}
