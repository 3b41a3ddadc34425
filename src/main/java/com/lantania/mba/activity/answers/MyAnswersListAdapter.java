/*
 * List adapter for question rows. Each row shows an optional coloured category tag before the
 * title, the author and time, an image-count badge and a thumbnail. A row click opens
 * AnswersDetialActivity with "qid" set to the item's getQid() when isAnswer is 1, or to getId()
 * for any other value. The constructor and setData keep the caller's list reference itself, and
 * setData redraws all rows.
 */
package com.lantania.mba.activity.answers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class MyAnswersListAdapter extends BaseAdapter {

	private List<Mba_questions> list = new ArrayList<Mba_questions>();

	private Context context;
	int isAnswer = 0;

	public MyAnswersListAdapter(Context context, int isAnswer, List<Mba_questions> list) {
		this.context = context;
		this.isAnswer = isAnswer;
		this.list = list;
	}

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
		public RelativeLayout img_layout;
		public ImageView image2;
		public TextView numText;
		public TextView titleText;
		public TextView nameText;
		public LinearLayout root;
	}

	/**
	 * Rows are recycled through the ViewHolder tag, so skin, title, badge visibility, thumbnail
	 * and click listener are all set again on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.answers_item, null);
			holder.img_layout = (RelativeLayout) convertView
					.findViewById(R.id.img_layout);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.numText = (TextView) convertView
					.findViewById(R.id.img_count);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.titleText);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkinBuilder.setContent(holder.titleText);
		SkinBuilder.setContentBackGround(holder.root);

		final Mba_questions item = list.get(position);
		// The literal text "null" counts as a missing category. For the category "abc" the text
		// becomes "#abc " followed by the title, end = 5, and only [0,5) is coloured.
		if (!TextUtils.isEmpty(item.getCate_name()) && !item.getCate_name().equals("null")) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("#" + item.getCate_name() + " ");
			int end = buffer.length();
			buffer.append(item.getQ_title());
			SpannableString msp = new SpannableString(buffer.toString());
			msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleText.setText(msp);

		} else {
			holder.titleText.setText(item.getQ_title());
		}
		holder.titleText.setPadding(0, 0, 0, 0);

		holder.nameText.setText(item.getDisplay_name() + "     " + item.getCreate_time());

		// An empty count, "0" or "1" hides the badge; any other count shows as, for example, "3P".
		if (!(TextUtils.isEmpty(item.getImg_count()))
				&& !item.getImg_count().equals("0")) {
			if (item.getImg_count().equals("1")) {
				holder.numText.setVisibility(View.GONE);
			} else {
				holder.numText.setVisibility(View.VISIBLE);
				holder.numText.setText(item.getImg_count() + "P");
			}
		} else {
			holder.numText.setVisibility(View.GONE);
		}
		// Rows without an image URL get the local R.drawable.q image, which also resets a recycled
		// row that showed a loaded picture.
		if (TextUtils.isEmpty(item.getQuestion_img())) {
			holder.image2.setImageResource(R.drawable.q);
		} else {
			MBAApplication.getInstance().getFinalBitmap()
					.display(holder.image2, item.getQuestion_img(), new ImageCallback() {
						
						@Override
						public void setImage(Bitmap bitmap, ImageView imageView) {
							// Only a non-null bitmap replaces the image currently in the view.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
							
						}
					});
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAnswer == 1) {
					Intent intent = new Intent(context,
							AnswersDetialActivity.class);
					intent.putExtra("qid", item.getQid());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							AnswersDetialActivity.class);
					intent.putExtra("qid", item.getId());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Swaps in the given list reference and redraws every row through notifyDataSetChanged.
	 */
	public void setData(List<Mba_questions> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
