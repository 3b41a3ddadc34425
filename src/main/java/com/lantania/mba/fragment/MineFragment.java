/*
 * Builds the personal-center screen. onCreateView inflates the layout, initView wires the
 * clickable rows to onClick and caches the text views, and islogin then fills in the user name,
 * avatar and font-size label from PreferenceUtil. onClick opens the matching activity for each
 * row, and most rows send logged-out users to Login_Page instead. The night switch plays a frame
 * animation, waits 200 ms, flips SkinBuilder's night flag, restyles this screen through setNight
 * and asks the hosting MainActivity to do the same. The font dialog updates the label at once and
 * stores the chosen size on a background thread.
 */
package com.lantania.mba.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.AllCollectActivity;
import com.lantania.mba.activity.individual.EditorInfoActivity;
import com.lantania.mba.activity.individual.ErrorQuestionsListActivity;
import com.lantania.mba.activity.individual.ExerciseListActivity;
import com.lantania.mba.activity.individual.FollowActivity;
import com.lantania.mba.activity.individual.MessageListActivity;
import com.lantania.mba.activity.individual.MyAnswersActivity;
import com.lantania.mba.activity.individual.SettingActivity;
import com.lantania.mba.base.BaseFragment;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.dialog.MSFontDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Activity captured in onCreate and used as the Intent and dialog context; the night toggle
	 * casts it to MainActivity, so the fragment must be hosted by MainActivity.
	 */
	private Context mContext;
	private ImageView iv_user_icon;
	private TextView title_page, ziti_text1;
	private TextView name_text, wenda_text, shouchang_text, lishi_text,
			cuoti_text, yuanxiao_text, yejian_text, ziti_text;
	/**
	 * Holds the switch animation only while it plays; the delayed runnable in onClick stops it and
	 * sets it back to null.
	 */
	AnimationDrawable animation;
	MSFontDialog mFontDialog;
	ImageView switchimageView;
	/**
	 * Root view kept so setNight can look up rows that initView does not cache, such as layout4,
	 * layout5 and layout12.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_layout_v2, null);
		// initView runs before the view is returned because it also fills the texts through
		// islogin.
		initView(view);
		return view;
	}

	/**
	 * islogin is called last because it writes into name_text, ziti_text1 and iv_user_icon, so all
	 * of them must already be found.
	 */
	private void initView(View view) {

		view.findViewById(R.id.mine_messge).setOnClickListener(this);
		view.findViewById(R.id.mine_setting).setOnClickListener(this);
		view.findViewById(R.id.layout2).setOnClickListener(this);
		view.findViewById(R.id.layout3).setOnClickListener(this);
		view.findViewById(R.id.layout6).setOnClickListener(this);
		view.findViewById(R.id.layout7).setOnClickListener(this);
		view.findViewById(R.id.layout8).setOnClickListener(this);
		view.findViewById(R.id.layout9).setOnClickListener(this);
		view.findViewById(R.id.layout11).setOnClickListener(this);
		switchimageView = (ImageView) view.findViewById(R.id.switchimageView);
		switchimageView.setOnClickListener(this);
		iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
		title_page = (TextView) view.findViewById(R.id.title_page);
		ziti_text1 = (TextView) view.findViewById(R.id.ziti_text1);
		name_text = (TextView) view.findViewById(R.id.name_text);
		wenda_text = (TextView) view.findViewById(R.id.wenda_text);
		shouchang_text = (TextView) view.findViewById(R.id.shouchang_text);
		lishi_text = (TextView) view.findViewById(R.id.lishi_text);
		cuoti_text = (TextView) view.findViewById(R.id.cuoti_text);
		yuanxiao_text = (TextView) view.findViewById(R.id.yuanxiao_text);
		yejian_text = (TextView) view.findViewById(R.id.yejian_text);
		ziti_text = (TextView) view.findViewById(R.id.ziti_text);
		islogin();
	}

	/**
	 * Maps a stored font-size code from 1 to 4 to its label. Any other value leaves the label as
	 * it was, and the default code 2 shows the standard label.
	 */
	private void setzit(int size) {
		if (size == 1) {
			ziti_text1.setText("小");
		} else if (size == 2) {
			ziti_text1.setText("标准");
		} else if (size == 3) {
			ziti_text1.setText("大");
		} else if (size == 4) {
			ziti_text1.setText("更大");
		}
	}

	/**
	 * Reapplies SkinBuilder styles to the cached texts and row backgrounds, refreshes the user
	 * info, and sets the switch's still image to match the current mode. The delayed toggle in
	 * onClick calls it after the flag has flipped.
	 */
	@Override
	public void setNight() {
		SkinBuilder.setTitle_page(title_page);
		SkinBuilder.setTitle_function(name_text);
		SkinBuilder.setTitle_function(wenda_text);
		SkinBuilder.setTitle_function(shouchang_text);
		SkinBuilder.setTitle_function(lishi_text);
		SkinBuilder.setTitle_function(cuoti_text);
		SkinBuilder.setTitle_function(yuanxiao_text);
		SkinBuilder.setTitle_function(yejian_text);
		SkinBuilder.setTitle_function(ziti_text);
		SkinBuilder.setContentBackGround(view.findViewById(R.id.layout2));
		SkinBuilder.setContentBackGround(view.findViewById(R.id.layout3));
		SkinBuilder.setContentBackGround(view.findViewById(R.id.layout4));
		SkinBuilder.setContentBackGround(view.findViewById(R.id.layout5));
		SkinBuilder.setContentBackGround(view.findViewById(R.id.layout12));
		islogin();
		if (SkinBuilder.isNight()) {
			switchimageView.setImageResource(R.drawable.switch8);
		} else {
			switchimageView.setImageResource(R.drawable.switch1);
		}
	}

	/**
	 * Refreshes the font label, using code 2 when no "detialSize" is stored. It then shows the
	 * saved name and avatar when logged in, or the login prompt and default avatar otherwise.
	 */
	private void islogin() {
		int size = PreferenceUtil.getInstance().getInt("detialSize", 2);
		setzit(size);
		if (PreferenceUtil.getInstance().isLogin()) {
			name_text.setText(PreferenceUtil.getInstance().getString(
					"user_name", null));
			// Passes the saved avatar address to the application's bitmap loader. The callback
			// hands a non-null bitmap to Utils.getRoundedCornerBitmap with half its width (a 120
			// px image gives 60) and uses the default avatar when the bitmap is null.
			MBAApplication.getInstance()
					.getFinalBitmap()
					.display(
							iv_user_icon,
							PreferenceUtil.getInstance().getString(
									"user_avatar", null),
							new ImageCallback() {
								@Override
								public void setImage(final Bitmap bitmap,
										ImageView imageView) {
									if (bitmap != null) {
										imageView.setImageBitmap(Utils
												.getRoundedCornerBitmap(bitmap,
														bitmap.getWidth() / 2,
														true));
									} else {
										imageView.setImageResource(R.drawable.icon_un_login_avatar_green);
									}
								}
							});
		} else {
			name_text.setText("点击此处登录账号");
			iv_user_icon.setImageResource(R.drawable.icon_un_login_avatar_green);
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		// Rows layout2, 3, 6, 7, 8 and 9 check login first and open Login_Page when logged out;
		// the inner break leaves the switch so the row's own activity is not started too. Messages
		// and settings open without a check.
		switch (arg0.getId()) {
		case R.id.layout9:
			if (!PreferenceUtil.getInstance().isLogin()) {
				intent = new Intent(mContext, Login_Page.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(mContext, FollowActivity.class);
			startActivity(intent);
			break;
		case R.id.layout8:
			if (!PreferenceUtil.getInstance().isLogin()) {
				intent = new Intent(mContext, Login_Page.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(mContext, ErrorQuestionsListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout7:
			if (!PreferenceUtil.getInstance().isLogin()) {
				intent = new Intent(mContext, Login_Page.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(mContext, ExerciseListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout6:
			if (!PreferenceUtil.getInstance().isLogin()) {
				intent = new Intent(mContext, Login_Page.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(mContext, AllCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_messge:
			intent = new Intent(mContext, MessageListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_setting:
			intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.layout2:
			if (!PreferenceUtil.getInstance().isLogin()) {
				intent = new Intent(mContext, Login_Page.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(mContext, EditorInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.switchimageView:
			// The current mode picks which frame sequence plays. The getDrawable cast below needs
			// both resources to be animation-list drawables.
			if (SkinBuilder.isNight()) {
				switchimageView.setImageResource(R.anim.switch_animation);
			} else {
				switchimageView
						.setImageResource(R.anim.switch_animation_open);
			}
			animation = (AnimationDrawable) switchimageView.getDrawable();
			animation.start();
			// toggle the night mode once the switch animation has played
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// A second tap within 200 ms queues another runnable. Whichever runs later
					// finds animation already null and skips the stop, but each runnable still
					// flips the mode.
					if (animation != null) {
						animation.stop();
						animation = null;
					}
					// The flag flips only after the animation delay, and then this fragment and
					// MainActivity restyle from the new value.
					SkinBuilder.setNight(!SkinBuilder.isNight());
					setNight();
					((MainActivity) mContext).setNight();
				}
			}, 200);
			break;
		case R.id.layout3:
			if (!PreferenceUtil.getInstance().isLogin()) {
				intent = new Intent(mContext, Login_Page.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(mContext, MyAnswersActivity.class);
			startActivity(intent);
			break;
		case R.id.layout11:
			// A new dialog is built on each tap, with its own size callback.
			MSFontDialog mFontDialog = new MSFontDialog(mContext);
			mFontDialog.setOnTextSizeChanged(new MSFontDialog.OnTextSizeChanged() {
				@Override
				public void OnTextSizeChanged(final int size) {
					// The label changes right away on the UI thread. The save runs on a separate
					// thread, and islogin reads the same "detialSize" key on the next refresh.
					setzit(size);
					new Thread(new Runnable() {
						@Override
						public void run() {
							PreferenceUtil.getInstance().saveInt("detialSize",
									size);
						}
					}).start();
				}
			});
			mFontDialog.show();
			break;
		default:
			break;
		}
	}

}
