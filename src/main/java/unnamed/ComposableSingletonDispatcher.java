/*
 * A Function2 that stores one index at construction and, when invoked, routes the Composer and the
 * Integer argument to one fixed static composable chosen by that index. Cases 0 to 28 each name a
 * target in one of the singleton holders for the profile settings, room entry and join, notice,
 * recharge, register, release admin, media, rich text and room activity screens. Every other index
 * goes to the room activity restriction dialog. Because the index is the only thing a caller
 * supplies, the mapping in the switch is the contract between this class and the code that creates
 * it.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ComposableSingletons$RichContentTextKt;
import biz.selvitia.app.core.util.media.ComposableSingletons$ResilientMediaImageKt;
import biz.selvitia.app.features.admin.ComposableSingletons$PublicNoticeBodyEditorKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ProtectedRoomJoinDialogKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$RegistrationNoticeCardKt;
import biz.selvitia.app.features.login.ComposableSingletons$RegisterScreenKt;
import biz.selvitia.app.features.releases.ComposableSingletons$ReleaseAdminScreenKt;
import biz.selvitia.app.features.roomactivity.ComposableSingletons$RoomActivityPersonalDialogKt;
import biz.selvitia.app.features.roomactivity.ComposableSingletons$RoomActivityProfileCardKt;
import biz.selvitia.app.features.roomactivity.ComposableSingletons$RoomActivityRestrictionDialogKt;
import biz.selvitia.app.features.roomsafety.ComposableSingletons$ProtectedRoomEntryPromptKt;
import biz.selvitia.app.features.settings.sections.ComposableSingletons$ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.ComposableSingletons$RechargeAgencyScreenKt;

import kotlin.jvm.functions.Function2;

/**
 * Each instance is bound to one target for its whole life, so invoking the same instance again
 * always reaches the same function.
 */
public final class ComposableSingletonDispatcher implements Function2 {
	
	/**
	 * Read only by invoke. The values 0 to 28 select a case, and any other value, negatives
	 * included, falls through to the default target.
	 */
	public final int index;
	
	/**
	 * No range check is made here, so an out-of-range index only shows up later as the default
	 * target.
	 */
	public ComposableSingletonDispatcher(
			final int i
	) {
		index = i;
	}
	
	/**
	 * Both arguments arrive untyped, as Function2 requires, and are cast to Composer and Integer.
	 * An argument of the wrong type fails with ClassCastException at the cast, and the target's
	 * return value is passed back unchanged.
	 */
	@Override
	public Object invoke(
			Object composer,
			Object int0
	) {
		final int index = this.index;
		switch (index) {
			// Cases are grouped by source holder, but the target letters inside a group are not in
			// order. Callers depend on the index, not the letter, so renumbering a case changes
			// what every existing index draws.
			case 0:
				return ComposableSingletons$ProfileSettingsScreenKt.d(
						(Composer) composer,
						(Integer) int0
				);
			case 1:
				return ComposableSingletons$ProfileSettingsScreenKt.i(
						(Composer) composer,
						(Integer) int0
				);
			case 2:
				return ComposableSingletons$ProfileSettingsScreenKt.b(
						(Composer) composer,
						(Integer) int0
				);
			case 3:
				return ComposableSingletons$ProtectedRoomEntryPromptKt.d(
						(Composer) composer,
						(Integer) int0
				);
			case 4:
				return ComposableSingletons$ProtectedRoomEntryPromptKt.b(
						(Composer) composer,
						(Integer) int0
				);
			case 5:
				return ComposableSingletons$ProtectedRoomJoinDialogKt.a(
						(Composer) composer,
						(Integer) int0
				);
			case 6:
				return ComposableSingletons$ProtectedRoomJoinDialogKt.c(
						(Composer) composer,
						(Integer) int0
				);
			case 7:
				return ComposableSingletons$ProtectedRoomJoinDialogKt.d(
						(Composer) composer,
						(Integer) int0
				);
			case 8:
				return ComposableSingletons$PublicNoticeBodyEditorKt.b(
						(Composer) composer,
						(Integer) int0
				);
			case 9:
				return ComposableSingletons$RechargeAgencyScreenKt.f(
						(Composer) composer,
						(Integer) int0
				);
			case 10:
				return ComposableSingletons$RechargeAgencyScreenKt.d(
						(Composer) composer,
						(Integer) int0
				);
			case 11:
				return ComposableSingletons$RechargeAgencyScreenKt.c(
						(Composer) composer,
						(Integer) int0
				);
			case 12:
				return ComposableSingletons$RechargeAgencyScreenKt.e(
						(Composer) composer,
						(Integer) int0
				);
			case 13:
				return ComposableSingletons$RegisterScreenKt.b(
						(Composer) composer,
						(Integer) int0
				);
			case 14:
				return ComposableSingletons$RegisterScreenKt.c(
						(Composer) composer,
						(Integer) int0
				);
			case 15:
				return ComposableSingletons$RegisterScreenKt.d(
						(Composer) composer,
						(Integer) int0
				);
			case 16:
				return ComposableSingletons$RegisterScreenKt.e(
						(Composer) composer,
						(Integer) int0
				);
			case 17:
				return ComposableSingletons$RegisterScreenKt.a(
						(Composer) composer,
						(Integer) int0
				);
			case 18:
				return ComposableSingletons$RegistrationNoticeCardKt.a(
						(Composer) composer,
						(Integer) int0
				);
			case 19:
				return ComposableSingletons$ReleaseAdminScreenKt.e(
						(Composer) composer,
						(Integer) int0
				);
			case 20:
				return ComposableSingletons$ReleaseAdminScreenKt.a(
						(Composer) composer,
						(Integer) int0
				);
			case 21:
				return ComposableSingletons$ReleaseAdminScreenKt.h(
						(Composer) composer,
						(Integer) int0
				);
			case 22:
				return ComposableSingletons$ReleaseAdminScreenKt.f(
						(Composer) composer,
						(Integer) int0
				);
			case 23:
				return ComposableSingletons$ResilientMediaImageKt.a(
						(Composer) composer,
						(Integer) int0
				);
			case 24:
				return ComposableSingletons$RichContentTextKt.b(
						(Composer) composer,
						(Integer) int0
				);
			case 25:
				return ComposableSingletons$RoomActivityPersonalDialogKt.b(
						(Composer) composer,
						(Integer) int0
				);
			case 26:
				return ComposableSingletons$RoomActivityProfileCardKt.h(
						(Composer) composer,
						(Integer) int0
				);
			case 27:
				return ComposableSingletons$RoomActivityProfileCardKt.f(
						(Composer) composer,
						(Integer) int0
				);
			case 28:
				return ComposableSingletons$RoomActivityProfileCardKt.g(
						(Composer) composer,
						(Integer) int0
				);
			// Reached by 29 and by any value outside 0 to 28.
			default:
			return ComposableSingletons$RoomActivityRestrictionDialogKt.b((Composer) composer, (Integer) int0);
		}
	}

}
