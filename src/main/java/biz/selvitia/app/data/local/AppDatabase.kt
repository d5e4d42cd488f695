/*
 * Defines the app's single Room database: the entity list at schema version 38, one DAO accessor
 * per data area, and the chain of migrations that upgrades an installed database from version 10
 * to 38. Callers get the database through getDatabase, which builds it at most once under a lock
 * and keeps it in a volatile field so later calls return the same object. Each migration changes
 * the stored schema by exactly one version, and Room runs the consecutive steps between the
 * on-disk version and 38 in order. Several early steps check columns with hasColumn before adding
 * them, so a column that is already present does not stop the upgrade.
 */
package biz.selvitia.app.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.local.dao.ContactDao
import biz.selvitia.app.data.local.dao.FlashPostDao
import biz.selvitia.app.data.local.dao.JoinedRoomDao
import biz.selvitia.app.data.local.dao.MentionDao
import biz.selvitia.app.data.local.dao.RoomInvitationDao
import biz.selvitia.app.data.local.dao.RoomPreferenceDao
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.features.chat.ignore.RoomIgnoreCache
import biz.selvitia.app.features.chat.ignore.RoomIgnoreDao
import biz.selvitia.app.features.chat.ignore.RoomIgnoredMember
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.features.chat.model.MessageReadMarker
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.chat.model.RoomPreference
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.features.chat.reactions.MessageReactionCache
import biz.selvitia.app.features.chat.reactions.MessageReactionDao
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.features.security.messages.EncryptedControlDao
import biz.selvitia.app.features.security.messages.EncryptedControlReference
import biz.selvitia.app.features.security.messages.EncryptedMessagePayload
import biz.selvitia.app.features.security.messages.VerifiedEncryptedEdit
import biz.selvitia.app.features.security.messages.VerifiedEncryptedEditDao
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReaction
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReactionDao
import biz.selvitia.app.features.security.messages.VerifiedMessageReference
import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao
import biz.selvitia.app.features.security.outbox.EncryptedOutboxEntry
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxEntry
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.settings.model.MentionRecord

/**
 * After migrating, Room compares the resulting tables with these entity classes and refuses to
 * open on any mismatch. Each migration's columns, types, nullability, keys and indices must
 * therefore match the entities exactly. Any change to an entity needs a higher version here and a
 * matching migration registered in getDatabase.
 */
