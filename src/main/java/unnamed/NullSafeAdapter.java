/*
 * Wraps a delegate adapter so that null is handled here on both read and write, and the delegate
 * only ever sees non-null values.
 */
package unnamed;

import java.io.IOException;

public final class NullSafeAdapter extends TypeAdapterBase {
    public final TypeAdapterBase delegate;

    public NullSafeAdapter(TypeAdapterBase typeAdapterBase) {
        this.delegate = typeAdapterBase;
    }

    @Override // unnamed.TypeAdapterBase
    public final Object read(JsonReader jsonReader) {
        // When peek reports 9, that value is consumed with nextNull and null is returned without
        // calling the delegate.
        if (jsonReader.peek() != 9) {
            return this.delegate.read(jsonReader);
        }
        jsonReader.nextNull();
        return null;
    }

    @Override // unnamed.TypeAdapterBase
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // A null object is written as a JSON null directly and never reaches the delegate.
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            this.delegate.write(jsonWriter, obj);
        }
    }

    public final String toString() {
        return "NullSafeTypeAdapter[" + this.delegate + "]";
    }
}
