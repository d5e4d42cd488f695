/*
 * Wraps three query arguments, a server id bound, a peer id and a scan range, as a one-argument
 * function over an SQLite connection. invoke picks the ChatMessageDao_Impl helper to run from
 * classId, and each branch passes the same three values in the same order, followed by the
 * connection.
 */
package biz.selvitia.app.data.local.dao;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class ChatMessageQuery implements Function1 {
    public final int classId;
    public final long newerExcludedServerId;
    public final String peerId;
    public final long scanRange;

    // Always builds the variant with id 2.
    public ChatMessageQuery(long newerExcludedServerId, long scanRange, String peerId) {
        this.classId = 2;
        this.newerExcludedServerId = newerExcludedServerId;
        this.peerId = peerId;
        this.scanRange = scanRange;
    }

    public ChatMessageQuery(int classId, long newerExcludedServerId, long scanRange, String peerId) {
        this.classId = classId;
        this.peerId = peerId;
        this.newerExcludedServerId = newerExcludedServerId;
        this.scanRange = scanRange;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        // classId 0 and 1 each select their own helper. Any other value, including the 2 set by
        // the three-argument constructor, falls through to the default branch.
        switch (this.classId) {
            case 0:
                return ChatMessageDao_Impl.relinkReplies$lambda$27(this.newerExcludedServerId, this.peerId, this.scanRange, (SQLiteConnection) connection);
            case 1:
                return ChatMessageDao_Impl.removeDuplicateNoticeMention$lambda$26(this.newerExcludedServerId, this.peerId, this.scanRange, (SQLiteConnection) connection);
            default:
                return ChatMessageDao_Impl.reconcileArchiveMetadataRow$lambda$25(this.newerExcludedServerId, this.peerId, this.scanRange, (SQLiteConnection) connection);
        }
    }
}
