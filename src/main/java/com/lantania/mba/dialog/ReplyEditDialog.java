/*
 * Bottom-anchored input sheet for posting either a comment on an answer or a reply to another
 * comment, themed for day or night by SkinBuilder. On send, it picks the request by whether
 * editHint is empty and posts it through MBAApplication with a request code. This object receives
 * the result as MBACallback. onSuccess parses the new item, hands it to ReplyListener and closes
 * the dialog. dismiss is overridden so the soft keyboard is hidden whenever the dialog closes.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.Reply_item;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

/**
 * 答疑评论弹框
 */
public class ReplyEditDialog extends Dialog implements MBACallback {
	private View popView;
	/**
	 * Needed for the input-method lookup in dismiss and the connection check before sending.
	 */
	private Context context;
	private ReplyListener listener;
	/**
	 * Sent as the answer id when editHint is empty, otherwise as the comment id being replied to.
	 */
	private String id;
	/**
	 * Name of the person replied to; null or empty means a top-level comment on the answer.
	 */
	private String editHint;

	@Override
	public void dismiss() {
		// peekDecorView returns null if the window has no views yet, so the keyboard is hidden
		// only when there is a window token to use.
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		super.dismiss();
	}

	public ReplyEditDialog(Context context, String id, String editHint,
			ReplyListener listener) {
		super(context, R.style.main_menu_dialog);
		this.context = context;
		this.editHint = editHint;
		this.listener = listener;
		this.id = id;
		init();
	}

	private void init() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		this.onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		// Opens the keyboard with the dialog and resizes the window so the input stays visible
		// above it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popView = getLayoutInflater().inflate(R.layout.reply_edit_dialog, null);
		SkinBuilder.setBackGround(popView.findViewById(R.id.layout1));
		SkinBuilder
				.setContent_answers((TextView) popView.findViewById(R.id.quxiao_text));
		SkinBuilder
		.setContent_answers((TextView) popView.findViewById(R.id.send_text));
		final EditText pinglunEdit = (EditText) popView.findViewById(R.id.pinglun_edit);
		SkinBuilder.setTitle(pinglunEdit);
		if(SkinBuilder.isNight()){
			pinglunEdit.setBackgroundResource(R.drawable.night_stroke_rectangle_grey1);
			popView.findViewById(R.id.send_text).setBackgroundResource(R.drawable.night_stroke_rectangle_grey_corners1);
		}else{
			pinglunEdit.setBackgroundResource(R.drawable.stroke_rectangle_grey);
			popView.findViewById(R.id.send_text).setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
		}

		// With a name such as "Li", the hint becomes "回复@Li：".
		if(TextUtils.isEmpty(editHint)) {
			pinglunEdit.setHint("说点什么");
		} 
		else {
			pinglunEdit.setHint("回复@" + editHint + "：");
		}

		popView.findViewById(R.id.quxiao_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		final TextView send_text = (TextView) popView.findViewById(R.id.send_text);
		send_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends nothing for empty text; the text is not trimmed, so spaces alone still
				// pass.
				if(!TextUtils.isEmpty(pinglunEdit.getText().toString())){
					if (!Utils.checkConnection(context)) {
						Utils.toast("请检查网络连接！");
					}else {
						Utils.toast("正在发送评论...");
						// The branches differ in action, id key and request code: reply_answer
						// with aid and 1069, or reply with comment_id and 1070. onSuccess switches
						// on those same codes.
						if (TextUtils.isEmpty(editHint)) {
							HttpParameters parameters = new HttpParameters();
							parameters.add("action", "reply_answer");
							parameters.add("aid", id);
							// Falls back to null when no user_id is stored.
							parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
							parameters.add("content", pinglunEdit.getText().toString());
							MBAApplication.getInstance().request(HttpManager.HttpType.POST, 1069, "http://api.quizapp.example/v1.4/?", parameters, ReplyEditDialog.this);
						}else{
							HttpParameters parameters = new HttpParameters();
							parameters.add("action", "reply");
							parameters.add("comment_id", id);
							parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
							parameters.add("content", pinglunEdit.getText().toString());
							MBAApplication.getInstance().request(HttpManager.HttpType.POST, 1070, "http://api.quizapp.example/v1.4/?", parameters, ReplyEditDialog.this);
						}
					}
				}
			}
		});

		pinglunEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any text turns the send label blue; clearing the field restores the skin's
				// colour.
				if (s.length() > 0) {
					send_text.setTextColor(Color
							.parseColor("#0084EE"));
				} else {
					SkinBuilder.setContent_answers((TextView) popView
							.findViewById(R.id.send_text));
				}
			}
		});
		setContentView(popView, new LinearLayout.LayoutParams(
				window.getWindowManager().getDefaultDisplay().getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1069:
			// The parser gets false here and true for 1070, matching the two request kinds.
			Reply_item item = ParserJson.getInstance().getReply_item(false,result.toString());
			if(item != null){
				if(listener != null){
					listener.onSuccess(item);
				}
			}
			// Closes even when parsing gives null; in that case the listener is not notified.
			dismiss();
			break;
		case 1070:
			item = ParserJson.getInstance().getReply_item(true,result.toString());
			if(item != null){
				// The new reply carries the replied-to name from editHint.
				item.setReplyto_display_name(editHint);
				if(listener != null){
					listener.onSuccess(item);
				}
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id, Throwable exception) {

	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * 评论回调监听
	 */
	public interface ReplyListener {
		public void onSuccess(Reply_item item);
	}
}
