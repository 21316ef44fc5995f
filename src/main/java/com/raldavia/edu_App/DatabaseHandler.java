/*
 * Manages a local SQLite database whose two student tables are created and emptied in onCreate.
 * insertRecords and deleteAll take the table name from a HandleTables object and keep it in the
 * static TABLE_NAME. getAllRecords later reads that field, so one of those two methods must run
 * before it. Rows are inserted by position, with one bound placeholder per value.
 */
package com.raldavia.edu_App;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper

{
	private static final String DB_NAME = "MyDatabase";
	private static final int DB_VERSION = 1;

	SQLiteDatabase db;
	private static String TABLE_NAME;
	private static String[] FIELD_NAMES, VALUES;

	Context context;

	public DatabaseHandler(Context context)

	{
		super(context, DB_NAME, null, DB_VERSION);

	}

	public void deleteAll(HandleTables ht)
	{
		TABLE_NAME=ht.tableName;
		db=getWritableDatabase();	
		db.execSQL("delete from "+TABLE_NAME);
		db.close();
	}
	
	public void insertRecords(Context c, HandleTables ht,SQLiteDatabase mydb) {

		TABLE_NAME = ht.tableName;
		FIELD_NAMES = ht.getFieldNames();
		context = c;
		VALUES = ht.getValues();
		int i;
		String val = "";
		String fields = "";
		// Values are bound as arguments instead of being spliced into the SQL
		List<Object> args = new ArrayList<>();

		// For three values the placeholders become "?,?,?" with args V0, V1 and V2 in order; the
		// values must match the table's column order because no column list is sent.
		int len = VALUES.length;
		val = val + "?,";
		args.add(VALUES[0]);
		for (i = 1; i < VALUES.length - 1; i++) {
			// Shows a toast with the value count once per middle value, so three values give one
			// toast.
			Toast.makeText(context, "" + len, Toast.LENGTH_LONG).show();

			val = val + "?,";
			args.add(VALUES[i]);
		}

			val = val + "?";
			args.add(VALUES[VALUES.length - 1]);


		for (i = 0; i < FIELD_NAMES.length - 1; i++) {
			fields = fields + FIELD_NAMES[i] + ",";
		}

		fields = fields + FIELD_NAMES[FIELD_NAMES.length - 1];

		SQLiteDatabase writableDatabase = getWritableDatabase();

		try {
			writableDatabase.execSQL("insert into " + TABLE_NAME + " values (" + val + ")", args.toArray());
		} finally {
			// The database is closed even when execSQL throws, and the exception still reaches the
			// caller.
			writableDatabase.close();
		}



	}

	public Cursor getAllRecords() {
		db = getReadableDatabase();
		String selectQuery = "select *  from " + TABLE_NAME;
		// The database stays open behind the returned cursor, and the caller must close the cursor
		// when done.
		return db.rawQuery(selectQuery, null);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS STU_PERSONAL_INFO (GRNO varchar(50),FIRST_NAME varchar(50),LAST_NAME varchar(50),MIDDLE_NAME varchar(50),SCHOOL_NAME varchar(50))" );
		// onCreate runs only when the database file is first created, so these deletes act on the
		// tables just created.
		db.execSQL("delete from STU_PERSONAL_INFO");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS STU_ATTENDANCE (SESSION_NAME varchar(50),MONTHS varchar(50),ABSENT_DAYS varchar(50))" );
		db.execSQL("delete from STU_ATTENDANCE");
	}

}
