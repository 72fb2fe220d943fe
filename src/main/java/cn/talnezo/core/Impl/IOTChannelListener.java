/*
 * Shared channel listener that records whether the DNP3 channel is open, so code can poll
 * isOpened() while state changes arrive.
 */
package cn.talnezo.core.Impl;

import com.automatak.dnp3.ChannelListener;
import com.automatak.dnp3.enums.ChannelState;

public class IOTChannelListener implements ChannelListener {
    /**
     * volatile because callbacks write this field while polling code reads it.
     */
    private volatile boolean opened=false;
    private static IOTChannelListener instance=new IOTChannelListener();

    public static ChannelListener getInstance(){
        return instance;
    }
    @Override
    public void onStateChange(ChannelState state) {
        System.out.println("Channel state: " + state);
        this.opened = state == ChannelState.OPEN;
    }

    public boolean isOpened(){
        return opened;
    }
}
