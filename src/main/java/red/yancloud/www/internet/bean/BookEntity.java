/*
 * Keeps one shelved book's metadata and reading position as a plain bean, which BookEntityDao
 * stores as one row. The fields map one to one, in declaration order, to the table's ten columns,
 * and the full constructor takes them in that same order.
 */
package red.yancloud.www.internet.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A book on the local shelf (table BOOK_ENTITY, see BookEntityDao), keyed by the book id. type is "-1"
 * for a PDF book and "0" for an e-pub one; lastReadBookChapterId ("0" = none) and scrollY keep the
 * reading position.
 */
@Entity
public class BookEntity {
    /**
     * Long rather than long, so a new entity can have no id; BookEntityDao.hasKey then returns
     * false, and an insert lets SQLite choose the rowid.
     */
    @Id
    private Long bookId;
    private String title;
    private String thumbnail;
    private String author;
    private String type;
    /**
     * Chapter ids and the pdf url are Strings; nothing here checks their form.
     */
    private String firstbookpdfurl;
    private String firstbookchapterid;
    private String lastChapterId;
    private String lastReadBookChapterId;
    /**
     * Primitive int, so it defaults to 0 and is never null, matching the NOT NULL SCROLL_Y column.
     */
    private int scrollY;

    /**
     * Leaves every reference field null and scrollY at 0.
     */
    public BookEntity() {
    }

    /**
     * BookEntityDao.readEntity passes the cursor columns in exactly this order; swapping two
     * String parameters would compile but store values in the wrong fields.
     */
    public BookEntity(Long bookId, String title, String thumbnail, String author, String type,
                      String firstbookpdfurl, String firstbookchapterid, String lastChapterId,
                      String lastReadBookChapterId, int scrollY) {
        this.bookId = bookId;
        this.title = title;
        this.thumbnail = thumbnail;
        this.author = author;
        this.type = type;
        this.firstbookpdfurl = firstbookpdfurl;
        this.firstbookchapterid = firstbookchapterid;
        this.lastChapterId = lastChapterId;
        this.lastReadBookChapterId = lastReadBookChapterId;
        this.scrollY = scrollY;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstbookpdfurl() {
        return firstbookpdfurl;
    }

    public void setFirstbookpdfurl(String firstbookpdfurl) {
        this.firstbookpdfurl = firstbookpdfurl;
    }

    public String getFirstbookchapterid() {
        return firstbookchapterid;
    }

    public void setFirstbookchapterid(String firstbookchapterid) {
        this.firstbookchapterid = firstbookchapterid;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public String getLastReadBookChapterId() {
        return lastReadBookChapterId;
    }

    public void setLastReadBookChapterId(String lastReadBookChapterId) {
        this.lastReadBookChapterId = lastReadBookChapterId;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * No range check: the stored value is whatever the caller passes, negative numbers included.
     */
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }
}
