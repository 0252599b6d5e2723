/*
 * Contract for curves that map elapsed time within a duration to a value offset from start; Cubic
 * implements it with cubic polynomials.
 */
package com.norroren.android.compound;

/**
 * 动画实现过程中的的控制
 */
public interface Easing {

    public double easeIn(double time, double start, double end, double duration);

    public double easeInOut(double time, double start, double end, double duration);

    public double easeOut(double time, double start, double end, double duration);
}
