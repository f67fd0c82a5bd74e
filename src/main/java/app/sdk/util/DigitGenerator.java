/*
 * Builds a string of length random decimal digits with java.util.Random; leading zeros are kept,
 * and a zero or negative length gives "".
 */
package app.sdk.util;

import java.util.Random;

public class DigitGenerator {
    /**
     * 生成若干位随机数字
     */
    public static String randomDigits(int length){
        final String digits="0123456789";
        final StringBuffer str=new StringBuffer();
        final Random rand=new Random();
        for(int i=0;i<length;i++){
            str.append(digits.charAt(rand.nextInt(10)));
        }
        return str.toString();
    }
}
