/* Stand-in for LoadingBar 1.4.x LoadingDialog (com.dyhdyh.widget.loading, not served): make() has the factory
 * build the dialog (with the factory's window animation), create() hands it over. */
package com.dyhdyh.widget.loading.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dyhdyh.widget.loading.factory.DialogFactory;

public class LoadingDialog {

    private final Dialog mDialog;

    private LoadingDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public static <D extends Dialog> LoadingDialog make(Context context, DialogFactory<D> factory) {
        D dialog = factory.onCreateDialog(context);
        int animateStyleId = factory.getAnimateStyleId();
        if (animateStyleId > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animateStyleId);
        }
        return new LoadingDialog(dialog);
    }

    public Dialog create() {
        return mDialog;
    }
}
