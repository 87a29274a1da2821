/*
 * Constants for debug mode, the API version and base URL, and the home screen's texts and images.
 */
package com.selsara.boss.constant;

import com.selsara.boss.R;

public interface Config {
    boolean DEBUG = true;

    interface API {
        String API_VERSION = "1.0.0";
        String URL = System.getProperty("selsara.api.url", "http://api1.example");
    }

    interface Home {
        String[] WORD_TITLE = {"简单"};
        String[] WORD_CONTENT = {"移动办公,轻松出行"};
        int[] IMAGES = {R.drawable.home_back_img1};
    }
}
