/*
 * Builds the more-options list. Each row pairs a label from the more_list string array with the
 * icon at the same index, so the array must have no more entries than the six icons, or getView
 * throws ArrayIndexOutOfBoundsException. Rows are recycled through a Holder kept in the view tag.
 * Lifting a finger on a row's button calls the OnListClickListener with that button, whose id is
 * the row position and whose tag is the label.
 */
package lanrolix.fakeyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.interfaces.OnListClickListener;

/**
 * Custom adapter class for more options list <br><br>
 * 
 * Options : 6
 */
public class MoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] mName;
	/**
	 * Icons in row order: row 0 uses ic_more_share and row 5 uses ic_more_config.
	 */
	private int[] icon = {R.drawable.ic_more_share,R.drawable.ic_more_app,
						  R.drawable.ic_more_rate,R.drawable.ic_more_video,
						  R.drawable.ic_more_feedback,R.drawable.ic_more_config};
	private Holder holder;
	private OnListClickListener l;
    
    class Holder {
        ImageView image;
        TextView text;
        LinearLayout layout;
        Button button;
    }
    
    public MoreListAdapter(Context c,OnListClickListener l) {
        this.l=l;
        mName = c.getResources().getStringArray(R.array.more_list);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mName.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       holder = new Holder();
        if (view == null) {
            view = inflater.inflate(R.layout.inflater_more,parent, false);
            holder.image=(ImageView)view.findViewById(R.id.inflater_menu_icon);
            holder.button=(Button)view.findViewById(R.id.inflater_menu_button);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        
        holder.button.setText(mName[position]);
        holder.image.setImageResource(icon[position]);
        // The position as id lets the listener tell rows apart; the third row, for example,
        // arrives with id 2.
        holder.button.setId(position);
        holder.button.setTag(mName[position]);
        // Only ACTION_UP triggers the listener; returning false keeps the button's own touch
        // handling.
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
