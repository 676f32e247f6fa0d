package com.yuntongxun.plugin.rxcontacts.localcontacts;

/**
 * Lookups in the phone's cached address book.
 */
public class ContactLogic {

    /** The cached contact that has this number, or null. */
    public static MobileUser getCacheContact(String phone) {
        if (phone == null) {
            return null;
        }
        for (MobileUser user : ContactsCache.getInstance().getContacts()) {
            if (phone.equals(user.getAccount()) || user.getPhoneList().contains(phone)) {
                return user;
            }
        }
        return null;
    }
}
