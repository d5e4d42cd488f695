/*
 * Exception for full attachment storage, carrying one fixed message string.
 */
package biz.selvitia.app.features.security.messages

class AttachmentStorageFull : IllegalStateException("encryption_attachment_storage_full")
