/*
 * Carries a DAO, one reaction and a selector, and hands the invoke argument to a static DAO
 * helper. Selector 0 casts the argument to an SQLiteConnection and calls writeReaction. Every
 * other selector casts it to a Continuation and calls retainReaction, so a mismatched argument
 * fails with ClassCastException.
 */
package biz.selvitia.app.features.security.messages;

import androidx.sqlite.SQLiteConnection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/** Room-made lambda of VerifiedEncryptedReactionDao_Impl: kind 0 inserts the reaction on a connection, 1 runs retain in the transaction. */
public final class VerifiedReactionCallable implements Function1 {
    private final VerifiedEncryptedReactionDao_Impl dao;
    private final VerifiedEncryptedReaction reaction;
    private final int kind;

    public VerifiedReactionCallable(VerifiedEncryptedReactionDao_Impl dao, VerifiedEncryptedReaction reaction, int kind) {
        this.dao = dao;
        this.reaction = reaction;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 0) {
            return VerifiedEncryptedReactionDao_Impl.writeReaction(dao, reaction, (SQLiteConnection) value);
        }
        return VerifiedEncryptedReactionDao_Impl.retainReaction(dao, reaction, (Continuation) value);
    }
}
