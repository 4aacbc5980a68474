/* Stand-in for JCC 0.7.x JChineseConvertor (taobe.tec.jcc, not served): simplified-to-traditional Chinese
 * conversion handed on to opencc4j (com.github.houbb:opencc4j, served). */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public class JChineseConvertor {

    private static JChineseConvertor sInstance;

    private JChineseConvertor() {
    }

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (sInstance == null) {
            sInstance = new JChineseConvertor();
        }
        return sInstance;
    }

    public String s2t(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}
