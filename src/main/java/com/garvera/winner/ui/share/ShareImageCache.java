/*
 * Writes a bundled bitmap resource to one PNG file in the app's external pictures folder and
 * returns a URI for it that other apps can open. A single shared instance keeps the last URI and
 * the resource it came from. getInstance creates it on first use and writes the default card at
 * once.
 */
package com.garvera.winner.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageCache {

    private Uri imageUri;

    /**
     * This is 0 until the first successful write, so even the first request for the default card
     * writes the file.
     */
    private int imageResId;

    public static ShareImageCache instance;

    public static ShareImageCache getInstance() {
        if (instance == null) {
            instance = new ShareImageCache();
            instance.getImageUri(R.mipmap.share_card_01);
        }

        return instance;
    }

    public Uri getImageUri(int resId) {
        // The default card URI is reused only while the file still holds it. Any other resource is decoded and written on every
        // call to the same share_image.png. A URI returned earlier then points at the newest
        // image.
        if(resId != R.mipmap.share_card_01 || imageResId != resId) {
            imageUri = null;
        }
        if (imageUri == null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(AppGlobals.getApplication().getResources(), resId);
                File file = new File(AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png");
                FileOutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.close();
                // Set only after a successful write. On a caught exception imageUri stays null,
                // which is what the method then returns.
                imageResId = resId;
                bitmap.recycle();

                // Below Android N a plain file URI is returned. From N on, file URIs may not leave
                // the app, so FileProvider builds a content URI under the authority
                // com.garvera.winner.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(file);
                } else {
                    imageUri = FileProvider.getUriForFile(AppGlobals.getApplication(), "com.garvera.winner", file);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return imageUri;
    }
}
