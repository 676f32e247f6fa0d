/*
 * Keeps a process-wide list of the phone's contacts. getInstance creates the single cache on first
 * use. load reads the phone numbers from the contacts provider and swaps in a new list, and
 * getContacts returns whichever list is current. The list is empty until a load has succeeded.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's address book, read once (READ_CONTACTS) and kept: one {@link MobileUser} per
 * contact with all its numbers.
 */
public class ContactsCache {

    private static final String TAG = "RongXin.ContactsCache";

    private static ContactsCache sInstance;

    private ArrayList<MobileUser> contacts = new ArrayList<MobileUser>();

    public static synchronized ContactsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsCache();
        }
        return sInstance;
    }

    /**
     * Returns the live list. A later load installs a new list instead of changing this one, so a
     * caller holding the old reference keeps the old contacts.
     */
    public ArrayList<MobileUser> getContacts() {
        return contacts;
    }

    /** Reads the address book again; without the permission the list stays as it was. */
    public void load() {
        ContentResolver resolver = RongXinApplicationContext.getContext().getContentResolver();
        // The provider gives one row per number, and rows are grouped here by CONTACT_ID.
        // LinkedHashMap keeps the contacts in the order in which their first number arrived.
        Map<String, MobileUser> users = new LinkedHashMap<String, MobileUser>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String number = cursor.getString(2);
                if (id == null || number == null) {
                    continue;
                }
                // Spaces and hyphens are stripped, so "010-1234 5678" becomes "01012345678" before
                // it is stored or compared.
                number = number.replaceAll("[\\s-]", "");
                MobileUser user = users.get(id);
                if (user == null) {
                    user = new MobileUser();
                    // The contact's first number becomes its account, tel and mtel, and is also
                    // the first entry of phoneList. A number repeated in the provider is added
                    // again.
                    user.setAccount(number);
                    user.setUnm(cursor.getString(1));
                    user.setTel(number);
                    user.setMtel(number);
                    users.put(id, user);
                }
                user.getPhoneList().add(number);
            }
            // Assigned only after the loop finishes, so an exception midway leaves the previous
            // list in place.
            contacts = new ArrayList<MobileUser>(users.values());
        } catch (Exception e) {
            LogUtil.e(TAG, "read contacts failed " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
