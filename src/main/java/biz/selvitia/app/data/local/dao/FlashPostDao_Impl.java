/*
 * Stores and reads two kinds of records, FlashPost rows in flash_posts and FlashViewReceipt rows
 * in flash_view_receipts, on top of a Room database. Every read, update and delete is filtered by
 * ownerJid except the three expiry methods, which match on time alone. Each method prepares one
 * SQL statement, binds its arguments by 1-based position, steps it, and closes it in a finally
 * block. Writes run through DBUtil.performSuspending as non-read-only calls inside a transaction,
 * and one-shot reads run as read-only calls outside one. Two methods return a Flow instead, which
 * Room re-runs when its watched table changes. Across the active and expired queries, a row is
 * active while expiresAt > now and expired once expiresAt <= now, so for any given now each row
 * falls in exactly one of the two sets.
 */
package biz.selvitia.app.data.local.dao;

import androidx.sqlite.SQLiteStatement;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;

import biz.selvitia.app.features.flashes.model.FlashPost;
import biz.selvitia.app.features.flashes.model.FlashViewReceipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;


/**
 * Implements FlashPostDao for a single RoomDatabase. Its only state is the database handle and two
 * insert adapters, all final and set once in the constructor, so the methods share nothing that
 * changes between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FlashPostDao_Impl implements FlashPostDao {
  // Database handle shared by every method. Each call borrows a connection from it through DBUtil
  // or FlowUtil rather than keeping one open.
  private final RoomDatabase __db;

  // Binds a FlashPost into the seventeen-column INSERT OR REPLACE used by upsert. It is built once
  // and reused for every call.
  private final EntityInsertAdapter<FlashPost> __insertAdapterOfFlashPost;

  // Binds a FlashViewReceipt into the seven-column INSERT OR IGNORE used by insertViewReceipt. It
  // is built once and reused.
  private final EntityInsertAdapter<FlashViewReceipt> __insertAdapterOfFlashViewReceipt;

  // Only stores the database and builds the two adapters. No SQL runs here, so construction does
  // not touch the database.
  public FlashPostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Maps each FlashPost getter to a placeholder. Position n here must match the n-th column
    // named in createQuery, or values land in the wrong columns without any error being raised.
    this.__insertAdapterOfFlashPost = new EntityInsertAdapter<FlashPost>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final FlashPost entity) {
        // The columns bound with bindText and no null check (id, ownerJid, authorJid, contentType,
        // privacyMode, audienceCsv, deliveryState) are treated as always present. Only the six
        // fields guarded below may be stored as SQL NULL.
        statement.bindText(1, entity.getId());
        statement.bindText(2, entity.getOwnerJid());
        statement.bindText(3, entity.getAuthorJid());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getExpiresAt());
        statement.bindText(6, entity.getContentType());
        // text, mediaUrl, mediaKey and mimeType are optional. A null getter value becomes SQL NULL
        // through bindNull, and the readers below turn that NULL back into a Java null.
        if (entity.getText() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getText());
        }
        if (entity.getMediaUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getMediaUrl());
        }
        if (entity.getMediaKey() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getMediaKey());
        }
        if (entity.getMimeType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getMimeType());
        }
        // accentColor is written as a 64-bit integer, and the readers take it back with getLong,
        // so the full long range round-trips unchanged.
        statement.bindLong(11, entity.getAccentColor());
        statement.bindText(12, entity.getPrivacyMode());
        statement.bindText(13, entity.getAudienceCsv());
        // The boolean is stored as 1 or 0. getPending and getPendingDeletions compare isMine = 1,
        // so this encoding must stay the same for those filters to match.
        final int _tmp = entity.isMine() ? 1 : 0;
        statement.bindLong(14, _tmp);
        // seenAt is a boxed Long. null means never seen and is stored as NULL, while any value,
        // including 0, is stored as that number.
        if (entity.getSeenAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getSeenAt());
        }
        statement.bindText(16, entity.getDeliveryState());
        // localMediaPath is the last optional field. It is bound at position 17, the final
        // placeholder.
        if (entity.getLocalMediaPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getLocalMediaPath());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means that on a key conflict the stored row is removed and this one written
        // in full. Every column is overwritten, so passing a FlashPost whose seenAt or
        // localMediaPath is null clears any value stored earlier.
        return "INSERT OR REPLACE INTO `flash_posts` (`id`,`ownerJid`,`authorJid`,`createdAt`,`expiresAt`,`contentType`,`text`,`mediaUrl`,`mediaKey`,`mimeType`,`accentColor`,`privacyMode`,`audienceCsv`,`isMine`,`seenAt`,`deliveryState`,`localMediaPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Maps each receipt getter to a placeholder, in the same order as the column list in its
    // createQuery.
    this.__insertAdapterOfFlashViewReceipt = new EntityInsertAdapter<FlashViewReceipt>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FlashViewReceipt entity) {
        // All seven receipt fields are bound without null checks, so every receipt column is
        // expected to be present.
        statement.bindText(1, entity.getOwnerJid());
        statement.bindText(2, entity.getFlashId());
        statement.bindText(3, entity.getPublisherJid());
        statement.bindText(4, entity.getViewerJid());
        statement.bindLong(5, entity.getViewedAt());
        statement.bindLong(6, entity.getExpiresAt());
        statement.bindText(7, entity.getDeliveryState());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR IGNORE makes a receipt that conflicts with an existing row a no-op. The stored row,
        // including its deliveryState, stays as it was rather than being replaced.
        return "INSERT OR IGNORE INTO `flash_view_receipts` (`ownerJid`,`flashId`,`publisherJid`,`viewerJid`,`viewedAt`,`expiresAt`,`deliveryState`) VALUES (?,?,?,?,?,?,?)";
      }
    };
  }

  // Returns an empty list because every column maps to plain text, a long or a nullable wrapper.
  // No type converter has to be registered for this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts the post, or replaces the whole existing row on conflict, through the shared adapter.
  // The call suspends until the write completes and returns no row id.
  @Override
  public Object upsert(final FlashPost post, final Continuation<? super Unit> $completion) {
    // The flags mark the call as a write (not read-only) and wrap it in a transaction. The lambda
    // returns Unit.INSTANCE to satisfy the suspending Unit contract.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfFlashPost.insert(_connection, post);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Looks up one post by id and ownerJid and returns it, or null when nothing matches. The same id
  // under a different ownerJid is not returned.
  @Override
  public Object get(final String id, final String ownerJid,
      final Continuation<? super FlashPost> $completion) {
    // LIMIT 1 stops SQLite after the first match. The code below reads at most one row in any
    // case.
    final String _sql = "SELECT * FROM flash_posts WHERE id = ? AND ownerJid = ? LIMIT 1";
    // Read-only and outside a transaction, since the query only selects.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      // The statement is closed in the finally block below, so it is released even when a column
      // lookup or read throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are 1-based: id fills the first ? and ownerJid the second, in the order
        // they appear in the WHERE clause.
        _stmt.bindText(1, id);
        _stmt.bindText(2, ownerJid);
        // Column positions are looked up by name on the prepared SELECT *, so the mapping does not
        // depend on the table's column order. A missing column throws at this point instead of
        // returning bad data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAuthorJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorJid");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfMediaUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrl");
        final int _columnIndexOfMediaKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaKey");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfAccentColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accentColor");
        final int _columnIndexOfPrivacyMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "privacyMode");
        final int _columnIndexOfAudienceCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audienceCsv");
        final int _columnIndexOfIsMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMine");
        final int _columnIndexOfSeenAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seenAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final int _columnIndexOfLocalMediaPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localMediaPath");
        final FlashPost _result;
        // step() is called once. It returns true when there is a row to read and false when the
        // query matched nothing.
        if (_stmt.step()) {
          final String _tmpId;
          // Non-null text columns are read with getText directly, with no isNull check.
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpAuthorJid;
          _tmpAuthorJid = _stmt.getText(_columnIndexOfAuthorJid);
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpContentType;
          _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          final String _tmpText;
          // Each nullable column is tested with isNull before reading, so a stored NULL becomes a
          // Java null rather than a converted default.
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpMediaUrl;
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl);
          }
          final String _tmpMediaKey;
          if (_stmt.isNull(_columnIndexOfMediaKey)) {
            _tmpMediaKey = null;
          } else {
            _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final long _tmpAccentColor;
          // Read back as a long, matching the bindLong used when writing.
          _tmpAccentColor = _stmt.getLong(_columnIndexOfAccentColor);
          final String _tmpPrivacyMode;
          _tmpPrivacyMode = _stmt.getText(_columnIndexOfPrivacyMode);
          final String _tmpAudienceCsv;
          _tmpAudienceCsv = _stmt.getText(_columnIndexOfAudienceCsv);
          final boolean _tmpIsMine;
          final int _tmp;
          // Any nonzero stored value reads as true. A stored 1 gives true and 0 gives false,
          // matching the 1/0 written by the adapter.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMine));
          _tmpIsMine = _tmp != 0;
          final Long _tmpSeenAt;
          // A NULL seenAt stays null. A stored 0 becomes Long 0, which is distinct from never
          // seen.
          if (_stmt.isNull(_columnIndexOfSeenAt)) {
            _tmpSeenAt = null;
          } else {
            _tmpSeenAt = _stmt.getLong(_columnIndexOfSeenAt);
          }
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          final String _tmpLocalMediaPath;
          if (_stmt.isNull(_columnIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = _stmt.getText(_columnIndexOfLocalMediaPath);
          }
          // The arguments follow the same field order as the insert adapter's bind positions 1 to
          // 17.
          _result = new FlashPost(_tmpId,_tmpOwnerJid,_tmpAuthorJid,_tmpCreatedAt,_tmpExpiresAt,_tmpContentType,_tmpText,_tmpMediaUrl,_tmpMediaKey,_tmpMimeType,_tmpAccentColor,_tmpPrivacyMode,_tmpAudienceCsv,_tmpIsMine,_tmpSeenAt,_tmpDeliveryState,_tmpLocalMediaPath);
        } else {
          // No matching row gives null, which callers must handle.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Streams up to limit active posts for one owner, newest first, and re-emits the full list
  // whenever flash_posts changes. Posts marked 'deleting' are hidden here.
  @Override
  public Flow<List<FlashPost>> observeActive(final String ownerJid, final long now,
      final int limit) {
    // expiresAt > now keeps only unexpired posts, so a post with expiresAt 1000 is hidden when now
    // is 1000. In SQLite a negative LIMIT means no upper bound and LIMIT 0 returns no rows, so
    // limit -1 returns every match and 0 yields an empty list.
    final String _sql = "SELECT * FROM flash_posts WHERE ownerJid = ? AND expiresAt > ? AND deliveryState != 'deleting' ORDER BY createdAt DESC LIMIT ?";
    // The first flag is false, so no transaction is used. Only flash_posts is watched, so changes
    // to flash_view_receipts never cause a new emission.
    return FlowUtil.createFlow(__db, false, new String[] {"flash_posts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // now and limit are fixed when the Flow is created. Each re-run after a table change
        // reuses the same now, so posts that pass that moment stay in the list until another write
        // triggers a query with a new now.
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, now);
        _argIndex = 3;
        // limit is an int widened to long for binding.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAuthorJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorJid");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfMediaUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrl");
        final int _columnIndexOfMediaKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaKey");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfAccentColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accentColor");
        final int _columnIndexOfPrivacyMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "privacyMode");
        final int _columnIndexOfAudienceCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audienceCsv");
        final int _columnIndexOfIsMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMine");
        final int _columnIndexOfSeenAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seenAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final int _columnIndexOfLocalMediaPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localMediaPath");
        // Always returns a list, which is empty when nothing matches, never null.
        final List<FlashPost> _result = new ArrayList<FlashPost>();
        // step() is called until it returns false, adding one FlashPost per row in the ORDER BY
        // createdAt DESC order.
        while (_stmt.step()) {
          final FlashPost _item;
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpAuthorJid;
          _tmpAuthorJid = _stmt.getText(_columnIndexOfAuthorJid);
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpContentType;
          _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpMediaUrl;
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl);
          }
          final String _tmpMediaKey;
          if (_stmt.isNull(_columnIndexOfMediaKey)) {
            _tmpMediaKey = null;
          } else {
            _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final long _tmpAccentColor;
          _tmpAccentColor = _stmt.getLong(_columnIndexOfAccentColor);
          final String _tmpPrivacyMode;
          _tmpPrivacyMode = _stmt.getText(_columnIndexOfPrivacyMode);
          final String _tmpAudienceCsv;
          _tmpAudienceCsv = _stmt.getText(_columnIndexOfAudienceCsv);
          final boolean _tmpIsMine;
          final int _tmp;
          // Same 1/0 to boolean rule as in get: any nonzero value is true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMine));
          _tmpIsMine = _tmp != 0;
          final Long _tmpSeenAt;
          if (_stmt.isNull(_columnIndexOfSeenAt)) {
            _tmpSeenAt = null;
          } else {
            _tmpSeenAt = _stmt.getLong(_columnIndexOfSeenAt);
          }
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          final String _tmpLocalMediaPath;
          if (_stmt.isNull(_columnIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = _stmt.getText(_columnIndexOfLocalMediaPath);
          }
          _item = new FlashPost(_tmpId,_tmpOwnerJid,_tmpAuthorJid,_tmpCreatedAt,_tmpExpiresAt,_tmpContentType,_tmpText,_tmpMediaUrl,_tmpMediaKey,_tmpMimeType,_tmpAccentColor,_tmpPrivacyMode,_tmpAudienceCsv,_tmpIsMine,_tmpSeenAt,_tmpDeliveryState,_tmpLocalMediaPath);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // One-shot list of an owner's unexpired posts, newest first. Unlike observeActive it has no
  // LIMIT and does not exclude 'deleting' posts, so it can return rows the observed list hides.
  @Override
  public Object getActiveSnapshot(final String ownerJid, final long now,
      final Continuation<? super List<FlashPost>> $completion) {
    // Two placeholders only: ownerJid and now. There is no row cap.
    final String _sql = "SELECT * FROM flash_posts WHERE ownerJid = ? AND expiresAt > ? ORDER BY createdAt DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // ownerJid goes to position 1 and now to position 2, matching the WHERE clause order.
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, now);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAuthorJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorJid");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfMediaUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrl");
        final int _columnIndexOfMediaKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaKey");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfAccentColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accentColor");
        final int _columnIndexOfPrivacyMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "privacyMode");
        final int _columnIndexOfAudienceCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audienceCsv");
        final int _columnIndexOfIsMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMine");
        final int _columnIndexOfSeenAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seenAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final int _columnIndexOfLocalMediaPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localMediaPath");
        // Rows are read with the same column mapping as in get, one FlashPost per row, into a list
        // that is empty when nothing matches.
        final List<FlashPost> _result = new ArrayList<FlashPost>();
        while (_stmt.step()) {
          final FlashPost _item;
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpAuthorJid;
          _tmpAuthorJid = _stmt.getText(_columnIndexOfAuthorJid);
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpContentType;
          _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpMediaUrl;
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl);
          }
          final String _tmpMediaKey;
          if (_stmt.isNull(_columnIndexOfMediaKey)) {
            _tmpMediaKey = null;
          } else {
            _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final long _tmpAccentColor;
          _tmpAccentColor = _stmt.getLong(_columnIndexOfAccentColor);
          final String _tmpPrivacyMode;
          _tmpPrivacyMode = _stmt.getText(_columnIndexOfPrivacyMode);
          final String _tmpAudienceCsv;
          _tmpAudienceCsv = _stmt.getText(_columnIndexOfAudienceCsv);
          final boolean _tmpIsMine;
          final int _tmp;
          // Same 1/0 to boolean rule as in get: any nonzero value is true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMine));
          _tmpIsMine = _tmp != 0;
          final Long _tmpSeenAt;
          if (_stmt.isNull(_columnIndexOfSeenAt)) {
            _tmpSeenAt = null;
          } else {
            _tmpSeenAt = _stmt.getLong(_columnIndexOfSeenAt);
          }
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          final String _tmpLocalMediaPath;
          if (_stmt.isNull(_columnIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = _stmt.getText(_columnIndexOfLocalMediaPath);
          }
          _item = new FlashPost(_tmpId,_tmpOwnerJid,_tmpAuthorJid,_tmpCreatedAt,_tmpExpiresAt,_tmpContentType,_tmpText,_tmpMediaUrl,_tmpMediaKey,_tmpMimeType,_tmpAccentColor,_tmpPrivacyMode,_tmpAudienceCsv,_tmpIsMine,_tmpSeenAt,_tmpDeliveryState,_tmpLocalMediaPath);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns expired posts across all owners, using the same boundary as deleteExpired. Reading
  // this list first and then calling deleteExpired with the same now targets the same rows,
  // provided nothing is written in between.
  @Override
  public Object getExpired(final long now, final Continuation<? super List<FlashPost>> $completion) {
    // <= is the complement of the > used by the active queries. With now 1000, a post expiring at
    // 1000 is expired and one expiring at 1001 is still active.
    final String _sql = "SELECT * FROM flash_posts WHERE expiresAt <= ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Only now is bound. There is no ownerJid filter, so every owner's expired posts are
        // returned.
        _stmt.bindLong(_argIndex, now);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAuthorJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorJid");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfMediaUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrl");
        final int _columnIndexOfMediaKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaKey");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfAccentColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accentColor");
        final int _columnIndexOfPrivacyMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "privacyMode");
        final int _columnIndexOfAudienceCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audienceCsv");
        final int _columnIndexOfIsMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMine");
        final int _columnIndexOfSeenAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seenAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final int _columnIndexOfLocalMediaPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localMediaPath");
        // The result has no ORDER BY, so row order is whatever SQLite returns.
        final List<FlashPost> _result = new ArrayList<FlashPost>();
        while (_stmt.step()) {
          final FlashPost _item;
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpAuthorJid;
          _tmpAuthorJid = _stmt.getText(_columnIndexOfAuthorJid);
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpContentType;
          _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpMediaUrl;
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl);
          }
          final String _tmpMediaKey;
          if (_stmt.isNull(_columnIndexOfMediaKey)) {
            _tmpMediaKey = null;
          } else {
            _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final long _tmpAccentColor;
          _tmpAccentColor = _stmt.getLong(_columnIndexOfAccentColor);
          final String _tmpPrivacyMode;
          _tmpPrivacyMode = _stmt.getText(_columnIndexOfPrivacyMode);
          final String _tmpAudienceCsv;
          _tmpAudienceCsv = _stmt.getText(_columnIndexOfAudienceCsv);
          final boolean _tmpIsMine;
          final int _tmp;
          // Same 1/0 to boolean rule as in get: any nonzero value is true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMine));
          _tmpIsMine = _tmp != 0;
          final Long _tmpSeenAt;
          if (_stmt.isNull(_columnIndexOfSeenAt)) {
            _tmpSeenAt = null;
          } else {
            _tmpSeenAt = _stmt.getLong(_columnIndexOfSeenAt);
          }
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          final String _tmpLocalMediaPath;
          if (_stmt.isNull(_columnIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = _stmt.getText(_columnIndexOfLocalMediaPath);
          }
          _item = new FlashPost(_tmpId,_tmpOwnerJid,_tmpAuthorJid,_tmpCreatedAt,_tmpExpiresAt,_tmpContentType,_tmpText,_tmpMediaUrl,_tmpMediaKey,_tmpMimeType,_tmpAccentColor,_tmpPrivacyMode,_tmpAudienceCsv,_tmpIsMine,_tmpSeenAt,_tmpDeliveryState,_tmpLocalMediaPath);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Lists the owner's own posts still in 'sending', 'uploading' or 'failed' and not yet expired,
  // oldest first. Expired posts in those states are left out.
  @Override
  public Object getPending(final String ownerJid, final long now,
      final Continuation<? super List<FlashPost>> $completion) {
    // isMine = 1 relies on the adapter's 1/0 encoding. ORDER BY createdAt ASC returns the earliest
    // pending post first. The state strings must match the deliveryState values written elsewhere
    // exactly, since the comparison is case-sensitive.
    final String _sql = "SELECT * FROM flash_posts WHERE ownerJid = ? AND isMine = 1 AND deliveryState IN ('sending', 'uploading', 'failed') AND expiresAt > ? ORDER BY createdAt ASC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        // now filters out expired posts, so a failed post whose expiresAt is at or before now no
        // longer appears.
        _stmt.bindLong(_argIndex, now);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAuthorJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorJid");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfMediaUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrl");
        final int _columnIndexOfMediaKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaKey");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfAccentColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accentColor");
        final int _columnIndexOfPrivacyMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "privacyMode");
        final int _columnIndexOfAudienceCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audienceCsv");
        final int _columnIndexOfIsMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMine");
        final int _columnIndexOfSeenAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seenAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final int _columnIndexOfLocalMediaPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localMediaPath");
        final List<FlashPost> _result = new ArrayList<FlashPost>();
        while (_stmt.step()) {
          final FlashPost _item;
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpAuthorJid;
          _tmpAuthorJid = _stmt.getText(_columnIndexOfAuthorJid);
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpContentType;
          _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpMediaUrl;
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl);
          }
          final String _tmpMediaKey;
          if (_stmt.isNull(_columnIndexOfMediaKey)) {
            _tmpMediaKey = null;
          } else {
            _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final long _tmpAccentColor;
          _tmpAccentColor = _stmt.getLong(_columnIndexOfAccentColor);
          final String _tmpPrivacyMode;
          _tmpPrivacyMode = _stmt.getText(_columnIndexOfPrivacyMode);
          final String _tmpAudienceCsv;
          _tmpAudienceCsv = _stmt.getText(_columnIndexOfAudienceCsv);
          final boolean _tmpIsMine;
          final int _tmp;
          // Same 1/0 to boolean rule as in get: any nonzero value is true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMine));
          _tmpIsMine = _tmp != 0;
          final Long _tmpSeenAt;
          if (_stmt.isNull(_columnIndexOfSeenAt)) {
            _tmpSeenAt = null;
          } else {
            _tmpSeenAt = _stmt.getLong(_columnIndexOfSeenAt);
          }
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          final String _tmpLocalMediaPath;
          if (_stmt.isNull(_columnIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = _stmt.getText(_columnIndexOfLocalMediaPath);
          }
          _item = new FlashPost(_tmpId,_tmpOwnerJid,_tmpAuthorJid,_tmpCreatedAt,_tmpExpiresAt,_tmpContentType,_tmpText,_tmpMediaUrl,_tmpMediaKey,_tmpMimeType,_tmpAccentColor,_tmpPrivacyMode,_tmpAudienceCsv,_tmpIsMine,_tmpSeenAt,_tmpDeliveryState,_tmpLocalMediaPath);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Lists the owner's own posts in deliveryState 'deleting', oldest first. There is no expiry
  // filter, so expired posts in that state are still returned.
  @Override
  public Object getPendingDeletions(final String ownerJid,
      final Continuation<? super List<FlashPost>> $completion) {
    // There is no now parameter, and 'deleting' is the same state that observeActive and
    // countActiveByAuthor exclude.
    final String _sql = "SELECT * FROM flash_posts WHERE ownerJid = ? AND isMine = 1 AND deliveryState = 'deleting' ORDER BY createdAt ASC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // ownerJid is the only bound value.
        _stmt.bindText(_argIndex, ownerJid);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfAuthorJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authorJid");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfMediaUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaUrl");
        final int _columnIndexOfMediaKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mediaKey");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfAccentColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accentColor");
        final int _columnIndexOfPrivacyMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "privacyMode");
        final int _columnIndexOfAudienceCsv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audienceCsv");
        final int _columnIndexOfIsMine = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isMine");
        final int _columnIndexOfSeenAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seenAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final int _columnIndexOfLocalMediaPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localMediaPath");
        final List<FlashPost> _result = new ArrayList<FlashPost>();
        while (_stmt.step()) {
          final FlashPost _item;
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpAuthorJid;
          _tmpAuthorJid = _stmt.getText(_columnIndexOfAuthorJid);
          final long _tmpCreatedAt;
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpContentType;
          _tmpContentType = _stmt.getText(_columnIndexOfContentType);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpMediaUrl;
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl);
          }
          final String _tmpMediaKey;
          if (_stmt.isNull(_columnIndexOfMediaKey)) {
            _tmpMediaKey = null;
          } else {
            _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey);
          }
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          final long _tmpAccentColor;
          _tmpAccentColor = _stmt.getLong(_columnIndexOfAccentColor);
          final String _tmpPrivacyMode;
          _tmpPrivacyMode = _stmt.getText(_columnIndexOfPrivacyMode);
          final String _tmpAudienceCsv;
          _tmpAudienceCsv = _stmt.getText(_columnIndexOfAudienceCsv);
          final boolean _tmpIsMine;
          final int _tmp;
          // Same 1/0 to boolean rule as in get: any nonzero value is true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsMine));
          _tmpIsMine = _tmp != 0;
          final Long _tmpSeenAt;
          if (_stmt.isNull(_columnIndexOfSeenAt)) {
            _tmpSeenAt = null;
          } else {
            _tmpSeenAt = _stmt.getLong(_columnIndexOfSeenAt);
          }
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          final String _tmpLocalMediaPath;
          if (_stmt.isNull(_columnIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = _stmt.getText(_columnIndexOfLocalMediaPath);
          }
          _item = new FlashPost(_tmpId,_tmpOwnerJid,_tmpAuthorJid,_tmpCreatedAt,_tmpExpiresAt,_tmpContentType,_tmpText,_tmpMediaUrl,_tmpMediaKey,_tmpMimeType,_tmpAccentColor,_tmpPrivacyMode,_tmpAudienceCsv,_tmpIsMine,_tmpSeenAt,_tmpDeliveryState,_tmpLocalMediaPath);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes the post matching both id and ownerJid and returns how many rows were removed. A
  // result of 0 means nothing matched.
  @Override
  public Object delete(final String id, final String ownerJid,
      final Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM flash_posts WHERE id = ? AND ownerJid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, id);
        _stmt.bindText(2, ownerJid);
        // One step() runs the DELETE to completion, since it returns no rows.
        _stmt.step();
        // Reads SQLite's change count for the statement just run on this connection. Because the
        // call runs inside the transaction on the same connection, the count belongs to this
        // DELETE.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every post for the owner. Receipts are untouched, so deleteAllViewReceiptsForOwner
  // must be called separately to clear flash_view_receipts too.
  @Override
  public Object deleteAllForOwner(final String ownerJid, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM flash_posts WHERE ownerJid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, ownerJid);
        // The removed-row count is not read here, and the method returns Unit.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every owner's posts with expiresAt <= now and returns the number removed. With now
  // 1000, rows expiring at 999 and 1000 are removed (a count of 2), while one expiring at 1001
  // stays.
  @Override
  public Object deleteExpired(final long now, final Continuation<? super Integer> $completion) {
    final String _sql = "DELETE FROM flash_posts WHERE expiresAt <= ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // now is bound as the only parameter, so the sweep ignores ownerJid.
        _stmt.bindLong(1, now);
        _stmt.step();
        // The count comes from SQLite's change counter read right after this DELETE on the same
        // connection.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Inserts one receipt through the INSERT OR IGNORE adapter and returns the value produced by
  // insertAndReturnId. A receipt that conflicts with an existing row is skipped, and the stored
  // row is kept.
  @Override
  public Object insertViewReceipt(final FlashViewReceipt receipt,
      final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Runs inside the write transaction opened by performSuspending, so the insert and the id
      // lookup use the same connection.
      return __insertAdapterOfFlashViewReceipt.insertAndReturnId(_connection, receipt);
    }, $completion);
  }

  // Streams the receipts for one post that are in state 'received', newest view first. The list is
  // re-emitted whenever flash_view_receipts changes.
  @Override
  public Flow<List<FlashViewReceipt>> observeViewReceipts(final String ownerJid, final String flashId) {
    // Receipts in any other state, such as 'pending', are excluded. ORDER BY viewedAt DESC puts
    // the latest viewer first.
    final String _sql = "SELECT * FROM flash_view_receipts WHERE ownerJid = ? AND flashId = ? AND deliveryState = 'received' ORDER BY viewedAt DESC";
    // Only flash_view_receipts is watched. Deleting the post from flash_posts does not by itself
    // re-emit this Flow.
    return FlowUtil.createFlow(__db, false, new String[] {"flash_view_receipts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, flashId);
        // Columns are looked up by name, so the mapping does not depend on the table's column
        // order.
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfFlashId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "flashId");
        final int _columnIndexOfPublisherJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "publisherJid");
        final int _columnIndexOfViewerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewerJid");
        final int _columnIndexOfViewedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewedAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final List<FlashViewReceipt> _result = new ArrayList<FlashViewReceipt>();
        while (_stmt.step()) {
          final FlashViewReceipt _item;
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpFlashId;
          _tmpFlashId = _stmt.getText(_columnIndexOfFlashId);
          final String _tmpPublisherJid;
          _tmpPublisherJid = _stmt.getText(_columnIndexOfPublisherJid);
          final String _tmpViewerJid;
          _tmpViewerJid = _stmt.getText(_columnIndexOfViewerJid);
          final long _tmpViewedAt;
          _tmpViewedAt = _stmt.getLong(_columnIndexOfViewedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          // The constructor order matches the receipt adapter's bind positions 1 to 7.
          _item = new FlashViewReceipt(_tmpOwnerJid,_tmpFlashId,_tmpPublisherJid,_tmpViewerJid,_tmpViewedAt,_tmpExpiresAt,_tmpDeliveryState);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists the owner's receipts still in 'pending' whose expiresAt is after now, oldest view first.
  @Override
  public Object getPendingViewReceipts(final String ownerJid, final long now,
      final Continuation<? super List<FlashViewReceipt>> $completion) {
    // Uses the same > now boundary as the post queries, so a receipt expiring exactly at now is
    // not returned. deleteExpiredViewReceipts removes it instead.
    final String _sql = "SELECT * FROM flash_view_receipts WHERE ownerJid = ? AND deliveryState = 'pending' AND expiresAt > ? ORDER BY viewedAt ASC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        // now is bound at position 2 because it comes second in the WHERE clause.
        _stmt.bindLong(_argIndex, now);
        final int _columnIndexOfOwnerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerJid");
        final int _columnIndexOfFlashId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "flashId");
        final int _columnIndexOfPublisherJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "publisherJid");
        final int _columnIndexOfViewerJid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewerJid");
        final int _columnIndexOfViewedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewedAt");
        final int _columnIndexOfExpiresAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expiresAt");
        final int _columnIndexOfDeliveryState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deliveryState");
        final List<FlashViewReceipt> _result = new ArrayList<FlashViewReceipt>();
        while (_stmt.step()) {
          final FlashViewReceipt _item;
          final String _tmpOwnerJid;
          _tmpOwnerJid = _stmt.getText(_columnIndexOfOwnerJid);
          final String _tmpFlashId;
          _tmpFlashId = _stmt.getText(_columnIndexOfFlashId);
          final String _tmpPublisherJid;
          _tmpPublisherJid = _stmt.getText(_columnIndexOfPublisherJid);
          final String _tmpViewerJid;
          _tmpViewerJid = _stmt.getText(_columnIndexOfViewerJid);
          final long _tmpViewedAt;
          _tmpViewedAt = _stmt.getLong(_columnIndexOfViewedAt);
          final long _tmpExpiresAt;
          _tmpExpiresAt = _stmt.getLong(_columnIndexOfExpiresAt);
          final String _tmpDeliveryState;
          _tmpDeliveryState = _stmt.getText(_columnIndexOfDeliveryState);
          // One receipt is added per row. The list is empty, never null, when nothing matches.
          _item = new FlashViewReceipt(_tmpOwnerJid,_tmpFlashId,_tmpPublisherJid,_tmpViewerJid,_tmpViewedAt,_tmpExpiresAt,_tmpDeliveryState);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets deliveryState on the receipt identified by ownerJid, flashId and viewerJid. No match
  // leaves the table unchanged and is not reported, since the method returns Unit.
  @Override
  public Object updateViewReceiptState(final String ownerJid, final String flashId,
      final String viewerJid, final String deliveryState,
      final Continuation<? super Unit> $completion) {
    // The SET value comes before the WHERE values, so deliveryState takes placeholder 1 even
    // though it is the last parameter of the method.
    final String _sql = "UPDATE flash_view_receipts SET deliveryState = ? WHERE ownerJid = ? AND flashId = ? AND viewerJid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding order is deliveryState, then ownerJid, flashId and viewerJid, matching the ?
        // positions in the SQL text.
        _stmt.bindText(_argIndex, deliveryState);
        _argIndex = 2;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 3;
        _stmt.bindText(_argIndex, flashId);
        _argIndex = 4;
        _stmt.bindText(_argIndex, viewerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every receipt for one post of one owner, whatever its delivery state.
  @Override
  public Object deleteViewReceipts(final String ownerJid, final String flashId,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM flash_view_receipts WHERE ownerJid = ? AND flashId = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // ownerJid fills position 1 and flashId position 2. The number of rows removed is not
        // returned.
        _stmt.bindText(1, ownerJid);
        _stmt.bindText(2, flashId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Clears every receipt for the owner. This is the receipt counterpart of deleteAllForOwner,
  // which only touches flash_posts.
  @Override
  public Object deleteAllViewReceiptsForOwner(final String ownerJid,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM flash_view_receipts WHERE ownerJid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every owner's receipts with expiresAt <= now. Unlike deleteExpired, it does not return
  // a count.
  @Override
  public Object deleteExpiredViewReceipts(final long now,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM flash_view_receipts WHERE expiresAt <= ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // now is the only bound value, with the same <= boundary as deleteExpired.
        _stmt.bindLong(1, now);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets seenAt on the post matching id and ownerJid and leaves every other column as it is. This
  // differs from upsert, which rewrites the whole row.
  @Override
  public Object markSeen(final String id, final String ownerJid, final long seenAt,
      final Continuation<? super Unit> $completion) {
    // seenAt is bound first because the SET clause precedes the WHERE clause in the SQL text.
    final String _sql = "UPDATE flash_posts SET seenAt = ? WHERE id = ? AND ownerJid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A primitive long is bound here, so this method cannot reset seenAt back to NULL.
        _stmt.bindLong(_argIndex, seenAt);
        _argIndex = 2;
        _stmt.bindText(_argIndex, id);
        _argIndex = 3;
        _stmt.bindText(_argIndex, ownerJid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts one author's unexpired, non-deleting posts for an owner, returning 0 when there are
  // none. The author comparison ignores letter case.
  @Override
  public Object countActiveByAuthor(final String ownerJid, final String authorJid, final long now,
      final Continuation<? super Integer> $completion) {
    // COLLATE NOCASE on the bound value makes the authorJid comparison case-insensitive for ASCII
    // letters only. For example, 'Alice@Host' matches a stored 'alice@host', while non-ASCII
    // letters still have to match exactly.
    final String _sql = "SELECT COUNT(*) FROM flash_posts WHERE ownerJid = ? AND authorJid = ? COLLATE NOCASE AND expiresAt > ? AND deliveryState != 'deleting'";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, ownerJid);
        _argIndex = 2;
        _stmt.bindText(_argIndex, authorJid);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, now);
        final Integer _result;
        // COUNT(*) without GROUP BY always yields exactly one row, so the else branch returning 0
        // only acts as a fallback.
        if (_stmt.step()) {
          final int _tmp;
          // The count is read from column 0 and narrowed from long to int. A count above
          // Integer.MAX_VALUE would wrap.
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
