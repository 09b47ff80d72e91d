/*
 * Validates phone numbers and email addresses by matching the whole string against a regex; both
 * methods throw on null input.
 */
package com.evnevo.more.util;

public class CheckMobileAndEmail {

    // 手机号：11位，13/14/15/17/18开头
    public static String mobileReg = "1[34578]\\d{9}";
    /**
     * The local part takes word characters, dots, plus signs or hyphens, and the domain needs at
     * least one dot.
     */
    public static String emailReg = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

    public static boolean isMobileNO(String mobile) {
        return mobile.matches(mobileReg);
    }

    public static boolean checkEmail(String email) {
        return email.matches(emailReg);
    }

}
