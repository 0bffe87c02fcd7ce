/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth): the look of the auth page, set
 * through Builder and handed to RichAuth.login. Only what its plain auth window shows is kept: the
 * content view, the button text, the privacy text and box, and whether the page closes itself.
 */
package com.rich.oauth.core;

import android.view.View;

public class UIConfigBuild {
    final View authContentView;
    final String loginBtnText;
    final String privacyContentText;
    final boolean protocolSelected;
    final boolean autoClosAuthPage;

    private UIConfigBuild(Builder builder) {
        authContentView = builder.authContentView;
        loginBtnText = builder.loginBtnText;
        privacyContentText = builder.privacyContentText;
        protocolSelected = builder.protocolSelected;
        autoClosAuthPage = builder.autoClosAuthPage;
    }

    public static class Builder {
        private View authContentView;
        private String loginBtnText;
        private String privacyContentText;
        private boolean protocolSelected;
        private boolean autoClosAuthPage;

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setStatusBar(int color, boolean lightColor) {
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumberOffsetX(int offsetX) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLoginBtnBg(int drawableId) {
            return this;
        }

        public Builder setLoginBtnText(String text) {
            loginBtnText = text;
            return this;
        }

        public Builder setLoginBtnTextSize(int size) {
            return this;
        }

        public Builder setLoginBtnHight(int height) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLoginBtnWidth(int width) {
            return this;
        }

        public Builder setProtocolSelected(boolean selected) {
            protocolSelected = selected;
            return this;
        }

        public Builder setUnCheckWay(int way) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setProtocol(String name, String url) {
            return this;
        }

        public Builder setSecondProtocol(String name, String url) {
            return this;
        }

        public Builder setPrivacyContentText(String text) {
            privacyContentText = text;
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            return this;
        }

        public Builder setPrivacyColor(int protocolColor, int baseColor) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setClauseBaseColor(int color) {
            return this;
        }

        public Builder setClauseColor(int color) {
            return this;
        }

        public Builder setIsGravityCenter(boolean center) {
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            return this;
        }

        public Builder setCheckBoxImageWidth(int width) {
            return this;
        }

        public Builder setCheckBoxImageheight(int height) {
            return this;
        }

        public Builder setPrivacyNavBgColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextSize(int size) {
            return this;
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutId) {
            return this;
        }

        public Builder setAuthPageWindowMode(boolean windowMode) {
            return this;
        }

        public Builder setAutoClosAuthPage(boolean autoClose) {
            autoClosAuthPage = autoClose;
            return this;
        }

        public Builder setAuthPageWindowWith(int width) {
            return this;
        }

        public Builder setAuthPageWindowHight(int height) {
            return this;
        }

        public Builder setAuthPageWindowThemeId(int themeId) {
            return this;
        }

        public Builder setAuthPageWindowOffsetX(int offsetX) {
            return this;
        }

        public Builder setAuthPageWindowOffsetY(int offsetY) {
            return this;
        }

        public Builder setAuthPageWindowBottom(int bottom) {
            return this;
        }

        public Builder setBackButton(boolean show) {
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(this);
        }
    }
}
