/*
 * Event object carrying two integer codes and a string payload, all public fields filled by the
 * constructor.
 */
package com.norroren.android.event;

public class CarDetailInfoEvent {
    public int type;
    public int what;
    public String data;

    public CarDetailInfoEvent(int type, int what, String data) {
        this.type = type;
        this.what = what;
        this.data = data;
    }
}
