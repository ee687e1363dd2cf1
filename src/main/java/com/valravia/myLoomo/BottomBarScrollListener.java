package com.valravia.myLoomo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * Slides fragment.bottomLayout off screen as the list scrolls down and back in as it scrolls up.
 * It also asks for the next page once the last row shows.
 */
class BottomBarScrollListener implements AbsListView.OnScrollListener {

	final BuyListFragment fragment;

	BottomBarScrollListener(BuyListFragment listFragment) {
		this.fragment = listFragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		int translation = 0;
		final int lastItem = firstVisibleItem + visibleItemCount;
		fragment.scrollY = 0;

		if (fragment.listView.isReady()) {
			fragment.scrollY = fragment.listView.getComputedScrollY();
		}

		int offset = fragment.scrollY;

		// barState works as a mode. In 0 the bar follows the scroll until past bottomHeight. In
		// 1 it keeps going out while deepestScrollY tracks the deepest offset. In 2 the list is
		// scrolling back up and the bar returns.
		switch (fragment.barState) {
		case 0:
			if (offset > fragment.bottomHeight) {
				fragment.barState = 1;
				fragment.deepestScrollY = offset;
			}
			translation = offset;
			break;
		case 1:
			if (offset >= fragment.deepestScrollY) {
				fragment.deepestScrollY = offset;
			} else {
				fragment.barState = 2;
			}
			translation = offset;
			break;
		case 2: {
			// Example: bottomHeight 100, deepestScrollY 900, offset 850 gives 50, so the bar is half
			// back in view.
			int returning = offset - fragment.deepestScrollY + fragment.bottomHeight;
			// Scrolled up more than bottomHeight: the bar is pinned fully shown, and deepestScrollY
			// moves so any downward scroll starts hiding it again at once.
			if (returning < 0) {
				fragment.deepestScrollY = fragment.bottomHeight + offset;
				returning = 0;
			}
			// At the top of the list the bar stays fully shown
			if (offset == 0) {
				fragment.barState = 0;
			} else {
				translation = returning;
			}
			if (translation > fragment.bottomHeight) {
				fragment.barState = 1;
				fragment.deepestScrollY = offset;
			}
			break;
		}
		default:
			break;
		}

		// On Honeycomb and older, a zero-length TranslateAnimation with fillAfter holds the offset
		// in place of setTranslationY.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			fragment.slideAnimation = new TranslateAnimation(0, 0, translation, translation);
			fragment.slideAnimation.setFillAfter(true);
			fragment.slideAnimation.setDuration(0);
			fragment.bottomLayout.startAnimation(fragment.slideAnimation);
		} else {
			fragment.bottomLayout.setTranslationY(translation);
		}

		// Requests the next page only once per list length. loadOffset records the count already
		// asked for, and skip must equal lastItem - 1.
		if (lastItem == totalItemCount) {
			if (fragment.loadOffset != lastItem) {
				if (fragment.skip == lastItem - 1) {
					fragment.loadOffset = lastItem;
					fragment.searchListings();
				}
			}
		}

	}

}
