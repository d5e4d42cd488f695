/*
 * A protocol buffer message whose single oneof slot holds one signal payload at a time: message_
 * stores the value and messageCase_ its field number, with 0 meaning nothing is set. Typed getters
 * return the stored payload only when messageCase_ matches their field and otherwise fall back to
 * that type's default instance, so an unset slot never yields null from them. The shared default
 * instance is created and registered in the static block before newBuilder, parseFrom or dispatch
 * use it. dispatch answers the runtime's requests for layout, builders, new instances and the
 * parser.
 */
package unnamed;

public final class SignalRequest extends GeneratedMessageBase {
    /**
     * Field numbers of the oneof members, as used on the wire and in messageCase_; no constant
     * here uses 7.
     */
    public static final int ANSWER_FIELD_NUMBER = 2;
    public static final int CONNECTION_QUALITY_FIELD_NUMBER = 12;
    private static final SignalRequest DEFAULT_INSTANCE;
    public static final int DATA_TRACK_SUBSCRIBER_HANDLES_FIELD_NUMBER = 29;
    public static final int GET_DATA_BLOB_RESPONSE_FIELD_NUMBER = 31;
    public static final int JOIN_FIELD_NUMBER = 1;
    public static final int LEAVE_FIELD_NUMBER = 8;
    public static final int MEDIA_SECTIONS_REQUIREMENT_FIELD_NUMBER = 25;
    public static final int MUTE_FIELD_NUMBER = 9;
    public static final int OFFER_FIELD_NUMBER = 3;
    /**
     * Created lazily by dispatch. It is volatile so that a thread which sees it non-null also sees
     * a fully built parser.
     */
    private static volatile MessageParser PARSER = null;
    public static final int PONG_FIELD_NUMBER = 18;
    public static final int PONG_RESP_FIELD_NUMBER = 20;
    public static final int PUBLISH_DATA_TRACK_RESPONSE_FIELD_NUMBER = 27;
    public static final int RECONNECT_FIELD_NUMBER = 19;
    public static final int REFRESH_TOKEN_FIELD_NUMBER = 16;
    public static final int REQUEST_RESPONSE_FIELD_NUMBER = 22;
    public static final int ROOM_MOVED_FIELD_NUMBER = 24;
    public static final int ROOM_UPDATE_FIELD_NUMBER = 11;
    public static final int SPEAKERS_CHANGED_FIELD_NUMBER = 10;
    public static final int STORE_DATA_BLOB_RESPONSE_FIELD_NUMBER = 30;
    public static final int STREAM_STATE_UPDATE_FIELD_NUMBER = 13;
    public static final int SUBSCRIBED_AUDIO_CODEC_UPDATE_FIELD_NUMBER = 26;
    public static final int SUBSCRIBED_QUALITY_UPDATE_FIELD_NUMBER = 14;
    public static final int SUBSCRIPTION_PERMISSION_UPDATE_FIELD_NUMBER = 15;
    public static final int SUBSCRIPTION_RESPONSE_FIELD_NUMBER = 21;
    public static final int TRACK_PUBLISHED_FIELD_NUMBER = 6;
    public static final int TRACK_SUBSCRIBED_FIELD_NUMBER = 23;
    public static final int TRACK_UNPUBLISHED_FIELD_NUMBER = 17;
    public static final int TRICKLE_FIELD_NUMBER = 4;
    public static final int UNPUBLISH_DATA_TRACK_RESPONSE_FIELD_NUMBER = 28;
    public static final int UPDATE_FIELD_NUMBER = 5;
    /**
     * Holds the payload of whichever member messageCase_ names. Its runtime type follows that
     * case: a String for refresh token and a message object for the other members shown here.
     */
    private Object message_;
    private int messageCase_ = 0;

    static {
        // Runs once when the class loads, so DEFAULT_INSTANCE is set before any static method
        // below reads it.
        SignalRequest signalRequest = new SignalRequest();
        DEFAULT_INSTANCE = signalRequest;
        GeneratedMessageBase.registerDefaultInstance(SignalRequest.class, signalRequest);
    }

