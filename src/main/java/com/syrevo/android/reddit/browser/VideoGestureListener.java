/*
 * Turns touch gestures on the video browser into actions. A one-finger drag pans the video frame,
 * a long press opens the save menu, and a single tap toggles the media controller. onDown resets
 * the per-gesture state that the later callbacks read: the start translation, the tracked pointer,
 * the edge flag and the down time. Touches in the outer tenth of the screen still count as
 * scrolls, but they neither pan nor toggle the controller.
 */
package com.syrevo.android.reddit.browser;

import android.graphics.Point;
import android.os.SystemClock;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syrevo.android.reddit.layout.ScreenTransition;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Reused buffer, filled with the display size on each single-finger down.
	 */
	private final Point screenSize = new Point();

	private boolean scrolled;
	private boolean doubleTapped;
	private long downTime;

	private float startTranslationX;
	private float startTranslationY;
	private float downX;
	private float downY;
	private int pointerId;

	private boolean edgeTouch;

	final VideoBrowserFragment fragment;

	boolean longPressed;

	VideoGestureListener(VideoBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A multi-finger down or a non-resumed fragment leaves the previous gesture's state in
		// place.
		if (e.getPointerCount() == 1 && fragment.isResumed()) {
			fragment.getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
			float x = e.getRawX();
			float y = e.getRawY();
			// Touches within 10% of any screen edge do not pan or toggle the controls.
			edgeTouch = (x < screenSize.x * 0.1f)
				|| (x > screenSize.x * 0.9f)
				|| (y < screenSize.y * 0.1f)
				|| (y > screenSize.y * 0.9f);
			scrolled = false;
			doubleTapped = false;
			longPressed = false;
			downTime = SystemClock.uptimeMillis();
			// Panning is relative to where the frame already sits, so it continues from the last
			// offset instead of snapping back.
			startTranslationX = fragment.mVideoFrame.getTranslationX();
			startTranslationY = fragment.mVideoFrame.getTranslationY();
			pointerId = e.getPointerId(0);
			downX = e.getX();
			downY = e.getY();
		}

		return super.onDown(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (e.getPointerCount() == 1) {
			// The flag is set even when the menu does not open, so callers can tell that the
			// gesture became a long press.
			longPressed = true;
			// Conditions:
			// 1. Must not have scrolled or double tapped this gesture
			// 2. Must have touched for at least 200ms
			if (!scrolled
				&& !doubleTapped
				&& (SystemClock.uptimeMillis() - downTime) >= 200
				) {
				fragment.openSaveMenu();
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// With several pointers down, reset downX and downY while the tracked pointer is still present.
		int pointerCount = e2.getPointerCount();
		if (pointerCount > 1) {
			for (int i = 0; i < pointerCount; i++) {
				if (e2.getPointerId(i) == pointerId) {
					downX = e2.getX();
					downY = e2.getY();
					break;
				}
			}
		}

		// Only pan with one finger.
		// Make sure we're still tracking the first finger that was pressed down.
		if (pointerCount == 1 && e2.getPointerId(0) == pointerId) {
			// The flag is set even for edge touches, so an edge drag still stops a later long
			// press from opening the menu.
			scrolled = true;
			if (!edgeTouch) {
				// For example, if the frame starts at translationX 50 and the finger moves from x
				// 100 to 130, the new x is 50 + 130 - 100 = 80.
				float x = startTranslationX + e2.getX() - downX;
				float y = startTranslationY + e2.getY() - downY;
				fragment.panVideo(x, y);
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// This keeps a long press inside a double-tap gesture from opening the save menu.
		doubleTapped = true;
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Toggling needs both a controller and a player, and edge taps are ignored.
		if (fragment.mediaController != null && fragment.player != null && !edgeTouch) {
			if (fragment.mediaController.isShowing())
				fragment.mediaController.hide();
			else {
				fragment.mediaController.show();
				FragmentManager fm = fragment.getFragmentManager();
				int entryCount = fm.getBackStackEntryCount();
				// When the controls are shown, the top back stack entry is popped if it was
				// recorded under the FROM_BROWSER_GO_IMMERSIVE name.
				if (entryCount > 0) {
					BackStackEntry immersiveEntry = fm.getBackStackEntryAt(entryCount - 1);
					if (ScreenTransition.FROM_BROWSER_GO_IMMERSIVE.name().equals(immersiveEntry.getName()))
						fm.popBackStack();
				}
			}
		}
		// Every single tap is reported as handled, even when nothing was toggled.
		return true;
	}
}
