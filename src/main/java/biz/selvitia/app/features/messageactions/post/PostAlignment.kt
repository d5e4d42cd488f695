/*
 * Three alignment values; PostBlock defaults its align field to START.
 */
package biz.selvitia.app.features.messageactions.post

enum class PostAlignment { START, CENTER, END }
