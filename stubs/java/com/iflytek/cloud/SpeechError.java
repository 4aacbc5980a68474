/* Stand-in for iFlytek MSC SpeechError (com.iflytek.cloud, not served): the error a synthesis ends with. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
