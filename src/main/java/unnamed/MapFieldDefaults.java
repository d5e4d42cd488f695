/*
 * Builds one shared map-entry descriptor: UINT32 keys defaulting to 0, message values defaulting
 * to MapValueMessage's default instance.
 */
package unnamed;

public abstract class MapFieldDefaults {
    public static final ec3 MAP_ENTRY_INFO;

    static {
        ho6 keyType = ho6.UINT32;
        Integer defaultKey = 0;
        do6 valueType = ho6.MESSAGE;
        MapValueMessage defaultValue = MapValueMessage.getDefaultInstance();
        MAP_ENTRY_INFO = new ec3(keyType, defaultKey, valueType, defaultValue);
    }
}
