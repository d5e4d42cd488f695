/*
 * Writes unsigned byte, short, int and long values as decimal text, sending the text through q
 * when asString is set and through n otherwise.
 */
package unnamed;

import kotlin.UByte;
import kotlin.UInt;
import kotlin.ULong;
import kotlin.UShort;

public final class UnsignedValueEncoder extends iz {
	public final boolean asString;

	public UnsignedValueEncoder(qt encoder, boolean isUnsigned) {
		super(encoder);
		this.asString = isUnsigned;
	}

	@Override
	public final void j(int value) {
		if (asString) {
			// Masking with 4294967295 keeps only the low 32 bits, so -1 prints as 4294967295.
			this.q(Long.toString((long)UInt.constructor_impl(value) & 4294967295L, 10));
		} else {
			this.n(Long.toString((long)UInt.constructor_impl(value) & 4294967295L, 10));
		}

	}

	@Override
	public final void m(long value) {
		int position = 63;
		String text = "0";
		long unsigned = ULong.constructor_impl(value);
		if (unsigned != 0L) {
			if (unsigned > 0L) {
				text = Long.toString(unsigned, 10);
			} else {
				// Sign bit set: divide by ten as an unsigned value, then write the digits from the right.
				char[] digits = new char[64];
				// Example: -1 read as unsigned is 18446744073709551615. Halving and then dividing
				// by 5 gives the quotient 1844674407370955161, the last digit is 5, and the
				// quotient's digits fill the array leftward.
				long quotient = (unsigned >>> 1) / 5L;
				digits[63] = Character.forDigit((int) (unsigned - quotient * 10L), 10);
				for (; quotient > 0L; quotient /= 10L) {
					position--;
					digits[position] = Character.forDigit((int) (quotient % 10L), 10);
				}
				text = new String(digits, position, 64 - position);
			}
		}
		if (asString) {
			this.q(text);
		} else {
			this.n(text);
		}

	}

	@Override
	public final void h(byte value) {
		if (asString) {
			// The UByte and UShort string forms range over 0 to 255 and 0 to 65535, so a byte of
			// -1 prints 255.
			this.q(UByte.toString_impl(UByte.constructor_impl(value)));
		} else {
			this.n(UByte.toString_impl(UByte.constructor_impl(value)));
		}

	}

	@Override
	public final void o(short value) {
		if (asString) {
			this.q(UShort.toString_impl(UShort.constructor_impl(value)));
		} else {
			this.n(UShort.toString_impl(UShort.constructor_impl(value)));
		}

	}


}
