/*
 * Immutable holder for the four values a captcha check returns: lot number, captcha output, pass
 * token and generation time. isValid reports whether all four were supplied.
 */
package com.pelbelia.main.bean;

public class GeetestValidateResult {
    private final String mLotNumber;
    private final String mCaptchaOutput;
    private final String mPassToken;
    private final String mGenTime;

    public GeetestValidateResult(String lotNumber, String captchaOutput,
                                 String passToken, String genTime) {
        mLotNumber = lotNumber;
        mCaptchaOutput = captchaOutput;
        mPassToken = passToken;
        mGenTime = genTime;
    }

    public String getLotNumber() {
        return mLotNumber;
    }

    public String getCaptchaOutput() {
        return mCaptchaOutput;
    }

    public String getPassToken() {
        return mPassToken;
    }

    public String getGenTime() {
        return mGenTime;
    }

    /**
     * Checks the fields in declaration order and returns false at the first one that is null or
     * empty. A result with every field set except an empty pass token is invalid. A
     * whitespace-only value still counts as present.
     */
    public boolean isValid() {
        if (mLotNumber == null || mLotNumber.isEmpty()) {
            return false;
        }
        if (mCaptchaOutput == null || mCaptchaOutput.isEmpty()) {
            return false;
        }
        if (mPassToken == null || mPassToken.isEmpty()) {
            return false;
        }
        if (mGenTime == null || mGenTime.isEmpty()) {
            return false;
        }
        return true;
    }
}
