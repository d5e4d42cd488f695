/*
 * Forwards each WebView download start to GamesWorkspaceKt.startDownload, passing contentLength
 * ahead of userAgent, so the argument order differs from the listener signature.
 */
package unnamed;

import android.webkit.DownloadListener;

import biz.selvitia.app.features.games.GamesWorkspaceKt;

public final class DownloadStartListener implements DownloadListener {
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        GamesWorkspaceKt.startDownload(url, contentLength, userAgent, contentDisposition, mimeType);
    }
}
