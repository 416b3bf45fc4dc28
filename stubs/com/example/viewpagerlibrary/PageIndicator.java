// Stand-in in stubs/ for a view-pager indicator library that no package registry serves.
// Holds only what FragmentBackground uses.
package com.example.viewpagerlibrary;

import android.support.v4.view.ViewPager;

/** A view that shows which page of a ViewPager is current. */
public interface PageIndicator {

	/** Follows this pager from now on. */
	void setViewPager(ViewPager view);
}
