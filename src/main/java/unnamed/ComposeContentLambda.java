/*
 * Composable content callback whose kind selects among four functions: a wallpaper preview, a
 * trust-transfer dialog and two flash-screen variants. Each constructor loads the shared fields
 * with different types for its kinds. invoke casts every field back to the type its kind stored,
 * then appends the Composer and the integer it is called with. The field names match only the kind
 * 0 use.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.features.flashes.RoomFlashError;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.security.ui.ContactTrustTransferDialogsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeContentLambda implements Function2 {
    public final int kind;
    public final String title;
    /**
     * Declared as Object because the same slot holds a different type depending on the
     * constructor, for example a CoroutineScope for kinds 0 and 1 and a RoomFlashError for the
     * flash kinds.
     */
    public final Object scope;
    public final Object context;
    public final Object caption;
    public final boolean enabled;
    public final Object uri;
    public final Object progress;
    public final Object scale;
    public final MutableState offset;
    public final MutableState sheetVisible;
    public final MutableState dialogVisible;
    public final MutableState onDismiss;

    /**
     * Kind 0 constructor. Its parameter order differs from the order invoke uses: sheetVisible,
     * third here, is passed tenth to wallpaperPreviewContent, after offset.
     */
    public ComposeContentLambda(String title, CoroutineScope scope, MutableState sheetVisible, Context context, String caption, boolean enabled, Uri uri, MutableFloatState progress, MutableFloatState scale, MutableFloatState offset, MutableState dialogVisible, MutableState onDismiss) {
        this.kind = 0;
        this.title = title;
        this.scope = scope;
        this.context = context;
        this.caption = caption;
        this.enabled = enabled;
        this.uri = uri;
        this.progress = progress;
        this.scale = scale;
        this.offset = offset;
        this.sheetVisible = sheetVisible;
        this.dialogVisible = dialogVisible;
        this.onDismiss = onDismiss;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each cast must match the constructor that set this kind, or a ClassCastException is
        // thrown. Only kinds 0 and 1 are fixed by their constructors; other kinds come from the
        // caller of the flash-screen constructor.
        switch (this.kind) {
            case 0:
                return ChatWallpaperPickerKt.wallpaperPreviewContent(this.title, (CoroutineScope) this.scope, (Context) this.context, (String) this.caption, this.enabled, (Uri) this.uri, (MutableFloatState) this.progress, (MutableFloatState) this.scale, (MutableFloatState) this.offset, this.sheetVisible, this.dialogVisible, this.onDismiss, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return ContactTrustTransferDialogsKt.trustTransferDialogContent(this.enabled, this.sheetVisible, this.dialogVisible, (CoroutineScope) this.scope, this.onDismiss, (Function1) this.caption, (MutableState) this.context, (MutableState) this.uri, this.title, (MutableState) this.progress, (Function2) this.scale, this.offset, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                // Kind 2 casts context to List, while the default branch casts it to ArrayList, so
                // any other kind needs an ArrayList.
                return RoomFlashScreenKt.composeFlashContent((ConversationToggleHandler) this.caption, this.enabled, (RoomFlashError) this.scope, (List) this.context, (Function5) this.uri, this.title, (Function0) this.progress, this.sheetVisible, this.dialogVisible, this.onDismiss, (MutableState) this.scale, this.offset, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return RoomFlashScreenKt.composeFlashBody((ConversationToggleHandler) this.caption, this.enabled, (RoomFlashError) this.scope, (ArrayList) this.context, (Function5) this.uri, this.title, (Function0) this.progress, this.sheetVisible, this.dialogVisible, this.onDismiss, (MutableState) this.scale, this.offset, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Flash-screen constructor with a caller-supplied kind. state3, state4 and state5 go into
     * onDismiss, scale and offset, and invoke reads them back from those fields in the same
     * argument positions.
     */
    public ComposeContentLambda(ConversationToggleHandler handler, boolean enabled, RoomFlashError error, List list, Function5 function5, String title, Function0 function0, MutableState state1, MutableState state2, MutableState state3, MutableState state4, MutableState state5, int kind) {
        this.kind = kind;
        this.caption = handler;
        this.enabled = enabled;
        this.scope = error;
        this.context = list;
        this.uri = function5;
        this.title = title;
        this.progress = function0;
        this.sheetVisible = state1;
        this.dialogVisible = state2;
        this.onDismiss = state3;
        this.scale = state4;
        this.offset = state5;
    }

    /**
     * Kind 1 constructor. function1 is stored in caption, state1 and state2 in context and uri,
     * state3 in progress and function2 in scale, and invoke casts each back to that type for the
     * trust-transfer dialog.
     */
    public ComposeContentLambda(boolean enabled, MutableState sheetVisible, MutableState dialogVisible, CoroutineScope scope, MutableState onDismiss, Function1 function1, MutableState state1, MutableState state2, String title, MutableState state3, Function2 function2, MutableState offset) {
        this.kind = 1;
        this.enabled = enabled;
        this.sheetVisible = sheetVisible;
        this.dialogVisible = dialogVisible;
        this.scope = scope;
        this.onDismiss = onDismiss;
        this.caption = function1;
        this.context = state1;
        this.uri = state2;
        this.title = title;
        this.progress = state3;
        this.scale = function2;
        this.offset = offset;
    }
}
