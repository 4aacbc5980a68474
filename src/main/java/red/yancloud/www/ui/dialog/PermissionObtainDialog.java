package red.yancloud.www.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import red.yancloud.www.R;
import red.yancloud.www.ui.listener.OnClickPermissionListener;

/**
 * Explains why the camera and storage permissions are needed. "去授权" closes the dialog and hands
 * over to the listener, which asks for the permissions again; "取消" only closes it.
 */
public class PermissionObtainDialog extends BaseDialog {

    private final OnClickPermissionListener mListener;

    public PermissionObtainDialog(Context context, OnClickPermissionListener listener) {
        super(context, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_obtain;
    }

    @Override
    public void initView() {
        findViewById(R.id.permissionObtainDialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.permissionObtainDialog_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.permissionObtain();
            }
        });
    }

    @Override
    public int gravity() {
        return Gravity.CENTER;
    }
}
