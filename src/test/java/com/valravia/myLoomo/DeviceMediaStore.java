package com.valravia.myLoomo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test helper: the device's media store, registered under "media". Below API 30 the platform has
 * it scan the file an app names for the camera and hands the camera the content Uri it answers;
 * that Uri opens the file, and a query answers the file's path as the gallery's DATA column.
 */
public class DeviceMediaStore extends ContentProvider {
    static String file;

    @Override public boolean onCreate() { return true; }
    @Override public Bundle call(String method, String path, Bundle extras) {
        file = path;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        return out;
    }
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(file), ParcelFileDescriptor.parseMode(mode));
    }
    @Override public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {file});
        return cursor;
    }
    @Override public String getType(Uri u) { return "image/jpeg"; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
