/*
 * Wraps a chat message DAO and two string arguments as a one-argument function that, given a
 * SQLiteConnection, runs one of three DAO query helpers. queryIndex picks the helper.
 */
package biz.selvitia.app.data.local.dao;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class ChatMessageDaoLambda implements Function1 {
    public final ChatMessageDao_Impl dao;
    public final String firstArg;
    public final String secondArg;
    public final int queryIndex;

    public ChatMessageDaoLambda(ChatMessageDao_Impl dao, String firstArg, String secondArg, int queryIndex) {
        this.queryIndex = queryIndex;
        this.dao = dao;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a SQLiteConnection, or this cast throws ClassCastException.
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (this.queryIndex) {
            case 0:
                return ChatMessageDao_Impl.queryMessagesForContact$lambda$20(this.dao, this.firstArg, this.secondArg, connection);
            case 1:
                return ChatMessageDao_Impl.searchLiteralMessages2$lambda$2(this.dao, this.firstArg, this.secondArg, connection);
            // Any queryIndex other than 0 or 1 lands here, so an out-of-range index runs the
            // stanza-id query instead of failing.
            default:
                return ChatMessageDao_Impl.queryMessageByStanzaId$lambda$22(this.dao, this.firstArg, this.secondArg, connection);
        }
    }
}
