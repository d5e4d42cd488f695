/*
 * Declares a renderer that reports its settings, name and whether it is active or paused, and can
 * be given a range and volume or stopped.
 */
package unnamed;

public interface MediaRenderer extends RendererBase
{
    RendererSettings getSettings();
    
    String getName();
    
    boolean isActive();
    
    boolean isPaused();
    
    /**
     * Both setRange and setVolume may fail with FrameRenderException.
     */
    void setRange(final long p0, final long p1) throws FrameRenderException;
    
    void setVolume(final float p0, final float p1) throws FrameRenderException;
    
    void stop();
}
