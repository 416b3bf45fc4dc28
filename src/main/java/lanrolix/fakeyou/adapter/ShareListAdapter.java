/*
 * Fills the share list with one row per share_list string, pairing each label with the icon at the
 * same index. getView inflates a row only when no recycled view is offered and caches its views in
 * a Holder stored as the row's tag. A release on a button is forwarded to the OnListClickListener
 * given at construction. That button carries its row position as id and its label as tag, so the
 * listener can tell which share target was pressed.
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
 * Adapter for Share List
 *
 */

public class ShareListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Holder holder;
    /**
     * Icons pair with labels by index, so this array needs at least as many entries as share_list,
     * or getView throws ArrayIndexOutOfBoundsException for the extra rows.
     */
    private int[] icon = {R.drawable.ic_fb, R.drawable.ic_twitter,
            R.drawable.ic_google, R.drawable.ic_sms, R.drawable.ic_mail,
            R.drawable.ic_qr, R.drawable.ic_more_share};
    private OnListClickListener l;
    private String[] mName;

    public ShareListAdapter(Context c, OnListClickListener l) {
        this.l = l;
        // Its length sets getCount, so it alone decides how many rows appear.
        mName = c.getResources().getStringArray(R.array.share_list);
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Recycled rows already hold their views in the tag, which skips the two findViewById
        // calls below.
        holder = new Holder();
        if (view == null) {

            view = inflater.inflate(R.layout.inflater_more, parent, false);
            holder.image = (ImageView) view
                    .findViewById(R.id.inflater_menu_icon);
            holder.button = (Button) view
                    .findViewById(R.id.inflater_menu_button);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.button.setText(mName[position]);
        // Position 0 shows the first icon beside the first label, and position 6 shows the seventh
        // icon.
        holder.image.setImageResource(icon[position]);
        // The listener reads the position back from this id, and the label from the tag.
        holder.button.setId(position);
        holder.button.setTag(mName[position]);
        holder.button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        l.onClick(v);
                        break;
                }
                // Returning false keeps the button's own touch handling running after the listener
                // is notified.
                return false;
            }
        });
        return view;
    }

    class Holder {
        Button button;
        LinearLayout layout;
        TextView text;
        ImageView image;
    }

}
