/*
 * Derives a contact's title and subtitle from the first non-blank field, falling back to
 * jidString.toUsername().
 */
package biz.selvitia.app.core.util

import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.util.toUsername

fun Contact.displayName(): String = name?.takeIf { it.isNotBlank() }
    ?: nickname?.takeIf { it.isNotBlank() }
    ?: jidString.toUsername()

fun Contact.displaySubtitle(): String = statusText?.takeIf { it.isNotBlank() }
    ?: nickname?.takeIf { it.isNotBlank() && it != displayName() }
    ?: jidString.toUsername()
