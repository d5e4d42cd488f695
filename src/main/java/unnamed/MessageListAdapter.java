/*
 * Adds nothing of its own; construction simply forwards both arguments to JsonSerialContext.
 */
package unnamed;

public final class MessageListAdapter extends JsonSerialContext {
    public MessageListAdapter(ListContext listContext, EglSurfaceState eglSurfaceState)  {
        super(listContext, eglSurfaceState);
    }
}
