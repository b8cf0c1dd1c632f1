/*
 * Caches the home menu items in the SQLite table indexMenu, one row per KeepItemInfo. onCreate and
 * onUpgrade do nothing, so the table comes only from createTable(). That method should run only
 * when tabIsExist() returns false, because "create table" fails on a table that already exists.
 * insertData() replaces the whole cache, and getMenu() reads it back in insertion order.
 */
package cn.dalvovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dalvovo.repair.bean.KeepItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页保养项目菜单的缓存，与CarManager共用repair.db。onCreate和onUpgrade不做事，
 * 表由createTable()创建。
 */
public class IndexMenuManager extends SQLiteOpenHelper {
    // 首页菜单缓存
    public static String TABLENAME = "indexMenu";

    public IndexMenuManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //创建表
    public void createTable() {
        // _id is an integer primary key, so SQLite gives each insert a larger _id than the rows
        // present; getMenu sorts by it.
        String sql = "create table " + TABLENAME + "(_id integer primary key,itemNo integer,name text,icoUrl text,num integer,orderno text,link text)";
        getWritableDatabase().execSQL(sql);
    }

    /**
     * 菜单缓存入库，每次替换全部缓存
     */
    public int insertData(SQLiteDatabase db, List<KeepItemInfo> items) {
        // A closed handle is swapped for the helper's writable database; the caller's own db
        // object stays closed.
        if (!db.isOpen()) db = getWritableDatabase();
        // 清空表
        db.execSQL("delete from " + TABLENAME);
        int res = 0;
        for (KeepItemInfo item : items) {
            ContentValues cv = new ContentValues();
            cv.put("itemNo", item.No);
            cv.put("name", item.name);
            cv.put("icoUrl", item.icoUrl);
            cv.put("num", item.num);
            cv.put("orderno", item.orderno);
            cv.put("link", item.link);
            // res keeps only the last insert's row id, or -1 if that insert failed. An empty items
            // list just empties the table and returns 0.
            res = (int) db.insert(TABLENAME, null, cv);
        }
        return res;
    }

    public List<KeepItemInfo> getMenu(SQLiteDatabase db) {
        // 按入库顺序读出
        Cursor c = db.query(TABLENAME, null, null, null, null, null, "_id");
        List<KeepItemInfo> list = new ArrayList<KeepItemInfo>();
        while (c.moveToNext()) {
            KeepItemInfo info = new KeepItemInfo();
            info.No = c.getInt(c.getColumnIndex("itemNo"));
            info.name = c.getString(c.getColumnIndex("name"));
            info.icoUrl = c.getString(c.getColumnIndex("icoUrl"));
            info.num = c.getInt(c.getColumnIndex("num"));
            info.orderno = c.getString(c.getColumnIndex("orderno"));
            info.link = c.getString(c.getColumnIndex("link"));
            list.add(info);
        }
        c.close();
        return list;
    }

    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        if (tabName == null) {
            return false;
        }
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type ='table' and name =? ",
                new String[]{tabName});
        // count(*) always yields one row, so the table exists exactly when that count is above
        // zero; a null name returns false without any query.
        boolean result = cursor.moveToNext() && cursor.getInt(0) > 0;
        cursor.close();
        return result;
    }
}
