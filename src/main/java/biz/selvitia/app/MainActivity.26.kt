/*
 * Companion helpers for MainActivity's Compose screen: showing a server announcement, the audio
 * stage mute control and room shortcut, in-app notices, and fallbacks when back navigation leaves
 * nothing behind. Every announcement callback first dismisses the announcement through the
 * injected xmppManager and then, for room links, routes to "muc/" plus the URI-encoded jid. Notice
 * handlers clear the shared notice state before acting, so the notice disappears before its action
 * or target opens. The two back handlers share one options setup: the same call on options.a, a
 * BooleanFlagHolder copied into f and g, and b set to true.
 */
package biz.selvitia.app

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement
import biz.selvitia.app.features.audio.AudioStageUiState
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.messageactions.MessageActionButtons
import biz.selvitia.app.features.messageactions.post.PublicPostView
import biz.selvitia.app.service.notification.InAppNotice
import biz.selvitia.app.service.notification.InAppNoticeAction
import biz.selvitia.app.service.notification.openInAppNotice
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.BooleanFlagHolder
import unnamed.ComposableTraceUtil
import unnamed.IconComposable
import unnamed.MicIcon
import unnamed.MicOffIcon
import unnamed.a04
import unnamed.o04

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var xmppManager: XmppManager

    companion object {
        @Composable
        private fun AnnouncementContent(
            announcement: ServerAnnouncement,
            activity: MainActivity,
            controller: a04,
        ) {
            // A public post wins over action buttons. If publicPost and actionMessage are both
            // null, nothing is shown.
            when {
                announcement.publicPost != null -> {
                    PublicPostView(
                        post = announcement.publicPost,
                        xmppManager = activity.xmppManager,
                        onOpenRoom = remember(activity, announcement, controller) {
                            { jid: String -> dismissAndOpenMucFromPost(activity, announcement, controller, jid) }
                        },
                    )
                }

                else -> {
                    // A null actionMessage renders nothing, and it also hides the dismiss button.
                    announcement.actionMessage?.let { actionMessage ->
                        MessageActionButtons(
                            message = actionMessage,
                            xmppManager = activity.xmppManager,
                            onAction = remember(activity, announcement, controller) {
                                { jid: String -> dismissAndOpenMucFromActions(activity, announcement, controller, jid) }
                            },
                            onDismiss = remember(activity, announcement) {
                                { dismissServerAnnouncementAgain(activity, announcement) }
                            },
                        )
                    }
                }
            }
        }

        @Composable
        private fun MuteButtonIcon(state: State<AudioStageUiState>) {
            // Icon and label both follow muted. When muted is true the screen shows MicOffIcon and
            // the "unmute" text, which describes what a tap will do.
            val icon = if (audioStageState(state).muted) MicOffIcon else MicIcon
            val label = stringResource(
                if (audioStageState(state).muted) R.string.audio_stage_unmute
                else R.string.audio_stage_mute,
            )
            IconComposable(icon, contentDescription = label)
        }

        private fun navigateToAudioRoom(controller: a04, state: AudioStageUiState) {
            controller.n(
                "muc/${Uri.encode(state.room)}",
                { markSingleTop(it) },
            )
        }

        private fun leaveAudioRoom(controller: RoomAudioStageController) {
            controller.leave()
        }

        private fun applyMuteToggle(controller: RoomAudioStageController, state: State<AudioStageUiState>) {
            // Writes the inverse of the state read right now. Muted true becomes false.
            controller.muted = !audioStageState(state).muted
        }

        /**
         * Ignores the permission result, whether granted or not.
         */
        private fun onPermissionResult(granted: Boolean) = Unit

        private fun markSingleTop(options: o04) {
            options.b = true
        }

        private fun dismissServerAnnouncement(activity: MainActivity, announcement: ServerAnnouncement) {
            activity.xmppManager.dismissAnnouncement(announcement)
        }

        private fun dismissAndOpenMucFromCard(activity: MainActivity, controller: a04, jid: String, announcement: ServerAnnouncement) {
            activity.xmppManager.dismissAnnouncement(announcement)
            // The jid is encoded before it is joined to the "muc/" prefix, the same way
            // navigateToAudioRoom builds its route.
            ComposableTraceUtil.navigate("muc/", Uri.encode(jid), controller, null, 6)
        }

        private fun dismissAndOpenMucFromPost(activity: MainActivity, announcement: ServerAnnouncement, controller: a04, jid: String) {
            activity.xmppManager.dismissAnnouncement(announcement)
            ComposableTraceUtil.navigate("muc/", Uri.encode(jid), controller, null, 6)
        }

        private fun dismissAndOpenMucFromActions(activity: MainActivity, announcement: ServerAnnouncement, controller: a04, jid: String) {
            activity.xmppManager.dismissAnnouncement(announcement)
            ComposableTraceUtil.navigate("muc/", Uri.encode(jid), controller, null, 6)
        }

        private fun dismissServerAnnouncementAgain(activity: MainActivity, announcement: ServerAnnouncement) {
            activity.xmppManager.dismissAnnouncement(announcement)
        }

        private fun runNoticeAction(scope: CoroutineScope, state: MutableState<InAppNotice?>, activity: MainActivity, controller: a04, action: InAppNoticeAction) {
            // The notice is cleared at once, and the action then runs in the coroutine. If the
            // scope is cancelled first, the notice is gone but the action may never run.
            setNoticeState(state, null)
            scope.launch {
                handleNoticeAction(activity, action, controller)
            }
        }

        private fun openNotice(controller: a04, activity: MainActivity, state: MutableState<InAppNotice?>, notice: InAppNotice) {
            setNoticeState(state, null)
            // Passes the authenticated user jid as it reads at this moment. Later changes do not
            // reach the opened notice.
            openInAppNotice(controller, notice, activity.xmppManager.authenticatedUserJid.value)
        }

        private fun createNoticeState(): MutableState<Boolean> {
            return mutableStateOf(false)
        }

        private fun noticeFlag(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        // Pops chat and room screens; opens the roster when no other screen is left.
        private fun navigateBackFromChat(controller: a04) {
            // The loop repeats p() while it returns true, h() is non-null and h().g starts with
            // "chat/" or "muc/". For example, if g is "chat/x" and then "roster", p() is called
            // once more and the loop stops at "roster".
            var popped = controller.p()
            while (popped) {
                val destination = controller.h() ?: break
                val parent = destination.g
                if (parent == null || !parent.startsWith("chat/") && !parent.startsWith("muc/")) {
                    break
                }
                popped = controller.p()
            }
            // This returns only when the last p() call returned true and h() is still non-null. In
            // every other case, including a first p() that returned false, the code navigates to
            // "roster?tab=0".
            if (popped && controller.h() != null) {
                return
            }
            controller.n("roster?tab=0", { configureChatNavOptions(controller, it) })
        }

        private fun configureChatNavOptions(controller: a04, options: o04) {
            options.a(controller.i().f)
            // enableFlag runs before the copy, so f is always true. g takes whatever saveState the
            // new holder starts with.
            val holder = BooleanFlagHolder()
            enableFlag(holder)
            options.f = holder.enabled
            options.g = holder.saveState
            options.b = true
        }

        private fun enableFlag(holder: BooleanFlagHolder) {
            holder.enabled = true
        }

        // Opens login or roster when nothing is left to go back to.
        private fun navigateBackSafely(controller: a04, authenticated: Boolean, connectionState: State<XmppManager.ConnectionState>) {
            // Short-circuit order means h() is checked only after p() returned true. When p()
            // returns false, the fallback navigation runs at once.
            if (!controller.p() || controller.h() == null) {
                // "login" is chosen only when the connection state is not Authenticated and the
                // authenticated flag is false. If either one signals authentication, the target is
                // "roster".
                val target = if (connectionStateOf(connectionState) !is XmppManager.ConnectionState.Authenticated && !authenticated) "login" else "roster"
                controller.n(target, { configureBackSafelyOptions(controller, it) })
            }
        }

        private fun configureBackSafelyOptions(controller: a04, options: o04) {
            // This setup is identical to configureChatNavOptions, so a change to one probably
            // needs the same change in the other.
            options.a(controller.i().f)
            val holder = BooleanFlagHolder()
            enableFlagSafely(holder)
            options.f = holder.enabled
            options.g = holder.saveState
            options.b = true
        }

        private fun enableFlagSafely(holder: BooleanFlagHolder) {
            holder.enabled = true
        }
    }
}
