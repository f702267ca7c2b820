// Stand-in for Facebook SDK's ImageRequest: builds the Graph profile-picture address of a user.
package com.facebook.internal;

import android.net.Uri;

public final class ImageRequest {
    private ImageRequest() {
    }

    public static Uri getProfilePictureUri(String userId, int width, int height) {
        Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon()
                .appendPath(userId).appendPath("picture");
        if (width > 0) builder.appendQueryParameter("width", String.valueOf(width));
        if (height > 0) builder.appendQueryParameter("height", String.valueOf(height));
        return builder.build();
    }
}
