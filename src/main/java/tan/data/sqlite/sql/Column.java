/*
 * Pairs an entity field with the SQLite type it is stored as.
 */
package tan.data.sqlite.sql;

import java.lang.reflect.Field;

public class Column {
	public Field field;
	public Type type;

	public Column(Field field, Type type) {
		this.field = field;
		this.type = type;
	}
}
