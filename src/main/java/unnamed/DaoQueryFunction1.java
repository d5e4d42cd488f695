/*
 * Binds a DAO and its query arguments so one Function1 can later run either an encrypted outbox
 * insert (kind 0) or a room invitation status update (kind 1). The call supplies the one remaining
 * argument. The two constructors fill the same fields from different parameter orders, and invoke
 * reorders them to match each target's signature.
 */
package unnamed;

import biz.selvitia.app.data.local.dao.RoomInvitationDao_Impl;
import biz.selvitia.app.features.chat.model.RoomInvitationStatus;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao_Impl;
import biz.selvitia.app.features.security.outbox.PreparedEncryptedMessage;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DaoQueryFunction1 implements Function1 {

    /**
     * Final and set only by the constructors to 0 or 1; any non-zero value runs the update.
     */
    public final int kind;
    public final Object dao;
    public final long longArgument;
    public final Object argument;
    public final String stringArgument;

    public DaoQueryFunction1(EncryptedOutboxDao_Impl encryptedOutboxDao_Impl, String str, long value, PreparedEncryptedMessage preparedEncryptedMessage) {
        this.kind = 0;
        this.dao = encryptedOutboxDao_Impl;
        this.stringArgument = str;
        this.longArgument = value;
        this.argument = preparedEncryptedMessage;
    }

    /**
     * The single argument is the per-call value: a Continuation for kind 0, an h45 for kind 1. A
     * different type fails at the cast.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object argument = this.argument;
        Object dao = this.dao;
        switch (kind) {
            case 0:
                return EncryptedOutboxDao_Impl.runInsertEncrypted((EncryptedOutboxDao_Impl) dao, this.stringArgument, this.longArgument, (PreparedEncryptedMessage) argument, (Continuation) obj);
            default:
                // Arguments go out as status, long, string, which reverses the string, long,
                // message order used for the insert.
                return RoomInvitationDao_Impl.runUpdateStatus((RoomInvitationDao_Impl) dao, (RoomInvitationStatus) argument, this.longArgument, this.stringArgument, (h45) obj);
        }
    }

    public DaoQueryFunction1(RoomInvitationDao_Impl roomInvitationDao_Impl, RoomInvitationStatus roomInvitationStatus, long value, String str) {
        this.kind = 1;
        this.dao = roomInvitationDao_Impl;
        this.argument = roomInvitationStatus;
        this.longArgument = value;
        this.stringArgument = str;
    }
}
