/*
 * Scales a bitmap to exact pixel sizes with a Matrix.
 */
package red.yancloud.www.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Scales the bitmap to width × height.
     */
    public static Bitmap zoomBitmap(Bitmap src, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect ratio is not kept: 200×100 zoomed to
        // 50×50 scales by 0.25 and 0.5.
        matrix.postScale((float) width / src.getWidth(), (float) height / src.getHeight());
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
