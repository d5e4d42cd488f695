/*
 * Lists the three states a stage seat can be in.
 */
package biz.selvitia.app.features.audio

enum class AudioStageSeatStatus { Empty, Requested, Speaker }
