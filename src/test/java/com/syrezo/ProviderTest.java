/*
 * Exercises the content provider directly through the resolver. It covers insert, raw custom
 * queries, update and delete on the chipbreaker and grade tables, an upgrade of an older database
 * that keeps the stored rows, the MIME types, and the errors for an unknown path. Robolectric
 * gives each test a new application data directory, so the first test sees empty tables and ids
 * that start at 1.
 */
package com.syrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syrezo.data.ChipBreakerNode;
import com.syrezo.data.GradeNode;

import java.io.File;

import org.junit.Test;

public class ProviderTest extends ScreenTestBase {

	/**
	 * Builds a row with a brand, a title under the given table's title column, and the working
	 * area set to "Boring", which the custom query below filters on.
	 */
	private static ContentValues row(String brand, String title, String column) {
		ContentValues values = new ContentValues();
		values.put("brand", brand);
		values.put(column, title);
		values.put("workingarea", "Boring");
		return values;
	}

	/**
	 * Counts the rows that match where (null matches every row) and closes the cursor before
	 * returning the count.
	 */
	private static int count(ContentResolver resolver, Uri uri, String where) {
		Cursor cursor = resolver.query(uri, null, where, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void rowsAreStoredQueriedUpdatedAndDeletedPerTable() {
		ContentResolver resolver = app.getContentResolver();
		Uri first = resolver.insert(ChipBreakerNode.CONTENT_URI, row("Orla", "OR-1", "chipbreakertitle"));
		resolver.insert(ChipBreakerNode.CONTENT_URI, row("Orla", "OR-2", "chipbreakertitle"));
		resolver.insert(ChipBreakerNode.CONTENT_URI, row("Tamsin", "TA-1", "chipbreakertitle"));
		Uri grade = resolver.insert(GradeNode.CONTENT_URI, row("Orla", "OG-1", "gradetitle"));
		// Each table counts its ids separately, so the first grade row also gets id 1.
		assertEquals(ContentUris.withAppendedId(ChipBreakerNode.CONTENT_URI, 1), first);
		assertEquals(ContentUris.withAppendedId(GradeNode.CONTENT_URI, 1), grade);

		// On the CUSTOMQUERY URI the selection argument is run as a whole SQL statement with its
		// bound arguments. The three rows hold two distinct brands, and the sort puts the first
		// brand first.
		Cursor brands = resolver.query(ChipBreakerNode.CONTENT_URI_CUSTOMQUERY, null,
				"select distinct brand from chipbreakers where workingarea=? order by brand", new String[] {"Boring"}, null);
		assertEquals(2, brands.getCount());
		brands.moveToFirst();
		assertEquals("Orla", brands.getString(0));
		brands.close();

		ContentValues changed = new ContentValues();
		changed.put("cut", "Finishing");
		// update returns the number of rows changed: the two rows of the first brand.
		assertEquals(2, resolver.update(ChipBreakerNode.CONTENT_URI, changed, "brand=?", new String[] {"Orla"}));
		assertEquals(2, count(resolver, ChipBreakerNode.CONTENT_URI, "cut='Finishing'"));
		ContentValues process = new ContentValues();
		process.put("process", "PVD");
		// A null where clause updates every row of the grade table, which holds one row.
		assertEquals(1, resolver.update(GradeNode.CONTENT_URI, process, null, null));

		assertEquals(1, resolver.delete(ChipBreakerNode.CONTENT_URI, "chipbreakertitle=?", new String[] {"OR-2"}));
		assertEquals(2, count(resolver, ChipBreakerNode.CONTENT_URI, null));
		// A null where clause deletes every row, and delete returns that count, 1.
		assertEquals(1, resolver.delete(GradeNode.CONTENT_URI, null, null));
		assertEquals(0, count(resolver, GradeNode.CONTENT_URI, null));
	}

	@Test
	public void anUpdateWithAHigherDatabaseVersionKeepsTheStoredRows() {
		// Builds a version 10 database by hand. Its chipbreakers table has only id and brand, and
		// it holds one row. The provider's helper then opens the file at version 11, which runs
		// its upgrade.
		File file = app.getDatabasePath("syrezo.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table chipbreakers (id integer primary key autoincrement, brand text)");
		old.execSQL("insert into chipbreakers (brand) values ('Orla')");
		old.setVersion(10);
		old.close();

		ContentResolver resolver = app.getContentResolver();
		ContentValues added = new ContentValues();
		added.put("brand", "Tamsin");
		// The insert succeeds and the old row survives, so after the upgrade the table holds two
		// rows.
		resolver.insert(ChipBreakerNode.CONTENT_URI, added);
		Cursor cursor = resolver.query(ChipBreakerNode.CONTENT_URI, new String[] {"brand"}, null, null, "id");
		assertEquals(2, cursor.getCount());
		cursor.close();

		SQLiteDatabase stored = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Reopening the file read-only shows that the stored version has moved to 11.
		assertEquals(11, stored.getVersion());
		assertEquals(2, stored.rawQuery("select brand from chipbreakers", null).getCount());
		stored.close();
	}

	@Test
	public void typesAndUnknownUris() {
		ContentResolver resolver = app.getContentResolver();
		assertEquals(ChipBreakerNode.CONTENT_TYPE, resolver.getType(ChipBreakerNode.CONTENT_URI));
		assertEquals(GradeNode.CONTENT_TYPE, resolver.getType(GradeNode.CONTENT_URI));
		// getType returns null for the custom-query URI.
		assertNull(resolver.getType(ChipBreakerNode.CONTENT_URI_CUSTOMQUERY));

		// This path is unknown to the provider: insert throws SQLException, while update and
		// delete throw IllegalArgumentException.
		Uri unknown = Uri.parse("content://com.syrezo.controller.SyrezoProvider/inserts");
		assertThrows(SQLException.class, () -> resolver.insert(unknown, new ContentValues()));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
	}
}
