package lanrolix.fakeyou.util;

import android.content.Intent;
import android.media.RingtoneManager;

/**
 * Table column lists for DataBaseAdapter queries and the ringtone picker intent.
 */
public class Consts {

	/** Columns of the Message, Call and Battery tables, in the order DataBaseHelper creates them. */
	public static final String[] tableMessageColumns = { "_id", "time", "address", "body", "type", "tune" };
	public static final String[] tableCallColumns = { "_id", "time", "address", "display_name", "photo", "type",
			"source", "duration", "option", "tune", "screen" };
	public static final String[] tableBatteryColumns = { "_id", "time", "title", "body" };

	/**
	 * System ringtone picker for the given RingtoneManager type, without a silent entry. The picked
	 * tune comes back in RingtoneManager.EXTRA_RINGTONE_PICKED_URI.
	 */
	public static Intent getRingtonePicker(int type) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
		return intent;
	}
}
