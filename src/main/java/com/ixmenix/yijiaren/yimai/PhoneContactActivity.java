package com.ixmenix.yijiaren.yimai;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Contacts;
import com.ixmenix.yijiaren.util.CommonLog;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the phone's contacts and uploads their names and numbers to the server.
 */
public class PhoneContactActivity extends BaseActivity {
    private static final String tag = "PhoneContactActivity";

    private PhoneContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact);

        showBackBtn();

        ListView listView = (ListView) findViewById(R.id.list_view);

        mAdapter = new PhoneContactAdapter(this);

        listView.setAdapter(mAdapter);

        getContacts();
    }

    private void getContacts() {
        // Uses loader id 0. startLoading() asks the loader to deliver its cursor through
        // onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                // The column order here is the one getString(0), (1) and (2) rely on. There is one
                // row per phone number, sorted by display name, so a contact with two numbers
                // appears twice.
                CursorLoader cursorLoader = new CursorLoader(PhoneContactActivity.this,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Photo.PHOTO_URI},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
                // With a null or empty cursor, nothing is shown and nothing is uploaded.
                if (cursor != null && cursor.getCount() > 0) {
                    JsonObject json = new JsonObject();
                    JsonArray array = new JsonArray();

                    // On a fresh cursor this leaves the position before the first row, so the loop
                    // starts at row 0.
                    cursor.move(-1);
                    String name, phone, photo;
                    ArrayList<Contacts> list = new ArrayList<Contacts>();
                    while (cursor.moveToNext()) {
                        name = cursor.getString(0);
                        phone = cursor.getString(1);
                        photo = cursor.getString(2);

                        Contacts user = new Contacts();

                        // Only name and number go into the upload, for example
                        // {"contacts":[{"name":"…","mobile_phone":"…"}]}. The photo stays local.
                        JsonObject object = new JsonObject();
                        object.addProperty("name", name);
                        object.addProperty("mobile_phone", phone);
                        array.add(object);

                        CommonLog.i(tag, "name = " + name + ", phone = " + phone + ", photo = " + photo);

                        user.uName = name;
                        user.mobile_phone = phone;
                        if (!TextUtils.isEmpty(photo)) {

                            if (photo.endsWith("/photo")) {
                                user.avatar = photo.replace("/photo", "");
                            }
                        }
                        list.add(user);
                    }
                    json.add("contacts", array);
                    // The list is shown before the upload starts, so it does not wait on the
                    // network.
                    mAdapter.setData(list);

                    uploadContacts(json.toString());
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {

            }
        }).startLoading();


    }

    /**
     * Posts the JSON as the request body, with the token headers. Only success is handled here:
     * it sets each listed contact's id and state from the answer.
     */
    private void uploadContacts(String contactsJsonText) {
        HttpManager.post(this, YiURL.contacts(),
                HttpManager.getTokenHeaders(this),
                HttpManager.getJsonEntity(contactsJsonText),
                new SimpleJSONResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("contact", "contact upload success");
                        // The answer gives each uploaded contact, in upload order, its user id
                        // and state, which pick the row's button.
                        JSONArray contacts = response.optJSONArray("contacts");
                        for (int i = 0; i < contacts.length(); i++) {
                            Contacts contact = (Contacts) mAdapter.getItem(i);
                            contact.id = contacts.optJSONObject(i).optString("id");
                            contact.state = contacts.optJSONObject(i).optInt("state");
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });


    }

    /**
     * 插入电话号，手机号
     * name 名字
     * phoneNum 电话号码
     */
    private void insertContacts(String name, String phoneNum) {
        // Inserts only when no phone row already holds exactly this number string.
        if (!checkPhoneNum(phoneNum)) {
            //获得通信录操作对象
            ContentResolver resolver = getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            //准备操作
            ContentProviderOperation contact = ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build();
            // This must stay the first operation. Back reference 0 makes the name and phone rows
            // point at the raw contact it creates.
            operations.add(contact);

            //名字插入操作
            ContentProviderOperation nameOper = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            name).build();

            operations.add(nameOper);

            //手机号插入操作
            ContentProviderOperation phoneOper = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum)
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build();
            operations.add(phoneOper);

            //将上述操作插入通讯录数据库
            try {
                // The batch is applied in one call. Exceptions are logged and swallowed, so the
                // caller is not told whether the insert happened.
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception e) {
                CommonLog.e(CommonLog.makeLogTag(PhoneContactActivity.class), e);
            }
        }
    }

    /**
     * Exact string match on NUMBER, so "555 0100" and "5550100" count as different numbers.
     */
    private boolean checkPhoneNum(String phone) {
        boolean result = false;

        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{phone}, null);

        if (cursor != null) {
            try {
                result = (cursor.getCount() > 0);
            } finally {
                // Closed in finally, so the cursor is released even if getCount throws.
                cursor.close();
            }
        }

        return result;
    }
}
