/*
 * Bottom-anchored reply dialog with a text field, a horizontal strip of up to four image
 * thumbnails and two action buttons. Each of them reports back through an AnswersReplyListener
 * supplied at construction. The constructor stores the starting text and image paths; init then
 * inflates the layout, wires the click handlers and the text watcher, and sets the content view,
 * and show adds a fade-in. The add-image and publish buttons close the dialog through the
 * overridden dismiss. That method hides the keyboard and passes the current text to
 * listener.dismiss before the button's own callback runs, so callers always receive dismiss first.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mba.view.HorizontalListView;
import com.lantania.mbabao.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class AnswersReplyDialog extends Dialog {
	private ArrayList<String> imageList = new ArrayList<String>();
	private ImageAdapter adapter;
	private String editHint;
	private Context context;
	private View popView;
	private AnswersReplyListener listener;
	private EditText pinglunEdit;

	/**
	 * The passed list replaces the field's initial empty list and must be non-null, because init
	 * reads its size straight away; init runs last so that it sees every field assigned above.
	 */
	public AnswersReplyDialog(Context context, String editHint, ArrayList<String> imageList, AnswersReplyListener listener) {
		super(context, R.style.main_menu_dialog);
		this.context = context;
		this.editHint = editHint;
		this.imageList = imageList;
		this.listener = listener;
		init();
	}

	@Override
	public void dismiss() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (listener != null) {
			listener.dismiss(pinglunEdit.getText().toString());
		}
		super.dismiss();
	}

	private void init() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM; // 底部
		// Pushes the modified attributes back to the window so that the bottom gravity takes
		// effect.
		onWindowAttributesChanged(wl);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		setCanceledOnTouchOutside(true);
		//窗口变化
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popView = this.getLayoutInflater().inflate(R.layout.answers_reply_dialog, null);
		SkinBuilder.setListBackGround(popView.findViewById(R.id.root_layout));
		pinglunEdit = (EditText) popView.findViewById(R.id.text_ed);
		SkinBuilder.setContent_answers(pinglunEdit);
		// 回复 回答
		HorizontalListView List = (HorizontalListView) popView.findViewById(R.id.List);
		// The strip is hidden only for an empty list; a list holding nothing but the "ADD" entry
		// still shows it.
		if (imageList.size() == 0) {
			List.setVisibility(View.GONE);
		}else{
			List.setVisibility(View.VISIBLE);
		}
		   adapter = new ImageAdapter();	
           List.setAdapter(adapter);
		// 回复上次的内容
		pinglunEdit.setText(editHint);
		// 添加图片
		popView.findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.tupian(pinglunEdit.getText().toString());
				}
			}
		});
		// 发表
		final TextView fabu_text = (TextView) popView.findViewById(R.id.fabu_text);
		fabu_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.fabu(pinglunEdit.getText().toString());
				}
			}
		});

		// The watcher is added after setText(editHint), so the starting text fires no callback and
		// the publish button keeps its skin colour until the first edit.
		pinglunEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text colours the publish button blue; clearing the text re-applies
				// the skin style to the same button, looked up again by id.
				if (s.length() > 0) {
					fabu_text.setTextColor(Color.parseColor("#0084EE"));
				} else {
					TextView fabu_text = (TextView) popView.findViewById(R.id.fabu_text);
					SkinBuilder.setContent_answers(fabu_text);
				}
			}
		});
		// The content spans the full display width, and its height wraps the layout.
		setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void show() {
	    super.show();
	    // Fades the content from half to full opacity over 600 ms once the window is shown.
	    ObjectAnimator.ofFloat(popView, "alpha", 0.5f, 1.0f).setDuration(600).start(); //渐变
	}
	
	//========================        图片适配器     =======================
	class ImageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Caps the strip at four cells, so a list of six paths shows only its first four.
			return imageList.size()<4?imageList.size():4;
		}
		
		
		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}
		
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		
		public class ViewHolder {
			public BoundImageView image;
			public ImageView image2;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.image_item3, null);
				holder.image = (BoundImageView) convertView.findViewById(R.id.image);
				holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// An "ADD" entry, in any letter case, shows the placeholder image2 instead of decoding
			// a file. Other entries are treated as file paths and decoded at up to 500x500 on
			// every bind; when decoding returns null the image view is left unchanged.
			if (imageList.get(position).equalsIgnoreCase("ADD")) {
				holder.image.setVisibility(View.GONE);
				holder.image2.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.GONE);
				Bitmap bitmap = PhotoUtil.convertToBitmap(imageList.get(position), 500, 500);
				if (bitmap != null) {
					holder.image.setImageBitmap(bitmap);
				}
			}
			
			// Listeners are reassigned on every bind so that a recycled row reports its current
			// position. image2 closes the dialog before calling tupian, while tapping a thumbnail
			// calls bianjitupian with the row index and leaves the dialog open.
			holder.image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.tupian(pinglunEdit.getText().toString());
					}
				}
			});
			
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.bianjitupian(position);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Callbacks to the dialog's owner: dismiss fires whenever the overridden dismiss runs, fabu
	 * and tupian fire after the matching button has closed the dialog, each receiving the field's
	 * text, and bianjitupian receives a thumbnail index.
	 */
	public interface AnswersReplyListener {
		public void dismiss(String text);

		public void fabu(String text);

		public void tupian(String text);

		public void bianjitupian(int index);
	}

}
