/*
 * Audio source bound to a MuxerWrapper host, with prepare, start2 and stop lifecycle calls.
 */
package com.quaronia.tutulive.record;

import android.view.Surface;

public interface AudioDataProvider {

    public void setHost(MuxerWrapper wrapper);

    public void prepare();

    public void start2();

    public void stop();

    Surface getSurface();
}
