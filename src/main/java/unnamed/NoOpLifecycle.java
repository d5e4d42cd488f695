/*
 * HeadsetProfile whose initialize, release, start and stop methods all return at once, for callers
 * that need a profile with no effect.
 */
package unnamed;

public final class NoOpLifecycle implements HeadsetProfile {
    @Override // unnamed.HeadsetProfile
    public final void initialize() {
    }

    @Override // unnamed.HeadsetProfile
    public final void release() {
    }

    @Override // unnamed.HeadsetProfile
    public final void start() {
    }

    @Override // unnamed.HeadsetProfile
    public final void stop() {
    }
}
