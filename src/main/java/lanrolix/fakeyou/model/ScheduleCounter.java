/*
 * Background task that reads the pending call, message and battery rows from the database and
 * formats each into a multi-line summary text. It then hands the whole list to an OnDbListener on
 * the main thread. Each entry is a map with the keys name, rowId and message, and a balance entry
 * built from preferences is added last when that feature is on. Rows whose time is "-1" are
 * shake-triggered, and reading one sets the static Shake_detector.EVENT and starts the detector
 * service. Loading the list therefore also arms shake detection, and because EVENT is a single
 * field, the last shake row read decides which event it fires.
 */
package lanrolix.fakeyou.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import lanrolix.fakeyou.adapter.DataBaseAdapter;
import lanrolix.fakeyou.interfaces.OnDbListener;
import lanrolix.fakeyou.service.Shake_detector;
import lanrolix.fakeyou.util.MyPrefs;
import lanrolix.fakeyou.util.Utility;

public class ScheduleCounter extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
    private DataBaseAdapter myDB;
    /**
     * Collects the result maps; created afresh at the start of each background run.
     */
    private ArrayList<HashMap<String, String>> rows;
    private Context context;
    private MyPrefs prefs;
    private OnDbListener listener;

    /**
     * The context is used on the background thread to open the database, read preferences and
     * start the shake service, so it must stay usable until the task finishes.
     */
    public ScheduleCounter(Context context, OnDbListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... voids) {
        try {
            rows = new ArrayList<HashMap<String, String>>();
            prefs = new MyPrefs(context);
            myDB = new DataBaseAdapter(context);
            myDB.open();
            // A non-null next call is used as the test that the Call table has something pending
            // before all its rows are fetched.
            if (myDB.getNextCallId() != null) {
                Cursor myData = myDB.fetchAllData("Call");
                if (myData.moveToFirst()) {
                    do {
                        String messageText = "Time : ";
                        // A stored time of "-1" means the event waits for a phone shake instead of
                        // a clock time; any other value is formatted for display by Utility.date.
                        if (!"-1".equals(myData.getString(myData.getColumnIndex("time"))))
                            messageText += Utility.date(myData.getString(myData.getColumnIndex("time")));
                        else {
                            messageText += "on phone shake";
                            // Option "true" means a call screen should appear, so the shake event
                            // becomes incoming or outgoing by type; otherwise the shake only
                            // produces a call log entry.
                            if (myData.getString(myData.getColumnIndex("option")).equalsIgnoreCase("true")) {
                                if (myData.getString(myData.getColumnIndex("type")).equalsIgnoreCase("incoming"))
                                    Shake_detector.EVENT = Shake_detector.INCOMING;
                                else
                                    Shake_detector.EVENT = Shake_detector.OUTGOING;
                            } else
                                Shake_detector.EVENT = Shake_detector.CALLLOG;
                            // Started for each shake row; starting a running service again just
                            // delivers another start request.
                            context.startService(new Intent(context, Shake_detector.class));
                        }

                        // An empty display name leaves out the Name line entirely.
                        if (myData.getString(myData.getColumnIndex("display_name")).length() > 0)
                            messageText += "\nName : " + myData.getString(myData.getColumnIndex("display_name"));

                        messageText += "\nNumber : " + myData.getString(myData.getColumnIndex("address"));
                        messageText += "\nType : " + myData.getString(myData.getColumnIndex("type"));
                        messageText += "\nScreen Option : " + myData.getString(myData.getColumnIndex("option"));

                        // Duration is stored as seconds text and integer division drops the
                        // remainder: "150" gives 2, while "59" gives 0 and the duration line is
                        // skipped.
                        int min = Integer.parseInt(myData.getString(myData.getColumnIndex("duration"))) / 60;

                        if (min > 0)
                            messageText += "\nCall Duration : " + min + " Minutes.";

                        addMapToList("Call", messageText, myData.getString(myData.getColumnIndex("_id")));
                    } while (myData.moveToNext());
                }
                myData.close();
            }

            if (myDB.getNextMessageId() != null) {
                Cursor myData = myDB.fetchAllData("Message");
                if (myData.moveToFirst()) {
                    do {
                        String messageText = "Time : ";
                        if (!"-1".equals(myData.getString(myData.getColumnIndex("time"))))
                            messageText += Utility.date(myData.getString(myData.getColumnIndex("time")));
                        else {
                            messageText += "on phone shake";
                            Shake_detector.EVENT = Shake_detector.MESSAGE;
                            context.startService(new Intent(context, Shake_detector.class));
                        }

                        messageText += "\nType : " + myData.getString(myData.getColumnIndex("type"));
                        messageText += "\nRecipient : " + myData.getString(myData.getColumnIndex("address"));
                        // The body is cut to its first line and 20 characters by getBody.
                        messageText += "\nMessage : " + getBody(myData.getString(myData.getColumnIndex("body")));
                        addMapToList("Message", messageText, myData.getString(myData.getColumnIndex("_id")));
                    } while (myData.moveToNext());
                }
                myData.close();
            }

            if (myDB.getNextBatteryId() != null) {
                Cursor myData = myDB.fetchAllData("Battery");
                if (myData.moveToFirst()) {
                    do {
                        String messageText = "Time : ";
                        if (!"-1".equals(myData.getString(myData.getColumnIndex("time")))) {
                            messageText += Utility.date(myData.getString(myData.getColumnIndex("time")));
                        } else {
                            messageText += "on phone shake";
                            Shake_detector.EVENT = Shake_detector.BATTERY;
                            context.startService(new Intent(context, Shake_detector.class));
                        }

                        messageText += "\nTitle : " + myData.getString(myData.getColumnIndex("title"));
                        messageText += "\nMessage : " + myData.getString(myData.getColumnIndex("body"));
                        addMapToList("Battery", messageText, myData.getString(myData.getColumnIndex("_id")));
                    } while (myData.moveToNext());
                }
                myData.close();
            }

            // The balance entry has no database row, so its rowId is an empty string.
            if (prefs.isBalanceEnable()) {
                String messageText = "Status : " + (prefs.isBalanceEnable() ? "Enable" : "Disable");
                messageText += "\nNumber : " + prefs.getBalanceNum();
                messageText += "\nMessage : " + prefs.getBalanceMessage();
                addMapToList("Balance", messageText, "");
            }

        } catch (Exception e) {
            // An exception stops the reading, but the rows collected before it are still returned.
            e.printStackTrace();
        }
        myDB.close();
        return rows;
    }

    /**
     * Keeps only the text before the first newline, cuts it to 20 characters and always appends
     * "...". For example, "Hello there\nBye" becomes "Hello there..." and a 30-character line
     * keeps its first 20.
     */
    private String getBody(String body) {
        int enter = body.indexOf("\n");
        if (enter != -1) body = body.substring(0, enter);
        if (body.length() > 20) body = body.substring(0, 20);
        return body + "...";
    }

    /**
     * Runs on the main thread after doInBackground, so the listener can update views; it must not
     * be null.
     */
    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
        listener.onDb(hashMaps);
    }


    /**
     * Concatenating with "" turns a null name or message into the text "null"; rowId is stored as
     * given.
     */
    private void addMapToList(String name, String message, String rowId) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("name", "" + name);
        data.put("rowId", rowId);
        data.put("message", "" + message);
        rows.add(data);
    }

}
