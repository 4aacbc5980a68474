/* Stand-in for iFlytek MSC SpeechSynthesizer (com.iflytek.cloud, not served): a text-to-speech engine with no
 * voice. startSpeaking() reports onSpeakBegin, then on the next main-loop turn onCompleted(null); pause and resume
 * are reported and hold the completion back while paused; stopSpeaking() drops the job without a callback. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SynthesizerListener mListener;
    private boolean mPaused;
    private boolean mDoneWhilePaused;

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            if (mPaused) {
                mDoneWhilePaused = true;
                return;
            }
            SynthesizerListener listener = mListener;
            mListener = null;
            if (listener != null) {
                listener.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    /** Voice, speed, volume and engine settings; there is no engine to apply them to. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        mListener = listener;
        listener.onSpeakBegin();
        mHandler.post(mComplete);
        return 0;
    }

    public void pauseSpeaking() {
        if (mListener != null && !mPaused) {
            mPaused = true;
            mListener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (mListener != null && mPaused) {
            mPaused = false;
            mListener.onSpeakResumed();
            if (mDoneWhilePaused) {
                mDoneWhilePaused = false;
                mHandler.post(mComplete);
            }
        }
    }

    public void stopSpeaking() {
        mHandler.removeCallbacks(mComplete);
        mListener = null;
        mPaused = false;
        mDoneWhilePaused = false;
    }
}
