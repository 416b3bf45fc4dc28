package lanrolix.fakeyou.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: activity switching, toasts, logging, date text, bitmap
 * encoding and the network check.
 */
public class Utility {

	/** Tag for every d() log line, the same one the services log with. */
	private static final String TAG = "tag";
	/** Picked photos are scaled down by powers of two until the larger side is at most this. */
	private static final int REQUIRED_SIZE = 140;

	/**
	 * Starts the to activity and finishes from, so Back does not return to it. LEFT_TO_RIGHT
	 * slides the screens; every other value switches without a move.
	 */
	public static void startAct(Activity from, Class<?> to, Act act) {
		from.startActivity(new Intent(from, to));
		if (act == Act.LEFT_TO_RIGHT) {
			from.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			from.overridePendingTransition(0, 0);
		}
		from.finish();
	}

	public static void makeToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String message) {
		makeToast(context, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Epoch milliseconds given as text, shown in the default zone and locale. For example "0" gives
	 * "01 Jan 1970, 12:00 AM" in UTC with an English locale.
	 */
	public static String date(String millis) {
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
		return format.format(new Date(Long.parseLong(millis)));
	}

	/**
	 * Base64 text of the bitmap as PNG, for storing in the database.
	 */
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Reverse of BitMapToString.
	 */
	public static Bitmap StringToBitMap(String encoded) {
		byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Decodes the image at uri, sampled down so its larger side is at most about REQUIRED_SIZE.
	 * The bounds are read first, so the full-size image is never loaded.
	 */
	public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(resolver, uri, bounds);

		int scale = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / scale > REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return decode(resolver, uri, options);
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
			throws FileNotFoundException {
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException("No stream for " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean hasConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
