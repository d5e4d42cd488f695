/*
 * Lazily computes one of two values from a captured response, chosen by an integer tag. Tag 0
 * yields cache settings built from the response headers, and any other tag yields the parsed
 * Content-Type media type or null.
 */
package unnamed;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class CacheControlInitializer implements Function0 {
    public final int kind;
    public final k60 response;

    public CacheControlInitializer(k60 cacheResponse, int i) {
        this.kind = i;
        this.response = cacheResponse;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        k60 cacheResponse = this.response;
        switch (i) {
            case 0:
                CacheControlDefaults cacheControlDefaults = CacheControlDefaults.NONE;
                return BitmapUtils.fromHeaders(cacheResponse.f);
            default:
                // A missing Content-Type header leaves str null, so the parse is skipped and null
                // is returned.
                String str = cacheResponse.f.g("Content-Type");
                bp3 mediaType = null;
                if (str != null) {
                    Pattern pattern = bp3.c;
                    try {
                        // A malformed Content-Type throws IllegalArgumentException, which is
                        // swallowed, so the caller gets null instead of an exception.
                        mediaType = MediaTypeParser.parse(str);
                    } catch (IllegalArgumentException unused) {
                    }
                }
                return mediaType;
        }
    }
}
