package unnamed;

public final class FadeEnvelope {

    public float attackLevel;
    public int attackDuration;

    public int decayDuration;

    public float sustainLevel;

    public int releaseDuration;

    public float releaseLevel;

    public long startTime;
    public long endTime;
    public long releaseTime;

    /**
     * A negative releaseTime means the release phase is never entered.
     */
    public final float gainAt(long t) {
        if (t < startTime) return 0f;
        // After release starts, moves from (1 - releaseLevel) up to 1 over the release duration.
        if (releaseTime >= 0 && t >= releaseTime) {
            float factor = MathUtil.clamp((float) (t - releaseTime) / releaseDuration, 0f, 1f);
            // Example: releaseLevel 0.25 halfway through the release gives 0.5 * 0.25 + 0.75 =
            // 0.875.
            return factor * releaseLevel + (1f - releaseLevel);
        }
        // Before release, ramps from 0 to half gain over the attack duration.
        float progress = MathUtil.clamp((float) (t - startTime) / attackDuration, 0f, 1f);
        // Example: attackDuration 100 and 50 past start gives 0.5 * 0.5 = 0.25.
        return progress * 0.5f;
    }
}
