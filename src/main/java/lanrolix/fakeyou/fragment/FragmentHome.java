/*
 * Shows the number of scheduled entries on the home tab, hiding the counter view when there are
 * none. On activity creation it starts a ScheduleCounter with itself as listener and shows the
 * count from the shared MainFragmentActivity.data list right away. When the counter later calls
 * onDb, the shared list is replaced and the counter view is refreshed with the same rule.
 */
package lanrolix.fakeyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import lanrolix.fakeyou.interfaces.OnDbListener;
import lanrolix.fakeyou.model.ScheduleCounter;

public class FragmentHome extends Fragment implements OnDbListener {
	
	private View view;
	private TextView schedule;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// view is set by onCreateView, which runs before this callback, so the lookup has a layout
		// to search.
		schedule = (TextView) view.findViewById(R.id.tvHome_schedule);
		
		// The counter's result arrives later through onDb, so until then the lines below show
		// whatever list is already shared.
		new ScheduleCounter(getActivity(), this).execute();
		if (MainFragmentActivity.data.size() > 0) {
			schedule.setText("" + MainFragmentActivity.data.size());
			schedule.setVisibility(View.VISIBLE);
		} else {
			schedule.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDb(ArrayList<HashMap<String, String>> data) {
		// Replaces the list that FragmentSchedule also reads, so both tabs work from the same
		// entries.
		MainFragmentActivity.data = data;
		if (MainFragmentActivity.data.size() > 0) {
			schedule.setText("" + MainFragmentActivity.data.size());
			schedule.setVisibility(View.VISIBLE);
		} else {
			schedule.setVisibility(View.GONE);
		}
	}
	
}
