/*
 * Zero-argument function that calls one of thirty static MainActivity.activityHost$lambda$N
 * methods, chosen by the stored variant. It passes the stored host and returns that method's
 * result.
 */
package unnamed;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function0;

public final class MainActivityCall implements Function0 {
    /**
     * Index that selects the target method. Values 0 to 28 call the method with the same number.
     * Any other value runs lambda 29, including 29 itself and negative or larger numbers.
     */
    public final int variant;
    /**
     * Passed unchanged to every target method, so all variants work on one host.
     */
    public final ActivityHost host;

    /**
     * The variant is not range-checked here; an out-of-range value is only noticed by the fallback
     * in invoke.
     */
    public MainActivityCall(ActivityHost host, int variant) {
        this.variant = variant;
        this.host = host;
    }

    public final Object invoke() {
        // The switch is re-evaluated on every call, so one instance always reaches the same target
        // method.
        switch (this.variant) {
            case 0:
                return MainActivity.activityHost$lambda$0(this.host);
            case 1:
                return MainActivity.activityHost$lambda$1(this.host);
            case 2:
                return MainActivity.activityHost$lambda$2(this.host);
            case 3:
                return MainActivity.activityHost$lambda$3(this.host);
            case 4:
                return MainActivity.activityHost$lambda$4(this.host);
            case 5:
                return MainActivity.activityHost$lambda$5(this.host);
            case 6:
                return MainActivity.activityHost$lambda$6(this.host);
            case 7:
                return MainActivity.activityHost$lambda$7(this.host);
            case 8:
                return MainActivity.activityHost$lambda$8(this.host);
            case 9:
                return MainActivity.activityHost$lambda$9(this.host);
            case 10:
                return MainActivity.activityHost$lambda$10(this.host);
            case 11:
                return MainActivity.activityHost$lambda$11(this.host);
            case 12:
                return MainActivity.activityHost$lambda$12(this.host);
            case 13:
                return MainActivity.activityHost$lambda$13(this.host);
            case 14:
                return MainActivity.activityHost$lambda$14(this.host);
            case 15:
                return MainActivity.activityHost$lambda$15(this.host);
            case 16:
                return MainActivity.activityHost$lambda$16(this.host);
            case 17:
                return MainActivity.activityHost$lambda$17(this.host);
            case 18:
                return MainActivity.activityHost$lambda$18(this.host);
            case 19:
                return MainActivity.activityHost$lambda$19(this.host);
            case 20:
                return MainActivity.activityHost$lambda$20(this.host);
            case 21:
                return MainActivity.activityHost$lambda$21(this.host);
            case 22:
                return MainActivity.activityHost$lambda$22(this.host);
            case 23:
                return MainActivity.activityHost$lambda$23(this.host);
            case 24:
                return MainActivity.activityHost$lambda$24(this.host);
            case 25:
                return MainActivity.activityHost$lambda$25(this.host);
            case 26:
                return MainActivity.activityHost$lambda$26(this.host);
            case 27:
                return MainActivity.activityHost$lambda$27(this.host);
            case 28:
                return MainActivity.activityHost$lambda$28(this.host);
            // Catches 29 and every unmatched value, so invoke always calls some target rather than
            // throwing for a bad variant.
            default:
                return MainActivity.activityHost$lambda$29(this.host);
        }
    }
}
