/*
 * Exception type whose message string is handed to TaggedExceptionBase.
 */
package io.livekit.ffi;

public final class TaggedException extends TaggedExceptionBase {
    public TaggedException(String str) {
        super(str);
    }
}
