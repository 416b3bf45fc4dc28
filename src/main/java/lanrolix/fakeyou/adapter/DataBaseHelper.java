package lanrolix.fakeyou.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class used for SQLite Database operation.<br><br>
 * 
 * Note:<br>
 * Datbase name FakeYouPro.db and using Version 1
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	
	/** Database name & version for SQLite */
	private static final String DB_Name="FakeYouPro.db";
	private static final int DB_Version = 1;

	/** Constructor for SQLite */
	public DataBaseHelper(Context context) {
		// The version is fixed at 1, and onUpgrade does nothing, so raising it would not change
		// existing tables.
		super(context, DB_Name, null, DB_Version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns other than _id have no declared type, so values keep the type they were stored
		// with. Readers parse them back from strings.
		db.execSQL("CREATE TABLE if not exists Message (_id integer PRIMARY KEY autoincrement,time,address,body,type,tune);");
		// The source column is never written by insert(CallBean), so it stays null.
		db.execSQL("CREATE TABLE if not exists Call (_id integer PRIMARY KEY autoincrement,time,address,display_name,photo,type,source,duration,option,tune,screen);");
		db.execSQL("CREATE TABLE if not exists Battery (_id integer PRIMARY KEY autoincrement,time,title,body);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
