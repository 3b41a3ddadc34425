/*
 * Shows the replies to one answer and lets the user post a new reply or reply to an existing one;
 * the answer's id arrives as the "aid" intent extra. onCreate sends a GET request tagged with
 * request id 1071, and so does each retry and each successful post. The result comes back to this
 * activity's onSuccess or onException as the MBACallback. onSuccess passes the response text to
 * setData, which parses it into Reply_item objects and puts them into the list field that
 * CollectAdapter reads on every call. After a post, the whole list is fetched again rather than
 * the new reply being inserted locally.
 */
package com.lantania.mba.activity.answers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.Reply_item;
import com.lantania.mba.dialog.ReplyEditDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerstCommentListActivity extends BaseActivity implements
		MBACallback {

	private ListView listView;
	private CollectAdapter adapter;
	boolean isFinish = false;
	/**
	 * Makes setData append parsed items when true and replace the rows when false.
	 */
	private boolean isEnd = false;
	/**
	 * Backing rows for CollectAdapter. setData may swap in a different list object, which still
	 * shows up because the adapter reads this field on every call instead of holding its own
	 * reference.
	 */
	private List<Reply_item> list = new ArrayList<Reply_item>();
	private String aid;
	private LinearLayout null_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerst_comment_layout);
		setTitle("评论");
		aid = getIntent().getStringExtra("aid");
		// Shows the loading state before the request goes out. onSuccess clears it with
		// removeLoading, and onException replaces it through nullLoading with a retry callback.
		loading();
		// Must run before any response can arrive, because setData uses adapter and null_layout.
		initView();
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "answer_reply_list");
		parameters.add("aid", aid);
		// The stored user id, or an empty string when none is stored, is sent with every list
		// request.
		parameters.add("uid", PreferenceUtil.getInstance().getString(
				"user_id", ""));
		// Request id 1071 is how onSuccess and onException recognise this list request; every
		// re-fetch below uses the same id.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1071,
				"http://api.service.example/v1.4/?", parameters, this);

	}

	private void initView() {
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CollectAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.foot_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Posting from the footer passes the answer id and a null name. A row
						// click in getView instead passes that comment's id and display name.
						ReplyEditDialog dialog = new ReplyEditDialog(
								AnswerstCommentListActivity.this, aid, null,
								new ReplyEditDialog.ReplyListener() {

									@Override
									public void onSuccess(Reply_item item) {
										HttpParameters parameters = new HttpParameters();
										parameters.add("action",
												"answer_reply_list");
										parameters.add("aid", aid);
										parameters.add(
												"uid",
												PreferenceUtil
														.getInstance()
														.getString(
																"user_id",
																""));
										MBAApplication.getInstance()
												.request(HttpManager.HttpType.GET, 1071,
														"http://api.service.example/v1.4/?",
														parameters,
														AnswerstCommentListActivity.this);
									}
								});
						dialog.show();
					}
				});
	}

	@Override
	public void setNight() {
		super.setNight();
		// Re-applies the skin background to the list whenever the night-mode styling is applied.
		SkinBuilder.setBackGround(listView);
	}

	/**
	 * Reads the activity's list field directly, so a replacement or change there is shown after
	 * notifyDataSetChanged.
	 */
	class CollectAdapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView timeText;
			public TextView huida_nameText;
			public BoundImageView user_icon;
			public TextView conentText;
			public LinearLayout re_layout;
			public TextView re_conentText;
		}

		/**
		 * Rows are recycled through ViewHolder tags, so skin, texts, quote visibility, avatar and
		 * click listener are all set again on every bind; otherwise a reused row could keep a
		 * previous row's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						AnswerstCommentListActivity.this).inflate(
						R.layout.comment_list_item, null);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.timeText);
				holder.huida_nameText = (TextView) convertView
						.findViewById(R.id.huida_nameText);
				holder.user_icon = (BoundImageView) convertView
						.findViewById(R.id.user_icon);
				holder.conentText = (TextView) convertView
						.findViewById(R.id.conentText);
				holder.re_layout = (LinearLayout) convertView
						.findViewById(R.id.re_layout);
				holder.re_conentText = (TextView) convertView
						.findViewById(R.id.re_conentText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkinBuilder.setContentBackGround(convertView);
			SkinBuilder.setListBackGround(holder.re_layout);
			SkinBuilder.setTitle(holder.huida_nameText);

			final Reply_item item = list.get(position);
			holder.huida_nameText.setText(item.getDisplay_name());
			holder.timeText.setText(item.getReply_time());
			holder.conentText.setText(item.getContent());

			// Only rows with a reply-to name show the quote box. The else branch must hide it
			// explicitly, because a recycled view may still have it visible.
			if (!TextUtils.isEmpty(item.getReplyto_display_name())) {
				StringBuffer buffer = new StringBuffer();

				buffer.append("@" + item.getReplyto_display_name() + "：");

				// end is the length of the "@name：" prefix, and only that prefix is coloured. For
				// example, the name "abc" gives "@abc：", so end = 5 and the span covers [0,5); the
				// quoted content after it keeps the default colour.
				int end = buffer.length();

				buffer.append(item.getReplyto_content());

				SpannableString msp = new SpannableString(buffer.toString());

				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.re_conentText.setText(msp);
				holder.re_layout.setVisibility(View.VISIBLE);
			} else {
				holder.re_layout.setVisibility(View.GONE);
			}
			// The callback only replaces the image when a non-null bitmap arrives.
			MBAApplication.getInstance().getFinalBitmap()
					.display(holder.user_icon, item.getUser_avatar(), new ImageCallback() {
						
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Uses the item captured as final for this row when it was bound, so the
					// dialog targets the row that was tapped.
					ReplyEditDialog dialog = new ReplyEditDialog(
							AnswerstCommentListActivity.this, item.getId(),item.getDisplay_name(),
							new ReplyEditDialog.ReplyListener() {

								@Override
								public void onSuccess(Reply_item item) {
									HttpParameters parameters = new HttpParameters();
									parameters.add("action", "answer_reply_list");
									parameters.add("aid", aid);
									parameters.add("uid", PreferenceUtil
											.getInstance().getString(
													"user_id", ""));
									MBAApplication
											.getInstance()
											.request(
													HttpManager.HttpType.GET,
													1071,
													"http://api.service.example/v1.4/?",
													parameters,
													AnswerstCommentListActivity.this);
								}
							});
					dialog.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Only request id 1071 is handled; other ids are ignored.
	 */
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1071:
			removeLoading();
			setData(result.toString());
			break;

		default:
			break;
		}
	}

	/**
	 * Parses the response and updates the rows. A non-empty result replaces the list, or is
	 * appended when isEnd is true. A null or empty result clears the list unless isEnd is true.
	 * Afterwards null_layout is shown exactly when the list is empty.
	 */
	private void setData(String string) {
		List<Reply_item> problemItems = ParserJson.getInstance()
				.getReply_itemList(string);
		if (problemItems != null && problemItems.size() > 0) {
			if (isEnd) {
				list.addAll(problemItems);
				adapter.notifyDataSetChanged();
			} else {
				list = problemItems;
				adapter.notifyDataSetChanged();
			}
		} else {
			if (!isEnd) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
		}
		if (list != null && list.size() > 0) {
			null_layout.setVisibility(View.GONE);
		} else {
			null_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On failure of the list request, nullLoading gets a retry callback that re-sends the
	 * identical request; other ids are ignored.
	 */
	public void onException(int id, Throwable ex) {
		switch (id) {
		case 1071:
			nullLoading(new RefreshLoadingListener() {

				@Override
				public void refreshLoading() {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "answer_reply_list");
					parameters.add("aid", aid);
					parameters.add("uid", PreferenceUtil.getInstance()
							.getString("user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1071,
							"http://api.service.example/v1.4/?", parameters,
							AnswerstCommentListActivity.this);

				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public boolean isValidate() {
		return true;
	}

}
