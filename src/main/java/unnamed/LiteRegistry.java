/*
 * Process-wide registry singleton that getInstance builds once, using double-checked locking on
 * the volatile instance field. It first tries calling getEmptyRegistry reflectively on
 * RegistryLookup.registryClass, and otherwise falls back to the shared EMPTY registry, whose
 * extensions map is empty.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class LiteRegistry {
    public static final LiteRegistry EMPTY = new LiteRegistry();
    public static volatile LiteRegistry instance = null;
    public final Map extensions;

    public LiteRegistry()
    {
        this.extensions = Collections.emptyMap();
        return;
    }

    public static LiteRegistry getInstance()
    {
        // Reading this field makes sure the runtime class is initialized first.
        ExtensionRuntime runtime = ExtensionRuntime.INSTANCE;
        LiteRegistry registry = LiteRegistry.instance;
        if (registry == null) {
            synchronized (LiteRegistry.class) {
                // The field is read again under the lock, so a thread that lost the race returns
                // the instance another thread already stored instead of building a second one.
                registry = LiteRegistry.instance;
                if (registry == null) {
                    Class registryClass = RegistryLookup.registryClass;
                    if (registryClass != null) {
                        try {
                            // Any exception from the reflective call is swallowed, which leaves
                            // registry null so the EMPTY fallback below applies.
                            registry = ((LiteRegistry) registryClass.getDeclaredMethod("getEmptyRegistry", null).invoke(null, null));
                        } catch (Exception e) {
                        }
                    }
                    if (registry == null) {
                        registry = LiteRegistry.EMPTY;
                    }
                    LiteRegistry.instance = registry;
                }
            }
        }
        return registry;
    }
}
