package com.evnevo.more.util;

public class CheckPwd {

    // 你可以根据规则 更改

    //规则： 不够6位   超过16位  中间有空格或其它特殊字符 都不符合规则
    // 字母、数字   6-16位
    public static String reg = "[0-9a-zA-Z]{6,16}";

    /**
     * 用来判断密码是否符合规则
     *
     * @param pwd
     * @return true 则符合规则 false 则不符合规则
     */
    public static boolean checkPwd(String pwd) {
        return pwd.matches(reg);
    }

}
