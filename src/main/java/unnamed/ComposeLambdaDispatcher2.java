/*
 * Turns an option-click callback into a single Kotlin Function0 that Compose code can hold and
 * invoke later. Each instance captures an index, an ActivityHost, an enabled flag and a Compose
 * State when it is built. Calling invoke() sends all three captured values to one of thirty static
 * MainActivity handlers, chosen by the index, and returns that handler's result unchanged. The
 * class keeps no state between calls, so invoking an instance again repeats the same dispatch.
 */
package unnamed;

import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * One class covers every option slot because each instance stores its slot number rather than
 * being a separate lambda per option.
 */
public final class ComposeLambdaDispatcher2 implements Function0 {
    /**
     * Values 0 through 28 pick the handler with the same number; every other value, including
     * negatives and anything above 28, reaches onOptionClick29 through the default branch.
     */
    public final int index;
    public final ActivityHost owner;
    public final boolean enabled;
    /**
     * Passed through as the State object itself, so the handler reads its current value at click
     * time rather than a value copied when the callback was built.
     */
    public final State snapshot;

    @Override
    public Object invoke() {
        // For example, index 5 calls onOptionClick5 with the captured arguments, while index 42 or
        // -1 calls onOptionClick29.
        switch(index) {
            case 0:
                return MainActivity.onOptionClick0(owner, enabled, snapshot);
            case 1:
                return MainActivity.onOptionClick1(owner, enabled, snapshot);
            case 2:
                return MainActivity.onOptionClick2(owner, enabled, snapshot);
            case 3:
                return MainActivity.onOptionClick3(owner, enabled, snapshot);
            case 4:
                return MainActivity.onOptionClick4(owner, enabled, snapshot);
            case 5:
                return MainActivity.onOptionClick5(owner, enabled, snapshot);
            case 6:
                return MainActivity.onOptionClick6(owner, enabled, snapshot);
            case 7:
                return MainActivity.onOptionClick7(owner, enabled, snapshot);
            case 8:
                return MainActivity.onOptionClick8(owner, enabled, snapshot);
            case 9:
                return MainActivity.onOptionClick9(owner, enabled, snapshot);
            case 10:
                return MainActivity.onOptionClick10(owner, enabled, snapshot);
            case 11:
                return MainActivity.onOptionClick11(owner, enabled, snapshot);
            case 12:
                return MainActivity.onOptionClick12(owner, enabled, snapshot);
            case 13:
                return MainActivity.onOptionClick13(owner, enabled, snapshot);
            case 14:
                return MainActivity.onOptionClick14(owner, enabled, snapshot);
            case 15:
                return MainActivity.onOptionClick15(owner, enabled, snapshot);
            case 16:
                return MainActivity.onOptionClick16(owner, enabled, snapshot);
            case 17:
                return MainActivity.onOptionClick17(owner, enabled, snapshot);
            case 18:
                return MainActivity.onOptionClick18(owner, enabled, snapshot);
            case 19:
                return MainActivity.onOptionClick19(owner, enabled, snapshot);
            case 20:
                return MainActivity.onOptionClick20(owner, enabled, snapshot);
            case 21:
                return MainActivity.onOptionClick21(owner, enabled, snapshot);
            case 22:
                return MainActivity.onOptionClick22(owner, enabled, snapshot);
            case 23:
                return MainActivity.onOptionClick23(owner, enabled, snapshot);
            case 24:
                return MainActivity.onOptionClick24(owner, enabled, snapshot);
            case 25:
                return MainActivity.onOptionClick25(owner, enabled, snapshot);
            case 26:
                return MainActivity.onOptionClick26(owner, enabled, snapshot);
            case 27:
                return MainActivity.onOptionClick27(owner, enabled, snapshot);
            case 28:
                return MainActivity.onOptionClick28(owner, enabled, snapshot);
            default:
                return MainActivity.onOptionClick29(owner, enabled, snapshot);
        }
    }

    /**
     * The parameter order puts snapshot before enabled, unlike the field order, so callers must
     * pass (index, owner, snapshot, enabled).
     */
    public ComposeLambdaDispatcher2(int index, ActivityHost owner, State snapshot, boolean enabled) {
        this.index = index;
        this.owner = owner;
        this.enabled = enabled;
        this.snapshot = snapshot;
    }
}
