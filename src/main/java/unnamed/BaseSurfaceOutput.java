/*
 * Base class for outputs that render through a surface. Most operations throw
 * UnsupportedOperationException until a subclass overrides them, and the event hooks do nothing by
 * default. setSurfaceRef stores a surface task under lock, and releaseOutputSurface runs that task
 * on the shared SerialExecutor. release instead submits a new SurfaceTask for this output.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Surface;

public abstract class BaseSurfaceOutput implements Output
{
    /**
     * Guarded by lock. It is null until setSurfaceRef is called, and releaseOutputSurface does
     * nothing while it is null.
     */
    public ExecutorTask surfaceRef;
    public final SerialExecutor executor;
    public final Object lock;
    
    public BaseSurfaceOutput(final SerialExecutor executor) {
        this.executor = executor;
        this.lock = new Object();
    }
    
    public Surface getInputSurface() {
        throw new UnsupportedOperationException();
    }
    
    public abstract int getBufferCount();
    
    @Override
    public void handleEvent(final DeliveryRequest deliveryRequest) {
    }
    
    public void drawBitmap(final Bitmap bitmap, final EntryData entryData, final RenderOptions renderOptions) {
        throw new UnsupportedOperationException();
    }
    
    public void setPresentationTime(final int n, final long n2) {
        throw new UnsupportedOperationException();
    }
    
    public void processFrame(final EntryData entryData) {
        throw new UnsupportedOperationException();
    }
    
    public void onFrameRendered(final EntryData entryData) {
    }
    
    public void onFrameAvailable() {
    }
    
    public final void setSurfaceRef(final SurfaceTask surfaceRef) {
        synchronized (this.lock) {
            this.surfaceRef = surfaceRef;
        }
    }
    
    public void applyConfig(final FrameConfig frameConfig) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The task is read and handed to the executor while lock is held, so a concurrent
     * setSurfaceRef cannot swap it between the null check and the execute call.
     */
    public void releaseOutputSurface() throws OutputException {
        synchronized (this.lock) {
            final ExecutorTask surfaceRef = this.surfaceRef;
            if (surfaceRef != null) {
                this.executor.execute(surfaceRef);
            }
        }
    }
    
    @Override
    public final void release() {
        final int taskId = 5;
        this.executor.submit(new SurfaceTask(this, taskId));
    }
    
    public abstract void start();
    
    public abstract void setOutputListener(final OutputListener outputListener);
    
    public abstract void stop();
}
