/*
 * Presents a list of share targets and sends each row id to Facebook, Twitter, Google+, SMS,
 * email, a QR-code dialog or the system chooser. The Facebook and Twitter flows run their network
 * calls on background threads and report back through Handlers, which dismiss the shared mProgress
 * dialog and show toasts. The fields mProgress, mFacebook and mTwitter are shared between these
 * steps: shareFacebook creates a new progress dialog on every tap, shareTwitter creates one only
 * if none exists, and the posting methods expect all three to be set already. For Facebook, the
 * code checks connectivity and restores any saved session, then either logs in and posts, or asks
 * whether to log out or continue posting. For Twitter, the postToTwitter flag is set after the
 * first successful authorization, so later taps post directly.
 */
package lanrolix.fakeyou.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.GooglePlusUtil;
import com.lanrolix.fakeyou.pro.R;

import lanrolix.facebook.AsyncFacebookRunner;
import lanrolix.facebook.BaseRequestListener;
import lanrolix.facebook.DialogError;
import lanrolix.facebook.Facebook;
import lanrolix.facebook.FacebookError;
import lanrolix.facebook.SessionStore;
import lanrolix.fakeyou.adapter.ShareListAdapter;
import lanrolix.fakeyou.interfaces.OnListClickListener;
import lanrolix.fakeyou.util.Act;
import lanrolix.fakeyou.util.Utility;
import lanrolix.twitter.TwitterApp;

public class FragmentShare extends Fragment implements OnListClickListener {

	private ListView list;
	private ShareListAdapter adapter;

	/**
	 * Request code passed with the Google+ share intent to startActivityForResult.
	 */
	private static final int GOOGLE_REQUEST = 3;
	private Facebook mFacebook;
	private TwitterApp mTwitter;

	String TEXT_SHARE_FB_FAIL = "Facebook logout failed";
	String TEXT_SHARE_FB_LOGOUT = "Logout from Facebook";
	/**
	 * Permissions requested when authorizing with Facebook in loginToFacebook.
	 */
	String[] APP_PERMISSION = { "publish_stream", "read_stream","offline_access" };
	private ProgressDialog mProgress;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_more, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView tvHeader = (TextView) view.findViewById(R.id.tvMore_header);
		tvHeader.setText(getResources().getString(R.string.header_share));
		
