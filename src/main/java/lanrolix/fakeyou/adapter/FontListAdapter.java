/*
 * Lists the font names from the font_list string array as buttons, each drawn in the typeface that
 * FontFamily.font names at the same index, so the two arrays must match in order and length.
 * getView reuses rows through a Holder stored as the view tag. Lifting a finger on a button passes
 * it to the OnListClickListener, with its id set to the position and its tag to the font name.
 */
package lanrolix.fakeyou.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lanrolix.fakeyou.pro.R;

import view.FontFamily;

import lanrolix.fakeyou.interfaces.OnListClickListener;

/**
 * Custom adapter class for list view to show fonts list with custom fonts
 */
public class FontListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] mName;
	private Holder holder;
	private Context context;
	private OnListClickListener l;
    
    class Holder {
        Button button;
    }
    
    public FontListAdapter(Context c,OnListClickListener l) {
        this.l=l;
        context=c;
        mName = c.getResources().getStringArray(R.array.font_list);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mName.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; callers tell rows apart by the button's id and tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       // A fresh Holder is made on each call but is replaced by the tagged one when a row is
       // recycled.
       holder = new Holder();
        if (view == null) {
            view = inflater.inflate(R.layout.inflater_font,parent, false);
            holder.button=(Button)view.findViewById(R.id.inflater_left_button);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.button.setText(mName[position]);
        // The typeface is loaded from assets on every bind, including for recycled rows.
        holder.button.setTypeface(Typeface.createFromAsset(context.getAssets(), FontFamily.font[position]));
        holder.button.setId(position);
        holder.button.setTag(mName[position]);
        // Only ACTION_UP reaches the listener; returning false lets the button go on handling the
        // touch itself.
        holder.button.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					l.onClick(v);
					break;
				}
				return false;
			}
		});
        
        return view;
    }
}
