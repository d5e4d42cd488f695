/*
 * Routes one Compose navigation callback to one of thirty static screen functions on MainActivity,
 * so a single class can stand in for thirty separate lambdas. Each instance fixes a destination
 * number and three captured values when it is built. Each invoke call then forwards those three
 * values, followed by its own four arguments, to the chosen function and returns that function's
 * result. Arguments arrive as plain Objects and are cast at call time, so a caller passing the
 * wrong types fails with ClassCastException inside invoke rather than at construction.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function4;

/**
 * Navigation destination content; {@code index} selects which screen body of {@link MainActivity} is invoked.
 */
public final class ComposeLambdaDispatcher implements Function4 {
    /**
     * Destination selector: 0 through 28 go to the method with the same number, and any other
     * value, including 29 and negatives, reaches destinationContent29.
     */
    public final int index;
    /**
     * Captured context, passed unchanged as the first argument of every destination method.
     */
    public final ActivityHost host;
    /**
     * Compose State captured at construction; the same object is handed to the destination on
     * every call, second in the argument list.
     */
    public final State state;
    /**
     * Boolean captured at construction and forwarded third; this class never reads it itself.
     */
    public final boolean flag;

    /**
     * No checks: any index is accepted here and is only resolved in invoke.
     */
    public ComposeLambdaDispatcher(final int index, final ActivityHost host, final State state, final boolean flag) {
        this.index = index;
        this.host = host;
        this.state = state;
        this.flag = flag;
    }

    /**
     * Receives the four arguments of the Function4 contract, expected in the order Dispatchable,
     * NavBackStackEntry, Composer, then the int that Compose passes with the Composer.
     */
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3, final Object o4) {
        // The switch is on a final field, so each instance always takes the same branch. Adding a
        // destination means adding a new case here and a matching static method.
        switch (this.index) {
            // Each case passes host, state and flag first, in that order, then the invoke
            // arguments, so all thirty target methods must share this exact parameter list.
            case 0: {
                // The last argument goes through an Object-to-int cast, which unboxes an Integer:
                // null there throws NullPointerException and any other boxed type throws
                // ClassCastException. All casts run before the call, so no destination code runs
                // on bad input.
                return MainActivity.destinationContent0(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 1: {
                return MainActivity.destinationContent1(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 2: {
                return MainActivity.destinationContent2(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 3: {
                return MainActivity.destinationContent3(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 4: {
                return MainActivity.destinationContent4(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 5: {
                return MainActivity.destinationContent5(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 6: {
                return MainActivity.destinationContent6(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 7: {
                return MainActivity.destinationContent7(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 8: {
                return MainActivity.destinationContent8(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 9: {
                return MainActivity.destinationContent9(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 10: {
                return MainActivity.destinationContent10(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 11: {
                return MainActivity.destinationContent11(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 12: {
                return MainActivity.destinationContent12(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 13: {
                return MainActivity.destinationContent13(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 14: {
                return MainActivity.destinationContent14(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 15: {
                return MainActivity.destinationContent15(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 16: {
                return MainActivity.destinationContent16(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 17: {
                return MainActivity.destinationContent17(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 18: {
                return MainActivity.destinationContent18(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 19: {
                return MainActivity.destinationContent19(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 20: {
                return MainActivity.destinationContent20(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 21: {
                return MainActivity.destinationContent21(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 22: {
                return MainActivity.destinationContent22(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 23: {
                return MainActivity.destinationContent23(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 24: {
                return MainActivity.destinationContent24(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 25: {
                return MainActivity.destinationContent25(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 26: {
                return MainActivity.destinationContent26(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 27: {
                return MainActivity.destinationContent27(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            case 28: {
                return MainActivity.destinationContent28(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
            // The default branch doubles as case 29, so an out-of-range index never throws; it
            // renders the last destination instead.
            default: {
                // Whatever the destination method returns is passed back untouched as the result
                // of invoke.
                return MainActivity.destinationContent29(this.host, this.state, this.flag, (Dispatchable)o, (NavBackStackEntry)o2, (Composer)o3, (int)(Object)o4);
            }
        }
    }
}
