/*
 * Binds a reaction DAO and a list of reactions into a one-argument function. Selector 0 inserts
 * the reactions. Any other selector merges them, and the single argument is the continuation that
 * the merge call receives.
 */
package unnamed;

import biz.selvitia.app.features.chat.reactions.MessageReactionDao_Impl;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class MessageReactionDaoLambda implements Function1 {
    public final int switchingField;
    public final MessageReactionDao_Impl dao;
    public final List reactions;

    public MessageReactionDaoLambda(final MessageReactionDao_Impl dao, final List reactions, final int switchingField) {
        this.switchingField = switchingField;
        this.dao = dao;
        this.reactions = reactions;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.switchingField) {
            default: {
                // Reached for every selector except 0, including negatives. A non-Continuation
                // argument throws ClassCastException here.
                return MessageReactionDao_Impl.mergeReactions(this.dao, this.reactions, (Continuation)o);
            }
            case 0: {
                // The argument must be an h45, or the cast throws ClassCastException.
                return MessageReactionDao_Impl.insertReactions(this.dao, this.reactions, (h45)o);
            }
        }
    }
}
