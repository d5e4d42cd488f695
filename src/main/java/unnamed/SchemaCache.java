/*
 * Builds and caches one schema object per message class. The schema is chosen by whether the class
 * extends GeneratedMessageLite and by flags and syntax read from the class's MessageInfo.
 * getSchema is the only entry point: it checks the class, asks the factory for its MessageInfo,
 * builds a MessageSchemaLite or MessageSchema with matching unknown-field, registry, list, map and
 * extension helpers, and stores the result in a concurrent map. Invalid classes and a missing
 * registry are reported and yield null, which is never cached.
 */
package unnamed;

import j$.util.concurrent.ConcurrentHashMap;

public final class SchemaCache {
    /**
     * Shared instance, so schemas built by one caller are reused by every other caller that goes
     * through it.
     */
    public static final SchemaCache instance = new SchemaCache();
    public final ConcurrentHashMap cache = new ConcurrentHashMap<>();
    /**
     * Its factory field must hold a MessageInfoFactory, because getSchema casts it to that type on
     * every cache miss.
     */
    public final TransformedOffsetMapping schemaFactory = new TransformedOffsetMapping(1);

    public final CodedInputStream getSchema(Class messageType) {
        Charsets2.checkNotNull(messageType, "messageType");
        ConcurrentHashMap cache = this.cache;
        CodedInputStream schema = (CodedInputStream) cache.get(messageType);
        // Only a miss does the work below. A hit returns the stored schema at once.
        if (schema == null) {
            TransformedOffsetMapping schemaFactory = this.schemaFactory;
            Class generatedBase = MessageRuntime.generatedBase;
            // A class passes if it extends GeneratedMessageLite, if generatedBase is null, or if
            // it extends generatedBase. Any other class is reported and yields null.
            if (!GeneratedMessageLite.class.isAssignableFrom(messageType)) {
                if (generatedBase != null && !generatedBase.isAssignableFrom(messageType)) {
                    ErrorReporter.reportInvalidMessage("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                    return null;
                }
            }

            MessageInfo messageInfo = ((MessageInfoFactory) schemaFactory.factory).messageInfoFor(messageType);
            CodedInputStream newSchema;
            // Flag bit 2 selects the MessageSchemaLite form instead of a full MessageSchema
            if ((messageInfo.flags & 2) == 2) {
                if (GeneratedMessageLite.class.isAssignableFrom(messageType)) {
                    newSchema = new MessageSchemaLite(MessageRuntime.fullUnknownFields, ExtensionRegistries.fullRegistry, messageInfo.message);
                } else {
                    UnknownFieldSetUtil unknownFields = MessageRuntime.liteUnknownFields;
                    ExtensionRegistryLite registry = ExtensionRegistries.liteRegistry;
                    if (registry == null) {
                        ErrorReporter.reportRuntimeError("Protobuf runtime is not correctly loaded.");
                        return null;
                    }

                    newSchema = new MessageSchemaLite(unknownFields, registry, messageInfo.message);
                }
            } else if (GeneratedMessageLite.class.isAssignableFrom(messageType)) {
                ListFieldSchema listFields = ListFieldSchemas.liteFields;
                MapFieldSchema mapFields = MapFieldSchemas.liteMaps;
                UnknownFieldSetUtil unknownFields = MessageRuntime.fullUnknownFields;
                // When classifySyntax returns 1, the registry stays null. Any other result
                // supplies a registry.
                ExtensionRegistryLite registry = ComposeNodeHelper.classifySyntax(messageInfo.syntax()) != 1 ? ExtensionRegistries.fullRegistry : null;
                ExtensionSchema extensions = ExtensionSchemas.liteExtensions;
                if (!(messageInfo instanceof MessageInfo)) {
                    int[] indices = MessageSchema.indices;
                    CoroutineSupport.reportUnsupported();
                    return null;
                }

                newSchema = MessageSchema.newSchema(messageInfo, listFields, mapFields, unknownFields, registry, extensions);
            } else {
                ListFieldSchema listFields = ListFieldSchemas.fullFields;
                MapFieldSchema mapFields = MapFieldSchemas.fullMaps;
                UnknownFieldSetUtil unknownFields = MessageRuntime.liteUnknownFields;
                ExtensionRegistryLite registry;
                if (ComposeNodeHelper.classifySyntax(messageInfo.syntax()) != 1) {
                    registry = ExtensionRegistries.liteRegistry;
                    // On this path, a registry that is needed but null aborts with a reported
                    // runtime error instead of building a schema.
                    if (registry == null) {
                        ErrorReporter.reportRuntimeError("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                } else {
                    registry = null;
                }

                ExtensionSchema extensions = ExtensionSchemas.fullExtensions;
                if (!(messageInfo instanceof MessageInfo)) {
                    int[] indices = MessageSchema.indices;
                    CoroutineSupport.reportUnsupported();
                    return null;
                }

                newSchema = MessageSchema.newSchema(messageInfo, listFields, mapFields, unknownFields, registry, extensions);
            }

            // Two threads can miss at once and both build a schema. putIfAbsent keeps whichever
            // was stored first, and the other thread returns that stored instance, so every caller
            // gets the same schema object for a class.
            CodedInputStream existing = (CodedInputStream) cache.putIfAbsent(messageType, newSchema);
            if (existing != null) {
                return existing;
            }

            return newSchema;
        } else {
            return schema;
        }
    }
}
