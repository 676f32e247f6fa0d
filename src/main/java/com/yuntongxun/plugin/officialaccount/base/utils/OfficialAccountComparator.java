/*
 * Orders official accounts by their spell string, with accounts that have no spell sorted last.
 * The public compare ranks first by the leading character, using a private ordering that folds
 * upper and lower case together and puts digits and punctuation after letters, and then breaks
 * ties on the whole string. changeASCII supplies that per-character ordering to the private
 * compare, which works lexicographically and puts a shorter prefix first.
 */
package com.yuntongxun.plugin.officialaccount.base.utils;

import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;

import java.util.Comparator;

public class OfficialAccountComparator implements Comparator<OfficialAccount> {

    @Override
    public int compare(OfficialAccount o1, OfficialAccount o2) {
        String s1 = o1.getSpell();
        String s2 = o2.getSpell();
        // A null spell and an empty spell count as equal, and both sort after any non-empty spell.
        if ((s1 == null || s1.length() == 0)
                && (s2 == null || s2.length() == 0))
            return 0;
        if (s1 == null || s1.length() == 0)
            return 1;
        if (s2 == null || s2.length() == 0)
            return -1;
        if (compare(s1.substring(0, 1), s2.substring(0, 1)) != 0) {
            return compare(s1.substring(0, 1), s2.substring(0, 1));
        }
        boolean b1 = ('a' <= s1.charAt(0) && s1.charAt(0) <= 'z')
                || ('A' <= s1.charAt(0) && s1.charAt(0) <= 'Z');
        boolean b2 = ('a' <= s2.charAt(0) && s2.charAt(0) <= 'z')
                || ('A' <= s2.charAt(0) && s2.charAt(0) <= 'Z');
        // When both leading characters are letters that map equal, the whole strings decide,
        // without regard to case.
        if (b1 && b2)
            return compare(s1, s2);
        if (b1 && !b2)
            return -1;
        if (!b1 && b2)
            return 1;
        if (compare(s1.substring(0, 1), s2.substring(0, 1)) == 0) {
            if (compare(Integer.toHexString(s1.charAt(0)),Integer.toHexString(s2.charAt(0))) == 0) {
                return compare(s1, s2);
            } else {
                return compare(Integer.toHexString(s1.charAt(0)),Integer.toHexString(s2.charAt(0)));
            }
        } else
            return compare(s1.substring(0, 1), s2.substring(0, 1));
    }


    private int compare(String str1, String str2) {
        char[] ss1 = str1.toCharArray();
        char[] ss2 = str2.toCharArray();
        int len1 = ss1.length;
        int len2 = ss2.length;
        int len3 = Math.min(len1, len2);
        for (int i = 0; i < len3; i++) {
            char c1 = changeASCII(ss1[i]);
            char c2 = changeASCII(ss2[i]);
            if (c1 != c2)
                return c1 - c2;
        }
        return len1 - len2;
    }

    /**
     * 'A' (65) and 'a' (97) both map to 32, so case is ignored. '1' (49) maps to 75, after 'z'
     * (122 to 57). Characters outside these ranges, such as Chinese ones, keep their own code and
     * sort after all of these.
     */
    private char changeASCII(char c) {
        int ascii = (int) c;
        if (65 <= ascii && ascii <= 90) // 大写字母减33，与小写字母映射到同一区间
            ascii = ascii - 33;
        else if (97 <= ascii && ascii <= 122) // 小写字母减65
            ascii = ascii - 65;
        else if (32 <= ascii && ascii <= 64) // 非字母符号加26，排在字母之后
            ascii = ascii + 26;
        return (char) ascii;
    }
}
