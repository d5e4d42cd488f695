/*
 * Adjusts an output gain from measured drift. adjustDrift adds up how far each reported size
 * differs from the expected bytes per frame. After more than 3000 ms of frames, it turns that
 * drift into whole gain steps clamped to ±20. computeGain scales the inherited bitrate by
 * 4^(gainStep/20). setRateSpeed replaces bitrate and frameRate and rescales the drift.
 */
package unnamed;

public final class AudioPlayoutAdjuster extends AudioBaseController {

    public double drift;
    public double elapsedMs;
    public int gainStep;

    @Override // unnamed.AudioBaseController
    public final int computeGain() {
        double secondsPerSample = bitrate;
        // With gainStep 10 the factor is 4^0.5 = 2, so a bitrate of 8000 yields 16000.
        return (int) (secondsPerSample * Math.pow(4.0d, gainStep / 20.0d));
    }

    @Override // unnamed.AudioBaseController
    public final void adjustDrift(int i) {
        // A zero frameRate would divide by zero, so the update is skipped.
        if (frameRate != 0.0d) {
            double intervalMillis = bitrate / 8.0d;
            drift = (i - (intervalMillis / frameRate)) + drift;
            elapsedMs = (1000.0d / frameRate) + elapsedMs;
            double initialDrift = 3.0d * intervalMillis;
            drift = Math.max(Math.min(drift, initialDrift), -initialDrift);
            if (elapsedMs <= 3000.0d) {
                return;
            }
            double d2 = drift;
            if (d2 > intervalMillis) {
                // Example: bitrate 8000 gives an interval of 1000; a drift of 2500 lowers gainStep
                // by (int)(2.5+0.5) = 3 and leaves drift at 1000.
                gainStep -= (int) ((d2 / intervalMillis) + 0.5d);
                drift = intervalMillis;
                gainStep = Math.max(gainStep, -20);
            } else if (d2 < (-intervalMillis)) {
                gainStep += (int) (((-d2) / intervalMillis) + 0.5d);
                drift = -intervalMillis;
                gainStep = Math.min(gainStep, 20);
            }
            elapsedMs = 0.0d;
        }
    }

    @Override // unnamed.AudioBaseController
    public final void setRateSpeed(double rate, int speed) {
        if (bitrate > 0 && speed < bitrate) {
            // A lower speed scales the drift down in proportion.
            drift = (drift * speed) / bitrate;
        }
        bitrate = speed;
        frameRate = rate;
    }
}
