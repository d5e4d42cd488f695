/*
 * Holds the full argument list for one of three composable calls and replays it when Compose
 * invokes it with a Composer and a changed-flags integer. The first constructor fills the fields
 * for the two XoRoomPanel functions and takes mode from its caller. The second constructor fixes
 * mode at 2 for the platform manager entry. Several fields are shared and hold different types
 * depending on the constructor, so invoke casts them according to mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.xo.XoRoomPanelKt;
import biz.selvitia.app.features.xo.XoRoomViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchableComposeLambda implements Function2 {
	public final String title;
	public final Function1 onValueChange;
	public final boolean enabled;
	public final Function0 onConfirm;
	public final boolean visible;
	public final Function0 onCancel;
	public final Object modelArg; // content or view model

	public final int changedBits;
	public final int defaultBits;

	public final Object manager;      // XmppManager or PlatformManager
	public final Object secondaryArg;                              // Function0 or String
	public final Object callbackArg;                               // Function0 or PlatformManager
	public final int mode;                                   // which composable this instance calls

	/**
	 * mode must be 0 or 1 here. Any other value sends invoke to the default branch, whose cast of
	 * manager to PlatformManager fails with ClassCastException for a non-null XmppManager.
	 */
	public SwitchableComposeLambda(String title,
	                               XmppManager manager,
	                               Function0 onConfirm,
	                               Function0 onCancel,
	                               Function0 participants,
	                               boolean isLoading,
	                               Function0 extraAction,
	                               boolean extraFlag,
	                               Function1 onValueChange,
	                               XoRoomViewModel vm,
	                               int changed,
	                               int defFlag,
	                               int mode) {
		this.mode = mode;
		this.title = title;
		this.manager = manager;
		this.onConfirm = onConfirm;
		this.onCancel = onCancel;
		this.secondaryArg = participants;
		// isLoading is stored under enabled and extraFlag under visible, and both keep these
		// argument positions when invoke passes them on.
		this.enabled = isLoading;
		this.callbackArg = extraAction;
		this.visible = extraFlag;
		this.onValueChange = onValueChange;
		this.modelArg = vm;
		this.changedBits = changed;
		this.defaultBits = defFlag;
	}

	public SwitchableComposeLambda(PlatformManager manager,
	                               String comment,
	                               boolean enabled,
	                               Function0 onConfirm,
	                               Function1 onValueChange,
	                               String targetId,
	                               boolean enableVariants,
	                               PlatformManager manager2,
	                               Function0 onCancel,
	                               Function2 platforms,
	                               int changed,
	                               int defFlag) {
		// Fixed at 2 so that invoke always reaches the default branch, where the casts match the
		// types taken by this constructor.
		mode = 2;
		this.manager = manager;
		// Here title holds the comment, secondaryArg the target id, callbackArg the second manager
		// and modelArg the platforms function.
		this.title = comment;
		this.enabled = enabled;
		this.onConfirm = onConfirm;
		this.onValueChange = onValueChange;
		this.secondaryArg = targetId;
		this.visible = enableVariants;
		this.callbackArg = manager2;
		this.onCancel = onCancel;
		this.modelArg = platforms;
		this.changedBits = changed;
		this.defaultBits = defFlag;
	}

	@Override
	public Object invoke(Object o, Object o1) {
		Composer composer = (Composer) o;
		// Unboxing throws NullPointerException if the second argument is null.
		int changed = (Integer) o1;
		// changedBits and defaultBits captured at construction are passed along with this call's
		// changed value, and the chosen composable's result is returned unchanged.
		return switch (mode) {
			case 0 -> XoRoomPanelKt.replayRoomPanel(this.title, (XmppManager) this.manager, this.onConfirm, this.onCancel, (Function0) this.secondaryArg, this.enabled, (Function0) this.callbackArg, this.visible, this.onValueChange, (XoRoomViewModel) this.modelArg, this.changedBits, this.defaultBits, composer, changed);
			case 1 -> XoRoomPanelKt.restartRoomPanel(this.title, (XmppManager) this.manager, this.onConfirm, this.onCancel, (Function0) this.secondaryArg, this.enabled, (Function0) this.callbackArg, this.visible, this.onValueChange, (XoRoomViewModel) this.modelArg, this.changedBits, this.defaultBits, composer, changed);
			default ->
					PlatformManagersScreenKt.platformManagerEntry((PlatformManager) this.manager, this.title, this.enabled, this.onConfirm, this.onValueChange,
					(String) this.secondaryArg, this.visible, (PlatformManager) this.callbackArg, this.onCancel, (Function2) this.modelArg, this.changedBits,
					this.defaultBits, composer, changed);
		};
	}
}
