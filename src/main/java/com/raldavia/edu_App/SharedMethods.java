package com.raldavia.edu_App;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/** Helpers shared by the screens. */
public class SharedMethods {

    /** Opens the file in whatever app views its MIME type, which is told by its extension. */
    public static void openFile(Context context, File file) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
