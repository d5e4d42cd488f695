/*
 * Protobuf-lite style message holding one repeated Participant field, field 1. dispatch answers
 * the runtime's requests for metadata, a new instance, a builder, the default instance or a lazily
 * made shared parser. The static block registers the default instance as soon as the class loads.
 */
package unnamed;

public final class ParticipantList extends GeneratedMessageBase {
    private static final ParticipantList DEFAULT_INSTANCE;
    public static final int PARTICIPANTS_FIELD_NUMBER = 1;
    private static volatile MessageParser PARSER;
    private RepeatedFieldList participants_;

    static {
        ParticipantList participareansList = new ParticipantList();
        DEFAULT_INSTANCE = participareansList;
        GeneratedMessageBase.registerDefaultInstance(ParticipantList.class, participareansList);
    }

    public ParticipantList() {
        // Starting from the shared empty list means getParticipants returns a list, never null,
        // for a new message.
        this.participants_ = ArrayRepeatedList.EMPTY;
    }

    public static ParticipantList getDefaultInstance() {
        return ParticipantList.DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int i) {
        switch (ComposeUpdater.methodKindOf(i)) {
            case 0:
                // Kind 0 returns the constant 1 without checking any participant.
                return (byte)1;
            case 3:
                return new ParticipantList();
            case 4:
                return new MediaCountsBuilder(ParticipantList.DEFAULT_INSTANCE);
            case 5:
                return ParticipantList.DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = ParticipantList.PARSER;
                if (parser == null) {
                    // Lazily create the shared parser with double-checked locking
                    synchronized(ParticipantList.class) {
                        parser = ParticipantList.PARSER;
                        if (parser == null) {
                            parser = new DefaultParser();
                            ParticipantList.PARSER = parser;
                        }
                    }
                    return parser;
                }
                return parser;
            case 1:
                return null;
            case 2:
                // The field name is followed by Participant.class, the element type of the
                // repeated field.
                Object[] fieldInfo = new Object[2];
                fieldInfo[0] = "participants_";
                fieldInfo[1] = Participant.class;
                return new RawMessageInfo(ParticipantList.DEFAULT_INSTANCE, "", fieldInfo);
            default:
                // Kinds not listed above go to MultiModeHandler.throwUnsupported, and the null is
                // returned only if that call returns.
                MultiModeHandler.throwUnsupported();
                return null;
        }

    }

    public final RepeatedFieldList getParticipants() {
        return this.participants_;
    }
}
