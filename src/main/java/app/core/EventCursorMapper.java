/*
 * Turns every remaining row of a cursor into an EventRecord and returns them as a list, which is
 * empty when no rows are left.
 */
package app.core;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

public final class EventCursorMapper implements RouteService.Mapper {
    public static final EventCursorMapper INSTANCE = new EventCursorMapper();

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        StoreEncoding encoding = RouteService.ENCODING;
        ArrayList arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            EventRecord.Builder builder = EventRecord.builder();
            // Columns 1 to 3 hold name, numeric priority and a Base64 payload; column 0 is not
            // read.
            builder.setName(cursor.getString(1));
            builder.setPriority(EnumPriorityMapping.fromValue(cursor.getInt(2)));
            String string = cursor.getString(3);
            // A null payload column gives null data instead of a decode error.
            byte[] data = string == null ? null : Base64.decode(string, 0);
            EventRecordImpl.Builder implBuilder = (EventRecordImpl.Builder) builder;
            implBuilder.data = data;
            arrayList.add(implBuilder.build());
        }
        return arrayList;
    }
}
