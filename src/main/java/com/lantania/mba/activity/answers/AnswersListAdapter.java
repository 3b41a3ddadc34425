/*
 * Fills a list of Mba_questions rows, each showing a question title plus either a compact card
 * (poster, time, thumbnail, image count) when the question has no answers, or an answer card with
 * avatar, text, up to four images, a dig counter and an inline reply list. Per-answer UI state
 * (text expanded, reply area open, dig done) is written back onto the QuestionsHuida objects, and
 * the toggles and callbacks call notifyDataSetChanged so getView rebuilds each row from that
 * state. The nested GridViewAdapter draws up to ten replies for one row. Its row clicks, like the
 * reply and comment buttons, open ReplyEditDialog, whose success callback appends to the answer's
 * replies in the shared list. setImage fills the answer's image area with one of four layouts,
 * chosen by how many non-text entries the answer has.
 */
package com.lantania.mba.activity.answers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.bean.QuestionsHuida;
import com.lantania.mba.bean.Reply_item;
import com.lantania.mba.dialog.ReplyEditDialog;
import com.lantania.mba.dialog.ShowPicListDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mba.view.BoundImageView2;
import com.lantania.mba.view.MyListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MBACallback so the adapter can pass itself as the listener of the dig request it
 * sends.
 */
public class AnswersListAdapter extends BaseAdapter implements MBACallback{
	/**
	 * Replaced by the constructor and setData with the caller's own list reference, not a copy, so
	 * reply callbacks that mutate answers here change the caller's data too.
	 */
	private List<Mba_questions>list=new ArrayList<>();
	private Context context;
	/**
	 * Refers to the drawable started by the most recent setZanAnimation call; the delayed runnable
	 * stops whatever this field refers to when it fires.
	 */
	AnimationDrawable animationDrawable;

