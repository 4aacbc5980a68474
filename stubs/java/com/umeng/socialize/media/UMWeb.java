/* Stand-in for UMeng share UMWeb (com.umeng.socialize.media, not served): a link to share with its title
 * and description. */
package com.umeng.socialize.media;

public class UMWeb {

    private String mTitle;
    private String mDescription;

    public UMWeb(String url) {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Nothing is sent, so the thumbnail is not kept. */
    public void setThumb(UMImage thumb) {
    }
}
