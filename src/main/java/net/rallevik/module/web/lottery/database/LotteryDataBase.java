/*
 * Stores one version string per uid in the SQLite table caipiao_version, reached through
 * DatabaseHelper. open must run before the other methods, since they all use the handle it sets,
 * and close releases both the handle and the helper. Saving inserts or overwrites, deleting
 * removes, and reading returns the stored version.
 */
package net.rallevik.module.web.lottery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LotteryDataBase {

	private DatabaseHelper mCaiDb;
	SQLiteDatabase dataBase;

	public LotteryDataBase(Context context) {
		mCaiDb = new DatabaseHelper(context);
	}

	public void open() {
		dataBase = mCaiDb.getWritableDatabase();
	}

	public void close() {
		dataBase.close();
		mCaiDb.close();
	}

	public void saveOrUpdateCaipiaoVersion(String uid, String version) {
		ContentValues initialValues = new ContentValues();

		initialValues.put("uid", uid);
		initialValues.put("version", version);
		Cursor mCursor = null;
		try {

			// Looks for an existing row first so that a uid already stored is updated rather than
			// inserted twice; any exception is printed and swallowed.
			mCursor = dataBase.query(true, "caipiao_version", null, "uid=?", new String[]{String.valueOf(uid)},
					null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				dataBase.update("caipiao_version", initialValues, "uid=?", new String[]{String.valueOf(uid)});
			} else {
				dataBase.insert("caipiao_version", null, initialValues);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	public boolean deleteCaipiaoVersion(String uid) {
		// True only when at least one row matched the uid.
		return dataBase.delete("caipiao_version", "uid=?", new String[]{String.valueOf(uid)}) > 0;
	}

	public String getCaipiaoVersion(String uid) {
		String version = "";
		Cursor mCursor = dataBase.query(true, "caipiao_version", null, "uid=?",
				new String[]{String.valueOf(uid)}, null, null, null, null);
		// With no matching row the empty default is returned; with several, the last row read
		// wins.
		while (mCursor.moveToNext()) {
			version = mCursor.getString(mCursor.getColumnIndex("version"));
		}
		mCursor.close();
		return version;
	}

}
