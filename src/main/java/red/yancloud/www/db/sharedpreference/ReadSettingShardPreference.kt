/*
 * Keeps the reader's display settings and each book's reading progress in one private
 * SharedPreferences file, behind a single shared instance. The instance is built the first time
 * the holder object is reached, and it opens the file through Utils.getAppContext(). Every write
 * goes through one shared Editor, and every setter ends with commit(), so the value is written
 * before the call returns. Getters read the file directly and fall back to a constant or a
 * dimension resource when a key is missing. Per-book values use keys made by appending a fixed
 * suffix to the book id, so every book gets its own entry.
 */
package red.yancloud.www.db.sharedpreference

import android.content.Context
import android.content.SharedPreferences

import red.yancloud.www.R
import red.yancloud.www.util.Utils

/**
 * The private constructor means the holder's INSTANCE is the only object of this class, so all
 * callers share one file handle and one Editor.
 */
class ReadSettingShardPreference private constructor() {

    companion object {
        private const val FILE_NAME = "redCloud_readSetting_shardPreferences"
        /**
         * Brightness returned by light until a value has been stored.
         */
        private const val READ_LIGHT = 70
        /**
         * Values for flipModel; its getter falls back to FLIP_PAGE_REAL when nothing is stored.
         */
        const val FLIP_PAGE_NONE = 0
        const val FLIP_PAGE_MOVE = 1
        const val FLIP_PAGE_REAL = 2
        const val FLIP_PAGE_SCROLL = 3

        const val READ_STYLE_DAY = 0
        const val READ_STYLE_BLUE = 1
        const val READ_STYLE_EYE = 2
        const val READ_STYLE_PAPER = 3
        const val READ_STYLE_PAINK = 4
        const val READ_STYLE_NIGHT = 5
        /**
         * Returned by readStyle until a style has been stored.
         */
        private const val DEFAULT_STYLE = 12

        /**
         * Start position returned by getBegin for a book that has no stored begin.
         */
        private const val BEGIN = 1
        const val linespace_len = 10

        const val INDENTATION_0 = 0
        const val INDENTATION_1 = 1
        const val INDENTATION_2 = 2
        /**
         * 助读设置信息
         */
        @get:JvmName("instanceProperty") val instance: ReadSettingShardPreference
            get() = ReadSettingShardPreferenceHolder.INSTANCE
        /**
         * Returns the same object as the instance property. The property's getter is renamed to
         * instanceProperty on the JVM so it does not clash with this getInstance() signature for
         * Java callers.
         */
        fun getInstance(): ReadSettingShardPreference = ReadSettingShardPreferenceHolder.INSTANCE

        /**
         * Kotlin creates this object when it is first accessed, and the JVM runs its class
         * initialization only once, so INSTANCE is built lazily and exactly once.
         */
        private object ReadSettingShardPreferenceHolder {
            internal val INSTANCE = ReadSettingShardPreference()
        }

        const val LANGUAGE_SIMPLIFIED = 0 //简体
        const val LANGUAGE_TRADITIONAL = 1 //繁体
        const val SOUND_SWITCH_ON = true
        const val SOUND_SWITCH_OFF = false

        private const val WELCOME_URL = ""

        /**
         * 默认显示 助读
         */
        private const val READ_GUIDE_SHOW = true
    }

    /**
     * Both are created in init and used by every accessor below.
     */
    private val sp: SharedPreferences
    /**
     * One Editor is reused across all setters, so each commit() writes everything put on it since
     * the previous commit.
     */
    private val ed: SharedPreferences.Editor

    init {
        // Utils.getAppContext() must return a usable context before the first access to instance
        // or getInstance(), because the file is opened here.
        this.sp = Utils.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        this.ed = sp.edit()
    }

    /**
     * 设置 当前阅读书籍 阅读的开始章节 位置
     */
    fun setBegin(bookid: String, begin: Int) {
        // The key is the book id followed by "begin"; for example, book id "42" is stored under
        // "42begin". removeBook clears this key.
        ed.putInt(bookid + "begin", begin)
        ed.commit()
    }

