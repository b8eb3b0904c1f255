package com.sylarix.township;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps server error codes from the phone-binding and verification-code flows to Chinese hint
 * texts, and builds the lookup table lazily on first use.
 */
public class CkHum {

    public static final int IKEY_WRONG_PHONE_NUM = -1110;
    public static final int IKEY_WRONG_CODE_NUM = -1113;


    private static void initResourceIfNeed(){
        // The table is rebuilt when it is null or empty, so it is always filled before a lookup.
        if(textMap == null || textMap.size() == 0 ) {
            textMap = new HashMap<>();

            textMap.put(-111, "验证码不存在或已过期"); 
            textMap.put(-112, "验证码不匹配");
            textMap.put(-113, "当前手机已绑定其它游戏账号");

            textMap.put(IKEY_WRONG_PHONE_NUM, "手机号码格式不正确，请修改");
            textMap.put(-1111, "当前手机号发送太频繁");
            textMap.put(-1112, "发送验证码太频繁，下次请再重试");
            textMap.put(IKEY_WRONG_CODE_NUM, "验证码格式不正确，请修改");
        }
    }

    private static Map<Integer,String> textMap = null;

    /**
     * Returns "" for a non-numeric string. The int overload returns null for any number not in the
     * table; for example, "-1" gives null.
     */
    public static String getHintByCode(String codeStr) {
        int code = -999;
        try{
            code = Integer.parseInt(codeStr);
        } catch (NumberFormatException e) {
            return "";
        }
        return getHintByCode(code);
    }

    public static String getHintByCode(int code) {
        initResourceIfNeed();
        return textMap.get(code);
    }

}
