/*
 * Maintains one entry in the device contacts provider for an app described by AppInfoSetting,
 * found again later by its display name. getContactID looks up the aggregated contact id by exact
 * display name and returns "0" when nothing matches. deleteContact and updateContact call it first
 * and stop on that value; each then sends its changes as a single applyBatch. addContact instead
 * creates a raw contact and adds its name, phone, photo, note and website rows with separate
 * inserts. The Context is kept to reach the resolver and the app's photo resource.
 */
package com.yuntongxun.plugin.fullconf.helper;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.yuntongxun.plugin.fullconf.bean.AppInfoSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfContactHelper {
    /**
     * These must equal the provider's mimetype values exactly, or the COLUMN_MIMETYPE selections
     * match no rows.
     */
    private static final String MIMETYPE_STRING_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIMETYPE_STRING_PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String MIMETYPE_STRING_NAME = "vnd.android.cursor.item/name";
    private static final String COLUMN_CONTACT_ID = "contact_id";
    private static final String COLUMN_MIMETYPE = "mimetype";
    // email
    private static final String COLUMN_EMAIL = "data1";
    private static final String COLUMN_EMAIL_TYPE = "data2";
    // name
    private static final String COLUMN_NAME = "data1";
    // number
    private static final String COLUMN_NUMBER = "data1";
    /**
     * Email, name and number all alias the generic data1 column, and the two types alias data2;
     * which meaning applies depends on the row's mimetype.
     */
    private static final String COLUMN_NUMBER_TYPE = "data2";

    /**
     * Links each data row inserted by addContact to the raw contact created first.
     */
    private static final String COLUMN_RAW_CONTACT_ID = "raw_contact_id";
    private static final String TAG = "Conf.ConfContactHelper";
    private ContentResolver contentResolver;
    private Context ctx;

    public ConfContactHelper(Context context) {
        ctx = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Matches display_name exactly and takes the first row's _ID; with several same-named contacts
     * only that first one is used. String.valueOf turns a null name into the literal text "null".
     */
    public String getContactID(String contactName) {
        String contactID = "0";
        Cursor cursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                "display_name=?", new String[]{String.valueOf(contactName)}, null);
        if (cursor != null && cursor.moveToNext()) {
            contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        // Closed outside the match check so the cursor is released whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return contactID;
    }

    /**
     * Data rows are queued before raw contacts, so both deletes for the contact id go to the
     * provider in one batch.
     */
    public void deleteContact(AppInfoSetting app) {
        Log.w(TAG, "**delete start**");
        ArrayList<ContentProviderOperation> operation = new ArrayList<>();
        String contactID = getContactID(app.getName());
        if (contactID.equals("0")) {
            Log.d(TAG, app.getName() + " not exist.");
            return;
        } else {
            operation.add(ContentProviderOperation
                    .newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.CONTACT_ID
                            + "=" + contactID, null).build());
            operation.add(ContentProviderOperation
                    .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(ContactsContract.Data.CONTACT_ID
                            + "=" + contactID, null).build());
            Log.d(TAG, "delete contact: " + app.getName());
            try {
                // Exceptions from applyBatch are only logged, so callers cannot tell a failed
                // delete from a successful one.
                contentResolver.applyBatch(
                        ContactsContract.AUTHORITY, operation);
                Log.d(TAG, "delete contact SUCCESS_CODE");
            } catch (Exception e) {
                Log.d(TAG, "delete contact failed");
                Log.e(TAG, e.getMessage());
            }
        }
        Log.w(TAG, "**delete end**");
    }

    // 更新联系人
    public void updateContact(AppInfoSetting app, String number) {
        // The existence check runs before the blank-name check, so a blank name usually stops at
        // "not exist" first.
        Log.w(TAG, "**update start**");
        ArrayList<ContentProviderOperation> operation = new ArrayList<>();
        String contactID = getContactID(app.getName());
        if (contactID.equals("0")) {
            Log.d(TAG, app.getName() + " not exist.");
        } else if (app.getName().trim().equals("")) {
            Log.d(TAG, "contact name is empty. exit.");
        } else {
            // A blank number leaves the batch empty, yet applyBatch still runs and "update
            // SUCCESS_CODE" is logged.
            if (!number.trim().equals("")) {
                operation.add(ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(COLUMN_CONTACT_ID + "=? AND " + COLUMN_MIMETYPE + "=?",
                                new String[]{contactID, MIMETYPE_STRING_PHONE})
                        .withValue(COLUMN_NUMBER, number)
                        .withValue(COLUMN_NUMBER_TYPE, "2")
                        .build());
                Log.d(TAG, "update number: " + number);
            }
            try {
                contentResolver.applyBatch(
                        ContactsContract.AUTHORITY, operation);
                Log.d(TAG, "update SUCCESS_CODE");
            } catch (Exception e) {
                Log.d(TAG, "update failed");
                Log.e(TAG, e.getMessage());
            }
        }
        Log.w(TAG, "**update end**");
    }

    /**
     * numbers must be non-empty, since get(0) throws IndexOutOfBoundsException otherwise. Nothing
     * checks for an existing contact of the same name, so repeated calls add duplicates.
     */
    public void addContact(List<String> numbers, AppInfoSetting app) {
        // number 0 为手机号码，其余为其他电话
        Log.w(TAG, "**addContact start**");
        ContentValues values = new ContentValues();
        // 先创建一个空的联系人，得到ID
        Uri rowContact = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long contactId = ContentUris.parseId(rowContact);
        values.clear();
        values.put(COLUMN_RAW_CONTACT_ID, contactId);
        values.put(COLUMN_MIMETYPE,
                MIMETYPE_STRING_NAME);
        // The name goes into StructuredName.DATA2 (given name); getContactID later matches the
        // display name the provider builds from it.
        values.put(ContactsContract.CommonDataKinds.StructuredName.DATA2, app.getName()); // 名字
        contentResolver.insert(
                ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put(COLUMN_RAW_CONTACT_ID, contactId);
        values.put(COLUMN_MIMETYPE,
                MIMETYPE_STRING_PHONE);
        values.put(COLUMN_NUMBER, numbers.get(0));
        values.put(COLUMN_NUMBER_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        contentResolver.insert(
                ContactsContract.Data.CONTENT_URI, values);

        // Index 0 is skipped because it was already stored as the mobile number. For three
        // numbers: one TYPE_MOBILE row, then two TYPE_OTHER rows.
        if (numbers.size() > 1) {
            for (int i = 0; i < numbers.size(); i++) {
                if (i != 0) {
                    values.clear();
                    values.put(COLUMN_RAW_CONTACT_ID, contactId);
                    values.put(COLUMN_MIMETYPE,
                            MIMETYPE_STRING_PHONE);
                    values.put(COLUMN_NUMBER, numbers.get(i));
                    values.put(COLUMN_NUMBER_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                    contentResolver.insert(
                            ContactsContract.Data.CONTENT_URI, values);
                }
            }
        }
        values.clear();
        values.put(COLUMN_RAW_CONTACT_ID, contactId);
        values.put(COLUMN_MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // The drawable named by getPhotoId is decoded and re-encoded as PNG bytes for the photo
        // blob.
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), app.getPhotoId());
        byte[] datas = Bitmap2Bytes(bitmap);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, datas);
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();
        values.put(COLUMN_RAW_CONTACT_ID, contactId);
        values.put(COLUMN_MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        //内容
        values.put(ContactsContract.CommonDataKinds.Note.NOTE, "这是" + app.getName() + ",请勿修改删除");
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

        values.clear();
        values.put(COLUMN_RAW_CONTACT_ID, contactId);
        values.put(COLUMN_MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        //内容
        values.put(ContactsContract.CommonDataKinds.Website.URL, app.getWebSite());
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

        Log.w(TAG, "**addContact end**");
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect on the output.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }
}
