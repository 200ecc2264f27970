/*
 * Stand-in for WBShareCallBackActivity of the Umeng share SDK (com.umeng.socialize.media), which no
 * registry serves: the activity Weibo returns to after a share. With no Weibo share there is nothing
 * to hand back, so it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
