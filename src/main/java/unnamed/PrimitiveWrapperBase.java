/*
 * Base for serializable, cloneable values whose text comes from the subclass's toText; appendTo
 * adds that text to a builder and returns the same builder so calls can be chained.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashSet;

public abstract class PrimitiveWrapperBase
implements Serializable,
Cloneable {
    public static final HashSet wrapperClasses = new HashSet(10);
    public static final String[] wrapperClassNames = new String[]{"String", "Character", "Boolean", "Byte", "Short", "Integer", "Long", "Float", "Double"};

    static {
        // Loads the nine java.lang types named above, String included, into a shared set. Because
        // the try wraps the whole loop, one failed lookup would log once and leave the later names
        // unloaded.
        try {
            for (int i = 0; i < wrapperClassNames.length; ++i) {
                wrapperClasses.add(Class.forName("java.lang." + wrapperClassNames[i]));
            }
        }
        catch (ClassNotFoundException classNotFoundException) {
            DebugLog.error("Internal error", classNotFoundException);
        }
    }

    public StringBuilder appendTo(StringBuilder stringBuilder) {
        stringBuilder.append(this.toText());
        return stringBuilder;
    }

    @Override
    public Object clone() {
        // Makes a shallow copy through Object.clone; since the class is Cloneable, the catch
        // branch reports an internal error and returns null only if that contract breaks.
        try {
            Object v = super.clone();
            return v;
        }
        catch (CloneNotSupportedException ex) {
            InternalErrors.report("Internal error");
            return null;
        }
    }

    public abstract String toText();
}
