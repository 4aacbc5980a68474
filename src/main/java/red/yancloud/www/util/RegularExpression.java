/*
 * Validates e-mail text against one precompiled pattern.
 */
package red.yancloud.www.util;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegularExpression {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegularExpression() {
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
