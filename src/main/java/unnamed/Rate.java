package unnamed;

/**
 * Holds a mutable playback speed with no range check of its own.
 */
public final class Rate
{

    public float speed;

    // Always throws a NullPointerException.
    public static RateFormat getDefaultFormat()
    {
        throw null;
    }

}
