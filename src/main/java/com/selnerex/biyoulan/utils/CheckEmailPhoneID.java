/*
 * Checks text against an e-mail pattern and a mainland mobile-number pattern, after trimming
 * surrounding spaces. A null input always gives false.
 */
package com.selnerex.biyoulan.utils;

import java.util.regex.Pattern;

/** Checks of e-mail addresses and mainland mobile numbers. */
public class CheckEmailPhoneID {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** 11 digits starting 13..19. */
    public static boolean isMobileNO(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
