/* Stand-in for iFlytek MSC InitListener (com.iflytek.cloud, not served): hears that the engine is ready. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
