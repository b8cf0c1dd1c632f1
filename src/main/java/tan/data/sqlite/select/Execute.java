/*
 * Holds one SELECT query for an entity class and turns its rows into objects. Either the public
 * constructor gives raw SQL with args, or the package's builder steps fill the clause fields and
 * buildSql assembles them. list runs the text through SQLite.select and fills new instances by
 * reflection from Table's columns, and get keeps at most one. As an Observer it reruns list and
 * passes the result to its callback when onChange names its class.
 */
package tan.data.sqlite.select;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tan.data.sqlite.SQLite;
import tan.data.sqlite.sql.Column;
import tan.data.sqlite.sql.Table;

public class Execute<T> implements Observer {

    Execute() {
    }

    public Execute(Class clazz, String sql, String... args) {
        this.clazz = clazz;
        this.sql = sql;
        this.args = args;
    }

    /**
     * Null or empty selects all columns with *.
     */
    private String[] columns;
    private String where;
    private String[] wArgs;
    private String group;
    private String having;
    private String[] hArgs;
    private String order;
    /**
     * Text after LIMIT, for example "0,10" as Limit.limit builds it.
     */
    private String limit;

    private Class<T> clazz;
    /**
     * Once set, buildSql returns this text unchanged, so clause fields are read only on the first
     * build.
     */
    private String sql;
    /**
     * Bound values; buildArgs replaces them with the where args followed by the having args when
     * any of those are set.
     */
    private String[] args;
    private Callback<List<T>> cb;

    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return wArgs;
    }

    @Override
    public void onChange(Class clazz) {
        // The classes are compared by identity, so a subclass or any other class is ignored; cb
        // must already be set by exe.
        if (this.clazz == clazz) {
            cb.execute(list());
        }
    }

    /**
     * Registers for changes on clazz. The callback gets the list now, and again on each later
     * change.
     */
    public void exe(Callback<List<T>> callback) {
        // Set before registering, so that any notification raised during addObserver finds the
        // callback.
        cb = callback;
        SQLite.addObserver(this,clazz);
    }

    /**
     * T needs a no-argument constructor. Any exception stops reading and is thrown on; a null cursor
     * gives an empty list. Fields without a column in the result keep their default.
     */
    public List<T> list() {
        List<T> list = new ArrayList<T>();
        Table table = Table.get(clazz);
        Cursor cursor = SQLite.select(buildSql(), buildArgs());
        try {
            if (cursor != null) {
                // A copy, so adding the id column leaves Table's own list untouched.
                List<Column> columns = new ArrayList<Column>(table.getColumns());
                if (table.getIdColumn() != null) {
                    columns.add(table.getIdColumn());
                }
                // On an empty cursor isAfterLast is already true, so the loop is skipped and the
                // list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    T entity = clazz.newInstance();
                    for (Column column : columns) {
                        // Columns are looked up by the Java field name, so result column names
                        // must match the field names.
                        int index = cursor.getColumnIndex(column.field.getName());
                        if (index < 0) continue;
                        if (column.field.getType() == int.class || column.field.getType() == Integer.class) {
                            column.field.set(entity, cursor.getInt(index));
                        } else if (column.field.getType() == long.class || column.field.getType() == Long.class) {
                            column.field.set(entity, cursor.getLong(index));
                        } else if (column.field.getType() == short.class || column.field.getType() == Short.class) {
                            column.field.set(entity, cursor.getShort(index));
                        } else if (column.field.getType() == float.class || column.field.getType() == Float.class) {
                            column.field.set(entity, cursor.getFloat(index));
                        } else if (column.field.getType() == double.class || column.field.getType() == Double.class) {
                            column.field.set(entity, cursor.getDouble(index));
                        } else if (column.field.getType() == String.class) {
                            column.field.set(entity, cursor.getString(index));
                        } else if (column.field.getType() == byte[].class || column.field.getType() == Byte[].class) {
                            column.field.set(entity, cursor.getBlob(index));
                        } else if (column.field.getType() == boolean.class || column.field.getType() == Boolean.class) {
                            // Booleans are read as text, and new Boolean gives true only for
                            // "true" in any case, so a stored "1" reads as false.
                            column.field.set(entity, new Boolean(cursor.getString(index)));
                        } else if (column.field.getType() == char.class || column.field.getType() == Character.class) {
                            // Only the first character of the stored text is used; a null value
                            // throws and ends the whole read.
                            column.field.set(entity, new Character(cursor.getString(index).charAt(0)));
                        } else if (column.field.getType() == byte.class || column.field.getType() == Byte.class) {
                            // Parses decimal text, so "12" gives 12, and non-numeric text throws
                            // NumberFormatException; field types not listed above are skipped.
                            column.field.set(entity, new Byte(cursor.getString(index)));
                        }
                    }
                    list.add(entity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    public T get() {
        // If sql is already set, either as raw text or by an earlier list, no limit is added and
        // the first of all rows is returned.
        limit = "0 , 1";
        List<T> list = list();
        return list.size() > 0 ? list.get(0) : null;
    }

    String buildSql() {
        if (TextUtils.isEmpty(sql)) {
            //拼接SQL
            StringBuffer sqlBuffer = new StringBuffer("SELECT").append(" ");
            // Each name gets a trailing comma and * gets a trailing space; deleteCharAt then drops
            // that one character, so {"id","name"} gives "SELECT id,name FROM User ".
            if (columns != null && columns.length != 0) {
                for (String name : columns) {
                    sqlBuffer.append(name + ",");
                }
            } else {
                sqlBuffer.append("*").append(" ");
            }
            sqlBuffer.deleteCharAt(sqlBuffer.length() - 1)
                    .append(" ").append("FROM").append(" ")
                    .append(clazz.getSimpleName()).append(" ");
            if (!TextUtils.isEmpty(where)) {
                sqlBuffer.append("WHERE").append(" ").append(where).append(" ");
            }
            if (!TextUtils.isEmpty(group)) {
                sqlBuffer.append("GROUP BY").append(" ").append(group).append(" ");
            }
            if (!TextUtils.isEmpty(having)) {
                sqlBuffer.append("HAVING").append(" ").append(having).append(" ");
            }
            if (!TextUtils.isEmpty(order)) {
                sqlBuffer.append("ORDER BY").append(" ").append(order).append(" ");
            }
            if (!TextUtils.isEmpty(limit)) {
                sqlBuffer.append("LIMIT").append(" ").append(limit).append(" ");
            }
            sql = sqlBuffer.toString();
        }
        return sql;
    }

    /**
     * Placeholders bind in SQL order, where args before having args; for example, wArgs {"18"} and
     * hArgs {"2"} give {"18","2"}. With neither set, the constructor's args come back, possibly
     * null.
     */
    String[] buildArgs() {
        List<String> allArgs = new ArrayList<String>();
        if (wArgs != null && wArgs.length > 0) {
            allArgs.addAll(Arrays.asList(wArgs));
        }
        if (hArgs != null && hArgs.length > 0) {
            allArgs.addAll(Arrays.asList(hArgs));
        }
        if (allArgs.size() == 0) {
            return args;
        }
        args = allArgs.toArray(new String[allArgs.size()]);
        return args;
    }

    Execute setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    Execute<T> setColumns(String[] columns) {
        this.columns = columns;
        return this;
    }

    Execute<T> setWhere(String where, String... wArgs) {
        this.where = where;
        this.wArgs = wArgs;
        return this;
    }

    Execute<T> setGroup(String group) {
        this.group = group;
        return this;
    }

    Execute<T> setHaving(String having, String... hArgs) {
        this.having = having;
        this.hArgs = hArgs;
        return this;
    }

    Execute<T> setOrder(String order) {
        this.order = order;
        return this;
    }

    Execute<T> setLimit(String limit) {
        this.limit = limit;
        return this;
    }

}
