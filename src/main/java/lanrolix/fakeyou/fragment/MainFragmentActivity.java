/*
 * Hosts the app's screens as fragments behind a TabHost whose fourteen tabs have empty indicators
 * and empty content views, so the tab bar only serves as a switch by tag or index. The click
 * handlers onMainClick, onCall and onBack pick a tab by index. The TabHost then calls
 * onTabChanged, which detaches the previous fragment and adds a newly instantiated one into the
 * realtabcontent container. The current tag is kept in lastTab for back navigation and is saved
 * across recreation under the key "tab". A broadcast receiver registered on resume lets a
 * broadcast with its action close the activity.
 */
package lanrolix.fakeyou.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.lanrolix.fakeyou.pro.R;

import java.util.ArrayList;
import java.util.HashMap;

import lanrolix.fakeyou.adapter.BackgroundAdapter;
import lanrolix.fakeyou.util.MyPrefs;
import lanrolix.fakeyou.util.Utility;

public class MainFragmentActivity extends FragmentActivity implements
		 TabHost.OnTabChangeListener {

	/**
	 * Static so getTabHost can reach it without an instance; each onCreate replaces it with the
	 * newest activity's TabHost.
	 */
	private static TabHost mTabHost;
	private String tag = "tag Home";
	/**
	 * Maps each tag to its tab metadata; filled in initialiseTabHost and read in onTabChanged,
	 * where a tag that is not in the map yields null and no fragment is added.
	 */
	private HashMap<String, TabInfo> mapTabInfo =  new HashMap<String, MainFragmentActivity.TabInfo>();

	/**
	 * Tab whose fragment is currently shown, so the next switch can detach it; null until the
	 * first onTabChanged.
	 */
	private TabInfo mLastTab = null;

	public static boolean isLandscape;
	
	
	/**
	 * Tag most recently passed to onTabChanged; onBackPressed picks the parent screen from it.
	 */
	private static String lastTab;
	
    private PassCodeCheck mPasscode;
	
/**
 * Gates the Schedule button; onCreate replaces it with an empty list, so that button only shows a
 * toast until entries are added.
 */
static	public ArrayList<HashMap<String,String>> data;


	FrameLayout.LayoutParams slidingPanelParameters;

	public static boolean menuOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);
		data=new ArrayList<HashMap<String,String>>();
		

		

		// Builds every tab and shows Tab01 first; a saved tag is applied afterwards, which goes
		// through the listener to onTabChanged.
		initialiseTabHost(savedInstanceState, "Tab01");
		if (savedInstanceState != null) {
			Log.d("Tab", "get savedInstance " + savedInstanceState.getString("tab"));
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); // set
																				// current
																				// tab
		}
	}

