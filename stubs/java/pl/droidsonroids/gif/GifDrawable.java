/* Stand-in for android-gif-drawable 1.2.x GifDrawable (pl.droidsonroids.gif; the served AAR needs a native library
 * that cannot load on a JVM): shows the GIF's first frame, decoded with BitmapFactory; speed and loop count are
 * kept but nothing animates. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    private float mSpeed = 1f;
    private int mLoopCount;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setSpeed(float factor) {
        mSpeed = factor;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    /** The first frame is all there is to show. */
    public void start() {
    }

    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }
}
