/*
 * Shuts down media by closing GlobalVideoPlayback and then stopping MediaPlayback.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.media.GlobalVideoPlayback
import biz.selvitia.app.core.util.media.MediaPlayback

internal fun closeMedia() {
    GlobalVideoPlayback.close()
    MediaPlayback.stop()
}
