package com.yuntongxun.plugin.rxcontacts.localcontacts;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dial pad's search in the phone's contacts: by number, or by the keys of the name's letters.
 */
public class MobileContactSearchHelper {

    private static final String KEYS = "22233344455566677778889999";

    /** The contacts one of whose numbers, or whose name typed on the keypad, holds the digits. */
    public static List<MobileUser> dialSearch(List<MobileUser> contacts, String digits) {
        List<MobileUser> result = new ArrayList<MobileUser>();
        if (contacts == null || digits == null || digits.isEmpty()) {
            return result;
        }
        for (MobileUser user : contacts) {
            boolean found = toKeys(user.getUnm()).contains(digits);
            for (String phone : user.getPhoneList()) {
                found |= phone.contains(digits);
            }
            if (found) {
                result.add(user);
            }
        }
        return result;
    }

    /** The keypad digits of a name: letters as they are, Chinese characters by their pinyin. */
    static String toKeys(String name) {
        StringBuilder keys = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            String letters = pinyin != null && pinyin.length > 0 ? pinyin[0].replaceAll("[^a-z]", "") : String.valueOf(c);
            for (char l : letters.toLowerCase(Locale.ROOT).toCharArray()) {
                if (l >= 'a' && l <= 'z') {
                    keys.append(KEYS.charAt(l - 'a'));
                }
            }
        }
        return keys.toString();
    }
}
