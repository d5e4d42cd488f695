/*
 * Turns frame processor callbacks into updates on a VideoPipeline. Errors and output size changes
 * go straight to the pipeline's listener. Each output frame records its timestamp, and readiness
 * sets the ready flag before running pending work. At the end, mode decides whether the last
 * timestamp is reported or completion is handled.
 */
package unnamed;

public final class PlaybackListener implements FrameProcessorListener
{
    public final int mode;
    public final VideoPipeline pipeline;
    
    public PlaybackListener(final VideoPipeline pipeline, final int mode) {
        this.mode = mode;
        this.pipeline = pipeline;
    }
    
    @Override
    public void onError(final VideoGraphException ex) {
        this.pipeline.listener.onError(ex);
    }
    
    @Override
    public void onOutputSizeChanged(final int n, final int n2) {
        this.pipeline.listener.onOutputSizeChanged(n, n2);
    }
    
    @Override
    public void onOutputFrameAvailable(final long timestampUs) {
        // Once a frame at timestamp 0 is seen the flag stays true, while lastTimestampUs is
        // overwritten by every frame.
        if (timestampUs == 0L) {
            this.pipeline.zeroTimestampSeen = true;
        }
        this.pipeline.lastTimestampUs = timestampUs;
    }
    
    @Override
    public void onReady() {
        final VideoPipeline pipeline = this.pipeline;
        // ready is set first, so processPending runs with the flag already true.
        pipeline.ready = true;
        pipeline.processPending();
    }
    
    @Override
    public final void onEnded() {
        // Mode 0 reports the last recorded timestamp. Any other mode marks the pipeline ended,
        // then notifies completion at once if nothing is pending, or processes the pending inputs
        // instead.
        switch (this.mode) {
            default: {
                this.pipeline.ended = true;
                if (this.pipeline.pendingInputs.isEmpty()) {
                    this.pipeline.completionNotifier.notifyCompleted();
                    return;
                }
                this.pipeline.processPending();
                return;
            }
            case 0: {
                this.pipeline.listener.onProcessingEnded(this.pipeline.lastTimestampUs);
                return;
            }
        }
    }
}
