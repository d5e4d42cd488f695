/*
 * Declares an empty final class with no fields or methods.
 */
package io.livekit.ffi;

public final class x0 {}
