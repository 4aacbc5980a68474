/*
 * Bottom dialog for reading settings: text size, line spacing, follow-system brightness, a manual
 * brightness slider and four reading styles. Every change is written to the shared
 * ReadSettingShardPreference singleton first. Then an EventBus MessageEvent is posted with a
 * numeric code, so the reader can apply it. Some buttons close this dialog and open the settings
 * activity or BookReadThemeSettingDialog. onCreate must run first, because every listener uses the
 * views and arrays that initView fills.
 */
package red.yancloud.www.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import org.greenrobot.eventbus.EventBus;

import red.yancloud.www.R;
import red.yancloud.www.common.MessageEvent;
import red.yancloud.www.db.sharedpreference.ReadSettingShardPreference;
import red.yancloud.www.ui.read.ReadSettingActivity;
import red.yancloud.www.util.ImageUtils;
import red.yancloud.www.util.ScreenUtils;
import red.yancloud.www.util.ToastUtils;

public class BookReadMoreSettingDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private AppCompatTextView systemLight;
    private AppCompatTextView textSizePrompt;

    private AppCompatSeekBar lightSeekBar;

    /**
     * Parallel to readStyleId and readThemes: index i of each array refers to the same style
     * button.
     */
    private AppCompatImageView readStyleView[];

    /**
     * Parallel to lineSpaceId and lineSpaceSize, so index 0 is the big-spacing button with 2.5f.
     */
    private AppCompatImageView lineSpaceView[];

    private int[] readThemeIds;
    private AppCompatImageView[] readThemeViews;

    private Context mContext;
    /**
     * Last brightness taken from the slider while manual brightness is active.
     */
    private int light;

    private ReadSettingShardPreference readSetting;

    private BookReadMoreSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    private void init() {
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private BookReadMoreSettingDialog(Context context) {
        this(context, R.style.dialog_from_bottom);
        readSetting = ReadSettingShardPreference.Companion.getInstance();
    }

    private static BookReadMoreSettingDialog instance;

    /**
     * Builds a dialog whose readSetting comes from the one-argument constructor, so callers must
     * use this and not the private two-argument constructor.
     */
    public static BookReadMoreSettingDialog getInstance(Context context) {
        return instance == null ? new BookReadMoreSettingDialog(context) : instance;
    }

    public void showView() {
        show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_more_setting);
        initValues();
        initView();
    }

    /**
     * Current text size. The default 30 is replaced by the stored size in initView, and
     * setFontSize changes it in steps of 2.
     */
    private int size = 30;

    private void initValues() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private int readStyleId[];

    /**
     * True when the slider controls brightness, that is when system light is off.
     * onProgressChanged stores and posts only while this is true.
     */
    private boolean isCheck = false   ;
    private void initView() {
        findViewById(R.id.read_size_decrease).setOnClickListener(this);
        findViewById(R.id.read_size_add).setOnClickListener(this);
        textSizePrompt = findViewById(R.id.text_size);
        size = readSetting.getTextSize();
        textSizePrompt.setText(String.valueOf(size));
        //lineSpace
        lineSpaceId = new int[] {R.id.line_spacing_big, R.id.line_spacing_among, R.id.line_spacing_small};
        lineSpaceView = new AppCompatImageView[lineSpaceId.length];
        for(int i = 0; i < lineSpaceId.length; i++) {
            lineSpaceView[i] = findViewById(lineSpaceId[i]);
            lineSpaceView[i].setOnClickListener(new LineSpaceOnClickListener());
        }
        // The stored spacing is compared with exact float equality. A stored value that is not
        // exactly 2.5, 1.8 or 1.3 leaves every spacing button unselected.
        lineSpaceSize = new float[]{2.5f,1.8f,1.3f};
        for ( int i = 0; i < lineSpaceSize.length; i++) {
            if (lineSpaceSize[i] == readSetting.getLineSpace()) {
                lineSpaceView[i].setSelected(true);
                // Writes back the value that was just matched, so the stored setting does not
                // change here.
                setLineSpace(lineSpaceSize[i]);
            }
        }


        systemLight = findViewById(R.id.system_light);
        systemLight.setOnClickListener(this);

        // The button shows the stored flag, and isCheck is set to its opposite, so the slider is
        // live only when system light is off.
        if(readSetting.getSystemLight()){
            isCheck = false;
            systemLight.setSelected(true);
        }else {
            systemLight.setSelected(false);
            isCheck = true;
        }

        findViewById(R.id.screen_switch).setOnClickListener(this);
        findViewById(R.id.set_more).setOnClickListener(this);

        readStyleId = new int[] {R.id.read_style_day_text, R.id.read_style_blue_text, R.id.read_style_eye_text, R.id.read_style_parchment_text};

        readStyleView = new AppCompatImageView[readStyleId.length];
        for(int i = 0; i < readStyleId.length; i++) {
            readStyleView[i] = findViewById(readStyleId[i]);
            readStyleView[i].setOnClickListener(new ReadStyleOnClickListener());
        }
        // Style values 0 to 3 map to the four buttons in order. A stored style outside 0 to 3,
        // such as the 12 or 13 set by the day/night toggle, selects no button.
        readThemes = new int[] {0, 1, 2, 3};
        for (int i = 0; i<readStyleId.length; i++) {
            if (readSetting.getReadStyle() == i)
                readStyleView[i].setSelected(true);
        }

        findViewById(R.id.theme_more).setOnClickListener(this);

        lightSeekBar = findViewById(R.id.light_seekbar);
        lightSeekBar.setOnSeekBarChangeListener(this);
        // Runs after the listener and isCheck are set. With system light off, this fires
        // onProgressChanged and re-posts the stored brightness with code 24.
        lightSeekBar.setProgress(readSetting.getLight());


    }


    private void setReadStyle(int id, int index) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
        if (bitmap != null) {
            bitmap = ImageUtils.zoomBitmap(bitmap, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        }
    }

    private float lineSpaceSize[];
    private int lineSpaceId[];
    private void setLineSpace(float lineSpace) {
        readSetting.setLineSpace(lineSpace);
    }

    private class LineSpaceOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Selects only the tapped button and clears the others, then stores and posts its
            // spacing with code 31. A tap that matches no button changes nothing.
            for (int i = 0; i < lineSpaceId.length; i++) {
                if (v == lineSpaceView[i]) {
                    lineSpaceView[i].setSelected(true);
                    setLineSpace(lineSpaceSize[i]);

                    EventBus.getDefault().post(new MessageEvent(31, lineSpaceSize[i]));

                } else {
                    lineSpaceView[i].setSelected(false);
                }
            }
        }
    }

    private class ReadStyleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stores readThemes[i] for the tapped button. Code 29 is posted after the loop with
            // whatever style is then stored.
            for (int i = 0; i < readStyleView.length; i++) {
                if (v == readStyleView[i]) {
                    readStyleView[i].setSelected(true);
                    readSetting.setReadStyle(readThemes[i]);
                } else {
                    readStyleView[i].setSelected(false);
                }
            }
            EventBus.getDefault().post(new MessageEvent(29, readSetting.getReadStyle()));
        }

    }
    private int readThemes[];

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_size_add:
                setFontSize(true);
                break;
            case R.id.read_size_decrease:
                setFontSize(false);
                break;
            case R.id.screen_switch:
                this.dismiss();
                break;
            case R.id.set_more:
                ((Activity)mContext).startActivityForResult(new Intent(mContext, ReadSettingActivity.class), 5);
                this.dismiss();
                break;
            // The branch is chosen by the stored flag before it is flipped. If it was true, the
            // button is cleared and code 25 is posted with 27. If it was false, the button is
            // selected, the slider is reset to the stored light, and 26 is posted.
            case R.id.system_light:
                Message msg = new Message();
                msg.what = 25;
                if(readSetting.getSystemLight()) {
                    systemLight.setSelected(false);

                    msg.arg1 = 27;
                    EventBus.getDefault().post(new MessageEvent(25, 27));
                } else {
                    systemLight.setSelected(true);
                    msg.arg1 = 26;
                    lightSeekBar.setProgress(readSetting.getLight());
                    EventBus.getDefault().post(new MessageEvent(25, 26));
                }
                // The stored flag is toggled only after the branch above has read it.
                readSetting.setSystemLight(!readSetting.getSystemLight());
                break;
            case R.id.theme_more:
                // The theme dialog is created before this one is dismissed, and it uses the same
                // context.
                new BookReadThemeSettingDialog(mContext).show();
                this.dismiss();
                break;
            default:
                break;
        }
    }

    private void setFontSize(boolean isIncrease) {
        if (isIncrease) {
            // The limit is a dimension in pixels, checked before the step with a strict
            // comparison. If the maximum is 40, a size of 40 passes and grows to 42.
            if ( size > mContext.getResources().getDimension(R.dimen.chapter_font_max_size)) {
                ToastUtils.showToast(mContext.getResources().getString(R.string.max_imun));
                return;
            } else {
                size += 2;
            }
        } else {
            // Same pattern going down: with a minimum of 12, a size of 12 passes and drops to 10.
            if ( size < mContext.getResources().getDimension(R.dimen.chapter_font_mix_size)) {
                ToastUtils.showToast(mContext.getResources().getString(R.string.mix_imun));
                return;
            } else {
                size -= 2;
            }
        }
        // The label shows the value read back from the stored setting, and code 30 carries the new
        // size.
        readSetting.setTextSize(size);
        textSizePrompt.setText(""+readSetting.getTextSize());
        EventBus.getDefault().post(new MessageEvent(30,  size));
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for changes from the user and from code alike. Without isCheck, a setProgress
        // would overwrite the stored light even while system light is on.
        if(isCheck){
            light = seekBar.getProgress();
            readSetting.setLight(light);
            EventBus.getDefault().post(new MessageEvent(24,light));
        }
    }

    /**
     * Starting a drag clears system light in both the button and the stored setting. It also sets
     * isCheck, so onProgressChanged stores and posts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        systemLight.setSelected(false);
        readSetting.setSystemLight(false);
        isCheck = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
