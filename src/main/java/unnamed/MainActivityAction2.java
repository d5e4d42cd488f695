/*
 * Wraps one of eighteen static MainActivity actions as a Function0; invoke picks the action by
 * variant and hands it the same owner, flag and state. All four fields are final and set only in
 * the constructor, so an instance runs the same action with the same arguments on every call. The
 * action's result is returned unchanged.
 */
package unnamed;

import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function0;

public final class MainActivityAction2 implements Function0 {
    public final ActivityHost owner;
    public final boolean flag;
    public final State state;
    public final int variant;

    /**
     * Parameter order differs from the field order: state comes third and the flag comes last.
     */
    public MainActivityAction2(int n, ActivityHost activityHost, State state, boolean bl) {
        this.variant = n;
        this.owner = activityHost;
        this.flag = bl;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 16 select the first through seventeenth actions in order. Any other value,
        // negatives and numbers above 17 included, runs the eighteenth action, so no variant value
        // makes invoke fail here.
        switch (this.variant) {
            case 0:
                return MainActivity.performFirstAction(this.owner, this.flag, this.state);
            case 1:
                return MainActivity.performSecondAction(this.owner, this.flag, this.state);
            case 2:
                return MainActivity.performThirdAction(this.owner, this.flag, this.state);
            case 3:
                return MainActivity.performFourthAction(this.owner, this.flag, this.state);
            case 4:
                return MainActivity.performFifthAction(this.owner, this.flag, this.state);
            case 5:
                return MainActivity.performSixthAction(this.owner, this.flag, this.state);
            case 6:
                return MainActivity.performSeventhAction(this.owner, this.flag, this.state);
            case 7:
                return MainActivity.performEighthAction(this.owner, this.flag, this.state);
            case 8:
                return MainActivity.performNinthAction(this.owner, this.flag, this.state);
            case 9:
                return MainActivity.performTenthAction(this.owner, this.flag, this.state);
            case 10:
                return MainActivity.performEleventhAction(this.owner, this.flag, this.state);
            case 11:
                return MainActivity.performTwelfthAction(this.owner, this.flag, this.state);
            case 12:
                return MainActivity.performThirteenthAction(this.owner, this.flag, this.state);
            case 13:
                return MainActivity.performFourteenthAction(this.owner, this.flag, this.state);
            case 14:
                return MainActivity.performFifteenthAction(this.owner, this.flag, this.state);
            case 15:
                return MainActivity.performSixteenthAction(this.owner, this.flag, this.state);
            case 16:
                return MainActivity.performSeventeenthAction(this.owner, this.flag, this.state);
            default:
                return MainActivity.performEighteenthAction(this.owner, this.flag, this.state);
        }
    }
}
