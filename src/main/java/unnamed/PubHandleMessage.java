/*
 * A message class with one int field, pubHandle_, numbered 1, and a shared default instance.
 * dynamicMethod answers each operation code with that instance, a new instance, a builder, field
 * info or a lazily built parser.
 */
package unnamed;

public final class PubHandleMessage extends GeneratedMessageBase {
    private static final PubHandleMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER = null;
    public static final int PUB_HANDLE_FIELD_NUMBER = 1;
    private int pubHandle_;

    static {
        PubHandleMessage pubHandle2 = new PubHandleMessage();
        DEFAULT_INSTANCE = pubHandle2;
        GeneratedMessageBase.registerDefaultInstance(PubHandleMessage.class, pubHandle2);
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int i) {
        Object created;
        // The index from ComposeUpdater.methodIndex picks the answer: 0 gives the byte 1, 1 null,
        // 2 field info, 3 a new message, 4 a builder, 5 the default instance and 6 the parser. Any
        // other index reaches MultiModeHandler.throwUnsupported.
        int s = ComposeUpdater.methodIndex(i);
        if (s != 0) {
            if (s != 1) {
                if (s != 2) {
                    if (s != 3) {
                        if (s != 4) {
                            if (s != 5) {
                                if (s != 6) {
                                    MultiModeHandler.throwUnsupported();
                                    return null;
                                }
                                // Double-checked lazy creation: the volatile PARSER is read once
                                // without locking, then read again under the class lock, so
                                // concurrent callers build one DefaultParser and all receive that
                                // same object.
                                MessageParser messageParser = PARSER;
                                if (messageParser == null) {
                                    synchronized (PubHandleMessage.class) {
                                        messageParser = PARSER;
                                        if (messageParser == null) {
                                            DefaultParser defaultParser = new DefaultParser();
                                            PARSER = defaultParser;
                                            messageParser = defaultParser;
                                        }
                                    }
                                }
                                return messageParser;
                            }
                            return DEFAULT_INSTANCE;
                        }
                        created = new PubHandleBuilder(DEFAULT_INSTANCE);
                        return created;
                    }
                    created = new PubHandleMessage();
                    return created;
                }
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"pubHandle_"});
            }
            return null;
        }
        return Byte.valueOf((byte) 1);
    }
}
