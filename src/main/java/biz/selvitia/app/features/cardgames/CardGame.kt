package biz.selvitia.app.features.cardgames

/**
 * The card games access can be granted for.
 *
 * [namespace] is built from [id] as `selvitia:<id>:1`.
 */
enum class CardGame(
    val id: String,
    val supportsIndividual: Boolean,
) {
    TARNEEB41(id = "tarneeb41", supportsIndividual = false),
    TRIX(id = "trix", supportsIndividual = true),
    ;

    /**
     * TRIX yields `selvitia:trix:1`, so changing an id changes its namespace.
     */
    val namespace: String get() = "selvitia:" + id + ":1"
}
