/*
 * Reapplies the skin through setNight whenever the fragment resumes or its hidden state changes;
 * here setNight is an empty hook that subclasses fill in.
 */
package com.lantania.mba.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		setNight();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	public void setNight(){
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		setNight();
		super.onHiddenChanged(hidden);
	}

}
