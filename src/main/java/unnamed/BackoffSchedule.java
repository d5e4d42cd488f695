/*
 * Describes a retry backoff schedule as a list of per-attempt delays plus an overall maximum
 * duration, with static defaults for both. Delays are Kotlin Duration values, which are held as
 * raw longs and boxed only to go into a List.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class BackoffSchedule implements RetryStrategy
{
    public static final long DEFAULT_MAX_DURATION;
    public static final List DEFAULT_BACKOFF_STEPS;
    public final List backoffSteps;
    /**
     * Overall limit paired with the steps. The default of 60 seconds is above the 50.9 s that the
     * seventeen default steps add up to: 10.9 s of short steps plus eight 5 s steps.
     */
    public final long maxDuration;
    
    static {
        final Duration.Companion companion = Duration.Companion;
        final DurationUnit seconds = DurationUnit.SECONDS;
        DEFAULT_MAX_DURATION = DurationKt.toDuration(60, seconds);
        // One value, boxed eight times to fill the tail of the default list.
        final long fiveSeconds = DurationKt.toDuration(5, seconds);
        final DurationUnit milliseconds = DurationUnit.MILLISECONDS;
        // Short delays first, then a fixed five-second delay for the remaining attempts.
        DEFAULT_BACKOFF_STEPS = CollectionsKt.listOf((Object[])new Duration[] {
                Duration.box_impl(DurationKt.toDuration(100, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(300, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(300, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(500, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(500, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(500, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(1200, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(2700, milliseconds)),
                Duration.box_impl(DurationKt.toDuration(4800, milliseconds)), Duration.box_impl(fiveSeconds),
                Duration.box_impl(fiveSeconds), Duration.box_impl(fiveSeconds), Duration.box_impl(fiveSeconds),
                Duration.box_impl(fiveSeconds), Duration.box_impl(fiveSeconds), Duration.box_impl(fiveSeconds),
                Duration.box_impl(fiveSeconds) });
    }
    
    public BackoffSchedule(final List list, final long maxDuration) {
        // Null check only: a null list fails here with NullPointerException instead of at a later
        // use.
        list.getClass();
        this.backoffSteps = list;
        this.maxDuration = maxDuration;
    }
}
