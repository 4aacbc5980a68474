/*
 * Bottom dialog with 18 reading-theme buttons. The position of each button in the id array is the
 * style value stored in ReadSettingShardPreference. Opening it marks the button that matches the
 * stored style. A tap stores the new index and posts it with EventBus code 29.
 */
package red.yancloud.www.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import org.greenrobot.eventbus.EventBus;

import red.yancloud.www.R;
import red.yancloud.www.common.MessageEvent;
import red.yancloud.www.db.sharedpreference.ReadSettingShardPreference;

public class BookReadThemeSettingDialog extends Dialog {


    private Context mContext;

    private BookReadThemeSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

    }

    public BookReadThemeSettingDialog(Context context) {
        this(context, R.style.dialog_from_bottom);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_read_theme_setting);
        initValues();
        initView();
    }

    private int[] themeStyleIds;
    private AppCompatImageView themeStyleViews[];

    private void initView() {
        // The order matters: read_style_theme_NN is at index NN, and that index is the stored
        // style value.
        themeStyleIds = new int[]{
                R.id.read_style_theme_00,
                R.id.read_style_theme_01,
                R.id.read_style_theme_02,
                R.id.read_style_theme_03,
                R.id.read_style_theme_04,
                R.id.read_style_theme_05,
                R.id.read_style_theme_06,
                R.id.read_style_theme_07,
                R.id.read_style_theme_08,
                R.id.read_style_theme_09,
                R.id.read_style_theme_10,
                R.id.read_style_theme_11,
                R.id.read_style_theme_12,
                R.id.read_style_theme_13,
                R.id.read_style_theme_14,
                R.id.read_style_theme_15,
                R.id.read_style_theme_16,
                R.id.read_style_theme_17,
        };
        themeStyleViews = new AppCompatImageView[themeStyleIds.length];
        for (int i = 0; i < themeStyleIds.length; i++) {
            themeStyleViews[i] = findViewById(themeStyleIds[i]);
            themeStyleViews[i].setOnClickListener(new ReadThemeStyleOnClickListener());
        }

        // Marks the button whose index equals the stored style. A stored style of 18 or higher
        // selects nothing.
        for (int i = 0; i < themeStyleIds.length; i++) {
            if (ReadSettingShardPreference.Companion.getInstance().getReadStyle() == i) {
                themeStyleViews[i].setSelected(true);
            }
        }
        setReadStyle(ReadSettingShardPreference.Companion.getInstance().getReadStyle());
    }

    private void setReadStyle(int index) {
    }

    private class ReadThemeStyleOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the tapped button stays selected, and its index becomes the stored style. A
            // view that matches no button changes nothing.
            for (int i = 0; i < themeStyleIds.length; i++) {
                if (view == themeStyleViews[i]) {
                    themeStyleViews[i].setSelected(true);
                    ReadSettingShardPreference.Companion.getInstance().setReadStyle(i);
                } else {
                    themeStyleViews[i].setSelected(false);
                }

            }
            setReadStyle(ReadSettingShardPreference.Companion.getInstance().getReadStyle());
            // The value posted is read back from storage, so it is the index just saved.
            EventBus.getDefault().post(new MessageEvent(29, ReadSettingShardPreference.Companion.getInstance().getReadStyle()));
        }
    }

    /**
     * Full display width and content height, anchored to the bottom edge of the screen.
     */
    private void initValues(){
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }

}
