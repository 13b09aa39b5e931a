package com.ixmenix.yijiaren.util;

import java.util.regex.Pattern;

public class DataUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    /**
     * True for a name@domain.tld address, e.g. "a.b@mail.example.com".
     */
    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
