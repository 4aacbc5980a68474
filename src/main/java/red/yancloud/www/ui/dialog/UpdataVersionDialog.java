/*
 * Shows a centered, title-less update offer. Its confirm button closes the dialog and opens the
 * address given to the constructor in the external browser, and its cancel button only closes it.
 */
package red.yancloud.www.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import red.yancloud.www.R;
import red.yancloud.www.util.AppUtils;

/**
 * Offers a new version. "立即更新" opens the download address in the browser; "以后再说" closes the
 * dialog.
 */
public class UpdataVersionDialog extends BaseDialog {

    /**
     * Download address, passed to the browser as given; it is not checked or changed here.
     */
    private final String mUpUrl;

    public UpdataVersionDialog(Context context, String upurl) {
        super(context, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUpUrl = upurl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_updata_version;
    }

    @Override
    public void initView() {
        // Cancel only dismisses, so the offer may come back the next time the caller decides to
        // show it.
        findViewById(R.id.updataVersionDialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.updataVersionDialog_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is inherited from BaseDialog; openBrowser adds FLAG_ACTIVITY_NEW_TASK
                // only when that context is not an Activity.
                dismiss();
                AppUtils.openBrowser(mContext, mUpUrl);
            }
        });
    }

    @Override
    public int gravity() {
        return Gravity.CENTER;
    }
}
