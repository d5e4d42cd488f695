/*
 * Add, update and delete operations, each tied to a lowercase wire string.
 */
package biz.selvitia.app.features.audio

enum class AudioAdminTargetOperation(val wire: String) {
    Add("add"),
    Update("update"),
    Delete("delete"),
}
