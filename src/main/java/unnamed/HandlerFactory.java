package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerFactory {

    /**
     * Returns an asynchronous Handler for the given looper.
     */
    public static Handler createAsyncHandler(Looper looper) {
        // Messages are not held back by sync barriers. Requires API 28.
        return Handler.createAsync(looper);
    }
}
