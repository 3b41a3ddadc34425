/*
 * Lets the user compose a question with a category, an optional title, a description and up to
 * four photos, then posts it to the server. The photo grid, the category sheet and the description
 * sheet each update shared fields (imageList, Select/selectName/cateGroup, contentText);
 * headerRightButtonClick validates those fields and posts them on a background thread with request
 * code 1042. The result comes back through onSuccess/onException, which clear the submit guard and
 * progress dialog and, on success, open the answer list for the chosen category. Category data
 * comes from the MBA_ASK_CATE preference, which initView requests from the server when it is
 * empty.
 */
package com.lantania.mba.activity.answers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.AskCate;
import com.lantania.mba.bean.AskCateItem;
import com.lantania.mba.dialog.XuanzhezhaopianDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mba.view.FlowLayout;
import com.lantania.mba.view.MyGridView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity implements MBACallback {

	/**
	 * Photo paths always end with the sentinel "ADD", which draws the add-photo tile. Real photos
	 * are every entry before it, so a size of 5 means four photos.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	private MyGridView listView;
	private ImageAdapter adapter;
	private TextView miaoshuText;
	/**
	 * Committed category id; it stays empty until the category sheet's OK button copies a chip
	 * selection into it.
	 */
	private String Select = "";
	private String selectName = "";
	private EditText titleEditText;
	private String contentText;
	/**
	 * Guards against double submission; it is cleared before the post and restored in both network
	 * callbacks or when validation fails.
	 */
	private boolean isClickable = true;
	/**
	 * Recomputed by isEnabled(); while false, the header button ignores taps.
	 */
	private boolean isEnabled = false;

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle(titleEditText);
		SkinBuilder.setTitle_function((TextView) findViewById(R.id.text2));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.class_layout));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout3));
		
	}

	@Override
	public void headerRightButtonClick(View v) {
		// Validation order: category first, then a title only for group "3", then content. Select
		// is non-empty only after a chip click, which also sets cateGroup, so cateGroup is not
		// null here.
		if (isEnabled) {
			if (TextUtils.isEmpty(Select)) {
				Utils.toast("请添加标签");
			} else if (cateGroup.equals("3")
					&& TextUtils.isEmpty(titleEditText.getText().toString())) {
				Utils.toast("请输入标题");
			} else {
				if (isClickable) {
					isClickable = false;
					showDialog(1);
					// A size of 1 or less means only the "ADD" sentinel is present, so there is no
					// text and no photo to send.
					if (TextUtils.isEmpty(miaoshuText.getText().toString())
							&& imageList.size() <= 1) {

						isClickable = true;
						removeDialog(1);
						Utils.toast("请输入问题，或者可以把问题拍照上传");
					} else {
						// Encoding images is slow, so the request is built off the UI thread; the
						// reply is delivered to this activity's callbacks under code 1042.
						new Thread(new Runnable() {
							@Override
							public void run() {
								HttpParameters parameters = new HttpParameters();
								parameters
										.addHeader("action", "mba_ask_create");
								parameters.addHeader("cate_ids", Select);
								parameters.addHeader("type", "mbabao");
								if (cateGroup.equals("3")) {
									parameters.addHeader("cate_type",
											"baike");
								} else {
									parameters.addHeader("cate_type",
											"problem");
								}
								if (!TextUtils.isEmpty(miaoshuText.getText()
										.toString())) {
									parameters.addHeader("q_content",
											miaoshuText.getText().toString());
								}
								if (!TextUtils.isEmpty(titleEditText.getText()
										.toString())) {
									parameters.addHeader("q_title",
											titleEditText.getText().toString());
								}
								if (imageList.size() > 1) {
									// Stops before the last entry so the "ADD" sentinel is never
									// uploaded; each photo is sent as base64 together with its
									// decoded width and height.
									for (int i = 0; i < imageList.size() - 1; i++) {
										parameters.addHeader("images[" + i
												+ "][file]", PhotoUtil
												.getPicBASE64(imageList.get(i)));
										Bitmap mm = PhotoUtil
												.getBitmap(imageList.get(i));
										parameters.addHeader("images[" + i
												+ "][width]", mm.getWidth());
										parameters.addHeader("images[" + i
												+ "][height]", mm.getHeight());
									}
								}
								// The user id defaults to null when no one has logged in.
								parameters.addHeader("uid",
										PreferenceUtil.getInstance().getString(
												"user_id", null));
								MBAApplication.getInstance().request(
										HttpManager.HttpType.POST, 1042,
										"http://api.askapp.example/v1.4/?", parameters,
										ReplyActivity.this);
							}
						}).start();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRightButtonText("完成");
		setRightButtonColor("#880084EE");
		setContentView(R.layout.reply_layout);
		setTitle("提问");
		// The sentinel is added before initView so the adapter always finds it; a photo passed in
		// as the "path" extra is then put in front of it.
		imageList.add("ADD");

		initView();
		// 拍照提问带来的照片
		if (getIntent().hasExtra("path")) {
			imageList.add(0, getIntent().getStringExtra("path"));
			isEnabled();
		}
	}

	/**
	 * With the sentinel always present, the first branch decides, so the button enables whenever
	 * the title has at most 30 characters. The counter shows 30 minus the length; for example, 34
	 * characters shows -4 in red.
	 */
	private void isEnabled() {
		isEnabled = false;
		String title = titleEditText.getText().toString();
		if (imageList.size() > 0) {
			isEnabled = true;
			if (title.length() > 30) {
				isEnabled = false;
			}
		} else {
			if (title.length() > 0 && title.length() <= 30) {
				isEnabled = true;
			}
		}

		if (isEnabled) {
			setRightButtonColor("#0084EE");
		} else {
			setRightButtonColor("#880084EE");
		}
		
		int i = 30 - title.length();
		if (i < 0) {
			num_text.setTextColor(Color.parseColor("#FF0000"));
		} else {
			num_text.setTextColor(Color.parseColor("#cccccc"));
		}
		
		num_text.setText("还可输入" + i + "个字");
	}

	TextView name_text;
	TextView num_text;

	private void initView() {

		// miaoshu and layout2 are the same view; it holds the description preview and stays hidden
		// until setDialog saves non-empty text.
		miaoshu = (LinearLayout) findViewById(R.id.layout2);
		miaoshu.setVisibility(View.GONE);
		miaoshuText = (TextView) findViewById(R.id.editText);
		titleEditText = (EditText) findViewById(R.id.titleEditText);
		name_text = (TextView) findViewById(R.id.name_text);
		num_text = (TextView) findViewById(R.id.num_text);
		listView = (MyGridView) findViewById(R.id.image_grid);
		adapter = new ImageAdapter();
		listView.setAdapter(adapter);
		// Every title edit re-runs isEnabled so the button colour and the remaining-character
		// counter stay current.
		titleEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				isEnabled();

			}
		});
		LinearLayout class_layout = (LinearLayout) findViewById(R.id.class_layout);
		class_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				selectClassDialog();

			}
		});

		findViewById(R.id.user_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Hides the soft keyboard before closing, when a window exists, so it does
						// not linger after this screen finishes.
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									view.getWindowToken(), 0);
						}
						ReplyActivity.this.finish();
					}
				});

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				setDialog();
			}

		});
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				setDialog();
			}

		});

		// The category sheet reads its data from this cached JSON; the fetch under code 1039
		// happens only when the cache is empty.
		String json = PreferenceUtil.getInstance().getString(
				"MBA_ASK_CATE", "");
		if (TextUtils.isEmpty(json)) {

			HttpParameters parameters = new HttpParameters();
			parameters.add("action", "mba_ask_cate");
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1039, "http://api.askapp.example/v1.4/?", parameters,
					this);
		} 
	}

	LinearLayout miaoshu;
	LinearLayout layout2;
	LinearLayout layout3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored entirely, and super is called only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A gallery pick is sent through CropperActivity and comes back under 1000, the same
			// code the camera uses.
			case 1:
				Uri u = data.getData();

				Intent intent1 = new Intent(this, CropperActivity.class);
				intent1.putExtra("filePath",
						PhotoUtil.getPicPath(u, ReplyActivity.this));
				startActivityForResult(intent1, 1000);
				break;
			case 1000:
				String askCateItems = data.getStringExtra("path");
				LogUtil.getInstance().e("askCateItems = " + askCateItems);
				// The photo goes in just before the sentinel, and only while fewer than four
				// photos exist (size < 5).
				if (!TextUtils.isEmpty(askCateItems) && imageList.size() < 5) {
					imageList.add(imageList.size() - 1, askCateItems);
					adapter.notifyDataSetChanged();
				}
				isEnabled();
				break;
			case 10001:
				// The editor returns the photos that remain; the sentinel is added again, and a
				// null list resets the grid to only the add tile.
				ArrayList<String> imgUrls = data
						.getStringArrayListExtra("imageList");
				if (imgUrls != null) {
					imgUrls.add("ADD");
					imageList = imgUrls;
					adapter.notifyDataSetChanged();
				} else {
					imageList.clear();
					imageList.add("ADD");
					adapter.notifyDataSetChanged();
				}
				isEnabled();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showRecommendDialog() {

		// The size is checked again inside each callback because the list can change while the
		// chooser is open. Both choices send a logged-out user to the login page instead.
		if (imageList.size() >= 5) {
			Utils.toast("最多只能添加4张图！");
		} else {
			XuanzhezhaopianDialog dialog = new XuanzhezhaopianDialog(this,
					new XuanzhezhaopianDialog.XuanzheListener() {

						@Override
						public void tuku() {
							if (imageList.size() >= 5) {
								Utils.toast("最多只能添加4张图！");
							} else {
								if (!PreferenceUtil.getInstance().isLogin()) {
									Intent intent = new Intent(
											ReplyActivity.this, Login_Page.class);
									startActivity(intent);
								} else {
									PhotoUtil.getPhotoFromGallery(
											ReplyActivity.this, false);

								}
							}
						}

						@Override
						public void quxiao() {
						}

						@Override
						public void paizhao() {

							if (imageList.size() >= 5) {
								Utils.toast("最多只能添加4张图！");
							} else {
								if (!PreferenceUtil.getInstance().isLogin()) {
									Intent intent = new Intent(
											ReplyActivity.this, Login_Page.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											ReplyActivity.this,
											CameraActivity.class);
									// The camera result skips cropping and is handled directly by
									// case 1000.
									startActivityForResult(intent, 1000);
								}
							}
						}
					});
			dialog.show();
		}
	}

	class ImageAdapter extends BaseAdapter {

		public ImageAdapter() {
		}

		public int getCount() {

			// Shows at most four tiles, so with four photos (size 5) the add tile is hidden and
			// the grid is full.
			return imageList.size() < 4 ? imageList.size() : 4;
		}

		public Object getItem(int arg0) {

			return imageList.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their holder. The image is decoded again at 500x500 on every bind,
		 * and the click listeners are reattached each time because the position changes.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {

			final ViewHolder holder;

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(ReplyActivity.this).inflate(
						R.layout.image_item2, null);
				holder.image = (BoundImageView) convertView
						.findViewById(R.id.image);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.image2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The "ADD" sentinel shows the add icon (image2) in place of a photo; tapping it opens
			// the photo chooser.
			if (imageList.get(position).equalsIgnoreCase("ADD")) {
				holder.image.setVisibility(View.GONE);
				holder.image2.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.GONE);
				Bitmap mm = PhotoUtil.convertToBitmap(imageList.get(position),
						500, 500);
				if (mm != null) {
					holder.image.setImageBitmap(mm);
				}
			}
			holder.image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showRecommendDialog();

				}
			});
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Passes every real photo (all entries except the sentinel) and the tapped one
					// to the editor, whose result arrives under 10001.
					ArrayList<String> imgUrls = new ArrayList<String>(
							imageList.subList(0, imageList.size() - 1));
					Intent intent = new Intent(ReplyActivity.this,
							EditorPicActivity.class);
					intent.putExtra("url", imageList.get(position));
					intent.putExtra("imgUrls", imgUrls);
					startActivityForResult(intent, 10001);

				}
			});

			return convertView;
		}

		public class ViewHolder {
			public BoundImageView image;
			public ImageView image2;
		}
	}

	class AskCateAdapter extends BaseAdapter {

		private List<AskCateItem> askCateItems = new ArrayList<AskCateItem>();

		/**
		 * A null list is ignored, leaving an empty list so getCount returns 0.
		 */
		public AskCateAdapter(List<AskCateItem> askCateItems) {
			super();
			if (askCateItems != null) {
				this.askCateItems = askCateItems;
			}
		}

		public int getCount() {
			return askCateItems.size();
		}

		public Object getItem(int arg0) {
			return askCateItems.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {

			final ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(ReplyActivity.this).inflate(
						R.layout.ask_cate_item, null);
				holder = new ViewHolder();
				holder.classText = (TextView) convertView
						.findViewById(R.id.classText);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AskCateItem askCateItem = askCateItems.get(position);
			holder.classText.setText(askCateItem.getNAME());
			// Highlights the item whose id matches the committed selection Select; every other
			// item is grey, with a night-mode outline variant.
			if (Select.equals(askCateItem.getId())) {
				holder.classText.setTextColor(Color.WHITE);
				holder.classText
						.setBackgroundResource(R.drawable.solid_rectangle_green_corners2);

			} else {
				holder.classText.setTextColor(Color.parseColor("#999999"));
				if (SkinBuilder.isNight()) {
					holder.classText
							.setBackgroundResource(R.drawable.night_stroke_rectangle_grey_corners2);
				} else {
					holder.classText
							.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners2);
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView classText;
		}
	}

	@Override
	public void onSuccess(int i, Object paramObject) {
		JSONObject localJSONObject;

		// Only codes 1042 (create question) and 1043 are handled; both clear the submit guard and
		// progress dialog first so a failed reply allows a retry.
		switch (i) {
		case 1042:
			isClickable = true;
			removeDialog(1);
			try

			{
				localJSONObject = new JSONObject(paramObject.toString());
				String isError = localJSONObject.getString("isError");
				String errorMsg = localJSONObject.getString("errorMsg");
				// An isError of "0" means success. The list screen is opened with
				// CLEAR_TOP|NEW_TASK and gets the category id, name and cate_type derived from
				// cateGroup exactly as in the request.
				if (isError.equals("0")) {
					Intent intent = new Intent(this,
							AnswersListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("cateid", String.valueOf(Select));
					intent.putExtra("selectName", selectName);
					if (cateGroup.equals("3")) {
						intent.putExtra("cate_type", "baike");
					} else {
						intent.putExtra("cate_type", "problem");
					}
					this.startActivity(intent);
					Utils.toast("提交成功");
					finish();
				} else {
					Utils.toast(errorMsg);
				}

			} catch (JSONException e) {
				Utils.toast("提交失败");

			}
			break;
		case 1043:
			isClickable = true;
			removeDialog(1);
			try

			{
				localJSONObject = new JSONObject(paramObject.toString());
				String isError = localJSONObject.getString("isError");
				String errorMsg = localJSONObject.getString("errorMsg");
				if (isError.equals("0")) {
					Utils.toast("提交成功");
					finish();
				} else {
					Utils.toast(errorMsg);
				}

			} catch (JSONException e) {
				Utils.toast("提交失败");

			}
			break;
		}

	}

	@Override
	public void onException(int i, Throwable throwable) {
		switch (i) {
		case 1042:
			isClickable = true;
			removeDialog(1);
			Utils.toast("提交失败");
			break;
		case 1043:
			isClickable = true;
			removeDialog(1);
			Utils.toast("提交失败");
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	private Dialog mRecommendDialog;

	@SuppressWarnings("deprecation")
	private void selectClassDialog() {

		// The dialog is created once and reused; it is anchored to the bottom by setting y to the
		// display height. Its content view is inflated again on every open.
		if (mRecommendDialog == null) {
			mRecommendDialog = new Dialog(this, R.style.main_menu_dialog);

			// 这里获取到dialog的Window，并设置Window的一些属性，实现模仿pop的效果
			Window window = mRecommendDialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			mRecommendDialog.onWindowAttributesChanged(wl);
			mRecommendDialog.setCanceledOnTouchOutside(true);
		}
		View popView = getLayoutInflater().inflate(R.layout.answer_list_pop,
				null);
		popView.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRecommendDialog.dismiss();
					}
				});
		SkinBuilder.setTitle((TextView) popView.findViewById(R.id.text3));
		SkinBuilder.setContentBackGround(popView.findViewById(R.id.layout1));
		SkinBuilder.setBackGround(popView.findViewById(R.id.class_layout));
		SkinBuilder.setTitle_page((TextView) popView.findViewById(R.id.cancelButton));
		popView.findViewById(R.id.okayButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only OK commits the draft Childid/Childname into Select/selectName;
						// Cancel discards it. cateGroup, by contrast, was already set when the
						// chip was tapped.
						Select = Childid;
						selectName = Childname;
						name_text.setText(selectName);
						mRecommendDialog.dismiss();
					}
				});

		enList = (FlowLayout) popView.findViewById(R.id.enList);
		zhList = (FlowLayout) popView.findViewById(R.id.zhList);
		otherList = (FlowLayout) popView.findViewById(R.id.otherList);
		// Each opening starts the draft from the committed selection, so the current category
		// appears highlighted.
		Childid = Select;
		Childname = selectName;
		addChildToAll();

		mRecommendDialog.setContentView(popView,
				new LinearLayout.LayoutParams(getWindowManager()
						.getDefaultDisplay().getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT));
		mRecommendDialog.show();
	}

	FlowLayout enList;
	FlowLayout zhList;
	FlowLayout otherList;

	/**
	 * Re-parses the cached JSON on every call and rebuilds all three chip lists. If parsing yields
	 * null, the lists keep whatever views they had.
	 */
	private void addChildToAll() {
        String json = PreferenceUtil.getInstance().getString(
                "MBA_ASK_CATE", "");
        AskCate mAskCate = ParserJson.getInstance().getAskCateList(json.toString());
        if(mAskCate!=null)
        {
            List<AskCateItem> mEnCateItemL = mAskCate.getMba_ask_catesen();
            List<AskCateItem> mSubCateItemL = mAskCate.getMba_ask_cateszh();
            List<AskCateItem> mBaikeCateItemL = mAskCate.getMba_ask_catesbaike();

            // The group strings "1", "2" and "3" become cateGroup when a chip in that list is
            // tapped; "3" selects the "baike" cate_type and makes a title mandatory.
            addChildTo("1", enList, mEnCateItemL);
            addChildTo("2", zhList, mSubCateItemL);
            addChildTo("3", otherList, mBaikeCateItemL);
        }
	}

	String Childname = "";
	String Childid = "";
	private String cateGroup;

	private void addChildTo(final String group, FlowLayout flowLayout,
			List<AskCateItem> items) {
		// Existing chips are cleared first so that rebuilding does not duplicate them.
		flowLayout.removeAllViews();
		for (int j = 0; j < items.size(); j++) {
			final String name = items.get(j).getNAME();
			final String id = items.get(j).getId();
			final CheckedTextView btn = new CheckedTextView(this);
			if (SkinBuilder.isNight()) {
				btn.setBackgroundResource(R.drawable.night_stroke_rectangle_grey);
			} else {
				btn.setBackgroundResource(R.drawable.stroke_rectangle_grey);
			}
			btn.setPadding(35, 20, 35, 20);
			// Compares against the draft id, not Select, so the chip tapped in this session is the
			// one shown in blue.
			if (Childid.equals(id)) {
				btn.setTextColor(Color.parseColor("#0084EE"));
			} else {
				SkinBuilder.setTitle(btn);
			}
			btn.setText(name);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the chip that is already selected does nothing. Any other chip
					// updates the draft and rebuilds all three lists, so only one chip across
					// every group stays highlighted.
					if (!Childid.equals(id)) {
						cateGroup = group;
						Childid = id;
						Childname = name;
						btn.setTextColor(Color.parseColor("#0084EE"));
						addChildToAll();
					}
				}
			});
			flowLayout.addView(btn);
			flowLayout.requestLayout();
		}
	}

	Dialog editor;

	private void setDialog() {
		// A new dialog is built on every call. The keyboard is forced visible and the window
		// resizes around it, and the field is prefilled with the last saved contentText.
		editor = new Dialog(this, R.style.dialog);

		// 这里获取到dialog的Window，并设置Window的一些属性，实现模仿pop的效果
		Window window = editor.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		editor.onWindowAttributesChanged(wl);
		editor.setCanceledOnTouchOutside(true);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View popView = getLayoutInflater().inflate(R.layout.miaoshu_pop, null);

		SkinBuilder.setBackGround(popView.findViewById(R.id.root_layout));
		SkinBuilder.setContentBackGround(popView.findViewById(R.id.layout1));

		final EditText editText = (EditText) popView
				.findViewById(R.id.editText);
		SkinBuilder.setContentBackGround(editText);
		SkinBuilder.setContent_answers(editText);
		
		editText.setText(contentText);
		popView.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editor.dismiss();
					}
				});
		popView.findViewById(R.id.okayButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saving empty text hides the preview and shows the layout3 placeholder.
						// Otherwise the text is copied into miaoshuText, which is the field the
						// submit step reads.
						contentText = editText.getText().toString();
						if (TextUtils.isEmpty(contentText)) {
							miaoshu.setVisibility(View.GONE);
							layout3.setVisibility(View.VISIBLE);
						} else {
							miaoshuText.setText(contentText);
							layout3.setVisibility(View.GONE);
							miaoshu.setVisibility(View.VISIBLE);
						}
						editor.dismiss();
					}
				});

		editor.setContentView(popView,
				new LinearLayout.LayoutParams(getWindowManager()
						.getDefaultDisplay().getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
		editor.show();
	}
}
