/*
 * Runs a text action on owner chosen by caseIndex, 0 cut, 1 copy, 2 paste, anything else select
 * all, then calls SyncAppSettingsSemanticsTask with firstArg.
 */
package unnamed

class StateActionLambda2(
  val caseIndex: Int,
  val owner: FocusHandler,
  val firstArg: SemanticsOwner,
) : () -> Unit {

  override fun invoke() {
    when (caseIndex) {
      0 -> {
        owner.cut()
        SyncAppSettingsSemanticsTask(
          firstArg
        )
      }

      1 -> {
        // Copy is the only branch that passes an argument, false, to the owner.
        owner.copy(
          false
        )
        SyncAppSettingsSemanticsTask(
          firstArg
        )
      }

      2 -> {
        owner.paste()
        SyncAppSettingsSemanticsTask(
          firstArg
        )
      }

      else -> {
        owner.selectAll()
        SyncAppSettingsSemanticsTask(
          firstArg
        )
      }
    }
  }
}
