package lanrolix.fakeyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.fragment.FragmentCallType;

/**
 * Gallery adapter for the six call screens, in call screen order 0 to 5. The chosen screen
 * gets a coloured frame; it starts as FragmentCallType.callScreen.
 */
@SuppressWarnings("deprecation")
public class ImageGalleryAdapter extends BaseAdapter {

	private static final int[] SCREENS = { R.drawable.call_screen_1, R.drawable.call_screen_2,
			R.drawable.call_screen_3, R.drawable.call_screen_4, R.drawable.call_screen_5,
			R.drawable.call_screen_6 };
	private static final int WIDTH_DP = 120;
	private static final int HEIGHT_DP = 200;
	private static final int FRAME_DP = 4;
	private static final int FRAME_COLOR = 0xFF33B5E5;

	private final Context context;
	private final int width;
	private final int height;
	private final int frame;
	private int selected;

	public ImageGalleryAdapter(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		width = Math.round(WIDTH_DP * density);
		height = Math.round(HEIGHT_DP * density);
		frame = Math.round(FRAME_DP * density);
		selected = FragmentCallType.callScreen;
	}

	@Override
	public int getCount() {
		return SCREENS.length;
	}

	@Override
	public Object getItem(int position) {
		return SCREENS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(width, height));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every item keeps the same padding, so only the frame colour tells the chosen one.
			image.setPadding(frame, frame, frame, frame);
		}
		image.setImageResource(SCREENS[position]);
		image.setBackgroundColor(position == selected ? FRAME_COLOR : Color.TRANSPARENT);
		return image;
	}

	/**
	 * Marks the call screen at position as the chosen one and redraws the gallery.
	 */
	public void setImage(int position) {
		selected = position;
		notifyDataSetChanged();
	}
}
