/*
 * Pairs a DAO and one edit with a selector and dispatches on that selector when invoked. Selector
 * 0 treats the argument as an SQLiteConnection and calls writeEdit. Any other selector treats it
 * as a Continuation and calls retainEdit, so the argument's type must match the selector or the
 * cast throws.
 */
package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/** Room-made lambda of VerifiedEncryptedEditDao_Impl: kind 0 inserts the edit on a connection, 1 runs retain in the transaction. */
public final class VerifiedEditCallable implements Function1 {
    private final VerifiedEncryptedEditDao_Impl dao;
    private final VerifiedEncryptedEdit edit;
    private final int kind;

    public VerifiedEditCallable(VerifiedEncryptedEditDao_Impl dao, VerifiedEncryptedEdit edit, int kind) {
        this.dao = dao;
        this.edit = edit;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 0) {
            return VerifiedEncryptedEditDao_Impl.writeEdit(dao, edit, (SQLiteConnection) value);
        }
        return VerifiedEncryptedEditDao_Impl.retainEdit(dao, edit, (Continuation) value);
    }
}
