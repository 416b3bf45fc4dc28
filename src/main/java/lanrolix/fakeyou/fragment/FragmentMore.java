/*
 * Handles taps on the More list. MoreListAdapter is given this fragment as its click listener, and
 * onClick dispatches on the tapped view's id. Entries that stay in the app switch tabs through
 * MainFragmentActivity's tab host. The others build an intent that open starts, so a device with
 * no app to handle it gets a toast instead of a crash.
 */
package lanrolix.fakeyou.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.MoreListAdapter;
import lanrolix.fakeyou.interfaces.OnListClickListener;
import lanrolix.fakeyou.util.Utility;

/**
 * More list. View ids 0 to 5 follow more_list: share, more apps, rate, video, feedback, settings.
 */
public class FragmentMore extends Fragment implements OnListClickListener {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_more, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView list = (ListView) view.findViewById(R.id.more_list);
		list.setAdapter(new MoreListAdapter(getActivity(), this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			MainFragmentActivity.getTabHost().setCurrentTab(Fragments.SHARE);
			break;
		case 1:
		// More apps and rate both open the same app_link address.
		case 2:
			open(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_link))));
			break;
		case 3:
			open(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.video_link))));
			break;
		case 4:
			// SENDTO with a mailto address only offers mail apps, and the app name is put in as
			// the subject.
			Intent feedback = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("mailto:" + getResources().getString(R.string.feedback_mail)));
			feedback.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			open(feedback);
			break;
		case 5:
			MainFragmentActivity.getTabHost().setCurrentTab(Fragments.SETTING);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the intent, or shows the unsupport toast when no app takes it.
	 */
	private void open(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
		}
	}
}
