package biz.selvitia.app.features.roster

/** WatchContactGalleryAction runs the gallery view model's watch loop. */
internal class WatchContactGalleryAction(
    private val vm: ContactGalleryViewModel,
) {
    /** Suspends in the view model's watch until it returns or is cancelled. */
    suspend operator fun invoke() {
        // Cancelling the calling coroutine also cancels the watch.
        vm.watch()
    }
}
