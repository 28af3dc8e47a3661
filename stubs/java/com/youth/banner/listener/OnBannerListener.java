// Working replacement for the youth Banner library: OnBannerListener, told the index of a tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
