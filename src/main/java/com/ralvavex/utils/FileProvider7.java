/*
 * Wraps FileProvider.getUriForFile with the package name plus .fileprovider as the authority,
 * which must match the provider declared in the manifest.
 */
package com.ralvavex.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProvider7 {

    /**
     * 通过清单中声明的 FileProvider 取得文件的 content Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
