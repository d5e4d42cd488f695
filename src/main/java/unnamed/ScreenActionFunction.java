/*
 * No-argument callback that calls one of three screen action handlers with values captured when it
 * was built. Modes 0 and 1 pass the same twelve values to the primary or the secondary distinction
 * handler. Any other mode calls the wallpaper handler. Several fields are typed Object and hold
 * different types per mode, so the field layout each constructor writes must match the casts in
 * invoke.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ScreenActionFunction implements Function0 {
    public final int mode;
    public final CoroutineScope scope;
    public final boolean enabled;
    public final MutableState state;
    public final MutableState secondState;
    public final MutableState thirdState;
    /**
     * Holds a MutableState in modes 0 and 1, and a Context in the wallpaper mode.
     */
    public final Object contextOrState;
    public final String text;
    /**
     * Holds the XMPP connection in modes 0 and 1, and the distortion amount float state in the
     * wallpaper mode.
     */
    public final Object connection;
    /**
     * Holds the XmppManager in modes 0 and 1, and the shimmer intensity float state in the
     * wallpaper mode.
     */
    public final Object manager;
    /**
     * Holds a MutableState in modes 0 and 1, and the msisdn string in the wallpaper mode.
     */
    public final Object textOrState;
    /**
     * Holds a MutableState in modes 0 and 1, and the wallpaper Uri in the wallpaper mode.
     */
    public final Object uriOrState;
    /**
     * In the wallpaper mode this typed field carries the distortion frequency float state, which
     * is also a MutableState.
     */
    public final MutableState valueState;

    public ScreenActionFunction(String text, CoroutineScope scope, MutableState state, Context context, String msisdn, boolean enabled, Uri wallpaperUri, MutableFloatState distortionFrequencyState, MutableFloatState distortionAmountState, MutableFloatState shimmerIntensityState, MutableState secondState, MutableState thirdState) {
        // Always mode 2. The three float states are parked in valueState, connection and manager,
        // where the default branch of invoke reads them back.
        this.mode = 2;
        this.text = text;
        this.scope = scope;
        this.state = state;
        this.contextOrState = context;
        this.textOrState = msisdn;
        this.enabled = enabled;
        this.uriOrState = wallpaperUri;
        this.valueState = distortionFrequencyState;
        this.connection = distortionAmountState;
        this.manager = shimmerIntensityState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    /**
     * Callers pass 0 or 1 here. Any other value reaches the wallpaper branch, whose casts need the
     * types the first constructor stores.
     */
    public ScreenActionFunction(int mode, MutableState state, MutableState secondState, MutableState thirdState, MutableState contextOrState, MutableState textOrState, MutableState uriOrState, MutableState valueState, XmppManager manager, String text, CoroutineScope scope, AbstractXMPPConnection connection, boolean enabled) {
        this.mode = mode;
        this.scope = scope;
        this.enabled = enabled;
        this.state = state;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.contextOrState = contextOrState;
        this.text = text;
        this.connection = connection;
        this.manager = manager;
        this.textOrState = textOrState;
        this.uriOrState = uriOrState;
        this.valueState = valueState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // These casts restore the types this mode's constructor stored in the Object
                // fields.
                MutableState fourthState = (MutableState) this.contextOrState;
                AbstractXMPPConnection xmppConnection = (AbstractXMPPConnection) this.connection;
                XmppManager xmppManager = (XmppManager) this.manager;
                MutableState fifthState = (MutableState) this.textOrState;
                MutableState sixthState = (MutableState) this.uriOrState;
                return DistinctionScreenKt.handleDistinctionAction(this.scope, this.enabled, this.state, this.secondState, this.thirdState, fourthState, this.text, xmppConnection, xmppManager, fifthState, sixthState, this.valueState);
            }
            case 1: {
                MutableState fourthState = (MutableState) this.contextOrState;
                AbstractXMPPConnection xmppConnection = (AbstractXMPPConnection) this.connection;
                XmppManager xmppManager = (XmppManager) this.manager;
                MutableState fifthState = (MutableState) this.textOrState;
                MutableState sixthState = (MutableState) this.uriOrState;
                // Same arguments as case 0, sent to the secondary handler instead.
                return DistinctionScreenKt.handleDistinctionSecondaryAction(this.scope, this.enabled, this.state, this.secondState, this.thirdState, fourthState, this.text, xmppConnection, xmppManager, fifthState, sixthState, this.valueState);
            }
            default:
                Context ctx = (Context) this.contextOrState;
                String msisdn = (String) this.textOrState;
                Uri wallpaperUri = (Uri) this.uriOrState;
                MutableFloatState distortionFrequencyState = (MutableFloatState) this.valueState;
                MutableFloatState distortionAmountState = (MutableFloatState) this.connection;
                MutableFloatState shimmerIntensityState = (MutableFloatState) this.manager;
                // The second and third states reach the wallpaper handler as the theme seed color
                // and download-initiated states, in that order.
                MutableState downloadInitiatedState = this.thirdState;
                MutableState currentThemeSeedColorState = this.secondState;
                return ChatWallpaperPickerKt.handleWallpaperAction(this.text, this.scope, this.state, ctx, msisdn, this.enabled, wallpaperUri, distortionFrequencyState, distortionAmountState, shimmerIntensityState, currentThemeSeedColorState, downloadInitiatedState);
        }
    }
}
