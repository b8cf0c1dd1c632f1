/*
 * Static facade over one shared Builder: get creates it lazily with the given context, and every
 * other method forwards to it. init or get must run before any other call, because each of them
 * dereferences the shared instance. Observers registered here are handled per entity class, which
 * is how Execute.exe receives updated results.
 */
package tan.data.sqlite;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import tan.data.sqlite.select.Observer;
import tan.data.sqlite.select.Select;
import tan.data.sqlite.sql.Builder;

public class SQLite {

    public static void init(Context context) {
        get(context);
    }

    public static Builder get(Context context) {
        // The first context is kept; later calls with another context return the existing builder.
        if (sSQLite == null || sSQLite.mBuilder == null) {
            sSQLite = new SQLite();
            sSQLite.mBuilder = new Builder(context);
        }
        return sSQLite.mBuilder;
    }

    /**
     * At least one class is required, and further classes are optional.
     */
    public static void addObserver(Observer o, Class type, Class... types) {
        sSQLite.mBuilder.addObserver(o, type, types);
    }

    public static void removeObserver(Observer o) {
        sSQLite.mBuilder.removeObserver(o);
    }

    public static <T> void insert(T entity) {
        sSQLite.mBuilder.insert(entity);
    }

    public static <T> void insert(List<T> list) {
        sSQLite.mBuilder.insert(list);
    }

    public static <T> void delete(T entity) {
        sSQLite.mBuilder.delete(entity);
    }

    public static void delete(Class type) {
        sSQLite.mBuilder.delete(type);
    }

    public static void delete(Class type, String where, Object... args) {
        sSQLite.mBuilder.delete(type ,where ,args);
    }

    public static <T> void update(T entity) {
        sSQLite.mBuilder.update(entity);
    }

    public static void update(Class type, String sql) {
        sSQLite.mBuilder.update(type , sql);
    }

    public static void update(Class type, String sql, String where, Object... args) {
        sSQLite.mBuilder.update(type , sql , where , args);
    }

    public static <T> Select<T> select(Class<T> type, String... columns) {
        return sSQLite.mBuilder.select(type , columns);
    }

    /**
     * Execute.list closes the cursor it gets from here.
     */
    public static Cursor select(String sql, String... args) {
        return sSQLite.mBuilder.select(sql , args);
    }

    public static void exeSql(String sql, Object... args) {
        sSQLite.mBuilder.exeSql(sql , args);
    }

    private static SQLite sSQLite;
    private Builder mBuilder;
}
