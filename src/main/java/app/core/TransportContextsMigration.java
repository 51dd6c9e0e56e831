/*
 * Database migration that adds an extras BLOB column to transport_contexts and replaces the
 * backend-and-priority index with a unique index over backend_name, priority and extras.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class TransportContextsMigration implements PoiProvider.Migration {
    public static final TransportContextsMigration INSTANCE = new TransportContextsMigration();

    @Override
    public void migrate(SQLiteDatabase sQLiteDatabase) {
        List list = PoiProvider.MIGRATIONS;
        sQLiteDatabase.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
        // Existing rows get NULL extras, and SQLite treats NULLs as distinct in unique indexes, so
        // rows that share backend and priority don't stop the index from being built.
        sQLiteDatabase.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name, priority, extras)");
        // The old index is dropped only after the new one exists, so the columns are indexed at
        // every step.
        sQLiteDatabase.execSQL("DROP INDEX contexts_backend_priority");
    }
}
