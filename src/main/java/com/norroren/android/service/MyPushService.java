/*
 * Declares an empty class with no fields or methods.
 */
package com.norroren.android.service;

public class MyPushService {
}
