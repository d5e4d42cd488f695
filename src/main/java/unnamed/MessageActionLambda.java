/*
 * A Function2 that captures the arguments of one of three composables and calls that composable
 * when invoked. Each constructor sets kind to 0, 1 or 2 and packs its arguments into the same
 * thirteen fields, which are mostly typed Object. invoke switches on kind, casts each field back
 * to the type that constructor stored, and returns the result of MessageActionButtonsContent,
 * renderPostContent or SceneVisualsContent. The field names fit kind 0 only; in the other kinds
 * the same slots carry unrelated values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.UriHandler;

import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.messageactions.MessageActionButtonsKt;
import biz.selvitia.app.features.messageactions.MessageActionComposerKt;
import biz.selvitia.app.features.messageactions.MessageActionJournal;
import biz.selvitia.app.features.messageactions.MessageActionPack;
import biz.selvitia.app.features.messageactions.post.PostDocument;
import biz.selvitia.app.features.scenes.SceneManifest;
import biz.selvitia.app.features.scenes.SceneVisualsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

import kotlinx.coroutines.CoroutineScope;

public final class MessageActionLambda implements Function2 {
	/**
	 * Set only by the constructors, to 0, 1 or 2. In invoke it decides how every untyped field is
	 * cast and which composable receives the values.
	 */
	public final int kind;
	/**
	 * Kinds 1 and 2 reuse these slots for other values, as their constructors show, so a slot's
	 * name says nothing about its content outside kind 0.
	 */
	public final Object pack;
	public final Object messages;
	public final Object message;
	public final boolean isMine;
	public final boolean isEditable;
	public final Object manager;
	/**
	 * stateB and stateC hold a MutableState in every kind and are passed on as they are.
	 */
	public final androidx.compose.runtime.MutableState stateB;
	public final Object uriHandler;
	public final Object onAction;
	public final Object onCallback;
	public final Object scope;
	public final Object journal;
	public final MutableState stateC;
	
	/**
	 * Kind 0: each argument goes into the field of the same name, except messageActionJournal,
	 * which is stored in journal.
	 */
	public MessageActionLambda(
			final MessageActionPack pack,
			final List messages,
			final ChatMessage message,
			final boolean isMine,
			final boolean isEditable,
			final XmppManager manager,
			final androidx.compose.runtime.MutableState stateB,
			final UriHandler uriHandler,
			final Function0 onAction,
			final Function1 onCallback,
			final CoroutineScope scope,
			final MessageActionJournal messageActionJournal,
			final MutableState stateC
	) {
		kind = 0;
		this.pack = pack;
		this.messages = messages;
		this.message = message;
		this.isMine = isMine;
		this.isEditable = isEditable;
		this.manager = manager;
		this.stateB = stateB;
		this.uriHandler = uriHandler;
		this.onAction = onAction;
		this.onCallback = onCallback;
		this.scope = scope;
		this.journal = messageActionJournal;
		this.stateC = stateC;
	} @Override
	public Object invoke(Object composer, Object int0) {
		// In every branch, the Composer and the Integer argument are passed last, after the
		// captured values.
		switch (kind) {
	        // The casts here must mirror the PostDocument constructor; for example, messages holds
	        // the Context and onAction holds the Set. Moving a value to another slot in one place
	        // but not the other fails with ClassCastException.
	        case 1: {
				PostDocument document = (PostDocument) this.pack;
                Composer composer1 = (Composer) composer;
                int intValue = (Integer) int0;
                return MessageActionComposerKt.renderPostContent(
                		document,
                		stateB,
                		stateC,
                		(Context) this.messages,
                		(ArrayList) this.message,
                		(MutableState) this.manager,
                		(Function6) this.uriHandler,
                		this.isMine,
                		this.isEditable,
                		(Set) this.onAction,
                		(MutableState) this.onCallback,
                		(MutableState) this.scope,
                        (MutableState) this.journal,
                		composer1,
                		intValue
                );
            }
            // Mirrors the SceneManifest constructor: uriHandler and journal carry the two Strings,
            // and manager carries the Bitmap.
            case 2: {
	        	SceneManifest manifest = (SceneManifest) this.pack;
                Composer composer22 = (Composer) composer;
                return SceneVisualsKt.SceneVisualsContent(
                		manifest,
                		this.isMine,
                		this.isEditable,
                		stateB,
                		stateC,
                		(androidx.compose.runtime.MutableState) this.message,
                		(List) this.messages,
                		(Bitmap) this.manager,
                		(String) this.uriHandler,
                		(Function0) this.onAction,
                		(MutableState) this.onCallback,
                		(DistinctionEntranceEvent) this.scope,
                		(String) this.journal,
                		composer22,
                		(Integer) int0
                );
            }
            // Only kind 0 reaches this branch, since no constructor sets any value other than 0, 1
            // or 2. The locals restore the parameter types of the first constructor, in the same
            // order.
            default: {
	        	final MessageActionPack pack2 = (MessageActionPack) this.pack;
	            final List entries = (List) this.messages;
	            final ChatMessage message = (ChatMessage) this.message;
	            final boolean isMine = this.isMine;
			    final boolean isEditable = this.isEditable;
			    final XmppManager manager = (XmppManager) this.manager;
			    final MutableState stateB = this.stateB;
			    final UriHandler uriHandler = (UriHandler) this.uriHandler;
			    final Function0 onAction = (Function0) this.onAction;
			    final Function1 onBadge = (Function1) this.onCallback;
			    final CoroutineScope scope = (CoroutineScope) this.scope;
			    final MessageActionJournal journal = (MessageActionJournal) this.journal;
			    final MutableState stateC = this.stateC;
	            final Composer composer2 = (Composer) composer;
	            final int int0V = (Integer) int0;
		    return MessageActionButtonsKt.MessageActionButtonsContent(
	            		pack2,
	            		entries,
	            		message,
	            		isMine,
	                    isEditable,
	                    manager,
	                    stateB,
	                    uriHandler,
	                    onAction,
	                    onBadge,
	                    scope,
	                    journal,
	                    stateC,
	            		composer2,
	            		int0V
	            );
            }
		}
	}
	
	/**
	 * Kind 1: arguments land in slots whose names do not match them, so this mapping and the casts
	 * in invoke must be changed together.
	 */
	public MessageActionLambda(
			final PostDocument document,
			final androidx.compose.runtime.MutableState stateB,
			final MutableState stateC,
			final Context context,
			final ArrayList uriRegistry,
			final androidx.compose.runtime.MutableState isCaptionExpanded,
			final Function6 composeLoopPool,
			final boolean trackRoomWidth,
			final boolean isRoomCosmeticsVisible,
			final Set myAge,
			final androidx.compose.runtime.MutableState isHidden,
			final androidx.compose.runtime.MutableState isHighCompressionEnabled,
			final androidx.compose.runtime.MutableState isBlurEnabled
	) {
		kind = 1;
		pack = document;
		this.stateB = stateB;
		this.stateC = stateC;
		this.messages = context;
		this.message = uriRegistry;
		this.manager = isCaptionExpanded;
		this.uriHandler = composeLoopPool;
		this.isMine = trackRoomWidth;
		this.isEditable = isRoomCosmeticsVisible;
		this.onAction = myAge;
		this.onCallback = isHidden;
		this.scope = isHighCompressionEnabled;
		this.journal = isBlurEnabled;
	}
    

	/**
	 * Kind 2: the two flags come second and third and are stored in isMine and isEditable. The
	 * last value, a String, goes into journal.
	 */
	public MessageActionLambda(
			final SceneManifest pack,
			final boolean isMine,
			final boolean isEditable,
			final androidx.compose.runtime.MutableState stateB,
			final MutableState stateC,
			final androidx.compose.runtime.MutableState message,
			final List messages,
			final Bitmap manager,
			final String uriHandler,
			final Function0 onAppearance,
			final MutableState onStatsPanelVisibilityChange,
			final DistinctionEntranceEvent onScrollPositionChange,
			final String avatar
	) {
		kind = 2;
		this.pack = pack;
		this.isMine = isMine;
		this.isEditable = isEditable;
		this.stateB = stateB;
		this.stateC = stateC;
		this.message = message;
		this.messages = messages;
		this.manager = manager;
		this.uriHandler = uriHandler;
		this.onAction = onAppearance;
		this.onCallback = onStatsPanelVisibilityChange;
		this.scope = onScrollPositionChange;
		this.journal = avatar;
	}
}
