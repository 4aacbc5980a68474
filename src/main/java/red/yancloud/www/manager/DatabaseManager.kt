/*
 * Keeps one shared greenDAO session over a local SQLite database and offers the book and bookmark
 * reads and writes the app needs. The single instance is built when the companion is first
 * touched. Building it opens the writable database and takes both DAOs from the same session.
 * Books and bookmarks are both matched by their BookId column, and deleteAll clears both tables.
 */
package red.yancloud.www.manager

import android.database.sqlite.SQLiteDatabase

import org.greenrobot.greendao.query.Query

import red.yancloud.www.db.greendao.BookEntityDao
import red.yancloud.www.db.greendao.BookMarkEntityDao
import red.yancloud.www.db.greendao.DaoMaster
import red.yancloud.www.db.greendao.DaoSession
import red.yancloud.www.internet.bean.BookEntity
import red.yancloud.www.internet.bean.BookMarkEntity
import red.yancloud.www.util.Utils

class DatabaseManager private constructor(){
    private val devOpenHelper = DaoMaster.DevOpenHelper(
        Utils.getAppContext(),
        DB_NAME, null
    )
    /**
     * The database is opened during construction, so the first access to instance creates or opens
     * the file on the calling thread.
     */
    private val db: SQLiteDatabase = devOpenHelper.writableDatabase
    val daoMaster: DaoMaster = DaoMaster(db)
    private val daoSession: DaoSession = daoMaster.newSession()
    private val bookEntityDao: BookEntityDao = daoSession.bookEntityDao
    private val markEntityDao: BookMarkEntityDao = daoSession.bookMarkEntityDao

    fun insertBookInfo(bookEntity: BookEntity):Long {
        // Returns the row id, and a stored row with the same key is overwritten instead of
        // failing.
        return bookEntityDao.insertOrReplace(bookEntity)
    }
    fun updateBookInfo(bookEntity: BookEntity) {
        bookEntityDao.update(bookEntity)
    }
    fun queryBookInfo(bookId: String):BookEntity? {
        // Any exception, including finding no matching row, is turned into a null result.
        return try {
            bookEntityDao.queryBuilder()
                .where(BookEntityDao.Properties.BookId.eq(bookId))
                .build().uniqueOrThrow()
        } catch (e:Exception){
            null
        }
    }
    fun checkBook(bookId: String):Boolean{
        val list = bookEntityDao.queryBuilder()
            .where(BookEntityDao.Properties.BookId.eq(bookId))
            .list()
        // True only when at least one row has this bookId.
        return list != null && list.size > 0
    }
    fun deleteBook(bookId: String) {
        // Deletes matching rows directly in SQL while leaving any entities already cached in the
        // session untouched.
        bookEntityDao.queryBuilder()
            .where(BookEntityDao.Properties.BookId.eq(bookId))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }
    fun queryBookMarkList(bookId: String):List<BookMarkEntity>? {
        // The try only covers building the query, so an exception from running list() below is not
        // caught here.
        val query: Query<BookMarkEntity> = try{
            markEntityDao.queryBuilder()
                .where(BookMarkEntityDao.Properties.BookId.eq(bookId))
                .orderDesc(BookMarkEntityDao.Properties.Time)
                .build()
        }catch (e: Exception){
            return null
        }
        return query.list()
    }
    fun deleteBookMaker(bookMarkEntity: BookMarkEntity) {
        markEntityDao.delete(bookMarkEntity)
    }
    fun addMaker(bookMarkEntity: BookMarkEntity){
        markEntityDao.insert(bookMarkEntity)
    }
    fun deleteAll(){
        bookEntityDao.deleteAll()
        markEntityDao.deleteAll()
    }
    companion object{
        private const val DB_NAME = "red_cloud.db"
        /**
         * The JvmName keeps the property getter from clashing on the JVM with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceProperty") val instance = DatabaseManager()
        fun getInstance() = instance
    }
}
