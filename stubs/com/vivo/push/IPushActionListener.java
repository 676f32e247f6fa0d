package com.vivo.push;

/**
 * Stand-in for vivo's push SDK (not served): the answer to turning push on; 0 is success.
 */
public interface IPushActionListener {

    void onStateChanged(int state);
}
