package com.bridetra.alone.ssp.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bridetra.alone.ssp.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 把下载目录里的文件以 content:// 地址交给安装程序(Android 7 起不能交出 file:// 地址)，只读，只出下载目录
 */
public class DownloadFileProvider extends ContentProvider {

    public static Uri getUri(Context context, File file) {
        String dir = PathUtils.getDownloadDir(context);
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".ssp.download")
                .path(file.getAbsolutePath().substring(dir.length())).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File dir = new File(PathUtils.getDownloadDir(getContext()));
        File file = new File(dir, uri.getPath());
        boolean inside;
        try {
            // Canonical paths resolve ".." and symlinks. The added separator refuses dir itself
            // and sibling names such as a dir2 beside dir.
            inside = file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            inside = false;
        }
        if (!inside) {
            throw new FileNotFoundException(uri.getPath());
        }
        // Opened read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as an APK.
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
