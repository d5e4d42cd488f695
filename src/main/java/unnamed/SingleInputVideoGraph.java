/*
 * Wraps a single video graph, built on demand for exactly one input index, that receives the
 * listener and is torn down on release. buildGraph may run only while inputIndex is still -1, and
 * getProcessor then returns the graph only for that same index. The listener can be set before or
 * after buildGraph, because both paths pass it to the graph.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class SingleInputVideoGraph implements mn6 {
  public final Context context;
  public final ln6 frameProcessorFactory;
  public final h60 videoFrameProcessorFactory;
  public final sm0 compositorSettings;
  public final cn6 graphFactory;
  public final Executor executor;
  public final boolean enabled;
  public final cl4 clock;
  public final long startTimeUs;

  public en6 videoGraph;
  public c16 listener;
  public volatile boolean outputReady;
  public int inputIndex;
  public boolean initialized;
  public boolean released;

  /**
   * nw6.j receives the check that compositorConfig is nm6.b, together with the error text.
   */
  public SingleInputVideoGraph(Context context, cn6 graphFactory, sm0 compositorSettings, ln6 videoFrameProcessorFactory, h60 errorHandler, Executor listenerExecutor, nm6 compositorConfig, boolean enabled, cl4 clock, long startTimeUs) {
	nw6.j("SingleInputVideoGraph does not use VideoCompositor, and therefore cannot apply VideoCompositorSettings", nm6.b == compositorConfig);
    this.context = context;
    this.graphFactory = graphFactory;
    this.compositorSettings = compositorSettings;
    this.frameProcessorFactory = videoFrameProcessorFactory;
    this.videoFrameProcessorFactory = errorHandler;
    this.executor = listenerExecutor;
    this.enabled = enabled;
    this.clock = clock;
    this.startTimeUs = startTimeUs;
    // -1 marks that no input is bound yet, and buildGraph checks for it.
    inputIndex = -1;
  }

  public final en6 getProcessor(int inputIndex) {
	nw6.f(this.inputIndex != -1 && this.inputIndex == inputIndex);
    nw6.l(videoGraph);
    return videoGraph;
  }

  public final void buildGraph(int inputIndex) throws vm6 {
    if (videoGraph == null) {
    	boolean wasReleased = released;
    }
	nw6.k(this.inputIndex == -1);
    this.inputIndex = inputIndex;

    uf videoGraphListener =
        new uf(
            this);
    // The uf wrapper receives this object, and the factory builds the graph from the context,
    // compositor settings and enabled flag.
    videoGraph =
        graphFactory.a(
            context, videoFrameProcessorFactory, compositorSettings, enabled, videoGraphListener);
    if (listener != null) {
    	((of1)videoGraph).f(listener);
    }
  }

  @Override
  public final void initialize() {
	  
  }

  @Override
  public final boolean j() {
    return outputReady;
  }

  @Override
  public final void k(c16 listener) {
    this.listener = listener;
    if (videoGraph != null) {
    	((of1)videoGraph).f(listener);
    }
  }

  /**
   * Repeated calls return early, so the graph's e() runs at most once and the reference is then
   * cleared.
   */
  @Override
  public final void release() {
    if (released) {
      return;
    }

    if (videoGraph != null) {
    	((of1)videoGraph).e();
      videoGraph = null;
    }
    released = true;
  }
}
