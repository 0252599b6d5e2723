/*
 * Declares an empty public class with no fields or methods.
 */
package com.norroren.android.adapter;

public class GuideGalleryAdapter {
}
