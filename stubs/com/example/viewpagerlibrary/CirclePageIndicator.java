// Stand-in in stubs/ for a view-pager indicator library that no package registry serves.
// Draws one dot per page; holds only what FragmentBackground and its layout use.
package com.example.viewpagerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One dot per page, the current one filled and the others outlined, centred in the view.
 * It never takes the pager's single page-change listener: before each frame of its window (a
 * pager that scrolls or changes page redraws) it compares the pager's page and page count with
 * what it last drew, and reads the pager's current item when it draws.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private static final int COLOR = 0xFFFFFFFF;

	private final float mRadius;
	private final float mGap;
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager mPager;
	private int mMeasuredCount = -1;
	private int mDrawnCount = -1;
	private int mDrawnCurrent = -1;

	/** Redraws only when the pager's page or page count changed since the last draw. */
	private final Watcher mWatcher = new Watcher();

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mGap = 8 * density;
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(COLOR);
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setStrokeWidth(density);
		mStroke.setColor(COLOR);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mPager = view;
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Once attached, this view and the pager share their window's observer.
		getViewTreeObserver().addOnPreDrawListener(mWatcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(mWatcher);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		mMeasuredCount = count;
		float outer = mRadius + mStroke.getStrokeWidth();
		int width = (int) Math.ceil(count == 0 ? 0 : 2 * outer * count + mGap * (count - 1))
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * outer) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		int current = mPager == null ? -1 : mPager.getCurrentItem();
		mDrawnCount = count;
		mDrawnCurrent = current;
		if (count == 0) {
			return;
		}
		float step = 2 * (mRadius + mStroke.getStrokeWidth()) + mGap;
		float total = step * (count - 1);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float cx = left + (getWidth() - left - getPaddingRight() - total) / 2;
		float cy = top + (getHeight() - top - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(cx + step * i, cy, mRadius, i == current ? mFill : mStroke);
		}
	}

	private final class Watcher implements ViewTreeObserver.OnPreDrawListener {

		@Override
		public boolean onPreDraw() {
			int count = pageCount();
			if (count != mMeasuredCount) {
				requestLayout();
			}
			if (count != mDrawnCount || (mPager != null && mPager.getCurrentItem() != mDrawnCurrent)) {
				invalidate();
			}
			// Never cancels the frame: a dirty dot row is drawn in this same frame.
			return true;
		}
	}
}
