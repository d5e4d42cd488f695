/*
 * Adapts one of thirty MainActivity composable content functions to a four-argument function.
 * Construction fixes the activity, animation controller, state and flag. invoke casts its
 * arguments to a Dispatchable, a wv3, the Composer and a boxed int, then calls the static
 * MainActivity function chosen by classId. The captured values are passed first, in an order that
 * differs from either constructor.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function4;

public final class MainScreenLambda implements Function4 {
    /**
     * Selects the branch in invoke: 0 to 28 each call the function with the same number, and any
     * other value calls composableContentDefault.
     */
    public final int classId;
    public final MainActivity activity;
    public final AnimationController animationController;
    /**
     * Passed through unchanged to the chosen function; this class never reads it.
     */
    public final State state;
    /**
     * Passed through unchanged; its meaning lies only in the MainActivity functions that receive
     * it.
     */
    public final boolean flag;

    /**
     * General constructor, where the caller chooses the branch through classId.
     */
    public MainScreenLambda(MainActivity mainActivity, AnimationController animationController, State state, boolean flag, int classId) {
        this.classId = classId;
        this.activity = mainActivity;
        this.animationController = animationController;
        this.state = state;
        this.flag = flag;
    }

    // Always builds the variant with id 18.
    public MainScreenLambda(AnimationController animationController, State state, MainActivity mainActivity, boolean flag) {
        // The parameter order differs from the other constructor, but the fields end up the same,
        // so both give identical behavior for id 18.
        this.classId = 18;
        this.animationController = animationController;
        this.state = state;
        this.flag = flag;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        // classId is final, so any one instance runs the same function on every call.
        switch (this.classId) {
            case 0:
                // first must be a Dispatchable, second a wv3, third the Composer and fourth an
                // Integer. A wrong type throws ClassCastException, and a null fourth throws
                // NullPointerException when unboxed.
                Dispatchable bottomSheetNavigator = (Dispatchable) first;
                wv3 it = (wv3) second;
                Composer composer = (Composer) third;
                int intValue = ((Integer) fourth).intValue();
                // Captured values go first, in the order controller, state, flag, activity,
                // followed by the call's arguments in their original order. Every branch keeps
                // this same layout.
                return MainActivity.composableContent0(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator, it, composer, intValue);
            // Case labels and function suffixes share the same number, from composableContent0 at
            // 0 up to composableContent28 at 28, so adding a screen means a new case and a new
            // function in step.
            case 1:
                Dispatchable bottomSheetNavigator2 = (Dispatchable) first;
                wv3 it2 = (wv3) second;
                Composer composer2 = (Composer) third;
                int intValue2 = ((Integer) fourth).intValue();
                return MainActivity.composableContent1(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator2, it2, composer2, intValue2);
            // The branches differ only in the target function. A change to the argument list must
            // be made in all thirty to keep them consistent.
            case 2:
                Dispatchable bottomSheetNavigator3 = (Dispatchable) first;
                wv3 it3 = (wv3) second;
                Composer composer3 = (Composer) third;
                int intValue3 = ((Integer) fourth).intValue();
                return MainActivity.composableContent2(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator3, it3, composer3, intValue3);
            case 3:
                Dispatchable bottomSheetNavigator4 = (Dispatchable) first;
                wv3 it4 = (wv3) second;
                Composer composer4 = (Composer) third;
                int intValue4 = ((Integer) fourth).intValue();
                return MainActivity.composableContent3(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator4, it4, composer4, intValue4);
            case 4:
                Dispatchable bottomSheetNavigator5 = (Dispatchable) first;
                wv3 it5 = (wv3) second;
                Composer composer5 = (Composer) third;
                int intValue5 = ((Integer) fourth).intValue();
                return MainActivity.composableContent4(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator5, it5, composer5, intValue5);
            case 5:
                Dispatchable bottomSheetNavigator6 = (Dispatchable) first;
                wv3 it6 = (wv3) second;
                Composer composer6 = (Composer) third;
                int intValue6 = ((Integer) fourth).intValue();
                return MainActivity.composableContent5(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator6, it6, composer6, intValue6);
            case 6:
                Dispatchable bottomSheetNavigator7 = (Dispatchable) first;
                wv3 it7 = (wv3) second;
                Composer composer7 = (Composer) third;
                int intValue7 = ((Integer) fourth).intValue();
                return MainActivity.composableContent6(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator7, it7, composer7, intValue7);
            case 7:
                Dispatchable bottomSheetNavigator8 = (Dispatchable) first;
                wv3 it8 = (wv3) second;
                Composer composer8 = (Composer) third;
                int intValue8 = ((Integer) fourth).intValue();
                return MainActivity.composableContent7(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator8, it8, composer8, intValue8);
            case 8:
                Dispatchable bottomSheetNavigator9 = (Dispatchable) first;
                wv3 it9 = (wv3) second;
                Composer composer9 = (Composer) third;
                int intValue9 = ((Integer) fourth).intValue();
                return MainActivity.composableContent8(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator9, it9, composer9, intValue9);
            case 9:
                Dispatchable bottomSheetNavigator10 = (Dispatchable) first;
                wv3 it10 = (wv3) second;
                Composer composer10 = (Composer) third;
                int intValue10 = ((Integer) fourth).intValue();
                return MainActivity.composableContent9(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator10, it10, composer10, intValue10);
            case 10:
                Dispatchable bottomSheetNavigator11 = (Dispatchable) first;
                wv3 it11 = (wv3) second;
                Composer composer11 = (Composer) third;
                int intValue11 = ((Integer) fourth).intValue();
                return MainActivity.composableContent10(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator11, it11, composer11, intValue11);
            case 11:
                Dispatchable bottomSheetNavigator12 = (Dispatchable) first;
                wv3 it12 = (wv3) second;
                Composer composer12 = (Composer) third;
                int intValue12 = ((Integer) fourth).intValue();
                return MainActivity.composableContent11(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator12, it12, composer12, intValue12);
            case 12:
                Dispatchable bottomSheetNavigator13 = (Dispatchable) first;
                wv3 it13 = (wv3) second;
                Composer composer13 = (Composer) third;
                int intValue13 = ((Integer) fourth).intValue();
                return MainActivity.composableContent12(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator13, it13, composer13, intValue13);
            case 13:
                Dispatchable bottomSheetNavigator14 = (Dispatchable) first;
                wv3 it14 = (wv3) second;
                Composer composer14 = (Composer) third;
                int intValue14 = ((Integer) fourth).intValue();
                return MainActivity.composableContent13(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator14, it14, composer14, intValue14);
            case 14:
                Dispatchable bottomSheetNavigator15 = (Dispatchable) first;
                wv3 it15 = (wv3) second;
                Composer composer15 = (Composer) third;
                int intValue15 = ((Integer) fourth).intValue();
                return MainActivity.composableContent14(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator15, it15, composer15, intValue15);
            case 15:
                Dispatchable bottomSheetNavigator16 = (Dispatchable) first;
                wv3 it16 = (wv3) second;
                Composer composer16 = (Composer) third;
                int intValue16 = ((Integer) fourth).intValue();
                return MainActivity.composableContent15(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator16, it16, composer16, intValue16);
            case 16:
                Dispatchable bottomSheetNavigator17 = (Dispatchable) first;
                wv3 it17 = (wv3) second;
                Composer composer17 = (Composer) third;
                int intValue17 = ((Integer) fourth).intValue();
                return MainActivity.composableContent16(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator17, it17, composer17, intValue17);
            case 17:
                Dispatchable bottomSheetNavigator18 = (Dispatchable) first;
                wv3 it18 = (wv3) second;
                Composer composer18 = (Composer) third;
                int intValue18 = ((Integer) fourth).intValue();
                return MainActivity.composableContent17(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator18, it18, composer18, intValue18);
            // The four-argument constructor always lands here, since it fixes classId at 18.
            case 18:
                Dispatchable bottomSheetNavigator19 = (Dispatchable) first;
                wv3 it19 = (wv3) second;
                Composer composer19 = (Composer) third;
                int intValue19 = ((Integer) fourth).intValue();
                return MainActivity.composableContent18(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator19, it19, composer19, intValue19);
            case 19:
                Dispatchable bottomSheetNavigator20 = (Dispatchable) first;
                wv3 it20 = (wv3) second;
                Composer composer20 = (Composer) third;
                int intValue20 = ((Integer) fourth).intValue();
                return MainActivity.composableContent19(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator20, it20, composer20, intValue20);
            case 20:
                Dispatchable bottomSheetNavigator21 = (Dispatchable) first;
                wv3 it21 = (wv3) second;
                Composer composer21 = (Composer) third;
                int intValue21 = ((Integer) fourth).intValue();
                return MainActivity.composableContent20(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator21, it21, composer21, intValue21);
            case 21:
                Dispatchable bottomSheetNavigator22 = (Dispatchable) first;
                wv3 it22 = (wv3) second;
                Composer composer22 = (Composer) third;
                int intValue22 = ((Integer) fourth).intValue();
                return MainActivity.composableContent21(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator22, it22, composer22, intValue22);
            case 22:
                Dispatchable bottomSheetNavigator23 = (Dispatchable) first;
                wv3 it23 = (wv3) second;
                Composer composer23 = (Composer) third;
                int intValue23 = ((Integer) fourth).intValue();
                return MainActivity.composableContent22(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator23, it23, composer23, intValue23);
            case 23:
                Dispatchable bottomSheetNavigator24 = (Dispatchable) first;
                wv3 it24 = (wv3) second;
                Composer composer24 = (Composer) third;
                int intValue24 = ((Integer) fourth).intValue();
                return MainActivity.composableContent23(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator24, it24, composer24, intValue24);
            case 24:
                Dispatchable bottomSheetNavigator25 = (Dispatchable) first;
                wv3 it25 = (wv3) second;
                Composer composer25 = (Composer) third;
                int intValue25 = ((Integer) fourth).intValue();
                return MainActivity.composableContent24(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator25, it25, composer25, intValue25);
            case 25:
                Dispatchable bottomSheetNavigator26 = (Dispatchable) first;
                wv3 it26 = (wv3) second;
                Composer composer26 = (Composer) third;
                int intValue26 = ((Integer) fourth).intValue();
                return MainActivity.composableContent25(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator26, it26, composer26, intValue26);
            case 26:
                Dispatchable bottomSheetNavigator27 = (Dispatchable) first;
                wv3 it27 = (wv3) second;
                Composer composer27 = (Composer) third;
                int intValue27 = ((Integer) fourth).intValue();
                return MainActivity.composableContent26(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator27, it27, composer27, intValue27);
            case 27:
                Dispatchable bottomSheetNavigator28 = (Dispatchable) first;
                wv3 it28 = (wv3) second;
                Composer composer28 = (Composer) third;
                int intValue28 = ((Integer) fourth).intValue();
                return MainActivity.composableContent27(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator28, it28, composer28, intValue28);
            case 28:
                Dispatchable bottomSheetNavigator29 = (Dispatchable) first;
                wv3 it29 = (wv3) second;
                Composer composer29 = (Composer) third;
                int intValue29 = ((Integer) fourth).intValue();
                return MainActivity.composableContent28(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator29, it29, composer29, intValue29);
            // Reached for negative values and any value above 28; an out-of-range classId raises
            // no error and just runs the default content.
            default:
                Dispatchable bottomSheetNavigator30 = (Dispatchable) first;
                wv3 it30 = (wv3) second;
                Composer composer30 = (Composer) third;
                int intValue30 = ((Integer) fourth).intValue();
                // invoke returns whatever the chosen MainActivity function returns, as an untyped
                // Object.
                return MainActivity.composableContentDefault(this.animationController, this.state, this.flag, this.activity, bottomSheetNavigator30, it30, composer30, intValue30);
        }
    }
}
