/*
 * Reports whether a serial descriptor says it is inline and is also one of the four fixed
 * descriptors taken from lb6, ob6, ib6 and ub6.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

import kotlinx.serialization.descriptors.SerialDescriptor;

public abstract class InlineDescriptorChecker {
	// Descriptors of the unsigned inline classes (UInt, ULong, UByte, UShort).
	public static final Set inlineDescriptors;

	static {
		Set descriptors = SetsKt.setOf(new SerialDescriptor[]{lb6.b, ob6.b, ib6.b, ub6.b});
		inlineDescriptors = descriptors;
	}

	public static final boolean isInlineDescriptor(SerialDescriptor descriptor) {
		// A null descriptor throws NullPointerException here.
		descriptor.getClass();

		boolean result;
		if (descriptor.isInline() && inlineDescriptors.contains(descriptor)) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
