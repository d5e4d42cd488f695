/*
 * Abstract ContextWrapper created with no base context, plus a static check that reads a context's
 * resources again when they are not a SharedBase.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ResourcesGuardContextWrapper extends ContextWrapper {

    public static final Object placeholder = null;

    public static void checkResourcesType(Context context) {
        if (!(context.getResources() instanceof SharedBase)) {
            context.getResources();
            final int unused = GeneratedResourceIds.marker;
        }
    }

    protected ResourcesGuardContextWrapper() {
        super(null);
    }
}
