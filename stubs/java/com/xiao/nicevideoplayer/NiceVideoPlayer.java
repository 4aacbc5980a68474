/* Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, not served): a FrameLayout that plays its URL through
 * android.widget.VideoView (MediaPlayer) for either player type, with the controller laid over it. */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private final VideoView mVideoView;
    private NiceVideoPlayerController mController;
    private String mUrl;
    private Map<String, String> mHeaders;
    private boolean mPrepared;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Both types play through VideoView here. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
        mPrepared = false;
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the library, which reports preparing, playing and error states to the controller,
     * this stub starts VideoView without telling the controller anything.
     */
    public void start() {
        if (mUrl == null) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (!mPrepared) {
            mVideoView.setVideoURI(Uri.parse(mUrl), mHeaders);
            mPrepared = true;
        }
        mVideoView.start();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Stops playback only; the library also leaves full-screen or tiny-window mode and resets the
     * controller.
     */
    public void release() {
        mVideoView.stopPlayback();
        mPrepared = false;
    }
}
