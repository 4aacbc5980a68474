/* Stand-in for LoadingBar 1.4.x DialogFactory (com.dyhdyh.widget.loading, not served): makes the loading dialog. */
package com.dyhdyh.widget.loading.factory;

import android.app.Dialog;
import android.content.Context;

public interface DialogFactory<D extends Dialog> {
    D onCreateDialog(Context context);

    void setMessage(D dialog, CharSequence message);

    int getAnimateStyleId();
}
