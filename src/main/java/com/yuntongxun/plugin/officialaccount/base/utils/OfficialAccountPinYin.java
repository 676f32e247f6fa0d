/*
 * Turns a display name into a capitalized pinyin-style key. nameFormat trims the input, then
 * either capitalizes each space-separated word of a single-byte string and joins the words without
 * spaces, or converts each character with pinyin4j using its first toneless reading. The output
 * format is built lazily in a static field shared by every instance, and getInstance hands out a
 * lazily created shared instance. An outer failure returns "", while a per-character failure
 * returns what was built so far.
 */
package com.yuntongxun.plugin.officialaccount.base.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class OfficialAccountPinYin {

    private  static HanyuPinyinOutputFormat format = null; //设置需要输出的格式
    private  static OfficialAccountPinYin sInstance = null;

    public static OfficialAccountPinYin getInstance() {
        if(sInstance == null) {
            sInstance = new OfficialAccountPinYin();
        }
        return sInstance;
    }

    public OfficialAccountPinYin() { }

    public String nameFormat(String str) {
        try {
            if (str == null || str.trim().length() == 0) {
                return "";
            }
            str = str.trim();
            if (format == null) {
                format = new HanyuPinyinOutputFormat();
                format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不带声调
                format.setVCharType(HanyuPinyinVCharType.WITH_V);
            }
            StringBuilder result = new StringBuilder();
            //判断是否为全英文
            if (str.getBytes().length == str.length()) {
                String[] strs = str.split(" ");
                for (String s : strs) {
                    if (s.length() == 0) {
                        continue;
                    }
                    result.append(String.valueOf(s.charAt(0)).toUpperCase());
                    result.append(s.subSequence(1, s.length()));
                }
                for (int i = 0; i < strs.length; i++) {
                    strs[i] = strs[i].toLowerCase();
                }
            } else {
                int len = str.length();
                for (int i = 0; i < len; i++) {
                    try {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), format);
                        // A null array means the character has no Chinese reading, such as a
                        // letter or digit; it is copied unchanged, except that spaces are dropped,
                        // so "张三 A" becomes "ZhangSanA".
                        if (temp == null) {
                            char c = str.charAt(i);
                            if (' ' != c) {
                                result.append(c);
                            }
                            continue;
                        }
                        if (temp.length < 1) {
                            result.append(str.charAt(i));
                        } else {
                            // Only the first reading of a character with several readings is used.
                            String word = temp[0];
                            result.append(String.valueOf(word.charAt(0)).toUpperCase());
                            result.append(word.subSequence(1, word.length()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Breaking out of the loop stops conversion at the failing character, so
                        // the returned key holds only the characters before it.
                        break;
                    }
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
