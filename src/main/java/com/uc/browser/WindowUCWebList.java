package com.uc.browser;

import java.util.Iterator;
import java.util.Vector;

// collection of windows
public final class WindowUCWebList {
	// list of windows
	private Vector windows = new Vector();


	// return the window at index, or null if the index is out of range
	public final WindowUCWeb getWindow(int index) {
		return (windows != null && index >= 0 && index < windows.size())
				? (WindowUCWeb) windows.get(index)
				: null;
	}

	// whether fewer than 10 windows are held
	public final boolean hasRoom() {
		return 10 > windows.size();
	}

	// release the window and take it out of the list
	public final boolean remove(WindowUCWeb w) {
		// Caches are cleared while the window is still listed, and it is released only after it
		// leaves the list.
		boolean ok;
		if (w != null) {
			w.clearCache();
			windows.remove(w);
			w.release();
			ok = true;
		} else {
			ok = false;
		}
		return ok;
	}

	// the count of windows
	public final int size() {
		return windows.size();
	}

	// return the index of the window w in windows, or -1
	public final int indexOf(WindowUCWeb w) {
		for (int i = 0; i < windows.size(); i++) {
			// Matches by identity, so an equal but distinct window gives -1.
			if (w == windows.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Clears every window's caches; null entries, which add accepts, are skipped.
	 */
	public final void pauseAll() {
		for (Iterator itr = windows.iterator(); itr.hasNext();) {
			// the window
			WindowUCWeb w = (WindowUCWeb) itr.next();
			if (w != null) {
				w.clearCache();
			}
		}
	}

	public final void add(WindowUCWeb w) {
		windows.add(w);
	}
}
