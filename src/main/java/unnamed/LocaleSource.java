/*
 * Supplies a Locale through get and an associated tag object.
 */
package unnamed;

import java.util.Locale;

public interface LocaleSource {
	Locale get();

	Object getTag();
}
