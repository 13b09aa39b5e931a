package com.ixmenix.yijiaren.yimai;

import com.ixmenix.yijiaren.bean.User;

import java.util.Comparator;

/**
 * Orders users by their sort letter A to Z, with "#" last. The letters must be set first.
 */
public class PinyinComparator implements Comparator<User> {

    @Override
    public int compare(User o1, User o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String a, String b) {
        boolean aOther = "#".equals(a);
        boolean bOther = "#".equals(b);
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        return a.compareTo(b);
    }
}
