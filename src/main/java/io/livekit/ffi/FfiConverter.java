package io.livekit.ffi;

/**
 * Marker type for converters between values and their buffer form.
 */
public interface FfiConverter extends TypeConverter {
}
