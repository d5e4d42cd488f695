/*
 * Resolves which media browser client is making the current call, using the root stored on the
 * shared MediaServiceState. It has an answer only while a root is set; otherwise it reports an
 * illegal state through ThrowHelper.
 */
package unnamed;

import android.media.session.MediaSessionManager;
import android.service.media.MediaBrowserService;

public final class CallerAwareBrowserService extends MediaBrowserServiceBase {
    public final MediaServiceState state;

    public CallerAwareBrowserService(MediaServiceState mediaServiceState) {
        super(mediaServiceState);
        this.state = mediaServiceState;
    }

    @Override
    public final CallerInfo getCallerInfo() {
        MediaServiceState mediaServiceState = this.state;
        BrowserRoot browserRootStartedFromService = mediaServiceState.root;
        if (browserRootStartedFromService != null) {
            // When the stored root is the expected one, the caller is read from the platform
            // service's current browser info. Any other root supplies the caller info it already
            // holds.
            if (browserRootStartedFromService == mediaServiceState.expectedRoot) {
                MediaBrowserService browserService = (PlatformMediaBrowserService) this.service;
                MediaSessionManager.RemoteUserInfo currentBrowserInfo = browserService.getCurrentBrowserInfo();
                return new CallerInfo(currentBrowserInfo);
            }
            return browserRootStartedFromService.callerInfo;
        }
        ThrowHelper.throwIllegalStateMessage("This should be called inside of onGetRoot, onLoadChildren, onLoadItem, onSearch, or onCustomAction methods");
        return null;
    }
}
