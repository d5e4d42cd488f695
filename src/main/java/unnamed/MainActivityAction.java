/*
 * Wraps one of thirty MainActivity open-if-allowed calls as a no-argument function, so a screen
 * action can be captured with its arguments and run later. variant picks the call, while host,
 * enabled and state are passed unchanged to whichever call runs, and invoke returns that call's
 * result. Every case uses the same three arguments in the same order, so adding an action means
 * adding a case and a matching variant number.
 */
package unnamed;

import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function0;

public final class MainActivityAction implements Function0 {
    /**
     * Index of the action: 0 through 28 each map to their own call, and 29 or any other value,
     * including a negative one, reaches the logout call in default.
     */
    public final int variant;
    public final ActivityHost host;
    /**
     * enabled and state are only handed through; this class never reads them itself.
     */
    public final boolean enabled;
    public final State state;

    /**
     * Callers pass state before the flag, though every call receives the flag before the state, so
     * this parameter order must be kept when constructing.
     */
    public MainActivityAction(int i, ActivityHost activityHost, State state, boolean z) {
        this.variant = i;
        this.host = activityHost;
        this.enabled = z;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // A variant outside 0 to 28 raises no error; it runs the logout call, so variant 29 and
        // variant 40 both reach openLogoutIfAllowed.
        switch (this.variant) {
            case 0:
                return MainActivity.openRosterIfAllowed(this.host, this.enabled, this.state);
            case 1:
                return MainActivity.openChatIfAllowed(this.host, this.enabled, this.state);
            case 2:
                return MainActivity.openWalletIfAllowed(this.host, this.enabled, this.state);
            case 3:
                return MainActivity.openGiftsIfAllowed(this.host, this.enabled, this.state);
            case 4:
                return MainActivity.openOffersIfAllowed(this.host, this.enabled, this.state);
            case 5:
                return MainActivity.openAdminIfAllowed(this.host, this.enabled, this.state);
            case 6:
                return MainActivity.openProfileIfAllowed(this.host, this.enabled, this.state);
            case 7:
                return MainActivity.openSettingsIfAllowed(this.host, this.enabled, this.state);
            case 8:
                return MainActivity.openRoomGamesIfAllowed(this.host, this.enabled, this.state);
            case 9:
                return MainActivity.openAgencyIfAllowed(this.host, this.enabled, this.state);
            case 10:
                return MainActivity.openDistinctionsIfAllowed(this.host, this.enabled, this.state);
            case 11:
                return MainActivity.openRoomOffersIfAllowed(this.host, this.enabled, this.state);
            case 12:
                return MainActivity.openBundleGiftsIfAllowed(this.host, this.enabled, this.state);
            case 13:
                return MainActivity.openBundleRoomPlansIfAllowed(this.host, this.enabled, this.state);
            case 14:
                return MainActivity.openOfferStudioIfAllowed(this.host, this.enabled, this.state);
            case 15:
                return MainActivity.openEntertainmentAdminIfAllowed(this.host, this.enabled, this.state);
            case 16:
                return MainActivity.openWallpaperPickerIfAllowed(this.host, this.enabled, this.state);
            case 17:
                return MainActivity.openImageEditorIfAllowed(this.host, this.enabled, this.state);
            case 18:
                return MainActivity.openNotificationsIfAllowed(this.host, this.enabled, this.state);
            case 19:
                return MainActivity.openSearchIfAllowed(this.host, this.enabled, this.state);
            case 20:
                return MainActivity.openContactsIfAllowed(this.host, this.enabled, this.state);
            case 21:
                return MainActivity.openRoomsIfAllowed(this.host, this.enabled, this.state);
            case 22:
                return MainActivity.openStoreIfAllowed(this.host, this.enabled, this.state);
            case 23:
                return MainActivity.openHistoryIfAllowed(this.host, this.enabled, this.state);
            case 24:
                return MainActivity.openPrivacyIfAllowed(this.host, this.enabled, this.state);
            case 25:
                return MainActivity.openLanguageIfAllowed(this.host, this.enabled, this.state);
            case 26:
                return MainActivity.openAboutIfAllowed(this.host, this.enabled, this.state);
            case 27:
                return MainActivity.openSupportIfAllowed(this.host, this.enabled, this.state);
            case 28:
                return MainActivity.openAccountIfAllowed(this.host, this.enabled, this.state);
            default:
                return MainActivity.openLogoutIfAllowed(this.host, this.enabled, this.state);
        }
    }
}