public void onCall(View v)
{
	// Opens CALLTYPE (Tab02), while the tvCalltype case in onMainClick opens CALL (Tab03).
	getTabHost().setCurrentTab(Fragments.CALLTYPE);
}
	public void onMainClick(View v) {

		switch (v.getId()) {
		case R.id.tvCalltype:
			getTabHost().setCurrentTab(Fragments.CALL);
			break;
		
		case R.id.home_layout_message_setting:
			// Message settings open only below Android 4.4; on 4.4 and later a toast reports them
			// as unsupported instead.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				getTabHost().setCurrentTab(Fragments.MESSAGE);
			}else{
				Utility.toast(MainFragmentActivity.this, getResources().getString(R.string.unsupport));
			}		
			break;
		case R.id.home_layout_balance_setting:
			getTabHost().setCurrentTab(Fragments.BALANCE);
			break;
		case R.id.home_layout_battery_setting:
			getTabHost().setCurrentTab(Fragments.BATTERY);
			break;
		
		case R.id.home_layout_schedule_setting:
			if (data.size() > 0)
				getTabHost().setCurrentTab(Fragments.SCHEDULE);
			else
				Utility.toast(
						MainFragmentActivity.this,
						getResources().getString(
								R.string.schedule_empty));
			break;
		case R.id.home_layout_more_setting:
			getTabHost().setCurrentTab(Fragments.MORE);
			break;
		case R.id.tvHomeHelp:
			getTabHost().setCurrentTab(Fragments.HELP);
			break;
		case R.id.tvHomeInfo:
			getTabHost().setCurrentTab(Fragments.INFO);
		default:
			break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("Tab", "------------------- config changed -----------------"+newConfig.orientation);
		
		super.onConfigurationChanged(newConfig);
	}

	public void changeTab(String newtab) {

		mTabHost.setCurrentTabByTag(newtab);
	}

	public static TabHost getTabHost() {
		return mTabHost;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			Log.d("Tab", "onsaveinstatnce "
					+ mTabHost.getCurrentTabTag());
			// Read back in onCreate, which switches to this tag after the tabs are rebuilt.
			outState.putString("tab", mTabHost.getCurrentTabTag()); // save the
																	// current
			// tab
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initialiseTabHost(Bundle args, String tag) {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost is found by id rather than provided by a
		// TabActivity.
		mTabHost.setup();

		TabInfo tabInfo = null;
		// Tabs are added in this order, and the indexes in Fragments are their zero-based
		// positions: CALLTYPE is Tab02, CALL is Tab03, MORE is Tab08, SETTING is Tab12. Inserting or
		// reordering tabs changes which screen every index opens.
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab01").setIndicator(""), (tabInfo = new TabInfo(
						"Tab01", FragmentHome.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab02").setIndicator(""), (tabInfo = new TabInfo(
						"Tab02", FragmentCallType.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab03").setIndicator(""), (tabInfo = new TabInfo(
						"Tab03", FragmentCall.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab04").setIndicator(""), (tabInfo = new TabInfo(
						"Tab04", FragmentMessage.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab05").setIndicator(""), (tabInfo = new TabInfo(
						"Tab05", FragmentBalance.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);


		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab06").setIndicator(""), (tabInfo = new TabInfo(
						"Tab06", FragmentBattery.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab07").setIndicator(""), (tabInfo = new TabInfo(
						"Tab07", FragmentSchedule.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab08").setIndicator(""), (tabInfo = new TabInfo(
						"Tab08", FragmentMore.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab09").setIndicator(""), (tabInfo = new TabInfo(
						"Tab09", FragmentHelp.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab10").setIndicator(""), (tabInfo = new TabInfo(
						"Tab10", FragmentInfo.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab11").setIndicator(""), (tabInfo = new TabInfo(
						"Tab11", FragmentShare.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab12").setIndicator(""), (tabInfo = new TabInfo(
						"Tab12", FragmentSetting.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab13").setIndicator(""), (tabInfo = new TabInfo(
						"Tab13", FragmentBackground.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		
		MainFragmentActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Tab14").setIndicator(""), (tabInfo = new TabInfo(
						"Tab14", FragmentFont.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		// Shows the requested tab directly while no listener is set yet, so this first switch runs
		// onTabChanged once.
		onTabChanged(tag);

		mTabHost.setOnTabChangedListener(this);
		
		
		
		
	}

	private static void AddTab(MainFragmentActivity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Each tab gets an empty placeholder view as content; the visible screen is the fragment
		// placed in realtabcontent.
		tabSpec.setContent(activity.new TabFactory(activity));
		String tag = tabSpec.getTag();
		Log.d(activity.tag, "add Tab " + tag);

		// A fragment already held by the manager under this tag, such as one restored after
		// recreation, is detached so it does not show alongside the one onTabChanged adds.
		tabInfo.fragment = activity.getSupportFragmentManager()
				.findFragmentByTag(tag);

		if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.detach(tabInfo.fragment);
			ft.commit();
			// Runs the detach immediately, so it is finished before the tab is added and before
			// the first switch.
			activity.getSupportFragmentManager().executePendingTransactions();
		}
		tabHost.addTab(tabSpec);

	}

	public void onTabChanged(String tag) {
		lastTab=tag;
		// Null for an unknown tag; the old fragment is still detached and mLastTab becomes null.
		TabInfo newTab = this.mapTabInfo.get(tag); //check saved tab info by tab tag
		
		
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			if (mLastTab != null)
			{
				if (mLastTab.fragment != null){ 
					ft.detach(mLastTab.fragment);
				}
			}
				if (newTab != null) {
					// A new instance is made on every switch instead of reattaching the old one,
					// so a tab keeps no fragment state between visits; args is whatever Bundle was
					// given to initialiseTabHost, possibly null.
					newTab.fragment = Fragment.instantiate(this, newTab.clss.getName(), newTab.args);

					ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
					
				}
			
			mLastTab = newTab;
		
			ft.commit();
			
		// Executes the detach and add synchronously, so the new fragment is attached by the time
		// this method returns.
		getSupportFragmentManager().executePendingTransactions(); 
			
		mTabHost.setCurrentTabByTag(tag); // set current tag
		// The saved background shows behind every tab, from the start and again after it is set.
		mTabHost.setBackgroundResource(BackgroundAdapter.BACKGROUNDS[new MyPrefs(this).getBG()]);

		// Hides the soft keyboard left open by the previous screen; it is skipped when no view has
		// focus, because the focused view's window token is needed.
		if (getCurrentFocus() != null)
		{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //hide keyboard
		}
	}

	
	
	/*-****************back -press**************-*/

	public void onBackPressed() {
			Log.d(tag,"back last tab"+lastTab);
		// Each branch returns to the parent screen: Tab03 goes to CALLTYPE (Tab02), Tab11 and
		// Tab12 to MORE (Tab08), and Tab13 and Tab14 to SETTING (Tab12). Any other tab returns to
		// HOME, and only Tab01 offers to exit.
		if(lastTab=="Tab01")
		{
			
			// The dialog asks for confirmation before the activity finishes.
			createExitDialog(this).show();	
				
				
		}
		
			
	else	if(lastTab=="Tab03")
		{
			getTabHost().setCurrentTab(Fragments.CALLTYPE);
		
		}
		
		else if(lastTab=="Tab11"||lastTab=="Tab12")
		{
			getTabHost().setCurrentTab(Fragments.MORE);
		}
		
		else if(lastTab=="Tab13"||lastTab=="Tab14")
		{
			getTabHost().setCurrentTab(Fragments.SETTING);
		}
		else{
		getTabHost().setCurrentTab(Fragments.HOME);
		}

	}
	
	
	
	/**
	 * Lets an on-screen back button follow the same parent mapping as the hardware key.
	 */
	public void onBack(View v)
	{
		onBackPressed();
	}
