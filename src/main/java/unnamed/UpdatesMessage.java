/*
 * Message type with a single repeated field, updates_, holding UpdateItem entries. It registers
 * its default instance with ConfigSource when the class loads. dynamicMethod answers numbered
 * requests: a byte 1, null, field info, a new instance, a factory, the default instance, or a
 * shared parser that is created the first time it is requested.
 */
package unnamed;

public final class UpdatesMessage extends ConfigSource
{
    private static final UpdatesMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    public static final int UPDATES_FIELD_NUMBER = 1;
    /**
     * Starts as the shared ProtoLists.EMPTY_LIST, so a new message has no updates.
     */
    private UpdateList updates_;
    
    static {
        ConfigSource.registerDefault(UpdatesMessage.class, DEFAULT_INSTANCE = new UpdatesMessage());
    }
    
    public UpdatesMessage() {
        this.updates_ = ProtoLists.EMPTY_LIST;
    }
    
    @Override
    public final Object dynamicMethod(final int n) {
        final int method = ComposeNodeHelper.methodIndex(n);
        if (method == 0) {
            return (byte)1;
        }
        if (method == 1) {
            return null;
        }
        if (method == 2) {
            // The string "updates_" must match this class's field name, and UpdateItem.class gives
            // the element type of the list.
            return new RawMessageInfo(UpdatesMessage.DEFAULT_INSTANCE, "", new Object[] { "updates_", UpdateItem.class });
        }
        if (method == 3) {
            return new UpdatesMessage();
        }
        if (method == 4) {
            return new MessageFactory(UpdatesMessage.DEFAULT_INSTANCE);
        }
        if (method == 5) {
            return UpdatesMessage.DEFAULT_INSTANCE;
        }
        // Any method index other than 0 through 6 is passed to CoroutineUtils.unreachable.
        if (method != 6) {
            CoroutineUtils.unreachable();
            return null;
        }
        MessageParser messageParser;
        // Double-checked locking on the volatile PARSER: once one thread has published a parser,
        // later calls reuse it without taking the lock.
        if ((messageParser = UpdatesMessage.PARSER) == null) {
            synchronized (UpdatesMessage.class) {
                messageParser = UpdatesMessage.PARSER;
                if (messageParser == null) {
                    messageParser = new DefaultMessageParser();
                    UpdatesMessage.PARSER = messageParser;
                }
            }
        }
        return messageParser;
    }
}
