/*
 * Wraps the app's SQLite database of scheduled Message, Call and Battery events. open only builds
 * the helper, so it must be called first. Each later method then gets its own writable or readable
 * database, and all but fetchAllData close it before returning. The getNext methods read the row
 * with the smallest time value into a bean, or return null for an empty table; deleteLastEvent
 * removes that same earliest row.
 */
package lanrolix.fakeyou.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import lanrolix.fakeyou.model.BatteryBean;
import lanrolix.fakeyou.model.CallBean;
import lanrolix.fakeyou.model.MessageBean;
import lanrolix.fakeyou.util.Consts;

/**
 * SQLite operation classs <br><br>
 * 
 * Methods<br>
 * <ul>
 * <li>open()
 * <li>close()
 * <li>insert()
 * <li>getNextCallId()
 * <li>getNextMessageId()
 * <li>getNextBatteryId()
 * <li>deleteLastEvent(tableName)
 * </ul>
 */
public class DataBaseAdapter {

	private DataBaseHelper myDbHelper;
	/**
	 * Reassigned by every method, so it only holds the most recent handle.
	 */
	private SQLiteDatabase myDb;
	private final Context myContext;
	
	public DataBaseAdapter(Context ctx) {
		this.myContext=ctx;
	}
	
	/**
	 * Creating the helper does not open the file; SQLiteOpenHelper creates the tables through
	 * DataBaseHelper.onCreate on the first get*Database call.
	 */
	public DataBaseAdapter open() throws SQLException {
		myDbHelper=new DataBaseHelper(myContext);
		return this;
	}
	
	public void close() {
		if (myDbHelper != null) {
			myDbHelper.close();
		}
	}
	
	/**
	 * Stores the message fields; _id is filled in by the table's autoincrement key.
	 */
	public void insert(MessageBean myData) {
		myDb = myDbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", myData.getNumber());
		initialValues.put("body", myData.getBody());
		initialValues.put("time", myData.getTime());
		initialValues.put("type", myData.getType());
		initialValues.put("tune", myData.getTune());
		myDb.insert("Message", null, initialValues);
		myDb.close();
	}
	
	public void insert(CallBean myData) {
		myDb = myDbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", myData.getNumber());
		initialValues.put("time", myData.getTime());
		initialValues.put("type", myData.getType());
		initialValues.put("tune", myData.getTune());
		initialValues.put("duration", myData.getDuration());
		// Holds the image string that Screen_Call_Outgoing decodes with Utility.StringToBitMap.
		initialValues.put("photo", myData.getImage());
		initialValues.put("display_name", myData.getName());
		initialValues.put("option", myData.getOption());
		initialValues.put("screen", myData.getScreen());
		myDb.insert("Call", null, initialValues);
		myDb.close();
	}
	
	public void insert(BatteryBean myData) {
		myDb = myDbHelper.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("time", myData.getTime());
		initialValues.put("title", myData.getTitle());
		initialValues.put("body", myData.getMessage());
		myDb.insert("Battery", null, initialValues);
		myDb.close();
	}
	
	/**
	 * This Method used for get next Message Data from SQL DB.
	 * @return MessageBean
	 */
	public MessageBean getNextMessageId() {
		myDb = myDbHelper.getReadableDatabase();
		String[] myColumns=Consts.tableMessageColumns;
		// Sorted by time ascending, so moveToFirst lands on the event with the smallest time; with
		// no rows the bean stays null.
		Cursor myData = myDb.query("Message", myColumns, null, null, null, null, "time ASC");
		MessageBean myBean=null;
		if(myData.moveToFirst()){
			myBean = new MessageBean();
	    	// Values are read as strings and parsed; a non-numeric _id or time throws
	    	// NumberFormatException to the caller.
	    	myBean.set_id(Integer.parseInt(myData.getString(myData.getColumnIndex("_id"))));
	    	myBean.setNumber(myData.getString(myData.getColumnIndex("address")));
	    	myBean.setBody(myData.getString(myData.getColumnIndex("body")));
	    	myBean.setTime(Long.parseLong(myData.getString(myData.getColumnIndex("time"))));
	    	myBean.setType(myData.getString(myData.getColumnIndex("type")));
	    	myBean.setTune(myData.getString(myData.getColumnIndex("tune")));
	    }
		myData.close();
		myDb.close();
		return myBean;
	}
	
