// Stand-in for Fyber offerwall's request callback (obfuscated names as the app calls them): a(Intent) when the offer wall is available, a(RequestError) when the request fails.
package com.fyber.requesters;

import android.content.Intent;

public interface c_2 {
    void a(Intent intent);

    void a(RequestError error);
}
