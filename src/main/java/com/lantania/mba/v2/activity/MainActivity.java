/*
 * Runs the bottom tab bar and shows one of two fragments in R.id.content. onCreate looks the
 * fragments up by tag after a recreation, wires the five tab containers, hides tabs 2 to 4, then
 * selects tab 0. setTabSelection resets every tab's look, hides any fragments that exist and then
 * adds or shows the chosen one, all in one transaction. Index 0 uses the home fragment and indexes
 * 1 to 4 all use the mine fragment. onResume reapplies the night-mode backgrounds and passes the
 * call on to both fragments, and pressing back twice within 2000 ms exits.
 */
package com.lantania.mba.v2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.mba.v2.fragment.HomeFragment;
import com.lantania.mba.v2.fragment.MineFragment;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mbabao.R;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private HomeFragment homeFragment;
	private MineFragment mineFragment;

	private FragmentManager fragmentManager;

	private ImageView image1, image2, image3, image4, image5;
	private TextView text1, text2, text3, text4, text5;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_v2);
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds fragments under "home" and "mine".
		// Looking them up keeps setTabSelection from adding second copies.
		if (savedInstanceState != null) {
			homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
			mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
		}
		initView();
		setTabSelection(0);

	}

	@Override
	protected void onResume() {
		// Refreshes the skin before super.onResume. Each fragment is null-checked because
		// fragments are only created when their tab is first selected.
		setNight();
		super.onResume();
	}

	public void setNight() {
		SkinBuilder.setBackGround(findViewById(R.id.mian_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.mian_layout2));
		if (SkinBuilder.isNight()) {
			// The night overlay layout is visible only while night mode is on.
			findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
		}

		if (homeFragment != null) {
			homeFragment.setNight();
		}
		if (mineFragment != null) {
			mineFragment.setNight();
		}
	}

	private void initView() {
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);
		findViewById(R.id.layout5).setOnClickListener(this);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);


		// These three tab containers are hidden, so only the first and fifth tabs can be tapped.
		findViewById(R.id.layout2).setVisibility(View.GONE);
		findViewById(R.id.layout3).setVisibility(View.GONE);
		findViewById(R.id.layout4).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1: // 首页
			setTabSelection(0);
			break;
		case R.id.layout2: // 发现
			setTabSelection(1);
			break;
		case R.id.layout3: // 学院
			setTabSelection(2);
			break;
		case R.id.layout4: // 课程
			setTabSelection(3);
			break;
		case R.id.layout5: // 个人中心
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts all five tabs back to the unselected icon and colour, so that only the tab
	 * setTabSelection then marks is highlighted.
	 */
	private void clearSelection() {
		image1.setImageResource(R.drawable.mian_home);
		image2.setImageResource(R.drawable.mian_find);
		image3.setImageResource(R.drawable.mian_school);
		image4.setImageResource(R.drawable.mian_class);
		image5.setImageResource(R.drawable.mian_mine);
		text1.setTextColor(getResources().getColor(R.color.content_answers_night));
		text2.setTextColor(getResources().getColor(R.color.content_answers_night));
		text3.setTextColor(getResources().getColor(R.color.content_answers_night));
		text4.setTextColor(getResources().getColor(R.color.content_answers_night));
		text5.setTextColor(getResources().getColor(R.color.content_answers_night));
	}

	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves only the chosen one visible once the
		// transaction commits.
		hideFragments(transaction);
		switch (index) {
		case 0:
			image1.setImageResource(R.drawable.mian_home_selected);
			text1.setTextColor(getResources().getColor(R.color.green));
			// A fragment is created and added only once, under the tag that onCreate looks up;
			// later selections just show it.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.content, homeFragment, "home");
			} else {
				transaction.show(homeFragment);
			}
			break;
		case 1:
			image2.setImageResource(R.drawable.mian_find_selected);
			text2.setTextColor(getResources().getColor(R.color.green));
			// Indexes 1 to 4 share one field and the "mine" tag, so whichever of these tabs is
			// chosen first creates the fragment and the others only show it.
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment, "mine");
			} else {
				transaction.show(mineFragment);
			}
			break;
		case 2:
			image3.setImageResource(R.drawable.mian_school_selected);
			text3.setTextColor(getResources().getColor(R.color.green));
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment, "mine");
			} else {
				transaction.show(mineFragment);
			}
			break;
		case 3:
			image4.setImageResource(R.drawable.mian_class_selected);
			text4.setTextColor(getResources().getColor(R.color.green));
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment, "mine");
			} else {
				transaction.show(mineFragment);
			}
			break;
		case 4:
			image5.setImageResource(R.drawable.mian_mine_selected);
			text5.setTextColor(getResources().getColor(R.color.green));
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment, "mine");
			} else {
				transaction.show(mineFragment);
			}
			break;
		}
		// commitAllowingStateLoss lets the commit go ahead even after the activity's state has
		// been saved, though the change may then be missing after a restore.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// press back twice within two seconds to exit
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. For example, a
			// press at t stores t; a second press at t+1500 gives a difference of 1500, which is
			// not over 2000, so the app exits. A second press at t+2500 shows the toast again and
			// stores the new time.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序!", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, System.exit ends the whole process.
				System.exit(0);
			}
			// Returning true consumes back presses, so the default back handling never runs on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
