/*
 * Full-screen reading menu shown over an EPupReadActivity, with a top bar and a bottom bar that
 * slide in and out. Taps on back, bookmark, share, chapter navigation, catalog, settings and
 * day/night act on the host activity, on the database, or post EventBus MessageEvent codes. Nearly
 * every tap ends by playing the exit animation, which dismisses the dialog when it finishes. The
 * progress slider posts the chosen position as each change arrives.
 */
package red.yancloud.www.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import org.greenrobot.eventbus.EventBus;

import red.yancloud.www.R;
import red.yancloud.www.common.MessageEvent;
import red.yancloud.www.db.sharedpreference.ReadSettingShardPreference;
import red.yancloud.www.internet.bean.BookMarkEntity;
import red.yancloud.www.manager.DatabaseManager;
import red.yancloud.www.ui.read.EPupReadActivity;
import red.yancloud.www.ui.read.PdfReadActivity;
import red.yancloud.www.util.ToastUtils;
import red.yancloud.www.util.Utils;

public class BookReadSettingDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context mContext;
    private RelativeLayout topMenuLayout;
    private RelativeLayout bottomMenuLayout;
    private AppCompatTextView dayOrNight;
    private AppCompatTextView progressText;
    private ImageButton bookDetail;

    private ImageButton downloadBook;
    
    /**
     * Shared reading settings. This dialog uses them only for the day/night style and its button
     * label.
     */
    private ReadSettingShardPreference readSetting;

    public BookReadSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        readSetting = ReadSettingShardPreference.Companion.getInstance();
    }

    public BookReadSettingDialog(Context context) {
        this(context, R.style.dialog_no_title);
    }

    private boolean isMarkPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_read_book_setting);
        initView();
        // Must follow initView, because popNightOrDay writes to dayOrNight, which initView looks
        // up.
        initSetting();
        initAnimationIn();
    }

    private void initSetting() {
        popNightOrDay();
    }

    /**
     * Any running enter animation is cleared before the exit animation starts. Only the bottom
     * animation has a listener, so the dismiss follows the end of the bottom bar's animation.
     */
    private void initAnimationOut() {
        topMenuLayout.clearAnimation();
        Animation top_menu_out = AnimationUtils.loadAnimation(mContext, R.anim.top_menu_out);
        topMenuLayout.setAnimation(top_menu_out);
        topMenuLayout.startAnimation(top_menu_out);
        bottomMenuLayout.clearAnimation();
        Animation bottom_menu_out = AnimationUtils.loadAnimation(mContext, R.anim.bottom_menu_out);
        bottomMenuLayout.setAnimation(bottom_menu_out);
        bottomMenuLayout.startAnimation(bottom_menu_out);
        bottom_menu_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * setAnimation only attaches the animations. They run when the bars are first drawn, which is
     * why onCreate can call this before the dialog is shown.
     */
    private void initAnimationIn() {
        Animation top_menu_int = AnimationUtils.loadAnimation(mContext, R.anim.top_menu_in);
        topMenuLayout.setAnimation(top_menu_int);
        Animation bottom_menu_int = AnimationUtils.loadAnimation(mContext, R.anim.bottom_menu_in);
        bottomMenuLayout.setAnimation(bottom_menu_int);
    }

    /**
     * Unlike the other dialogs, the height is MATCH_PARENT, so the transparent middle area
     * (null_view) can catch taps that close the menu.
     */
    private void initView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // 返回键
        findViewById(R.id.readBookSetting_back_iv).setOnClickListener(this);
        // 添加书签
        findViewById(R.id.readBookSetting_mark_iv).setOnClickListener(this);
        // 分享
        findViewById(R.id.readBookSetting_share_iv).setOnClickListener(this);
        topMenuLayout = findViewById(R.id.top_menu_layout);

        // 点击消失
        findViewById(R.id.null_view).setOnClickListener(this);
        // 设置底部菜单栏
        bottomMenuLayout = findViewById(R.id.bottom_menu_layout);
        // 设置标题为章节名
        AppCompatTextView textTitle = findViewById(R.id.readBookSetting_title_tv);
        // A PdfReadActivity host gets no title. The seek bar below still casts the context to
        // EPupReadActivity, so the host must be that type.
        if (mContext instanceof EPupReadActivity) {
            EPupReadActivity epupReadActivity = (EPupReadActivity) mContext;
            textTitle.setText(epupReadActivity.getChapterName());
        } else if (mContext instanceof PdfReadActivity) {
            PdfReadActivity pdfReadActivity = (PdfReadActivity)mContext;
        }

        // 进度跳转seek
        AppCompatSeekBar seekBar = findViewById(R.id.read_progress_seekBar);
        // 设置阅读进度
        seekBar.setMax(100);
        // Dividing by 100f and then multiplying by 100 leaves the value as it was, up to float
        // rounding. For example, 42.7 becomes 42 after the int cast, so the progress is taken to
        // be 0 to 100 already.
        seekBar.setProgress((int)(((EPupReadActivity) mContext).getCurrentProgress() / 100f * 100));
        // The listener is attached after the initial setProgress, so opening the menu does not
        // post a jump event.
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.readBookSetting_previousChapter_iv).setOnClickListener(this);
        findViewById(R.id.readBookSetting_nextChapter_iv).setOnClickListener(this);
        // 设置昼夜转换
        dayOrNight = findViewById(R.id.read_dayOrNight);
        dayOrNight.setOnClickListener(this);
        findViewById(R.id.read_catalog).setOnClickListener(this);
        findViewById(R.id.read_setting).setOnClickListener(this);
        findViewById(R.id.read_dayOrNight).setOnClickListener(this);
        findViewById(R.id.read_more).setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {

        // Every break here, including the early break when there is no chapter id, leads to
        // initAnimationOut after the switch.
        switch (view.getId()) {

            case R.id.null_view:
                initAnimationOut();
                break;
            // Finishes the host activity directly. The exit animation after the switch still
            // starts on this dialog.
            case R.id.readBookSetting_back_iv:  //返回
                ((Activity)mContext).finish();
                break;
            case R.id.readBookSetting_mark_iv:  //添加书签

                EPupReadActivity ePupReadActivity = (EPupReadActivity) mContext;

                BookMarkEntity bookMarkEntity = null;

                AppCompatTextView content =  ePupReadActivity.findViewById(R.id.contentTv);
                // With no current chapter id, no bookmark is saved and no toast is shown.
                if (TextUtils.isEmpty(ePupReadActivity.getCurrentCid())) break;

                // 书签摘要最多取前30个字符
                bookMarkEntity = new BookMarkEntity(Long.parseLong(ePupReadActivity.bookId),Integer.parseInt(ePupReadActivity.getCurrentCid()),
                        ePupReadActivity.getScroll_Y(),content.getText().subSequence(0,Math.min(30, content.getText().length())).toString(),System.currentTimeMillis(),ePupReadActivity.getChapterName());
                // bookId and the chapter id are parsed as numbers, so a non-numeric value throws
                // NumberFormatException. The summary for a 12-character page is the whole text.
                DatabaseManager.Companion.getInstance().addMaker(bookMarkEntity);
                ToastUtils.showToast(R.string.add_bkstore_success);
                break;

            case R.id.readBookSetting_share_iv:

                // Share, previous chapter and next chapter only post codes 32, 35 and 36 with an
                // empty payload. The host handles them.
                EventBus.getDefault().post(new MessageEvent(32, ""));

                break;
            case R.id.readBookSetting_previousChapter_iv:
                //上一章
                EventBus.getDefault().post(new MessageEvent(35, ""));
                break;
            case R.id.readBookSetting_nextChapter_iv:
                //下一章
                EventBus.getDefault().post(new MessageEvent(36, ""));
                break;

            // The remaining ids are handled by a nested switch. Its breaks lead to the same exit
            // animation.
            default: {
                switch (view.getId()) {
                    case R.id.read_catalog:
                        {
                            // Dismisses at once, then switches the drawer's pager to page 0 and
                            // opens the drawer on the start side.
                            this.dismiss();
                            EPupReadActivity epupReadActivity = (EPupReadActivity) mContext;
                            epupReadActivity.mViewPager.setCurrentItem(0);
                            epupReadActivity.mDrawerLayout.openDrawer(Gravity.START);
                        }
                        break;
                    case R.id.read_setting: {   // 从底部出现
                        // Opens the bottom settings dialog on top of this one. This menu then
                        // plays its exit animation.
                        BookReadMoreSettingDialog.getInstance(mContext).showView();
                        break;
                    }
                    // Toggles the stored style between 12 and 13, posts the new value with code
                    // 29, and refreshes the label. Any other stored style, such as 0 to 3, becomes
                    // 12.
                    case R.id.read_dayOrNight:
                        // 切换模式
                        // 点击后改变白天/黑夜模式 读页面背景  Day/Night
                        if (readSetting.getReadStyle() == 12) {
                            readSetting.setReadStyle(13);
                            EventBus.getDefault().post(new MessageEvent(29, 13));
                        } else {
                            readSetting.setReadStyle(12);
                            EventBus.getDefault().post(new MessageEvent(29, 12));
                        }
                        popNightOrDay();
                        break;
                    case R.id.read_more: {
                        ToastUtils.showToast("read_more");
                    }
                    break;

                }
            }
            break;
        }
        // The shared exit path: plays the closing animation and dismisses the dialog when it ends.
        initAnimationOut();

    }
    /**
     * Style 12 shows the read_day text and the day icon, and any other style shows the night pair.
     * Bounds are set by hand because setCompoundDrawables does not size the drawable.
     */
    private void popNightOrDay() {
        Drawable drawable;

        if (readSetting.getReadStyle() == 12) {
            dayOrNight.setText(Utils.getResources().getString(R.string.read_day));
            drawable = Utils.getResources().getDrawable(R.mipmap.read_setting_day_mode_ic);
        } else {
            dayOrNight.setText(Utils.getResources().getString(R.string.read_night));
            drawable = Utils.getResources().getDrawable(R.mipmap.read_setting_night_mode_ic);
        }
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        dayOrNight.setCompoundDrawables(null,drawable,null,null);
    }

    private void localMark () {
    }

    private void shopMark() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Posts code 34 with the 0 to 100 position on every change during a drag, not only when
        // the drag ends.
        int skipP = seekBar.getProgress();

        EventBus.getDefault().post(new MessageEvent(34, skipP));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }



    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }


}
