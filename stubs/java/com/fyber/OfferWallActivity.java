// Stand-in for Fyber offerwall's offer wall screen: there are no offers, so it closes at once.
package com.fyber;

import android.app.Activity;
import android.os.Bundle;

public class OfferWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
