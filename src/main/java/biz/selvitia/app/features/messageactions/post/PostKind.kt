/*
 * Block kinds; DIVIDER and SPACER need no content during validation.
 */
package biz.selvitia.app.features.messageactions.post

enum class PostKind { TEXT, IMAGE, BUTTONS, DIVIDER, SPACER }
