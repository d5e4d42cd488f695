/*
 * Acts as one zero-argument provider for many call sites: kind selects a body and target is cast
 * to the type that body expects. Most kinds forward to a provider function for that type; kind 3
 * reads a lazy value, kind 10 builds a SQLite open helper, and kind 13 decodes an animated GIF
 * into a drawable. Any kind above 25 falls to the last branch, and a target of the wrong type
 * throws ClassCastException.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.Movie

import androidx.room.SharedSQLiteStatement
import androidx.room.coroutines.AndroidSQLiteDriverConnectionPool

import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.connection.ConnectionNetworkMonitor
import biz.selvitia.app.data.xmpp.handlers.XmppChatHandler
import biz.selvitia.app.features.admin.distinctionProductLambda
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel
import biz.selvitia.app.features.audio.stageAdminViewModelLambda
import biz.selvitia.app.features.cardgames.CardGameViewModel
import biz.selvitia.app.features.cardgames.cardGameViewModelLambda
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.chat.ignore.RoomIgnoreService
import biz.selvitia.app.features.gameprogress.ExperienceProgress
import biz.selvitia.app.features.gameprogress.experienceProgressLambda
import biz.selvitia.app.features.games.GameWebHost
import biz.selvitia.app.features.games.gameWebHostLambda
import biz.selvitia.app.features.offers.catalogServiceLambda
import biz.selvitia.app.features.roster.RosterViewModel
import biz.selvitia.app.features.roster.rosterViewModelLambda
import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow
import biz.selvitia.app.features.security.account.DeviceVerificationCodeLoader
import biz.selvitia.app.features.security.account.KeyRotationWorkflow
import biz.selvitia.app.features.security.account.NewDeviceApprovalWorkflow
import biz.selvitia.app.features.security.account.RecoveryGrantCommitter
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.PendingKeyRotation
import biz.selvitia.app.features.security.crypto.RecoveryMaster
import biz.selvitia.app.features.security.peers.PeerHistoryWorkflow
import biz.selvitia.app.features.security.peers.PeerKeyWorkflow
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch
import biz.selvitia.app.features.xo.XoPageViewModel
import biz.selvitia.app.features.xo.xoPageViewModelLambda

import kotlin.jvm.internal.KTypeParameterBase
import kotlin.time.AbstractLongTimeSource

/** Function0 that runs one of several provider bodies on [target], selected by [kind]. */
class ProviderDispatchFunction0(
    val target: Any,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            // Kinds 0 to 9 cast and delegate; what each returns is decided by the callee.
            0 -> AbstractLongTimeSource.a(target as AbstractLongTimeSource)
            1 -> AccountRecoveryWorkflow.recoveryMasterLambda(target as RecoveryMaster)
            2 -> AndroidSQLiteDriverConnectionPool.c(target as AndroidSQLiteDriverConnectionPool)
            // The lazy value is cast to LoadRequest; any other stored type throws.
            3 -> (target as RequestHolder).lazyRequest.value as LoadRequest
            4 -> ValueSource.provideValue(target as ValueSource)
            5 -> cardGameViewModelLambda(target as CardGameViewModel)
            6 -> CardGameViewModel.cardGameTargetLambda(target as CardGameTarget)
            7 -> ConnectionNetworkMonitor.monitorLambda(target as ConnectionNetworkMonitor)
            8 -> DeviceVerificationCodeLoader.loaderLambda(target as DeviceVerificationCodeLoader)
            9 -> distinctionProductLambda(target as DistinctionProduct)
            10 -> {
                // Kind 10 needs an OpenHelperConfig; its context, name and callback go to the
                // helper unchanged.
                val config = target as OpenHelperConfig
                val context: Context = config.context
                val helper: SQLiteOpenHelper =
                    DatabaseOpenHelper(
                        context,
                        config.name,
                        ReferenceHolder(7, 0.toByte()),
                        config.callback,
                    )
                // Write-ahead logging is set on the helper before it is returned, so the first
                // open already uses the configured mode.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                helper
            }
            11 -> experienceProgressLambda(target as ExperienceProgress)
            12 -> gameWebHostLambda(target as GameWebHost)
            13 -> {
                // Decodes the task's source as an animated GIF using the task's options.
                val task = target as MovieDecodeTask
                val source = task.source
                val options = task.options
                // use closes the buffered input after decoding, even when decodeStream throws.
                val wrapped = WrappedSource(source.openSource())
                val input: BufferedInput = BufferedSourceImpl(wrapped)
                // Movie.decodeStream returns null for data it cannot parse, which the check below
                // handles.
                val movie: Movie? = input.use { Movie.decodeStream(it.openInputStream()) }
                var result: DecodedDrawable? = null
                // A null movie or one with zero width or height counts as a failed decode and is
                // only logged.
                if (movie != null && movie.width() > 0 && movie.height() > 0) {
                    val config =
                        if (movie.isOpaque && options.allowRgb565) {
                            Bitmap.Config.RGB_565
                        } else if (BitmapConfigs.requiresFallback(options.config)) {
                            Bitmap.Config.ARGB_8888
                        } else {
                            options.config
                        }
                    // Scale and parameters come from the same options object that chose the
                    // config.
                    val scale = options.scale
                    val parameters = options.parameters
                    // The drawable is built with the chosen config and scale before parameters are
                    // checked, so it exists even on the fail paths.
                    val drawable = MovieAnimationDrawable(movie, config, scale)
                    val values = parameters.parameterMap
                    // Any animation parameter that is set goes to SupportHandle.fail() instead.
                    if (values["coil#repeat_count"] == null) {
                        drawable.repeatCount = -1
                        if (values["coil#animation_start_callback"] == null) {
                            if (values["coil#animation_end_callback"] == null) {
                                if (values["coil#animated_transformation"] == null) {
                                    // Reached only when all four parameter keys are absent; the
                                    // drawable is reset to no transformation, unchanged opacity
                                    // and no scaling, then invalidated so it redraws.
                                    drawable.animatedTransformation = null
                                    drawable.pixelOpacity = PixelOpacityMode.UNCHANGED
                                    drawable.scalingEnabled = false
                                    drawable.invalidateSelf()
                                    result = DecodedDrawable(drawable, false)
                                } else {
                                    SupportHandle.fail()
                                }
                            } else {
                                SupportHandle.fail()
                            }
                        } else {
                            SupportHandle.fail()
                        }
                    } else {
                        SupportHandle.fail()
                    }
                } else {
                    // Logged at error level; the branch then returns null.
                    Logger3.error("Failed to decode GIF.")
                }
                // Null unless every check passed and the drawable was wrapped.
                result
            }
            // Kinds 14 through 25 and the else branch delegate again, each with a single cast.
            14 -> KTypeParameterBase.a(target as KTypeParameterBase)
            15 -> KeyRotationWorkflow.pendingRotationLambda(target as PendingKeyRotation)
            16 -> NewDeviceApprovalWorkflow.epochKeysLambda(target as AccountEpochKeys)
            17 -> catalogServiceLambda(target as ServiceCatalogService)
            18 -> PeerHistoryWorkflow.trustedPeerEpochLambda(target as TrustedPeerEpoch)
            19 -> PeerKeyWorkflow.peerKeyLambda(target as PeerKeyWorkflow)
            20 -> RecoveryGrantCommitter.committerLambda(target as RecoveryGrantCommitter)
            21 -> stageAdminViewModelLambda(target as RoomAudioStageAdminViewModel)
            22 -> RoomIgnoreService.ignoreServiceLambda(target as RoomIgnoreService)
            23 -> rosterViewModelLambda(target as RosterViewModel)
            24 -> SharedSQLiteStatement.a(target as SharedSQLiteStatement)
            25 -> XmppChatHandler.chatHandlerLambda(target as XmppChatHandler)
            else -> xoPageViewModelLambda(target as XoPageViewModel)
        }
}
