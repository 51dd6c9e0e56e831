/*
 * Stores one logged event in SQLite as a database function run through RouteService. apply first
 * compares the database size with the configured limit and returns -1 when the limit is reached.
 * Otherwise it finds or creates the transport_contexts row for the job and inserts the events row.
 * It then writes an oversized payload as numbered chunks in event_payloads and adds an
 * event_metadata row for each metadata entry. It returns the new event id.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class EventInsertFunction implements RouteService.DatabaseFunction {
    public final RouteService store;
    public final EventRecord job;
    public final LoggedEvent event;

    public EventInsertFunction(RouteService store, EventRecord job, LoggedEvent event) {
        this.store = store;
        this.job = job;
        this.event = event;
    }

    @Override
    public Object apply(Object object) {
        long contextId;
        RouteService store = this.store;
        EventRecord job = this.job;
        LoggedEvent event = this.event;
        SQLiteDatabase db = (SQLiteDatabase) object;
        // Size in bytes is page_count times page_size, for example 1000 pages of 4096 bytes giving
        // 4,096,000. Both values are read through store.getDatabase(), not the db argument.
        long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
        long pageSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
        // nothing is stored once the database has reached its size limit
        if (pageCount * pageSize >= store.config.maxStorageBytes()) {
            return -1L;
        }
        // An existing context id for this job is reused. A new context row starts with
        // next_request_ms 0 and stores extras as Base64 only when the job has any.
        Long transactionId = store.findContextId(db, job);
        if (transactionId != null) {
            contextId = transactionId;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("backend_name", job.getBackendName());
            contentValues.put("priority", Integer.valueOf(EnumPriorityMapping.toValue(job.getPriority())));
            contentValues.put("next_request_ms", 0);
            if (job.getExtras() != null) {
                contentValues.put("extras", Base64.encodeToString(job.getExtras(), 0));
            }
            contextId = db.insert("transport_contexts", null, contentValues);
        }
        int payloadLimit = store.config.maxBlobBytes();
        byte[] fullPayload = event.getEncodedPayload().bytes;
        // A payload exactly at the limit stays inline. With a limit of 100, a 100-byte payload is
        // inline, while a 101-byte payload goes to chunks.
        boolean isInline = fullPayload.length <= payloadLimit;
        ContentValues values = new ContentValues();
        values.put("context_id", Long.valueOf(contextId));
        values.put("transport_name", event.getTransportName());
        values.put("timestamp_ms", Long.valueOf(event.getEventMillis()));
        values.put("uptime_ms", Long.valueOf(event.getUptimeMillis()));
        values.put("payload_encoding", event.getEncodedPayload().encoding.name);
        values.put("code", event.getCode());
        values.put("num_attempts", 0);
        values.put("inline", Boolean.valueOf(isInline));
        // Non-inline events keep an empty payload column, and their bytes live only in
        // event_payloads, keyed by the event id.
        values.put("payload", isInline ? fullPayload : new byte[0]);
        long eventId = db.insert("events", null, values);
        // payloads above the inline limit are stored as numbered chunks
        if (!isInline) {
            // The chunk count is ceil(length / limit), with chunks numbered from 1. For example,
            // 250 bytes with a limit of 100 gives chunks 1 to 3 covering bytes 0–99, 100–199 and
            // 200–249.
            for (int chunk = 1; ((double) (chunk - 1)) < Math.ceil(((double) fullPayload.length) / ((double) payloadLimit)); ++chunk) {
                byte[] slice = Arrays.copyOfRange(fullPayload, (chunk - 1) * payloadLimit, Math.min(chunk * payloadLimit, fullPayload.length));
                ContentValues payloadRow = new ContentValues();
                payloadRow.put("event_id", Long.valueOf(eventId));
                payloadRow.put("sequence_num", chunk);
                payloadRow.put("bytes", slice);
                db.insert("event_payloads", null, payloadRow);
            }
        }
        // Each metadata entry becomes its own row tied to the new event id; an empty map adds no
        // rows.
        Iterator metadata = Collections.unmodifiableMap(event.getMetadata()).entrySet().iterator();

        while (metadata.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) metadata.next();
            ContentValues values2 = new ContentValues();
            values2.put("event_id", eventId);
            values2.put("name", (String) entry.getKey());
            values2.put("value", (String) entry.getValue());
            db.insert("event_metadata", null, values2);
        }

        return eventId;
    }
}
