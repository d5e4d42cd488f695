/*
 * A message type with a single room field, number 1, backed by one shared default instance. The
 * static block registers that instance with the m82 base class, and g hands out the parts the base
 * class asks for.
 */
package unnamed;

public final class RoomMessage extends m82 {
    public static final int ROOM_FIELD_NUMBER = 1;
    private static volatile d84 PARSER;
    private static final RoomMessage DEFAULT_INSTANCE = new RoomMessage();
    private Room room_;

    static {
        m82.r(RoomMessage.class, DEFAULT_INSTANCE);
    }

    public static RoomMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object g(int i) {
        // ComposeUpdater.ordinalOf turns the request code into a case from 0 to 6. Any other
        // result goes to MultiModeHandler.throwUnsupported.
        switch (ComposeUpdater.ordinalOf(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new fp4(DEFAULT_INSTANCE, "", new Object[]{"room_"});
            case 3:
                return new RoomMessage();
            case 4:
                return new MediaCountsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The parser is created lazily using double-checked locking. Because PARSER is
                // volatile, concurrent callers end up sharing one instance.
                d84 messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (RoomMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new k82();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    /**
     * Never returns null: when room_ is unset, the shared Room default instance is returned
     * instead.
     */
    public final Room getRoom() {
        Room restricted = this.room_;
        return restricted == null ? Room.getDefaultInstance() : restricted;
    }
}
