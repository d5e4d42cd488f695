/*
 * IllegalStateException with a fixed message, constructible only inside this module.
 */
package biz.selvitia.app.features.security.messages

class EncryptedMessageRetracted internal constructor() : IllegalStateException("encryption_message_retracted")
