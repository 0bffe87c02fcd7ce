package com.quatazo.sdk.core.widget.flo;

import com.quatazo.sdk.core.SdkConfig;

/**
 * The floating ball's image and click link. fbUrl is a drawable name for type "DEFAULT" and an
 * image URL for "NET_WORK" and "GIF".
 */
public class FloatConfig {

    private String type = "DEFAULT";
    private String fbUrl = SdkConfig.FLOAT_IMAGE_NAME;
    private String linkUrl;
    /**
     * 1 marks a temporary config that is replaced by the previous one after a click.
     */
    private int state;
    private boolean halfHidden = true;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getState() {
        return state;
    }

    public boolean isHalfHidden() {
        return halfHidden;
    }
}
