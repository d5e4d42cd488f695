package biz.selvitia.app.features.scenes

/**
 * مقابض الأداء.
 */
data class ScenePerformance(
    val animate: Boolean,
    val video: Boolean,
    val animatedWebp: Boolean,
    val vectorEdge: Int,
    val posterEdge: Int,
    val cacheKiB: Int,
)
