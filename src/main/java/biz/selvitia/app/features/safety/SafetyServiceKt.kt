/*
 * Declares the safety namespace string as a compile-time constant.
 */
package biz.selvitia.app.features.safety

const val SAFETY_NS = "selvitia:safety:1"
