/*
 * Packs the arguments of a chat message DAO call into one Function1, so the call can be handed to
 * code that later supplies either a database connection or a coroutine continuation. The kind
 * field picks the target when invoke runs: 0 and 1 run a query on the connection passed in, and
 * every other value calls recordDisplayedMarker2, suspending through the continuation. All fields
 * are set at construction, so one instance always makes the same call.
 */
package biz.selvitia.app.data.local.dao;

import androidx.sqlite.SQLiteConnection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * One Function1 class for three DAO calls. Kinds 0 and 1 expect a SQLiteConnection argument; any
 * other kind calls recordDisplayedMarker2 with the argument as a Continuation.
 */
public final class ChatMessageQueryLambda implements Function1 {
    public final int kind;
    public final ChatMessageDao_Impl dao;
    public final String chatId;
    public final String userId;
    public final String query;
    public final boolean isLatest;

    public ChatMessageQueryLambda(ChatMessageDao_Impl dao, String chatId, String userId, String query, boolean isLatest,
            int kind) {
        this.kind = kind;
        this.dao = dao;
        this.chatId = chatId;
        this.userId = userId;
        this.query = query;
        this.isLatest = isLatest;
    }

    /**
     * This constructor always sets kind 0, so invoke goes to findHistoryAnchor2. It takes isLatest
     * before query, the reverse of the six-argument constructor.
     */
    public ChatMessageQueryLambda(ChatMessageDao_Impl dao, String chatId, String userId, boolean isLatest,
            String query) {
        this.kind = 0;
        this.dao = dao;
        this.chatId = chatId;
        this.userId = userId;
        this.isLatest = isLatest;
        this.query = query;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                return ChatMessageDao_Impl.findHistoryAnchor2(
                        (SQLiteConnection) arg,
                        dao,
                        chatId,
                        userId,
                        query,
                        isLatest);

            }
            case 1: {
                return ChatMessageDao_Impl.queryDirectionalStanza(
                        (SQLiteConnection) arg,
                        dao,
                        chatId,
                        userId,
                        query,
                        isLatest);

            }
            // Any kind other than 0 or 1 ends up here, and arg must then be a Continuation or the
            // cast throws ClassCastException.
            default: {
                return ChatMessageDao_Impl.recordDisplayedMarker2(dao, chatId, userId, query,
                        isLatest, (Continuation) arg);
            }
        }
    }
}
