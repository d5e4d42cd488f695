/*
 * Compose disposable-effect result whose dispose runs one of nine cleanups, chosen by kind,
 * against a single target. The target must be of the type that kind expects, or the cast throws
 * ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.DisposableEffectResult;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

public final class DisposableAction implements DisposableEffectResult {
   public final int kind;
   public final Object target;

   public DisposableAction(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   public final void dispose() {
      int kind = this.kind;
      Object unit = null;
      switch(kind){
      case 0:
         // Case 0 unregisters the launcher's key. A launcher that was never set is reported as an
         // illegal state with the message shown.
         ActivityLauncher launcher = ((LauncherHolder)this.target).launcher;
         if (launcher != null) {
            launcher.registry.unregister(launcher.key);
            unit = Unit.INSTANCE;
         }

         if (unit == null) {
            ThrowHelper.throwIllegalStateMessage("Launcher has not been initialized");
         }
         break;
      case 1:
         CancellableOwner owner = (CancellableOwner)this.target;
         // Iterating a CopyOnWriteArrayList walks a snapshot, so cancellations that change the
         // list do not disturb the loop; case 7 works the same way.
         Iterator iterator = ((CopyOnWriteArrayList) owner.cancellables).iterator();

         while(iterator.hasNext()) {
            CancelHandle handle = (CancelHandle)iterator.next();
            handle.cancel();
         }
         return;
      case 2:
         ((l16)this.target).k();
         return;
      case 3:
         ((CallbackSlot)this.target).callback = null;
         return;
      case 4:
         ((ListenerSlot)this.target).listener = null;
         return;
      case 5:
         RefCountedResource resource = (RefCountedResource)this.target;
         // The reference count is read once, so release runs exactly that many times even if the
         // count changes inside the loop.
         int count = resource.refCount.getIntValue();

         for(int i = 0; i < count; ++i) {
            resource.release();
         }
         break;
      case 6:
         ComposeDialog dialog = (ComposeDialog)this.target;
         // The dialog is dismissed before its composition is disposed.
         dialog.dismiss();
         dialog.dialogLayout.disposeComposition();
         break;
      case 7:
         CancellableTracker tracker = (CancellableTracker)this.target;
         Iterator trackerIterator = ((CopyOnWriteArrayList) tracker.cancellables).iterator();

         while(trackerIterator.hasNext()) {
            CancelHandle trackedHandle = (CancelHandle)trackerIterator.next();
            trackedHandle.cancel();
         }
         return;
      default:
         // kind 8 and any unlisted value reset the controller, then set its active flag to false.
         SessionController controller = (SessionController)this.target;
         controller.reset();
         controller.active.setValue(Boolean.FALSE);
      }

   }
}
