/*
 * Caches a list of CarBrand rows in the SQLite table carBrand. onCreate and onUpgrade do nothing,
 * so the table exists only after a caller runs createTable; tableIsExist checks sqlite_master for
 * it first. insertData replaces the whole table with the given list, and getData reads every row
 * back into new CarBrand objects.
 */
package cn.dalvovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dalvovo.repair.bean.CarBrand;

import java.util.ArrayList;
import java.util.List;

public class CarManager extends SQLiteOpenHelper {
    // 品牌、车型汉字拼音首字母缓存
    public static String TABLENAME = "carBrand";

    public CarManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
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
    public void createTable(SQLiteDatabase db) {
        String sql = "create table " + TABLENAME + "(_id integer primary key,brandId integer,brandName text,ico text,py text)";
        db.execSQL(sql);
    }

    /**
     * 车系缓存入库
     */
    public int insertData(SQLiteDatabase db, List<CarBrand> arrayCarBrands) {
        // A closed handle is replaced by this helper's writable database, so the caller's db need
        // not be open.
        if (!db.isOpen()) db = getWritableDatabase();
        // 清空表
        String sql = "delete from " + TABLENAME;
        // Deleting every row first means the table holds exactly the passed list, not a merge with
        // earlier data.
        db.execSQL(sql);
        // One ContentValues is reused, and each pass overwrites all four keys, so no value carries
        // over from the previous brand.
        ContentValues cv = new ContentValues();
        int res = 0;
        for (int i = 0; i < arrayCarBrands.size(); i++) {
            cv.put("brandId", arrayCarBrands.get(i).brandId);
            cv.put("brandName", arrayCarBrands.get(i).brandName);
            cv.put("ico", arrayCarBrands.get(i).imgUrl);
            cv.put("py", arrayCarBrands.get(i).py);

            // Only the last insert's result is kept: the row id of the final brand, or -1 if that
            // insert failed. An empty list returns 0 and leaves the table empty.
            res = (int) db.insert(TABLENAME, null, cv);
        }
        return res;
    }

    public List<CarBrand> getData(SQLiteDatabase db) {
        Cursor c = db.query(TABLENAME, null, null, null, null, null, null);
        List<CarBrand> list = new ArrayList<CarBrand>();
        while (c.moveToNext()) {
            CarBrand info = new CarBrand();
            info.brandId = c.getInt(c.getColumnIndex("brandId"));
            info.brandName = c.getString(c.getColumnIndex("brandName"));
            info.imgUrl = c.getString(c.getColumnIndex("ico"));
            info.py = c.getString(c.getColumnIndex("py"));
            list.add(info);
        }
        c.close();
        return list;
    }

    public boolean tableIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // sqlite_master has one row per schema object, so the count is 1 when a table of that
            // name exists and 0 otherwise.
            String sql = "select count(*) from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tabName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
