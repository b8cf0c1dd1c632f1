/*
 * Maps plain Java objects to rows of a local SQLite database file named "abs.db" and lets callers
 * watch entity classes for changes. The constructor opens the file through an SQLiteOpenHelper
 * whose create and upgrade hooks do nothing, so tables come from Table.get, which runs the first
 * time a class is used. Insert, update and delete build their SQL from the Table metadata and bind
 * field values as strings. After each write, observerMap is searched and every observer registered
 * for that class gets onChange. Raw SQL and Select objects are also exposed.
 */
package tan.data.sqlite.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tan.data.sqlite.select.Observer;
import tan.data.sqlite.select.Select;
import tan.data.sqlite.annotation.Id;

public class Builder {

	/**
	 * This is the one writable handle opened in the constructor, and every statement and raw query
	 * in this class goes through it.
	 */
	private SQLiteDatabase database;
	/**
	 * Holds the entity classes each observer watches; repeated registration can leave the same
	 * class in an array more than once.
	 */
	private Map<Observer, Class[]> observerMap;

	public Builder(Context context) {
		observerMap = new HashMap<Observer, Class[]>();
		SQLiteOpenHelper openHelper = new SQLiteOpenHelper(context,
				"abs.db", null, 1) {

			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			}
		};
		// The first call creates the database file at version 1; tables are not created here but
		// by Table.get on first use of a class.
		database = openHelper.getWritableDatabase();
	}

	/**
	 * Registering A with extra classes B and C stores [A, B, C]; a later call with A and D turns
	 * it into [A, D, A, B, C], new classes ahead of old ones with duplicates kept.
	 */
	public void addObserver(Observer observer, Class clazz, Class... clazzs) {
		List<Class> allClazz;
		int len = clazzs.length;
		if (clazzs != null && len > 0) {
			// copy into a resizable list so the leading class can be inserted
			allClazz = new ArrayList<Class>(Arrays.asList(clazzs));
			allClazz.add(0, clazz);
		} else {
			allClazz = new ArrayList<Class>();
			allClazz.add(clazz);
		}
		if(observerMap.containsKey(observer)){
			allClazz.addAll(Arrays.asList(observerMap.get(observer)));
			observerMap.remove(observer);
		}
		// Fires once right away, with only the leading class, before the merged array is stored.
		observer.onChange(clazz);
		observerMap.put(observer, allClazz.toArray(new Class[0]));
	}
	
	public void removeObserver(Observer observer) {
		observerMap.remove(observer);
	}

	/** Tells each observer registered for clazz that its rows changed. */
	private void notifyObservers(Class clazz) {
		// Iterating over a copy of the entries lets an onChange callback add or remove observers
		// without a ConcurrentModificationException on the live map.
		for (Map.Entry<Observer, Class[]> entry : new ArrayList<Map.Entry<Observer, Class[]>>(observerMap.entrySet())) {
			if (contains(entry.getValue(), clazz)) {
				entry.getKey().onChange(clazz);
			}
		}
	}

	/**
	 * Compares by identity, so a subclass does not match an observer registered for its
	 * superclass.
	 */
	private boolean contains(Class[] clazzs, Class clazz) {
		int len = clazzs.length;
		for (int i = 0; i < len; i++) {
			if (clazzs[i] == clazz) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes through the list path, so one object gives one INSERT and one notification.
	 */
	public <T> void insert(T obj) {
		List<T> list = new ArrayList<T>();
		list.add(obj);
		insert(list);
	}

	/**
	 * The table comes from the first element's class, and the other elements are read with that
	 * class's fields. Each element runs its own INSERT. Observers are told once, after the loop. A
	 * null or empty list does nothing and notifies nobody.
	 */
	@SuppressWarnings({"rawtypes" })
	public <T> void insert(List<T> listObj) {
		if (listObj != null && listObj.size() > 0) {
			Class clazz = listObj.get(0).getClass();
			Table table = Table.get(clazz);
			List<Column> columns = new ArrayList<Column>(table.getColumns());
			// An @Id whose value is false is not auto-increment, so the key is added to the
			// written columns. For fields name and age with @Id(false) code on class T, this gives
			// INSERT INTO T (name,age,code) VALUES (?,?,?).
			if (table.getIdColumn() != null && !table.getIdColumn().field.getAnnotation(Id.class).value()) {
				columns.add(table.getIdColumn());
			}
			StringBuffer sql = null;
			for (Object obj : listObj) {
				try {
					sql = new StringBuffer();
					StringBuffer columnsSql = new StringBuffer();
					StringBuffer valuesSql = new StringBuffer();
					List<Object> values = new ArrayList<Object>();

					// getColumns excludes the @Id column, so only a key that is not auto-increment is written.
					for (Column column : columns) {
						// The field name is used as the column name, matching how Table created or
						// altered the table.
						columnsSql.append(column.field.getName()).append(",");
						valuesSql.append("?,");
						// Values are bound as text (null as NULL), and SQLite column affinity converts
						// them when storing.
						Object value = column.field.get(obj);
						values.add(value == null ? null : String.valueOf(value));
					}
					// deleteCharAt drops the trailing comma from both the column list and the
					// placeholder list before they are joined.
					sql.append("INSERT").append(" ").append("INTO")
							.append(" ").append(table.getName()).append(" (")
							.append(columnsSql.deleteCharAt(columnsSql.length() - 1)
									.toString()).append(") ").append("VALUES")
							.append(" ").append("(")
							.append(valuesSql.deleteCharAt(valuesSql.length() - 1)
									.toString()).append(")");
					exeSql(sql.toString(), values.toArray());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
			notifyObservers(clazz);
		}
	}	

	public <T> void delete(T obj) {
		try {
			Table table = Table.get(obj.getClass());
			if (table.getIdColumn() == null) {
				throw new RuntimeException(obj.getClass() + " 出错: 该类没有注解@Id");
			} else {
				StringBuilder where = new StringBuilder();
				where.append(table.getIdColumn().field.getName())
						.append(" = ?");
				delete(obj.getClass(), where.toString(),
						String.valueOf(table.getIdColumn().field.get(obj)));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * With no where clause, every row of the class's table is removed, and observers are still
	 * notified.
	 */
	public void delete(Class clazz) {
		delete(clazz, null);
	}

	/**
	 * where is raw SQL whose ? placeholders are bound from args in order; a null or empty where
	 * means no WHERE clause and args is ignored.
	 */
	@SuppressWarnings({ "rawtypes" })
	public void delete(Class clazz, String where, Object... args) {
		Table table = Table.get(clazz);
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE").append(" ").append("FROM").append(" ").append(table.getName());
		if (!TextUtils.isEmpty(where)) {
			sql.append(" ").append("WHERE").append(" ").append(where);
			exeSql(sql.toString(), args);
		} else {
			exeSql(sql.toString());
		}
		notifyObservers(clazz);
	}

	/**
	 * Every non-key column goes into SET, and the key value is added last so it binds to the WHERE
	 * placeholder. For fields name, age and key id 7 this gives "name = ?,age = ?" with args
	 * [name, age, "7"].
	 */
	public <T> void update(T obj) {
		try {
			Table table = Table.get(obj.getClass());
			if (table.getIdColumn() == null) {
				throw new RuntimeException(obj.getClass() + " 出错: 该类没有注解@Id");
			} else {
				List<Column> columns = table.getColumns();
				StringBuffer set = new StringBuffer();
				List<Object> args = new ArrayList<Object>();
				for (Column column : columns) {
					set.append(column.field.getName()).append(" ").append("=")
							.append(" ").append("?")
							.append(",");
					Object value = column.field.get(obj);
					args.add(value == null ? null : String.valueOf(value));
				}
				set.deleteCharAt(set.length() - 1);
				StringBuilder where = new StringBuilder();
				where.append(table.getIdColumn().field.getName())
						.append(" = ?");
				args.add(String.valueOf(table.getIdColumn().field.get(obj)));
				update(obj.getClass(), set.toString(), where.toString(), args.toArray());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Passing no where clause applies set to every row of the table.
	 */
	@SuppressWarnings({ "rawtypes"})
	public void update(Class clazz, String set) {
		update(clazz, set, null);
	}

	/**
	 * set is a raw SQL fragment such as "age = ?", and its placeholders come before any in where
	 * within args.
	 */
	@SuppressWarnings("rawtypes")
	public void update(Class clazz, String set, String where, Object... args) {
		Table table = Table.get(clazz);
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE").append(" ").append(table.getName()).append(" ")
				.append("SET").append(" ").append(set);
		if (!TextUtils.isEmpty(where)) {
			sql.append(" ").append("WHERE").append(" ").append(where);
			exeSql(sql.toString(), args);
		} else {
			exeSql(sql.toString());
		}
		notifyObservers(clazz);
	}

	public <T> Select<T> select(Class<T> clazz, String... columns) {
		return new Select<T>(clazz, columns);
	}
	
	/**
	 * Runs the query directly on the open database; the caller owns the returned Cursor and should
	 * close it.
	 */
	public Cursor select(String sql, String... args){
		return database.rawQuery(sql, args);
	}

	/**
	 * execSQL accepts only non-query statements, and args fill the ? placeholders in order.
	 */
	public void exeSql(String sql, Object... args) {
		database.execSQL(sql,args);		
	}
}
