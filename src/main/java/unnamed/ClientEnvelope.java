/*
 * Message whose single oneof field holds one of eight payloads: a user, chat message, RPC request,
 * ack or response, or stream header, chunk or trailer. value_ stores the payload object, and
 * valueCase_ records the field number it belongs to, with 0 meaning nothing is set. Each typed
 * getter compares valueCase_ with its own field number and otherwise returns that payload type's
 * default instance, so asking for the wrong case yields a default instead of a cast error.
 * dynamicMethod answers the base class's requests for the schema, new instances, builders, the
 * default instance and the shared parser.
 */
package unnamed;

public final class ClientEnvelope extends GeneratedMessageBase {
    public static final int CHAT_MESSAGE_FIELD_NUMBER = 3;
    /**
     * Created once in the static block and registered with the base class, then handed out by
     * parseFrom and by dynamicMethod cases 2, 4 and 5.
     */
    private static final ClientEnvelope DEFAULT_INSTANCE;
    /**
     * Built lazily in dynamicMethod case 6; it is volatile so the double-checked lock there
     * publishes a fully constructed parser to other threads.
     */
    private static volatile MessageParser PARSER = null;
    public static final int RPC_ACK_FIELD_NUMBER = 5;
    public static final int RPC_REQUEST_FIELD_NUMBER = 4;
    public static final int RPC_RESPONSE_FIELD_NUMBER = 6;
    public static final int STREAM_CHUNK_FIELD_NUMBER = 8;
    public static final int STREAM_HEADER_FIELD_NUMBER = 7;
    public static final int STREAM_TRAILER_FIELD_NUMBER = 9;
    public static final int USER_FIELD_NUMBER = 1;
    private Object value_;
    /**
     * 0 means no payload; otherwise it equals the field number of the object held in value_, which
     * is why the getters test 1 and 3 through 9.
     */
    private int valueCase_ = 0;

    static {
        ClientEnvelope clientEnvelope = new ClientEnvelope();
        DEFAULT_INSTANCE = clientEnvelope;
        GeneratedMessageBase.registerDefaultInstance(ClientEnvelope.class, clientEnvelope);
    }

    public static ClientEnvelope parseFrom(byte[] data) {
        // The shared default instance serves as the prototype for the parse.
        return (ClientEnvelope) GeneratedMessageBase.parsePartialFrom(DEFAULT_INSTANCE, data);
    }

    public final ChatMessage2 getChatMessage() {
        if (this.valueCase_ == 3) {
            return (ChatMessage2) this.value_;
        }
        return ChatMessage2.getDefaultInstance();
    }

    public final RpcAck getRpcAck() {
        if (this.valueCase_ == 5) {
            return (RpcAck) this.value_;
        }
        return RpcAck.getDefaultInstance();
    }

    public final RpcRequest getRpcRequest() {
        if (this.valueCase_ == 4) {
            return (RpcRequest) this.value_;
        }
        return RpcRequest.getDefaultInstance();
    }

    public final RpcResponse getRpcResponse() {
        if (this.valueCase_ == 6) {
            return (RpcResponse) this.value_;
        }
        return RpcResponse.getDefaultInstance();
    }

    public final StreamChunk getStreamChunk() {
        if (this.valueCase_ == 8) {
            return (StreamChunk) this.value_;
        }
        return StreamChunk.getDefaultInstance();
    }

    public final StreamHeaderMessage getStreamHeader() {
        if (this.valueCase_ == 7) {
            return (StreamHeaderMessage) this.value_;
        }
        return StreamHeaderMessage.getDefaultInstance();
    }

    public final StreamTrailer getStreamTrailer() {
        if (this.valueCase_ == 9) {
            return (StreamTrailer) this.value_;
        }
        return StreamTrailer.getDefaultInstance();
    }

    public final User getUser() {
        if (this.valueCase_ == 1) {
            return (User) this.value_;
        }
        return User.getDefaultInstance();
    }

    /**
     * Maps the stored field number to a case code: field 1 gives 1, fields 3 to 9 shift down by
     * one to 2 through 8, the unset value 0 gives 9, and any other value gives 0. For example,
     * valueCase_ 7 (stream header) returns 6, and field number 2, which has no payload, falls to
     * 0.
     */
    public final int getValueCase() {
        switch (this.valueCase_) {
            case 0:
                return 9;
            case 1:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            default:
                return 0;
        }
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int methodToInvoke) {
        switch (ComposeUpdater.getMethodToInvoke(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The two oneof field names come first, then the payload classes in field-number
                // order 1, 3, 4, 5, 6, 7, 8, 9.
                Object[] objArr = {"value_", "valueCase_", User.class, ChatMessage2.class, RpcRequest.class, RpcAck.class, RpcResponse.class, StreamHeaderMessage.class, StreamChunk.class, StreamTrailer.class};
                ClientEnvelope clientEnvelope = DEFAULT_INSTANCE;
                return new fp4(clientEnvelope, "", objArr);
            case 3:
                return new ClientEnvelope();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    // The second null check inside the lock keeps two threads that both saw null
                    // from each creating a parser.
                    synchronized (ClientEnvelope.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                // Unknown method codes are reported as unsupported; the return below runs only if
                // that helper returns normally.
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }
}
