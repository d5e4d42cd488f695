/*
 * Maps kb2 constant indexes to switch case numbers: index 1 goes to case 1, index 2 to case 2 and
 * index 0 to case 3. Any other index stays 0.
 */
package unnamed;

// The switch map class
public abstract class EnumSwitchMap2 {
    public static final int[] $SwitchMap$unnamed$kb2;

    static {
        int[] map = new int[kb2.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$kb2 = map;
    }
}
