/*
 * Declares the callbacks a transformation listener receives on completion, on failure and when one
 * FallbackStep replaces another, with events overloaded to report either a ChannelConfig2 or a
 * ContentLambda3.
 */
package unnamed;

/**
 * Listener interface for transformation events
 */
public interface TransformationListener {

    void onCompleted(ChannelConfig2 config, TransformResult result);

    void onError(ChannelConfig2 config, TransformResult result, PlaybackException error);

    void onFallbackApplied(ContentLambda3 content, FallbackStep originalStep, FallbackStep fallbackStep);

    void onFallbackApplied(ChannelConfig2 config, FallbackStep originalStep, FallbackStep fallbackStep);

    void onTransformationCompleted(ContentLambda3 content);

    void onTransformationError(ContentLambda3 content, Exception error);

    void onTransformationError(ContentLambda3 content, TransformationFailure error);
}
