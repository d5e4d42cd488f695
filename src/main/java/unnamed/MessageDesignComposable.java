/*
 * Compose lambda that captures every argument of the message design sheet. invoke passes them,
 * together with the composer and the change flags, to one of two composables chosen by kind. Both
 * calls receive identical arguments in identical order, so the single constructor sets all fields
 * together and they cannot vary per branch.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.features.chat.components.MessageDesignSheetKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MessageDesignComposable implements Function2 {
    /**
     * A value of 0 selects the full messageDesignSheet; any other value selects
     * messageDesignSheetContent.
     */
    public final int kind;
    /**
     * onDismiss, onApply and onReset are no-argument callbacks; each Function1 field takes one
     * value.
     */
    public final Function0 onDismiss;
    public final Function0 onApply;
    public final String title;
    public final Function1 onComponentChange;
    public final ChatMessageFormat.Component component;
    public final Function1 onColorChange;
    public final String sampleText;
    public final Function1 onDirectionChange;
    public final ChatMessageFormat.Direction direction;
    public final Function1 onAlignChange;
    public final ChatMessageFormat.Speed speed;
    public final Function1 onSpeedChange;
    /**
     * The same MutableState instance in expanded is handed to every invocation, so state the sheet
     * writes carries over to the next call of this lambda.
     */
    public final SoftwareKeyboardController keyboardController;
    public final MutableState expanded;
    public final Function0 onReset;

    /**
     * The argument order here matches the order invoke forwards them, with kind last. Keep the two
     * in step when adding a parameter.
     */
    public MessageDesignComposable(Function0 onDismiss, Function0 onApply, String title, Function1 onComponentChange, ChatMessageFormat.Component component, Function1 onColorChange, String sampleText, Function1 onDirectionChange, ChatMessageFormat.Direction direction, Function1 onAlignChange, ChatMessageFormat.Speed speed, Function1 onSpeedChange, SoftwareKeyboardController keyboardController, MutableState expanded, Function0 onReset, int kind) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.onApply = onApply;
        this.title = title;
        this.onComponentChange = onComponentChange;
        this.component = component;
        this.onColorChange = onColorChange;
        this.sampleText = sampleText;
        this.onDirectionChange = onDirectionChange;
        this.direction = direction;
        this.onAlignChange = onAlignChange;
        this.speed = speed;
        this.onSpeedChange = onSpeedChange;
        this.keyboardController = keyboardController;
        this.expanded = expanded;
        this.onReset = onReset;
    }

    @Override
    public final Object invoke(Object nullableComposer, Object nullableInt) {
        int kind = this.kind;
        // The composer is cast once for both branches, and the change flags arrive boxed and are
        // cast to Integer.
        Composer composer = (Composer) nullableComposer;
        switch (kind) {
            case 0:
                return MessageDesignSheetKt.messageDesignSheet(this.onDismiss, this.onApply, this.title, this.onComponentChange, this.component, this.onColorChange, this.sampleText, this.onDirectionChange, this.direction, this.onAlignChange, this.speed, this.onSpeedChange, this.keyboardController, this.expanded, this.onReset, composer, (Integer) nullableInt);
            default:
                return MessageDesignSheetKt.messageDesignSheetContent(this.onDismiss, this.onApply, this.title, this.onComponentChange, this.component, this.onColorChange, this.sampleText, this.onDirectionChange, this.direction, this.onAlignChange, this.speed, this.onSpeedChange, this.keyboardController, this.expanded, this.onReset, composer, (Integer) nullableInt);
        }
    }

}
