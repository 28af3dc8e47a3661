// Plain stand-in for the Geetest v4 captcha config: the stand-in shows no dialog, so the settings are not kept.
package com.geetest.captcha;

public class GTCaptcha4Config {

    private GTCaptcha4Config() {
    }

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
