package com.ixmenix.yijiaren.yimai;

import com.ixmenix.yijiaren.bean.ContactsResult;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter A to Z, with "#" last, as PinyinComparator does for users.
 */
public class PinYinComparatorcontact implements Comparator<ContactsResult> {

    @Override
    public int compare(ContactsResult o1, ContactsResult o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
