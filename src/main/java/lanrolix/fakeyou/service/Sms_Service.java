/*
 * Service that delivers one stored fake SMS each time it is created. It reads the next message
 * from DataBaseAdapter and writes it into the system SMS provider. A message of type "receive"
 * goes to the inbox and, in that case, the phone vibrates, plays a tune and shows a notification;
 * any other type goes to the sent folder. The service then deletes the stored event and arms the
 * following message: a time of -1 waits for a shake through Shake_detector, and any other time is
 * handed to FakeYou_Broadcast.setMessage. A five-second CountDownTimer stops the ringtone and the
 * service.
 */
package lanrolix.fakeyou.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.model.MessageBean;
import lanrolix.fakeyou.receiver.FakeYou_Broadcast;

public class Sms_Service extends Service {

    private Vibrator phoneVibrate;
    private MediaPlayer ringtonePlay;
    private MyCounter Timer;
    private DataBaseAdapter myDB;
    private MessageBean mySmsData;
    private String uri;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        myDB = new DataBaseAdapter(this);
        myDB.open();

        // Null when no message is stored, which leads straight to stopSelf below.
        mySmsData = myDB.getNextMessageId();


        // Started before the null check and never cancelled, so onFinish still fires five seconds
        // later even after stopSelf, and that is where the ringtone is stopped and released.
        Timer = new MyCounter(5000, 1000);
        Timer.start();

        if (mySmsData == null) {
            stopSelf();
        } else {
            ContentValues values = new ContentValues();
            values.put("address", mySmsData.getNumber());
            values.put("body", mySmsData.getBody());
            // Inserted rows are marked read and stamped with the current time.
            values.put("read", 1);
            values.put("date", System.currentTimeMillis());

            if (mySmsData.getType().equalsIgnoreCase("receive")) {
                phoneVibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                phoneVibrate.vibrate(500);
                uri = "content://sms/inbox";
                this.getContentResolver().insert(Uri.parse(uri), values);
                // A null tune means no sound at all; only a non-null tune reaches the fallback to
                // the default notification sound.
                if (mySmsData.getTune() != null) {
                    try {
                        String myTune = mySmsData.getTune();
                        // Throws when the tune is not a media id, falling back to the default sound
                        Integer.parseInt(myTune.substring(myTune.lastIndexOf("/") + 1));
                        Uri ringtoneURI = Uri.parse(mySmsData.getTune());
                        // If create returns null, setLooping throws, and the catch below plays the
                        // default sound instead.
                        ringtonePlay = MediaPlayer.create(this, ringtoneURI);
                        ringtonePlay.setLooping(false);
                        ringtonePlay.start();
                    } catch (Exception e) {
                        ringtonePlay = MediaPlayer.create(this, Settings.System.DEFAULT_NOTIFICATION_URI);
                        if (ringtonePlay != null)
                            ringtonePlay.start();
                    }
                }
                // A notification failure is only logged, so deleting the event and scheduling the
                // next message still happen.
                try {
                    createNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                uri = "content://sms/sent";
                this.getContentResolver().insert(Uri.parse(uri), values);
            }
            // Placed before the lookups below, so they see the store without this message's event.
            myDB.deleteLastEvent("Message");

            if (myDB.getNextMessageId() != null) {
                // A time of -1 marks a shake-triggered message, so EVENT is set before the
                // detector starts; each getNextMessageId call here runs a fresh query.
                if (myDB.getNextMessageId().getTime() == -1) {
                    Shake_detector.EVENT = Shake_detector.MESSAGE;
                    startService(new Intent(this, Shake_detector.class));

                } else {
                    FakeYou_Broadcast.setMessage(this, myDB.getNextMessageId().getTime());
                }
            }
            myDB.close();
            stopSelf();
        }
    }

    /**
     * To show a notification for the received message
     */
    public void createNotification() {
        NotificationManager notifier = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The row with the highest _id is normally the one inserted in onCreate; if the inbox is
        // empty, inboxMsg stays null and the intent carries no data.
        Cursor c = getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "_id DESC");
        Uri inboxMsg = null;
        if (c.moveToFirst()) {
            final String id = c.getString(c.getColumnIndex("thread_id"));

            inboxMsg = Uri.parse("content://mms-sms/conversations/" + id);
        }
        c.close();
        Intent intent = new Intent(Intent.ACTION_VIEW, inboxMsg);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setTicker(mySmsData.getNumber() + " : " + mySmsData.getBody())
                .setWhen(System.currentTimeMillis())
                .setContentTitle(mySmsData.getNumber()).setContentText(mySmsData.getBody())
                .setContentIntent(pending).setAutoCancel(true).build();
        // Fixed id 0, so each new notification replaces the previous one.
        notifier.notify(0, notification);

    }

    /**
     * Stops the ring-tone and the service when the countdown finishes
     */
    private class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Null when the message had no tune, or when the fallback player could not be created.
            if (ringtonePlay != null) {
                ringtonePlay.stop();
                ringtonePlay.release();
            }
            stopSelf();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
