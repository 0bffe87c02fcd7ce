/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth): the look of the auth page, set
 * through Builder and handed to RichAuth.login.
 */
package com.rich.oauth.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class UIConfigBuild {
    private final Map<String, Object> values;

    private UIConfigBuild(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder set(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAuthContentView(View view) {
            return set("authContentView", view);
        }

        public Builder setStatusBar(int color, boolean lightColor) {
            set("statusBarColor", color);
            return set("statusBarLightColor", lightColor);
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return set("fitsSystemWindows", fits);
        }

        public Builder setNumberColor(int color) {
            return set("numberColor", color);
        }

        public Builder setNumberSize(int size, boolean bold) {
            set("numberSize", size);
            return set("numberBold", bold);
        }

        public Builder setNumberOffsetX(int offsetX) {
            return set("numberOffsetX", offsetX);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return set("numFieldOffsetY", offsetY);
        }

        public Builder setLoginBtnBg(int drawableId) {
            return set("loginBtnBg", drawableId);
        }

        public Builder setLoginBtnText(String text) {
            return set("loginBtnText", text);
        }

        public Builder setLoginBtnTextSize(int size) {
            return set("loginBtnTextSize", size);
        }

        public Builder setLoginBtnHight(int height) {
            return set("loginBtnHeight", height);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return set("logBtnOffsetY", offsetY);
        }

        public Builder setLoginBtnWidth(int width) {
            return set("loginBtnWidth", width);
        }

        public Builder setProtocolSelected(boolean selected) {
            return set("protocolSelected", selected);
        }

        public Builder setUnCheckWay(int way) {
            return set("unCheckWay", way);
        }

        public Builder setCheckTipText(String text) {
            return set("checkTipText", text);
        }

        public Builder setProtocol(String name, String url) {
            set("protocolName", name);
            return set("protocolUrl", url);
        }

        public Builder setSecondProtocol(String name, String url) {
            set("secondProtocolName", name);
            return set("secondProtocolUrl", url);
        }

        public Builder setPrivacyContentText(String text) {
            return set("privacyContentText", text);
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            return set("privacyBookSymbol", bookSymbol);
        }

        public Builder setPrivacyColor(int protocolColor, int baseColor) {
            set("privacyProtocolColor", protocolColor);
            return set("privacyBaseColor", baseColor);
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return set("privacyOffsetYBottom", offsetY);
        }

        public Builder setPrivacyTextSize(int size) {
            return set("privacyTextSize", size);
        }

        public Builder setClauseBaseColor(int color) {
            return set("clauseBaseColor", color);
        }

        public Builder setClauseColor(int color) {
            return set("clauseColor", color);
        }

        public Builder setIsGravityCenter(boolean center) {
            return set("gravityCenter", center);
        }

        public Builder setCheckBoxLocation(int location) {
            return set("checkBoxLocation", location);
        }

        public Builder setCheckBoxImageWidth(int width) {
            return set("checkBoxImageWidth", width);
        }

        public Builder setCheckBoxImageheight(int height) {
            return set("checkBoxImageHeight", height);
        }

        public Builder setPrivacyNavBgColor(int color) {
            return set("privacyNavBgColor", color);
        }

        public Builder setPrivacyNavTextColor(int color) {
            return set("privacyNavTextColor", color);
        }

        public Builder setPrivacyNavTextSize(int size) {
            return set("privacyNavTextSize", size);
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutId) {
            return set("privacyNavReturnBackClauseLayout", layoutId);
        }

        public Builder setAuthPageWindowMode(boolean windowMode) {
            return set("authPageWindowMode", windowMode);
        }

        public Builder setAutoClosAuthPage(boolean autoClose) {
            return set("autoCloseAuthPage", autoClose);
        }

        public Builder setAuthPageWindowWith(int width) {
            return set("authPageWindowWidth", width);
        }

        public Builder setAuthPageWindowHight(int height) {
            return set("authPageWindowHeight", height);
        }

        public Builder setAuthPageWindowThemeId(int themeId) {
            return set("authPageWindowThemeId", themeId);
        }

        public Builder setAuthPageWindowOffsetX(int offsetX) {
            return set("authPageWindowOffsetX", offsetX);
        }

        public Builder setAuthPageWindowOffsetY(int offsetY) {
            return set("authPageWindowOffsetY", offsetY);
        }

        public Builder setAuthPageWindowBottom(int bottom) {
            return set("authPageWindowBottom", bottom);
        }

        public Builder setBackButton(boolean show) {
            return set("backButton", show);
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(new HashMap<>(values));
        }
    }
}
