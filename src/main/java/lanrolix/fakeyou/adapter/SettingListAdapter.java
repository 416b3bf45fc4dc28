/*
 * Supplies one button per entry of the left_list string array to a list view, each drawn in the
 * typeface chosen in preferences. getView reuses recycled rows through a Holder kept as the row's
 * tag. A release on a button is passed to the OnListClickListener given at construction, with the
 * row position as the button's id and the label as its tag.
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
import lanrolix.fakeyou.util.MyPrefs;

/**
 * Adapter for Left list
 *
 */

public class SettingListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] mName;
    private Holder holder;
    private OnListClickListener l;
    private Context c;
    private MyPrefs prefs;

    public SettingListAdapter(Context c, OnListClickListener l) {
        this.l = l;
        this.c = c;
        prefs = new MyPrefs(c);
        // Loaded once here; getCount returns its length and getView indexes it by position.
        mName = c.getResources().getStringArray(R.array.left_list);
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mName.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; a listener tells rows apart by the pressed button's id or
        // tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new Holder();
        // A row is inflated only when the list offers no recycled view; otherwise the Holder in
        // its tag supplies the button without another lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inflater_font, parent,
                    false);
            holder.button = (Button) convertView
                    .findViewById(R.id.inflater_left_button);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.button.setText(mName[position]);
        // The font index stored in preferences selects an asset path from FontFamily.font, and the
        // typeface is created from assets again on every bind.
        holder.button.setTypeface(Typeface.createFromAsset(c.getAssets(),
                FontFamily.font[prefs.getFont()]));
        // The id carries the position to the listener, so the third row reports id 2.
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
                // Returning false leaves the touch unconsumed, so the button still handles it
                // itself.
                return false;
            }
        });
        return convertView;
    }

    class Holder {
        Button button;
    }
}
