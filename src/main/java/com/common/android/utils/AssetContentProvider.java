/*
 * Exposes packaged assets to other apps as readable files, for example as mail attachments.
 * openFile maps the URI path to an asset name, copies that asset into a file of the same relative
 * path under the cache directory, and returns a read-only descriptor to the copy. None of the
 * other provider operations do anything.
 */
package com.common.android.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the app's own assets, read-only, at content://&lt;package&gt;.AssetContentProvider/&lt;asset
 * path&gt;, the URI that sendEmailAndAssetPic attaches to a mail. Each asset is copied into the
 * cache and served from there, so compressed assets are served too.
 */
public class AssetContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI path starts with "/", so dropping one character turns ".../images/a.png" into
        // the asset name "images/a.png".
        String path = uri.getPath().substring(1);
        File copy = new File(getContext().getCacheDir(), path);
        // Creates the subfolders, such as "images", that the copy needs; the copy is rewritten on
        // every open.
        copy.getParentFile().mkdirs();
        try (InputStream in = getContext().getAssets().open(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A missing asset surfaces as an IOException from open; it is rethrown as
            // FileNotFoundException, the type a ContentResolver caller expects.
            throw new FileNotFoundException(path);
        }
        // The requested mode is ignored; callers always get read access only.
        return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Queries, type lookups and writes are unsupported: they return null or zero rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
