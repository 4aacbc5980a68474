/*
 * Maps BookMarkEntity objects to the BOOK_MARK_ENTITY table and back for greenDAO's AbstractDao.
 * Unlike the book table, the key here is a separate autoincrement _id, so many rows can carry the
 * same BOOK_ID. Four columns are primitives declared NOT NULL; they are bound and read without
 * null checks, while the id and the two text columns may be NULL. readEntity with an offset
 * creates an empty object and fills it through the in-place readEntity, so the column mapping
 * lives in one method.
 */
package red.yancloud.www.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import red.yancloud.www.internet.bean.BookMarkEntity;

/**
 * DAO for table "BOOK_MARK_ENTITY", keyed by an autoincrement id (greenDAO 3 generated-code shape).
 */
public class BookMarkEntityDao extends AbstractDao<BookMarkEntity, Long> {

    public static final String TABLENAME = "BOOK_MARK_ENTITY";

    /**
     * Properties of entity BookMarkEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id rather than ID, and only this property has the primary-key
         * flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ScrollY = new Property(3, int.class, "scrollY", false, "SCROLL_Y");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property ChapterName = new Property(6, String.class, "chapterName", false, "CHAPTER_NAME");
    }


    public BookMarkEntityDao(DaoConfig config) {
        super(config);
    }

    public BookMarkEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted; BOOK_ID is a plain column with no foreign key to BOOK_ENTITY.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"SCROLL_Y\" INTEGER NOT NULL ," + // 3: scrollY
                "\"CONTENT\" TEXT," + // 4: content
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"CHAPTER_NAME\" TEXT);"); // 6: chapterName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMarkEntity entity) {
        // Clearing leaves the id as NULL when the entity has none, so SQLite assigns the next one;
        // content and chapterName also stay NULL when unset.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        // chapterId and scrollY are ints, widened to long by bindLong.
        stmt.bindLong(3, entity.getChapterId());
        stmt.bindLong(4, entity.getScrollY());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getTime());

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(7, chapterName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMarkEntity entity) {
        // Identical to the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getChapterId());
        stmt.bindLong(4, entity.getScrollY());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getTime());

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(7, chapterName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookMarkEntity readEntity(Cursor cursor, int offset) {
        // Delegating to the in-place readEntity means a new column only has to be read in one
        // place.
        BookMarkEntity entity = new BookMarkEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookMarkEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Primitive columns are read directly; with offset 0 the columns are 0 to 6, in the order
        // of Properties.
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setChapterId(cursor.getInt(offset + 2));
        entity.setScrollY(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setChapterName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookMarkEntity entity, long rowId) {
        // The rowId SQLite returns is the new _id, because an INTEGER PRIMARY KEY column is the
        // rowid; storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookMarkEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookMarkEntity entity) {
        // False for a bookmark whose id has not been set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
