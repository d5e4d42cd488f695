/*
 * A composable callback taking a composer and a changed-flags integer, which forwards captured
 * arguments to one of two content functions. Variant 0, from the second constructor with
 * all-Function0 slots, renders chat dialog content. Variant 1, from the first constructor, renders
 * roster screen content with a view model and list. The generic fields one to five hold values
 * whose types depend on the variant and are cast back in invoke. A field must therefore hold
 * exactly the type its variant's constructor stored.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ChatOrRosterContent implements Function2 {
    public final int variant;
    public final Object one;
    public final Object two;
    public final Function three;
    public final Function four;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Function five;
    /**
     * loadingRequests, changed and defaults are captured at construction and passed through
     * unchanged, next to the composer's own changed value.
     */
    public final boolean loadingRequests;
    public final int changed;
    public final int defaults;

    public ChatOrRosterContent(RosterViewModel one, List two, Function3 three, Function1 four, Function0 primaryAction,
            Function0 secondaryAction, Function1 five, boolean loadingRequests, int changed, int defaults) {
        this.variant = 1;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.five = five;
        this.loadingRequests = loadingRequests;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            // The chat function receives primaryAction and secondaryAction first, then one to
            // five.
            case 0: {
                Function0 one = (Function0) this.one;
                Function0 two = (Function0) this.two;
                Function0 three = (Function0) this.three;
                Function0 four = (Function0) this.four;
                Function0 five = (Function0) this.five;
                Composer composer = (Composer) composerArg;
                // The second invoke argument is unboxed from Integer, so anything else throws
                // ClassCastException.
                int intValue = (Integer) changedArg;
                return ChatDialogsKt.chatDialogsContent(primaryAction, secondaryAction, one, two, three, four, five,
                        loadingRequests, changed, defaults, composer, intValue);
            }
            // The roster function takes the two actions between four and five, unlike the chat
            // ordering.
            default: {
                RosterViewModel one = (RosterViewModel) this.one;
                List two = (List) this.two;
                Function3 three = (Function3) this.three;
                Function1 four = (Function1) this.four;
                Function1 five = (Function1) this.five;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return RosterScreenKt.rosterScreenContent(one, two, three, four, primaryAction, secondaryAction, five,
                        loadingRequests, changed, defaults, composer, intValue);
            }
        }
    }

    public ChatOrRosterContent(Function0 primaryAction, Function0 secondaryAction, Function0 one, Function0 two,
            Function0 three, Function0 four, Function0 five, boolean loadingRequests, int changed, int defaults) {
        this.variant = 0;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.five = five;
        this.loadingRequests = loadingRequests;
        this.changed = changed;
        this.defaults = defaults;
    }
}
