/*
 * Gson type adapter for values declared as Object. read builds plain ArrayList and OrderedMap
 * trees and boxed scalars from a JsonReader; write hands each value to the adapter registered for
 * its runtime class. read works without recursion, tracking open containers on an ArrayDeque.
 * readScalar turns every non-container token into a string, number, boolean or null.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapterBase {
    public static final ObjectAdapterFactory FACTORY = new ObjectAdapterFactory(1);
    public final Gson gson;
    public final int nestingLimit;

    /**
     * nestingLimit is passed to HashUtils.readNumber whenever a number token is read.
     */
    public ObjectTypeAdapter(Gson gson, int i) {
        this.gson = gson;
        this.nestingLimit = i;
    }

    // Reads nested arrays and objects iteratively, keeping the open containers on a stack.
    @Override
    public final Object read(JsonReader jsonReader) {
        int jsonPeek = jsonReader.peek();
        // Ordinal 0 opens an array and ordinal 2 an object; any other token is read as a scalar
        // and returned directly.
        int iOrdinalOf = ProtoMessageMethod.ordinalOf(jsonPeek);
        Object obj = null;
        if (iOrdinalOf != 0) {
            if (iOrdinalOf == 2) {
                jsonReader.beginObject();
                obj = new OrderedMap(true);
            }
        } else {
            jsonReader.beginArray();
            obj = new ArrayList();
        }
        if (obj == null) {
            return readScalar(jsonPeek, jsonReader);
        }
        // Example [1,{"a":2}]: the list is current and 1 is added. The map is added to the list,
        // the list is pushed, and the map becomes current. After "a":2 the map closes and the list
        // is popped; the list then closes and, with the stack empty, is returned.
        ArrayDeque arrayDeque = new ArrayDeque();
        while (true) {
            if (!jsonReader.hasNext()) {
                if (obj instanceof List) {
                    jsonReader.endArray();
                } else {
                    jsonReader.endObject();
                }
                // An empty stack means the root container has just closed.
                if (arrayDeque.isEmpty()) {
                    return obj;
                }
                obj = arrayDeque.removeLast();
            } else {
                // Only objects have member names, so nextName is read before the value only when
                // the current container is a Map.
                String strNextName = obj instanceof Map ? jsonReader.nextName() : null;
                int jsonPeek2 = jsonReader.peek();
                int iOrdinalOf2 = ProtoMessageMethod.ordinalOf(jsonPeek2);
                Object obj2 = null;
                if (iOrdinalOf2 != 0) {
                    if (iOrdinalOf2 == 2) {
                        jsonReader.beginObject();
                        obj2 = new OrderedMap(true);
                    }
                } else {
                    jsonReader.beginArray();
                    obj2 = new ArrayList();
                }
                // z marks a new container. It is linked into its parent first, and only then does
                // it become the current container while the parent waits on the stack.
                boolean z = obj2 != null;
                if (obj2 == null) {
                    obj2 = readScalar(jsonPeek2, jsonReader);
                }
                if (obj instanceof List) {
                    ((List) obj).add(obj2);
                } else {
                    ((Map) obj).put(strNextName, obj2);
                }
                if (z) {
                    arrayDeque.addLast(obj);
                    obj = obj2;
                }
            }
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        // Delegating to the adapter for the runtime class lets a String or Integer held as Object
        // be written normally. If the lookup yields an ObjectTypeAdapter again, writing through it
        // would call this method on the same value without end, so an empty object {} is written
        // instead.
        TypeAdapterBase adapter = this.gson.getAdapter(new TypeToken(obj.getClass()));
        if (!(adapter instanceof ObjectTypeAdapter)) {
            adapter.write(jsonWriter, obj);
        } else {
            jsonWriter.beginObject();
            jsonWriter.endObject();
        }
    }

    public final Serializable readScalar(int i, JsonReader jsonReader) {
        int iOrdinalOf = ProtoMessageMethod.ordinalOf(i);
        // Ordinal 5 reads a string, 6 a number, 7 a boolean, and 8 consumes a null and returns
        // null. Any other token throws with its name.
        if (iOrdinalOf != 5) {
            if (iOrdinalOf != 6) {
                if (iOrdinalOf != 7) {
                    if (iOrdinalOf == 8) {
                        jsonReader.nextNull();
                        return null;
                    }
                    ThrowHelper.throwIllegalStateMessage("Unexpected token: ".concat(InteropUtils.jsonTokenName(i)));
                    return null;
                }
                return jsonReader.nextBoolean();
            }
            return HashUtils.readNumber(this.nestingLimit, jsonReader);
        }
        return jsonReader.nextString();
    }
}
