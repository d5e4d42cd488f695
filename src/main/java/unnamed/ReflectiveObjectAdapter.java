/*
 * Reads and writes an object as a JSON object, field by field, through a table of field bindings
 * kept both by name and in order. Reading handles a JSON null token directly. Otherwise it creates
 * an instance, fills each known name through readField, skips unknown names, and returns whatever
 * finishInstance makes of the instance. Writing emits null for a null object, and otherwise writes
 * each bound field in order inside one JSON object. Subclasses decide how instances are created,
 * how each field is read and what the final result is.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class ReflectiveObjectAdapter extends TypeAdapterBase {
    public final ClassFieldData boundFields;

    public ReflectiveObjectAdapter(ClassFieldData fieldData) {
        this.boundFields = fieldData;
    }

    @Override // unnamed.TypeAdapterBase
    public final Object read(JsonTokenReader reader) {
        // Token 9 is consumed with nextNull, so a null yields null without creating an instance.
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        Object createInstance = createInstance();
        Map<String, FieldBinding> map = this.boundFields.byName;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                FieldBinding binding = map.get(reader.nextName());
                // Unknown or duplicate-free names are not required: an unmatched name has its
                // value skipped, and a repeated name is simply read again into the same field.
                if (binding == null) {
                    reader.skipValue();
                } else {
                    readField(createInstance, reader, binding);
                }
            }
        } catch (IllegalAccessException e) {
            ReflectionBackend backend = ReflectionSupport.BACKEND;
            DebugLog.log("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
            throw new RuntimeException("Unexpected IllegalAccessException occurred while reading an object", e);
        } catch (IllegalStateException e2) {
            throw new FailureException(e2);
        }
        // Reached only when the loop finished without an exception, so a failed read never calls
        // endObject or finishInstance.
        reader.endObject();
        return finishInstance(createInstance);
    }

    @Override // unnamed.TypeAdapterBase
    public final void write(JsonTokenWriter out, Object obj) throws IOException {
        if (obj == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        try {
            for (FieldBinding binding : (List<FieldBinding>) this.boundFields.ordered) {
                binding.write(out, obj);
            }
            // endObject is inside the try, so an access failure partway leaves the object unclosed
            // in the writer before the RuntimeException is thrown.
            out.endObject();
        } catch (IllegalAccessException e) {
            ReflectionBackend backend = ReflectionSupport.BACKEND;
            DebugLog.log("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
            throw new RuntimeException("Unexpected IllegalAccessException occurred while writing an object", e);
        }
    }

    public abstract Object createInstance();

    public abstract void readField(Object instance, JsonTokenReader jsonReader, FieldBinding binding) throws IllegalAccessException;

    public abstract Object finishInstance(Object instance);
}
