/*
 * Validates and masks identity data: isValidate runs the first 17 characters of an 18-character
 * number through isDigital, convertCharToInt and getPowerSum, and uses the weighted sum mod 11 to
 * pick the expected last character from verifyCode. isChinaName checks a name against CJK ranges,
 * and the format methods mask values for display.
 */
package com.lorritor.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class IDCard {
    private static int[] power;
    private static String[] verifyCode;
    static {
        // Weight i multiplies digit i; the 17 entries match the 17 digits getPowerSum requires.
        power = new int[] {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
        // Indexed by sum % 11, so its 11 entries cover every remainder; a remainder of 2 gives X.
        verifyCode = new String[] {"1","0","X","9","8","7","6","5","4","3","2"};
    }

    public static boolean isValidate(String idcard) {
        boolean ret = false;
        if(idcard.length()==18) {
            String idn = idcard.substring(0, 17);
            String cc = idcard.substring(17, 18);
            if (IDCard.isDigital(idn)) {
                int[] intIdNum = IDCard.convertCharToInt(idn.toCharArray());
                int sum = IDCard.getPowerSum(intIdNum);
                String echeckImg = IDCard.verifyCode[sum % 11];
                ret = cc.equalsIgnoreCase(echeckImg);
            }
        }
        return ret;
    }

    public static boolean isDigital(String creditCode) {
        if (!TextUtils.isEmpty(creditCode)&&creditCode.matches("^[0-9]*$")) {
            return true;
        }
        return false;
    }

    public static int getPowerSum(int[] iArr) {
        int iSum = 0;
        if (IDCard.power.length == iArr.length) {
            for (int i = 0; i < iArr.length; i++) {
                for (int j = 0; j < IDCard.power.length; j++) {
                    if (i == j) {
                        iSum = iSum + iArr[i] * IDCard.power[j];
                    }
                }
            }
        }
        return iSum;
    }

    public static int[] convertCharToInt(char[] ca) throws NumberFormatException {
        int len = ca.length;
        int[] iArr = new int[len];
        int i = 0;

        for (char bCa : ca) {
            // A non-digit char throws NumberFormatException; isValidate calls this only after
            // isDigital passes.
            iArr[i] = Integer.parseInt(String.valueOf(bCa));
            ++i;
        }

        return iArr;
    }
    //\u4e00 - \u9fa5 代表汉字的范围，
    // \u3400 - \u4db5 代表汉字的范围，同时还要兼容那些老的字符，比如说体，罕超(汉字补充)。
    public static boolean isChinaName(String name) {
        // CJK runs may be joined by a middle dot that cannot start or end the name; the untrimmed
        // string must match, so surrounding spaces fail even though the length check trims.
        String nameReg = "^([\\u4e00-\\u9fa5\\u3400-\\u4db5]+" + "(·[\\u4e00-\\u9fa5\\u3400-\\u4db5]+)*){2,}$";
        if(!TextUtils.isEmpty(name)&&name.trim().length()>=2){
            if(Pattern.matches(nameReg,name)){
                return true;
            }else {
                return false;
            }
        }
        return false;

    }

    public static String formatIDCardNumber(String idCardNumber){
        String str = "";
        if(TextUtils.isEmpty(idCardNumber)){
            return str;
        }
        // Keeps the first 4 and last 2 characters around 12 asterisks; input shorter than 4
        // characters throws StringIndexOutOfBoundsException.
        str = idCardNumber.subSequence(0, 4) + "************"+ idCardNumber.substring(idCardNumber.length()-2);
        return str;
    }

    public static String formatAddress(String address){
        String str = "";
        if(TextUtils.isEmpty(address)){
            return str;
        }
        str = address;
        if(address.length()>=6) {
            str = address.subSequence(0, 6) + "****************";
        }
        return str;
    }

}
