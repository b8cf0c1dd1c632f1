/*
 * Maps Java type names as given by Class.getName, such as "int", "java.lang.Integer" or "[B", to
 * SQLite storage types. Boolean, byte and char values are stored as TEXT, and byte arrays as BLOB.
 * get returns null for any type not in the map.
 */
package tan.data.sqlite.sql;

import java.util.HashMap;

public enum Type {
	INTEGER,REAL,TEXT,BLOB;
	
	/**
	 * This anonymous subclass fills the map once, in its instance initializer, when the enum class
	 * loads.
	 */
	private static final HashMap<String,Type> sTypeMap = new HashMap<String,Type>(){

		{
			put(short.class.getName(), INTEGER);
			put(int.class.getName(), INTEGER);
			put(long.class.getName(),INTEGER);
			
			put(Short.class.getName(), INTEGER);
			put(Integer.class.getName(), INTEGER);
			put(Long.class.getName(), INTEGER);
			
			put(float.class.getName(), REAL);
			put(double.class.getName(), REAL);
			
			put(Float.class.getName(), REAL);
			put(Double.class.getName(), REAL);
			
			put(byte.class.getName(), TEXT);
			put(Byte.class.getName(), TEXT);
			
			put(boolean.class.getName(), TEXT);
			put(Boolean.class.getName(), TEXT);
			
			put(char.class.getName(), TEXT);
			put(Character.class.getName(), TEXT);
			
			put(String.class.getName(), TEXT);
			
			put(byte[].class.getName(), BLOB);
			put(Byte[].class.getName(), BLOB);
		}
	};
	
	public static Type get(String className){
		return sTypeMap.get(className);
	}
	
	public static boolean contains(String className){
		return sTypeMap.containsKey(className);
	}
}
