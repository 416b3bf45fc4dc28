package lanrolix.fakeyou.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanrolix.fakeyou.wheel.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel. It shows VISIBLE_ITEMS rows of its adapter with the current item in a
 * highlighted middle row, scrolls by drag and fling, and always comes to rest on a whole item.
 * Dragging the finger up moves to the next items. Every row is ITEM_HEIGHT_DP high whatever the
 * layout gives, so a drag of N row heights moves exactly N items.
 */
public class WheelView extends View {

	private static final int ITEM_HEIGHT_DP = 40;
	private static final int VISIBLE_ITEMS = 3;
	private static final int FRAME_DELAY_MS = 16;
	private static final int JUSTIFY_DURATION_MS = 200;
	private static final int BAND_COLOR = 0x33FFFFFF;
	private static final int BAND_EDGE_COLOR = 0x66FFFFFF;

	private final int itemHeight;
	private final Paint bandPaint = new Paint();
	private final Paint edgePaint = new Paint();
	/**
	 * Drives the scroller. A Handler on the main looper works whether or not the view is
	 * attached or drawn.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};
	/**
	 * The views drawn in each row slot, from two above the middle row to two below it. They
	 * are handed back to the adapter for reuse.
	 */
	private final View[] rowViews = new View[VISIBLE_ITEMS + 2];
	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	private WheelViewAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	/**
	 * Pixels the wheel has moved past currentItem towards the next items; never more than half
	 * a row either way.
	 */
	private int offset;
	/** The fraction of a pixel left over from the drag distances already applied. */
	private float dragRemainder;
	private int lastScrollerY;
	/** True while the scroller runs the short move that centres the nearest item. */
	private boolean justifying;
	/** True from onScrollingStarted until onScrollingFinished has been sent. */
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = Math.round(ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		bandPaint.setColor(BAND_COLOR);
		edgePaint.setColor(BAND_EDGE_COLOR);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				float distance = distanceY + dragRemainder;
				int pixels = (int) distance;
				dragRemainder = distance - pixels;
				moveBy(pixels);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				fling((int) -velocityY);
				return true;
			}
		});
		// A long press would make the detector drop the rest of a slow drag.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = viewAdapter;
		Arrays.fill(rowViews, null);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		onDataChanged();
	}

	/**
	 * A cyclic wheel goes from the last item on to the first and back; otherwise it stops at
	 * the first and last items.
	 */
	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * @return the index of the item in the middle row, or the one nearest to it while moving
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void onDataChanged() {
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
			offset = 0;
		}
		requestLayout();
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the wheel by the given pixels, positive towards the next items, wrapping round when
	 * cyclic and stopping at the ends otherwise.
	 */
	private void moveBy(int pixels) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int position = currentItem * itemHeight + offset + pixels;
		if (cyclic) {
			int total = count * itemHeight;
			position = (position % total + total) % total;
		} else {
			position = Math.max(0, Math.min(position, (count - 1) * itemHeight));
		}
		int item = (position + itemHeight / 2) / itemHeight;
		offset = position - item * itemHeight;
		currentItem = item % count;
		invalidate();
	}

	/**
	 * Starts a fling at the given speed in pixels per second, positive towards the next items.
	 * Its end is moved to the nearest whole item so it comes to rest there.
	 */
	private void fling(int velocity) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		startScrolling();
		int position = currentItem * itemHeight + offset;
		int min = cyclic ? Integer.MIN_VALUE / 2 : -position;
		int max = cyclic ? Integer.MAX_VALUE / 2 : (count - 1) * itemHeight - position;
		lastScrollerY = 0;
		justifying = false;
		scroller.fling(0, 0, 0, velocity, 0, 0, min, max);
		int end = position + scroller.getFinalY();
		int wholeEnd = Math.round(end / (float) itemHeight) * itemHeight;
		scroller.setFinalY(wholeEnd - position);
	}

	/**
	 * One animation frame: applies the scroller's progress, then, once it has stopped, centres
	 * the nearest item and finally reports the end of the scroll.
	 */
	private void step() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			moveBy(y - lastScrollerY);
			lastScrollerY = y;
		}
		if (!scroller.isFinished()) {
			handler.postDelayed(scrollStep, FRAME_DELAY_MS);
			return;
		}
		if (offset != 0 && !justifying) {
			justifying = true;
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION_MS);
			handler.postDelayed(scrollStep, FRAME_DELAY_MS);
			return;
		}
		justifying = false;
		if (offset != 0) {
			offset = 0;
			invalidate();
		}
		finishScrolling();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollStep);
			scroller.forceFinished(true);
			justifying = false;
			dragRemainder = 0;
			// Keeps a scrolling parent from taking over the vertical drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Runs the fling started by the detector, or just settles on the nearest item.
			handler.removeCallbacks(scrollStep);
			handler.post(scrollStep);
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Settles at once without reporting, as whoever listens may be gone with the window.
		handler.removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		justifying = false;
		scrolling = false;
		offset = 0;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			int wanted = Math.max(getPaddingLeft() + widestItem() + getPaddingRight(),
					getSuggestedMinimumWidth());
			width = resolveSize(wanted, widthMeasureSpec);
		}
		int height = getPaddingTop() + VISIBLE_ITEMS * itemHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	private int widestItem() {
		int widest = 0;
		int anyWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int rowHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		View view = null;
		for (int i = 0; i < itemsCount(); i++) {
			view = adapter.getItem(i, view, null);
			view.measure(anyWidth, rowHeight);
			widest = Math.max(widest, view.getMeasuredWidth());
		}
		return widest;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int middleTop = top + (bottom - top - itemHeight) / 2;
		int middleBottom = middleTop + itemHeight;
		canvas.drawRect(left, middleTop, right, middleBottom, bandPaint);
		canvas.drawLine(left, middleTop, right, middleTop, edgePaint);
		canvas.drawLine(left, middleBottom, right, middleBottom, edgePaint);

		int count = itemsCount();
		if (count == 0 || right <= left) {
			return;
		}
		int rowWidth = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY);
		int rowHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		int middleSlot = rowViews.length / 2;
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int slot = 0; slot < rowViews.length; slot++) {
			int index = currentItem + slot - middleSlot;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View view = adapter.getItem(index, rowViews[slot], null);
			rowViews[slot] = view;
			view.measure(rowWidth, rowHeight);
			view.layout(0, 0, right - left, itemHeight);
			canvas.save();
			canvas.translate(left, middleTop + (slot - middleSlot) * itemHeight - offset);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}
}
