/*
 * Shows an answer-sheet dialog. create() stores the listener, context and answer list, shows the
 * dialog, inflates its layout and passes it to initView. initView wires the submit, close and
 * grid-cell clicks and applies the day or night skin. The inner adapter draws one numbered cell
 * per answer. Tapping a cell reports its position to the listener and closes the dialog, while
 * submit only calls the listener and leaves the dialog open.
 */
package com.lantania.mba.view.question;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.mba.network.MBAApplication;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyGridView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitAnswersDialog {

	private Dialog dlg;
	private MyGridView gridView;
	private List<QuestionsAnswer> answerList;
	private Context mContext;
	private SubmitAnswersItemViewListener listener;

	/** 弹出答题卡
	 * @param isResolve 为true时隐藏更多区域并使列表铺满屏幕
	 */
	public void create(Context context, ArrayList<QuestionsAnswer> answerList,
					   SubmitAnswersItemViewListener l, boolean isResolve) {

		listener = l;
		mContext = context;

		this.answerList = answerList ;
		// A null list is replaced by an empty one so the adapter never dereferences null; the grid
		// then simply shows no cells.
		if (null == this.answerList) {
			this.answerList = new ArrayList<QuestionsAnswer>();
		}

		dlg = new Dialog(context , R.style.dialog);
		// The dialog is shown before its window gets the animation style and content view.
		dlg.show();
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.submit_answers_item_dialog, null);
		window.setContentView(view);

		if (isResolve) {
			view.findViewById(R.id.more_layout).setVisibility(View.GONE);
			view.findViewById(R.id.line).setVisibility(View.GONE);
			// In resolve mode the scroll area's layout params are replaced with the full screen
			// width and height reported by MBAApplication.
			view.findViewById(R.id.soll).setLayoutParams(new RelativeLayout.LayoutParams(MBAApplication.getScreenWidth(), MBAApplication.getScreenHeight()));
		}

		initView(view,isResolve);
	}
	
	private void initView (View view,boolean isResolve) {

		view.findViewById(R.id.footerSubmitText).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Submit calls only the listener and does not dismiss the dialog.
						if (null != listener) {
							listener.submitAnswer();
						}
					}
				});

		ImageView back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		gridView = (MyGridView) view.findViewById(R.id.submitGridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				if (null != listener) {
					// The grid position is passed unchanged, so the cell labelled 1 selects page
					// index 0.
					listener.selectPager(arg2);
				}
				// The dialog is dismissed even when no listener is set.
				dlg.dismiss();
			}
		});
		gridView.setAdapter(new SubmitGridViewAdapter());

		view.findViewById(R.id.footerFav).setVisibility(View.GONE);
		// These visibilities are set the same way in both modes: favourite hidden, submit shown.
		view.findViewById(R.id.footerSubmitText).setVisibility(View.VISIBLE);

		//夜间模式请求特殊处理
		SkinBuilder.setBackGround(view.findViewById(R.id.footerSubmitText));
		SkinBuilder.setBackGround(view.findViewById(R.id.header_view));
		SkinBuilder.setTitle((TextView) view.findViewById(R.id.submit_title));
		// Night mode swaps in the white close icon and shows the night overlay layout; day mode
		// hides the overlay.
		if(SkinBuilder.isNight()){
			back.setImageResource(R.drawable.close_icon_white);
			view.findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
			back.setImageResource(R.drawable.close_icon);
		}

	}

	class SubmitGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return answerList.size();
		}

		@Override
		public Object getItem(int position) {
			return answerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder  = null;
			// New cells are inflated and tagged with their holder once; recycled cells reuse the
			// tagged holder instead of looking up their views again.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.submit_answers_grid_item, null);

				holder.textView = (TextView) convertView.findViewById(R.id.gridTextView);
				holder.imageView = (ImageView) convertView.findViewById(R.id.gridImageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A select value of -1 marks an unanswered question (grey outline); any other value,
			// including 0, counts as answered (green fill).
			if (answerList.get(position).getSelect() == - 1) {
				holder.imageView.setBackgroundResource(R.drawable.stroke_oval_grey);
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey));
			} else {
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.imageView.setBackgroundResource(R.drawable.solid_oval_green);
			}

			// Labels are 1-based, so position 4 shows "5".
			holder.textView.setText(String.valueOf(position + 1));

			return convertView;
		}
		
		class ViewHolder {
			TextView textView;
			ImageView imageView;
		}

	}

}
