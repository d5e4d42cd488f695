/*
 * Packs thirty composable content lambdas from the chat screens into one Function2 class. The
 * constructor fixes a selector, and each invoke call forwards its Composer and int arguments to
 * the static lambda chosen by that selector. Callers must construct it with the index of the
 * content they want, so the index-to-target table below is part of the contract with every call
 * site.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.ComposableSingletons$ChatScreenKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ChatDialogsKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ChatHeadersKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ChatImageComposerKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ChatInputKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$ChatPlaybackOverlayKt;

import kotlin.jvm.functions.Function2;

public final class ChatComposableLambda implements Function2 {
    /**
     * Fixed at construction and read on every invoke. Values 0–10 go to chat-dialog lambdas, 11 to
     * the header, 12–16 to the image composer, 17–27 to the input, 28 to the playback overlay, and
     * any other value, including negatives, to the chat screen.
     */
    public final int switchingField;

    public ChatComposableLambda(final int switchingField) {
        this.switchingField = switchingField;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The casts assume a Composer first and a boxed Integer second. A null second argument
        // throws NullPointerException on unboxing, and a wrong type throws ClassCastException.
        switch (this.switchingField) {
            case 0: {
                // Dialog indices run against the target suffixes: index 0 takes the highest suffix
                // and each later index steps down by five. Inserting or removing a case therefore
                // shifts every later index and every call site that relies on it.
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5036((Composer)o, (int)o2);
            }
            case 1: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5031((Composer)o, (int)o2);
            }
            case 2: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5026((Composer)o, (int)o2);
            }
            case 3: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5021((Composer)o, (int)o2);
            }
            case 4: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5016((Composer)o, (int)o2);
            }
            case 5: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5011((Composer)o, (int)o2);
            }
            case 6: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5006((Composer)o, (int)o2);
            }
            case 7: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$5001((Composer)o, (int)o2);
            }
            case 8: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$4996((Composer)o, (int)o2);
            }
            case 9: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$4991((Composer)o, (int)o2);
            }
            case 10: {
                return ComposableSingletons$ChatDialogsKt.lambda$1976659156$lambda$4986((Composer)o, (int)o2);
            }
            case 11: {
                return ComposableSingletons$ChatHeadersKt.lambda$1806164336$lambda$6((Composer)o, (int)o2);
            }
            case 12: {
                // The image-composer cases do not follow suffix order: 12 goes to the
                // second-highest suffix, 13 and 14 are swapped, and 16 gets the highest. Check
                // each case individually rather than assuming a sequence.
                return ComposableSingletons$ChatImageComposerKt.lambda$1045539952$lambda$6550((Composer)o, (int)o2);
            }
            case 13: {
                return ComposableSingletons$ChatImageComposerKt.lambda$1045539952$lambda$6540((Composer)o, (int)o2);
            }
            case 14: {
                return ComposableSingletons$ChatImageComposerKt.lambda$1045539952$lambda$6545((Composer)o, (int)o2);
            }
            case 15: {
                return ComposableSingletons$ChatImageComposerKt.lambda$1045539952$lambda$6535((Composer)o, (int)o2);
            }
            case 16: {
                return ComposableSingletons$ChatImageComposerKt.lambda$1045539952$lambda$6555((Composer)o, (int)o2);
            }
            case 17: {
                // The input cases 17–27 are also out of suffix order, for example 19 before 20 and
                // 21 jumping ahead. Match them one by one when editing.
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7046((Composer)o, (int)o2);
            }
            case 18: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7036((Composer)o, (int)o2);
            }
            case 19: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7016((Composer)o, (int)o2);
            }
            case 20: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7021((Composer)o, (int)o2);
            }
            case 21: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7041((Composer)o, (int)o2);
            }
            case 22: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7031((Composer)o, (int)o2);
            }
            case 23: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7026((Composer)o, (int)o2);
            }
            case 24: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7051((Composer)o, (int)o2);
            }
            case 25: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7056((Composer)o, (int)o2);
            }
            case 26: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7066((Composer)o, (int)o2);
            }
            case 27: {
                return ComposableSingletons$ChatInputKt.lambda$_2124679164$lambda$7061((Composer)o, (int)o2);
            }
            case 28: {
                return ComposableSingletons$ChatPlaybackOverlayKt.lambda$_38213634$lambda$3((Composer)o, (int)o2);
            }
            default: {
                // Catches index 29 and every value outside 0–28, so an out-of-range selector
                // silently renders the chat-screen content instead of failing.
                return ComposableSingletons$ChatScreenKt.lambda$_30028040$lambda$9((Composer)o, (int)o2);
            }
        }
    }
}
