/*
 * Describes a player command, either a nonzero predefined code or code 0 with a custom action
 * string and an extras Bundle. toBundle and fromBundle round-trip it through three keys. Equality
 * and hashing use only the code and action, so two custom commands that differ only in extras are
 * equal.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Objects;

public final class PlayerCommand {
    public final int commandCode;
    public final String customAction;
    public final Bundle extras;
    public static final ArrayImmutableList COMMAND_SET_DEFAULT = ImmutableCollection2.of(40010);
    public static final ArrayImmutableList PREDEFINED_COMMANDS;
    public static final String FIELD_COMMAND_CODE;
    public static final String FIELD_CUSTOM_ACTION;
    public static final String FIELD_EXTRAS;

    static {
        Object[] commands = {50000, 50001, 50002, 50003, 50004, 50005, 50006};
        Checks.checkElementsNotNull(7, commands);
        PREDEFINED_COMMANDS = ImmutableCollection2.fromArray(7, commands);
        // Radix-36 strings of 0, 1 and 2 give the keys "0", "1" and "2".
        FIELD_COMMAND_CODE = Integer.toString(0, 36);
        FIELD_CUSTOM_ACTION = Integer.toString(1, 36);
        FIELD_EXTRAS = Integer.toString(2, 36);
    }

    public static PlayerCommand fromBundle(Bundle bundle) {
        int i = bundle.getInt(FIELD_COMMAND_CODE, 0);
        // A nonzero code wins, and any action or extras stored in the bundle are ignored.
        if (i != 0) {
            return new PlayerCommand(i);
        }
        String string = bundle.getString(FIELD_CUSTOM_ACTION);
        // With code 0 a missing action throws NullPointerException, while missing extras become
        // Bundle.EMPTY.
        Objects.requireNonNull(string);
        Bundle bundle2 = bundle.getBundle(FIELD_EXTRAS);
        if (bundle2 == null) {
            bundle2 = Bundle.EMPTY;
        }
        return new PlayerCommand(string, bundle2);
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_COMMAND_CODE, this.commandCode);
        // Predefined commands still write their empty action and empty extras.
        bundle.putString(FIELD_CUSTOM_ACTION, this.customAction);
        bundle.putBundle(FIELD_EXTRAS, this.extras);
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PlayerCommand)) {
            return false;
        }
        PlayerCommand playerCommand = (PlayerCommand) obj;
        // extras are left out on purpose in the sense that this method never reads them; hashCode
        // matches by using the same two fields.
        return this.commandCode == playerCommand.commandCode && TextUtils.equals(this.customAction, playerCommand.customAction);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.customAction, Integer.valueOf(this.commandCode)});
    }

    public PlayerCommand(int i) {
        // Code 0 is reserved for the custom-action form.
        Checks.checkArgument("commandCode shouldn't be COMMAND_CODE_CUSTOM", i != 0);
        this.commandCode = i;
        this.customAction = "";
        this.extras = Bundle.EMPTY;
    }

    public PlayerCommand(String str, Bundle bundle) {
        this.commandCode = 0;
        Objects.requireNonNull(str);
        this.customAction = str;
        // The Bundle copy constructor gives this command its own top-level mappings, so later puts
        // on the caller's bundle do not change it.
        this.extras = new Bundle((Bundle) Objects.requireNonNull(bundle));
    }
}
