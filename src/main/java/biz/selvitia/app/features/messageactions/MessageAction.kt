package biz.selvitia.app.features.messageactions

/** One action button of an `<actions xmlns="selvitia:actions:1">` group. */
data class MessageAction(
    val id: String,
    /** Arabic label. */
    val arabic: String,
    /** English label. */
    val english: String,
    val style: ActionStyle,
    val target: ActionTarget,
    /** How this one button is laid out — see [ActionLayout]. */
    val layout: ActionLayout = ActionLayout.GRID,
    /** The button's corner shape — see [ActionShape]. */
    val shape: ActionShape = ActionShape.ROUNDED
)
