package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.data.local.dao.ChatMessageDao

/** The app's Room database, as the manager's session code uses it. */
val XmppManager.database: AppDatabase get() = AppDatabase.getDatabase(context)

val XmppManager.chatMessageDao: ChatMessageDao get() = database.chatMessageDao()
