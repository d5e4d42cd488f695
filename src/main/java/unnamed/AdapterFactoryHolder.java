/*
 * Picks, by kind, whether a stored adapter is handed out for a requested type: create returns the
 * delegate when the raw type matches and null otherwise, and toString describes the calendar
 * variant.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AdapterFactoryHolder implements AdapterFactory {
    public final int kind;
    public final ValueAdapter delegate;

    public AdapterFactoryHolder(ValueAdapter valueAdapter, int kind) {
        this.kind = kind;
        this.delegate = valueAdapter;
    }

    @Override
    public final ValueAdapter create(AdapterContext context, TypeDescriptor type) {
        int kind = this.kind;
        ValueAdapter adapter = this.delegate;
        ValueAdapter result = null;
        // Raw types are compared with ==, so kind 0 matches Number itself and not Integer or other
        // subclasses; every kind other than 0 takes the calendar branch.
        switch (kind) {
            case 0:
                if (type.rawType == Number.class) {
                    result = (NumberAdapter) adapter;
                }
                return result;
            default:
                Class cls = type.rawType;
                if (cls == Calendar.class || cls == GregorianCalendar.class) {
                    result = (CalendarAdapter) adapter;
                }
                return result;
        }
    }

    @Override
    public String toString() {
        int kind = this.kind;
        ValueAdapter adapter = this.delegate;
        switch (kind) {
            case 1:
                return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + ((CalendarAdapter) adapter) + "]";
            // Kind 0 and any kind other than 1 fall back to Object's identity string.
            default:
                return super.toString();
        }
    }
}
