/*
 * Host activity callback receiving a fragment's entered value, tagged by an int.
 */
package com.norroren.android.fragment.release;

public interface ICarReleaseInterface {
    void saveData(String data, int what);
}