	/**
	 * This Method used for get next Call Data from SQL DB.
	 * @return CallBean
	 */
	public CallBean getNextCallId() {
		myDb = myDbHelper.getReadableDatabase();
		String[] myColumns=Consts.tableCallColumns;
		Cursor myData = myDb.query("Call", myColumns, null, null, null, null, "time ASC");
		CallBean myBean=null;
		// Parse failures here are swallowed, so the bean can come back partly filled. For example,
		// a null duration makes Long.parseLong throw, leaving duration, photo and screen unset
		// while the number, name and earlier fields are kept.
		try {
			if(myData.moveToFirst()){
				myBean = new CallBean();
		    	myBean.set_id(Integer.parseInt(myData.getString(myData.getColumnIndex("_id"))));
		    	myBean.setNumber(myData.getString(myData.getColumnIndex("address")));
		    	myBean.setName(myData.getString(myData.getColumnIndex("display_name")));
		    	myBean.setTime(Long.parseLong(myData.getString(myData.getColumnIndex("time"))));
		    	myBean.setType(myData.getString(myData.getColumnIndex("type")));
		    	myBean.setTune(myData.getString(myData.getColumnIndex("tune")));
		    	myBean.setOption(myData.getString(myData.getColumnIndex("option")));
		    	myBean.setDuration(Long.parseLong(myData.getString(myData.getColumnIndex("duration"))));
		    	myBean.setImage(myData.getString(myData.getColumnIndex("photo")));
		    	myBean.setScreen(Integer.parseInt(myData.getString(myData.getColumnIndex("screen"))));
		    }
		} catch (Exception e) {}
		myData.close();
		myDb.close();
		return myBean;
	}
	
	/**
	 * This Method used for get next Battery Data from SQL DB.
	 * @return BatteryBean
	 */
	public BatteryBean getNextBatteryId() {
		myDb = myDbHelper.getReadableDatabase();
		String[] myColumns=Consts.tableBatteryColumns;
		Cursor myData = myDb.query("Battery", myColumns, null, null, null, null, "time ASC");
		BatteryBean myBean=null;
		if(myData.moveToFirst()){
			myBean = new BatteryBean();
	    	myBean.set_id(Integer.parseInt(myData.getString(myData.getColumnIndex("_id"))));
	    	myBean.setTime(Long.parseLong(myData.getString(myData.getColumnIndex("time"))));
	    	myBean.setTitle(myData.getString(myData.getColumnIndex("title")));
	    	myBean.setMessage(myData.getString(myData.getColumnIndex("body")));
	    }
		myData.close();
		myDb.close();
		return myBean;
	}
	
	/**
	 * This Method used for Delete last Event Data from SQL DB.
	 * @param tableName
	 * @return void
	 */
	public void deleteLastEvent(String tableName) {
		myDb = myDbHelper.getWritableDatabase();
		// Finds the earliest row by time and deletes it by its _id; on an empty table moveToFirst
		// returns false and reading _id throws.
		Cursor myData = myDb.query(tableName, null, null, null, null, null, "time ASC");
		myData.moveToFirst();
		myDb.delete(tableName, "_id = ?", new String[] { myData.getString(myData.getColumnIndex("_id")) });
		myData.close();
		myDb.close();
	}	
	
	/**
	 * Returns the number of rows removed, which is 0 when no row has that id.
	 */
	public int deleteRowById(String tableName,String rowID) {
		myDb = myDbHelper.getWritableDatabase();
		int deleted = myDb.delete(tableName, "_id = ?", new String[] { rowID });
		myDb.close();
		return deleted;
	}
	
	/**
	 * Leaves the database open and hands the cursor, with all columns in time order, to the
	 * caller, who must close it.
	 */
	public Cursor fetchAllData(String tableName){
		myDb = myDbHelper.getWritableDatabase();
		return myDb.query(tableName, null, null, null, null, null, "time ASC");
	}
	
}
