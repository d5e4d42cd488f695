package biz.selvitia.app.core.util.media

import android.app.PendingIntent
import android.content.Intent

import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Media3 [MediaSessionService] hosting the app-wide player.
 *
 * The session wraps the ExoPlayer held by [MediaPlayback] (via
 * [MediaPlayback.player]). When [onDestroy] runs, the session is
 * released and the cached player is released via
 * [MediaPlayback.release].
 */
@UnstableApi
class MediaPlaybackService : MediaSessionService() {
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Tapping the session, for example in its notification, opens MainActivity. FLAG_IMMUTABLE
        // stops other apps from changing the intent.
        val activity =
            PendingIntent.getActivity(
                this,
                0,
                Intent().setClassName(this, "biz.selvitia.app.MainActivity"),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        val newSession =
            MediaSession
                .Builder(this, MediaPlayback.player(this))
                .setSessionActivity(activity)
                .setCallback(
                    object : MediaSession.Callback {
                        // Only this app's own controllers and trusted ones may
                        // connect; they get every player command except setting
                        // or changing media items.
                        override fun onConnect(
                            session: MediaSession,
                            controller: MediaSession.ControllerInfo,
                        ): MediaSession.ConnectionResult {
                            // Controllers from other packages are rejected unless Media3 reports
                            // them through isTrusted.
                            if (controller.packageName != this@MediaPlaybackService.packageName &&
                                !controller.isTrusted
                            ) {
                                return MediaSession.ConnectionResult.reject()
                            }
                            // Accepted controllers can play, pause and seek, but cannot load or
                            // replace the media items.
                            val playerCommands =
                                Player.Commands
                                    .Builder()
                                    .addAllCommands()
                                    .remove(Player.COMMAND_SET_MEDIA_ITEM)
                                    .remove(Player.COMMAND_CHANGE_MEDIA_ITEMS)
                                    .build()
                            return MediaSession.ConnectionResult.accept(
                                MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS,
                                playerCommands,
                            )
                        }
                    },
                ).build()
        session = newSession
        addSession(newSession)
    }

    override fun onDestroy() {
        // Release errors are swallowed so the player release and super.onDestroy still run.
        session?.let {
            try {
                it.release()
            } catch (_: Exception) {
                // Release failures are ignored.
            }
        }
        session = null
        // Runs after the session is released, so the session never wraps a released player.
        MediaPlayback.release()
        super.onDestroy()
    }

    /**
     * Every controller gets the same session. It is null before onCreate and after onDestroy.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Not restarted by the system after the process is killed.
        super.onStartCommand(intent, flags, startId)
        // The result of super is discarded in favour of START_NOT_STICKY.
        return START_NOT_STICKY
    }
}
