/*
 * Supplies the LoadingDialog library with a plain, title-less Dialog inflated from dialog_loading,
 * puts the message into its TextView on request, and asks for no animation style.
 */
package red.yancloud.www.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.dyhdyh.widget.loading.factory.DialogFactory;

import red.yancloud.www.R;

/**
 * Builds the loading dialog for LoadingDialog.make: a spinner with a message under it.
 */
public class LoadingCallback implements DialogFactory<Dialog> {

    @Override
    public Dialog onCreateDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        // A transparent window background hides the default dialog frame, so only the layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void setMessage(Dialog dialog, CharSequence message) {
        ((TextView) dialog.findViewById(R.id.loadingDialog_message_tv)).setText(message);
    }

    @Override
    public int getAnimateStyleId() {
        // Zero is never a valid resource id, so no window animation style is supplied.
        return 0;
    }
}
