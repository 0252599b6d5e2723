/*
 * Lets a caller tell an object to release what it holds through one dispose call.
 */
package com.norroren.android.compound;

/**
 * 对象的内部销毁
 */
public interface IDisposable {

    void dispose();
}
