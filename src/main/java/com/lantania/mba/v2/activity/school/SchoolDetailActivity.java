/*
 * Shows one school's detail page. onCreate reads the title and schoolId extras, binds the views
 * through initView and sends request 1005. onSuccess parses the reply into a SchoolDetailItem, and
 * setData fills the logo, the admission-line block, the intro text, the follow state, the badges
 * and a grid of more-info cells. The header right button toggles following with requests 1018 and
 * 1019, changing isFollow and the button text before any reply arrives; onException puts them back
 * if that request fails. Grid cells open other screens according to their type, and the wangnian
 * row passes the earlier-year marks to LuquxianActivity.
 */
package com.lantania.mba.v2.activity.school;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.Login_Page;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.bean.Historymark;
import com.lantania.mba.v2.bean.MoreInfos;
import com.lantania.mba.v2.bean.SchoolDetailItem;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.network.ParserJson;
import com.lantania.mba.v2.utils.HtmlConverter;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.EllipsizeTextView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolDetailActivity extends BaseActivity implements MBACallback {

	private GridView gridView;
	private Adapter adapter;
	private LinearLayout header_layout;
	private TextView peopleNum, schoolEnglish, schoolComprehensive, schoolOut;
	private EllipsizeTextView schoolConetnt;
	private String schoolId;
	private List<MoreInfos> list = new ArrayList<MoreInfos>();
	/**
	 * Shared by the more_layout and schoolConetnt click handlers; true while the intro shows up to
	 * 1000 lines instead of 3.
	 */
	private boolean isExpansion = false;
	private ImageView school_icon;
	TextView beizhu;
	TextView luquxian;// 录取文字
	LinearLayout luquxian_layout;
	LinearLayout wangnian;
	TextView xingzhi1, xingzhi2, xingzhi3, xingzhi4;
	/**
	 * Set from is_follow in setData, flipped on each button press, and restored by onException
	 * when request 1018 or 1019 fails.
	 */
	private boolean isFollow = false;
	Historymark historymark;
	/**
	 * Starts empty, so the wangnian click handler and setData's size check work when no history
	 * has arrived; setData swaps in the history list minus its first entry.
	 */
	ArrayList<Historymark> historymarks = new ArrayList<Historymark>();

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setListBackGround(header_layout);
		SkinBuilder.setListBackGround(luquxian_layout);
		SkinBuilder.setContentBackGround(wangnian);
		SkinBuilder.setContent_answers(schoolConetnt);
		SkinBuilder.setContentBackGround(findViewById(R.id.school_conetnt_layout));
		SkinBuilder.setBackGround(findViewById(R.id.more_layout));
		SkinBuilder.setTitle((TextView) findViewById(R.id.header_title_text));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text2));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text3));
		SkinBuilder.setTitle(schoolEnglish);
		SkinBuilder.setTitle(schoolComprehensive);
		SkinBuilder.setTitle(schoolOut);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_detail_layout);
		setRightButtonText("关注");
		setRightButtonColor("#ffffff");
		setRightButton(R.drawable.v2_question_choice_bg_green);
		loading();
		String title = getIntent().getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.header_title_text);
		titleView.setText(title);
		// The school id is sent with request 1005 and reused by the follow requests and by the
		// grid cells that open per-school lists.
		schoolId = getIntent().getStringExtra("schoolId");
		initView();
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("action", "school");
		httpParameters.add("id", schoolId);
		// uid is the stored user_id, or an empty string when none is stored.
		httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		// Tag 1005 is how onSuccess and onException tell this reply apart from the follow requests
		// that share this callback.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1005, "http://app.example/mba/api/v1/?", httpParameters, this);

		ScrollView s = (ScrollView) findViewById(R.id.scrollView);
		// The ScrollView takes focus before its children and again on every touch; onTouch returns
		// false so the touch still goes on to normal scrolling.
		s.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		s.setFocusable(true);
		s.setFocusableInTouchMode(true);
		s.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	@Override
	public void headerRightButtonClick(View v) {
		// When no user is logged in, the login page opens and the follow state stays unchanged.
		if (PreferenceUtil.getInstance().isLogin()) {
			// The state and label flip at once; onSuccess ignores tags 1018 and 1019, and only a
			// failure reported to onException undoes the flip.
			if (isFollow) {
				isFollow = false;
				setRightButtonText("关注");
				HttpParameters httpParameters = new HttpParameters();
				httpParameters.add("action", "follow_school_cancel");
				httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				httpParameters.add("school_id", schoolId);
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1019, "http://app.example/mba/api/v1/?", httpParameters, this);
			} else {
				isFollow = true;
				setRightButtonText("已关注");
				HttpParameters httpParameters = new HttpParameters();
				httpParameters.add("action", "follow_school");
				httpParameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				httpParameters.add("school_id", schoolId);
				MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1018, "http://app.example/mba/api/v1/?", httpParameters, this);
			}
		} else {
			Intent intent = new Intent(this, Login_Page.class);
			startActivity(intent);
		}
	}

	void initView() {
		beizhu = (TextView) findViewById(R.id.beizhu);

		wangnian = (LinearLayout) findViewById(R.id.wangnian);
		luquxian_layout = (LinearLayout) findViewById(R.id.luquxian_layout);
		luquxian = (TextView) findViewById(R.id.luquxian);
		xingzhi1 = (TextView) findViewById(R.id.xingzhi1);
		xingzhi2 = (TextView) findViewById(R.id.xingzhi2);
		xingzhi3 = (TextView) findViewById(R.id.xingzhi3);
		xingzhi4 = (TextView) findViewById(R.id.xingzhi4);
		gridView = (GridView) findViewById(R.id.GridView);
		final TextView school_more = (TextView) findViewById(R.id.school_more);
		// Toggles between a three-line preview and effectively the whole text, with a large cap of
		// 1000 lines, and swaps the link text to match.
		findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isExpansion) {
					isExpansion = false;
					school_more.setText("全文");
					schoolConetnt.setMaxLines(3);
				} else {
					isExpansion = true;
					school_more.setText("收起");
					schoolConetnt.setMaxLines(1000);
				}

			}
		});
		findViewById(R.id.wangnian).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens only when setData left at least one earlier-year mark; e.g. with a single
				// mark, historymarks is empty after the removal and the tap does nothing.
				if (historymarks != null && historymarks.size() > 0) {
					Intent intent = new Intent(SchoolDetailActivity.this, LuquxianActivity.class);
					intent.putExtra("list", historymarks);
					startActivity(intent);
				}

			}
		});

		peopleNum = (TextView) findViewById(R.id.peopleNum);
		schoolEnglish = (TextView) findViewById(R.id.school_English);
		schoolComprehensive = (TextView) findViewById(R.id.school_Comprehensive);
		schoolOut = (TextView) findViewById(R.id.school_Out);
		schoolConetnt = (EllipsizeTextView) findViewById(R.id.school_conetnt);
		// Tapping the text itself only collapses it; expanding is left to more_layout.
		schoolConetnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isExpansion) {
					isExpansion = false;
					school_more.setText("全文");
					schoolConetnt.setMaxLines(3);
				}
			}
		});
		school_icon = (ImageView) findViewById(R.id.school_icon);
		header_layout = (LinearLayout) findViewById(R.id.header_layout);
	}

	/**
	 * Shows data in a wrap-content popup below v; being focusable and outside-touchable with a
	 * non-null background lets a tap outside dismiss it.
	 */
	private void setPop(View v, String data) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View Pop = inflater.inflate(R.layout.school_beizhu_pop, null);
		PopupWindow mPopupWindow = new PopupWindow(Pop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(v, 0, 0);
		TextView ziti1 = (TextView) Pop.findViewById(R.id.textView);
		ziti1.setText(data);
	}

	/**
	 * Only tag 1005 brings data to show. A null parse result only hides the loading view and
	 * leaves the page unfilled.
	 */
	@Override
	public void onSuccess(int tag, Object object) {
		switch (tag) {
		case 1005:
			removeLoading();
			SchoolDetailItem item = ParserJson.getInstance().getSchoolDetail(object.toString());
			if (item != null) {
				LogUtil.getInstance().e("item.getXiaohui() = " + item.getXiaohui());
				setData(item);
			}
			break;
		}
	}

	private void setData(SchoolDetailItem item) {

		// The corner radius is half the bitmap width, so a 120 px square logo gets radius 60 and
		// shows as a circle; a failed load falls back to the default drawable.
		MBAApplication.getInstance().getFinalBitmap().display(school_icon, item.getXiaohui(), new ImageCallback() {
			@Override
			public void setImage(Bitmap bitmap, ImageView iv) {
				if (bitmap != null) {
					iv.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 2, false));
				} else {
					iv.setImageResource(R.drawable.defalult_news_item_day);
				}

			}
		});

		if (item.getHistorymark() != null && item.getHistorymark().size() > 0) {
			luquxian_layout.setVisibility(View.VISIBLE);
			wangnian.setVisibility(View.VISIBLE);

			// 第一条直接显示，其余作为往年录取线
			historymark = item.getHistorymark().get(0);
			historymarks = item.getHistorymark();
			// This removes the entry from the list that getHistorymark() returned, which
			// historymarks now refers to.
			historymarks.remove(0);
			luquxian.setText(historymark.getNianfen() + "年录取线");
			schoolEnglish.setText(historymark.getYingyufen());
			schoolComprehensive.setText(historymark.getZonghefen());
			schoolOut.setText(historymark.getZongfen());
			// The bz note is shown in parentheses only when it is non-empty; otherwise its view is
			// removed from the layout.
			if (TextUtils.isEmpty(historymark.getBz())) {
				beizhu.setVisibility(View.GONE);
			} else {
				beizhu.setText("(" + historymark.getBz() + ")");
				beizhu.setVisibility(View.VISIBLE);
			}
		} else {
			luquxian_layout.setVisibility(View.GONE);
			wangnian.setVisibility(View.GONE);
		}

		if (historymarks.size() > 0) {
			wangnian.setVisibility(View.VISIBLE);
		}

		peopleNum.setText("招生人数：" + item.getZhaoshengrenshu());
		// The converted text has its last character dropped before display; e.g. a 10-character
		// result shows its first 9. An empty result leaves the view's existing text.
		String shoolcontent = HtmlConverter.htmlToText(item.getSchoolabout());
		if (!TextUtils.isEmpty(shoolcontent)) {
			shoolcontent = shoolcontent.substring(0, shoolcontent.length() - 1);
			schoolConetnt.setText(shoolcontent);
		}

		// The follow button starts from the server's is_follow flag, where "1" means followed and
		// any other value means not followed.
		if (item.getIs_follow().equals("1")) {
			isFollow = true;
			setRightButtonText("已关注");
		} else {
			isFollow = false;
			setRightButtonText("关注");
		}

		// The grid adapter reads the list field on every call, so list must be assigned before the
		// adapter is attached.
		list = item.getMore_infos();
		LogUtil.getInstance().e("list.size()" + list.size());
		adapter = new Adapter();
		gridView.setAdapter(new Adapter());

		if (item.getYuanxiaoxingzhi() != null && item.getYuanxiaoxingzhi().size() > 0) {
			List<String> xingzhi = item.getYuanxiaoxingzhi();
			// Each value shows one of four badges, and any value not matched here shows xingzhi4.
			// Badges are only made visible here, never hidden.
			for (int i = 0; i < xingzhi.size(); i++) {
				if (xingzhi.get(i).equals("211")) {
					xingzhi3.setVisibility(View.VISIBLE);
				} else if (xingzhi.get(i).equals("985")) {
					xingzhi1.setVisibility(View.VISIBLE);
				} else if (xingzhi.get(i).equals("教育部直属")) {
					xingzhi2.setVisibility(View.VISIBLE);
				} else {
					xingzhi4.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Grid adapter over the list field; each cell shows one MoreInfos name and icon and opens a
	 * screen according to its type.
	 */
	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell once and keeps its child views in a ViewHolder tag, so recycled
			// cells skip the findViewById lookups.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(SchoolDetailActivity.this).inflate(R.layout.school_detail_item, null);
				holder.layout = (LinearLayout) view.findViewById(R.id.layout);
				holder.titleText = (TextView) view.findViewById(R.id.tv_manager);
				holder.icon_iamge = (ImageView) view.findViewById(R.id.icon_iamge);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SkinBuilder.setContent_answers(holder.titleText);
			final MoreInfos infos = list.get(position);
			holder.titleText.setText(infos.getName());

			MBAApplication.getInstance().getFinalBitmap().display(holder.icon_iamge, infos.getIcon(), new ImageCallback() {

				@Override
				public void setImage(Bitmap bitmap, ImageView iv) {
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					} else {
						iv.setImageResource(R.drawable.defalult_news_item_day);
					}
				}
			});

			// The listener is set again on every bind because a recycled cell may now show a
			// different entry. Types other than the three handled here do nothing on tap.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (infos.getType().equals("text")) {
						Intent intent = new Intent(SchoolDetailActivity.this, SchoolitemActivity.class);
						intent.putExtra("type", infos.getName());
						intent.putExtra("title", infos.getName());
						intent.putExtra("content", infos.getContent());
						startActivity(intent);
					} else if (infos.getType().equals("postlist")) {
						Intent intent = new Intent(SchoolDetailActivity.this, SchoolInformationActivity.class);
						intent.putExtra("school_id", schoolId);
						startActivity(intent);
					} else if (infos.getType().equals("school_problem_list")) {
						Intent intent = new Intent(SchoolDetailActivity.this, SchooProblemActivity.class);
						intent.putExtra("school_id", schoolId);
						startActivity(intent);
					}
				}
			});

			return view;
		}

		public class ViewHolder {
			public LinearLayout layout;
			public TextView titleText;
			public ImageView icon_iamge;
		}

	}

	/**
	 * A failed 1005 only hides the loading view. Failures on 1018 or 1019 restore the follow state
	 * that headerRightButtonClick changed before the request.
	 */
	@Override
	public void onException(int tag, Throwable throwable) {
		switch (tag) {
		case 1005:
			removeLoading();
			break;
		case 1018:
			isFollow = false;
			setRightButtonText("关注");
			break;
		case 1019:
			isFollow = true;
			setRightButtonText("已关注");
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
