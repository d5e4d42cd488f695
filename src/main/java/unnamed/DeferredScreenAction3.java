/*
 * Packs the arguments of one of six screen callbacks into a no-argument Function0, so the call can
 * be handed on and run later. Each constructor stores its arguments in the shared primary,
 * secondary, tertiary and enabled slots and fixes variant. invoke switches on variant, casts the
 * slots back and calls the matching function. Which slot holds which argument differs from variant
 * to variant, so a constructor and its invoke case must be changed together, or the casts in
 * invoke fail.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.roomgames.RoomGameExpansion;
import biz.selvitia.app.features.security.account.EncryptionDeviceController;
import biz.selvitia.app.features.security.ui.EncryptionSecurityScreenKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedRoomTextKt;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DeferredScreenAction3 implements Function0 {
    public final int variant;
    public final Object primary;
    public final boolean enabled;
    public final Object tertiary;
    public final Object secondary;

	/**
	 * Variants 3 and 4 have no dedicated constructor and can be built only through this one.
	 * invoke then casts source to EncryptionDeviceController or Function3, and both state slots to
	 * MutableState.
	 */
	public DeferredScreenAction3(Object source, boolean enabled, MutableState state, MutableState otherState, int variant) {
		this.variant = variant;
		this.primary = source;
		this.enabled = enabled;
		this.tertiary = state;
		this.secondary = otherState;
	}

	public DeferredScreenAction3(AgencyManagementViewModel viewModel, String agencyId, boolean focused, MutableState scope) {
		this.variant = 0;
		this.primary = viewModel;
		this.secondary = agencyId;
		this.enabled = focused;
		this.tertiary = scope;
	}

    public DeferredScreenAction3(RoomGameExpansion expansion, boolean focused, CardGame game, MutableState sceneState) {
		this.variant = 1;
		this.primary = expansion;
		this.enabled = focused;
		this.secondary = game;
		this.tertiary = sceneState;
    }

    /**
     * Here the context goes to primary and the background string to secondary, which matches the
     * order that case 2 reads them in.
     */
    public DeferredScreenAction3(String background, Context context, String fileName, boolean force) {
        this.variant = 2;
        this.secondary = background;
        this.primary = context;
        this.tertiary = fileName;
        this.enabled = force;
    }

    public DeferredScreenAction3(Function2 onResult, MutableState dialogState, boolean isVerified, MutableState inputState) {
        this.variant = 5;
        this.primary = onResult;
        this.tertiary = dialogState;
        this.enabled = isVerified;
        this.secondary = inputState;
    }

    @Override
	public final Object invoke() {
		switch(this.variant) {
        case 0:
            return AgencyManagementScreenKt.handleAgencyAction((AgencyManagementViewModel)this.primary, (String)this.secondary, this.enabled, (MutableState)this.tertiary);
        case 1:
            return CardGameRoomPanelKt.onCardGameSelected((RoomGameExpansion)this.primary, this.enabled, (CardGame)this.secondary, (MutableState)this.tertiary);
        case 2:
            return ChatWallpaperPickerKt.onWallpaperSelected((String)this.secondary, (Context)this.primary, (String)this.tertiary, this.enabled);
		case 3:
			return EncryptionSecurityScreenKt.onEncryptionDeviceAction((EncryptionDeviceController)this.primary, this.enabled, (MutableState)this.tertiary, (MutableState)this.secondary);
		case 4:
			return RoomRestrictionsScreensKt.onRestrictionSubmit((Function3)this.primary, this.enabled, (MutableState)this.tertiary, (MutableState)this.secondary);
        // Variant 5 is handled here, and so is any variant value outside 0 to 4, all with the same
        // casts.
        default:
            return VerifiedEncryptedRoomTextKt.onVerifiedTextClick((Function2) this.primary, (MutableState) this.tertiary, this.enabled, (MutableState) this.secondary);
		}
	}
}