    /**
     * 获取 初次导入 时 阅读的书籍的 阅读章节的位置
     */
    fun getBegin(bookid: String): Int {
        // Falls back to BEGIN (1) when this book has no stored value.
        return sp.getInt(bookid + "begin", BEGIN)
    }

    /**
     * 获取当前阅读的亮度
     * 默认为 70
     */
    var light: Int
        get() = sp.getInt("read_setting_light", READ_LIGHT)
        set(light) {
            ed.putInt("read_setting_light", light)
            ed.commit()
        }
    /**
     * 是否跟随系统亮度的开关
     */
    var systemLight: Boolean
        get() = sp.getBoolean("read_system_light", true)
        set(flag) {
            ed.putBoolean("read_system_light", flag)
            ed.commit()
        }
    /**
     * 获取和设置 最后阅读的章节id  默认为空
     */
    var lastReadArticleId: String?
        get() = sp.getString("last.read.articleid", "")
        set(articleId) {
            ed.putString("last.read.articleid", articleId)
            ed.commit()
        }

    /**
     * 获取当前阅读主题样式的值，对应颜色String值储存在 arrays中
     * 默认为12
     */
    /**
     * 设置当前阅读主题样式
     */
    var readStyle: Int
        get() = sp.getInt("read_style", DEFAULT_STYLE)
        set(readStyle) {
            ed.putInt("read_style", readStyle)
            ed.commit()
        }
    /**
     * 获取阅读当前阅读翻页模式 默认为仿真翻页
     * 设置阅读翻页模式 0 为无 1为左右切换 2为仿真翻页 3为上下翻页
     */
    var flipModel: Int
        get() = sp.getInt("read_flip_mode", FLIP_PAGE_REAL)
        set(model) {
            ed.putInt("read_flip_mode", model)
            ed.commit()
        }
    /**
     * 获取当前作品的语言 默认为 简体
     * 设置作品语言  0为简体  1为繁体
     */
    var language: Int
        get() = sp.getInt("read_language", LANGUAGE_SIMPLIFIED)
        set(language) {
            ed.putInt("read_language", language)
            ed.commit()
        }
    /**
     * 夜间模式是否护眼 默认护眼
     * ture 护眼  false不护眼
     */
    var eyeMode: Boolean
        get() = sp.getBoolean("protect.eye.mode", true)
        set(eye) {
            ed.putBoolean("protect.eye.mode", eye)
            ed.commit()
        }


