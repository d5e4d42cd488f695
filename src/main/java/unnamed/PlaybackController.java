/*
 * Declares what a playback backend must provide: checks of whether it can handle a request or
 * item, setup through initialize and attach, listener registration and release.
 */
package unnamed;

import android.content.Context;

public interface PlaybackController {

    boolean canHandle(PlaybackRequest request);

    boolean isActive();

    void attach(PlaybackSession session, boolean keepPosition);

    void initialize(Context context, PlaybackSession session);

    boolean accepts(PlaybackItem item);

    void addListener(PlaybackListener listener);

    boolean canPlay(PlaybackItem item);

    void release();
}
