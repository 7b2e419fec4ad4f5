// Stands in for the camera/microphone publisher device; it only records that publishing stopped.
package com.baijiayun.livecore.wrapper;

public class LPRecorder {
    public boolean publishing = true;

    public void stopPublishing() { publishing = false; }

    public boolean isPublishing() { return publishing; }
}
