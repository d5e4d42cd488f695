/*
 * Result carrying an optional Throwable. The shared normal and silent instances, both with a null
 * error, exist only when generateCancellationCauses is false; otherwise both fields stay null.
 */
package unnamed;

public final class TaskResult {
   public final Throwable error;
   public static TaskResult normal;
   public static TaskResult silent;

   public TaskResult(Throwable error, boolean flag) {
      this.error = error;
   }

   static {
      if (AtomicHolder.generateCancellationCauses) {
         normal = null;
         silent = null;
      } else {
         normal = new TaskResult((Throwable)null, false);
         silent = new TaskResult((Throwable)null, true);
      }

   }
}
