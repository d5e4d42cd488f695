/*
 * Reads and writes a Configuration's locales; setLocales unwraps the holder's delegate, which must
 * yield a LocaleList or the cast throws.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleListAccessor {
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, LocaleListHolder source) {
        LocaleList localeList = (LocaleList) source.delegate.unwrap();
        configuration.setLocales(localeList);
    }
}
