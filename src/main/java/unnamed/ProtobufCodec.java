/*
 * Codec marker with one shared INSTANCE. Every ProtobufCodec equals every other, which matches its
 * constant hash, and it prints as "Protobuf".
 */
package unnamed;

public final class ProtobufCodec extends AtomicUpdaterBase {
    public static final ProtobufCodec INSTANCE = new ProtobufCodec();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ProtobufCodec)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return 1302468345;
    }

    @Override
    public final String toString() {
        return "Protobuf";
    }
}
