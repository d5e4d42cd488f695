package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * Source of named events; subscribe attaches a two-argument listener to one event name.
 */
public interface EventChannel {
    void close();

    void subscribe(String event, Function2 listener);
}
