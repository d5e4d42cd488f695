/*
 * Wraps one of five database operations as a function of a SQLiteConnection. The three strings and
 * the long are captured up front, so the call can run later with only the connection. invoke
 * always passes arg2, arg0, arg1 and arg3 in that order, whatever order the constructor took them
 * in. The three constructors only reorder parameters, except that the first fixes selector at 4,
 * which reaches the default branch.
 */
package unnamed;

import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.features.security.messages.EncryptedControlDao_Impl;
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReactionDao_Impl;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao_Impl;

import kotlin.jvm.functions.Function1;

public final class DaoQueryFunction implements Function1 {
    public final int selector;
    public final long arg2;
    public final String arg0;
    public final String arg1;
    public final String arg3;

    public DaoQueryFunction(long arg2, String arg0, String arg1, String arg3) {
        this.selector = 4;
        this.arg2 = arg2;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg3 = arg3;
    }

    /**
     * Selectors 0 to 3 pick the delete, mark-read, retract and outbox-update calls; any other
     * value, not only 4, runs the reaction read.
     */
    public DaoQueryFunction(String arg0, long arg2, String arg1, String arg3, int selector) {
        this.selector = selector;
        this.arg0 = arg0;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.arg3 = arg3;
    }

    public DaoQueryFunction(String arg0, String arg1, long arg2, String arg3, int selector) {
        this.selector = selector;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object invoke(Object value) {
        Object result;
        switch (this.selector) {
            case 0: {
                String last = this.arg3;
                // An argument that is not a SQLiteConnection throws ClassCastException here,
                // before any query runs.
                SQLiteConnection connection = (SQLiteConnection) value;
                result = ChatMessageDao_Impl.deletePurgedConversation2(arg2, arg0, arg1, last, connection);
                return result;
            }
            case 1: {
                String last = this.arg3;
                SQLiteConnection connection = (SQLiteConnection) value;
                result = EncryptedControlDao_Impl.runMarkReadThrough(arg2, arg0, arg1, last, connection);
                return result;
            }
            case 2: {
                String last = this.arg3;
                SQLiteConnection connection = (SQLiteConnection) value;
                result = EncryptedControlDao_Impl.runRetractVerified(arg2, arg0, arg1, last, connection);
                return result;
            }
            case 3: {
                String last = this.arg3;
                SQLiteConnection connection = (SQLiteConnection) value;
                result = EncryptedOutboxDao_Impl.runOutboxUpdate(arg2, arg0, arg1, last, connection);
                return result;
            }
            default: {
                String last = this.arg3;
                SQLiteConnection connection = (SQLiteConnection) value;
                result = VerifiedEncryptedReactionDao_Impl.readReaction(arg2, arg0, arg1, last, connection);
                return result;
            }
        }
    }
}
