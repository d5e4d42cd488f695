/*
 * Factory contract: reports a kind, checks support for a Context, and creates views and sessions.
 */
package unnamed;

import android.content.Context;

public interface PluginFactory {
    int getKind();
    PluginView createView(Context context);
    PluginSession createSession(Context context, SessionConfig config, CompositeListener listener);
    boolean isSupported(Context context);
}
