/*
 * Schedules the next pending call, message and battery event with AlarmManager, and writes call
 * log entries for calls that need no screen. A plain broadcast reads the next row of each type and
 * arms an alarm for it. A broadcast carrying putToCallLog instead logs the next call, deletes a
 * Call row and arms the following call by alarm or by shake. All PendingIntents use request code 0
 * and no flags, so under AlarmManager's matching rules a new alarm for the same target and kind
 * replaces an earlier one.
 */
package lanrolix.fakeyou.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.util.Log;

import lanrolix.fakeyou.activities.Screen_Battery;
import lanrolix.fakeyou.activities.Screen_Call_Incoming;
import lanrolix.fakeyou.activities.Screen_Call_Outgoing;
import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.model.BatteryBean;
import lanrolix.fakeyou.model.CallBean;
import lanrolix.fakeyou.model.MessageBean;
import lanrolix.fakeyou.service.Shake_detector;
import lanrolix.fakeyou.service.Sms_Service;

public class FakeYou_Broadcast extends BroadcastReceiver {

    /**
     * Shared by the static helpers, and each helper overwrites them; both also survive between
     * broadcasts.
     */
    private static Intent intent;
    private static DataBaseAdapter myDB;
    private MessageBean myMessageBean;
    private CallBean myCallBean;
    private BatteryBean myBatteryBean;

    @Override
    public void onReceive(final Context context, Intent received) {
        myDB = new DataBaseAdapter(context);
        myDB.open();
        // This extra marks the broadcast that setCall schedules for calls shown only in the call
        // log.
        if (received.hasExtra("putToCallLog"))
            putCallLog(context, 0);
        else {
            myMessageBean = myDB.getNextMessageId();
            if (myMessageBean != null)
                setMessage(context, myMessageBean.getTime());
            myCallBean = myDB.getNextCallId();
            if (myCallBean != null)
                setCall(context, myCallBean);
            myBatteryBean = myDB.getNextBatteryId();
            if (myBatteryBean != null)
                setBattery(context, myBatteryBean.getTime());
        }
    }


    public static void setBattery(Context context, long time) {
        // Times that are now or already past are skipped, so a shake row with time -1 never gets
        // an alarm here.
        if (System.currentTimeMillis() < time) {
            intent = new Intent(context, Screen_Battery.class);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public static void setMessage(Context context, long time) {
        if (System.currentTimeMillis() < time) {
            // Any running Sms_Service is stopped before the alarm that will start it again at the
            // given time is set.
            context.stopService(new Intent(context, Sms_Service.class));
            intent = new Intent(context, Sms_Service.class);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public static void setCall(Context context, CallBean myBean) {
        if (System.currentTimeMillis() < myBean.getTime()) {

            // Option "true" opens a call screen, and any type other than "outgoing" gets the
            // incoming screen.
            if (myBean.getOption().equalsIgnoreCase("true")) {
                if (myBean.getType().equalsIgnoreCase("outgoing"))
                    intent = new Intent(context, Screen_Call_Outgoing.class);
                else
                    intent = new Intent(context, Screen_Call_Incoming.class);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                am.set(AlarmManager.RTC_WAKEUP, myBean.getTime(), pendingIntent);
            } else {
                // Without a screen, the alarm broadcasts back to this receiver with putToCallLog,
                // which leads to putCallLog when it fires.
                intent = new Intent(context, FakeYou_Broadcast.class);
                intent.putExtra("putToCallLog", true);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                am.set(AlarmManager.RTC_WAKEUP, myBean.getTime(), pendingIntent);
            }
        }
    }

    /**
     * The time argument is the fallback duration; onReceive passes 0.
     */
    public static void putCallLog(Context context, long time) {
        myDB = new DataBaseAdapter(context);
        myDB.open();
        CallBean myCallData = myDB.getNextCallId();
        if (myCallData != null) {
            long duration = myCallData.getDuration();
            // A stored duration below 1 is replaced by time: stored 0 with time 0 logs a duration
            // of 0.
            if (myCallData.getDuration() < 1)
                duration = time;
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, myCallData.getNumber());
            // The entry is dated at the moment of insertion, not at the scheduled time.
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            if (myCallData.getType().equalsIgnoreCase("incoming")) {
                values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                values.put(CallLog.Calls.DURATION, duration);
            } else if (myCallData.getType().equalsIgnoreCase("outgoing")) {
                values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                values.put(CallLog.Calls.DURATION, duration);
            } else {
                // Types other than incoming, outgoing or missed are inserted with no TYPE or
                // DURATION.
                if (myCallData.getType().equalsIgnoreCase("missed")) {
                    values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
                    values.put(CallLog.Calls.DURATION, 0);
                }
            }
            values.put(CallLog.Calls.CACHED_NAME, myCallData.getName());
            // Inserting into the system call log provider needs the call log write permission.
            context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            // After the insert, deleteLastEvent("Call") is called before the next call is looked
            // up, so one logged call leads straight to arming the next.
            myDB.deleteLastEvent("Call");
            CallBean myCallNextData = myDB.getNextCallId();
            if (myCallNextData != null) {
                Log.d("tag", "call time " + myCallNextData.getTime());
                // A next call with time -1 is armed through the shake detector instead of an alarm.
                if (myCallNextData.getTime() == -1)
                    setCallShake(context, myCallNextData);
                else
                    setCall(context, myCallNextData);
            }
        }
    }

    /**
     * Picks the shake event from option and type just as the call schedule list does. Stopping the
     * detector first means a running one is torn down and started anew instead of only getting
     * another start request.
     */
    public static void setCallShake(Context context, CallBean myCallData) {
        if (myCallData.getOption().equalsIgnoreCase("true")) {
            if (myCallData.getType().equalsIgnoreCase("incoming"))
                Shake_detector.EVENT = Shake_detector.INCOMING;
            else
                Shake_detector.EVENT = Shake_detector.OUTGOING;
        } else
            Shake_detector.EVENT = Shake_detector.CALLLOG;
        context.stopService(new Intent(context, Shake_detector.class));
        context.startService(new Intent(context, Shake_detector.class));
    }

}
