/*
 * Adapts an Android Handler to Executor, with mode choosing how a runnable is queued. Modes 0 and
 * 1 behave the same, posting the runnable to the handler; any other mode passes the handler and
 * runnable to AudioUtil.postToHandler instead.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int mode;
    public final Handler handler;

    public HandlerExecutor(int i, Handler handler) {
        this.mode = i;
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable governor) {
        int i = this.mode;
        Handler handler = this.handler;
        switch (i) {
            case 0:
                handler.post(governor);
                return;
            case 1:
                handler.post(governor);
                return;
            default:
                AudioUtil.postToHandler(handler, governor);
                return;
        }
    }
}
