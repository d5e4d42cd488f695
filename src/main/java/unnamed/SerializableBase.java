/*
 * Abstract base without members whose subclasses are KSerializer implementations.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public abstract class SerializableBase implements KSerializer {
}
