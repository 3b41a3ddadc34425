/*
 * Hosts a two-tab screen whose tab layouts swap a StudyFragment and a MineFragment inside
 * R.id.content. setTabSelection resets both tab icons and colors, hides whichever fragments exist,
 * then highlights one tab and adds or shows its fragment in one transaction. The fragment fields
 * are filled lazily, there or in onAttachFragment, and setNight and onRestart only reach the ones
 * that exist.
 */
package com.lantania.mba.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.mba.fragment.MineFragment;
import com.lantania.mba.fragment.StudyFragment;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private StudyFragment studyFragment;

	private MineFragment mineFragment;



	private ImageView image1;

	private ImageView image2;

	private TextView text1;

	private TextView text2;

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_v2);
		fragmentManager = getSupportFragmentManager();
		initView();
		// Tab 0 is the default, so a fresh start always adds the StudyFragment first.
		setTabSelection(0);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		// Keeps the first attached instance of each type, so a fragment the manager restores is
		// shown by setTabSelection instead of a second one being added to R.id.content.
		if (mineFragment == null && fragment instanceof MineFragment) {
			mineFragment = (MineFragment) fragment;
		} else if (studyFragment == null && fragment instanceof StudyFragment) {
			studyFragment = (StudyFragment) fragment;
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, before super, so the day or night skin is reapplied to this layout
		// and to any existing fragments.
		setNight();
		super.onResume();

	}

	public void setNight() {

		SkinBuilder.setBackGround(findViewById(R.id.mian_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.mian_layout2));
		if (SkinBuilder.isNight()) {
			findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
		}
		if (mineFragment != null)
			mineFragment.setNight();
		if (studyFragment != null)
			studyFragment.setNight();

	}

	private void initView() {
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			setTabSelection(0);
			break;
		case R.id.layout2:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	private void clearSelection() {
		image1.setImageResource(R.drawable.book);
		image2.setImageResource(R.drawable.mian_mine);
		text1.setTextColor(getResources().getColor(
				R.color.content_answers_night));
		text2.setTextColor(getResources().getColor(
				R.color.content_answers_night));

	}

	/**
	 * Indexes other than 0 and 1 leave both tabs unselected and every fragment hidden.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			image1.setImageResource(R.drawable.book_selected);
			text1.setTextColor(getResources().getColor(R.color.green));
			if (studyFragment == null) {

				studyFragment = new StudyFragment();

				transaction.add(R.id.content, studyFragment);
			} else {
				transaction.show(studyFragment);

			}
			break;
		case 1:
			image2.setImageResource(R.drawable.mian_mine_selected);
			text2.setTextColor(getResources().getColor(R.color.green));
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			break;

		}
		// Commits even after state has been saved, so a late tab click does not throw, though the
		// change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
		if (studyFragment != null) {
			transaction.hide(studyFragment);
		}
	}

	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 is
			// within 2000 ms, so the app finishes and the process exits; one at 12500 would toast
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序!", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back event is consumed either way, so default back handling never runs for it.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Reloads study data whenever the activity returns from being stopped.
		if (studyFragment != null)
			studyFragment.getData();
		super.onRestart();
	}
}
