/*
 * Lets the user pick the call type and the call screen image, and publishes both in public static
 * fields that FragmentCall reads in its setListener. The radio listener maps each type button to
 * "Incoming", "Outgoing" or "Missed". A gallery tap stores its position as callScreen and tells
 * the adapter which image to show as selected.
 */
package lanrolix.fakeyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrolix.fakeyou.pro.R;

import lanrolix.fakeyou.adapter.ImageGalleryAdapter;

public class FragmentCallType extends Fragment{

	private View view;
	private ImageGalleryAdapter adapter;
	/**
	 * Stays 0 until a gallery item is tapped.
	 */
	public  static int callScreen;
	public  static String callType;
	private RadioGroup rgCallType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_calltype, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rgCallType=(RadioGroup)view.findViewById(R.id.rgCallType);
		rgCallType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbCallIncoming:
					callType="Incoming";
					break;
				case R.id.rbCallOutgoing:
					callType="Outgoing";
					break;
				case R.id.rbCallMissed:
					callType="Missed";
					break;	
				default:
					break;
				}
			}
		});
		((RadioButton) rgCallType.getChildAt(0)).setChecked(true);
		Gallery gallery;
		gallery=(Gallery)view.findViewById(R.id.gallery_call);
		gallery.setSpacing(2);
		gallery.setId(0);
		adapter=new ImageGalleryAdapter(getActivity());
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				callScreen=position;
				//used to set image
				adapter.setImage(position);
			}
		});
	}
}
