/*
 * Mutable pair of an Android Handler and a progress listener, both null until assigned.
 */
package unnamed;

import android.os.Handler;

public final class HandlerHolder {
    public Handler handler;
    public ProgressListener listener;
}
