/*
 * Memory accessor over sun.misc.Unsafe that adds boolean, float and double reads and writes on top
 * of the base class's byte, int and long access. Booleans are stored as a single byte of 1 or 0,
 * and floats and doubles travel as their raw int or long bits. Byte-level calls choose between
 * aligned and unaligned helpers using UnsafeMemory.ALIGNED, and each method runs the same code
 * whatever the mode.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeMemoryBase {
    /**
     * Set once at construction and read by the switch in each method.
     */
    public final int mode;

    public UnsafeMemoryAccessor(Unsafe unsafe, int mode) {
        super(unsafe);
        this.mode = mode;
    }

    @Override
    public boolean getBoolean(long offset, Object base) {
        switch (this.mode) {
            case 0:
                // UnsafeMemory.ALIGNED chooses between the aligned and unaligned helpers on every
                // call.
                return UnsafeMemory.ALIGNED ? UnsafeMemory.getBooleanAligned(offset, base) : UnsafeMemory.getBooleanUnaligned(offset, base);
            default:
                return UnsafeMemory.ALIGNED ? UnsafeMemory.getBooleanAligned(offset, base) : UnsafeMemory.getBooleanUnaligned(offset, base);
        }
    }

    @Override
    public double getDouble(long offset, Object base) {
        switch (this.mode) {
            case 0:
                // Reinterprets the eight bytes read by getLong, which matches the layout that
                // putDouble writes.
                return Double.longBitsToDouble(getLong(offset, base));
            default:
                return Double.longBitsToDouble(getLong(offset, base));
        }
    }

    @Override
    public float getFloat(long offset, Object base) {
        switch (this.mode) {
            case 0:
                return Float.intBitsToFloat(getInt(offset, base));
            default:
                return Float.intBitsToFloat(getInt(offset, base));
        }
    }

    @Override
    public void putBoolean(Object base, long offset, boolean value) {
        switch (this.mode) {
            case 0:
                if (UnsafeMemory.ALIGNED) {
                    // true is stored as the byte 1 and false as 0.
                    UnsafeMemory.putByteAligned(base, offset, value ? (byte) 1 : (byte) 0);
                } else {
                    UnsafeMemory.putByteUnaligned(base, offset, value ? (byte) 1 : (byte) 0);
                }
                break;
            default:
                if (UnsafeMemory.ALIGNED) {
                    UnsafeMemory.putByteAligned(base, offset, value ? (byte) 1 : (byte) 0);
                } else {
                    UnsafeMemory.putByteUnaligned(base, offset, value ? (byte) 1 : (byte) 0);
                }
                break;
        }
    }

    @Override
    public void putByte(Object base, long offset, byte value) {
        switch (this.mode) {
            case 0:
                if (UnsafeMemory.ALIGNED) {
                    UnsafeMemory.putByteAligned(base, offset, value);
                } else {
                    UnsafeMemory.putByteUnaligned(base, offset, value);
                }
                break;
            default:
                if (UnsafeMemory.ALIGNED) {
                    UnsafeMemory.putByteAligned(base, offset, value);
                } else {
                    UnsafeMemory.putByteUnaligned(base, offset, value);
                }
                break;
        }
    }

    @Override
    public void putDouble(Object base, long offset, double value) {
        switch (this.mode) {
            case 0:
                // doubleToLongBits collapses every NaN to one canonical bit pattern before it is
                // stored.
                putLong(base, offset, Double.doubleToLongBits(value));
                break;
            default:
                putLong(base, offset, Double.doubleToLongBits(value));
                break;
        }
    }

    @Override
    public void putFloat(Object base, long offset, float value) {
        switch (this.mode) {
            case 0:
                // floatToIntBits likewise writes a single canonical NaN. Here putInt takes the
                // value first, before offset and base.
                putInt(Float.floatToIntBits(value), offset, base);
                break;
            default:
                putInt(Float.floatToIntBits(value), offset, base);
                break;
        }
    }

    @Override
    public boolean supportsUnaligned() {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return false;
        }
    }
}