/*-----------exit dialog----------*/
	
public AlertDialog createExitDialog(final Context context)
{
	AlertDialog alertDialogExit = null;
	// The context must be an Activity, because the Yes button casts it in order to finish it.
	AlertDialog.Builder alertDialogBuilderExit = new AlertDialog.Builder(context);
	
	alertDialogBuilderExit.setTitle(context.getResources().getString(R.string.app_name))
	.setMessage( getResources().getString(R.string.dialog_exit))
	.setIcon(R.drawable.ic_launcher)
	.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int id) {

			// Dismisses the dialog before finishing, so it is not left attached to a finishing
			// activity.
			dialog.cancel();
			((Activity) context).finish();

		}
	});
	alertDialogBuilderExit.setNegativeButton(getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			
		}
	});
	 
 alertDialogExit= alertDialogBuilderExit.create();			

return alertDialogExit;

}

	
	
@Override
protected void onResume() {
	
	super.onResume();
	
	
	// The receiver is registered on the first resume and kept until destroy, so a broadcast with
	// this action finishes the activity even while it is in the background.
	if (mPasscode == null) {
	IntentFilter filter = new IntentFilter();
    filter.addAction("fakeyou.pro.receiver");
    mPasscode=new PassCodeCheck();
    registerReceiver(mPasscode, filter);
	}
    
    
}

/**
 * Unregisters without clearing mPasscode, so onDestroy tries again; unregisterReceiver throws
 * IllegalArgumentException for a receiver that is no longer registered, and the catch in onDestroy
 * absorbs it.
 */
public void unregister()
{
	if(mPasscode!=null)
	{
    unregisterReceiver(mPasscode);
	}
} 

/**
 * Inner class, so finish() acts on the enclosing activity.
 */
private class PassCodeCheck extends  BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("tag", "receiver call for closing");
		// Only the filter's action selects this receiver; the intent's extras are ignored.
		finish();
	}
	
}
protected void onDestroy() {
	super.onDestroy();
	
    // Absorbs the exception raised when the receiver was already unregistered by unregister().
    try{
    if(mPasscode!=null)
	{
		
    	unregisterReceiver(mPasscode);
	}
    
	}
    catch(Exception e)
	{
		
		
	}
    
}

/**
 * Produces the content that TabHost requires for each tab spec; the views it returns are never
 * shown as screens.
 */
class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			// A zero minimum size keeps the placeholder from taking up any room beside the
			// fragment container.
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	
	/**
	 * Ties a tab tag to the fragment class to instantiate, the arguments for it, and the instance
	 * currently added; fragment is overwritten each time the tab is selected.
	 */
	public class TabInfo {
		private String tag;
		private Class<?> clss;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clazz, Bundle args) {
			this.tag = tag;
			this.clss = clazz;
			this.args = args;
		}
	}

	
	

}