	public AnswersListAdapter(Context context,List<Mba_questions>list){
		this.context=context;
		this.list=list;
	}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root LayoutParams declared in the layout XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.answers_item, null);
			holder.nameText=(TextView) convertView.findViewById(R.id.nameText);//列表中姓名  
			holder.titleText=(TextView) convertView.findViewById(R.id.titleText);//标题
			holder.huida_nameText=(TextView) convertView.findViewById(R.id.huida_nameText);//回答者姓名
			holder.timeText=(TextView) convertView.findViewById(R.id.timeText);//回答时间
			holder.gengduo_text=(TextView) convertView.findViewById(R.id.gengduo_text);//更多评论
			holder.huida_layout=(LinearLayout) convertView.findViewById(R.id.huida_layout); //回答的布局
			holder.iamge_layout=(LinearLayout) convertView.findViewById(R.id.iamge_layout); //图片的布局
			holder.zhankai_layout=(LinearLayout) convertView.findViewById(R.id.zhankai_layout);//展开收起的布局
			holder.zhankai_img=(ImageView) convertView.findViewById(R.id.zhankai_img);//展开收起的图片
			holder.zhankai_text=(TextView) convertView.findViewById(R.id.zhankai_text);//展开收起的文字
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.image2=(ImageView) convertView.findViewById(R.id.image2);//问题图片
			holder.user_icon=(BoundImageView) convertView.findViewById(R.id.user_icon);//回答者头像
			holder.img_layout=(RelativeLayout) convertView.findViewById(R.id.img_layout);//图片数目的布局
			holder.numText=(TextView) convertView.findViewById(R.id.img_count);//图片数目
			holder.conentText=(TextView) convertView.findViewById(R.id.conentText);//回答内容
			holder.pinglun=(TextView) convertView.findViewById(R.id.pinglun);//评论
			holder.zan_image=(ImageView) convertView.findViewById(R.id.zan_image);//赞的图片
			holder.zhankai_jiantou=(ImageView) convertView.findViewById(R.id.zhankai_jiantou);//展开收起的箭头
			holder.zan_num=(TextView) convertView.findViewById(R.id.zan_num);//赞的数目
			holder.huifu_num=(TextView) convertView.findViewById(R.id.huifu_num);//回复的数目
			holder.huifu_image=(LinearLayout) convertView.findViewById(R.id.huifu_image);//回复
			holder.shouqi=(LinearLayout) convertView.findViewById(R.id.shouqi);//收起
			holder.reply_layout=(LinearLayout) convertView.findViewById(R.id.reply_layout);//评论区
			holder.myList=(MyListView) convertView.findViewById(R.id.myList); //评论列表
			holder.root=(LinearLayout) convertView.findViewById(R.id.root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Skin colours are applied on every bind, not only at inflation, so a recycled row follows
		// the current day or night mode.
		SkinBuilder.setContentBackGround(holder.root);
		SkinBuilder.setContentBackGround(holder.huida_layout);
		if (SkinBuilder.isNight()) {
			holder.reply_layout.setBackgroundColor(Color.parseColor("#272727"));
		}else {
			holder.reply_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		SkinBuilder.setContent_answers(holder.huida_nameText);
		SkinBuilder.setContent_answers(holder.conentText);
		if (SkinBuilder.isNight()) {
			holder.zhankai_jiantou.setImageResource(R.drawable.shouqi_jiantou_night);
			holder.reply_layout.setBackgroundColor(Color.parseColor("#272727"));
			holder.pinglun.setBackgroundResource(R.drawable.night_stroke_rectangle_grey_corners3);
		}else {	
			holder.zhankai_jiantou.setImageResource(R.drawable.shouqi_jiantou);
			holder.reply_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			holder.pinglun.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
		}
		// Hidden by default on each bind; it is shown again further down only when the laid-out
		// answer text runs past four lines.
		holder.zhankai_layout.setVisibility(View.GONE);
		
		final Mba_questions item = list.get(position);
		SkinBuilder.setContent(holder.titleText);
		// The category prefix is used only when the name is non-empty and not the literal string
		// "null". Example: category "ab", title "Q" gives "#ab Q", with the first 4 characters
		// ("#ab ") coloured blue.
		if (!TextUtils.isEmpty(item.getCate_name())&&!(item.getCate_name().equals("null"))) {
			// With an answer and a question image, a grey marker is inserted after the prefix. For
			// category "ab", start0 = 4 and the 6-character marker (with its spaces) makes start1
			// = 10, so 0..4 is blue and 4..10 is grey.
			if (item.getAnswer()!=null&&!TextUtils.isEmpty(item.getQuestion_img())) {
				StringBuffer title0=new StringBuffer();
				title0.append("#"+item.getCate_name()+" ");
				int start0=title0.length();
				title0.append(" [图片] ");
				int start1=title0.length();
				title0.append(item.getQ_title());
				SpannableString msp0 = new SpannableString(title0.toString());
				msp0.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0,start0,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp0.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), start0,start1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.titleText.setText(msp0);
			}else {
				StringBuffer title=new StringBuffer();
				title.append("#"+item.getCate_name()+" ");
				int start=title.length();
				title.append(item.getQ_title());
				SpannableString msp = new SpannableString(title.toString());
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.titleText.setText(msp);
			}	
		}else {
			holder.titleText.setText(item.getQ_title());
		}
		// A non-empty answer_count other than "0" selects the answered layout: the title gets 20dp
		// top and bottom padding and a 500-line cap. Otherwise the compact card is used, with the
		// title capped at 2 lines.
		if (!TextUtils.isEmpty(item.getAnswer_count()) && !item.getAnswer_count().equals("0")) {
			holder.nameText.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.huida_layout.setVisibility(View.VISIBLE);
			holder.titleText.setPadding(0, Utils.dip2px(context, 20), 0, Utils.dip2px(context, 20));
			holder.titleText.setMaxLines(500);
		} else {
			holder.titleText.setPadding(0, 0, 0, 0);
			holder.titleText.setMaxLines(2);
			holder.image.setVisibility(View.GONE);
			holder.huida_layout.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(item.getDisplay_name() + "     " + item.getCreate_time());
			// An image count of "1" hides the badge, "3" shows "3P", and an empty or "0" count
			// hides it as well.
			if (!TextUtils.isEmpty(item.getImg_count()) && !item.getImg_count().equals("0")) {
				if (item.getImg_count().equals("1")) {
					holder.numText.setVisibility(View.GONE);
				} else {
					holder.numText.setVisibility(View.VISIBLE);
					holder.numText.setText(item.getImg_count()+"P");

				}
			} else {
				holder.numText.setVisibility(View.GONE);
			}
			// With no question image a fixed placeholder is used. Otherwise the image loads
			// asynchronously, and the callback sets only a non-null bitmap, so on failure the view
			// keeps whatever it showed before.
			if (TextUtils.isEmpty(item.getQuestion_img())) {
				holder.image2.setImageResource(R.drawable.q);
			}else {
				MBAApplication.getInstance().getFinalBitmap().display(holder.image2, item.getQuestion_img(),new ImageCallback() {
					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
						}	
					}
				});
			}
		}
		// Each branch here resets the reply area, counters and listeners, because the same
		// recycled row may have shown a different answer.
		if (item.getAnswer()!=null) {
			holder.reply_layout.setVisibility(View.GONE);
			holder.zhankai_jiantou.setVisibility(View.INVISIBLE);
			final QuestionsHuida answer = item.getAnswer();
			  //赞
			if (answer.getDig_count().equals("0")) {
				holder.zan_num.setVisibility(View.INVISIBLE);
			}else {
				holder.zan_num.setVisibility(View.VISIBLE);
				holder.zan_num.setText(answer.getDig_count());
			} 
			//回复数
			if (answer.getReply_count().equals("0")) {
				holder.huifu_num.setVisibility(View.INVISIBLE);
			}else {
				holder.huifu_num.setVisibility(View.VISIBLE);
				holder.huifu_num.setText(answer.getReply_count());
			}
			
			holder.huida_nameText.setText(answer.getDisplay_name());
			holder.timeText.setText(answer.getAnswer_time());
			MBAApplication.getInstance().getFinalBitmap().display(holder.user_icon, answer.getUser_avatar(),new ImageCallback() {	
				@Override
				public void setImage(Bitmap bitmap, ImageView imageView) {
					if(bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}	
				}
			});
			// Entries typed "txt" (any case) are concatenated in order with no separator to form
			// the text, and every other entry is treated as an image. Example: [txt "A", img, txt
			// "B"] gives text "AB" and one image.
			final List<QuestionsContent> contents = answer.getContent_arr();
			if (contents!=null && contents.size()>0) {
				// This local shadows the adapter's list field inside this block; setImage receives
				// this image list.
				final ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
				StringBuilder stringBuilder=new StringBuilder();
				for (int i = 0; i < contents.size(); i++) {
					if (contents.get(i).getType().equalsIgnoreCase("txt")) {
						stringBuilder.append(contents.get(i).getP_con());
					}else {
						list.add(contents.get(i));
					}
				}
				holder.conentText.setMaxLines(5);
				if (!TextUtils.isEmpty(stringBuilder.toString())) {
					holder.conentText.setVisibility(View.VISIBLE);
					holder.conentText.setText(stringBuilder.toString());
					// Before its first layout the TextView reports 0 lines. Rebind once it is laid
					// out, so the check below sees a real count.
					if (holder.conentText.getLineCount()==0) {
						// A final copy is made so the anonymous listener can capture it.
						final TextView conentText = holder.conentText;
						conentText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								// The listener removes itself first so it runs only once; left
								// attached, each rebind would trigger another layout pass and
								// another notifyDataSetChanged.
								conentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								notifyDataSetChanged();
							}
						});
					}
				}else {
					holder.conentText.setVisibility(View.GONE);
				}	
				// Text is capped at 5 lines just above, so once laid out a count above 4 means the
				// text overflows the 4-line collapsed view. Only then is the expand/collapse control
				// shown again and the text made clickable.
				if (holder.conentText.getLineCount()>4) { 
					holder.zhankai_layout.setVisibility(View.VISIBLE);
					// Tapping the text does the same as tapping the expand control: it flips the
					// stored flag, sets 4 or 1000 lines, and rebinds so the control's icon and
					// label follow.
					holder.conentText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (answer.isZhankai()) {
								holder.conentText.setMaxLines(4);
								answer.setZhankai(false);
							}else {
								answer.setZhankai(true);
								holder.conentText.setMaxLines(1000);
							}
							notifyDataSetChanged();
						}
					});
				}
				if(list.size()>0){
					 holder.iamge_layout.setVisibility(View.VISIBLE);
				 }else {
					 holder.iamge_layout.setVisibility(View.GONE);
				}
				// The line cap is re-applied from the stored flag after the overflow check: 1000
				// lines when expanded, 4 when collapsed, each with its matching icon and label.
				if (!TextUtils.isEmpty(stringBuilder.toString())) {
					if (answer.isZhankai()) {
						holder.conentText.setMaxLines(1000);
						holder.zhankai_img.setImageResource(R.drawable.collapse_icon_s);
						holder.zhankai_text.setText("收起");
					}else {
						holder.conentText.setMaxLines(4);
						holder.zhankai_img.setImageResource(R.drawable.collapse_icon);
						holder.zhankai_text.setText("展开");
					}
				}
				holder.zhankai_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (answer.isZhankai()) {
							holder.conentText.setMaxLines(4);
							answer.setZhankai(false);
						}else {
							answer.setZhankai(true);
							holder.conentText.setMaxLines(1000);
						}
						notifyDataSetChanged();
					}
				});
				// Called even with an empty image list, because setImage first clears the
				// container, which removes images left by a recycled row.
				setImage(holder,list);
			}			
			// Only "1" and "0" are handled. "1" shows the filled icon and coloured count, and a
			// tap just shows a toast. "0" shows the grey state and sends the dig request on tap.
			if (answer.getIsDig().equals("1")) {
				holder.zan_image.setImageResource(R.drawable.zan8);
				holder.zan_image.setOnClickListener(null);
				holder.zan_num.setTextColor(Color.parseColor("#00DDBD"));
				holder.zan_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Utils.toast("已赞过");
					}
				});
			}else if(answer.getIsDig().equals("0")){
				holder.zan_num.setTextColor(Color.parseColor("#CCCCCC"));
				holder.zan_image.setImageResource(R.drawable.zan1);
				holder.zan_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The request carries the action, answer id and stored user id (null when
						// none is stored), with this adapter as listener. The local state is then
						// updated straight away without waiting for the response.
						HttpParameters parameters=new HttpParameters();
						parameters.add("action", "dig_answer");
						parameters.add("aid", answer.getId());
						parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", null));
						MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1072, "http://api.qa-app.example/v1.4/?", parameters, AnswersListAdapter.this);
						answer.setIsDig("1");
						setZanAnimation(holder.zan_image);
						String str_num=answer.getDig_count();
						// dig_count must be a decimal string or parseInt throws; for example "4"
						// becomes "5". The rebind at the end of setZanAnimation then shows the new
						// count.
						int num=Integer.parseInt(str_num)+1;
						answer.setDig_count(String.valueOf(num));
					}
				});
			}
			// The stored flag restores the open or closed reply area on every rebind, including
			// after scrolling.
			if (answer.ispinglun()) {
				holder.reply_layout.setVisibility(View.VISIBLE);
				holder.zhankai_jiantou.setVisibility(View.VISIBLE);
				holder.huifu_image.setVisibility(View.INVISIBLE);
				holder.shouqi.setVisibility(View.VISIBLE);
			}else {
				holder.reply_layout.setVisibility(View.GONE);
				holder.zhankai_jiantou.setVisibility(View.INVISIBLE);
				holder.huifu_image.setVisibility(View.VISIBLE);
				holder.shouqi.setVisibility(View.GONE);
			}
			// With 10 or more replies the "more" label shows size minus 10 while the inner list
			// shows 10. For example, 13 replies give a label of 3, and exactly 10 gives 0. A new
			// inner adapter is built on each bind from the current replies.
			if (answer.getReplys()!=null&&answer.getReplys().size()>0) {
				if (answer.getReplys().size()>=10) {
					holder.gengduo_text.setVisibility(View.VISIBLE);
					holder.gengduo_text.setText("「更多"+(answer.getReplys().size()-10)+"条评论」");
				}else {
					holder.gengduo_text.setVisibility(View.GONE);
				}
				GridViewAdapter adapter=new GridViewAdapter(position, answer.getReplys());
				holder.myList.setAdapter(adapter);
			}
			// When replies exist, this opens the reply area and records it on the answer. With
			// none, it opens the reply dialog for a logged-in user and the login page otherwise.
			holder.huifu_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (answer.getReplys()!=null&&answer.getReplys().size()>0) {
						holder.reply_layout.setVisibility(View.VISIBLE);
						holder.zhankai_jiantou.setVisibility(View.VISIBLE);
						holder.huifu_image.setVisibility(View.INVISIBLE);
						holder.shouqi.setVisibility(View.VISIBLE);
						answer.setIspinglun(true);
					}else {
						if (PreferenceUtil.getInstance().isLogin()) {
							ReplyEditDialog replyEditDialog=new ReplyEditDialog(context, answer.getId(), null,new ReplyEditDialog.ReplyListener() {
								@Override
								public void onSuccess(Reply_item reply_item) {
									// Looks up the answer by the captured position in the
									// adapter's current list, appends the new reply, and raises
									// reply_count by one (for example "2" to "3") before
									// rebinding.
									list.get(position).getAnswer().getReplys().add(reply_item);
									list.get(position).getAnswer().setReply_count(String.valueOf(Integer.parseInt(list.get(position).getAnswer().getReply_count())+1));
									notifyDataSetChanged();
								}
							});
							replyEditDialog.show();	
						}else {
							Intent intent1=new Intent(context, Login_Page.class);
							context.startActivity(intent1);
						}
					}								
				}
			});
			// Collapses the reply area and clears the flag, so the next rebind keeps it closed.
			holder.shouqi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					holder.reply_layout.setVisibility(View.GONE);
					holder.zhankai_jiantou.setVisibility(View.INVISIBLE);
					holder.huifu_image.setVisibility(View.VISIBLE);
					holder.shouqi.setVisibility(View.GONE);
					answer.setIspinglun(false);
				}
			});
			// Unlike the control above, this always opens the reply dialog, whether or not replies
			// already exist.
			holder.pinglun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (PreferenceUtil.getInstance().isLogin()) {
						ReplyEditDialog replyEditDialog=new ReplyEditDialog(context, answer.getId(), null,new ReplyEditDialog.ReplyListener() {
							@Override
							public void onSuccess(Reply_item reply_item) {
								list.get(position).getAnswer().getReplys().add(reply_item);
								list.get(position).getAnswer().setReply_count(String.valueOf(Integer.parseInt(list.get(position).getAnswer().getReply_count())+1));
								notifyDataSetChanged();
							}
						});
						replyEditDialog.show();
					}else {
						Intent intent1=new Intent(context, Login_Page.class);
						context.startActivity(intent1);
					}
				}
			});
			// Opens the full comment list for this answer, identified by its id.
			holder.gengduo_text.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, AnswerstCommentListActivity.class);
					intent.putExtra("aid", answer.getId());
					context.startActivity(intent);
				}
			});
		}else {
			holder.reply_layout.setVisibility(View.GONE);
			holder.zhankai_jiantou.setVisibility(View.INVISIBLE);
		}
		// The click listener is replaced on every bind so a recycled row opens the question now
		// bound to it.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AnswersDetialActivity.class);
				intent.putExtra("qid", item.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Swaps in the animation drawable and starts it; the cast requires R.anim.zan_animation to
	 * inflate to an AnimationDrawable. After 400 ms it stops, sets the static icon and rebinds all
	 * rows. The Handler posts to the thread that calls this, which here is the click's UI thread.
	 */
	protected void setZanAnimation(final ImageView zan_image) {
		zan_image.setImageResource(R.anim.zan_animation);
		animationDrawable=(AnimationDrawable) zan_image.getDrawable();
		animationDrawable.start();
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	animationDrawable.stop();
            	zan_image.setImageResource(R.drawable.zan8);
            	notifyDataSetChanged();
            	
            }
        }, 400);
	}
	/**
	 * Draws the replies of one answer. The constructor copies the items into its own list, so
	 * replies added later appear only after the outer getView builds a fresh instance.
	 */
	class GridViewAdapter extends BaseAdapter {
		ArrayList<Reply_item>Replylist=new ArrayList<Reply_item>();
		/**
		 * The outer row position, used in the reply callback to find this row's answer in the
		 * outer list.
		 */
		int p;
		public GridViewAdapter(int position,List<Reply_item> list) {
			p=position;
			Replylist.clear();
			Replylist.addAll(list);
		}
		@Override
		public int getCount() {
			// Shows at most 10 replies; the outer row's "more" label covers the rest.
			if (Replylist.size()<=10) {
				return Replylist.size();
			}else {
				return 10;
			}
		}
		@Override
		public Object getItem(int position) {
			return Replylist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.reply_item, null);
				holder.text=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Reply_item item = Replylist.get(position);
			SkinBuilder.setContent_answers(holder.text);
			// Without a reply-to name the text is "name：content", with the name in blue. With one,
			// for names "ab" and "cd", start1 = 2, start2 = 6 after the 4-character separator, and
			// start3 = 8, so spans 0..2 and 6..8 are blue.
			if (TextUtils.isEmpty(item.getReplyto_display_name())) {
				StringBuffer buffer=new StringBuffer();
				buffer.append(item.getDisplay_name());
				int start=buffer.length();
				buffer.append("："+item.getContent());
				SpannableString msp = new SpannableString(buffer.toString());
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.text.setText(msp);
			}else {
				StringBuffer buffer=new StringBuffer();
				buffer.append(item.getDisplay_name());
				int start1=buffer.length();
				buffer.append(" 回复 ");
				int start2=buffer.length();
				buffer.append(item.getReplyto_display_name());
				int start3=buffer.length();
				buffer.append("："+item.getContent());
				SpannableString msp = new SpannableString(buffer.toString());
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), 0,start1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), start2,start3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.text.setText(msp);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (PreferenceUtil.getInstance().isLogin()) {
						// Replying to a reply passes that reply's id and display name to the
						// dialog. On success the outer list's answer at p gets the new reply and
						// the outer adapter rebinds, which rebuilds this inner adapter.
						ReplyEditDialog replyEditDialog=new ReplyEditDialog(context, item.getId(), item.getDisplay_name(),new ReplyEditDialog.ReplyListener() {
							@Override
							public void onSuccess(Reply_item reply_item) {
								list.get(p).getAnswer().getReplys().add(reply_item);
								list.get(p).getAnswer().setReply_count(String.valueOf(Integer.parseInt(list.get(p).getAnswer().getReply_count())+1));
								AnswersListAdapter.this.notifyDataSetChanged();
							}
						});
						replyEditDialog.show();
					}else {
						Intent intent1=new Intent(context, Login_Page.class);
						context.startActivity(intent1);
					}
					
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView text;
		}
	}
	/**
	 * The container is cleared first because rows are recycled. Width is the screen width minus
	 * dip2px(40) and height is Width × 460/655. Example: screen 1080 with dip2px returning 120
	 * gives Width 960, f ≈ 1.4656 and height 674.
	 */
	private void setImage(ViewHolder holder,final ArrayList<QuestionsContent> list) {
		holder.iamge_layout.removeAllViews();
		if (list.size()!=0) {
			int Width=MBAApplication.getScreenWidth()-Utils.dip2px(context, 40);
			float f=Width/655f;
			int height=(int) (460f*f);
			BoundImageView2 image1 = null;
			BoundImageView2 image2 = null;
			BoundImageView2 image3 = null;
			BoundImageView2 image4 = null;
			// Counts 1 to 3 pick matching layouts; 4 or more use the four-slot layout and show
			// only the first four. Only the single-image layout sets a default drawable before
			// loading.
			if (list.size()==1) {
				View view0=LayoutInflater.from(context).inflate(R.layout.answer_image_layout1, null);
				holder.iamge_layout.addView(view0, Width, height);
				image1=(BoundImageView2) view0.findViewById(R.id.image1);
				image1.setImageResource(R.drawable.defalult_news_bg);	
			}else if (list.size()==2) {
				View view1=LayoutInflater.from(context).inflate(R.layout.answer_image_layout2, null);
				holder.iamge_layout.addView(view1, Width, height);
				image1=(BoundImageView2) view1.findViewById(R.id.image1);
				image2=(BoundImageView2) view1.findViewById(R.id.image2);
			}else if (list.size()==3) {
				View view2=LayoutInflater.from(context).inflate(R.layout.answer_image_layout3, null);
				holder.iamge_layout.addView(view2, Width, height);
				image1=(BoundImageView2) view2.findViewById(R.id.image1);
				image2=(BoundImageView2) view2.findViewById(R.id.image2);
				image3=(BoundImageView2) view2.findViewById(R.id.image3);
			}else {
				View view3=LayoutInflater.from(context).inflate(R.layout.answer_image_layout4, null);
				holder.iamge_layout.addView(view3, Width, height);
				image1=(BoundImageView2) view3.findViewById(R.id.image1);
				image2=(BoundImageView2) view3.findViewById(R.id.image2);
				image3=(BoundImageView2) view3.findViewById(R.id.image3);
				image4=(BoundImageView2) view3.findViewById(R.id.image4);
			}
			if (image1!=null) {
				MBAApplication.getInstance().getFinalBitmap().display(image1, list.get(0).getP_con(),new ImageCallback() {
					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
						}	
					}
				});
				image1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A tap passes the tapped URL, its 1-based slot number as a string, and
						// the full image list, including entries beyond the fourth.
						ShowPicListDialog ShowPicListDialog=new ShowPicListDialog(context, list.get(0).getP_con(),"1", list);
						ShowPicListDialog.show();
					}
				});
			}
			if (image2!=null) {
				MBAApplication.getInstance().getFinalBitmap().display(image2, list.get(1).getP_con(),new ImageCallback() {
					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
						}	
					}
				});
				image2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShowPicListDialog ShowPicListDialog=new ShowPicListDialog(context, list.get(1).getP_con(),"2", list);
						ShowPicListDialog.show();
					}
				});
			}
			if (image3!=null) {
				MBAApplication.getInstance().getFinalBitmap().display(image3, list.get(2).getP_con(),new ImageCallback() {
					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
						}	
					}
				});
				image3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShowPicListDialog ShowPicListDialog=new ShowPicListDialog(context, list.get(2).getP_con(),"3", list);
						ShowPicListDialog.show();
					}
				});
			}
			if (image4!=null) {
				MBAApplication.getInstance().getFinalBitmap().display(image4, list.get(3).getP_con(),new ImageCallback() {
					@Override
					public void setImage(Bitmap bitmap, ImageView imageView) {
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
						}	
					}
				});
				image4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShowPicListDialog ShowPicListDialog=new ShowPicListDialog(context, list.get(3).getP_con(),"4", list);
						ShowPicListDialog.show();
					}
				});
			}	
		}
		
	}
	/**
	 * Holds the views found once when a row is inflated, reused through the row's tag on later
	 * binds.
	 */
	public class ViewHolder {
		public TextView nameText;
		public TextView titleText;
		public TextView huida_nameText;
		public TextView timeText;
		public TextView conentText;
		public LinearLayout huida_layout;
		public ImageView image;
		public ImageView image2;
		public BoundImageView user_icon;
		public RelativeLayout img_layout;// 图片数目的布局
		public TextView numText;
		public LinearLayout iamge_layout;// 图片布局
		public LinearLayout zhankai_layout;
		public ImageView zhankai_img;
		public TextView zhankai_text;
		public TextView pinglun;//评论
		public TextView gengduo_text;
		public ImageView zan_image;
		public ImageView zhankai_jiantou;
		public TextView zan_num;
		public TextView huifu_num;
		public LinearLayout huifu_image;
		public LinearLayout shouqi;
		public LinearLayout reply_layout;
		public MyListView myList;
		public LinearLayout root;	
	}
	/**
	 * Replaces the list reference and refreshes. Reply callbacks look up by position in whatever
	 * list is current when they fire.
	 */
	public void setData(List<Mba_questions> list2) {
		this.list=list2;
		notifyDataSetChanged();
	}
	@Override
	public boolean isValidate() {
		return true;
	}
	@Override
	public void onSuccess(int method, Object obj) {
		
	}
	@Override
	public void onException(int method, Throwable e) {
		
	}
}
