/*
 * Keeps two kinds of local state in SQLite through DatabaseHelper: which news items have been
 * read, and a cached channel list. Each method opens a connection from the helper, runs its
 * statement and closes the connection before returning, so the calls are independent and need no
 * set-up. destroy closes the helper itself when the owner is done. Channel rows written here carry
 * the tag "1", which is what delChannel removes.
 */
package net.rallevik.module.news.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.rallevik.module.library.util.DatabaseHelper;
import net.rallevik.module.news.model.Channel;

/**
 * 阅读数据库操作类
 *
 */

public class ReadingDatabase {
    private final DatabaseHelper dbHelper;

    public ReadingDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 插入已读新闻
     *
     * @param value 新闻Id
     */
    public void insertReadedNews(String value) {
        String sql = "insert into IS_READED_NEWS";
        sql = sql + " (newsID, date) values(?,?)";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        // The date is today's local date as an eight-digit yyyyMMdd number, stored next to the
        // news id.
        int date = Integer.parseInt(sdf.format(calendar.getTime()));

        SQLiteDatabase sqlite = dbHelper.getWritableDatabase();
        // No existence check is made, so recording the same item twice adds a second row; isReaded
        // only asks whether any row exists.
        sqlite.execSQL(sql, new String[]{"" + value, "" + date});
        if (sqlite.isOpen())
            sqlite.close();

    }


    /**
     * 是否被阅读
     *
     * @param value 新闻Id
     * @return boolean
     */
    public boolean isReaded(String value) {
        SQLiteDatabase sqlite = dbHelper.getReadableDatabase();

        Cursor cursor = sqlite.rawQuery(
                "select * from IS_READED_NEWS where newsID=?", new String[]{"" + value});
        boolean isReaded = false;
        // Any matching row counts as read, however many there are.
        if (cursor.getCount() > 0) {
            isReaded = true;
        }
        if (!cursor.isClosed())
            cursor.close();
        sqlite.close();

        return isReaded;
    }

    /**
     * 判断缓存标题是否已缓存
     *
     * @return boolean
     */
    public boolean isCache() {

        SQLiteDatabase sqlite = dbHelper.getReadableDatabase();
        Cursor cursor = sqlite.rawQuery(
                "select * from news_table_channel_name", null);
        boolean isCache = false;
        // Returns true as soon as the channel table holds any row, whatever its tag.
        if (cursor.getCount() > 0) {
            isCache = true;
        }
        if (!cursor.isClosed())
            cursor.close();
        if (sqlite.isOpen())
            sqlite.close();

        return isCache;
    }

    /**
     * 查询所有栏目
     *
     * @return List
     */
    public List<Channel> queryAllChannel() {
        SQLiteDatabase sqlite = dbHelper.getReadableDatabase();
        List<Channel> list = new ArrayList<>();
        Cursor cursor = sqlite.rawQuery(
                "select * from news_table_channel_name", null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Channel data = new Channel();
            data.id = cursor.getString(cursor.getColumnIndex("F_ChannelId"));
            data.title = cursor.getString(cursor.getColumnIndex("F_Title"));
            list.add(data);
            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();
        sqlite.close();
        return list;
    }

    /**
     * 插入栏目
     *
     * @param list List
     * @throws SQLException 异常
     */
    public void insertChannel(List<Channel> list) throws SQLException {
        String sql = "insert into news_table_channel_name";
        sql = sql + " (F_Title, F_ChannelId, F_Tag) values(?,?,?)";
        SQLiteDatabase sqlite = dbHelper.getWritableDatabase();
        // All rows go in one transaction, and endTransaction commits them only because the
        // transaction was marked successful first.
        sqlite.beginTransaction();
        for (Channel data : list) {
            // Concatenating with "" stores a null title as the text "null"; every row gets the tag
            // "1".
            sqlite.execSQL(sql, new String[]{data.title + "", data.id, "1"});
        }
        sqlite.setTransactionSuccessful();
        sqlite.endTransaction();
        if (sqlite.isOpen())
            sqlite.close();

    }

    /**
     * 删除栏目
     */
    public void delChannel() {
        SQLiteDatabase sqlite = dbHelper.getWritableDatabase();
        String sql = "delete from news_table_channel_name where F_Tag=?";
        // Removes only rows tagged "1", which includes every row that insertChannel writes.
        sqlite.execSQL(sql, new String[]{"1"});
        if (sqlite.isOpen())
            sqlite.close();
    }

    /**
     * 销毁
     */
    public void destroy() {
        dbHelper.close();
    }
}
