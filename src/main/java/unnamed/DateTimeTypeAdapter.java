/*
 * Reads and writes a LocalDateTime (index 0) or an OffsetTime (any other index) as a JSON object
 * with two named parts, delegating each part to a nested TypeAdapter. The same two adapter fields
 * play different roles per index, so the constructor's argument order must match the chosen index.
 */
package unnamed;

import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.LocalTime;
import j$.time.OffsetTime;
import j$.time.ZoneOffset;

import java.io.IOException;

public final class DateTimeTypeAdapter extends TypeAdapter {
   public final int index;
   /**
    * For index 0, this adapter handles the LocalDate under "date". Otherwise it handles the
    * LocalTime under "time".
    */
   public final TypeAdapter firstAdapter;
   /**
    * For index 0, this adapter handles the LocalTime under "time". Otherwise it handles the
    * ZoneOffset under "offset".
    */
   public final TypeAdapter secondAdapter;

   public DateTimeTypeAdapter(TypeAdapter firstAdapter, TypeAdapter secondAdapter, int index) {
      super();
      this.index = index;
      this.firstAdapter = firstAdapter;
      this.secondAdapter = secondAdapter;
   }

   @Override
   public final Object read(JsonReader jsonReader) {
      int index = this.index;
      TypeAdapter second = this.secondAdapter;
      TypeAdapter first = this.firstAdapter;
      LocalTime time = null;
      switch (index) {
         case 0:
            jsonReader.beginObject();
            LocalDate date = null;

            // Reads name and value pairs until peek returns 4. Keys may come in any order, unknown
            // keys are skipped, and a repeated key keeps its last value.
            while (jsonReader.peek() != 4) {
               String name = jsonReader.nextName();
               if (!name.equals("date")) {
                  if (!name.equals("time")) {
                     jsonReader.skipValue();
                  } else {
                     time = (LocalTime) second.read(jsonReader);
                  }
               } else {
                  date = (LocalDate) first.read(jsonReader);
               }
            }

            jsonReader.endObject();
            // Presence is checked only after endObject, so a missing key reaches requireField as
            // null. For example, an object holding only "date" leaves time null at this point.
            JsonFieldChecks.requireField(date, "date", jsonReader);
            JsonFieldChecks.requireField(time, "time", jsonReader);
            return LocalDateTime.of(date, time);
         default:
            jsonReader.beginObject();
            ZoneOffset offset = null;

            while (jsonReader.peek() != 4) {
               String name = jsonReader.nextName();
               if (!name.equals("offset")) {
                  if (!name.equals("time")) {
                     jsonReader.skipValue();
                  } else {
                     time = (LocalTime) first.read(jsonReader);
                  }
               } else {
                  offset = (ZoneOffset) second.read(jsonReader);
               }
            }

            jsonReader.endObject();
            // The same rule applies here: an object with "time" but no "offset" passes the loop
            // and reaches requireField with a null offset.
            JsonFieldChecks.requireField(time, "time", jsonReader);
            JsonFieldChecks.requireField(offset, "offset", jsonReader);
            return OffsetTime.of(time, offset);
      }
   }

   @Override
   public final void write(JsonWriter jsonWriter, Object value) throws IOException {
      int index = this.index;
      TypeAdapter second = this.secondAdapter;
      TypeAdapter first = this.firstAdapter;
      switch (index) {
         case 0:
            // Output always writes "date" before "time", and for OffsetTime "time" before
            // "offset". read accepts either order.
            value = (LocalDateTime)value;
            jsonWriter.beginObject();
            jsonWriter.name("date");
            first.write(jsonWriter, ((LocalDateTime)value).toLocalDate());
            jsonWriter.name("time");
            second.write(jsonWriter, ((LocalDateTime)value).toLocalTime());
            jsonWriter.endObject();
            return;
         default:
            value = (OffsetTime)value;
            jsonWriter.beginObject();
            jsonWriter.name("time");
            first.write(jsonWriter, ((OffsetTime)value).toLocalTime());
            jsonWriter.name("offset");
            second.write(jsonWriter, ((OffsetTime)value).getOffset());
            jsonWriter.endObject();
      }
   }
}