    public static SignalRequestBuilder newBuilder() {
        // The cast assumes that createBuilder on the default instance yields a
        // SignalRequestBuilder, as dispatch kind 4 does.
        return (SignalRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static SignalRequest parseFrom(byte[] bytes) {
        // Parses into a new message with the default instance as the template; malformed bytes
        // surface as whatever GeneratedMessageBase.parseFrom throws.
        return (SignalRequest) GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static void setJoin(SignalRequest signalRequest, JoinMessage join) {
        // getClass() forces a NullPointerException for a null target before any field is written,
        // while join itself is stored as given. Writing message_ and messageCase_ together
        // switches the oneof to join and drops any previous member.
        signalRequest.getClass();
        signalRequest.message_ = join;
        signalRequest.messageCase_ = 1;
    }

    public final int getMessageCaseNumber() {
        // Maps the stored field number to a case ordinal. Unset (0) gives 31, fields 1 to 6 keep
        // their number, and fields 8 to 31 shift down by one, so connection quality 12 gives 11.
        // Field 7, or anything outside 0 to 31, gives 0.
        switch (this.messageCase_) {
            case 0:
                return 31;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
            default:
                return 0;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 14;
            case 16:
                return 15;
            case 17:
                return 16;
            case 18:
                return 17;
            case 19:
                return 18;
            case 20:
                return 19;
            case 21:
                return 20;
            case 22:
                return 21;
            case 23:
                return 22;
            case 24:
                return 23;
            case 25:
                return 24;
            case 26:
                return 25;
            case 27:
                return 26;
            case 28:
                return 27;
            case 29:
                return 28;
            case 30:
                return 29;
            case 31:
                return 30;
        }
    }

    /**
     * Like every typed getter here, checks messageCase_ first, so it returns the mute payload only
     * when mute (9) is the current member and MuteMessage's default instance otherwise.
     */
    public final MuteMessage getMute() {
        if (this.messageCase_ == 9) {
            return (MuteMessage) this.message_;
        }
        return MuteMessage.getDefaultInstance();
    }

    public final SessionDescription getOffer() {
        if (this.messageCase_ == 3) {
            return (SessionDescription) this.message_;
        }
        return SessionDescription.getDefaultInstance();
    }

    public final PongRespMessage getPongResp() {
        if (this.messageCase_ == 20) {
            return (PongRespMessage) this.message_;
        }
        return PongRespMessage.getDefaultInstance();
    }

    public final ReconnectMessage getReconnect() {
        if (this.messageCase_ == 19) {
            return (ReconnectMessage) this.message_;
        }
        return ReconnectMessage.getDefaultInstance();
    }

    public final String getRefreshToken() {
        if (this.messageCase_ == 16) {
            return (String) this.message_;
        }
        // An unset slot, or any other member, gives an empty string rather than null.
        return "";
    }

    public final RequestResponseMessage getRequestResponse() {
        if (this.messageCase_ == 22) {
            return (RequestResponseMessage) this.message_;
        }
        return RequestResponseMessage.getDefaultInstance();
    }

    public final RoomUpdateMessage getRoomUpdate() {
        if (this.messageCase_ == 11) {
            return (RoomUpdateMessage) this.message_;
        }
        return RoomUpdateMessage.getDefaultInstance();
    }

    public final SpeakersChangedMessage getSpeakersChanged() {
        if (this.messageCase_ == 10) {
            return (SpeakersChangedMessage) this.message_;
        }
        return SpeakersChangedMessage.getDefaultInstance();
    }

    public final StoreDataBlobResponseMessage getStoreDataBlobResponse() {
        if (this.messageCase_ == 30) {
            return (StoreDataBlobResponseMessage) this.message_;
        }
        return StoreDataBlobResponseMessage.getDefaultInstance();
    }

    public final StreamStateUpdateMessage getStreamStateUpdate() {
        if (this.messageCase_ == 13) {
            return (StreamStateUpdateMessage) this.message_;
        }
        return StreamStateUpdateMessage.getDefaultInstance();
    }

    public final SubscribedQualityUpdateMessage getSubscribedQualityUpdate() {
        if (this.messageCase_ == 14) {
            return (SubscribedQualityUpdateMessage) this.message_;
        }
        return SubscribedQualityUpdateMessage.getDefaultInstance();
    }

    public final SubscriptionPermissionUpdateMessage getSubscriptionPermissionUpdate() {
        if (this.messageCase_ == 15) {
            return (SubscriptionPermissionUpdateMessage) this.message_;
        }
        return SubscriptionPermissionUpdateMessage.getDefaultInstance();
    }

    public final SubscriptionResponseMessage getSubscriptionResponse() {
        if (this.messageCase_ == 21) {
            return (SubscriptionResponseMessage) this.message_;
        }
        return SubscriptionResponseMessage.getDefaultInstance();
    }

    public final TrackPublishedMessage getTrackPublished() {
        if (this.messageCase_ == 6) {
            return (TrackPublishedMessage) this.message_;
        }
        return TrackPublishedMessage.getDefaultInstance();
    }

    public final TrackSubscribedMessage getTrackSubscribed() {
        if (this.messageCase_ == 23) {
            return (TrackSubscribedMessage) this.message_;
        }
        return TrackSubscribedMessage.getDefaultInstance();
    }

    public final TrackUnpublishedMessage getTrackUnpublished() {
        if (this.messageCase_ == 17) {
            return (TrackUnpublishedMessage) this.message_;
        }
        return TrackUnpublishedMessage.getDefaultInstance();
    }

    public final TrickleMessage getTrickle() {
        if (this.messageCase_ == 4) {
            return (TrickleMessage) this.message_;
        }
        return TrickleMessage.getDefaultInstance();
    }

    public final UpdateMessage getUpdate() {
        if (this.messageCase_ == 5) {
            return (UpdateMessage) this.message_;
        }
        return UpdateMessage.getDefaultInstance();
    }

    /**
     * The has methods compare messageCase_ only; they report which member is set, not whether its
     * payload differs from its default.
     */
    public final boolean hasJoin() {
        return this.messageCase_ == 1;
    }

    public final boolean hasLeave() {
        return this.messageCase_ == 8;
    }

    public final boolean hasReconnect() {
        return this.messageCase_ == 19;
    }

    @Override
    public final Object dispatch(int i) {
        // Converts the runtime's request code to an ordinal, and the branches below pick the
        // answer from it.
        int kind = ComposeUpdater.ordinalOf(i);
        if (kind == 0) {
            // Kind 0 answers with the byte 1 every time, whatever the message holds.
            return (byte) 1;
        }
        if (kind != 1) {
            if (kind == 2) {
                // Kind 2 describes the layout: the two oneof storage field names, then one class
                // per message-typed member in ascending field order. SessionDescription is listed
                // twice, for answer (2) and offer (3), and refresh token (16) and pong (18) have
                // no class entry.
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"message_", "messageCase_", JoinMessage.class, SessionDescription.class, SessionDescription.class, TrickleMessage.class, UpdateMessage.class, TrackPublishedMessage.class, LeaveMessage.class, MuteMessage.class, SpeakersChangedMessage.class, RoomUpdateMessage.class, ConnectionQualityMessage.class, StreamStateUpdateMessage.class, SubscribedQualityUpdateMessage.class, SubscriptionPermissionUpdateMessage.class, TrackUnpublishedMessage.class, ReconnectMessage.class, PongRespMessage.class, SubscriptionResponseMessage.class, RequestResponseMessage.class, TrackSubscribedMessage.class, RoomMovedMessage.class, MediaSectionsRequirementMessage.class, SubscribedAudioCodecUpdateMessage.class, PublishDataTrackResponseMessage.class, UnpublishDataTrackResponseMessage.class, DataTrackSubscriberHandlesMessage.class, StoreDataBlobResponseMessage.class, GetDataBlobResponseMessage.class});
            }
            if (kind != 3) {
                if (kind == 4) {
                    // Kind 4 builds from the shared default, and kind 5 returns that default
                    // itself rather than a new message.
                    return new SignalRequestBuilder(DEFAULT_INSTANCE);
                }
                if (kind == 5) {
                    return DEFAULT_INSTANCE;
                }
                if (kind == 6) {
                    // Double-checked locking: the first read skips the lock once a parser exists,
                    // and the second read inside the lock stops two threads from each creating
                    // one.
                    MessageParser messageParser = PARSER;
                    if (messageParser == null) {
                        synchronized (SignalRequest.class) {
                            messageParser = PARSER;
                            if (messageParser == null) {
                                messageParser = new DefaultParser();
                                PARSER = messageParser;
                            }
                        }
                    }
                    return messageParser;
                }
                // Any kind other than 0 to 6 goes to MultiModeHandler.throwUnsupported, and null
                // is returned only if that call comes back.
                MultiModeHandler.throwUnsupported();
                return null;
            }
            // Kind 3 returns a fresh empty message, separate from DEFAULT_INSTANCE.
            return new SignalRequest();
        }
        // Kind 1 returns null.
        return null;
    }

    public final SessionDescription getAnswer() {
        if (this.messageCase_ == 2) {
            return (SessionDescription) this.message_;
        }
        return SessionDescription.getDefaultInstance();
    }

    public final ConnectionQualityMessage getConnectionQuality() {
        if (this.messageCase_ == 12) {
            return (ConnectionQualityMessage) this.message_;
        }
        return ConnectionQualityMessage.getDefaultInstance();
    }

    /**
     * Field 31 is also the highest case, which getMessageCaseNumber maps to 30.
     */
    public final GetDataBlobResponseMessage getGetDataBlobResponse() {
        if (this.messageCase_ == 31) {
            return (GetDataBlobResponseMessage) this.message_;
        }
        return GetDataBlobResponseMessage.getDefaultInstance();
    }

    /**
     * Falls back to JoinMessage's default, so check hasJoin to tell an unset join from an empty
     * one.
     */
    public final JoinMessage getJoin() {
        if (this.messageCase_ == 1) {
            return (JoinMessage) this.message_;
        }
        return JoinMessage.getDefaultInstance();
    }

    public final LeaveMessage getLeave() {
        if (this.messageCase_ == 8) {
            return (LeaveMessage) this.message_;
        }
        return LeaveMessage.getDefaultInstance();
    }
}
