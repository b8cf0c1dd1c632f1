/*
 * Exercises the SQLite helper on three bean classes. Garage uses an @Id key and an @Ignore field
 * that is never stored. Boxed has one field of each boxed primitive type. Plate's @Id(false) key
 * is a string the caller sets. Each test calls init and then clears its table first, because the
 * connection is static and rows from other tests may remain.
 */
package tan.data.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tan.data.sqlite.annotation.Id;
import tan.data.sqlite.annotation.Ignore;

@RunWith(RobolectricTestRunner.class)
public class SQLiteTest {

	public static class Garage {
		@Id
		public int id;
		public String name;
		public int rating;
		/**
		 * Left out of the table, so a bean read back has null here.
		 */
		@Ignore
		public String note;
	}

	public static class Boxed {
		@Id
		public int id;
		public Integer count;
		public Long big;
		public Short small;
		public Float rate;
		public Double price;
		public Boolean open;
		public Character grade;
	}

	public static class Plate {
		/**
		 * A key the caller supplies rather than one the database assigns.
		 */
		@Id(false)
		public String number;
		public String owner;
	}

	private static Garage garage(String name, int rating) {
		Garage g = new Garage();
		g.name = name;
		g.rating = rating;
		// Set only to show that reads return null for the ignored field.
		g.note = "not stored";
		return g;
	}

	@Test
	public void savesQueriesUpdatesAndDeletesABean() {
		SQLite.init(RuntimeEnvironment.getApplication());
		SQLite.delete(Garage.class); // the connection is static: another test class may have left rows
		SQLite.insert(garage("east", 3));
		SQLite.insert(garage("west", 5));
		SQLite.insert(garage("north", 4));

		// Ratings 5 and 4 pass, and the descending order puts west (5) first.
		List<Garage> good = SQLite.select(Garage.class).where("rating >= ?", "4").order("rating desc").list();
		assertEquals(2, good.size());
		assertEquals("west", good.get(0).name);
		assertNull(good.get(0).note);

		Garage west = good.get(0);
		west.rating = 1;
		SQLite.update(west);
		// West now has rating 1, so north (4) is the highest.
		assertEquals("north", SQLite.select(Garage.class).order("rating desc").get().name);

		SQLite.delete(west);
		// Of the three rows, only west was deleted.
		assertEquals(2, SQLite.select(Garage.class).list().size());
		assertNull(SQLite.select(Garage.class).where("name = ?", "west").get());
	}

	@Test
	public void fieldsOfBoxedTypesReadBack() {
		SQLite.init(RuntimeEnvironment.getApplication());
		SQLite.delete(Boxed.class);
		Boxed b = new Boxed();
		b.count = 7;
		// 1L << 40 is 1099511627776, beyond the int range.
		b.big = 1L << 40;
		b.small = 3;
		b.rate = 0.5f;
		b.price = 29.3;
		b.open = true;
		b.grade = 'A';
		SQLite.insert(b);
		Boxed read = SQLite.select(Boxed.class).get();
		assertEquals("7 1099511627776 3 0.5 29.3 true A",
				read.count + " " + read.big + " " + read.small + " " + read.rate + " " + read.price + " " + read.open + " " + read.grade);
	}

	@Test
	public void nullFieldsStayNullAndAGivenKeyIsKept() {
		SQLite.init(RuntimeEnvironment.getApplication());
		SQLite.delete(Plate.class);
		Plate plate = new Plate();
		plate.number = "京A12345";
		SQLite.insert(plate);
		Plate read = SQLite.select(Plate.class).where("number = ?", "京A12345").get();
		// A field left null on insert reads back as null.
		assertNull(read.owner);

		SQLite.delete(Garage.class);
		SQLite.insert(garage("east", 3));
		Garage east = SQLite.select(Garage.class).get();
		east.name = null;
		// Setting a field to null on update clears the stored value.
		SQLite.update(east);
		assertNull(SQLite.select(Garage.class).get().name);
	}

	@Test
	public void aSelectOfSomeColumnsFillsThoseFields() {
		SQLite.init(RuntimeEnvironment.getApplication());
		SQLite.delete(Garage.class);
		SQLite.insert(garage("east", 3));
		List<Garage> names = SQLite.select(Garage.class, "name").list();
		// Only name was selected, so rating keeps its default of 0.
		assertEquals("east 0", names.get(0).name + " " + names.get(0).rating);
	}
}
