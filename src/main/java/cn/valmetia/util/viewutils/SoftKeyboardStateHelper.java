/*
 * Tracks whether the soft keyboard is open by comparing the window's visible frame with the root
 * view's height on every global layout. Listeners are told only when the state changes, and the
 * opened callback gets the height difference in pixels. The helper registers itself from the
 * constructor, so it works as soon as it is built.
 */
package cn.valmetia.util.viewutils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘状态: watches the visible frame of a window's view; when it shrinks by more than a
 * quarter of the view's height the soft keyboard counts as open, when it grows back as closed.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	/**
	 * A listener added later is not told the current state; it only hears about the next change.
	 */
	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	/**
	 * Starts false, so the first callback is always an opening.
	 */
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = activityRootView.getRootView().getHeight();
		// Example: a root height of 2000 with a visible frame of 1200 gives a difference of 800.
		// That is more than 500 (a quarter), so the keyboard counts as opened with height 800.
		int heightDiff = rootHeight - (r.bottom - r.top);
		// The flag means each change is reported once, however many layout passes follow. A
		// difference exactly equal to a quarter changes neither state.
		if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (isSoftKeyboardOpened && heightDiff < rootHeight / 4) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		// Duplicates are allowed, and a listener added twice is called twice.
		listeners.add(listener);
	}
}
