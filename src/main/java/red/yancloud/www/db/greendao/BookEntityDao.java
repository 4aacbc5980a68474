/*
 * Maps BookEntity objects to rows of the BOOK_ENTITY table and back for greenDAO's AbstractDao.
 * Properties fixes each field's column position, and createTable declares the columns in that
 * order. bindValues writes fields into statement parameters at position plus one, and readEntity
 * reads them back from cursor columns at offset plus position. These four lists must change
 * together, because a field added to one but not the others shifts every later column. The book id
 * is both the Java key and the SQLite primary key.
 */
package red.yancloud.www.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import red.yancloud.www.internet.bean.BookEntity;

/**
 * DAO for table "BOOK_ENTITY", keyed by the book id (greenDAO 3 generated-code shape).
 */
public class BookEntityDao extends AbstractDao<BookEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out instead of
     * using this constant.
     */
    public static final String TABLENAME = "BOOK_ENTITY";

    /**
     * Properties of entity BookEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * BookId has the flag set, and each ordinal equals the column's index in the block that
         * readEntity reads.
         */
        public final static Property BookId = new Property(0, Long.class, "bookId", true, "BOOK_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Firstbookpdfurl = new Property(5, String.class, "firstbookpdfurl", false, "FIRSTBOOKPDFURL");
        public final static Property Firstbookchapterid = new Property(6, String.class, "firstbookchapterid", false, "FIRSTBOOKCHAPTERID");
        public final static Property LastChapterId = new Property(7, String.class, "lastChapterId", false, "LAST_CHAPTER_ID");
        public final static Property LastReadBookChapterId = new Property(8, String.class, "lastReadBookChapterId", false, "LAST_READ_BOOK_CHAPTER_ID");
        /**
         * int.class rather than Integer, matching the NOT NULL SCROLL_Y column and the
         * unconditional bind and read of this value.
         */
        public final static Property ScrollY = new Property(9, int.class, "scrollY", false, "SCROLL_Y");
    }


    /**
     * Builds a DAO with no session; the second constructor, used by DaoSession, also links it to
     * the session.
     */
    public BookEntityDao(DaoConfig config) {
        super(config);
    }

    public BookEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement is skipped when the table is already there instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it is the rowid
        // itself: an insert with a set bookId stores that id, and one with a null bookId gets a
        // new rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_ENTITY\" (" + //
                "\"BOOK_ID\" INTEGER PRIMARY KEY ," + // 0: bookId
                "\"TITLE\" TEXT," + // 1: title
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"AUTHOR\" TEXT," + // 3: author
                "\"TYPE\" TEXT," + // 4: type
                "\"FIRSTBOOKPDFURL\" TEXT," + // 5: firstbookpdfurl
                "\"FIRSTBOOKCHAPTERID\" TEXT," + // 6: firstbookchapterid
                "\"LAST_CHAPTER_ID\" TEXT," + // 7: lastChapterId
                "\"LAST_READ_BOOK_CHAPTER_ID\" TEXT," + // 8: lastReadBookChapterId
                "\"SCROLL_Y\" INTEGER NOT NULL );"); // 9: scrollY
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets the drop run on a database that never had the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookEntity entity) {
        // Clearing first makes every skipped null field bind as SQL NULL; without it a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long bookId = entity.getBookId();
        if (bookId != null) {
            // Parameter indices start at 1, so column ordinal 0 binds at 1, and so on up to
            // scrollY at 10.
            stmt.bindLong(1, bookId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String firstbookpdfurl = entity.getFirstbookpdfurl();
        if (firstbookpdfurl != null) {
            stmt.bindString(6, firstbookpdfurl);
        }

        String firstbookchapterid = entity.getFirstbookchapterid();
        if (firstbookchapterid != null) {
            stmt.bindString(7, firstbookchapterid);
        }

        String lastChapterId = entity.getLastChapterId();
        if (lastChapterId != null) {
            stmt.bindString(8, lastChapterId);
        }

        String lastReadBookChapterId = entity.getLastReadBookChapterId();
        if (lastReadBookChapterId != null) {
            stmt.bindString(9, lastReadBookChapterId);
        }
        // scrollY is bound even when 0, because the int cannot be null and the column rejects
        // NULL.
        stmt.bindLong(10, entity.getScrollY());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookEntity entity) {
        // Same binding as the DatabaseStatement overload above, for the Android SQLiteStatement
        // type; the two must stay identical or rows written through one path would differ from the
        // other.
        stmt.clearBindings();

        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String firstbookpdfurl = entity.getFirstbookpdfurl();
        if (firstbookpdfurl != null) {
            stmt.bindString(6, firstbookpdfurl);
        }

        String firstbookchapterid = entity.getFirstbookchapterid();
        if (firstbookchapterid != null) {
            stmt.bindString(7, firstbookchapterid);
        }

        String lastChapterId = entity.getLastChapterId();
        if (lastChapterId != null) {
            stmt.bindString(8, lastChapterId);
        }

        String lastReadBookChapterId = entity.getLastReadBookChapterId();
        if (lastReadBookChapterId != null) {
            stmt.bindString(9, lastReadBookChapterId);
        }
        stmt.bindLong(10, entity.getScrollY());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, so offset + 0; a NULL there
        // yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through the ten-argument constructor, whose parameter order must match
        // columns offset + 0 to offset + 9; for example, with offset 10, bookId comes from column
        // 10 and scrollY from column 19.
        BookEntity entity = new BookEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstbookpdfurl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // firstbookchapterid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastChapterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastReadBookChapterId
            cursor.getInt(offset + 9) // scrollY
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookEntity entity, int offset) {
        // Refreshes an existing object in place, with the same column mapping as the
        // constructor-based readEntity above.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirstbookpdfurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstbookchapterid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastReadBookChapterId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No isNull check here, since SCROLL_Y is declared NOT NULL.
        entity.setScrollY(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookEntity entity, long rowId) {
        // Because BOOK_ID is the rowid, the rowId SQLite returns after the insert is the book id,
        // and writing it back fills bookId when it was null.
        entity.setBookId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookEntity entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookEntity entity) {
        // True once bookId is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that BookEntity objects can be changed after creation,
        // which the setters used by the in-place readEntity require.
        return true;
    }

}
