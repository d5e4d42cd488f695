/*
 * Wraps twenty-six different no-argument actions in one Function0, with switchIndex fixing the
 * branch at construction. Each call to invoke casts target to the type its branch expects and
 * returns what that branch produces, so whoever creates this object must pair target and
 * switchIndex correctly; a mismatched target throws at the cast. Most branches forward straight to
 * a method elsewhere. Two build objects inline: a SQLite open helper from stored parameters, and
 * an animated drawable decoded from a GIF source.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Movie

import androidx.room.SharedSQLiteStatement
import androidx.room.coroutines.AndroidSQLiteDriverConnectionPool

import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.connection.ConnectionNetworkMonitor
import biz.selvitia.app.data.xmpp.handlers.XmppChatHandler
import biz.selvitia.app.features.admin.createCodeState
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel
import biz.selvitia.app.features.audio.reloadStage
import biz.selvitia.app.features.cardgames.CardGameViewModel
import biz.selvitia.app.features.cardgames.cardGameAdminState
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.chat.ignore.RoomIgnoreService
import biz.selvitia.app.features.games.GameWebHost
import biz.selvitia.app.features.games.hideFullscreenHost
import biz.selvitia.app.features.offers.loadOfferCatalog
import biz.selvitia.app.features.roster.RosterViewModel
import biz.selvitia.app.features.roster.roomsTabReset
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
import biz.selvitia.app.features.xo.loadCatalog

import kotlin.io.use
import kotlin.jvm.internal.KTypeParameterBase
import kotlin.time.AbstractLongTimeSource

// Invokes one of several captured no-argument lambdas, selected by [switchIndex].
class SwitchFunction0(
    @JvmField val target: Any?,
    @JvmField val switchIndex: Int,
) : Function0<Any?> {
    /**
     * The when runs again on every call and nothing is cached, so a second invoke repeats the
     * work. Any switchIndex outside 0 to 24, negative ones included, falls to the final branch,
     * which needs an XoPageViewModel target.
     */
    override fun invoke(): Any? = when (switchIndex) {
        0 -> AbstractLongTimeSource.a(target as AbstractLongTimeSource)
        1 -> AccountRecoveryWorkflow.fromRecoveryMaster(target as RecoveryMaster)
        2 -> AndroidSQLiteDriverConnectionPool.c(target as AndroidSQLiteDriverConnectionPool)
        // Reads lazyValue.value on each call and casts the result, so the call fails at the cast
        // unless the value is a LazyValueHolder.
        3 -> (target as DelegatedStateOwner).lazyValue.value as LazyValueHolder<*>
        4 -> ResultCompanion.produce(target as ResultCompanion)
        5 -> cardGameAdminState(target as CardGameViewModel)
        6 -> CardGameViewModel.stateValue(target as CardGameState)
        7 -> ConnectionNetworkMonitor.value(target as ConnectionNetworkMonitor)
        8 -> DeviceVerificationCodeLoader.result(target as DeviceVerificationCodeLoader)
        9 -> createCodeState(target as DistinctionProduct)
        10 -> {
            // Builds a new helper on every call from the values stored in SqliteHelperParams,
            // passing context, name and error handler through unchanged.
            val params = target as SqliteHelperParams
            AppSQLiteOpenHelper(
                params.context,
                params.name,
                DatabaseCallback(6, 0),
                params.errorHandler
            ).apply {
                // Set inside apply, so the returned helper already has the stored write-ahead
                // logging flag.
                setWriteAheadLoggingEnabled(params.writeAheadLogging)
            }
        }

        11 -> hideFullscreenHost(target as GameWebHost)
        12 -> {
            val request = target as DecodeRequest
            val source = request.source
            val options = request.options
            // The source is wrapped twice before decoding. use closes the stream once
            // Movie.decodeStream returns, whether decoding succeeds or throws.
            val stream: StreamSource = SourceInputStream(WrappedSource(source.openSource()))
            val movie: Movie? = stream.use { Movie.decodeStream(it.inputStream()) }
            var result: DrawableResult? = null
            // A null movie, or one with zero width or height, takes the error branch, so result is
            // never set for it.
            if (movie != null && movie.width() > 0 && movie.height() > 0) {
                // Select the closest supported bitmap config.
                val config = when {
                    // Order matters here. An opaque GIF with allowRgb565 gets RGB_565 whatever
                    // config was requested. Otherwise a config for which needsSoftwareConfig is
                    // true becomes ARGB_8888, and any other requested config is kept. For example,
                    // an opaque GIF requested as ARGB_8888 with allowRgb565 on is decoded as
                    // RGB_565.
                    movie.isOpaque && options.allowRgb565 -> Bitmap.Config.RGB_565
                    BitmapConfigs.needsSoftwareConfig(options.bitmapConfig) -> Bitmap.Config.ARGB_8888
                    else -> options.bitmapConfig
                }

                // Create the drawable.
                val drawable = AnimatedGifDrawable(movie, config, options.scale)
                val extras = options.extras.values
                // result is assigned only when none of the four coil extras is present. A set
                // repeat count, or any callback or animated-transformation extra, leads to
                // failUnexpectedExtra instead.
                if (extras["coil#repeat_count"] == null) {
                    // With no repeat-count extra given, the drawable's repeat count is stored as
                    // -1.
                    drawable.repeatCount = -1
                    if (extras["coil#animation_start_callback"] == null &&
                        extras["coil#animation_end_callback"] == null &&
                        extras["coil#animated_transformation"] == null
                    ) {
                        drawable.animatedTransformation = null
                        drawable.opacityMode = OpacityMode.UNCHANGED
                        drawable.transformationApplied = false
                        // Clears the transformation, resets the opacity mode and the applied flag,
                        // then invalidates so the drawable redraws with these settings.
                        drawable.invalidateSelf()
                        result = DrawableResult(drawable, false)
                    } else {
                        ExtraChecks.failUnexpectedExtra()
                    }
                } else {
                    ExtraChecks.failUnexpectedExtra()
                }
            } else {
                Errors.illegalState("Failed to decode GIF.")
            }
            // Null on every path where result was not assigned above, if the failure calls return
            // instead of throwing.
            result
        }

        13 -> KTypeParameterBase.a(target as KTypeParameterBase)
        14 -> KeyRotationWorkflow.backupKeys(target as PendingKeyRotation)
        15 -> NewDeviceApprovalWorkflow.approvalFor(target as AccountEpochKeys)
        16 -> loadOfferCatalog(target as ServiceCatalogService)
        17 -> PeerHistoryWorkflow.historyFor(target as TrustedPeerEpoch)
        18 -> PeerKeyWorkflow.peerKeys(target as PeerKeyWorkflow)
        19 -> RecoveryGrantCommitter.commit(target as RecoveryGrantCommitter)
        20 -> (target as RoomAudioStageAdminViewModel).reloadStage()
        21 -> RoomIgnoreService.ownerOf(target as RoomIgnoreService)
        22 -> (target as RosterViewModel).roomsTabReset()
        23 -> SharedSQLiteStatement.a(target as SharedSQLiteStatement)
        24 -> XmppChatHandler.getPrivacyConnection(target as XmppChatHandler)
        else -> (target as XoPageViewModel).loadCatalog()
    }
}