    /**
     * 获取和设置 音效 开关  默认开
     * false 关闭  true开启
     */
    var soundSwitch: Boolean
        get() = sp.getBoolean("soundSwitch", true)
        set(soundSwitch) {
            ed.putBoolean("soundSwitch", soundSwitch)
            ed.commit()
        }
    /**
     * 获取和设置 保护眼睛状态
     */
    var protectionEye: Boolean
        get() = sp.getBoolean("protection.eye", false)
        set(status) {
            ed.putBoolean("protection.eye", status)
            ed.commit()
        }
    /**
     * 获取和设置 选中的语音阅读的音色
     */
    var voicer: Int
        get() = sp.getInt("speech.voicer", 0)
        set(index) {
            // Stores the chosen voice as an index; the getter returns 0 when nothing is stored.
            ed.putInt("speech.voicer", index)
            ed.commit()
        }
    /**
     * 设置 签到信息显示时间
     */
    fun setSignInTime(userName: String, time: Long) {
        // The key is the user name followed by the suffix, so each user's time is stored
        // separately.
        ed.putLong(userName + "sign.in.show.time", time)
        ed.commit()
    }
    /**
     * 获取和设置 获取app首次登陆时间
     */
    var fristLoginTime: Long
        get() = sp.getLong("frist.login.time", 0)
        set(time) {
            // The getter returns 0 until a time has been stored.
            ed.putLong("frist.login.time", time)
            ed.commit()
        }
    /**
     * 获取和设置 阅读器当前字体 默认为 dimen 值设定
     */
    var textSize: Int
        get() {
            val appContext = Utils.getAppContext()
            // getDimension gives a pixel value as a float, and toInt() truncates it; for example,
            // 15.75 becomes 15. A stored read_setting_size then takes priority over this default.
            var size = appContext.resources.getDimension(R.dimen.chapter_font_mix_size).toInt()
            size = sp.getInt("read_setting_size", size)
            return size
        }
        set(size) {
            ed.putInt("read_setting_size", size)
            ed.commit()
        }
    /**
     * 获取和设置 阅读器当前章节内容右边距的像素值 默认为 dimen 值设定
     */
    var rMargins: Int
        get() {
            val appContext = Utils.getAppContext()
            // Same pattern as textSize: the truncated dimension is only a fallback for the stored
            // "rMargins" value.
            val rMargins = appContext.resources.getDimension(R.dimen.read_base_right_margins).toInt()
            return sp.getInt("rMargins", rMargins)
        }
        set(length) {
            ed.putInt("rMargins", length)
            ed.commit()
        }
    /**
     * 获取和设置 阅读器当前章节内容上边距的像素值 默认为 dimen 值设定
     */
    var tMargins: Int
        get() {
            val appContext = Utils.getAppContext()
            // The truncated dimension is used only when no "tMargins" value has been stored.
            val tMargins = appContext.resources.getDimension(R.dimen.read_base_top_margins).toInt()
            return sp.getInt("tMargins", tMargins)
        }
        set(length) {
            ed.putInt("tMargins", length)
            ed.commit()
        }
    /**
     * 获取和设置 阅读器当前行间距长度  默认为1.3
     */
    var lineSpace: Float
        get() = sp.getFloat("linespace_length", 1.3f)
        set(length) {
            ed.putFloat("linespace_length", length)
            ed.commit()
        }

    /**
     * 获取和设置 阅读器当前段间距  默认为 dimen 值设定
     */
    var paragraphSpaceBkshop: Int
        get() {
            val appContext = Utils.getAppContext()
            // Uses the "paragraph_space" key, which is separate from paragraphSpaceLocal's
            // "paragraph_space_local", so the two spacings never overwrite each other.
            var paragraphSpace = appContext.resources.getDimension(R.dimen.read_base_paragraph_space).toInt()
            paragraphSpace = sp.getInt("paragraph_space", paragraphSpace)
            return paragraphSpace
        }
        set(length) {
            ed.putInt("paragraph_space", length)
            ed.commit()
        }
    /**
     * 获取和设置 阅读器当前阅读段间距  默认为0
     */
    var paragraphSpaceLocal: Int
        get() {
            // Independent of paragraphSpaceBkshop; returns 0 until set.
            return sp.getInt("paragraph_space_local", 0)
        }
        set(length) {
            ed.putInt("paragraph_space_local", length)
            ed.commit()
        }
    /**
     * 获取和设置 最后阅读时间
     */
    var lastReadTime: Long
        get() = sp.getLong("last.power.timer", 0)
        set(time) {
            // The getter returns 0 until a time has been stored.
            ed.putLong("last.power.timer", time)
            ed.commit()
        }
    /**
     * 获取和设置 最后备份时间
     */
    var backupTime: String?
        get() = sp.getString("last.backup.timer", "0")
        set(time) {
            // The time is kept as a String, and the getter returns "0" when nothing is stored, so
            // callers must parse it themselves.
            ed.putString("last.backup.timer", time)
            ed.commit()
        }
    /**
     * 获取和设置 app最新版本的code
     */
    var latestVersionCode: Int
        get() = sp.getInt("app.latest.version.code", 0)
        set(code) {
            // The getter returns 0 until a code has been stored.
            ed.putInt("app.latest.version.code", code)
            ed.commit()
        }

