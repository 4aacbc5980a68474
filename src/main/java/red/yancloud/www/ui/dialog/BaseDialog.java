/*
 * Base class for dialogs whose subclasses supply a layout id, a gravity and their own view setup.
 * onCreate runs these in a fixed order: it inflates the content, sizes and places the window, then
 * calls initView, so views exist before subclass code looks them up.
 */
package red.yancloud.www.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

abstract public class BaseDialog extends Dialog {
    public Context mContext;
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setDialogViewLocation();
        initView();
    }

    abstract public int getLayoutId();
    abstract public void initView();
    abstract public int gravity();

    /**
     * Makes the window as wide as the display in pixels and as tall as its content. gravity() is
     * read here, after the content view has been set.
     */
    public void setDialogViewLocation() {

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity();
        window.setAttributes(lp);
    }
}
