// Plain stand-in for the JVerification one-tap sign-in SDK's auth-page UI config: the stand-in shows no auth page,
// so the builder accepts the settings and keeps none.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {

    private JVerifyUIConfig() {
    }

    public static class Builder {

        public Builder setStatusBarColorWithNav(boolean b) { return this; }
        public Builder setStatusBarDarkMode(boolean b) { return this; }
        public Builder setNavColor(int i) { return this; }
        public Builder setNavText(String s) { return this; }
        public Builder setNavTextColor(int i) { return this; }
        public Builder setNavReturnImgPath(String s) { return this; }
        public Builder setLogoWidth(int i) { return this; }
        public Builder setLogoHeight(int i) { return this; }
        public Builder setLogoOffsetY(int i) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setNumberColor(int i) { return this; }
        public Builder setNumberSize(int i) { return this; }
        public Builder setNumFieldOffsetY(int i) { return this; }
        public Builder setSloganTextColor(int i) { return this; }
        public Builder setSloganTextSize(int i) { return this; }
        public Builder setSloganOffsetY(int i) { return this; }
        public Builder setLogBtnText(String s) { return this; }
        public Builder setLogBtnTextColor(int i) { return this; }
        public Builder setLogBtnTextSize(int i) { return this; }
        public Builder setLogBtnWidth(int i) { return this; }
        public Builder setLogBtnHeight(int i) { return this; }
        public Builder setLogBtnOffsetY(int i) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean b) { return this; }
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setPrivacyTextSize(int i) { return this; }
        public Builder setPrivacyOffsetY(int i) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean b) { return this; }
        public Builder setPrivacyWithBookTitleMark(boolean b) { return this; }
        public Builder setPrivacyCheckboxSize(int i) { return this; }
        public Builder setPrivacyNavColor(int i) { return this; }
        public Builder setPrivacyNavTitleTextColor(int i) { return this; }
        public Builder setPrivacyNavTitleTextSize(int i) { return this; }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
