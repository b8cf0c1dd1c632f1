/*
 * Builds and caches table metadata for an entity class by reflection, and brings the database
 * schema in line with it on first lookup. A class with no table gets a CREATE TABLE; for an
 * existing table, any field missing from the stored definition is added with ALTER TABLE. The key
 * field is kept in idColumn and left out of columns.
 */
package tan.data.sqlite.sql;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tan.data.sqlite.SQLite;
import tan.data.sqlite.annotation.Id;
import tan.data.sqlite.annotation.Ignore;

public class Table {
	/**
	 * Keyed by class name, so each class is inspected, and its schema checked, only once for the
	 * life of the process.
	 */
	private static final HashMap<String, Table> sTable = new HashMap<String, Table>();
	public static Table get(Class clazz){
		if(clazz==null){
			throw new RuntimeException("clazz 不能为空");
		}else{
			Table table = sTable.get(clazz.getName());
			if(table==null){
				table = new Table(clazz);
				sTable.put(clazz.getName(), table);
			}
			return table;					
		}
	}
 
	private String name;
	private List<Column> columns;
	private Column idColumn;
	private Class<?> clazz;
	
	public String getName() {
		return name;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public Column getIdColumn() {
		return idColumn;
	}
 
	private Table(Class<?> clazz) {
		this.clazz = clazz;
		init();
	}

	private void init() {
		Field[] fields = clazz.getDeclaredFields();			
		if (fields == null) {
			throw new RuntimeException(clazz.getName() + " 出错:类中无属性");
		} else {
			// The name must be set before getDbColumns, because the sqlite_master lookup searches
			// by it.
			name = clazz.getSimpleName(); 
			columns = new ArrayList<Column>(); 
			List<String> dbColumn = getDbColumns();
			StringBuffer sql = new StringBuffer();
			for (Field field : fields) {
				// Fields marked @Ignore get no column and are never read or written by Builder.
				if (field.getAnnotation(Ignore.class) != null) {
					continue;
				} else {
					boolean isId = false;
					Column column = new Column(field,
							Type.get(field.getType().getName()));
					// When the table already exists, only absent columns are added; constraints
					// such as PRIMARY KEY are not applied to an existing table.
					if (dbColumn != null) {
						if (!isDbContains(dbColumn, column)) {
							SQLite.exeSql("ALTER TABLE " + name + " ADD COLUMN "
									+ column.field.getName() + " " + column.type);
						}
					} else {
						sql.append(column.field.getName()).append(" ")
								.append(column.type.toString());
					}
					// An @Id(true) long id contributes "id INTEGER PRIMARY KEY AUTOINCREMENT," to
					// a new table; a second @Id field throws.
					Id id = field.getAnnotation(Id.class);
					if (null != id) {
						if (dbColumn == null) {
							sql.append(" ").append("PRIMARY KEY");
						}
						if (idColumn != null) {
							throw new RuntimeException(clazz.getName()
									+ " 出错:在类中只能对一个属性 注解@Id");
						} else {
							isId = true;
							if (id.value()) {
								if (!isAutoType(field.getType())) {
									throw new RuntimeException(
											clazz.getName()
													+ " 出错:主键自增长 类型只能为int,Integer,long,Long 中一种类型");
								}

								if (dbColumn == null) {
									sql.append(" ").append("AUTOINCREMENT");
								}
							}
							idColumn = column;
						}
					}
					// The key column stays out of columns, which is why Builder adds or binds it
					// separately.
					if (!isId) {
						columns.add(column);
					}
					if (dbColumn == null) {
						sql.append(",");
					}
				}
			}
			// sql stays empty when the table already existed. Otherwise the trailing comma is cut
			// and the list wrapped, e.g. "CREATE TABLE User(id INTEGER PRIMARY KEY
			// AUTOINCREMENT,name TEXT) ".
			if (!TextUtils.isEmpty(sql)) {
				sql.deleteCharAt(sql.length() - 1);
				sql.insert(0, "CREATE TABLE " + name + "(").append(") ");
				SQLite.exeSql(sql.toString());
			}
		}
	}
	
	/**
	 * Reads the stored CREATE statement, takes the text between its first "(" and first ")", and
	 * keeps the first word of each comma-separated definition. "CREATE TABLE User(id INTEGER
	 * PRIMARY KEY,name TEXT)" gives [id, name]. Returns null when no such table exists.
	 */
	private List<String> getDbColumns() {
		Cursor cursor = SQLite.select("select sql from sqlite_master where type ='table' and  name ='" + name + "'");
		if (cursor != null && cursor.moveToFirst()) {
			List<String> list = new ArrayList<String>();
			String sql = cursor.getString(0);
			int start = sql.indexOf("(");
			int end = sql.indexOf(")");
			for (String definition : sql.substring(start + 1, end).split(",")) {
				String[] parts = definition.trim().split(" ");
				list.add(parts[0]);
			}
			return list;
		} else {
			return null;
		}
	}

	private   boolean isDbContains(List<String> dbColumns,
			Column column) {
		for (String name : dbColumns) {
			if (name.equals(column.field.getName())) {
				// Removing the match shrinks the list for later fields, and the immediate return
				// keeps the loop from going on after the change.
				dbColumns.remove(name);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only these four types are accepted for an auto-increment key.
	 */
	private   boolean isAutoType(Class<?> clazz) {
		if ((clazz == int.class || clazz == Integer.class)
				|| (clazz == long.class || clazz == Long.class)) {
			return true;
		} else {
			return false;
		}
	}
}
