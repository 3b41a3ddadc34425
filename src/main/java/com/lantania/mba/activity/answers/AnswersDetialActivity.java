/*
 * Shows one question with its answers and lets a signed-in user follow the question or post an
 * answer with text and up to four pictures. onCreate and every later refresh send the same GET
 * request with id 1045, and onSuccess hands the parsed result to setData, which fills the list
 * header and the answer list. Answer drafts live in replyContent and imageList, which outlive each
 * AnswersReplyDialog; the image pickers, the cropper and the picture editor all come back through
 * onActivityResult and reopen the dialog. Posting goes through setFabu as a POST with id 1043, and
 * a good reply clears the draft and reloads the question.
 */
package com.lantania.mba.activity.answers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.AnswersDetial;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.bean.QuestionsHuida;
import com.lantania.mba.dialog.AnswersReplyDialog;
import com.lantania.mba.dialog.MSDialog;
import com.lantania.mba.dialog.ShowPicListDialog;
import com.lantania.mba.dialog.XuanzhezhaopianDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.HtmlConverter;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mba.view.BoundImageView2;
import com.lantania.mba.view.XListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswersDetialActivity extends BaseActivity implements MBACallback,
		RefreshLoadingListener {

	/**
	 * Question id read from the "qid" extra, sent with every fetch, follow and answer request.
	 */
	private String qid;
	private XListView listview;
	AnswersAdapter adapter;
	private BoundImageView user_icon;
	private TextView nameText;
	private TextView timeText;
	private TextView conentText;
	/**
	 * Set when the activity was opened with the "isPush" extra, so that back leads to MainActivity
	 * instead of just closing.
	 */
	private boolean isFinish = false;
	private LinearLayout imagelayout;
	/**
	 * Share fields stay null until the first successful fetch reaches setData, so opening the
	 * share dialog before that passes nulls.
	 */
	private String Share_pic;
	private String Share_link;
	private String content;
	/**
	 * Fixed share title; only content, picture and link come from the server.
	 */
	private String title = "MBA宝学霸挑战赛";
	private TextView guanzhu;
	/**
	 * Mirrors the follow button's state; setData sets it from the server's q_fav, and collectClick
	 * flips it before its request is answered.
	 */
	private boolean isCollect = false;
	/**
	 * Backing list for the adapter; setData either refills it or swaps in a new empty list, each
	 * time handing it to adapter.setData.
	 */
	private List<QuestionsHuida> list = new ArrayList<QuestionsHuida>();
	private TextView title_answer;
	/**
	 * Current answer dialog, kept so setReplyDialog can dismiss the old one before showing a new
	 * one; set to null after a good post.
	 */
	AnswersReplyDialog dialog;
	TextView text_ed;
	/**
	 * Draft picture paths with the literal "ADD" entry kept last once any picture exists, so 4
	 * real pictures make a size of 5, which is why the limit checks use 5.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	private LinearLayout null_layout;
	/**
	 * Draft answer text, written back by every AnswersReplyDialog callback so it survives the
	 * dialog being closed and rebuilt.
	 */
	private String replyContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answers_detial_layout);
		// Loading state stays until the 1045 reply, where removeLoading runs and clicks are
		// enabled again.
		loading();
		// The "type" extra opens the screen with the keyboard up and the window resized around it.
		if (getIntent().hasExtra("type")) {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		qid = getIntent().getStringExtra("qid");
		if (getIntent().hasExtra("isPush")) {
			this.isFinish = true;
		}
		initView();
		// Clicks stay off until the first 1045 success turns them back on in onSuccess.
		setClickEnabled(false);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_question_answer");
		parameters.add("id", qid);
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", null));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1045,
				"http://api.service.example/v1.4/?", parameters,
				this);

	}

	@Override
	public void onBackPressed() {
		// Opened from a push, there may be nothing behind this screen, so MainActivity is brought
		// forward first.
		if (this.isFinish) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			this.finish();
		} else {
			this.finish();
		}

		super.onBackPressed();
	}

	@Override
	public void headerRightImageClick(View v) {
		MSDialog dialog = new MSDialog(this, false);
		dialog.setShare(title, content, Share_pic, Share_link);
		dialog.setFontSizeGone();
		dialog.setOnShareDataChangedListener(new MSDialog.OnShareDataChanged() {

			@Override
			public void onTextChanged(int num) {
			}

			@Override
			public void onNightModeChanged(boolean b) {
				// Reapplies this screen's skin when night mode is toggled from the share dialog.
				setNight();

			}

			@Override
			public void onBaocuo() {
			}
		});
		dialog.show();
	}

	/**
	 * Updates the button and the toast before the request is sent; the 1017 and 1014 replies and
	 * failures fall to the default branches, so the button is not rolled back if the server
	 * refuses.
	 */
	public void collectClick() {
		if (PreferenceUtil.getInstance().isLogin()) {
			if(isCollect){
				isCollect = false;
				Utils.toast("取消关注");
				guanzhu.setText("关注问题");
				guanzhu.setTextColor(Color.parseColor("#ffffff"));
				guanzhu.setBackgroundResource(R.drawable.solid_rectangle_green_corners);
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_answer_fav_cancel");
				parameters.add("q_id", qid);
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1017,
						"http://api.service.example/v1.4/?",
						parameters, this);
			}else{
				isCollect = true;
				guanzhu.setText("已关注");
				guanzhu.setTextColor(Color.parseColor("#686868"));
				guanzhu.setBackgroundResource(R.drawable.solid_rectangle_grey_corners1);
				Utils.toast("关注成功");
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_answer_fav");
				parameters.add("q_id", qid);
				parameters.add("uid", PreferenceUtil.getInstance().getString(
						"user_id", ""));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1014,
						"http://api.service.example/v1.4/?",
						parameters, this);
			}
		} else {
			// Not signed in: nothing is toggled, only the login screen opens.
			startActivity(new Intent(this, Login_Page.class));
		}
	}

	/**
	 * 设置日夜间模式
	 */
	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle(title_answer);
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setListBackGround(findViewById(R.id.foot_layout));
		SkinBuilder.setBackGround(listview);
		SkinBuilder.setContent_answers(nameText);
		this.setRightImage(R.drawable.share);
		if (adapter != null) {
			// Rows are redrawn so the adapter can pick up the new skin.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// The picture button goes to the source chooser only for signed-in users.
		findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (PreferenceUtil.getInstance().isLogin()) {
					showRecommendDialog();
				} else {
					Intent intent = new Intent(AnswersDetialActivity.this,
							Login_Page.class);
					startActivity(intent);
				}
			}
		});
		text_ed = (TextView) findViewById(R.id.text_ed);
		// The input hint opens the reply dialog with the saved draft rather than an inline editor.
		text_ed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (PreferenceUtil.getInstance().isLogin()) {
					setReplyDialog();
				} else {
					Intent intent = new Intent(AnswersDetialActivity.this,
							Login_Page.class);
					startActivity(intent);
				}
			}
		});
		listview = (XListView) findViewById(R.id.listview);
		// Answers come in a single response, so loading more is turned off and pull-to-refresh
		// only repeats the 1045 fetch.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				HttpParameters parameters = new HttpParameters();
				parameters.add("action", "mba_question_answer");
				parameters.add("id", qid);
				parameters
						.add("uid",
								PreferenceUtil.getInstance().getString(
										"user_id", null));
				MBAApplication.getInstance().request(HttpManager.HttpType.GET,
						1045,
						"http://api.service.example/v1.4/?",
						parameters, AnswersDetialActivity.this);
			}

			@Override
			public void onLoadMore() {

			}
		});
		// The question itself is a list header, so it scrolls with the answers and its views are
		// found in initHeaderView.
		View header = LayoutInflater.from(this).inflate(
				R.layout.answers_detial_header, null);
		listview.addHeaderView(header);
		initHeaderView(header);

		adapter = new AnswersAdapter(this, list);
		listview.setAdapter(adapter);
	}

	private void initHeaderView(View header) {
		user_icon = (BoundImageView) header.findViewById(R.id.user_icon);
		nameText = (TextView) header.findViewById(R.id.nameText);
		timeText = (TextView) header.findViewById(R.id.timeText);
		title_answer = (TextView) header.findViewById(R.id.title_answer);
		conentText = (TextView) header.findViewById(R.id.conentText);
		imagelayout = (LinearLayout) header.findViewById(R.id.imagelayout);
		null_layout = (LinearLayout) header.findViewById(R.id.layout2);

		guanzhu = (TextView) header.findViewById(R.id.guanzhu_text);
		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AnswersDetialActivity.this.collectClick();
			}
		});
	}

	/**
	 * 设置问题图片
	 * 
	 * @param iamge_layout
	 * @param list
	 */
	private void setImage(LinearLayout iamge_layout,
			final ArrayList<QuestionsContent> list) {
		// Clears the previous pictures so a refresh does not stack a second set.
		iamge_layout.removeAllViews();
		// Picture block width is the screen minus 40dp, and the height keeps a 655:460 ratio; a
		// 1080px screen with 40dp at 1px per dp gives 1040 wide, factor about 1.588 and 730 high.
		int Width = MBAApplication.getScreenWidth() - Utils.dip2px(this, 40.0F);
		float factor = (float) Width / 655;
		int height = (int) (factor * 460);
		BoundImageView2 image1 = null;
		BoundImageView2 image2 = null;
		BoundImageView2 image3 = null;
		BoundImageView2 image4 = null;
		// Only 1 to 4 pictures get a layout; with 0 or more than 4, every image view stays null
		// and the block is left empty.
		if (list.size() == 1) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.answer_image_layout1, null);
			iamge_layout.addView(view, Width, height);
			image1 = (BoundImageView2) view.findViewById(R.id.image1);
			// Only the single-picture layout shows a default drawable while its picture loads.
			image1.setImageResource(R.drawable.defalult_news_bg);
		} else if (list.size() == 2) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.answer_image_layout2, null);
			iamge_layout.addView(view, Width, height);
			image1 = (BoundImageView2) view.findViewById(R.id.image1);
			image2 = (BoundImageView2) view.findViewById(R.id.image2);
		} else if (list.size() == 3) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.answer_image_layout3, null);
			iamge_layout.addView(view, Width, height);
			image1 = (BoundImageView2) view.findViewById(R.id.image1);
			image2 = (BoundImageView2) view.findViewById(R.id.image2);
			image3 = (BoundImageView2) view.findViewById(R.id.image3);
		} else if (list.size() == 4) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.answer_image_layout4, null);
			iamge_layout.addView(view, Width, height);
			image1 = (BoundImageView2) view.findViewById(R.id.image1);
			image2 = (BoundImageView2) view.findViewById(R.id.image2);
			image3 = (BoundImageView2) view.findViewById(R.id.image3);
			image4 = (BoundImageView2) view.findViewById(R.id.image4);
		}
		if (image1 != null) {
			// A failed load returns a null bitmap, which the callback skips so the current
			// drawable stays.
			MBAApplication.getInstance().getFinalBitmap()
					.display(image1, list.get(0).getP_con(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView img) {
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
						}
					});
			image1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each picture opens the viewer on the whole list, passing its own URL and its
					// 1-based place as a string.
					ShowPicListDialog dialog = new ShowPicListDialog(
							AnswersDetialActivity.this, list.get(0).getP_con(),
							"1", list);
					dialog.show();
				}
			});
		}
		if (image2 != null) {
			MBAApplication.getInstance().getFinalBitmap()
					.display(image2, list.get(1).getP_con(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView img) {
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
						}
					});
			image2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ShowPicListDialog dialog = new ShowPicListDialog(
							AnswersDetialActivity.this, list.get(1).getP_con(),
							"2", list);
					dialog.show();
				}
			});
		}

		if (image3 != null) {
			MBAApplication.getInstance().getFinalBitmap()
					.display(image3, list.get(2).getP_con(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView img) {
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
						}
					});
			image3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ShowPicListDialog dialog = new ShowPicListDialog(
							AnswersDetialActivity.this, list.get(2).getP_con(),
							"3", list);
					dialog.show();
				}
			});
		}
		if (image4 != null) {
			MBAApplication.getInstance().getFinalBitmap()
					.display(image4, list.get(3).getP_con(), new ImageCallback() {
						@Override
						public void setImage(Bitmap bitmap, ImageView img) {
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
							}
						}
					});
			image4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ShowPicListDialog dialog = new ShowPicListDialog(
							AnswersDetialActivity.this, list.get(3).getP_con(),
							"4", list);
					dialog.show();
				}
			});
		}
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1045:
			removeLoading();
			setClickEnabled(true);
			// Ends the pull-to-refresh spinner, since this reply also serves refreshes.
			listview.stopRefresh();
			AnswersDetial item = ParserJson.getInstance().getAnswersDetail(
					result.toString());
			// A reply the parser cannot read keeps the current header and answers on screen.
			if (item != null) {
				setData(item);
			}
			break;
		case 1043:
			// Dialog 1 is removed on success and on failure alike, so it cannot stay on screen
			// after a post.
			removeDialog(1);
			try {
				JSONObject object = new JSONObject(result.toString());
				// Both keys must be present; a missing one throws JSONException and is reported as
				// a failed submit even if isError was "0".
				String isError = object.getString("isError");
				String errorMsg = object.getString("errorMsg");
				if (isError.equals("0")) {
					Utils.toast("提交成功");
					// 发出去的文字和图片不再是草稿(旧对话框关闭时会交回它的文字)
					replyContent = null;
					imageList.clear();
					dialog = null;
					// Returns the input hint to its empty look now that the draft is gone.
					setcaogao();
					// Reloads the question so the new answer appears in the list.
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "mba_question_answer");
					parameters.add("id", qid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", null));
					MBAApplication.getInstance().request(
							HttpManager.HttpType.GET,
							1045,
							"http://api.service.example/v1.4/?",
							parameters, AnswersDetialActivity.this);
				} else {
					Utils.toast(errorMsg);
				}
			} catch (JSONException e) {
				Utils.toast("提交失败");
			}

			break;
		default:
			break;
		}

	}

	private void setData(AnswersDetial item) {
		Mba_questions questions = item.getMba_question_answer();
		nameText.setText(questions.getDisplay_name());
		timeText.setText(questions.getCreate_time());
		// The server can send the text "null" for a missing category, handled the same as empty.
		if (TextUtils.isEmpty(questions.getCate_name())
				|| questions.getCate_name().equals("null")) {
			title_answer.setText(questions.getQ_title());
		} else {
			StringBuffer buffer = new StringBuffer();
			// The "#category " prefix is coloured: for category "数学" the prefix "#数学 " has 4
			// chars, so the span covers 0 to 4 and the title stays plain.
			buffer.append("#" + questions.getCate_name() + " ");
			int end = buffer.length();
			buffer.append(questions.getQ_title());
			SpannableString msp = new SpannableString(buffer.toString());
			msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0,
					end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title_answer.setText(msp);
		}
		// q_fav is read without a null check, so the reply is expected to always include it.
		if (item.getQ_fav().equals("1")) {
			isCollect = true;
			guanzhu.setText("已关注");
			guanzhu.setTextColor(Color.parseColor("#686868"));
			guanzhu.setBackgroundResource(R.drawable.solid_rectangle_grey_corners1);
		} else {
			isCollect = false;
			guanzhu.setText("关注问题");
			guanzhu.setTextColor(Color.parseColor("#ffffff"));
			guanzhu.setBackgroundResource(R.drawable.solid_rectangle_green_corners);
		}

		// Share text is the title turned from HTML into plain text.
		content = HtmlConverter.htmlToText(questions.getQ_title());
		Share_pic = questions.getShare_pic();
		Share_link = questions.getShare_link();
		List<QuestionsContent> questionsList = questions.getContent_arr();
		// Without content entries, the text and picture views keep whatever a previous fetch
		// showed.
		if (questionsList != null && questionsList.size() > 0) {
			ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
			list.addAll(questionsList);
			// Only a leading "txt" entry is shown as text; all remaining entries, whatever their
			// type, go to setImage as pictures.
			if (questionsList.get(0).getType().equals("txt")) {
				conentText.setVisibility(View.VISIBLE);
				conentText.setText(questionsList.get(0).getP_con());
				list.remove(0);
			}
			if (list.size() > 0) {
				imagelayout.setVisibility(View.VISIBLE);
			} else {
				imagelayout.setVisibility(View.GONE);
			}
			setImage(imagelayout, list);
		}
		MBAApplication
				.getInstance()
				.getFinalBitmap()
				.display(user_icon, questions.getUser_avatar(),
						new ImageCallback() {
							@Override
							public void setImage(Bitmap bitmap, ImageView img) {
								if (bitmap != null) {
									img.setImageBitmap(bitmap);
								}
							}
						});
		// Answers replace the list rather than add to it, so refreshes do not duplicate rows.
		List<QuestionsHuida> list2 = item.getAnswers();
		if (list2 != null && list2.size() > 0) {
			list.clear();
			setTitle(list2.size() + "条回答");
			list.addAll(list2);
			null_layout.setVisibility(View.GONE);
			// Shows the end-of-list message, since every answer arrives in this one response.
			listview.setNoMore(true, "已显示全部回答");
			adapter.setData(list);
		}else {
			setTitle("暂无回答");
			null_layout.setVisibility(View.VISIBLE);
			// A new list is assigned instead of cleared, and it is passed to adapter.setData so
			// the adapter and this field still share one list.
			list = new ArrayList<QuestionsHuida>();
			adapter.setData(list);
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		switch (id) {
		case 1045:
			// Shows the empty state, passing this activity, whose refreshLoading repeats the same
			// 1045 request.
			nullLoading(this);
			Utils.toast("获取数据失败");
			break;
		case 1043:
			removeDialog(1);
			Utils.toast("提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	Dialog mRecommendDialog;

	private void showRecommendDialog() {
		// A size of 5 means four pictures plus the "ADD" entry, so the limit is four.
		if (imageList.size() >= 5) {
			Utils.toast("最多只能添加4张图！");
		} else {
			XuanzhezhaopianDialog dialog = new XuanzhezhaopianDialog(this,
					new XuanzhezhaopianDialog.XuanzheListener() {

						@Override
						public void tuku() {
							// Checked again on pick, since the limit can be reached while the
							// chooser is open.
							if (imageList.size() >= 5) {
								Utils.toast("最多只能添加4张图！");
							} else {
								if (!PreferenceUtil.getInstance().isLogin()) {
									Intent intent = new Intent(
											AnswersDetialActivity.this,
											Login_Page.class);
									startActivity(intent);
								} else {
									PhotoUtil
											.getPhotoFromGallery(
													AnswersDetialActivity.this,
													false);
								}
							}
						}

						@Override
						public void paizhao() {
							if (imageList.size() >= 5) {
								Utils.toast("最多只能添加4张图！");
							} else {
								if (!PreferenceUtil.getInstance().isLogin()) {
									Intent intent = new Intent(
											AnswersDetialActivity.this,
											Login_Page.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											AnswersDetialActivity.this,
											CameraActivity.class);
									// The camera reports back under 1000, the same code as the
									// cropper, so both add a picture the same way.
									startActivityForResult(intent, 1000);
								}
							}
						}

						@Override
						public void quxiao() {
							// Cancelling the chooser brings the reply dialog back only if some
							// draft text exists.
							if (!TextUtils.isEmpty(replyContent)) {
								setReplyDialog();
							}
						}
					});
			dialog.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and only then is the base class skipped.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Code 1 is treated as the gallery result; the picked picture goes to the cropper,
				// which reports back under 1000.
				Uri photoUri = data.getData();
				Intent intent = new Intent(AnswersDetialActivity.this,
						CropperActivity.class);
				intent.putExtra("filePath",
						PhotoUtil.getPicPath(photoUri, this));
				startActivityForResult(intent, 1000);
				break;
			case 1000:
				// The "ADD" entry is added with the first picture so it stays last.
				if (imageList.size() == 0) {
					imageList.add("ADD");
				}
				String string = data.getStringExtra("path");
				if (!TextUtils.isEmpty(string) && imageList.size() < 5) {
					// Inserts before "ADD": with ["a","ADD"] a new "b" lands at index 1, giving
					// ["a","b","ADD"].
					imageList.add(imageList.size() - 1, string);
					setReplyDialog();
				}
				break;
			case 10001:
				// The editor returns the full list of real pictures; "ADD" is added back only if
				// some remain, so deleting all leaves imageList empty.
				ArrayList<String> list = data.getStringArrayListExtra("imageList");
				if (list != null) {
					if (list.size() > 0) {
						list.add("ADD");
					}
					imageList = list;
					setReplyDialog();
				}
				// Runs even with no returned list, so the input hint always matches the draft.
				setcaogao();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void setFabu() {
		// Nothing is sent when there is no text and no picture.
		if (!TextUtils.isEmpty(replyContent) || imageList.size() != 0) {
			if (!Utils.checkConnection(AnswersDetialActivity.this)) {
				Utils.toast("请检查网络连接！");
			} else {
				Utils.toast("正在发送回答...");
				// Base64 and bitmap decoding of each picture is done off the main thread;
				// replyContent and imageList are read from there.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpParameters parameters = new HttpParameters();
						parameters.addHeader("action", "mba_answer");
						parameters.addHeader("qid", qid);
						if (!TextUtils.isEmpty(replyContent)) {
							parameters.addHeader("content", replyContent);
						}
						// the last entry of imageList is the "ADD" placeholder
						if (imageList.size() > 1) {

							// Stops before the last entry so "ADD" is never uploaded; each picture
							// sends its Base64 data and the width and height of the decoded
							// bitmap.
							for (int i = 0; i < imageList.size() - 1; i++) {
								parameters.addHeader("images[" + i + "][file]",
										PhotoUtil.getPicBASE64(imageList.get(i)));
								Bitmap bitmap = PhotoUtil.getBitmap(imageList
										.get(i));
								parameters.addHeader("images[" + i + "][width]",
										bitmap.getWidth());
								parameters.addHeader(
										"images[" + i + "][height]",
										bitmap.getHeight());
							}
						}
						parameters.addHeader("uid", PreferenceUtil
								.getInstance().getString("user_id", null));
						MBAApplication
								.getInstance()
								.request(HttpManager.HttpType.POST,
										1043,
										"http://api.service.example/v1.4/?",
										parameters,
										AnswersDetialActivity.this);
					}
				}).start();

			}
		}
	}

	private void setcaogao() {
		// Later checks override earlier ones, so draft text beats pictures, which beat the grey
		// hint.
		text_ed.setText("请输入你的答案或配图..");
		text_ed.setTextColor(Color.parseColor("#cccccc"));
		if (imageList.size() > 0) {
			text_ed.setText("图片");
			text_ed.setTextColor(Color.parseColor("#FF0000"));
		}
		if (!TextUtils.isEmpty(replyContent)) {
			text_ed.setText("草稿");
			text_ed.setTextColor(Color.parseColor("#FF0000"));
		}
	}

	/**
	 * 回答对话框
	 */
	private void setReplyDialog() {
		// Only one reply dialog shows at a time; the new one is built from the saved draft and
		// picture list.
		if (dialog != null) {
			dialog.dismiss();
		}
		// Updates the hint first so it is right while the dialog is open.
		setcaogao();
		dialog = new AnswersReplyDialog(AnswersDetialActivity.this,
				replyContent, imageList, new AnswersReplyDialog.AnswersReplyListener() {

					@Override
					public void tupian(String content) {
						// Saves the text typed so far before the picture chooser replaces the
						// dialog.
						replyContent = content;
						showRecommendDialog();
					}

					@Override
					public void fabu(String content) {
						// The text is saved before posting so setFabu and the success handler see
						// the same draft.
						replyContent = content;
						setFabu();
					}

					@Override
					public void dismiss(String content) {
						replyContent = content;
						setcaogao();
					}

					@Override
					public void bianjitupian(int position) {
						// The "ADD" entry is cut off, so position indexes real pictures only.
						ArrayList<String> imgUrls = new ArrayList<String>(imageList.subList(0, imageList.size() - 1));
						Intent intent = new Intent(AnswersDetialActivity.this, EditorPicActivity.class);
						intent.putExtra("url", imgUrls.get(position));
						intent.putExtra("imgUrls", imgUrls);
						// The editor reports back under 10001, where its list replaces imageList.
						startActivityForResult(intent, 10001);
					}

				});
		dialog.show();
	}

	@Override
	public void refreshLoading() {
		// Same 1045 request as onCreate, so its reply goes through setData.
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "mba_question_answer");
		parameters.add("id", qid);
		parameters.add("uid",
				PreferenceUtil.getInstance().getString("user_id", null));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET,
				1045,
				"http://api.service.example/v1.4/?", parameters,
				this);
	}

}
