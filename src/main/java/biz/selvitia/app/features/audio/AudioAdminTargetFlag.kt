/*
 * Three flag values, each tied to the lowercase text held in wire.
 */
package biz.selvitia.app.features.audio

enum class AudioAdminTargetFlag(val wire: String) {
    Inherit("inherit"),
    Deny("deny"),
    Allow("allow"),
}
