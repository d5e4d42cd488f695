/*
 * Packs many zero-argument factories behind one Function0 type, picking one by the index fixed at
 * construction. Most cases return an initial, default, empty or blank value from a feature module.
 * Cases 21 and 22 instead return a Method found by reflection, or null. The type of the returned
 * object therefore depends entirely on index, and callers must cast it to what that index
 * produces.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import biz.selvitia.app.core.security.FlashMediaCrypto;
import biz.selvitia.app.core.security.FlashMediaEnvelope;
import biz.selvitia.app.core.util.media.FloatingAudioPlayerKt;
import biz.selvitia.app.features.admin.EntertainmentAdminScreenKt;
import biz.selvitia.app.features.audio.FloatingAudioWindowKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMediaAvailability;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.FlashViewModel;
import biz.selvitia.app.features.flashes.components.FlashInlineVideoKt;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardConfigDialogKt;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

public final class SupplierDispatcher implements Function0<Object> {

	/**
	 * Any value outside 0 to 28, negatives included, falls through to the GiftStudioScreenKt
	 * initial state.
	 */
	public final int index;
	public SupplierDispatcher(int index) {
		this.index = index;
	}

	@Override
	public Object invoke() {
		// Stays null unless case 21 or 22 finds its method.
		Method method = null;
		switch (this.index) {
			case 0:
				return EncryptionSetupPresentationKt.emptyUnitAction();
			case 1:
				return EntertainmentAdminScreenKt.initialState();
			case 2:
				return EntertainmentAdminScreenKt.defaultState();
			case 3:
				return EntertainmentAdminScreenKt.emptyState();
			case 4:
				return FlashComposerScreenKt.initialState();
			case 5:
				return FlashComposerScreenKt.defaultState();
			case 6:
				return FlashComposerScreenKt.emptyState();
			case 7:
				return FlashComposerScreenKt.blankState();
			case 8:
				return FlashFeedScreenKt.initialState();
			case 9:
				return FlashFeedScreenKt.defaultState();
			case 10:
				return FlashInlineVideoKt.initialState();
			case 11:
				return FlashInlineVideoKt.defaultState();
			case 12:
				return FlashMediaCrypto.createDefault();
			case 13:
				return FlashMediaEnvelope.createDefault();
			case 14:
				return FlashViewModel.createDefault();
			case 15:
				return FloatingAudioPlayerKt.initialState();
			case 16:
				return FloatingAudioPlayerKt.defaultState();
			case 17:
				return FloatingAudioWindowKt.initialState();
			case 18:
				return FloatingAudioWindowKt.defaultState();
			case 19:
				return ForwardMediaAvailability.createDefault();
			case 20:
				return ForwardMessageDialogKt.initialState();
			case 21:
				// Reflective lookups below yield null when the platform lacks the hidden methods.
				try {
					// Looks up the declared no-argument getThreadSession and makes it accessible.
					// Any Throwable from the lookup or from the access change leaves method null.
					Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", null);
					declaredMethod.setAccessible(true);
					method = declaredMethod;
				} catch (Throwable ignored) {}
				return method;
			case 22:
				try {
					String[] names = g62.b;
					// The accessor comes from g62.d. When it or its return type is null, no lookup
					// is attempted and null is returned.
					Method accessor = (Method) g62.d.getValue();
					if (accessor != null) {
						Class returnType = accessor.getReturnType();
						if (returnType != null) {
							// Builds the signature (int, SQLiteTransactionListener, int,
							// CancellationSignal) and looks up beginTransaction on the accessor's
							// return type. Unlike case 21, the result is not made accessible here.
							Class[] parameterTypes = new Class[4];
							Class intType = parameterTypes[0] = int.class;
							parameterTypes[1] = SQLiteTransactionListener.class;
							parameterTypes[2] = intType;
							parameterTypes[3] = CancellationSignal.class;
							method = returnType.getDeclaredMethod("beginTransaction", parameterTypes);
						}
					}
				} catch (Throwable ignored) {}
				return method;
			case 23:
				return GameProgressRecordsScreenKt.initialState();
			case 24:
				return GameProgressRecordsScreenKt.defaultState();
			case 25:
				return GameRewardConfigDialogKt.initialState();
			case 26:
				return GamesWorkspaceKt.initialState();
			case 27:
				return GamesWorkspaceKt.defaultState();
			case 28:
				return GamesWorkspaceKt.emptyState();
			default:
				return GiftStudioScreenKt.initialState();
		}
	}

}
