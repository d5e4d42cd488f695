/*
 * Defines the concrete SQLite schema behind AppDatabase and hands out one data-access object per
 * table group. createOpenDelegate returns a delegate that Room calls while opening the file:
 * createAllTables and dropAllTables build or remove the 21 tables and their indexes, onOpen
 * switches on foreign-key enforcement and starts change tracking, and onValidateSchema compares
 * every table on disk with the expected layout before any DAO runs a query.
 * createInvalidationTracker and clearAllTables repeat the same table list, so adding, removing or
 * renaming a table means editing createAllTables, dropAllTables, onValidateSchema and both name
 * lists together. The DAO getters build each implementation lazily, once per database instance,
 * behind a shared lock.
 */
package biz.selvitia.app.data.local;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import biz.selvitia.app.data.local.dao.ChatMessageDao;
import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.data.local.dao.ContactDao;
import biz.selvitia.app.data.local.dao.ContactDao_Impl;
import biz.selvitia.app.data.local.dao.FlashPostDao;
import biz.selvitia.app.data.local.dao.FlashPostDao_Impl;
import biz.selvitia.app.data.local.dao.JoinedRoomDao;
import biz.selvitia.app.data.local.dao.JoinedRoomDao_Impl;
import biz.selvitia.app.data.local.dao.MentionDao;
import biz.selvitia.app.data.local.dao.MentionDao_Impl;
import biz.selvitia.app.data.local.dao.RoomInvitationDao;
import biz.selvitia.app.data.local.dao.RoomInvitationDao_Impl;
import biz.selvitia.app.data.local.dao.RoomPreferenceDao;
import biz.selvitia.app.data.local.dao.RoomPreferenceDao_Impl;
import biz.selvitia.app.data.local.dao.SavedRoomDao;
import biz.selvitia.app.data.local.dao.SavedRoomDao_Impl;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreDao;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreDao_Impl;
import biz.selvitia.app.features.chat.reactions.MessageReactionDao;
import biz.selvitia.app.features.chat.reactions.MessageReactionDao_Impl;
import biz.selvitia.app.features.security.messages.EncryptedControlDao;
import biz.selvitia.app.features.security.messages.EncryptedControlDao_Impl;
import biz.selvitia.app.features.security.messages.VerifiedEncryptedEditDao;
import biz.selvitia.app.features.security.messages.VerifiedEncryptedEditDao_Impl;
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReactionDao;
import biz.selvitia.app.features.security.messages.VerifiedEncryptedReactionDao_Impl;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxDao_Impl;
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao;
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


