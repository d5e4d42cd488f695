/*
 * Each template pairs a title string resource and a body string resource with a PostTone.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.R

/** Starting points for the editor. */
enum class PostTemplate(val title: Int, val body: Int, val tone: PostTone) {
    OFFER(R.string.post_template_offer, R.string.post_template_offer_body, PostTone.CREAM),
    LESSON(R.string.post_template_lesson, R.string.post_template_lesson_body, PostTone.SKY),
    NOTICE(R.string.post_template_notice, R.string.post_template_notice_body, PostTone.LAVENDER),
}
