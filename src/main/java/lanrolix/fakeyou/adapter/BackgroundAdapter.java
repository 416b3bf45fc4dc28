package lanrolix.fakeyou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrolix.fakeyou.pro.R;

/**
 * Pager adapter with one full-page picture for each background the user can choose.
 */
public class BackgroundAdapter extends PagerAdapter {

	/**
	 * The backgrounds in page order; the index saved by MyPrefs.setBG points into this array.
	 */
	public static final int[] BACKGROUNDS = { R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
			R.drawable.bg_4 };

	private final Context context;

	public BackgroundAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return BACKGROUNDS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.setImageResource(BACKGROUNDS[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
