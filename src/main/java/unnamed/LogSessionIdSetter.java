/*
 * Writes the source's log session id into the builder's media format, unless it equals
 * LOG_SESSION_ID_NONE.
 */
package unnamed;

import android.media.metrics.LogSessionId;

public abstract class LogSessionIdSetter {
    public static void applyLogSessionId(CodecConfiguration builder, SourceListener source) {
        LogSessionHolder handle = source.sessionHolder;
        // A null holder throws NullPointerException here.
        handle.getClass();
        LogSessionId sessionId = handle.logSessionId;
        if (!sessionId.equals(ReflectionHelper.noLogSessionId())) {
            builder.mediaFormat.setString("log-session-id", sessionId.getStringId());
        }
    }
}
