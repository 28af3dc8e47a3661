/*
 * Declares only a callback that hands the clicked row's ChatLiveBean to its implementer.
 */
package com.pelbelia.main.adapter;

import com.pelbelia.one.bean.ChatLiveBean;

/**
 * Only its listener is used: the home pages implement it for the video icon of a row.
 */
public class MainHomeNewAdapter {

    public interface ActionListener {

        void onChatClick(ChatLiveBean bean);
    }
}
