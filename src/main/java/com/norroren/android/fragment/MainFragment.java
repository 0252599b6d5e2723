/*
 * Empty fragment type that adds nothing to BaseFragment.
 */
package com.norroren.android.fragment;

public class MainFragment extends BaseFragment {

}
