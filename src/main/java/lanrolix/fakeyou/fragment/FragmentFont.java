/*
 * Shows the available fonts in a list and acts as the adapter's click listener. A click saves the
 * clicked view's id as the font preference and switches back to the settings tab.
 */
package lanrolix.fakeyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.FontListAdapter;
import lanrolix.fakeyou.interfaces.OnListClickListener;
import lanrolix.fakeyou.util.MyPrefs;

public class FragmentFont extends Fragment implements OnListClickListener{

	private View view;
	private ListView list;
	private FontListAdapter adapter;
	private MyPrefs prefs;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_font, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before the list is attached, because onClick uses prefs on any click.
		prefs=new MyPrefs(getActivity());
		list=(ListView)view.findViewById(R.id.font_list);
		adapter=new FontListAdapter(getActivity(),this);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		prefs.setFont(v.getId());
		// Switches back to the settings tab once the font is saved.
		MainFragmentActivity.getTabHost().setCurrentTab(Fragments.SETTING);
	}

}
