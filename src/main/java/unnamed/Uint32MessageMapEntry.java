/*
 * Holds the shared default entry descriptor for maps keyed by uint32 with message values, using 0
 * as the default key.
 */
package unnamed;

public abstract class Uint32MessageMapEntry {
    public static final MapEntryDefinition DEFAULT_ENTRY = new MapEntryDefinition(ScalarFieldType.UINT32, 0, ScalarFieldType.MESSAGE, MessageDefaultInstance.u());
}
