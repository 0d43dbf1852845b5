// Plain stand-in for the Umeng share service (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

/**
 * The link to share; nothing is ever shared here, so its parts are not kept.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
