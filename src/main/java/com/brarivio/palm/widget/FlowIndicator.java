package com.brarivio.palm.widget;

/**
 * Receives view switch events from ViewFlow and also follows its scrolling.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current ViewFlow.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Called when the ViewFlow scrolls.
     */
    public void onScrolled(int l, int t, int oldl, int oldt);
}