		list = (ListView) view.findViewById(R.id.more_list);
		adapter = new ShareListAdapter(getActivity(), this);
		list.setAdapter(adapter);
	}
	
	/**
	 * Receives the result from fbLogout's thread: what 1 means logout threw, and 0 means it
	 * succeeded. Success immediately starts a new login, so logging out leads straight to a fresh
	 * authorization prompt.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mFBHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			if (msg.what == 1) {
				Toast.makeText(getActivity(), TEXT_SHARE_FB_FAIL, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), TEXT_SHARE_FB_LOGOUT, Toast.LENGTH_SHORT).show();
				loginToFacebook();
			}
		}
	};

	/**
	 * WallPostListener posts its dialog and toast work through this handler so it runs on the
	 * thread that created the fragment.
	 */
	private Handler mRunOnUi=new Handler();

	@Override
	public void onClick(View v) {
		Log.d("tag", "---"+v.getId());
		// Row ids 0 to 6 select Facebook, Twitter, Google+, SMS, email, QR code and the generic
		// chooser; other ids are ignored.
		switch (v.getId()) {
		case 0:
			shareFacebook();
			break;
		case 1:
			shareTwitter();
			break;
		case 2:
			shareGplus();
			break;
		case 3:
			shareMessage();
			break;
		case 4:
			shareEmail();
			break;
		case 5:
			showQRCode();
			break;
		case 6:
			shareOnOtherNetwork();
			break;
		default:
			break;
		}
	}

	private void shareFacebook() {
		// A new progress dialog and a new Facebook client are built on every tap; isConnected then
		// loads the saved session into that fresh client.
		mProgress = new ProgressDialog(getActivity());
		mFacebook = new Facebook(getResources().getString(R.string.fb_id));
		if (Utility.hasConnection(getActivity())) {
			if (!isConnected()) {
				loginToFacebook();
			} else
				fbLogoutAlert();
		} else {
			Utility.toast(getActivity(), getResources().getString(R.string.noInternet));
		}
	}

	private boolean isConnected() {
		// Validity is checked only after SessionStore.restore has loaded the saved state into
		// mFacebook.
		SessionStore.restore(mFacebook, getActivity());
		return mFacebook.isSessionValid();
	}

	private void loginToFacebook() {
		// The login result arrives through FbLoginDialogListener, which saves the session and
		// posts.
		mFacebook.authorize(getActivity(), APP_PERMISSION, -1, new FbLoginDialogListener());
	}

	private void fbLogout() {
		mProgress.setMessage(TEXT_SHARE_FB_LOGOUT);
		mProgress.show();
		new Thread() {

			@Override
			public void run() {
				// The stored session is cleared before logout is attempted, so it is gone even
				// when logout throws and the message stays what 1.
				SessionStore.clear(getActivity());
				int what = 1;
				try {
					mFacebook.logout(getActivity());
					what = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				mFBHandler.sendMessage(mFBHandler.obtainMessage(what));
			}
		}.start();
	}

	private void postToFacebook() {
		mProgress.setMessage("Posting on Facebook");
		mProgress.show();
		AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);

		Bundle params = new Bundle();
		params.putString("message", getResources().getString(R.string.awesome));
		params.putString("name", getActivity().getResources().getString(R.string.app_name));
		params.putString("caption", "www.sample-studio.example");
		params.putString("link", getResources().getString(R.string.app_link));
		params.putString("description",getResources().getString(R.string.awesome));
		
		// A POST to the me/feed graph path; WallPostListener reports success or failure.
		mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener());
	}

	private final class FbLoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// Saving before posting lets the next tap's isConnected find a valid session and offer
			// logout instead of login.
			SessionStore.save(mFacebook, getActivity());
			postToFacebook();
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(getActivity(), TEXT_SHARE_FB_FAIL,Toast.LENGTH_SHORT).show();
		}

		public void onError(DialogError error) {
			Toast.makeText(getActivity(), TEXT_SHARE_FB_FAIL,Toast.LENGTH_SHORT).show();
		}

		/**
		 * Nothing is shown during login, so a cancel has nothing to dismiss.
		 */
		public void onCancel() {

		}
	}

	private final class WallPostListener extends BaseRequestListener {
		public void onComplete(final String response) {
			mRunOnUi.post(new Runnable() {
				public void run() {
					mProgress.cancel();
					Toast.makeText(getActivity(), "Posted to Facebook",Toast.LENGTH_SHORT).show();
					// After a successful post, MainFragmentActivity is started with the
					// left-to-right transition.
					Utility.startAct(getActivity(), MainFragmentActivity.class, Act.LEFT_TO_RIGHT);
				}
			});
		}

		public void onFacebookError(FacebookError e) {
			mRunOnUi.post(new Runnable() {
				public void run() {
					mProgress.cancel();
					Toast.makeText(getActivity(), "Post to Facebook failed", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void fbLogoutAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Logout from your Facebook Account?");
		// Not cancelable, so the user must pick Logout (fbLogout) or Countinue (post with the
		// current session).
		builder.setCancelable(false);

		builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				fbLogout();
			}
		});

		builder.setNegativeButton("Countinue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				postToFacebook();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Stays false until the first successful Twitter authorization in this fragment instance;
	 * after that, shareTwitter posts without asking the user to log in.
	 */
	private boolean postToTwitter = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 means posted, anything else failed. The token is reset after every attempt.
			mProgress.cancel();
			String s = msg.what == 0 ? "Posted to Twitter" : "Post to Twitter failed";
			Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
			Log.d("CALL", "Call Before Finish");
			mTwitter.resetAccessToken();
			// Every attempt, successful or not, returns the user to the HOME tab.
			MainFragmentActivity.getTabHost().setCurrentTab(Fragments.HOME);
		}
	};

	private void shareTwitter() {
		// Reuses the dialog if a Facebook share already created one.
		if (mProgress == null) {
			mProgress = new ProgressDialog(getActivity());
		}
		// A new TwitterApp is built on each tap, so the login listener is attached again every
		// time.
		mTwitter = new TwitterApp(getActivity(),getResources().getString(R.string.twitter_cunsumer), getResources().getString(R.string.twitter_secret));
		mTwitter.setListener(mTwLoginDialogListener);
		if (postToTwitter) {
			// Here the message and link are joined with no separator, while the post after
			// authorization puts a newline between them.
			postToTwitter(getResources().getString(R.string.awesome)+getResources().getString(R.string.app_link));
		} else {
			Utility.toast(getActivity(), getResources().getString(R.string.plzlogin));
			// onTwitterClick either starts authorization or, when a token already exists, offers
			// to delete it.
			onTwitterClick();
		}
	}

	private void shareGplus() {
		// Only an error code of 0 is treated as the Google+ app being usable; any other code shows
		// GooglePlusUtil's error dialog instead.
		int errorCode = GooglePlusUtil.checkGooglePlusApp(getActivity());
		if (errorCode == 0) {
			Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
					.setText(
							"Awesome application \n Google Store Link:"
									+ getResources().getString(R.string.app_link))
					.setType("text/plain").getIntent().setPackage("com.google.android.apps.plus");
			startActivityForResult(shareIntent, GOOGLE_REQUEST);
		} else {
			GooglePlusUtil.getErrorDialog(errorCode, getActivity(), 0).show();
		}
	}

	private void shareMessage() {
		// If no installed app handles the intent, startActivity throws and the user sees the
		// unsupported-feature toast; the email, QR and chooser actions use the same pattern.
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
			sharingIntent.setType("vnd.android-dir/mms-sms");
			sharingIntent.putExtra("sms_body", getResources().getString(R.string.awesome)+" "+ getResources().getString(R.string.app_link));
			startActivity(sharingIntent);
		} catch (Exception e) {
			Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
		}
	}

	private void shareEmail() {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.awesome)+" "+ getResources().getString(R.string.app_link));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
			emailIntent.setType("message/rfc822");
			startActivity(emailIntent);
		} catch (Exception e) {
			Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
		}
	}

	private void showQRCode() {
		try {
			AlertDialog.Builder qrDialog = new AlertDialog.Builder(getActivity());
			qrDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
			qrDialog.setIcon(R.drawable.qr_dailog_icon);
			ImageView qrImage = new ImageView(getActivity());
			qrImage.setImageResource(R.drawable.qrcode_pro);
			qrDialog.setView(qrImage);
			qrDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = qrDialog.create();
			alert.show();
		} catch (Exception e) {
			Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
		}
	}

	private void shareOnOtherNetwork() {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.awesome)+" "+ getResources().getString(R.string.app_link));
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.awesome));
			// Wrapping the intent in a chooser lets the user pick any app that accepts plain text.
			startActivity(Intent.createChooser(intent, "Share"));
		} catch (Exception e) {
			Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
		}
	}

	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {
			// The flag is set before posting, so later taps in this fragment skip the login step.
			postToTwitter = true;
			postToTwitter(getResources().getString(R.string.awesome)+"\n"+getResources().getString(R.string.app_link));
		}

		@Override
		public void onError(String value) {
			Toast.makeText(getActivity(), "Twitter connection failed",Toast.LENGTH_LONG).show();
		}
	};

	public void postToTwitter(final String review) {
		// mProgress must already exist; both Twitter entry points ensure it does.
		mProgress.setMessage("Posting on Wall...");
		mProgress.show();
		new Thread() {
			@Override
			public void run() {
				// The result stays 0 unless updateStatus throws; mHandler receives it on the
				// fragment's thread.
				int what = 0;
				try {
					mTwitter.updateStatus(review);
				} catch (Exception e) {
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();
	}

	public void onTwitterClick() {
		// With a stored token, Yes only resets it and neither posts nor authorizes again; the next
		// tap takes the authorize branch.
		if (mTwitter.hasAccessToken()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Delete current Twitter connection?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							mTwitter.resetAccessToken();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			mTwitter.authorize();
		}
	}
}
