/*
 * Cubic easing curves. Each method divides time by duration and returns start plus end scaled by a
 * cubic of that fraction, so end acts as the total change: easeIn at time equal to duration gives
 * start plus end.
 */
package com.norroren.android.compound;

/**
 * 动画实现过程中的的控制
 */
public class Cubic implements Easing {

    @Override
    public double easeOut(double time, double start, double end, double duration){
        return end*((time=time/duration -1)*time*time + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration){
        return end*(time/=duration)*time*time + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration){
        // Time is measured in half-durations: time 1 of duration 4 gives 0.5, which returns
        // end/2*0.125 + start.
        if ((time/=duration/2) < 1){
            return end/2*time*time*time + start;
        }
        return end/2*((time-=2)*time*time + 2) + start;
    }

}