    /**
     * 获取和设置 阅读器日间或夜间状态
     * true 代表常规的白底黑字
     * false 代表夜间模式
     */
    var readerDayOrNight: Boolean
        get() = sp.getBoolean("read_theme_day_or_night", true)
        set(status) {
            // true means the day style (dark text on white) and false means night mode; the getter
            // defaults to true.
            ed.putBoolean("read_theme_day_or_night", status)
            ed.commit()
        }

    /**
     * 设置 书籍当前阅读的章节
     */
    fun setChp(bookid: String, chp: Int) {
        // Stored under the book id followed by "chp"; removeBook deletes this key.
        ed.putInt(bookid + "chp", chp)
        ed.commit()
    }

    /**
     * 按书籍和章节记录阅读进度
     */
    fun setShopBookReadPro(book: String, chp: Int, pro: Int) {
        // The key joins book and chapter with "_"; for example, book "abc" and chapter 3 give
        // "abc_3". getShopBookReadPro reads the same key.
        ed.putInt(book + "_" + chp, pro)
        ed.commit()
    }

    fun getShopBookReadPro(book: String, chp: Int): Int {
        // Returns 0 for a chapter whose progress has never been stored.
        return sp.getInt(book + "_" + chp, 0)
    }

    /**
     * 获取 书籍阅读的阅读进度
     */
    fun getReadPercent(bookid: String): String? {
        // Progress is stored as a string, and the default is "0.0"; setReadPercent writes the same
        // key.
        return sp.getString(bookid + "percent", "0.0")
    }

    /**
     * 设置 书籍阅读的阅读进度值  根据每章的参数
     */
    fun setReadPercent(bookid: String, percent: String) {
        ed.putString(bookid + "percent", percent)
        ed.commit()
    }

    /**
     * 设置最后一次阅读的章节ord
     */
    fun setLastReadOrd(articleid: String, vchporder: Int) {
        // Stored under articleid followed by "last.read.chpord"; getLastReadOrd returns 0 when no
        // value is stored.
        ed.putInt(articleid + "last.read.chpord", vchporder)
        ed.commit()
    }

    fun getLastReadOrd(articleid: String): Int {
        return sp.getInt(articleid + "last.read.chpord", 0)
    }

    /**
     * 设置最后一次阅读的章节vchpid
     */
    fun setLastReadChp(articleid: String, vchpid: Int) {
        ed.putInt(articleid + "last.read.chpid", vchpid)
        ed.commit()
    }

    fun getLastReadChp(articleid: String): Int {
        // The -1 default lets callers tell that no chapter was recorded, as opposed to a real
        // chapter id.
        return sp.getInt(articleid + "last.read.chpid", -1)
    }

    /**
     * 移除这本书籍的  所有阅读数据 恢复阅读初始状态
     */
    fun removeBook(bookid: String) {
        // Removes only the "chp", "free" and "begin" keys. The percent, last-read order and
        // chapter id, and the per-chapter "_" progress entries stay in the file.
        ed.remove(bookid + "chp")
        ed.remove(bookid + "free")
        ed.remove(bookid + "begin")
        // All three removals are written by this single commit.
        ed.commit()
    }


    /**
     * 设置 阅读助读首页url
     */
    var welcomeUrl: String?
        get() = sp.getString("welcome_settring_url", WELCOME_URL)
        set(url) {
            ed.putString("welcome_settring_url", url)
            ed.commit()
        }
    /**
     * 获取助读展示状态
     */
    var readGuide: Boolean
        get() = sp.getBoolean("read_guide", READ_GUIDE_SHOW)
        set(isRun) {
            ed.putBoolean("read_guide", isRun)
            ed.commit()
        }

    /**
     * 获取和设置 语速
     */
    var voiceSpeed: Int
        get() = sp.getInt("speech.voicer.speed", 50)
        set(speed) {
            // The getter returns 50 until a speed has been stored.
            ed.putInt("speech.voicer.speed", speed)
            ed.commit()
        }
}
