/*
 * Declares a pool that hands out objects by width and height, plus a shared default built with 25.
 */
package unnamed;

public interface BitmapPool {
    public static final ProviderFactory2 defaultPool = new ProviderFactory2(25);

    void release2();

    TrackOutput getBitmap(int width, int height);

    void setListener(PendingTimer pendingTimer);
}
