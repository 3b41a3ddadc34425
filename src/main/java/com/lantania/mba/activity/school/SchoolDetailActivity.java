/*
 * Shows one school's detail page. onCreate sends request 1005 for the school named by the schoolId
 * extra, and onSuccess passes the parsed SchoolDetailItem to setData. setData fills the logo, the
 * latest admission line, the enrolment count, the description, the follow state, a grid of further
 * sections and the school-type labels. The follow button flips isFollow and its label at once and
 * sends 1018 or 1019; onException restores the old state if that request fails. The expand toggle,
 * the earlier-years row and the grid cells all read fields that setData filled, and each grid cell
 * opens a further screen chosen by its entry's type.
 */
package com.lantania.mba.activity.school;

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
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Historymark;
import com.lantania.mba.bean.MoreInfos;
import com.lantania.mba.bean.SchoolDetailItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.HtmlConverter;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.EllipsizeTextView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolDetailActivity extends BaseActivity implements MBACallback {
	private ImageView school_icon;
	private TextView peopleNum;
	private LinearLayout header_layout;
	/**
	 * The latest year's admission line, whose values setData puts into the header fields.
	 */
	Historymark historymark;
	private EllipsizeTextView schoolConetnt;
	private TextView schoolEnglish;
	private TextView schoolComprehensive;
	private TextView schoolOut;
	TextView beizhu;
	/**
	 * Entries for the grid. It starts empty, so the adapter reports zero cells, and setData
	 * replaces it with item.getMore_infos() before setting the adapter.
	 */
	private List<MoreInfos> list = new ArrayList<MoreInfos>();
	/**
	 * Whether the description shows all lines. Both the more_layout listener and the description
	 * listener read and write it, so they agree on the current state.
	 */
	private boolean isExpansion = false;
	/**
	 * Mirrors the follow button label: setData sets it from is_follow, headerRightButtonClick
	 * flips it, and onException flips it back.
	 */
	private boolean isFollow = false;
	LinearLayout wangnian, luquxian_layout;
	TextView luquxian;
	TextView xingzhi1;
	TextView xingzhi2;
	TextView xingzhi3;
	TextView xingzhi4;
	private GridView gridView;
	private Adapter adapter;
	private String schoolId;
	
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
		((TextView) this.findViewById(R.id.header_title_text)).setText(title);
		// Used by the detail request and its retry, by the follow calls, and by the postlist and
		// problem-list screens opened from the grid.
		schoolId = getIntent().getStringExtra("schoolId");
		initView();
		// Turned back on only in onSuccess for 1005, which is also where setData sets isFollow
		// from the response.
		setClickEnabled(false);

		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "school");
		parameters.add("id", schoolId);
		// Sends an empty uid when no user id is stored.
		parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1005,
                "http://api.learnhub.example/v1.4/?", parameters, this);

        ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        // Lets the ScrollView take focus before its children; the touch listener below moves focus
        // to it on every touch.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the event unconsumed, so normal scrolling still happens.
                return false;
            }
        });
	}

	/**
	 * Flips the local follow state and label before the request is sent. onException flips it back
	 * when 1018 or 1019 fails. A user who is not logged in is sent to the login page and the state
	 * is left unchanged.
	 */
	@Override
	public void headerRightButtonClick(View v) {
		if(PreferenceUtil.getInstance().isLogin()){
			if (isFollow) {
				isFollow = false;
				setRightButtonText("关注");
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "follow_school_cancel");
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				parameters.add("school_id", schoolId);
                // A successful 1018 or 1019 reaches onSuccess, which ignores both ids, so the
                // label set above stays as it is.
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1019,
                        "http://api.learnhub.example/v1.4/?", parameters, this);
			} else {
				isFollow = true;
				setRightButtonText("已关注");
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "follow_school");
				parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
				parameters.add("school_id", schoolId);
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1018,
                        "http://api.learnhub.example/v1.4/?", parameters, this);
			}
		}else{
			Intent intent = new Intent(this,Login_Page.class);
			this.startActivity(intent);
		}
	}
	
	void initView() {
		beizhu = ((TextView) this.findViewById(R.id.beizhu));
		wangnian = (LinearLayout) this.findViewById(R.id.wangnian);
		luquxian_layout = (LinearLayout) this.findViewById(R.id.luquxian_layout);
		luquxian = (TextView) this.findViewById(R.id.luquxian);
		xingzhi1 = (TextView) this.findViewById(R.id.xingzhi1);
		xingzhi2 = (TextView) this.findViewById(R.id.xingzhi2);
		xingzhi3 = (TextView) this.findViewById(R.id.xingzhi3);
		xingzhi4 = (TextView) this.findViewById(R.id.xingzhi4);
		gridView = (GridView) this.findViewById(R.id.GridView);

		final TextView school_more = (TextView) this.findViewById(R.id.school_more);
		// Toggles between three lines (label 全文) and a limit of 1000 lines (label 收起), which in
		// practice shows the whole description.
		findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		findViewById(R.id.wangnian).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(historymarks!=null && historymarks.size()>0){
					Intent intent = new Intent(SchoolDetailActivity.this, LuquxianActivity.class);
					intent.putExtra("list", historymarks);
					SchoolDetailActivity.this.startActivity(intent);
				}
				
			}
			
		});
		peopleNum = ((TextView) this.findViewById(R.id.peopleNum));
		schoolEnglish = ((TextView) this.findViewById(R.id.school_English));
		schoolComprehensive = ((TextView) this.findViewById(R.id.school_Comprehensive));
		schoolOut = ((TextView) this.findViewById(R.id.school_Out));
		schoolConetnt = (EllipsizeTextView) this.findViewById(R.id.school_conetnt);
		// Tapping the description itself can only collapse it; when it is already collapsed the
		// tap does nothing.
		schoolConetnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isExpansion) {
					isExpansion = false;
					school_more.setText("全文");
					schoolConetnt.setMaxLines(3);
				}
			}
		});
		school_icon = (ImageView) this.findViewById(R.id.school_icon);
		header_layout = (LinearLayout) this.findViewById(R.id.header_layout);
	}

	/**
	 * Shows content in a wrap-content popup anchored just below view. It is focusable and
	 * outside-touchable with a BitmapDrawable background, so a touch elsewhere closes it. The text
	 * is set after the popup is shown and appears because the inflated view updates in place.
	 */
	private void setPop(View view, String content) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View Pop = mLayoutInflater.inflate(R.layout.school_beizhu_pop, null);
		PopupWindow mPopupWindow = new PopupWindow(Pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.showAsDropDown(view, 0, 0);
		TextView ziti1 = (TextView) Pop.findViewById(R.id.textView);
		ziti1.setText(content);
	}
	 ArrayList<Historymark> historymarks = new ArrayList<Historymark>();
	@Override
	public void onSuccess(int id, Object result) {
		// Only 1005 is handled. Successful follow and unfollow replies need no work because the
		// button already changed when it was clicked.
		switch (id) {
		case 1005:
			// Loading is removed and clicks are enabled even when parsing yields null; in that
			// case the page keeps its empty views.
			removeLoading();
			setClickEnabled(true);
			
			SchoolDetailItem item = ParserJson.getInstance().getSchoolDetail(result.toString());
			if (item != null) {

				LogUtil.getInstance().e("item.getXiaohui() = " + item.getXiaohui());
				setData(item);
			}
			break;
		}
	}

	private void setData(SchoolDetailItem item) {

		MBAApplication.getInstance().getFinalBitmap().display(school_icon, item.getXiaohui(), new ImageCallback() {
			@Override
			public void setImage(Bitmap bitmap, ImageView imageView) {
				if (bitmap != null) {
					// Utils.getRoundedCornerBitmap gets half the bitmap width as its second
					// argument, e.g. 60 for a 120-pixel-wide logo. A null bitmap falls back to the
					// default drawable.
					imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 2, false));
				} else {
					imageView.setImageResource(R.drawable.defalult_news_item_day);
				}
			}
		});
		

		// With no history entries, both the latest-year row and the earlier-years row are hidden.
		if (item.getHistorymark()!= null && item.getHistorymark().size() > 0) {
			luquxian_layout.setVisibility(View.VISIBLE);
			wangnian.setVisibility(View.VISIBLE);
			// the first entry is the latest year; the rest are the earlier years
			historymark = item.getHistorymark().get(0);
			historymarks = item.getHistorymark();
			historymarks.remove(0);
			// The heading is the entry's nianfen followed by 年录取线.
			luquxian.setText(historymark.getNianfen() + "年录取线");
			schoolEnglish.setText(historymark.getYingyufen());
			schoolComprehensive.setText(historymark.getZonghefen());
			schoolOut.setText(historymark.getZongfen());
			// The note line is hidden when bz is empty or null; otherwise it is shown in
			// parentheses.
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
		// When this item had no history, the else branch left historymarks untouched, so it may
		// still hold earlier years from a previous call. With a single entry it is empty here, but
		// wangnian was already made visible above.
		if(historymarks.size()>0){
			wangnian.setVisibility(View.VISIBLE);
		}
		peopleNum.setText("招生人数：" + item.getZhaoshengrenshu());
		
		String content = HtmlConverter.htmlToText(item.getSchoolabout());
		if (!TextUtils.isEmpty(content)) {
			// Drops the trailing newline that Html conversion leaves. When the content is empty, the previous text stays.
			content = content.substring(0, content.length() - 1);
			schoolConetnt.setText(content);
		}
		// Only the string 1 counts as followed; any other value resets the button to 关注.
		if (item.getIs_follow().equals("1")) {
			isFollow = true;
			setRightButtonText("已关注");
		} else {
			isFollow = false;
			setRightButtonText("关注");
		}
		// Replaces the list the adapter reads; a fresh Adapter is then set on the grid so it
		// redraws from the new list.
		this.list = item.getMore_infos();
		LogUtil.getInstance().e("list.size()" + list.size());
		adapter = new Adapter();
		gridView.setAdapter(new Adapter());
		
		// Each value shows one label, and no label is hidden here. 985 shows xingzhi1, 教育部直属 shows
		// xingzhi2, 211 shows xingzhi3, and any other value shows xingzhi4. For example, [985,
		// 211] makes xingzhi1 and xingzhi3 visible.
		if(item.getYuanxiaoxingzhi()!=null && item.getYuanxiaoxingzhi().size()>0){
			List<String> list = item.getYuanxiaoxingzhi();
			
			for(int i=0;i<list.size();i++){
				if(list.get(i).equals("211")){
					xingzhi3.setVisibility(View.VISIBLE);
				}else if(list.get(i).equals("985")){
					xingzhi1.setVisibility(View.VISIBLE);
				}else if(list.get(i).equals("教育部直属")){
					xingzhi2.setVisibility(View.VISIBLE);
				}else{
					xingzhi4.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		// When the detail request fails, the retry sends the same 1005 request again. A failed
		// follow or unfollow flips the state back.
		switch (id) {
		case 1005:
			nullLoading(new RefreshLoadingListener() {
				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "school");
					parameters.add("id", schoolId);
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
			        MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1005,
			                "http://api.learnhub.example/v1.4/?", parameters, SchoolDetailActivity.this);
				}
			});
			
			break;
		case 1018:
			isFollow = false;
			setRightButtonText("关注");
			break;
		case 1019:
			isFollow = true;
			setRightButtonText("已关注");
			break;

		default:
			break;
		}

	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Grid adapter over the activity's list field. Cells are inflated from school_detail_item and
	 * reused through ViewHolder tags.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SchoolDetailActivity.this).inflate(R.layout.school_detail_item, null);

				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_manager);
				holder.icon_iamge = (ImageView) convertView.findViewById(R.id.icon_iamge);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Applied on every bind, reused cells included.
			SkinBuilder.setContent_answers(holder.titleText);
			final MoreInfos infos = list.get(position);
			holder.titleText.setText(infos.getName());

			MBAApplication.getInstance().getFinalBitmap().display(holder.icon_iamge, infos.getIcon(), new ImageCallback() {
				@Override
				public void setImage(Bitmap bitmap, ImageView imageView) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.defalult_news_item_day);
					}
				}
			});

			// The listener is replaced on each bind, so a reused cell opens the entry at its
			// current position. text opens SchoolitemActivity with the entry's name as both type
			// and title, plus its content. postlist and school_problem_list open their screens
			// with schoolId, and any other type does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(infos.getType().equals("text")){
						Intent intent = new Intent(SchoolDetailActivity.this, SchoolitemActivity.class);
						intent.putExtra("type", infos.getName());
						intent.putExtra("title",  infos.getName());
						intent.putExtra("content", infos.getContent());
						SchoolDetailActivity.this.startActivity(intent);
					}else if(infos.getType().equals("postlist")){
						Intent intent = new Intent(SchoolDetailActivity.this, SchoolInformationActivity.class);
						intent.putExtra("school_id", schoolId);
						SchoolDetailActivity.this.startActivity(intent);
					} else if(infos.getType().equals("school_problem_list")){
						Intent intent = new Intent(SchoolDetailActivity.this, SchooProblemActivity.class);
						intent.putExtra("school_id", schoolId);
						SchoolDetailActivity.this.startActivity(intent);
					}  
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public LinearLayout layout;
			public ImageView icon_iamge;
		}
	}
}
