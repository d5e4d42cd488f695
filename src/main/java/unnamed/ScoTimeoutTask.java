/*
 * Runnable that polls through the owner's handler every 500 ms. Each run calls startListening,
 * updates elapsed from the start time and reposts itself. Once elapsed reaches 5000 ms, a run
 * instead logs a TimeoutException and calls stopListening and then cancelScoJob, without
 * reposting.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.TimeoutException;

public final class ScoTimeoutTask implements Runnable {
    public long elapsed;
    public final MediaCodecDecoderFactory owner;
    public final long startTime;

    public ScoTimeoutTask(MediaCodecDecoderFactory owner)
    {
        this.elapsed = 0;
        this.owner = owner;
        this.startTime = SystemClock.elapsedRealtime();
        return;
    }

    @Override
    public final void run()
    {
        // elapsed is updated at the end of the previous run, so the timeout fires on the first run
        // after 5000 ms have passed, which can be up to one 500 ms step late.
        if (this.elapsed >= 5000) {
            TimeoutException timeout = new TimeoutException();
            Log.e("AS/".concat("BluetoothScoJob"), "Bluetooth sco job timed out", timeout);
            this.owner.stopListening();
            this.owner.cancelScoJob();
        } else {
            this.owner.startListening();
            this.elapsed = (SystemClock.elapsedRealtime() - this.startTime);
            ((Handler) this.owner.handler).postDelayed(this, 500);
        }
        return;
    }
}
