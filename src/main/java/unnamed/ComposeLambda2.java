/*
 * Bundles the captured arguments of five different composable calls into one Function2, which is
 * invoked with a Composer and an int of change flags. Each of the five constructors sets kind to a
 * value from 0 to 4. It stores its arguments in shared fields whose runtime types depend on kind,
 * in the same order as the argument list of its call. invoke switches on kind, casts the fields
 * back and forwards them, with the composer and flags, to one of the chat or security dialog
 * functions. All fields are final, so every invocation passes the same captured values.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.KeyRotationDialogKt;
import biz.selvitia.app.features.security.ui.PeerComparisonDialogKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedAttachmentsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeLambda2 implements Function2 {
    /**
     * Set only by the constructors, each to one value from 0 to 4. It decides both how the Object
     * fields are typed and which call invoke makes.
     */
    public final int kind;
    /**
     * The three MutableState fields and enabled keep the same type in every kind; only their
     * position in each call differs.
     */
    public final MutableState visibleState;
    public final MutableState expandedState;
    /**
     * Integer for kind 0, CoroutineScope for kinds 1 and 2, MutableState for kind 3 and
     * MutableIntState for kind 4.
     */
    public final Object primary;
    public final MutableState selectedState;
    /**
     * Configuration for kind 0, CoroutineScope for kind 3 and a MutableState for kinds 1, 2 and 4.
     */
    public final Object secondary;
    /**
     * String for kinds 0, 1 and 3, Function1 for kind 2 and MutableState for kind 4.
     */
    public final Object tertiary;
    public final boolean enabled;
    /**
     * String for kinds 0 and 3, MutableState for kinds 1 and 2 and MutableIntState for kind 4.
     */
    public final Object title;
    /**
     * A Function0 callback in every kind except 2, where it holds a MutableState.
     */
    public final Object onAction;
    /**
     * YouTubePlaybackSession for kind 0, MutableIntState for kind 4 and a MutableState otherwise.
     */
    public final Object quaternary;
    /**
     * ExoPlayer for kind 0, Function0 for kind 3, EncryptedAttachment for kind 4 and a
     * MutableState for kinds 1 and 2.
     */
    public final Object payload;

    public ComposeLambda2(MutableState visibleState, MutableState expandedState, MutableIntState primary,
            MutableState selectedState, MutableState secondary, MutableState tertiary, boolean enabled,
            MutableIntState title, Function0 onAction, MutableIntState quaternary, EncryptedAttachment payload) {
        // Kind 4 has no case label of its own; invoke serves it through the default branch.
        this.kind = 4;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
        this.primary = primary;
        this.selectedState = selectedState;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.enabled = enabled;
        this.title = title;
        this.onAction = onAction;
        this.quaternary = quaternary;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Object payload = this.payload;
        Object quaternary = this.quaternary;
        Object onAction = this.onAction;
        Object title = this.title;
        Object tertiary = this.tertiary;
        Object secondary = this.secondary;
        Object primary = this.primary;
        // Each case must cast exactly what its constructor stored, or invoke throws
        // ClassCastException. For example, kind 3 keeps its CoroutineScope in secondary while kind
        // 1 keeps it in primary, so their casts of the same field differ.
        switch (kind) {
            case 0: {
                Integer index = (Integer) primary;
                Configuration configuration = (Configuration) secondary;
                String string = (String) tertiary;
                YouTubePlaybackSession session = (YouTubePlaybackSession) quaternary;
                ExoPlayer player = (ExoPlayer) payload;
                String string2 = (String) title;
                Function0 function0 = (Function0) onAction;
                Composer composer = (Composer) composerArg;
                // Unboxing the second argument throws NullPointerException on null. The flags are
                // then passed on unchanged as the last argument.
                int changed = (Integer) changedArg;
                return ChatDialogsKt.youTubePlayerDialogContent(index, configuration, string, session, player, string2,
                        visibleState, expandedState, enabled, selectedState, function0, composer, changed);
            }
            // Kinds 1 and 2 share a scope in primary and MutableStates in secondary, title,
            // quaternary and payload. They differ only in what tertiary and onAction hold.
            case 1: {
                CoroutineScope scope = (CoroutineScope) primary;
                String tertiaryText = (String) tertiary;
                Function0 onActionCallback = (Function0) onAction;
                MutableState secondaryState = (MutableState) secondary;
                MutableState titleState = (MutableState) title;
                MutableState quaternaryState = (MutableState) quaternary;
                MutableState payloadState = (MutableState) payload;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return KeyRotationDialogKt.ConfirmButton(enabled, scope, visibleState, tertiaryText, onActionCallback,
                        expandedState, selectedState, secondaryState, titleState, quaternaryState, payloadState,
                        composer, changed);
            }
            case 2: {
                CoroutineScope scope = (CoroutineScope) primary;
                MutableState secondaryState = (MutableState) secondary;
                Function1 tertiaryCallback = (Function1) tertiary;
                MutableState titleState = (MutableState) title;
                MutableState quaternaryState = (MutableState) quaternary;
                MutableState payloadState = (MutableState) payload;
                MutableState onActionState = (MutableState) onAction;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return KeyRotationDialogKt.KeyRotationDialogContent(enabled, scope, visibleState, expandedState,
                        selectedState, secondaryState, tertiaryCallback, titleState, quaternaryState, payloadState,
                        onActionState, composer, changed);
            }
            case 3: {
                String tertiaryText = (String) tertiary;
                Function0 onActionCallback = (Function0) onAction;
                MutableState primaryState = (MutableState) primary;
                CoroutineScope scope = (CoroutineScope) secondary;
                MutableState quaternaryState = (MutableState) quaternary;
                Function0 payloadCallback = (Function0) payload;
                String titleText = (String) title;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return PeerComparisonDialogKt.renderDialogContent(tertiaryText, onActionCallback, enabled,
                        visibleState, expandedState, selectedState, primaryState, scope, quaternaryState,
                        payloadCallback, titleText, composer, changed);
            }
            // Only kind 4 reaches here in practice, since no constructor sets a value outside 0 to
            // 4.
            default: {
                MutableIntState primaryState = (MutableIntState) primary;
                MutableState secondaryState = (MutableState) secondary;
                MutableState tertiaryState = (MutableState) tertiary;
                MutableIntState titleState = (MutableIntState) title;
                Function0 onActionCallback = (Function0) onAction;
                MutableIntState quaternaryState = (MutableIntState) quaternary;
                EncryptedAttachment attachment = (EncryptedAttachment) payload;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return VerifiedEncryptedAttachmentsKt.composeInlineAudioControls(visibleState, expandedState,
                        primaryState, selectedState, secondaryState, tertiaryState, enabled, titleState,
                        onActionCallback, quaternaryState, attachment, composer, changed);
            }
        }
    }

    /**
     * Kind 0 constructor. The Integer, Configuration, two strings, session and player land in the
     * generic Object fields.
     */
    public ComposeLambda2(Integer primary, Configuration secondary, String tertiary, YouTubePlaybackSession quaternary,
            ExoPlayer payload, String title, MutableState visibleState, MutableState expandedState, boolean enabled,
            MutableState selectedState, Function0 onAction) {
        this.kind = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.payload = payload;
        this.title = title;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
        this.enabled = enabled;
        this.selectedState = selectedState;
        this.onAction = onAction;
    }

    /**
     * Kind 3 constructor. Here primary holds a MutableState and secondary the scope, the reverse
     * of kinds 1 and 2.
     */
    public ComposeLambda2(String tertiary, Function0 onAction, boolean enabled, MutableState visibleState,
            MutableState expandedState, MutableState selectedState, MutableState primary, CoroutineScope secondary,
            MutableState quaternary, Function0 payload, String title) {
        this.kind = 3;
        this.tertiary = tertiary;
        this.onAction = onAction;
        this.enabled = enabled;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
        this.selectedState = selectedState;
        this.primary = primary;
        this.secondary = secondary;
        this.quaternary = quaternary;
        this.payload = payload;
        this.title = title;
    }

    /**
     * Kind 2 constructor. tertiary holds a Function1 and onAction a MutableState, unlike every
     * other kind.
     */
    public ComposeLambda2(boolean enabled, CoroutineScope primary, MutableState visibleState,
            MutableState expandedState, MutableState selectedState, MutableState secondary, Function1 tertiary,
            MutableState title, MutableState quaternary, MutableState payload, MutableState onAction) {
        this.kind = 2;
        this.enabled = enabled;
        this.primary = primary;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
        this.selectedState = selectedState;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.title = title;
        this.quaternary = quaternary;
        this.payload = payload;
        this.onAction = onAction;
    }

    /**
     * Kind 1 constructor. It has the same layout as kind 2 except for the String in tertiary and
     * the Function0 in onAction.
     */
    public ComposeLambda2(boolean enabled, CoroutineScope primary, MutableState visibleState, String tertiary,
            Function0 onAction, MutableState expandedState, MutableState selectedState, MutableState secondary,
            MutableState title, MutableState quaternary, MutableState payload) {
        this.kind = 1;
        this.enabled = enabled;
        this.primary = primary;
        this.visibleState = visibleState;
        this.tertiary = tertiary;
        this.onAction = onAction;
        this.expandedState = expandedState;
        this.selectedState = selectedState;
        this.secondary = secondary;
        this.title = title;
        this.quaternary = quaternary;
        this.payload = payload;
    }
}
