/*
 * Fills an about screen. An HTML-formatted string resource goes into the link view and the
 * installed package's version name into the publish view, and the credit and name views are
 * hidden. The package lookup happens in onActivityCreated, after onCreateView has inflated the
 * layout that the views are found in.
 */
package lanrolix.fakeyou.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.fakeyou.pro.R;

public class FragmentInfo extends Fragment {
	
	TextView txt_site, txt_publish, txt_name, txt_credit;
	
	private View view;
	
	/**
	 * Asks the package manager about this app's own package name and returns null if the lookup
	 * throws NameNotFoundException, which is only printed.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.more_about, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PackageInfo versionInfo = getPackageInfo();
		txt_site = (TextView) view.findViewById(R.id.about_txt_link);
		txt_publish = (TextView) view.findViewById(R.id.about_txt_publish);
		txt_credit = (TextView) view.findViewById(R.id.about_txt_credit);
		txt_name = (TextView) view.findViewById(R.id.about_txt_name);
		// Html.fromHtml turns the markup in the about_us string into styled text before it is
		// shown.
		txt_site.setText(Html.fromHtml(getResources().getString(R.string.about_us)));
		txt_publish.setText("version : " + versionInfo.versionName);
		txt_credit.setVisibility(View.GONE);
		txt_name.setVisibility(View.GONE);
		
	}
	
}
