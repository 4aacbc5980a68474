/* Stand-in for NiceVideoPlayer's Clarity (com.xiao.nicevideoplayer, not served): one selectable video quality. */
package com.xiao.nicevideoplayer;

public class Clarity {
    public String grade;
    public String p;
    public String videoUrl;

    public Clarity(String grade, String p, String videoUrl) {
        this.grade = grade;
        this.p = p;
        this.videoUrl = videoUrl;
    }
}
