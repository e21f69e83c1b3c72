// A small replacement of the concurrency utility's Flag, written for this app.
package org.emdev.utils.concurrent;

public class Flag {

	private volatile boolean value;

	public void set() {
		value = true;
	}

	public boolean get() {
		return value;
	}
}
