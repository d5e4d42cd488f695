/*
 * Exposes the view model's save function as a plain three-argument callback by delegating to a
 * reference bound once at construction.
 */
package biz.selvitia.app.features.admin

private class RoomRestrictionDetailsSaveReference(
    private val viewModel: RoomRestrictionsViewModel
) : (Boolean, String, String) -> Unit by viewModel::save
