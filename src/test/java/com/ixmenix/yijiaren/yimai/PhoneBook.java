package com.ixmenix.yijiaren.yimai;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The host's contacts provider holding the phone rows a test gives it (name, number, sort key). */
public class PhoneBook extends ContentProvider {

    private static final List<String[]> ROWS = new ArrayList<>();

    /** Installs the provider with these rows, each {display name, number, sort key}, in order. */
    static void holds(String[]... rows) {
        ROWS.clear();
        for (String[] row : rows) {
            ROWS.add(row);
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < ROWS.size(); i++) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                        values[c] = ROWS.get(i)[0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        values[c] = ROWS.get(i)[1];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY:
                        values[c] = ROWS.get(i)[2];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
                        values[c] = i + 1;
                        break;
                    default:
                        values[c] = null;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
