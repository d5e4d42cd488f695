/*
 * Runs one of two audio decoder notifications on the player, selected by the tag given at
 * construction. Tag 0 stores the given decoder counters on the player and reports event 1015 to
 * the analytics collector. Any other tag reports event 1020 carrying the counters, then clears the
 * player's audio format and decoder counters.
 */
package unnamed;

public final class PlayerStateRunnable implements Runnable {
    public final int variant;
    public final AudioEventDispatcher host;
    public final DecoderCounters object;

    public PlayerStateRunnable(AudioEventDispatcher dispatcher, DecoderCounters counters, int i2) {
        this.variant = i2;
        this.host = dispatcher;
        this.object = counters;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                ComponentListener listener = this.host.listener;
                int sdkLevel = Util.sdkLevel;
                PlayerImpl player = listener.player;
                player.audioDecoderCounters = this.object;
                AnalyticsCollector collector = (AnalyticsCollector) player.analyticsCollector;
                // This case takes its event time from the period being read. The other case uses
                // the playing period.
                collector.sendEvent(collector.readingPeriodEventTime(), 1015, new AnalyticsEvent(29));
                break;
            default:
                // Acquire the counters' lock so that pending updates become visible.
                synchronized (this.object) {
                }
                ComponentListener listener2 = this.host.listener;
                int sdkLevel2 = Util.sdkLevel;
                PlayerImpl player2 = listener2.player;
                AnalyticsCollector analyticsCollector = (AnalyticsCollector) player2.analyticsCollector;
                // The event time comes from the playing period in the collector's media period
                // queue.
                Owner2 eventTime = analyticsCollector.eventTimeForMediaPeriod((MediaPeriodInfo) analyticsCollector.mediaPeriodQueue.playingPeriod);
                analyticsCollector.sendEvent(eventTime, 1020, new MenuChangeKeyboardAction(eventTime, this.object));
                // The format and counters are cleared only after the event is sent, so the event
                // already holds its own reference to the counters.
                player2.audioFormat = null;
                player2.audioDecoderCounters = null;
                break;
        }
    }
}
