/*
 * Wraps a single resource handle so it can be passed wherever any of three cleanup interfaces is
 * expected. Calling clean releases that handle.
 */
package unnamed;

public final class Cleaner implements Cleanable, Cleanable2, ReleaseHandle {
    public final int classId;
    public final ResourceHandle target;

    public Cleaner(ResourceHandle resourceHandle, int classId) {
        this.classId = classId;
        this.target = resourceHandle;
    }

    @Override
    public final void clean() {
        // Every variant releases the same handle.
        switch (this.classId) {
            case 0:
                this.target.release();
                break;
            case 1:
                this.target.release();
                break;
            default:
                this.target.release();
                break;
        }
    }
}
