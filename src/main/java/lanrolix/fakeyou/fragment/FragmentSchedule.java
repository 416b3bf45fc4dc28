/*
 * Lists the scheduled entries from the shared MainFragmentActivity.data and lets the user delete
 * one, either by clicking through a listener handed to the adapter or through a context-menu
 * delete item. A deletion removes a Call, Message or Battery row by its rowId, or turns off a
 * preference for a balance entry, and then reruns ScheduleCounter. Its onDb result replaces the
 * shared list, refreshes the adapter and switches to the home tab when nothing is left. The
 * database is opened once in onActivityCreated and reused by both delete paths.
 */
package lanrolix.fakeyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrolix.fakeyou.pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.adapter.ScheduleListAdapter;
import lanrolix.fakeyou.interfaces.OnDbListener;
import lanrolix.fakeyou.model.ScheduleCounter;
import lanrolix.fakeyou.util.MyPrefs;

public class FragmentSchedule extends Fragment implements OnDbListener {
	
	private View view;
	private ListView list;
	private ScheduleListAdapter adapter;
	private DataBaseAdapter myDB;
	private MyPrefs prefs;
	ScheduleListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_schedule, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = new MyPrefs(getActivity());
		myDB = new DataBaseAdapter(getActivity());
		myDB.open();
		list = (ListView) view.findViewById(R.id.schedule_list);
		listener = new ScheduleListener();
		
		adapter = new ScheduleListAdapter(getActivity(), listener);
		list.setAdapter(adapter);
		registerForContextMenu(list);
	}
	
	public class ScheduleListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The clicked view's id is used as the index into the shared list.
			HashMap<String, String> mydata = MainFragmentActivity.data.get(v.getId());
			// Names are matched without regard to case; an unmatched name deletes nothing but
			// still triggers a recount.
			if (mydata.get("name").equalsIgnoreCase("call")) {
				myDB.deleteRowById("Call", MainFragmentActivity.data.get(v.getId()).get("rowId"));
			} else if (mydata.get("name").equalsIgnoreCase("message")) {
				myDB.deleteRowById("Message", MainFragmentActivity.data.get(v.getId()).get("rowId"));
			} else if (mydata.get("name").equalsIgnoreCase("balance")) {
				prefs.setBalanceEnable(false);
			} else if (mydata.get("name").equalsIgnoreCase("battery")) {
				myDB.deleteRowById("Battery", MainFragmentActivity.data.get(v.getId()).get("rowId"));
			}
			// FragmentSchedule.this is needed because plain this here would be the listener, not
			// the OnDbListener.
			new ScheduleCounter(getActivity(), FragmentSchedule.this).execute();
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.mycontextmenu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The info carries the position of the long-pressed row in the list registered for the
		// context menu.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		if (item.getItemId() == R.id.menuItemDelete) {
			HashMap<String, String> mydata = MainFragmentActivity.data.get(info.position);
			if (mydata.get("name").equalsIgnoreCase("call")) {
				myDB.deleteRowById("Call", MainFragmentActivity.data.get(info.position).get("rowId"));
			} else if (mydata.get("name").equalsIgnoreCase("message")) {
				myDB.deleteRowById("Message", MainFragmentActivity.data.get(info.position).get("rowId"));
			} else if (mydata.get("name").equalsIgnoreCase("balance")) {
				prefs.setBalanceEnable(false);
				
			} else if (mydata.get("name").equalsIgnoreCase("battery")) {
				myDB.deleteRowById("Battery", MainFragmentActivity.data.get(info.position).get("rowId"));
			}
			new ScheduleCounter(getActivity(), this).execute();
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onDb(ArrayList<HashMap<String, String>> data) {
		if (data.size() == 0) {// when no event are left then moved to home
								// activity
			MainFragmentActivity.getTabHost().setCurrentTab(Fragments.HOME);
		}
		// The shared list is replaced before notifyDataSetChanged, so the refresh happens after
		// the new entries are in place.
		MainFragmentActivity.data = data;
		adapter.notifyDataSetChanged();
		
	}
	
}
