/*
 * Converts java.time values to and from JSON objects by delegating each part to two child
 * adapters. Selector 0 handles LocalDateTime as a date part and a time part; any other selector
 * handles OffsetTime as a time part and an offset part. The child adapters must match the mode:
 * with selector 0 the first handles LocalDate and the second LocalTime, otherwise the first
 * handles LocalTime and the second ZoneOffset. Reading accepts fields in any order and skips
 * unknown ones.
 */
package unnamed;

import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.LocalTime;
import j$.time.OffsetTime;
import j$.time.ZoneOffset;

import java.io.IOException;

public final class TimeTypeAdapter extends TypeAdapterBase {
    public final int selector;
    public final TypeAdapterBase firstAdapter;
    public final TypeAdapterBase secondAdapter;

    public TimeTypeAdapter(TypeAdapterBase typeAdapterBase, TypeAdapterBase typeAdapterBase2, int i) {
        this.selector = i;
        this.firstAdapter = typeAdapterBase;
        this.secondAdapter = typeAdapterBase2;
    }

    @Override
    public final void write(JsonTokenWriter jsonWriter, Object obj) throws IOException {
        switch (this.selector) {
            case 0:
                // The cast throws ClassCastException if the value does not match the type for this
                // selector.
                LocalDateTime localDateTime = (LocalDateTime) obj;
                // Writes an object such as {date: first adapter output, time: second adapter
                // output}, with the fields always in that order.
                jsonWriter.beginObject();
                jsonWriter.name("date");
                this.firstAdapter.write(jsonWriter, localDateTime.toLocalDate());
                jsonWriter.name("time");
                this.secondAdapter.write(jsonWriter, localDateTime.toLocalTime());
                jsonWriter.endObject();
                return;
            default:
                // The wall-clock time and the offset are written as separate fields, so the object
                // carries both.
                OffsetTime offsetTime = (OffsetTime) obj;
                jsonWriter.beginObject();
                jsonWriter.name("time");
                this.firstAdapter.write(jsonWriter, offsetTime.toLocalTime());
                jsonWriter.name("offset");
                this.secondAdapter.write(jsonWriter, offsetTime.getOffset());
                jsonWriter.endObject();
                return;
        }
    }

    @Override
    public final Object read(JsonTokenReader jsonReader) {
        TypeAdapterBase typeAdapterBase;
        TypeAdapterBase typeAdapterBase3;
        switch (this.selector) {
            case 0:
                jsonReader.beginObject();
                LocalDate localDate = null;
                LocalTime localTime = null;
                // token 4 ends the object
                while (jsonReader.peek() != 4) {
                    // A field seen twice keeps the last value read; an object with fields x, time
                    // and date skips x and still fills both parts.
                    String fieldName = jsonReader.nextName();
                    typeAdapterBase3 = this.firstAdapter;
                    if (fieldName.equals("date")) {
                        localDate = (LocalDate) typeAdapterBase3.read(jsonReader);
                    } else if (fieldName.equals("time")) {
                        localTime = (LocalTime) this.secondAdapter.read(jsonReader);
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                // Presence is checked only after the whole object is consumed, so the check sees
                // every field no matter its order.
                JsonFieldChecks.requirePresent(localDate, "date", jsonReader);
                JsonFieldChecks.requirePresent(localTime, "time", jsonReader);
                return LocalDateTime.of(localDate, localTime);
            default:
                jsonReader.beginObject();
                ZoneOffset zoneOffset = null;
                LocalTime localTime2 = null;
                // token 4 ends the object
                while (jsonReader.peek() != 4) {
                    String fieldName2 = jsonReader.nextName();
                    typeAdapterBase = this.firstAdapter;
                    if (fieldName2.equals("time")) {
                        localTime2 = (LocalTime) typeAdapterBase.read(jsonReader);
                    } else if (fieldName2.equals("offset")) {
                        zoneOffset = (ZoneOffset) this.secondAdapter.read(jsonReader);
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                JsonFieldChecks.requirePresent(localTime2, "time", jsonReader);
                JsonFieldChecks.requirePresent(zoneOffset, "offset", jsonReader);
                // Both parts are required; OffsetTime.of combines them without shifting the time
                // for the offset.
                return OffsetTime.of(localTime2, zoneOffset);
        }
    }
}
