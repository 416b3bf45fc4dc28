/*
 * Displays the scheduled events held in the static list MainFragmentActivity.data, where each
 * entry is a string map with name, message and rowId keys. getCount reads that list directly, so
 * it must be non-null whenever the list view queries the adapter; Splash_Activity sets it to null.
 * Each row's close icon gets the row position as its id and the ScheduleListener as its click
 * handler.
 */
package lanrolix.fakeyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.fragment.FragmentSchedule;
import lanrolix.fakeyou.fragment.MainFragmentActivity;

/**
 * Custom adapter class for schedule list view
 */
public class ScheduleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Holder holder;
	private FragmentSchedule.ScheduleListener listener;
	 
    
    class Holder {
        TextView header;
        TextView desc;
        ImageView close;
        LinearLayout layout;
    }
    
    public ScheduleListAdapter(Context c,FragmentSchedule.ScheduleListener listener) {
        this.listener=listener;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count follows the shared list, so changes to it show once the list view asks again.
        return MainFragmentActivity.data.size();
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
            view = inflater.inflate(R.layout.inflater_schedule,parent, false);
            holder.header=(TextView)view.findViewById(R.id.tvSchedule_header);
            holder.desc=(TextView ) view.findViewById(R.id.tvSchedule_detail);
            holder.close=(ImageView ) view.findViewById(R.id.tvSchedule_close);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        
        holder.header.setText(MainFragmentActivity.data.get(position).get("name"));
        holder.desc.setText(MainFragmentActivity.data.get(position).get("message"));
        // A row headed "Balance" (compared ignoring case) keeps its view id; any other row takes
        // its rowId, so "7" becomes id 7, and a non-numeric rowId throws NumberFormatException.
        if(!holder.header.getText().toString().equalsIgnoreCase("Balance"))
        	view.setId(Integer.parseInt(MainFragmentActivity.data.get(position).get("rowId")));
        // The close icon's id is the list position rather than the database row, so a click
        // reports the index into data.
        holder.close.setId(position);
        holder.close.setOnClickListener(listener);
        return view;
    }
}
