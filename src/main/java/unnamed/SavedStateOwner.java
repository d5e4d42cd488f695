/*
 * Exposes a SavedStateStore through getSavedStateRegistry, on top of ComposeViewTag.
 */
package unnamed;

public interface SavedStateOwner extends ComposeViewTag {
   SavedStateStore getSavedStateRegistry();
}
