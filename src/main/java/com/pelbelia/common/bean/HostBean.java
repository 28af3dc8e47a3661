/*
 * Holds a primary and a backup API address and turns them into an ordered host list: primary
 * first, with blank and repeated entries skipped.
 */
package com.pelbelia.common.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostBean {
    private String api_url;
    private String back_api_url;

    /**
     * Builds a new list on each call. For example, api_url " a" and back_api_url "a" yield just
     * ["a"], and two nulls yield an empty list.
     */
    public List<String> orderedApiHosts() {
        List<String> hosts = new ArrayList<>();
        appendHost(hosts, api_url);
        appendHost(hosts, back_api_url);
        return hosts;
    }

    private static void appendHost(List<String> hosts, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = url.trim();
        // Trimming happens before the duplicate check, so addresses that differ only in
        // surrounding spaces count as one. A string of only spaces passes TextUtils.isEmpty but is
        // dropped here.
        if (host.length() == 0 || hosts.contains(host)) {
            return;
        }
        hosts.add(host);
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getBack_api_url() {
        return back_api_url;
    }

    public void setBack_api_url(String back_api_url) {
        this.back_api_url = back_api_url;
    }
}
