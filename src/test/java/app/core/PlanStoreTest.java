/*
 * Tests PlanStore against the database from the MarkerDatabaseHelper singleton. Each test saves
 * MarkerRecords under its own project id (1 or 3), and the markers cursor filters on p_id, so the
 * row counts cover only that test's stops.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stops are stored by row id, keyed by their poi id: insert, update in place, delete with children. */
@RunWith(RobolectricTestRunner.class)
public class PlanStoreTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Columns come back in a fixed order: 0 row id, 1 poi id, 2 title. Callers close the cursor
	 * with try-with-resources.
	 */
	private Cursor markers(long projectId)
	{
		SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
		return db.rawQuery("select _id, poi_id, info_title from Marker where p_id=?", new String[]{Long.toString(projectId)});
	}

	@Test
	public void newStopIsInsertedAndEditsUpdateItsOwnRow()
	{
		MarkerRecord first = new MarkerRecord(7, "Depot", "", 0, "");
		first.setPosition(52.52, 13.40);
		MarkerRecord second = new MarkerRecord(8, "Client", "", 0, "");
		second.setPosition(52.50, 13.42);
		PlanStore.saveMarker(context, 1, first);
		PlanStore.saveMarker(context, 1, second);
		// The first save must give each record a row id other than -1, and the two records must
		// get distinct ids.
		assertNotEquals(-1, first.rowId);
		assertNotEquals(first.rowId, second.rowId);

		first.update("Depot North", "", 0, "");
		// Saving a record that already has a row id must change that row in place. The count stays
		// at 2 rather than rising to 3.
		PlanStore.saveMarker(context, 1, first);
		try (Cursor c = markers(1))
		{
			assertEquals(2, c.getCount());
			while (c.moveToNext())
			{
				// The edited row is found by row id, so the order the cursor returns rows in does
				// not matter.
				if (c.getLong(0) == first.rowId)
				{
					assertEquals(7, c.getInt(1));
					assertEquals("Depot North", c.getString(2));
				}
			}
		}
	}

	@Test
	public void deleteRemovesOnlyThatStopAndItsChildren()
	{
		MarkerRecord kept = new MarkerRecord(1, "Kept", "", 0, "");
		MarkerRecord gone = new MarkerRecord(2, "Gone", "", 0, "");
		PlanStore.saveMarker(context, 3, kept);
		PlanStore.saveMarker(context, 3, gone);
		SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getWritableDatabase();
		// The note shares project 3 and poi id 2 with "Gone". The delete must therefore remove
		// child rows matched by project and poi id.
		db.execSQL("insert into Note (p_id, poi_id, uid, message) values (3, 2, 'n1', 'call first')");

		PlanStore.deleteMarker(context, 3, gone);
		try (Cursor c = markers(3))
		{
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(kept.rowId, c.getLong(0));
		}
		// No note for project 3 and poi 2 may survive the delete.
		try (Cursor notes = db.rawQuery("select count(*) from Note where p_id=3 and poi_id=2", null))
		{
			notes.moveToFirst();
			assertEquals(0, notes.getInt(0));
		}
	}
}
