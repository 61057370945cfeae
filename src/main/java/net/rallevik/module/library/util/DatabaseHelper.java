/*
 * Sets up the app's local SQLite database: disclosure reports, read-news markers, mail notices,
 * live programmes and votes, bus search history and favourites, road keywords, points and lines,
 * and news channel names. The Android open helper calls onCreate when the database file does not
 * exist yet, and onUpgrade when the stored version is lower than DATABASE_VERSION. The upgrade
 * path reuses onCreate, which first drops most tables and then creates every table, so a version
 * bump empties most tables. The public table-name constants give other code the names to query.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	private static final String DATABASE_NAME = "SuZhouTV.db";
	/**
	 * Raising this number makes the open helper call onUpgrade on existing installs, which
	 * rebuilds the tables.
	 */
	private static final int DATABASE_VERSION = 7;
	private final String TAG = "DatabaseHelper";

	private final String CREATE_DISCLOSURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS DISCLOSURE (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,content INTEGER DEFAULT 0, image_uri INTEGER DEFAULT 0,video_uri text, happen_time text, user_id text)";
	public static final String DISCLOSURE = "DISCLOSURE";
	
	private final String CREATE_IS_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS IS_READED_NEWS (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,newsID TEXT, date INTEGER)";
	/**
	 * READ_NEWS and TABLE_NEWS_ISREAD_NAME hold the same table name, so either one reaches the
	 * read-news table.
	 */
	public static final String READ_NEWS = "IS_READED_NEWS";
	public static final String TABLE_NEWS_ISREAD_NAME = "IS_READED_NEWS";
	
	private final String CREATE_EMAIL_TABLE_SQL = "CREATE TABLE IF NOT EXISTS email(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  notice_id INTEGER,title TEXT,status INTEGER,base_id INTEGER)";
	//直播
	private final String CREATE_LIVE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS LIVE (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,channelId TEXT, channelName TEXT,programId TEXT,title TEXT,src TEXT,startDate TEXT,endDate TEXT,startTime TEXT,endTime TEXT,programScheduleId TEXT,mentionFlg TEXT)";
	
	//投票
	private final String CREATE_LIVE_VOTE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS LIVE_VOTE( _id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,userId TEXT,voteId TEXT,voteOption TEXT)";

	
	// 公交搜索历史
	private final String CREATE_BUS_SEARCH_HISTORY_TABLE_SQL = " CREATE TABLE IF NOT EXISTS BUS_SEARCH_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,category INTEGER,content TEXT,userId TEXT)";
	// 公交收藏
	private final String CREATE_BUS_STORE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS BUS_STORE (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,category INTEGER,title TEXT,startEndStation TEXT,road TEXT,userId TEXT,keyword TEXT)";
	/**
	 * Drops nine tables. email and BUS_SEARCH_HISTORY are not in the list, so they keep their rows
	 * across an upgrade, and the later CREATE TABLE IF NOT EXISTS leaves their existing columns
	 * unchanged.
	 */
	private void deleteTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS ROAD_KEYWORD");
		db.execSQL("DROP TABLE IF EXISTS ROAD_POINT");
		db.execSQL("DROP TABLE IF EXISTS ROAD_LINE");
		db.execSQL("DROP TABLE IF EXISTS DISCLOSURE");
		db.execSQL("DROP TABLE IF EXISTS news_table_channel_name");
		db.execSQL("DROP TABLE IF EXISTS IS_READED_NEWS");
		db.execSQL("DROP TABLE IF EXISTS LIVE");
		db.execSQL("DROP TABLE IF EXISTS LIVE_VOTE");
		db.execSQL("DROP TABLE IF EXISTS BUS_STORE");

	}
	/**
	 * Opens the fixed database file at DATABASE_VERSION with the default cursor factory (null).
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/**
	 * The caller picks the file name, cursor factory and version, and the version passed here
	 * decides whether onUpgrade runs.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG, "onCreate");
		// Dropping first means that, when onUpgrade calls this method, the nine tables are rebuilt
		// empty with the current columns instead of being kept by IF NOT EXISTS.
		deleteTable(db);

		// The road and news channel CREATE constants are declared lower in the class, but as
		// static finals they are already set when this runs.
		db.execSQL(CREATE_ROAD_KEYWORD_TABLE_SQL);
		db.execSQL(CREATE_ROAD_POINT_TABLE_SQL);
		db.execSQL(CREATE_ROAD_LINE_TABLE_SQL);
		db.execSQL(CREATE_DISCLOSURE_TABLE_SQL);// 上报信息表
		db.execSQL(CREATE_NEWS_CHANNEL_TABLE);// 新闻频道名称表
		db.execSQL(CREATE_EMAIL_TABLE_SQL);
		
		db.execSQL(CREATE_LIVE_TABLE_SQL);
		db.execSQL(CREATE_LIVE_VOTE_TABLE_SQL);
		db.execSQL(CREATE_BUS_SEARCH_HISTORY_TABLE_SQL);
		db.execSQL(CREATE_BUS_STORE_TABLE_SQL);
		db.execSQL(CREATE_IS_READED_NEWS_TABLE_SQL);// 新闻已读表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "onUpgrade");
		db.execSQL("DROP TABLE IF EXISTS BUS_STORE");
		// Takes the same drop-and-create path as a fresh install whatever oldVersion and
		// newVersion are. For example, going from 6 to 7 empties BUS_STORE, LIVE and the other
		// dropped tables.
		onCreate(db);
	}

	
	// 道路信息关键字表
	public static final String CREATE_ROAD_KEYWORD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ROAD_KEYWORD (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,is_show INTEGER DEFAULT 0,keyword text)";
	public static final String ROAD_KEYWORD = "ROAD_KEYWORD";

	// 道路信息位置点表
	public static final String CREATE_ROAD_POINT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ROAD_POINT (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,longitude REAL DEFAULT 0,latitude REAL DEFAULT 0,describe text,is_show INTEGER DEFAULT 0,list_id INTEGER DEFAULT 0,range INTEGER DEFAULT 0)";
	public static final String ROAD_POINT = "ROAD_POINT";
	public static final String CREATE_ROAD_LINE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ROAD_LINE (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,is_show INTEGER DEFAULT 0, list_id INTEGER DEFAULT 0,title text, describe text, line text)";
	public static final String ROAD_LINE = "ROAD_LINE";
	
	
	// 新闻频道表
	public static final String CREATE_NEWS_CHANNEL_TABLE = "CREATE TABLE IF NOT EXISTS news_table_channel_name(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,F_Title TEXT,F_ChannelId TEXT,F_Tag TEXT)";
	/**
	 * Table name matching CREATE_NEWS_CHANNEL_TABLE, for queries from other classes.
	 */
	public static final String TABLE_NEWS_CHANNEL_NAME = "news_table_channel_name";

	
}
