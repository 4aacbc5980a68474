/*
 * Holds one reading position as a greenDAO-mapped row and carries it between Android components as
 * a Parcelable. The six-argument constructor fills every stored field but leaves id null, so an
 * insert through the generated DAO can assign a fresh key. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel stores no field names.
 */
package red.yancloud.www.internet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A bookmark in a book (table BOOK_MARK_ENTITY, see BookMarkEntityDao): chapter, scroll offset, the
 * first words of the page, when it was made and the chapter name. isCheck is the selection state of
 * the bookmark list and is not stored.
 */
@Entity
public class BookMarkEntity implements Parcelable {
    /**
     * A boxed Long so it can be null before the first insert; with autoincrement, greenDAO then
     * assigns the next key and writes it back into this field.
     */
    @Id(autoincrement = true)
    private Long id;
    private long bookId;
    private int chapterId;
    private int scrollY;
    private String content;
    private long time;
    private String chapterName;
    @Transient
    private boolean isCheck;

    /**
     * Parcelable needs this: Android calls createFromParcel to rebuild a bookmark and newArray to
     * make a typed array of a given size.
     */
    public static final Creator<BookMarkEntity> CREATOR = new Creator<BookMarkEntity>() {
        @Override
        public BookMarkEntity createFromParcel(Parcel in) {
            return new BookMarkEntity(in);
        }

        @Override
        public BookMarkEntity[] newArray(int size) {
            return new BookMarkEntity[size];
        }
    };

    public BookMarkEntity() {
    }

    /**
     * Leaves id null and isCheck false, so the object counts as new until it is inserted.
     */
    public BookMarkEntity(long bookId, int chapterId, int scrollY, String content, long time, String chapterName) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.scrollY = scrollY;
        this.content = content;
        this.time = time;
        this.chapterName = chapterName;
    }

    /**
     * Each read must match writeToParcel's write at the same position; swapping two reads would
     * assign every later value to the wrong field.
     */
    protected BookMarkEntity(Parcel in) {
        // readValue pairs with writeValue, which records the value's type, so a null id comes back
        // as null instead of failing to unbox.
        id = (Long) in.readValue(Long.class.getClassLoader());
        bookId = in.readLong();
        chapterId = in.readInt();
        scrollY = in.readInt();
        content = in.readString();
        time = in.readLong();
        chapterName = in.readString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Nothing here writes file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeLong(bookId);
        dest.writeInt(chapterId);
        dest.writeInt(scrollY);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeString(chapterName);
    }
}
