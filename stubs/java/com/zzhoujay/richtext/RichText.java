/* Stand-in for RichText 3.0.x (com.zzhoujay.richtext, not served): RichText.from(html)...into(textView) renders the
 * HTML into the TextView through android.text.Html. */
package com.zzhoujay.richtext;

public class RichText {

    RichText() {
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }
}
