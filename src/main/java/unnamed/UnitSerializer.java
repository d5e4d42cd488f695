/*
 * A kotlinx.serialization KSerializer for Unit that hands the descriptor and encoding work to an
 * ObjectInstanceSerializer built around Unit.INSTANCE, shared through the static INSTANCE.
 */
package unnamed;

import kotlin.Unit;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class UnitSerializer implements KSerializer {
    public final ObjectInstanceSerializer delegate = new ObjectInstanceSerializer(Unit.INSTANCE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return delegate.getDescriptor();
    }
    
    @Override
    public final Object deserialize(Decoder decoder) {
        // Whatever the delegate returns is discarded; decoding always yields the Unit singleton.
        delegate.deserialize(decoder);
        return Unit.INSTANCE;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        Unit unit = (Unit) value;
        // A null value throws NullPointerException, and a non-Unit value throws
        // ClassCastException, before anything is encoded.
        unit.getClass();
        delegate.serialize(encoder, unit);
    }

    public static final UnitSerializer INSTANCE = new UnitSerializer();
}
