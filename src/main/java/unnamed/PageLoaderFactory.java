/*
 * Serves one lazily created CachedPageLoader both as the view and as the source for delegates, and
 * reports kind 1 and support for every context. ensureDelegate looks up a registry entry by the
 * session's two keys and wraps a sink for that entry's id. When no entry matches, it passes null
 * instead.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PageLoaderFactory implements PluginFactory {
    public final int version;

    public final Lazy lazyCache;

    @Override
    public final int getKind() {
        return this.version;
    }

    @Override
    public final PageLoader createView(Context context) {
        // getClass acts as a null check: a null context throws NullPointerException.
        context.getClass();
        return (CachedPageLoader) this.lazyCache.getValue();
    }

    @Override
    public final LoaderDelegate ensureDelegate(Context context, LoadSession fSession, CompositeListener compositeListener) {
        context.getClass();
        ArrayList entries = EntryRegistry.entries;
        Lazy cache = this.lazyCache;
        // The first method that reads the lazy value creates it, and every later call reuses the
        // same instance.
        RegistryEntry entry = EntryRegistry.find((CachedPageLoader) cache.getValue(), fSession.primaryKey, fSession.secondaryKey);
        FrameEncoding.decode(CachedPageLoader.resolve(entry != null ? entry.id : null));
        CachedPageLoader loader = (CachedPageLoader) cache.getValue();
        // The id is read again at each use, so a missing entry gives null to the sink and the
        // adapter alike.
        String sid = entry != null ? entry.id : null;
        loader.getClass();
        CapturerSink sink = new CapturerSink(sid, compositeListener);
        return new CapturerAdapter(sink, entry != null ? entry.id : null, compositeListener);
    }

    @Override
    public final boolean isSupported(Context context) {
        context.getClass();
        return true;
    }

    public PageLoaderFactory() {
        this.lazyCache = LazyKt.lazy(LazyProviders.pageLoader);
        this.version = 1;
    }
}
