/*
 * Wraps a host and a text value as a no-argument function. A call goes to one of the static
 * MainActivity helpers, chosen by an integer kind that is fixed at construction. Every branch gets
 * the same host and text, so the kind alone decides which helper runs and what comes back. Any
 * kind outside 0 to 17 goes to the fallback helper.
 */
package unnamed;

import biz.selvitia.app.MainActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityCallAdapter implements Function0 {
    /**
     * Picks the helper in invoke; it is set once in the constructor and never changes.
     */
    public final int kind;
    public final ActivityHost host;
    public final String text;

    /**
     * The arguments come in the order host, text, kind, which differs from the field order, so
     * callers must pass the kind last.
     */
    public ActivityCallAdapter(ActivityHost activityHost, String text, int kind) {
        this.kind = kind;
        this.host = activityHost;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Example: kind 3 calls hostLambdaThree, while kind 18 and any negative kind both reach
        // the default branch.
        switch (this.kind) {
            case 0:
                return MainActivity.hostLambdaZero(this.host, this.text);
            case 1:
                return MainActivity.hostLambdaOne(this.host, this.text);
            case 2:
                return MainActivity.hostLambdaTwo(this.host, this.text);
            case 3:
                return MainActivity.hostLambdaThree(this.host, this.text);
            case 4:
                return MainActivity.hostLambdaFour(this.host, this.text);
            case 5:
                return MainActivity.hostLambdaFive(this.host, this.text);
            case 6:
                return MainActivity.hostLambdaSix(this.host, this.text);
            case 7:
                return MainActivity.hostLambdaSeven(this.host, this.text);
            case 8:
                return MainActivity.hostLambdaEight(this.host, this.text);
            case 9:
                return MainActivity.hostLambdaNine(this.host, this.text);
            case 10:
                return MainActivity.hostLambdaTen(this.host, this.text);
            case 11:
                return MainActivity.hostLambdaEleven(this.host, this.text);
            case 12:
                return MainActivity.hostLambdaTwelve(this.host, this.text);
            case 13:
                return MainActivity.hostLambdaThirteen(this.host, this.text);
            case 14:
                return MainActivity.hostLambdaFourteen(this.host, this.text);
            case 15:
                return MainActivity.hostLambdaFifteen(this.host, this.text);
            case 16:
                return MainActivity.hostLambdaSixteen(this.host, this.text);
            case 17:
                return MainActivity.hostLambdaSeventeen(this.host, this.text);
            default:
                return MainActivity.hostLambdaFallback(this.host, this.text);
        }
    }
}