/**
 * Concrete AppDatabase that owns the schema and the DAO instances. Each DAO implementation
 * receives this object in its constructor, so every DAO shares the same connection handling,
 * invalidation tracker and transaction machinery supplied by the base class.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled at most once by its getter. The fields are volatile
   * so that a thread taking the unlocked fast path in a getter sees a fully built object and never
   * a half-published reference.
   */
  private volatile ChatMessageDao _chatMessageDao;

  /**
   * Filled by encryptedControlDao(); the getter and field names match here, unlike the edit and
   * reaction DAOs further down.
   */
  private volatile EncryptedControlDao _encryptedControlDao;

  /**
   * Backs encryptedEditDao(), not a method named after the field, so a search by field name will
   * not find its getter.
   */
  private volatile VerifiedEncryptedEditDao _verifiedEncryptedEditDao;

  private volatile EncryptedOutboxDao _encryptedOutboxDao;

  /**
   * Backs encryptedReactionDao(); as with the edit DAO, the getter name drops the "verified"
   * prefix that the field and type carry.
   */
  private volatile VerifiedEncryptedReactionDao _verifiedEncryptedReactionDao;

  /**
   * Backs encryptedRoomOutboxDao(), which returns RoomEncryptedOutboxDao; word order differs
   * between getter and type.
   */
  private volatile RoomEncryptedOutboxDao _roomEncryptedOutboxDao;

  private volatile FlashPostDao _flashPostDao;

  private volatile MessageReactionDao _messageReactionDao;

  private volatile RoomIgnoreDao _roomIgnoreDao;

  private volatile JoinedRoomDao _joinedRoomDao;

  private volatile RoomPreferenceDao _roomPreferenceDao;

  private volatile SavedRoomDao _savedRoomDao;

  private volatile RoomInvitationDao _roomInvitationDao;

  private volatile ContactDao _contactDao;

  private volatile MentionDao _mentionDao;

  /**
   * Builds the delegate Room uses to create, upgrade and check the file. Every hook inside the
   * anonymous class receives the connection Room is working on, and all schema text lives here, so
   * this method is the single place where the on-disk layout is spelled out.
   */
  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // 38 is the schema version. The first string is the identity hash written into
    // room_master_table below. The second is the legacy hash Room also accepts when checking an
    // existing file. Any change to a table, column, default, index or foreign key here needs a new
    // version and new hashes, plus a migration path for existing installs.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(38, "32a4261ddd4c45efd434d0cba45820ac", "a66b547de26e204639fe9dbcaa1a5f98") {
      // Runs on a brand-new file. Every statement uses IF NOT EXISTS, so running it again against
      // a partly built file only adds what is missing and never fails on a table that is already
      // there. chat_messages comes first, followed by the tables whose messageId, originalId or
      // candidateId columns reference its id.
      @Override
      public void createAllTables(SQLiteConnection connection) {
        // Central message table. id is AUTOINCREMENT, so SQLite never reuses the id of a deleted
        // row, which matters because several tables below point at it. Flag columns such as
        // isSentByMe or isRetracted are INTEGER and NOT NULL; only hiddenByRoomIgnore and
        // isEncrypted carry DEFAULT 0, so an insert that omits them stores 0 while omitting any
        // other NOT NULL column without a default fails.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerJid` TEXT NOT NULL, `contactJid` TEXT NOT NULL, `body` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isSentByMe` INTEGER NOT NULL, `status` TEXT NOT NULL, `stanzaId` TEXT, `archiveUid` TEXT, `isGroupChat` INTEGER NOT NULL, `senderNickname` TEXT, `rawXml` TEXT, `mediaUrlsSerialized` TEXT NOT NULL, `type` TEXT NOT NULL, `participantJid` TEXT, `replyToId` INTEGER, `replyToNickname` TEXT, `replyToBody` TEXT, `isMention` INTEGER NOT NULL, `mentionTrigger` TEXT, `isEdited` INTEGER NOT NULL, `viewOnceOpened` INTEGER NOT NULL, `isRetracted` INTEGER NOT NULL, `roomScope` TEXT, `roomActorToken` TEXT, `roomOccupantId` TEXT, `hiddenByRoomIgnore` INTEGER NOT NULL DEFAULT 0, `isEncrypted` INTEGER NOT NULL DEFAULT 0)");
        // Lets SQLite reach one owner's rows for one contact already sorted by timestamp, with id
        // breaking ties between messages that share a timestamp; for example two messages both at
        // time 1000 come back in id order 7 then 8.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_contactJid_timestamp_id` ON `chat_messages` (`ownerJid`, `contactJid`, `timestamp`, `id`)");
        // Same ordering as the previous index but across all contacts of one owner, for reads that
        // are not limited to a single conversation.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_timestamp_id` ON `chat_messages` (`ownerJid`, `timestamp`, `id`)");
        // Puts hiddenByRoomIgnore before timestamp so that a lookup fixing owner, room scope and
        // the hidden flag still walks the remaining rows in timestamp and id order.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_roomScope_hiddenByRoomIgnore_timestamp_id` ON `chat_messages` (`ownerJid`, `roomScope`, `hiddenByRoomIgnore`, `timestamp`, `id`)");
        // Covers lookups by owner and delivery status, narrowed further by whether the local user
        // sent the row.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_status_isSentByMe` ON `chat_messages` (`ownerJid`, `status`, `isSentByMe`)");
        // Six-column index; the leading equality columns owner, contact, direction and status must
        // all be fixed for the trailing timestamp and id order to be usable.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_contactJid_isSentByMe_status_timestamp_id` ON `chat_messages` (`ownerJid`, `contactJid`, `isSentByMe`, `status`, `timestamp`, `id`)");
        // stanzaId is nullable and this index is not unique, so several rows of one owner may
        // share a stanza id or have none.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_stanzaId` ON `chat_messages` (`ownerJid`, `stanzaId`)");
        // Not unique either: duplicate archive ids under one owner and contact are allowed by the
        // schema, and any deduplication must happen in the code that writes rows.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_chat_messages_ownerJid_contactJid_archiveUid` ON `chat_messages` (`ownerJid`, `contactJid`, `archiveUid`)");
        // messageId is both the primary key and a foreign key, so each message has at most one
        // control reference, and deleting the message deletes that row through ON DELETE CASCADE
        // once foreign keys are enabled in onOpen.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_control_refs` (`messageId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `peer` TEXT NOT NULL, `reference` TEXT NOT NULL, PRIMARY KEY(`messageId`), FOREIGN KEY(`messageId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Ends with messageId, so a lookup by owner, peer and reference can return the message id
        // straight from the index without reading the table row.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_control_refs_ownerJid_peer_reference_messageId` ON `encrypted_control_refs` (`ownerJid`, `peer`, `reference`, `messageId`)");
        // The three extra reference columns default to the empty string rather than NULL, so a row
        // inserted without them still satisfies NOT NULL and readers see an empty string, not a
        // null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_verified_refs` (`messageId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `peer` TEXT NOT NULL, `reference` TEXT NOT NULL, `editReference` TEXT NOT NULL DEFAULT '', `reactionReference` TEXT NOT NULL DEFAULT '', `readReference` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`messageId`), FOREIGN KEY(`messageId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_verified_refs_ownerJid_peer_reference` ON `encrypted_verified_refs` (`ownerJid`, `peer`, `reference`)");
        // Two foreign keys to the same chat_messages.id: removing either the original message or
        // the candidate message removes the edit row. originalId is the primary key, so one
        // original keeps at most one recorded edit.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_verified_edits` (`originalId` INTEGER NOT NULL, `candidateId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `peer` TEXT NOT NULL, `epoch` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `eventId` TEXT NOT NULL, PRIMARY KEY(`originalId`), FOREIGN KEY(`originalId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`candidateId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // originalId is already indexed as the primary key, but candidateId is not; without this
        // index every cascade delete from chat_messages would have to scan the whole table to find
        // rows whose candidateId matches.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_verified_edits_candidateId` ON `encrypted_verified_edits` (`candidateId`)");
        // Primary key (originalId, actor) keeps one reaction row per actor per message: actor A
        // and actor B can each react to message 5, but a second row for A on message 5 collides
        // with the first.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_verified_reactions` (`originalId` INTEGER NOT NULL, `actor` TEXT NOT NULL, `candidateId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `peer` TEXT NOT NULL, `epoch` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `eventId` TEXT NOT NULL, PRIMARY KEY(`originalId`, `actor`), FOREIGN KEY(`originalId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`candidateId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // As with the edit table, this index lets cascade deletes locate reactions by candidateId,
        // which is not covered by the composite primary key.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_verified_reactions_candidateId` ON `encrypted_verified_reactions` (`candidateId`)");
        // One outbox row per message, removed together with it. sealedBytes defaults to 0, so a
        // row written without a size counts as zero bytes in the size index below.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_outbox` (`messageId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `contactJid` TEXT NOT NULL, `stanzaId` TEXT NOT NULL, `draftId` TEXT NOT NULL, `sealedDraft` TEXT NOT NULL, `phase` TEXT NOT NULL, `senderEpoch` INTEGER NOT NULL, `recipientEpoch` INTEGER NOT NULL, `sealedBytes` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`messageId`), FOREIGN KEY(`messageId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Orders one owner's outbox rows by message id, and therefore by creation order of their
        // messages.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_outbox_ownerJid_messageId` ON `encrypted_outbox` (`ownerJid`, `messageId`)");
        // Sorts one owner's entries by sealedBytes, then messageId, so reading from the front
        // yields the smallest payloads first and, among equal sizes, the oldest message.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_outbox_ownerJid_sealedBytes_messageId` ON `encrypted_outbox` (`ownerJid`, `sealedBytes`, `messageId`)");
        // Room-level counterpart of encrypted_outbox. Here sealedBytes is NOT NULL with no
        // default, so every insert must supply it, and ciphertext is the only nullable column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_room_outbox` (`messageId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `roomJid` TEXT NOT NULL, `stanzaId` TEXT NOT NULL, `draftId` TEXT NOT NULL, `sealedDraft` TEXT NOT NULL, `sealedBytes` INTEGER NOT NULL, `phase` TEXT NOT NULL, `incarnation` INTEGER NOT NULL, `groupEpoch` INTEGER NOT NULL, `manifest` TEXT NOT NULL, `senderEpoch` INTEGER NOT NULL, `senderSigning` TEXT NOT NULL, `ciphertext` TEXT, PRIMARY KEY(`messageId`), FOREIGN KEY(`messageId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same owner-then-message ordering as the direct outbox index.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_room_outbox_ownerJid_messageId` ON `encrypted_room_outbox` (`ownerJid`, `messageId`)");
        // Lets SQLite pick one owner's entries for one room in one phase, already ordered by
        // message id.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_room_outbox_ownerJid_roomJid_phase_messageId` ON `encrypted_room_outbox` (`ownerJid`, `roomJid`, `phase`, `messageId`)");
        // Size-first ordering per owner, matching the direct outbox index on sealedBytes and
        // messageId.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_encrypted_room_outbox_ownerJid_sealedBytes_messageId` ON `encrypted_room_outbox` (`ownerJid`, `sealedBytes`, `messageId`)");
        // Holds at most one ciphertext per message; ciphertext may be NULL, and the row disappears
        // with its message.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `encrypted_message_payloads` (`messageId` INTEGER NOT NULL, `ciphertext` TEXT, PRIMARY KEY(`messageId`), FOREIGN KEY(`messageId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One revision number per owner and room pair. No foreign key ties it to any other table,
        // so nothing is removed automatically when messages or rooms go away.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `room_ignore_cache` (`owner` TEXT NOT NULL, `room` TEXT NOT NULL, `revision` INTEGER NOT NULL, PRIMARY KEY(`owner`, `room`))");
        // Primary key (owner, room, token): the same token can be ignored in several rooms, but
        // only once per room for a given owner.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `room_ignored_member` (`owner` TEXT NOT NULL, `room` TEXT NOT NULL, `token` TEXT NOT NULL, `nickname` TEXT NOT NULL, `legacy` TEXT NOT NULL, PRIMARY KEY(`owner`, `room`, `token`))");
        // Supports lookups by the legacy value within one owner and room; it is not unique, so two
        // tokens may share a legacy value.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_room_ignored_member_owner_room_legacy` ON `room_ignored_member` (`owner`, `room`, `legacy`)");
        // Primary key (ownerJid, contactJid, messageId) plus a cascade on messageId, so a cached
        // reaction summary lives exactly as long as its message row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `message_reaction_cache` (`ownerJid` TEXT NOT NULL, `contactJid` TEXT NOT NULL, `messageId` INTEGER NOT NULL, `wireId` TEXT NOT NULL, `outgoing` INTEGER NOT NULL, `available` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `version` INTEGER NOT NULL, `mine` TEXT NOT NULL, `counts` TEXT NOT NULL, `observation` INTEGER NOT NULL, PRIMARY KEY(`ownerJid`, `contactJid`, `messageId`), FOREIGN KEY(`messageId`) REFERENCES `chat_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key leads with ownerJid, so it cannot serve a search on messageId alone;
        // this index gives cascade deletes from chat_messages a direct way to find the cached
        // rows.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_message_reaction_cache_messageId` ON `message_reaction_cache` (`messageId`)");
        // Orders rows by observation value, so a scan can find the lowest or highest values
        // without sorting.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_message_reaction_cache_observation` ON `message_reaction_cache` (`observation`)");
        // outgoing is part of the key, so each owner and contact pair holds at most two marker
        // rows, one with outgoing 0 and one with outgoing 1.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `message_read_markers` (`ownerJid` TEXT NOT NULL, `contactJid` TEXT NOT NULL, `outgoing` INTEGER NOT NULL, `pendingId` TEXT NOT NULL, `resolvedId` TEXT NOT NULL, PRIMARY KEY(`ownerJid`, `contactJid`, `outgoing`))");
        // Keyed by room then owner; one nickname per owner per room.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `joined_rooms` (`roomJid` TEXT NOT NULL, `ownerJid` TEXT NOT NULL, `nickname` TEXT NOT NULL, PRIMARY KEY(`roomJid`, `ownerJid`))");
        // Same key as joined_rooms, but rows here are independent of it: no foreign key links
        // preferences to joined rooms.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `room_preferences` (`roomJid` TEXT NOT NULL, `ownerJid` TEXT NOT NULL, `autoJoin` INTEGER NOT NULL, `nickname` TEXT NOT NULL, PRIMARY KEY(`roomJid`, `ownerJid`))");
        // roomName may be NULL; savedAt is required.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `saved_rooms` (`roomJid` TEXT NOT NULL, `ownerJid` TEXT NOT NULL, `roomName` TEXT, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`roomJid`, `ownerJid`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `room_invitations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerJid` TEXT NOT NULL, `roomJid` TEXT NOT NULL, `inviterJid` TEXT, `reason` TEXT, `password` TEXT, `timestamp` INTEGER NOT NULL, `status` TEXT NOT NULL)");
        // The key order is (ownerJid, jidString) even though jidString is declared first; the
        // validation below marks ownerJid as key position 1 and jidString as position 2 to match.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `contacts` (`jidString` TEXT NOT NULL, `name` TEXT, `nickname` TEXT, `bio` TEXT, `ownerJid` TEXT NOT NULL, `isPending` INTEGER NOT NULL, `lastSeen` INTEGER NOT NULL, `subscriptionType` TEXT NOT NULL, `relationshipState` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`ownerJid`, `jidString`))");
        // Keywords have no owner column, so the list is shared by every account stored in this
        // file.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `mention_keywords` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT NOT NULL)");
        // The unique index makes a second insert of the same keyword text fail or resolve through
        // whatever conflict rule the inserting query uses.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_mention_keywords_keyword` ON `mention_keywords` (`keyword`)");
        // messageId here has no foreign key, so mention records outlive the chat_messages rows
        // they came from.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `mention_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerJid` TEXT NOT NULL, `messageId` INTEGER NOT NULL, `contactJid` TEXT NOT NULL, `senderNickname` TEXT, `body` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isGroupChat` INTEGER NOT NULL, `triggerText` TEXT NOT NULL, `mentionType` TEXT NOT NULL)");
        // At most one mention record per owner and message id.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_mention_history_ownerJid_messageId` ON `mention_history` (`ownerJid`, `messageId`)");
        // (id, ownerJid) is the primary key, so each account keeps its own row of a post id. Post
        // ids are TEXT, not AUTOINCREMENT integers.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `flash_posts` (`id` TEXT NOT NULL, `ownerJid` TEXT NOT NULL, `authorJid` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `text` TEXT, `mediaUrl` TEXT, `mediaKey` TEXT, `mimeType` TEXT, `accentColor` INTEGER NOT NULL, `privacyMode` TEXT NOT NULL, `audienceCsv` TEXT NOT NULL, `isMine` INTEGER NOT NULL, `seenAt` INTEGER, `deliveryState` TEXT NOT NULL, `localMediaPath` TEXT, PRIMARY KEY(`id`, `ownerJid`))");
        // Lets one owner's posts be read or removed in expiry order.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_flash_posts_ownerJid_expiresAt` ON `flash_posts` (`ownerJid`, `expiresAt`)");
        // Not scoped by owner: it orders every author's posts by creation time across all accounts
        // in the file.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_flash_posts_authorJid_createdAt` ON `flash_posts` (`authorJid`, `createdAt`)");
        // Primary key (ownerJid, flashId, viewerJid): one receipt per viewer per post per account;
        // a repeated view by the same viewer collides with the stored row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `flash_view_receipts` (`ownerJid` TEXT NOT NULL, `flashId` TEXT NOT NULL, `publisherJid` TEXT NOT NULL, `viewerJid` TEXT NOT NULL, `viewedAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `deliveryState` TEXT NOT NULL, PRIMARY KEY(`ownerJid`, `flashId`, `viewerJid`))");
        // Finds all receipts of one post for one owner.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_flash_view_receipts_ownerJid_flashId` ON `flash_view_receipts` (`ownerJid`, `flashId`)");
        // Lets one owner's receipts be scanned in expiry order.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_flash_view_receipts_ownerJid_expiresAt` ON `flash_view_receipts` (`ownerJid`, `expiresAt`)");
        // Room's own bookkeeping table, created alongside the app tables so the identity hash can
        // be read back on later opens.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is a fixed constant, so INSERT OR REPLACE keeps a single row and overwrites
        // its hash rather than adding a new one each time tables are created.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32a4261ddd4c45efd434d0cba45820ac')");
      }

      // Removes every app table, in the same order they are created. room_master_table is not in
      // the list; createAllTables recreates the app tables and rewrites the hash row afterwards.
      @Override
      public void dropAllTables(SQLiteConnection connection) {
        // chat_messages is dropped first, while the tables referencing it still exist; each later
        // statement uses IF EXISTS, so a table already missing does not stop the rest.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `chat_messages`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_control_refs`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_verified_refs`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_verified_edits`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_verified_reactions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_outbox`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_room_outbox`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `encrypted_message_payloads`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `room_ignore_cache`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `room_ignored_member`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `message_reaction_cache`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `message_read_markers`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `joined_rooms`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `room_preferences`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `saved_rooms`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `room_invitations`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `contacts`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `mention_keywords`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `mention_history`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `flash_posts`");
        // Last of the 21 drops; a table added to createAllTables must also be added here or it
        // survives a destructive reset with its old layout.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `flash_view_receipts`");
      }

      // Nothing extra runs after table creation; any seed rows would have to be inserted here.
      @Override
      public void onCreate(SQLiteConnection connection) {
      }

      // Runs each time Room opens a connection through this delegate, after creation or migration
      // has finished.
      @Override
      public void onOpen(SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Prepares the tracker built by createInvalidationTracker on this connection, so writes to
        // the listed tables can notify observers of those tables.
        internalInitInvalidationTracker(connection);
      }

      // Runs before any migration step touches the schema.
      @Override
      public void onPreMigrate(SQLiteConnection connection) {
        // Removes full-text-search sync triggers before migration statements run, so the
        // migrations work on the plain tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No work is done after migrations; validation still follows before the database is used.
      @Override
      public void onPostMigrate(SQLiteConnection connection) {
      }

      // Checks the file after creation or migration. For each table it builds the expected
      // columns, foreign keys and indexes, reads what SQLite reports for that table, and compares
      // the two; the first mismatch returns a failure and the remaining tables are not checked.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          SQLiteConnection connection) {
        // The capacity argument equals the column count, 28 here. Each Column holds name, SQL
        // type, NOT NULL flag, position in the primary key (0 means not part of it) and the
        // default as SQL text.
        final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<String, TableInfo.Column>(28);
        // Position 1 marks id as the sole primary-key column, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT.
        _columnsChatMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("contactJid", new TableInfo.Column("contactJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("isSentByMe", new TableInfo.Column("isSentByMe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false for NOT NULL, because stanzaId is declared without NOT NULL in createAllTables.
        _columnsChatMessages.put("stanzaId", new TableInfo.Column("stanzaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("archiveUid", new TableInfo.Column("archiveUid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("isGroupChat", new TableInfo.Column("isGroupChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("senderNickname", new TableInfo.Column("senderNickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("rawXml", new TableInfo.Column("rawXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("mediaUrlsSerialized", new TableInfo.Column("mediaUrlsSerialized", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("participantJid", new TableInfo.Column("participantJid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("replyToId", new TableInfo.Column("replyToId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("replyToNickname", new TableInfo.Column("replyToNickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("replyToBody", new TableInfo.Column("replyToBody", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("isMention", new TableInfo.Column("isMention", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("mentionTrigger", new TableInfo.Column("mentionTrigger", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("isEdited", new TableInfo.Column("isEdited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("viewOnceOpened", new TableInfo.Column("viewOnceOpened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("isRetracted", new TableInfo.Column("isRetracted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("roomScope", new TableInfo.Column("roomScope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("roomActorToken", new TableInfo.Column("roomActorToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("roomOccupantId", new TableInfo.Column("roomOccupantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the SQL literal "0", matching DEFAULT 0; a migration that adds
        // this column without that default makes validation fail.
        _columnsChatMessages.put("hiddenByRoomIgnore", new TableInfo.Column("hiddenByRoomIgnore", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the table must have no foreign keys at all; adding one to
        // chat_messages also requires adding it here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
        // Expects exactly the seven indexes created for chat_messages; an extra or missing index
        // on disk fails the check.
        final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(7);
        // Index arguments are name, unique flag, column list and sort order per column; the name
        // itself is compared, so renaming an index in SQL alone breaks validation.
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_contactJid_timestamp_id", false, Arrays.asList("ownerJid", "contactJid", "timestamp", "id"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_timestamp_id", false, Arrays.asList("ownerJid", "timestamp", "id"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_roomScope_hiddenByRoomIgnore_timestamp_id", false, Arrays.asList("ownerJid", "roomScope", "hiddenByRoomIgnore", "timestamp", "id"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC")));
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_status_isSentByMe", false, Arrays.asList("ownerJid", "status", "isSentByMe"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_contactJid_isSentByMe_status_timestamp_id", false, Arrays.asList("ownerJid", "contactJid", "isSentByMe", "status", "timestamp", "id"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC", "ASC")));
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_stanzaId", false, Arrays.asList("ownerJid", "stanzaId"), Arrays.asList("ASC", "ASC")));
        _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_ownerJid_contactJid_archiveUid", false, Arrays.asList("ownerJid", "contactJid", "archiveUid"), Arrays.asList("ASC", "ASC", "ASC")));
        // Bundles the expected layout under the table name that is read back below.
        final TableInfo _infoChatMessages = new TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
        // Reads the live layout of chat_messages from SQLite on this connection.
        final TableInfo _existingChatMessages = TableInfo.read(connection, "chat_messages");
        // Any difference in columns, types, nullability, key positions, defaults, foreign keys or
        // indexes counts as a mismatch.
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          // The message names the table and its entity class and prints both layouts, so the
          // failing detail can be found by comparing the Expected and Found blocks.
          return new RoomOpenDelegate.ValidationResult(false, "chat_messages(biz.selvitia.app.features.chat.model.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessages + "\n"
                  + " Found:\n" + _existingChatMessages);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedControlRefs = new HashMap<String, TableInfo.Column>(4);
        _columnsEncryptedControlRefs.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedControlRefs.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedControlRefs.put("peer", new TableInfo.Column("peer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedControlRefs.put("reference", new TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedControlRefs = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child
        // columns, parent columns; here CASCADE on delete and NO ACTION on update, as in the
        // CREATE statement.
        _foreignKeysEncryptedControlRefs.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEncryptedControlRefs = new HashSet<TableInfo.Index>(1);
        _indicesEncryptedControlRefs.add(new TableInfo.Index("index_encrypted_control_refs_ownerJid_peer_reference_messageId", false, Arrays.asList("ownerJid", "peer", "reference", "messageId"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoEncryptedControlRefs = new TableInfo("encrypted_control_refs", _columnsEncryptedControlRefs, _foreignKeysEncryptedControlRefs, _indicesEncryptedControlRefs);
        final TableInfo _existingEncryptedControlRefs = TableInfo.read(connection, "encrypted_control_refs");
        if (!_infoEncryptedControlRefs.equals(_existingEncryptedControlRefs)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_control_refs(biz.selvitia.app.features.security.messages.EncryptedControlReference).\n"
                  + " Expected:\n" + _infoEncryptedControlRefs + "\n"
                  + " Found:\n" + _existingEncryptedControlRefs);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedVerifiedRefs = new HashMap<String, TableInfo.Column>(7);
        _columnsEncryptedVerifiedRefs.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedRefs.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedRefs.put("peer", new TableInfo.Column("peer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedRefs.put("reference", new TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the SQL literal '' (two quote characters), matching DEFAULT '' in the
        // table definition.
        _columnsEncryptedVerifiedRefs.put("editReference", new TableInfo.Column("editReference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedRefs.put("reactionReference", new TableInfo.Column("reactionReference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedRefs.put("readReference", new TableInfo.Column("readReference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedVerifiedRefs = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEncryptedVerifiedRefs.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEncryptedVerifiedRefs = new HashSet<TableInfo.Index>(1);
        _indicesEncryptedVerifiedRefs.add(new TableInfo.Index("index_encrypted_verified_refs_ownerJid_peer_reference", false, Arrays.asList("ownerJid", "peer", "reference"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoEncryptedVerifiedRefs = new TableInfo("encrypted_verified_refs", _columnsEncryptedVerifiedRefs, _foreignKeysEncryptedVerifiedRefs, _indicesEncryptedVerifiedRefs);
        final TableInfo _existingEncryptedVerifiedRefs = TableInfo.read(connection, "encrypted_verified_refs");
        if (!_infoEncryptedVerifiedRefs.equals(_existingEncryptedVerifiedRefs)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_verified_refs(biz.selvitia.app.features.security.messages.VerifiedMessageReference).\n"
                  + " Expected:\n" + _infoEncryptedVerifiedRefs + "\n"
                  + " Found:\n" + _existingEncryptedVerifiedRefs);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedVerifiedEdits = new HashMap<String, TableInfo.Column>(7);
        _columnsEncryptedVerifiedEdits.put("originalId", new TableInfo.Column("originalId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedEdits.put("candidateId", new TableInfo.Column("candidateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedEdits.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedEdits.put("peer", new TableInfo.Column("peer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedEdits.put("epoch", new TableInfo.Column("epoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedEdits.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedEdits.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedVerifiedEdits = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysEncryptedVerifiedEdits.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("originalId"), Arrays.asList("id")));
        // Second foreign key on the same parent table; both must be present on disk for the set to
        // match.
        _foreignKeysEncryptedVerifiedEdits.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("candidateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEncryptedVerifiedEdits = new HashSet<TableInfo.Index>(1);
        _indicesEncryptedVerifiedEdits.add(new TableInfo.Index("index_encrypted_verified_edits_candidateId", false, Arrays.asList("candidateId"), Arrays.asList("ASC")));
        final TableInfo _infoEncryptedVerifiedEdits = new TableInfo("encrypted_verified_edits", _columnsEncryptedVerifiedEdits, _foreignKeysEncryptedVerifiedEdits, _indicesEncryptedVerifiedEdits);
        final TableInfo _existingEncryptedVerifiedEdits = TableInfo.read(connection, "encrypted_verified_edits");
        if (!_infoEncryptedVerifiedEdits.equals(_existingEncryptedVerifiedEdits)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_verified_edits(biz.selvitia.app.features.security.messages.VerifiedEncryptedEdit).\n"
                  + " Expected:\n" + _infoEncryptedVerifiedEdits + "\n"
                  + " Found:\n" + _existingEncryptedVerifiedEdits);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedVerifiedReactions = new HashMap<String, TableInfo.Column>(8);
        _columnsEncryptedVerifiedReactions.put("originalId", new TableInfo.Column("originalId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // actor is position 2 in the key, after originalId at position 1, matching PRIMARY
        // KEY(originalId, actor).
        _columnsEncryptedVerifiedReactions.put("actor", new TableInfo.Column("actor", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedReactions.put("candidateId", new TableInfo.Column("candidateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedReactions.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedReactions.put("peer", new TableInfo.Column("peer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedReactions.put("epoch", new TableInfo.Column("epoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedReactions.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedVerifiedReactions.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedVerifiedReactions = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysEncryptedVerifiedReactions.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("originalId"), Arrays.asList("id")));
        _foreignKeysEncryptedVerifiedReactions.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("candidateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEncryptedVerifiedReactions = new HashSet<TableInfo.Index>(1);
        _indicesEncryptedVerifiedReactions.add(new TableInfo.Index("index_encrypted_verified_reactions_candidateId", false, Arrays.asList("candidateId"), Arrays.asList("ASC")));
        final TableInfo _infoEncryptedVerifiedReactions = new TableInfo("encrypted_verified_reactions", _columnsEncryptedVerifiedReactions, _foreignKeysEncryptedVerifiedReactions, _indicesEncryptedVerifiedReactions);
        final TableInfo _existingEncryptedVerifiedReactions = TableInfo.read(connection, "encrypted_verified_reactions");
        if (!_infoEncryptedVerifiedReactions.equals(_existingEncryptedVerifiedReactions)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_verified_reactions(biz.selvitia.app.features.security.messages.VerifiedEncryptedReaction).\n"
                  + " Expected:\n" + _infoEncryptedVerifiedReactions + "\n"
                  + " Found:\n" + _existingEncryptedVerifiedReactions);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedOutbox = new HashMap<String, TableInfo.Column>(10);
        _columnsEncryptedOutbox.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("contactJid", new TableInfo.Column("contactJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("stanzaId", new TableInfo.Column("stanzaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("draftId", new TableInfo.Column("draftId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("sealedDraft", new TableInfo.Column("sealedDraft", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("phase", new TableInfo.Column("phase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("senderEpoch", new TableInfo.Column("senderEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedOutbox.put("recipientEpoch", new TableInfo.Column("recipientEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike the room outbox, this table expects DEFAULT 0 on sealedBytes.
        _columnsEncryptedOutbox.put("sealedBytes", new TableInfo.Column("sealedBytes", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedOutbox = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEncryptedOutbox.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEncryptedOutbox = new HashSet<TableInfo.Index>(2);
        _indicesEncryptedOutbox.add(new TableInfo.Index("index_encrypted_outbox_ownerJid_messageId", false, Arrays.asList("ownerJid", "messageId"), Arrays.asList("ASC", "ASC")));
        _indicesEncryptedOutbox.add(new TableInfo.Index("index_encrypted_outbox_ownerJid_sealedBytes_messageId", false, Arrays.asList("ownerJid", "sealedBytes", "messageId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoEncryptedOutbox = new TableInfo("encrypted_outbox", _columnsEncryptedOutbox, _foreignKeysEncryptedOutbox, _indicesEncryptedOutbox);
        final TableInfo _existingEncryptedOutbox = TableInfo.read(connection, "encrypted_outbox");
        if (!_infoEncryptedOutbox.equals(_existingEncryptedOutbox)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_outbox(biz.selvitia.app.features.security.outbox.EncryptedOutboxEntry).\n"
                  + " Expected:\n" + _infoEncryptedOutbox + "\n"
                  + " Found:\n" + _existingEncryptedOutbox);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedRoomOutbox = new HashMap<String, TableInfo.Column>(14);
        _columnsEncryptedRoomOutbox.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("stanzaId", new TableInfo.Column("stanzaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("draftId", new TableInfo.Column("draftId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("sealedDraft", new TableInfo.Column("sealedDraft", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No default expected here, so the two outbox tables cannot share one column definition in
        // a migration.
        _columnsEncryptedRoomOutbox.put("sealedBytes", new TableInfo.Column("sealedBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("phase", new TableInfo.Column("phase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("incarnation", new TableInfo.Column("incarnation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("groupEpoch", new TableInfo.Column("groupEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("manifest", new TableInfo.Column("manifest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("senderEpoch", new TableInfo.Column("senderEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedRoomOutbox.put("senderSigning", new TableInfo.Column("senderSigning", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ciphertext is the only column of this table expected to allow NULL.
        _columnsEncryptedRoomOutbox.put("ciphertext", new TableInfo.Column("ciphertext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedRoomOutbox = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEncryptedRoomOutbox.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEncryptedRoomOutbox = new HashSet<TableInfo.Index>(3);
        _indicesEncryptedRoomOutbox.add(new TableInfo.Index("index_encrypted_room_outbox_ownerJid_messageId", false, Arrays.asList("ownerJid", "messageId"), Arrays.asList("ASC", "ASC")));
        _indicesEncryptedRoomOutbox.add(new TableInfo.Index("index_encrypted_room_outbox_ownerJid_roomJid_phase_messageId", false, Arrays.asList("ownerJid", "roomJid", "phase", "messageId"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        _indicesEncryptedRoomOutbox.add(new TableInfo.Index("index_encrypted_room_outbox_ownerJid_sealedBytes_messageId", false, Arrays.asList("ownerJid", "sealedBytes", "messageId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoEncryptedRoomOutbox = new TableInfo("encrypted_room_outbox", _columnsEncryptedRoomOutbox, _foreignKeysEncryptedRoomOutbox, _indicesEncryptedRoomOutbox);
        final TableInfo _existingEncryptedRoomOutbox = TableInfo.read(connection, "encrypted_room_outbox");
        if (!_infoEncryptedRoomOutbox.equals(_existingEncryptedRoomOutbox)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_room_outbox(biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxEntry).\n"
                  + " Expected:\n" + _infoEncryptedRoomOutbox + "\n"
                  + " Found:\n" + _existingEncryptedRoomOutbox);
        }
        final HashMap<String, TableInfo.Column> _columnsEncryptedMessagePayloads = new HashMap<String, TableInfo.Column>(2);
        _columnsEncryptedMessagePayloads.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncryptedMessagePayloads.put("ciphertext", new TableInfo.Column("ciphertext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncryptedMessagePayloads = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEncryptedMessagePayloads.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
        // No indexes are expected; messageId is covered by the primary key alone.
        final HashSet<TableInfo.Index> _indicesEncryptedMessagePayloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEncryptedMessagePayloads = new TableInfo("encrypted_message_payloads", _columnsEncryptedMessagePayloads, _foreignKeysEncryptedMessagePayloads, _indicesEncryptedMessagePayloads);
        final TableInfo _existingEncryptedMessagePayloads = TableInfo.read(connection, "encrypted_message_payloads");
        if (!_infoEncryptedMessagePayloads.equals(_existingEncryptedMessagePayloads)) {
          return new RoomOpenDelegate.ValidationResult(false, "encrypted_message_payloads(biz.selvitia.app.features.security.messages.EncryptedMessagePayload).\n"
                  + " Expected:\n" + _infoEncryptedMessagePayloads + "\n"
                  + " Found:\n" + _existingEncryptedMessagePayloads);
        }
        final HashMap<String, TableInfo.Column> _columnsRoomIgnoreCache = new HashMap<String, TableInfo.Column>(3);
        _columnsRoomIgnoreCache.put("owner", new TableInfo.Column("owner", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // room is key position 2 after owner, matching PRIMARY KEY(owner, room).
        _columnsRoomIgnoreCache.put("room", new TableInfo.Column("room", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomIgnoreCache.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomIgnoreCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomIgnoreCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomIgnoreCache = new TableInfo("room_ignore_cache", _columnsRoomIgnoreCache, _foreignKeysRoomIgnoreCache, _indicesRoomIgnoreCache);
        final TableInfo _existingRoomIgnoreCache = TableInfo.read(connection, "room_ignore_cache");
        if (!_infoRoomIgnoreCache.equals(_existingRoomIgnoreCache)) {
          return new RoomOpenDelegate.ValidationResult(false, "room_ignore_cache(biz.selvitia.app.features.chat.ignore.RoomIgnoreCache).\n"
                  + " Expected:\n" + _infoRoomIgnoreCache + "\n"
                  + " Found:\n" + _existingRoomIgnoreCache);
        }
        final HashMap<String, TableInfo.Column> _columnsRoomIgnoredMember = new HashMap<String, TableInfo.Column>(5);
        _columnsRoomIgnoredMember.put("owner", new TableInfo.Column("owner", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomIgnoredMember.put("room", new TableInfo.Column("room", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // token completes the three-part key as position 3.
        _columnsRoomIgnoredMember.put("token", new TableInfo.Column("token", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomIgnoredMember.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomIgnoredMember.put("legacy", new TableInfo.Column("legacy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomIgnoredMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomIgnoredMember = new HashSet<TableInfo.Index>(1);
        _indicesRoomIgnoredMember.add(new TableInfo.Index("index_room_ignored_member_owner_room_legacy", false, Arrays.asList("owner", "room", "legacy"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoRoomIgnoredMember = new TableInfo("room_ignored_member", _columnsRoomIgnoredMember, _foreignKeysRoomIgnoredMember, _indicesRoomIgnoredMember);
        final TableInfo _existingRoomIgnoredMember = TableInfo.read(connection, "room_ignored_member");
        if (!_infoRoomIgnoredMember.equals(_existingRoomIgnoredMember)) {
          return new RoomOpenDelegate.ValidationResult(false, "room_ignored_member(biz.selvitia.app.features.chat.ignore.RoomIgnoredMember).\n"
                  + " Expected:\n" + _infoRoomIgnoredMember + "\n"
                  + " Found:\n" + _existingRoomIgnoredMember);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageReactionCache = new HashMap<String, TableInfo.Column>(11);
        _columnsMessageReactionCache.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("contactJid", new TableInfo.Column("contactJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // messageId is the third key column, which is why a separate messageId index is also
        // expected below.
        _columnsMessageReactionCache.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("wireId", new TableInfo.Column("wireId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("outgoing", new TableInfo.Column("outgoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("available", new TableInfo.Column("available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("mine", new TableInfo.Column("mine", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("counts", new TableInfo.Column("counts", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReactionCache.put("observation", new TableInfo.Column("observation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageReactionCache = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMessageReactionCache.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMessageReactionCache = new HashSet<TableInfo.Index>(2);
        _indicesMessageReactionCache.add(new TableInfo.Index("index_message_reaction_cache_messageId", false, Arrays.asList("messageId"), Arrays.asList("ASC")));
        _indicesMessageReactionCache.add(new TableInfo.Index("index_message_reaction_cache_observation", false, Arrays.asList("observation"), Arrays.asList("ASC")));
        final TableInfo _infoMessageReactionCache = new TableInfo("message_reaction_cache", _columnsMessageReactionCache, _foreignKeysMessageReactionCache, _indicesMessageReactionCache);
        final TableInfo _existingMessageReactionCache = TableInfo.read(connection, "message_reaction_cache");
        if (!_infoMessageReactionCache.equals(_existingMessageReactionCache)) {
          return new RoomOpenDelegate.ValidationResult(false, "message_reaction_cache(biz.selvitia.app.features.chat.reactions.MessageReactionCache).\n"
                  + " Expected:\n" + _infoMessageReactionCache + "\n"
                  + " Found:\n" + _existingMessageReactionCache);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageReadMarkers = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageReadMarkers.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReadMarkers.put("contactJid", new TableInfo.Column("contactJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // outgoing is the third key column, so the key allows one row per direction for each owner
        // and contact.
        _columnsMessageReadMarkers.put("outgoing", new TableInfo.Column("outgoing", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReadMarkers.put("pendingId", new TableInfo.Column("pendingId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageReadMarkers.put("resolvedId", new TableInfo.Column("resolvedId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageReadMarkers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageReadMarkers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageReadMarkers = new TableInfo("message_read_markers", _columnsMessageReadMarkers, _foreignKeysMessageReadMarkers, _indicesMessageReadMarkers);
        final TableInfo _existingMessageReadMarkers = TableInfo.read(connection, "message_read_markers");
        if (!_infoMessageReadMarkers.equals(_existingMessageReadMarkers)) {
          return new RoomOpenDelegate.ValidationResult(false, "message_read_markers(biz.selvitia.app.features.chat.model.MessageReadMarker).\n"
                  + " Expected:\n" + _infoMessageReadMarkers + "\n"
                  + " Found:\n" + _existingMessageReadMarkers);
        }
        final HashMap<String, TableInfo.Column> _columnsJoinedRooms = new HashMap<String, TableInfo.Column>(3);
        _columnsJoinedRooms.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // roomJid is position 1 and ownerJid position 2, the reverse of most other tables that
        // lead with the owner.
        _columnsJoinedRooms.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJoinedRooms.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJoinedRooms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJoinedRooms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJoinedRooms = new TableInfo("joined_rooms", _columnsJoinedRooms, _foreignKeysJoinedRooms, _indicesJoinedRooms);
        final TableInfo _existingJoinedRooms = TableInfo.read(connection, "joined_rooms");
        if (!_infoJoinedRooms.equals(_existingJoinedRooms)) {
          return new RoomOpenDelegate.ValidationResult(false, "joined_rooms(biz.selvitia.app.features.chat.model.JoinedRoom).\n"
                  + " Expected:\n" + _infoJoinedRooms + "\n"
                  + " Found:\n" + _existingJoinedRooms);
        }
        final HashMap<String, TableInfo.Column> _columnsRoomPreferences = new HashMap<String, TableInfo.Column>(4);
        _columnsRoomPreferences.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomPreferences.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomPreferences.put("autoJoin", new TableInfo.Column("autoJoin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomPreferences.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomPreferences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomPreferences = new TableInfo("room_preferences", _columnsRoomPreferences, _foreignKeysRoomPreferences, _indicesRoomPreferences);
        final TableInfo _existingRoomPreferences = TableInfo.read(connection, "room_preferences");
        if (!_infoRoomPreferences.equals(_existingRoomPreferences)) {
          return new RoomOpenDelegate.ValidationResult(false, "room_preferences(biz.selvitia.app.features.chat.model.RoomPreference).\n"
                  + " Expected:\n" + _infoRoomPreferences + "\n"
                  + " Found:\n" + _existingRoomPreferences);
        }
        final HashMap<String, TableInfo.Column> _columnsSavedRooms = new HashMap<String, TableInfo.Column>(4);
        _columnsSavedRooms.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedRooms.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // roomName is the only nullable column of saved_rooms.
        _columnsSavedRooms.put("roomName", new TableInfo.Column("roomName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavedRooms.put("savedAt", new TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavedRooms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavedRooms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavedRooms = new TableInfo("saved_rooms", _columnsSavedRooms, _foreignKeysSavedRooms, _indicesSavedRooms);
        final TableInfo _existingSavedRooms = TableInfo.read(connection, "saved_rooms");
        if (!_infoSavedRooms.equals(_existingSavedRooms)) {
          return new RoomOpenDelegate.ValidationResult(false, "saved_rooms(biz.selvitia.app.features.chat.model.SavedRoom).\n"
                  + " Expected:\n" + _infoSavedRooms + "\n"
                  + " Found:\n" + _existingSavedRooms);
        }
        final HashMap<String, TableInfo.Column> _columnsRoomInvitations = new HashMap<String, TableInfo.Column>(8);
        // Auto-increment id is the only key column; no index on owner or room is expected.
        _columnsRoomInvitations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("roomJid", new TableInfo.Column("roomJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("inviterJid", new TableInfo.Column("inviterJid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomInvitations.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomInvitations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomInvitations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomInvitations = new TableInfo("room_invitations", _columnsRoomInvitations, _foreignKeysRoomInvitations, _indicesRoomInvitations);
        final TableInfo _existingRoomInvitations = TableInfo.read(connection, "room_invitations");
        if (!_infoRoomInvitations.equals(_existingRoomInvitations)) {
          return new RoomOpenDelegate.ValidationResult(false, "room_invitations(biz.selvitia.app.features.chat.model.RoomInvitation).\n"
                  + " Expected:\n" + _infoRoomInvitations + "\n"
                  + " Found:\n" + _existingRoomInvitations);
        }
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(10);
        // Key position 2 even though this column is listed first: for PRIMARY KEY(ownerJid,
        // jidString), ownerJid below gets 1 and jidString gets 2.
        _columnsContacts.put("jidString", new TableInfo.Column("jidString", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("isPending", new TableInfo.Column("isPending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("lastSeen", new TableInfo.Column("lastSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("relationshipState", new TableInfo.Column("relationshipState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final TableInfo _existingContacts = TableInfo.read(connection, "contacts");
        if (!_infoContacts.equals(_existingContacts)) {
          return new RoomOpenDelegate.ValidationResult(false, "contacts(biz.selvitia.app.features.roster.model.Contact).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        final HashMap<String, TableInfo.Column> _columnsMentionKeywords = new HashMap<String, TableInfo.Column>(2);
        _columnsMentionKeywords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionKeywords.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMentionKeywords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMentionKeywords = new HashSet<TableInfo.Index>(1);
        // true marks this index as unique, matching CREATE UNIQUE INDEX on keyword.
        _indicesMentionKeywords.add(new TableInfo.Index("index_mention_keywords_keyword", true, Arrays.asList("keyword"), Arrays.asList("ASC")));
        final TableInfo _infoMentionKeywords = new TableInfo("mention_keywords", _columnsMentionKeywords, _foreignKeysMentionKeywords, _indicesMentionKeywords);
        final TableInfo _existingMentionKeywords = TableInfo.read(connection, "mention_keywords");
        if (!_infoMentionKeywords.equals(_existingMentionKeywords)) {
          return new RoomOpenDelegate.ValidationResult(false, "mention_keywords(biz.selvitia.app.features.settings.model.MentionKeyword).\n"
                  + " Expected:\n" + _infoMentionKeywords + "\n"
                  + " Found:\n" + _existingMentionKeywords);
        }
        final HashMap<String, TableInfo.Column> _columnsMentionHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsMentionHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("contactJid", new TableInfo.Column("contactJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("senderNickname", new TableInfo.Column("senderNickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("isGroupChat", new TableInfo.Column("isGroupChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("triggerText", new TableInfo.Column("triggerText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMentionHistory.put("mentionType", new TableInfo.Column("mentionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMentionHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMentionHistory = new HashSet<TableInfo.Index>(1);
        // Also unique, over owner and message id together.
        _indicesMentionHistory.add(new TableInfo.Index("index_mention_history_ownerJid_messageId", true, Arrays.asList("ownerJid", "messageId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMentionHistory = new TableInfo("mention_history", _columnsMentionHistory, _foreignKeysMentionHistory, _indicesMentionHistory);
        final TableInfo _existingMentionHistory = TableInfo.read(connection, "mention_history");
        if (!_infoMentionHistory.equals(_existingMentionHistory)) {
          return new RoomOpenDelegate.ValidationResult(false, "mention_history(biz.selvitia.app.features.settings.model.MentionRecord).\n"
                  + " Expected:\n" + _infoMentionHistory + "\n"
                  + " Found:\n" + _existingMentionHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsFlashPosts = new HashMap<String, TableInfo.Column>(17);
        // The post id is TEXT and key position 1; ownerJid at position 2 completes the key.
        _columnsFlashPosts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("authorJid", new TableInfo.Column("authorJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("mediaUrl", new TableInfo.Column("mediaUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("mediaKey", new TableInfo.Column("mediaKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("accentColor", new TableInfo.Column("accentColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("privacyMode", new TableInfo.Column("privacyMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("audienceCsv", new TableInfo.Column("audienceCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("isMine", new TableInfo.Column("isMine", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // seenAt may be NULL, for example for a post no one has marked as seen.
        _columnsFlashPosts.put("seenAt", new TableInfo.Column("seenAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("deliveryState", new TableInfo.Column("deliveryState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashPosts.put("localMediaPath", new TableInfo.Column("localMediaPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashPosts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlashPosts = new HashSet<TableInfo.Index>(2);
        _indicesFlashPosts.add(new TableInfo.Index("index_flash_posts_ownerJid_expiresAt", false, Arrays.asList("ownerJid", "expiresAt"), Arrays.asList("ASC", "ASC")));
        _indicesFlashPosts.add(new TableInfo.Index("index_flash_posts_authorJid_createdAt", false, Arrays.asList("authorJid", "createdAt"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoFlashPosts = new TableInfo("flash_posts", _columnsFlashPosts, _foreignKeysFlashPosts, _indicesFlashPosts);
        final TableInfo _existingFlashPosts = TableInfo.read(connection, "flash_posts");
        if (!_infoFlashPosts.equals(_existingFlashPosts)) {
          return new RoomOpenDelegate.ValidationResult(false, "flash_posts(biz.selvitia.app.features.flashes.model.FlashPost).\n"
                  + " Expected:\n" + _infoFlashPosts + "\n"
                  + " Found:\n" + _existingFlashPosts);
        }
        final HashMap<String, TableInfo.Column> _columnsFlashViewReceipts = new HashMap<String, TableInfo.Column>(7);
        _columnsFlashViewReceipts.put("ownerJid", new TableInfo.Column("ownerJid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashViewReceipts.put("flashId", new TableInfo.Column("flashId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashViewReceipts.put("publisherJid", new TableInfo.Column("publisherJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // viewerJid is key position 3 even though publisherJid is listed before it; publisherJid
        // is not part of the key.
        _columnsFlashViewReceipts.put("viewerJid", new TableInfo.Column("viewerJid", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashViewReceipts.put("viewedAt", new TableInfo.Column("viewedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashViewReceipts.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlashViewReceipts.put("deliveryState", new TableInfo.Column("deliveryState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashViewReceipts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlashViewReceipts = new HashSet<TableInfo.Index>(2);
        _indicesFlashViewReceipts.add(new TableInfo.Index("index_flash_view_receipts_ownerJid_flashId", false, Arrays.asList("ownerJid", "flashId"), Arrays.asList("ASC", "ASC")));
        _indicesFlashViewReceipts.add(new TableInfo.Index("index_flash_view_receipts_ownerJid_expiresAt", false, Arrays.asList("ownerJid", "expiresAt"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoFlashViewReceipts = new TableInfo("flash_view_receipts", _columnsFlashViewReceipts, _foreignKeysFlashViewReceipts, _indicesFlashViewReceipts);
        final TableInfo _existingFlashViewReceipts = TableInfo.read(connection, "flash_view_receipts");
        if (!_infoFlashViewReceipts.equals(_existingFlashViewReceipts)) {
          return new RoomOpenDelegate.ValidationResult(false, "flash_view_receipts(biz.selvitia.app.features.flashes.model.FlashViewReceipt).\n"
                  + " Expected:\n" + _infoFlashViewReceipts + "\n"
                  + " Found:\n" + _existingFlashViewReceipts);
        }
        // Reached only when all 21 tables matched; no message is needed on success.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // Room keeps this delegate and calls its hooks itself during open.
    return _openDelegate;
  }

  /**
   * Tells Room which tables to watch for changes. The shadow-table and view maps are empty, so
   * change notifications come only from writes to the 21 named tables.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list never triggers observers, so queries reading it would not
    // refresh after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_messages","encrypted_control_refs","encrypted_verified_refs","encrypted_verified_edits","encrypted_verified_reactions","encrypted_outbox","encrypted_room_outbox","encrypted_message_payloads","room_ignore_cache","room_ignored_member","message_reaction_cache","message_read_markers","joined_rooms","room_preferences","saved_rooms","room_invitations","contacts","mention_keywords","mention_history","flash_posts","flash_view_receipts");
  }

  /**
   * Deletes every row from every app table while keeping the schema in place.
   */
  @Override
  public void clearAllTables() {
    // true tells the base class these tables carry foreign keys, so it runs the deletes with that
    // in mind and the child tables referencing chat_messages do not block the clear.
    super.performClear(true, "chat_messages","encrypted_control_refs","encrypted_verified_refs","encrypted_verified_edits","encrypted_verified_reactions","encrypted_outbox","encrypted_room_outbox","encrypted_message_payloads","room_ignore_cache","room_ignored_member","message_reaction_cache","message_read_markers","joined_rooms","room_preferences","saved_rooms","room_invitations","contacts","mention_keywords","mention_history","flash_posts","flash_view_receipts");
  }

  /**
   * Maps each DAO type to the converter classes its implementation declares, so Room can match
   * them against the converters registered for this database.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the matching implementation class for its own list; a DAO missing from this
    // map has no converter requirements recorded.
    _typeConvertersMap.put(MessageReactionDao.class, MessageReactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RoomIgnoreDao.class, RoomIgnoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EncryptedOutboxDao.class, EncryptedOutboxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RoomEncryptedOutboxDao.class, RoomEncryptedOutboxDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VerifiedEncryptedReactionDao.class, VerifiedEncryptedReactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VerifiedEncryptedEditDao.class, VerifiedEncryptedEditDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EncryptedControlDao.class, EncryptedControlDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(JoinedRoomDao.class, JoinedRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RoomPreferenceDao.class, RoomPreferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SavedRoomDao.class, SavedRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RoomInvitationDao.class, RoomInvitationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MentionDao.class, MentionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlashPostDao.class, FlashPostDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set: no automatic migration needs a spec object.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns no automatic migrations, so moving an older file to version 38 relies on whatever
   * migrations are registered when the database is built.
   */
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation: the first read skips the lock once the DAO exists, and the
   * second check inside the lock stops two racing threads from each building an instance.
   */
  @Override
  public ChatMessageDao chatMessageDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      // Locks on the database object itself, so every DAO getter shares this one monitor during
      // first creation.
      synchronized(this) {
        if(_chatMessageDao == null) {
          // The implementation receives this database, and through it the connections and tracker
          // set up by the open delegate.
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        // Returns inside the lock so the caller gets the instance written by whichever thread won
        // the race.
        return _chatMessageDao;
      }
    }
  }

  /**
   * Same lazy pattern for the control-reference DAO; after the first call the same object is
   * returned on every call.
   */
  @Override
  public EncryptedControlDao encryptedControlDao() {
    if (_encryptedControlDao != null) {
      return _encryptedControlDao;
    } else {
      synchronized(this) {
        if(_encryptedControlDao == null) {
          _encryptedControlDao = new EncryptedControlDao_Impl(this);
        }
        return _encryptedControlDao;
      }
    }
  }

  /**
   * Lazily builds the verified edit DAO and stores it in _verifiedEncryptedEditDao.
   */
  @Override
  public VerifiedEncryptedEditDao encryptedEditDao() {
    if (_verifiedEncryptedEditDao != null) {
      return _verifiedEncryptedEditDao;
    } else {
      synchronized(this) {
        if(_verifiedEncryptedEditDao == null) {
          _verifiedEncryptedEditDao = new VerifiedEncryptedEditDao_Impl(this);
        }
        return _verifiedEncryptedEditDao;
      }
    }
  }

  /**
   * Lazily builds the direct-message outbox DAO on first use and reuses it afterwards.
   */
  @Override
  public EncryptedOutboxDao encryptedOutboxDao() {
    if (_encryptedOutboxDao != null) {
      return _encryptedOutboxDao;
    } else {
      synchronized(this) {
        if(_encryptedOutboxDao == null) {
          _encryptedOutboxDao = new EncryptedOutboxDao_Impl(this);
        }
        return _encryptedOutboxDao;
      }
    }
  }

  /**
   * Lazily builds the verified reaction DAO and stores it in _verifiedEncryptedReactionDao.
   */
  @Override
  public VerifiedEncryptedReactionDao encryptedReactionDao() {
    if (_verifiedEncryptedReactionDao != null) {
      return _verifiedEncryptedReactionDao;
    } else {
      synchronized(this) {
        if(_verifiedEncryptedReactionDao == null) {
          _verifiedEncryptedReactionDao = new VerifiedEncryptedReactionDao_Impl(this);
        }
        return _verifiedEncryptedReactionDao;
      }
    }
  }

  /**
   * Lazily builds the room outbox DAO, the type whose rows sit in encrypted_room_outbox.
   */
  @Override
  public RoomEncryptedOutboxDao encryptedRoomOutboxDao() {
    if (_roomEncryptedOutboxDao != null) {
      return _roomEncryptedOutboxDao;
    } else {
      synchronized(this) {
        if(_roomEncryptedOutboxDao == null) {
          _roomEncryptedOutboxDao = new RoomEncryptedOutboxDao_Impl(this);
        }
        return _roomEncryptedOutboxDao;
      }
    }
  }

  /**
   * Lazily builds the flash post DAO; one instance serves all threads once created.
   */
  @Override
  public FlashPostDao flashPostDao() {
    if (_flashPostDao != null) {
      return _flashPostDao;
    } else {
      synchronized(this) {
        if(_flashPostDao == null) {
          _flashPostDao = new FlashPostDao_Impl(this);
        }
        return _flashPostDao;
      }
    }
  }

  /**
   * Lazily builds the reaction cache DAO with the same double-checked pattern.
   */
  @Override
  public MessageReactionDao messageReactionDao() {
    if (_messageReactionDao != null) {
      return _messageReactionDao;
    } else {
      synchronized(this) {
        if(_messageReactionDao == null) {
          _messageReactionDao = new MessageReactionDao_Impl(this);
        }
        return _messageReactionDao;
      }
    }
  }

  /**
   * Lazily builds the room ignore DAO on first request.
   */
  @Override
  public RoomIgnoreDao roomIgnoreDao() {
    if (_roomIgnoreDao != null) {
      return _roomIgnoreDao;
    } else {
      synchronized(this) {
        if(_roomIgnoreDao == null) {
          _roomIgnoreDao = new RoomIgnoreDao_Impl(this);
        }
        return _roomIgnoreDao;
      }
    }
  }

  /**
   * Lazily builds the joined room DAO on first request.
   */
  @Override
  public JoinedRoomDao joinedRoomDao() {
    if (_joinedRoomDao != null) {
      return _joinedRoomDao;
    } else {
      synchronized(this) {
        if(_joinedRoomDao == null) {
          _joinedRoomDao = new JoinedRoomDao_Impl(this);
        }
        return _joinedRoomDao;
      }
    }
  }

  /**
   * Lazily builds the room preference DAO on first request.
   */
  @Override
  public RoomPreferenceDao roomPreferenceDao() {
    if (_roomPreferenceDao != null) {
      return _roomPreferenceDao;
    } else {
      synchronized(this) {
        if(_roomPreferenceDao == null) {
          _roomPreferenceDao = new RoomPreferenceDao_Impl(this);
        }
        return _roomPreferenceDao;
      }
    }
  }

  /**
   * Lazily builds the saved room DAO on first request.
   */
  @Override
  public SavedRoomDao savedRoomDao() {
    if (_savedRoomDao != null) {
      return _savedRoomDao;
    } else {
      synchronized(this) {
        if(_savedRoomDao == null) {
          _savedRoomDao = new SavedRoomDao_Impl(this);
        }
        return _savedRoomDao;
      }
    }
  }

  /**
   * Lazily builds the room invitation DAO on first request.
   */
  @Override
  public RoomInvitationDao roomInvitationDao() {
    if (_roomInvitationDao != null) {
      return _roomInvitationDao;
    } else {
      synchronized(this) {
        if(_roomInvitationDao == null) {
          _roomInvitationDao = new RoomInvitationDao_Impl(this);
        }
        return _roomInvitationDao;
      }
    }
  }

  /**
   * Lazily builds the contact DAO on first request.
   */
  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  /**
   * Lazily builds the mention DAO, the last of the 15 cached DAOs; each has its own volatile field
   * and the same lock.
   */
  @Override
  public MentionDao mentionDao() {
    if (_mentionDao != null) {
      return _mentionDao;
    } else {
      synchronized(this) {
        if(_mentionDao == null) {
          // Created with this database like every other DAO, so it shares the same connections and
          // change tracking.
          _mentionDao = new MentionDao_Impl(this);
        }
        return _mentionDao;
      }
    }
  }
}