@Database(entities = [ChatMessage::class, EncryptedControlReference::class, VerifiedMessageReference::class, VerifiedEncryptedEdit::class, VerifiedEncryptedReaction::class, EncryptedOutboxEntry::class, RoomEncryptedOutboxEntry::class, EncryptedMessagePayload::class, RoomIgnoreCache::class, RoomIgnoredMember::class, MessageReactionCache::class, MessageReadMarker::class, JoinedRoom::class, RoomPreference::class, SavedRoom::class, RoomInvitation::class, Contact::class, MentionKeyword::class, MentionRecord::class, FlashPost::class, FlashViewReceipt::class], exportSchema = true, version = 38)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room's generated subclass implements each accessor, and every DAO it returns works on the
     * same database file as this instance.
     */
    abstract fun chatMessageDao(): ChatMessageDao
    abstract fun encryptedControlDao(): EncryptedControlDao
    abstract fun encryptedEditDao(): VerifiedEncryptedEditDao
    abstract fun encryptedReactionDao(): VerifiedEncryptedReactionDao
    abstract fun encryptedOutboxDao(): EncryptedOutboxDao
    abstract fun encryptedRoomOutboxDao(): RoomEncryptedOutboxDao
    abstract fun roomPreferenceDao(): RoomPreferenceDao
    abstract fun roomIgnoreDao(): RoomIgnoreDao
    abstract fun messageReactionDao(): MessageReactionDao
    abstract fun joinedRoomDao(): JoinedRoomDao
    abstract fun savedRoomDao(): SavedRoomDao
    abstract fun roomInvitationDao(): RoomInvitationDao
    abstract fun contactDao(): ContactDao
    abstract fun mentionDao(): MentionDao
    abstract fun flashPostDao(): FlashPostDao

    /**
     * All companion properties are initialized when the companion is first accessed, before
     * getDatabase can run. The migrations declared below getDatabase are therefore already set
     * when it passes them to the builder.
     */
    companion object {
        /**
         * Volatile makes a write by the thread that built the database visible to other threads'
         * unlocked read in getDatabase.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Duplicates are removed before the unique indices are created, because CREATE UNIQUE
         * INDEX fails when existing rows already collide on the indexed column.
         */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite rejects ADD COLUMN for a name the table already has, so each column is
                // added only when missing. A NOT NULL column added this way needs a default, which
                // existing rows receive.
                if (!hasColumn(db, "mention_history", "triggerText")) {
                    db.execSQL("ALTER TABLE mention_history ADD COLUMN triggerText TEXT NOT NULL DEFAULT ''")
                }
                if (!hasColumn(db, "mention_history", "mentionType")) {
                    db.execSQL("ALTER TABLE mention_history ADD COLUMN mentionType TEXT NOT NULL DEFAULT 'keyword'")
                }
                // Keeps only the lowest id for each keyword. For rows (1,'a'), (4,'a') and
                // (2,'b'), row 4 is deleted.
                db.execSQL(
                    """
                    DELETE FROM mention_keywords
                    WHERE id NOT IN (
                        SELECT MIN(id)
                        FROM mention_keywords
                        GROUP BY keyword
                    )
                    """.trimIndent()
                )
                // A row is deleted when another row for the same messageId is newer, or equally
                // old with a higher id, so one row per message survives. For messageId 7 with (id
                // 3, time 100) and (id 5, time 100), id 5 stays. With (id 2, time 200) and (id 9,
                // time 100), id 2 stays.
                db.execSQL(
                    """
                    DELETE FROM mention_history
                    WHERE EXISTS (
                        SELECT 1
                        FROM mention_history newer
                        WHERE newer.messageId = mention_history.messageId
                        AND (
                            newer.timestamp > mention_history.timestamp
                            OR (newer.timestamp = mention_history.timestamp AND newer.id > mention_history.id)
                        )
                    )
                    """.trimIndent()
                )
                // These two indices make the deduplication above permanent, so they must run after
                // the deletes.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_mention_keywords_keyword ON mention_keywords(keyword)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_mention_history_messageId ON mention_history(messageId)")
            }
        }


        /**
         * The column is nullable with a NULL default, so every existing message starts without a
         * trigger.
         */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add mention trigger column
                db.execSQL("ALTER TABLE chat_messages ADD COLUMN mentionTrigger TEXT DEFAULT NULL")
            }
        }

        /**
         * The table has no unique constraint beyond the autoincrement id, so repeated invitations
         * to one room are stored as separate rows.
         */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add Room Invitation table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS room_invitations (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        ownerJid TEXT NOT NULL,
                        roomJid TEXT NOT NULL,
                        inviterJid TEXT,
                        reason TEXT,
                        password TEXT,
                        timestamp INTEGER NOT NULL,
                        status TEXT NOT NULL
                    )
                """.trimIndent())
            }
        }

        /**
         * Each column is guarded, so a database that already has some of them still upgrades.
         * Existing contacts start as 'unknown' and not favorite.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add new relationship management columns to contacts table
                if (!hasColumn(db, "contacts", "subscriptionType")) {
                    db.execSQL("ALTER TABLE contacts ADD COLUMN subscriptionType TEXT NOT NULL DEFAULT 'unknown'")
                }
                if (!hasColumn(db, "contacts", "relationshipState")) {
                    db.execSQL("ALTER TABLE contacts ADD COLUMN relationshipState TEXT NOT NULL DEFAULT 'unknown'")
                }
                if (!hasColumn(db, "contacts", "isFavorite")) {
                    db.execSQL("ALTER TABLE contacts ADD COLUMN isFavorite INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        /**
         * Room stores Booleans as 0 and 1, so existing messages start as neither edited nor
         * retracted.
         */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add message control flags for Edit and Retract
                if (!hasColumn(db, "chat_messages", "isEdited")) {
                    db.execSQL("ALTER TABLE chat_messages ADD COLUMN isEdited INTEGER NOT NULL DEFAULT 0")
                }
                if (!hasColumn(db, "chat_messages", "isRetracted")) {
                    db.execSQL("ALTER TABLE chat_messages ADD COLUMN isRetracted INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        /**
         * SQLite's ALTER TABLE cannot change a primary key, so the table is rebuilt in four steps:
         * create a new table, copy the rows, drop the old table, rename the new one.
         */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Composite primary key for contacts (ownerJid + jidString)
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS contacts_new (
                        jidString TEXT NOT NULL,
                        name TEXT,
                        nickname TEXT,
                        bio TEXT,
                        ownerJid TEXT NOT NULL,
                        isPending INTEGER NOT NULL,
                        lastSeen INTEGER NOT NULL,
                        subscriptionType TEXT NOT NULL,
                        relationshipState TEXT NOT NULL,
                        isFavorite INTEGER NOT NULL,
                        PRIMARY KEY(ownerJid, jidString)
                    )
                """.trimIndent())
                
                // The SELECT has no column list on the INSERT side, so its order must follow the
                // CREATE statement above column for column. OR REPLACE merges rows that share the
                // new (ownerJid, jidString) key, keeping the last one inserted. Two rows for one
                // contact under one owner become one.
                db.execSQL("""
                    INSERT OR REPLACE INTO contacts_new
                    SELECT jidString, name, nickname, bio, ownerJid, isPending, lastSeen,
                           subscriptionType, relationshipState, isFavorite
                    FROM contacts
                """.trimIndent())
                
                // The old table has to be dropped before the rename, or the name contacts would
                // still be taken.
                db.execSQL("DROP TABLE contacts")
                db.execSQL("ALTER TABLE contacts_new RENAME TO contacts")

                // Mention records are partitioned by owner.
                if (!hasColumn(db, "mention_history", "ownerJid")) {
                    // The new column gets '' by default and is then filled from the message each
                    // mention points to.
                    db.execSQL("ALTER TABLE mention_history ADD COLUMN ownerJid TEXT NOT NULL DEFAULT ''")
                    // Each mention takes the ownerJid of the chat_messages row whose id equals its
                    // messageId. A mention for message 42 owned by account X gets X. A mention
                    // whose message no longer exists keeps '' through COALESCE.
                    db.execSQL(
                        """
                        UPDATE mention_history
                        SET ownerJid = COALESCE(
                            (SELECT ownerJid FROM chat_messages WHERE id = mention_history.messageId),
                            ''
                        )
                        """.trimIndent()
                    )
                }
                // The old unique index on messageId alone would stop two owners from recording the
                // same messageId, so it is replaced by uniqueness on the (ownerJid, messageId)
                // pair.
                db.execSQL("DROP INDEX IF EXISTS index_mention_history_messageId")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_mention_history_ownerJid_messageId ON mention_history(ownerJid, messageId)")

                // Handle the RECEIVED -> READ transition
                db.execSQL("UPDATE chat_messages SET status = 'READ' WHERE status = 'RECEIVED'")
            }
        }

        /**
         * At this version a flash is keyed by id alone. MIGRATION_37_38 later rekeys the table by
         * id and owner.
         */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS flash_posts (
                        id TEXT NOT NULL PRIMARY KEY,
                        ownerJid TEXT NOT NULL,
                        authorJid TEXT NOT NULL,
                        createdAt INTEGER NOT NULL,
                        expiresAt INTEGER NOT NULL,
                        contentType TEXT NOT NULL,
                        text TEXT,
                        mediaUrl TEXT,
                        mimeType TEXT,
                        accentColor INTEGER NOT NULL,
                        privacyMode TEXT NOT NULL,
                        audienceCsv TEXT NOT NULL,
                        isMine INTEGER NOT NULL,
                        seenAt INTEGER
                    )
                """.trimIndent())
                // These indices back lookups of one owner's flashes by expiry and of one author's
                // flashes by creation time.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_flash_posts_ownerJid_expiresAt ON flash_posts(ownerJid, expiresAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_flash_posts_authorJid_createdAt ON flash_posts(authorJid, createdAt)")
            }
        }

        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The nullable column is added only when missing, so existing flashes start
                // without a media key.
                if (!hasColumn(db, "flash_posts", "mediaKey")) {
                    db.execSQL("ALTER TABLE flash_posts ADD COLUMN mediaKey TEXT")
                }
            }
        }

        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Flashes that already exist are marked 'published'. localMediaPath stays null
                // until something sets it.
                if (!hasColumn(db, "flash_posts", "deliveryState")) {
                    db.execSQL("ALTER TABLE flash_posts ADD COLUMN deliveryState TEXT NOT NULL DEFAULT 'published'")
                }
                if (!hasColumn(db, "flash_posts", "localMediaPath")) {
                    db.execSQL("ALTER TABLE flash_posts ADD COLUMN localMediaPath TEXT")
                }
            }
        }

        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The composite key holds one receipt per viewer for each flash and owner. A
                // second view by the same viewer maps to the same key rather than a new row.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS flash_view_receipts (
                        ownerJid TEXT NOT NULL,
                        flashId TEXT NOT NULL,
                        publisherJid TEXT NOT NULL,
                        viewerJid TEXT NOT NULL,
                        viewedAt INTEGER NOT NULL,
                        expiresAt INTEGER NOT NULL,
                        deliveryState TEXT NOT NULL,
                        PRIMARY KEY(ownerJid, flashId, viewerJid)
                    )
                    """.trimIndent()
                )
                // The indices support looking up all receipts of one flash and finding one owner's
                // receipts by expiry.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_flash_view_receipts_ownerJid_flashId ON flash_view_receipts(ownerJid, flashId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_flash_view_receipts_ownerJid_expiresAt ON flash_view_receipts(ownerJid, expiresAt)")
            }
        }

        /**
         * Returns true when the table has a column with exactly this name, comparing
         * case-sensitively. A table that does not exist yields no rows and returns false. It is
         * only called here with literal table and column names.
         */
        private fun hasColumn(db: SupportSQLiteDatabase, tableName: String, columnName: String): Boolean {
            db.query("PRAGMA table_info($tableName)").use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                while (cursor.moveToNext()) {
                    if (cursor.getString(nameIndex) == columnName) return true
                }
            }
            return false
        }

        /**
         * Returns the one shared database, using double-checked locking: an unlocked volatile read
         * first, then a second check inside the lock so two racing threads cannot build two
         * instances.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The return inside the inline let leaves getDatabase itself, handing back the
                // instance another thread stored while this one waited for the lock.
                INSTANCE?.let { return it }
                // The application context is used so the database never holds on to an Activity or
                // other short-lived context. The file name fixes where the data lives on disk.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "selvitia_database"
                )
                .addMigrations(MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, 
                               MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17, MIGRATION_17_18,
                               MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21, MIGRATION_21_22)
                .addMigrations(MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26, MIGRATION_26_27)
                .addMigrations(
                    MIGRATION_27_28,
                    MIGRATION_28_29,
                    MIGRATION_29_30,
                    MIGRATION_30_31,
                    MIGRATION_31_32,
                )
                .addMigrations(
                    MIGRATION_32_33,
                    MIGRATION_33_34,
                    MIGRATION_34_35,
                    MIGRATION_35_36,
                    MIGRATION_36_37,
                    MIGRATION_37_38,
                )
                .build()
                // build() does not open the file, so the migrations run later, when the first
                // query opens the database.
                INSTANCE = instance
                instance
            }
        }

        /**
         * These composite indices match conversation paging by owner and contact, status
         * filtering, and stanza-id lookups.
         */
        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_chat_messages_ownerJid_contactJid_timestamp_id ON chat_messages(ownerJid, contactJid, timestamp, id)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_chat_messages_ownerJid_status_isSentByMe ON chat_messages(ownerJid, status, isSentByMe)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_chat_messages_ownerJid_stanzaId ON chat_messages(ownerJid, stanzaId)")
            }
        }

        /**
         * Existing messages get a null archiveUid.
         */
        val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE chat_messages ADD COLUMN archiveUid TEXT DEFAULT NULL")
            }
        }

        /**
         * This is Room's Kotlin factory form of Migration, where it is the database being
         * upgraded.
         */
        val MIGRATION_22_23 = Migration(22, 23) {
            it.execSQL("CREATE INDEX IF NOT EXISTS index_chat_messages_ownerJid_contactJid_archiveUid " +
                "ON chat_messages(ownerJid, contactJid, archiveUid)")
        }

        /**
         * The key holds one row of preferences for each room per account.
         */
        val MIGRATION_23_24 = Migration(23, 24) {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS room_preferences (" +
                    "roomJid TEXT NOT NULL, " +
                    "ownerJid TEXT NOT NULL, " +
                    "autoJoin INTEGER NOT NULL, " +
                    "nickname TEXT NOT NULL, " +
                    "PRIMARY KEY(roomJid, ownerJid)" +
                    ")"
            )
        }

        /**
         * Existing messages start as not opened.
         */
        val MIGRATION_24_25 = Migration(24, 25) {
            it.execSQL("ALTER TABLE chat_messages ADD COLUMN viewOnceOpened INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * The index leads with owner and contact, then direction and status, and ends in timestamp
         * and id, matching queries that filter a conversation by sender and status in time order.
         */
        val MIGRATION_25_26 = Migration(25, 26) {
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS index_chat_messages_ownerJid_contactJid_isSentByMe_status_timestamp_id " +
                    "ON chat_messages(ownerJid,contactJid,isSentByMe,status,timestamp,id)"
            )
            // The key (ownerJid, contactJid, outgoing) allows at most two markers per
            // conversation, one for each direction, each holding a pending id and a resolved id.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS message_read_markers (" +
                    "ownerJid TEXT NOT NULL, " +
                    "contactJid TEXT NOT NULL, " +
                    "outgoing INTEGER NOT NULL, " +
                    "pendingId TEXT NOT NULL, " +
                    "resolvedId TEXT NOT NULL, " +
                    "PRIMARY KEY(ownerJid, contactJid, outgoing)" +
                    ")"
            )
        }

        /**
         * This index supports reading one owner's messages across all conversations in timestamp
         * and id order.
         */
        val MIGRATION_26_27 = Migration(26, 27) {
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS index_chat_messages_ownerJid_timestamp_id " +
                    "ON chat_messages(ownerJid,timestamp,id)"
            )
        }

        /**
         * Each cached row belongs to one chat message. The declared ON DELETE CASCADE removes the
         * row along with its message whenever SQLite enforces foreign keys.
         */
        val MIGRATION_27_28 = Migration(27, 28) {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS message_reaction_cache (" +
                    "ownerJid TEXT NOT NULL, " +
                    "contactJid TEXT NOT NULL, " +
                    "messageId INTEGER NOT NULL, " +
                    "wireId TEXT NOT NULL, " +
                    "outgoing INTEGER NOT NULL, " +
                    "available INTEGER NOT NULL, " +
                    "revision INTEGER NOT NULL, " +
                    "version INTEGER NOT NULL, " +
                    "mine TEXT NOT NULL, " +
                    "counts TEXT NOT NULL, " +
                    "observation INTEGER NOT NULL, " +
                    "PRIMARY KEY(ownerJid,contactJid,messageId), " +
                    "FOREIGN KEY(messageId) REFERENCES chat_messages(id) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE" +
                    ")"
            )
            // Indexing the child column of a foreign key lets a delete in chat_messages find
            // dependent rows without scanning the whole table.
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS index_message_reaction_cache_messageId " +
                    "ON message_reaction_cache(messageId)"
            )
            // The index on observation supports scanning cache rows in observation order.
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS index_message_reaction_cache_observation " +
                    "ON message_reaction_cache(observation)"
            )
        }

        /**
         * The three new room columns are nullable, so existing messages get null for all of them.
         */
        val MIGRATION_28_29 = Migration(28, 29) {
            it.execSQL("ALTER TABLE chat_messages ADD COLUMN roomScope TEXT")
            it.execSQL("ALTER TABLE chat_messages ADD COLUMN roomActorToken TEXT")
            it.execSQL("ALTER TABLE chat_messages ADD COLUMN roomOccupantId TEXT")
            // Existing messages start with 0, so none count as hidden.
            it.execSQL(
                "ALTER TABLE chat_messages ADD COLUMN " +
                    "hiddenByRoomIgnore INTEGER NOT NULL DEFAULT 0"
            )
            // The index matches listing one owner's room messages while filtering on the hidden
            // flag, in time order.
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "index_chat_messages_ownerJid_roomScope_hiddenByRoomIgnore_timestamp_id " +
                    "ON chat_messages(ownerJid,roomScope,hiddenByRoomIgnore,timestamp,id)"
            )
            // The table keeps one revision number for each owner and room pair.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS room_ignore_cache (" +
                    "owner TEXT NOT NULL, " +
                    "room TEXT NOT NULL, " +
                    "revision INTEGER NOT NULL, " +
                    "PRIMARY KEY(owner,room))"
            )
            // Ignored members are keyed by token within an owner and room. The same token cannot
            // be ignored twice in one room.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS room_ignored_member (" +
                    "owner TEXT NOT NULL, " +
                    "room TEXT NOT NULL, " +
                    "token TEXT NOT NULL, " +
                    "nickname TEXT NOT NULL, " +
                    "legacy TEXT NOT NULL, " +
                    "PRIMARY KEY(owner,room,token))"
            )
            // The index supports finding ignored members of a room by their legacy value.
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "index_room_ignored_member_owner_room_legacy " +
                    "ON room_ignored_member(owner,room,legacy)"
            )
        }

        /**
         * Existing messages start as not encrypted.
         */
        val MIGRATION_29_30 = Migration(29, 30) {
            it.execSQL(
                "ALTER TABLE chat_messages ADD COLUMN " +
                    "isEncrypted INTEGER NOT NULL DEFAULT 0"
            )
            // Each message has at most one ciphertext row, keyed by its id, and that row cascades
            // with the message. The ciphertext column itself may be null.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS encrypted_message_payloads (" +
                    "messageId INTEGER NOT NULL, " +
                    "ciphertext TEXT, " +
                    "PRIMARY KEY(messageId), " +
                    "FOREIGN KEY(messageId) REFERENCES chat_messages(id) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE)"
            )
        }

        /**
         * Each outgoing encrypted message has at most one outbox entry, keyed by its message id.
         * The entry holds the sealed draft, the current phase, and the sender and recipient
         * epochs.
         */
        val MIGRATION_30_31 = Migration(30, 31) {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS encrypted_outbox (" +
                    "messageId INTEGER NOT NULL, " +
                    "ownerJid TEXT NOT NULL, " +
                    "contactJid TEXT NOT NULL, " +
                    "stanzaId TEXT NOT NULL, " +
                    "draftId TEXT NOT NULL, " +
                    "sealedDraft TEXT NOT NULL, " +
                    "phase TEXT NOT NULL, " +
                    "senderEpoch INTEGER NOT NULL, " +
                    "recipientEpoch INTEGER NOT NULL, " +
                    "PRIMARY KEY(messageId), " +
                    "FOREIGN KEY(messageId) REFERENCES chat_messages(id) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE)"
            )
            // The index lets queries read one owner's outbox entries in message-id order.
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "index_encrypted_outbox_ownerJid_messageId " +
                    "ON encrypted_outbox(ownerJid,messageId)"
            )
        }

        val MIGRATION_31_32 = Migration(31, 32) {
            it.execSQL(
                "ALTER TABLE encrypted_outbox ADD COLUMN " +
                    "sealedBytes INTEGER NOT NULL DEFAULT 0"
            )
            // Existing entries are backfilled from length(sealedDraft). A 120-character draft, for
            // example, gets 120. New entries get whatever value their insert supplies.
            it.execSQL(
                "UPDATE encrypted_outbox SET sealedBytes=length(sealedDraft)"
            )
            // The index supports reading one owner's entries ordered by sealedBytes, then by
            // message id.
            it.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "index_encrypted_outbox_ownerJid_sealedBytes_messageId " +
                    "ON encrypted_outbox(ownerJid,sealedBytes,messageId)"
            )
        }

        val MIGRATION_32_33 = object : Migration(32, 33) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Each message can have one control reference, recorded with its owner and peer.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS encrypted_control_refs (" +
                        "messageId INTEGER NOT NULL," +
                        "ownerJid TEXT NOT NULL," +
                        "peer TEXT NOT NULL," +
                        "reference TEXT NOT NULL," +
                        "PRIMARY KEY(messageId)," +
                        "FOREIGN KEY(messageId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                // The index leads with owner, peer and reference, so looking up a reference within
                // one conversation avoids a full scan.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_control_refs_ownerJid_peer_reference_messageId " +
                        "ON encrypted_control_refs(ownerJid,peer,reference,messageId)"
                )
                // This table has the same layout as the control table but keeps separate rows,
                // also one per message.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS encrypted_verified_refs (" +
                        "messageId INTEGER NOT NULL," +
                        "ownerJid TEXT NOT NULL," +
                        "peer TEXT NOT NULL," +
                        "reference TEXT NOT NULL," +
                        "PRIMARY KEY(messageId)," +
                        "FOREIGN KEY(messageId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_verified_refs_ownerJid_peer_reference " +
                        "ON encrypted_verified_refs(ownerJid,peer,reference)"
                )
            }
        }

        val MIGRATION_33_34 = object : Migration(33, 34) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing verified references get an empty editReference.
                db.execSQL(
                    "ALTER TABLE encrypted_verified_refs ADD COLUMN " +
                        "editReference TEXT NOT NULL DEFAULT ''"
                )
                // The key on originalId allows one verified edit per original message. Both
                // foreign keys declare a cascade, so deleting either the original or the candidate
                // message removes the record.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS encrypted_verified_edits (" +
                        "originalId INTEGER NOT NULL," +
                        "candidateId INTEGER NOT NULL," +
                        "ownerJid TEXT NOT NULL," +
                        "peer TEXT NOT NULL," +
                        "epoch INTEGER NOT NULL," +
                        "sequence INTEGER NOT NULL," +
                        "eventId TEXT NOT NULL," +
                        "PRIMARY KEY(originalId)," +
                        "FOREIGN KEY(originalId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE," +
                        "FOREIGN KEY(candidateId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                // Indexing candidateId supports the cascade from the candidate message and lookups
                // by the editing message.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_verified_edits_candidateId " +
                        "ON encrypted_verified_edits(candidateId)"
                )
            }
        }

        val MIGRATION_34_35 = object : Migration(34, 35) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing verified references get an empty reactionReference.
                db.execSQL(
                    "ALTER TABLE encrypted_verified_refs ADD COLUMN " +
                        "reactionReference TEXT NOT NULL DEFAULT ''"
                )
                // The key (originalId, actor) holds one verified reaction for each actor on each
                // message. A newer reaction from the same actor maps to the same key.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS encrypted_verified_reactions (" +
                        "originalId INTEGER NOT NULL," +
                        "actor TEXT NOT NULL," +
                        "candidateId INTEGER NOT NULL," +
                        "ownerJid TEXT NOT NULL," +
                        "peer TEXT NOT NULL," +
                        "epoch INTEGER NOT NULL," +
                        "sequence INTEGER NOT NULL," +
                        "eventId TEXT NOT NULL," +
                        "PRIMARY KEY(originalId,actor)," +
                        "FOREIGN KEY(originalId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE," +
                        "FOREIGN KEY(candidateId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                // Indexing candidateId supports the cascade and lookups by the reacting message.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_verified_reactions_candidateId " +
                        "ON encrypted_verified_reactions(candidateId)"
                )
            }
        }

        val MIGRATION_35_36 = object : Migration(35, 36) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing verified references get an empty readReference.
                db.execSQL(
                    "ALTER TABLE encrypted_verified_refs ADD COLUMN " +
                        "readReference TEXT NOT NULL DEFAULT ''",
                )
            }
        }

        val MIGRATION_36_37 = object : Migration(36, 37) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // This is the room counterpart of encrypted_outbox, with one entry per outgoing
                // message. It also stores the group epoch, incarnation, manifest, sender signing
                // data and an optional ciphertext.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS encrypted_room_outbox (" +
                        "messageId INTEGER NOT NULL," +
                        "ownerJid TEXT NOT NULL," +
                        "roomJid TEXT NOT NULL," +
                        "stanzaId TEXT NOT NULL," +
                        "draftId TEXT NOT NULL," +
                        "sealedDraft TEXT NOT NULL," +
                        "sealedBytes INTEGER NOT NULL," +
                        "phase TEXT NOT NULL," +
                        "incarnation INTEGER NOT NULL," +
                        "groupEpoch INTEGER NOT NULL," +
                        "manifest TEXT NOT NULL," +
                        "senderEpoch INTEGER NOT NULL," +
                        "senderSigning TEXT NOT NULL," +
                        "ciphertext TEXT," +
                        "PRIMARY KEY(messageId)," +
                        "FOREIGN KEY(messageId) REFERENCES chat_messages(id) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE)"
                )
                // The three indices cover reading one owner's entries by message id, by room and
                // phase, and by sealed size.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_room_outbox_ownerJid_messageId " +
                        "ON encrypted_room_outbox(ownerJid,messageId)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_room_outbox_ownerJid_roomJid_phase_messageId " +
                        "ON encrypted_room_outbox(ownerJid,roomJid,phase,messageId)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                        "index_encrypted_room_outbox_ownerJid_sealedBytes_messageId " +
                        "ON encrypted_room_outbox(ownerJid,sealedBytes,messageId)"
                )
            }
        }

        // A flash is kept once per account (id and owner), so a contact's copy stored in the same
        // database no longer replaces the author's own row.
        val MIGRATION_37_38 = object : Migration(37, 38) {
            // The primary key cannot be altered, so the table is rebuilt. The copy names its
            // columns because the old table's order differs from the new one: mediaKey,
            // deliveryState and localMediaPath were appended to it by ALTER TABLE.
            override fun migrate(db: SupportSQLiteDatabase) {
                val columns = "id, ownerJid, authorJid, createdAt, expiresAt, contentType, text, mediaUrl, mediaKey, mimeType, " +
                    "accentColor, privacyMode, audienceCsv, isMine, seenAt, deliveryState, localMediaPath"
                db.execSQL("CREATE TABLE flash_posts_new (id TEXT NOT NULL, ownerJid TEXT NOT NULL, authorJid TEXT NOT NULL, createdAt INTEGER NOT NULL, expiresAt INTEGER NOT NULL, contentType TEXT NOT NULL, text TEXT, mediaUrl TEXT, mediaKey TEXT, mimeType TEXT, accentColor INTEGER NOT NULL, privacyMode TEXT NOT NULL, audienceCsv TEXT NOT NULL, isMine INTEGER NOT NULL, seenAt INTEGER, deliveryState TEXT NOT NULL, localMediaPath TEXT, PRIMARY KEY(id, ownerJid))")
                // A plain INSERT cannot conflict here: the old ids were unique on their own, so no
                // two rows share an (id, ownerJid) pair.
                db.execSQL("INSERT INTO flash_posts_new ($columns) SELECT $columns FROM flash_posts")
                db.execSQL("DROP TABLE flash_posts")
                db.execSQL("ALTER TABLE flash_posts_new RENAME TO flash_posts")
                // Dropping the old table also dropped its indices, so both are created again on
                // the new table.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_flash_posts_ownerJid_expiresAt ON flash_posts(ownerJid, expiresAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_flash_posts_authorJid_createdAt ON flash_posts(authorJid, createdAt)")
            }
        }
    }
}
