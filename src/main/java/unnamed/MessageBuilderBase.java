/*
 * Builds messages by changing a private mutable copy of an immutable default instance.
 * buildPartial freezes that copy through its schema and returns it. ensureMutable later replaces a
 * frozen instance with a fresh copy merged from it, so a message already handed out is not
 * altered. build runs buildPartial and adds an initialization check.
 */
package unnamed;

public abstract class MessageBuilderBase implements Cloneable {

    public final LiteMessage defaultInstance;
    public LiteMessage instance;

    public MessageBuilderBase(LiteMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        if (defaultInstance.isMutable()) {
            ErrorReporter.fail("Default instance must be immutable.");
            throw null;
        }
        this.instance = defaultInstance.newMutableInstance();
    }

    public final LiteMessage build() {
        LiteMessage result = buildPartial();
        if (LiteMessage.isInitialized(result, true)) {
            return result;
        }
        throw new MessageNotInitializedException();
    }

    public final LiteMessage buildPartial() {
        if (!this.instance.isMutable()) {
            return this.instance;
        }
        LiteMessage current = this.instance;
        SchemaCache schemaCache = SchemaCache.instance;
        // Freezing marks the instance immutable, so a second buildPartial returns the same object
        // without freezing it again.
        schemaCache.getSchema(current.getClass()).freeze(current);
        current.markImmutable();
        return this.instance;
    }

    public final void ensureMutable() {
        if (this.instance.isMutable()) {
            return;
        }
        LiteMessage copy = this.defaultInstance.newMutableInstance();
        LiteMessage current = this.instance;
        SchemaCache schemaCache = SchemaCache.instance;
        schemaCache.getSchema(copy.getClass()).mergeFrom(copy, current);
        this.instance = copy;
    }

    @Override
    public final Object clone() {
        // The clone shares this builder's frozen instance; ensureMutable gives a builder its own
        // copy before that builder changes it.
        MessageBuilderBase messageBuilderBase = (MessageBuilderBase) this.defaultInstance.invokeMethod(5);
        messageBuilderBase.instance = buildPartial();
        return messageBuilderBase;
    }
}
