/*
 * Builds, once at class load, int tables that map enum ordinals to the case labels a switch
 * statement uses. One table is sized by ProtoMessageMethod.ordinals(14) and the other by
 * ordinals(9). A switch that reads switchMap[ordinal] gets labels 1 to 9 in ordinal order.
 */
package unnamed;

// Maps ordinals to switch case labels; only the second map is kept
public abstract class EnumSwitchMap {
    public static final int[] switchMap;

    static {
        int[] firstMap = new int[ProtoMessageMethod.ordinals(14).length];
        // Each store sits in its own try, so a NoSuchFieldError on one entry leaves the other
        // entries filled. An index past the array length throws ArrayIndexOutOfBoundsException
        // instead, which these handlers do not catch.
        try {
            firstMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[6] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[7] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[8] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[9] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[10] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[11] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // Labels in this table do not follow ordinal order: ordinal 5 gets 8, ordinal 4 gets
            // 9, ordinal 2 gets 10, ordinal 1 gets 11 and ordinal 3 gets 13.
            firstMap[5] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[4] = 9;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[2] = 10;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[1] = 11;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[12] = 12;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[3] = 13;
        } catch (NoSuchFieldError unused) {
        }
        try {
            firstMap[13] = 14;
        } catch (NoSuchFieldError unused) {
        }
        // In this table ordinal n maps to label n + 1, so ordinal 0 reads 1 and ordinal 8 reads 9.
        // Any slot past index 8 stays 0, which matches no label and lands in the switch's default
        // branch.
        int[] secondMap = new int[ProtoMessageMethod.ordinals(9).length];
        try {
            secondMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[6] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            secondMap[8] = 9;
        } catch (NoSuchFieldError unused) {
        }
        switchMap = secondMap;
    }
}
