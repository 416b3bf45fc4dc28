/*
 * Reacts to an ordered broadcast by comparing its result data, case-insensitively, with the stored
 * balance number while the balance feature is enabled. On a match it sends the
 * "fakeyou.pro.receiver" broadcast and opens Screen_Balance in a new task. It then sets the result
 * data to null, so later receivers get no value.
 */
package lanrolix.fakeyou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanrolix.fakeyou.activities.Screen_Balance;
import lanrolix.fakeyou.util.MyPrefs;

public class Balance_receiver extends BroadcastReceiver {
    private MyPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = new MyPrefs(context);
        if (prefs != null && prefs.isBalanceEnable() && prefs.getBalanceNum().equalsIgnoreCase(getResultData())) {
            Intent sender = new Intent("fakeyou.pro.receiver");
            context.sendBroadcast(sender);
            Intent balance = new Intent(context, Screen_Balance.class);
            // Required to start an activity from a receiver context.
            balance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(balance);
            setResultData(null);
        }
    }
}
