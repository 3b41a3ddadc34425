/*
 * Binds answer beans to list rows and shows at most four answers. Each row shows the author, time
 * and avatar, collapsible text, up to four images, a like button and a nested list of replies.
 * Taps change fields on the bean (expanded flag, reply-panel flag, like state, counts, reply list)
 * and then call notifyDataSetChanged, so each getView rebuilds the row from bean state and
 * recycled rows stay consistent. A like is sent over HTTP with this adapter as the callback, and
 * its result handlers do nothing. New replies go through ReplyEditDialog, and users who are not
 * logged in are sent to Login_Page.
 */
package com.lantania.mba.activity.answers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.QuestionsContent;
import com.lantania.mba.bean.QuestionsHuida;
import com.lantania.mba.bean.Reply_item;
import com.lantania.mba.dialog.ReplyEditDialog;
import com.lantania.mba.dialog.ShowPicListDialog;
import com.lantania.mba.network.HttpManager.HttpType;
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

public class AnswersAdapter extends BaseAdapter implements MBACallback {

	/**
	 * The constructor replaces this list with the caller's list and does not copy it, so the reply
	 * and count updates made in callbacks change the caller's bean objects.
	 */
	private List<QuestionsHuida> list = new ArrayList<QuestionsHuida>();
	private Context context;

	public AnswersAdapter(Context context, List<QuestionsHuida> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Caps the row count at four, so a list of 7 answers shows rows 0 to 3 only.
		return list.size() < 4 ? list.size() : 4;
		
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

		// A new row inflates the layout once and caches every child view in a ViewHolder stored as
		// the tag; a recycled row reuses that holder, so each setting below must be reapplied on
		// every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.answers_item2, null);
			holder.huida_nameText = (TextView) convertView
					.findViewById(R.id.huida_nameText);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.timeText);
			holder.gengduo_text = (TextView) convertView.findViewById(R.id.gengduo_text);
			
			holder.huida_layout = (LinearLayout) convertView
					.findViewById(R.id.huida_layout);
			
			holder.iamge_layout = (LinearLayout) convertView.findViewById(R.id.iamge_layout);
			holder.zhankai_layout = (LinearLayout) convertView.findViewById(R.id.zhankai_layout);
			holder.zhankai_img = (ImageView) convertView.findViewById(R.id.zhankai_img);
			holder.zhankai_text = (TextView) convertView.findViewById(R.id.zhankai_text);
			
			
			holder.user_icon = (BoundImageView) convertView
					.findViewById(R.id.user_icon);
			holder.img_layout = (RelativeLayout) convertView
					.findViewById(R.id.img_layout);

			holder.numText = (TextView) convertView
					.findViewById(R.id.img_count);

			holder.conentText = (TextView) convertView
					.findViewById(R.id.conentText);

			holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);

			holder.zan_image = (ImageView) convertView.findViewById(R.id.zan_image);
			holder.zan_num = (TextView) convertView.findViewById(R.id.zan_num);

			holder.huifu_num = (TextView) convertView.findViewById(R.id.huifu_num);

			holder.huifu_image = (LinearLayout) convertView.findViewById(R.id.huifu_image);
			
			holder.shouqi = (LinearLayout) convertView.findViewById(R.id.shouqi);
			holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			
			holder.myList = (MyListView) convertView.findViewById(R.id.myList);
			holder.zhankai_jiantou = (ImageView) convertView.findViewById(R.id.zhankai_jiantou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//判断是否是夜间模式
		SkinBuilder.setContentBackGround(holder.huida_layout);
		// Night mode picks darker resources for the arrow, the reply panel background and the
		// comment button; both branches set all three so a recycled row never keeps the other
		// theme.
		if(SkinBuilder.isNight()){
			holder.zhankai_jiantou.setImageResource(R.drawable.shouqi_jiantou_night);
			holder.reply_layout.setBackgroundColor(Color.parseColor("#272727"));
			holder.pinglun.setBackgroundResource(R.drawable.night_stroke_rectangle_grey_corners3);
		}else{
			holder.zhankai_jiantou.setImageResource(R.drawable.shouqi_jiantou);
			holder.reply_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			holder.pinglun.setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
		}
		SkinBuilder.setContent_answers(holder.huida_nameText);
		SkinBuilder.setContent_answers(holder.conentText);
		
		// Resets the reply panel and expand controls to hidden first; later branches show them
		// again only when the bean calls for it.
		holder.reply_layout.setVisibility(View.GONE);
		holder.zhankai_jiantou.setVisibility(View.INVISIBLE);
		holder.zhankai_layout.setVisibility(View.GONE);




		final QuestionsHuida answer = list.get(position);

		// A count string of exactly "0" hides the number and leaves its space reserved (INVISIBLE,
		// not GONE).
		if (answer.getDig_count().equals("0")) {
			holder.zan_num.setVisibility(View.INVISIBLE);
		} else {
			holder.zan_num.setVisibility(View.VISIBLE);
			holder.zan_num.setText(answer.getDig_count());
		}
		
		if(answer.getReply_count().equals("0")){
			holder.huifu_num.setVisibility(View.INVISIBLE);
		}else{
			holder.huifu_num.setVisibility(View.VISIBLE);
			holder.huifu_num.setText(answer.getReply_count());
		}

		
		
		

		//设置名字
		holder.huida_nameText.setText(answer.getDisplay_name());
		//设置时间
		holder.timeText.setText(answer.getAnswer_time());
		//设置头像
		MBAApplication.getInstance().getFinalBitmap()
				.display(holder.user_icon, answer.getUser_avatar(), 
						new ImageCallback() {
							
							@Override
							public void setImage(Bitmap bitmap, ImageView imageView) {
								
								if(null != bitmap){
									imageView.setImageBitmap(bitmap);
								}
								
							}
						});
		
		//设置内容
		final List<QuestionsContent> contents = answer.getContent_arr();
		// The limit is reset to 5 on every bind before measuring; the expanded flag later narrows
		// it to 4 or widens it to 1000 once text is present.
		holder.conentText.setMaxLines(5);
		if (contents != null && contents.size() > 0) {
			// This local list of non-text content parts hides the adapter's field inside this
			// block, so list.size() and setImage below refer to image parts; the click callbacks
			// further down, outside the block, use the field again.
			final ArrayList<QuestionsContent> list = new ArrayList<QuestionsContent>();
			StringBuilder builder = new StringBuilder();
			// Concatenates every part whose type is "txt" (case ignored) into one string; every
			// other part is treated as an image whose URL is in getP_con.
			for (int i = 0; i < contents.size(); i++) {
				if (contents.get(i).getType().equalsIgnoreCase("txt")) {
					builder.append(contents.get(i).getP_con());
				} else {
					list.add(contents.get(i));
				}
			}
			if(!TextUtils.isEmpty(builder.toString())){
				holder.conentText.setVisibility(View.VISIBLE);
				holder.conentText.setText(builder.toString());
				// A line count of 0 means the TextView has no layout yet, so the length check
				// below cannot work. The listener waits for the first layout, removes itself so it
				// runs only once instead of re-notifying on every later layout, and then redraws
				// the list so the next bind sees real line counts.
				if(holder.conentText.getLineCount()==0)
				{
					final ViewHolder holder1 = holder;
					ViewTreeObserver vto = holder.conentText.getViewTreeObserver();  
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  

				    @SuppressLint("NewApi")
				    @Override  
				    public void onGlobalLayout() {  
				        // The removal method was renamed in API 16, so the older name is used
				        // below that level.
				        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
				            holder1.conentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
				        } else {  
				            holder1.conentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);  
				        }       
				        notifyDataSetChanged();
				    }  
				});  }
			}else{
				holder.conentText.setVisibility(View.GONE);
			}
	         // Text that lays out to more than four lines shows the expand control and makes the
	         // text itself toggle. The flag lives on the bean, so the expanded state survives row
	         // recycling.
	         if(holder.conentText.getLineCount()>4)
	         {
	        	 holder.zhankai_layout.setVisibility(View.VISIBLE);
	        	 final ViewHolder holder1 = holder;
	        	 holder.conentText.setOnClickListener(new OnClickListener() {
		 				
		 				@Override
		 				public void onClick(View arg0) {
		 					if(answer.isZhankai()){
		 						
		 						holder1.conentText.setMaxLines(4);	 						
		 						answer.setZhankai(false);
		 					}else{
		 						answer.setZhankai(true);
		 						holder1.conentText.setMaxLines(1000);
		 					}
		 					
		 					notifyDataSetChanged();
		 					
		 				}
		 			});
	         }
    
           // Here list is the local image list, so the image area is shown only when the answer
           // has at least one non-text part.
           if(list.size()>0){
		   holder.iamge_layout.setVisibility(View.VISIBLE);
	       }else{
	    	   holder.iamge_layout.setVisibility(View.GONE);	
	       }
			// With text present, the expanded flag decides the line limit (1000 or 4) and which
			// icon and label the expand control shows.
			if (!TextUtils.isEmpty(builder.toString())) {
		       if(answer.isZhankai()){
		       holder.conentText.setMaxLines(1000);
		       holder.zhankai_img.setImageResource(R.drawable.collapse_icon_s);
		       holder.zhankai_text.setText("收起");
		       

		       }else{
		       holder.conentText.setMaxLines(4);
		       holder.zhankai_img.setImageResource(R.drawable.collapse_icon);
		       holder.zhankai_text.setText("展开");
		       }
			}
			
			final ViewHolder holder1 = holder;
			// Does the same toggle as tapping the text. The line limit set here is immediate, and
			// the redraw then reapplies it together with the matching icon and label.
			holder.zhankai_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(answer.isZhankai()){
						
						holder1.conentText.setMaxLines(4);	 						
						answer.setZhankai(false);
					}else{
						answer.setZhankai(true);
						holder1.conentText.setMaxLines(1000);
					}
					
					
			       notifyDataSetChanged();
					
				}
			});
			
		   setImage(holder, list);
			
		}
		
		//设置点赞的图片
		if (answer.getIsDig().equals("1")) {
			
			// Already liked: shows the liked icon and accent count colour, and a tap only shows a
			// toast instead of sending another request. The null listener is replaced right away.
			holder.zan_image.setImageResource(R.drawable.zan8);
			holder.zan_image.setOnClickListener(null);
			holder.zan_num.setTextColor(Color.parseColor("#00DDBD"));
			
			holder.zan_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Utils.toast("已赞过");
				}
			});
			
		} else if(answer.getIsDig().equals("0")){
			// Not liked yet: a tap sends the dig_answer request with the answer id and the stored
			// user id (null if none is stored), then updates the bean without waiting for the
			// response.
			holder.zan_num.setTextColor(Color.parseColor("#CCCCCC"));
			holder.zan_image.setImageResource(R.drawable.zan1);
			
			final ViewHolder holder1 = holder;
			holder.zan_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					HttpParameters parameters = new HttpParameters();
					parameters.add("action", "dig_answer");
					parameters.add("aid", answer.getId());
					parameters.add("uid", PreferenceUtil.getInstance().getString("user_id",
							null));
					MBAApplication.getInstance().request(
							HttpType.GET, 1072,
							"http://api.qa-service.example/v1.4/?", parameters,
							AnswersAdapter.this);
					// Marks the bean as liked and bumps its count locally. For example "7" becomes
					// "8". A non-numeric count makes parseInt throw NumberFormatException.
					answer.setIsDig("1");
					setZanAnimation(holder1.zan_image);
					String dig_count = answer.getDig_count();
					answer.setDig_count(String.valueOf(Integer.parseInt(dig_count) + 1));
				}
			});
			
		}
		
		
       // The bean's ispinglun flag restores whether the reply panel was open, so a recycled row
       // shows the panel, arrow and collapse button only for the answer that opened them.
       if(answer.ispinglun())
       {
		   holder.reply_layout.setVisibility(View.VISIBLE);
		   holder.zhankai_jiantou.setVisibility(View.VISIBLE);
		   holder.huifu_image.setVisibility(View.INVISIBLE);
		   holder.shouqi.setVisibility(View.VISIBLE);
       }else{
    	   holder.reply_layout.setVisibility(View.GONE);
    	   holder.zhankai_jiantou.setVisibility(View.INVISIBLE);
    	   holder.huifu_image.setVisibility(View.VISIBLE);
    	   holder.shouqi.setVisibility(View.GONE);
       }
       
       // parseInt throws NumberFormatException if the reply count is not a decimal integer.
       int reply_count = Integer.parseInt(answer.getReply_count());
       
       if(reply_count>0)
       {
           
        	// The nested list shows at most 10 replies, so from 10 upward a link reports the rest.
        	// For example a count of 15 shows 5 more, and a count of exactly 10 shows 0.
        	if(reply_count>=10){
        		holder.gengduo_text.setVisibility(View.VISIBLE);
                holder.gengduo_text.setText("「更多"+(reply_count-10)+"条评论」");
        	}else{
        		holder.gengduo_text.setVisibility(View.GONE);
        	}
		
		// A fresh nested adapter is built on each bind from the answer's current replies, so
		// replies added in callbacks appear after notifyDataSetChanged.
		final GridViewAdapter adapter = new GridViewAdapter(position,answer.getReplys());
		holder.myList.setAdapter(adapter);

	}
       
       
       
		

		final ViewHolder holder1 = holder;
		// If replies already exist, a tap opens the panel and records that on the bean. If there
		// are none, a logged-in user gets the reply dialog and anyone else gets the login page.
		holder.huifu_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(answer.getReplys()!=null&& answer.getReplys().size()>0)
				{   
					holder1.reply_layout.setVisibility(View.VISIBLE);
					holder1.zhankai_jiantou.setVisibility(View.VISIBLE);
					holder1.huifu_image.setVisibility(View.INVISIBLE);
					holder1.shouqi.setVisibility(View.VISIBLE);	
					answer.setIspinglun(true);
				}
				
				else if(PreferenceUtil.getInstance().isLogin()){
					
					ReplyEditDialog dialog = new ReplyEditDialog(context, answer.getId(),null,new ReplyEditDialog.ReplyListener() {
						
						@Override
						public void onSuccess(Reply_item item) {
							// The callback looks up the answer by position in the adapter's field
							// list, appends the new reply and raises the count string by one
							// before redrawing.
							list.get(position).getReplys().add(item);
							list.get(position).setReply_count(String.valueOf(Integer.parseInt(list.get(position).getReply_count())+1));
							
							notifyDataSetChanged();
						}
					});
					dialog.show();
				}else {
					
					Intent intent = new Intent(context, Login_Page.class);
					context.startActivity(intent);
				}
				
			}
		});
		
		// Collapses the reply panel and clears the bean flag so later binds keep it closed.
		holder.shouqi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				holder1.reply_layout.setVisibility(View.GONE);
				holder1.zhankai_jiantou.setVisibility(View.INVISIBLE);
				holder1.huifu_image.setVisibility(View.VISIBLE);
				holder1.shouqi.setVisibility(View.GONE);	
				answer.setIspinglun(false);
			}
		});
		
		// Posts a reply to the answer itself. Unlike the callback above, it updates the count
		// through the captured bean while appending through the positional lookup.
		holder.pinglun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(PreferenceUtil.getInstance().isLogin()){
					ReplyEditDialog dialog = new ReplyEditDialog(context, answer.getId(),null,new ReplyEditDialog.ReplyListener() {
						
						@Override
						public void onSuccess(Reply_item item) {
							
							list.get(position).getReplys().add(item);
							answer.setReply_count(String.valueOf(
									Integer.parseInt(answer.getReply_count())+1));
							notifyDataSetChanged();
							
						}
					});
					dialog.show();
				}else{
					Intent intent = new Intent(context, Login_Page.class);
					context.startActivity(intent);
				}
			}
		});

		// Opens the full comment list for this answer, passing its id as the aid extra.
		holder.gengduo_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AnswerstCommentListActivity.class);
				intent.putExtra("aid", answer.getId());
				context.startActivity(intent);
			}
		});

		
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				

			}
		});

		return convertView;
	}
	
/**
 * Holds the most recently started like animation. The delayed runnable reads this field when it
 * runs, so it stops whichever animation was started last.
 */
AnimationDrawable animationDrawable;
	
	/**
	 * Swaps in the animation resource, starts it, and after 400 ms on the creating thread's looper
	 * stops it, sets the static liked icon and redraws. The redraw also applies the liked state
	 * already written to the bean.
	 */
	protected void setZanAnimation(final ImageView zan_image) 
	{
		 zan_image.setImageResource(R.anim.zan_animation);
		 animationDrawable = (AnimationDrawable) zan_image.getDrawable();
		 animationDrawable.start();
		
		 Handler handler = new Handler();
		 handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animationDrawable.stop();
					zan_image.setImageResource(R.drawable.zan8);
					notifyDataSetChanged();
					
				}
			}, 400);
	}
	
	
	
//	导入回答的图片
	private void setImage(ViewHolder holder, final ArrayList<QuestionsContent> list) {
		// Removes images left from a recycled row before adding the layout for this answer.
		holder.iamge_layout.removeAllViews();
		if(list.size()==0){
			return;
		}else{
			// The image block is the screen width minus 40 dp wide, with height kept at a 655:460
			// ratio. For example, a 1080 px screen at density 3 gives 1080 - 120 = 960 wide and
			// (int)(460 * 960 / 655.0) = 674 high.
			int Width = MBAApplication.getScreenWidth() - Utils.dip2px(context, 40);
			int height = (int)(460 *(Width/655.0f));
			
			BoundImageView2 image1 = null;
			BoundImageView2 image2 = null;
			BoundImageView2 image3 = null;
			BoundImageView2 image4 = null;
			// Picks a layout for one, two or three images. Any larger count uses the four-image
			// layout, and parts past the fourth are not shown. Only the single-image layout gets a
			// placeholder before loading.
			if(list.size()==1){
				View view = LayoutInflater.from(context).inflate(R.layout.answer_image_layout1, null);
			    holder.iamge_layout.addView(view, Width,height);
			    image1 = (BoundImageView2) view.findViewById(R.id.image1);
			    image1.setImageResource(R.drawable.defalult_news_bg);
			}else if(list.size()==2)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.answer_image_layout2, null);
			    holder.iamge_layout.addView(view, Width,height);
			    image1 = (BoundImageView2) view.findViewById(R.id.image1);
			    image2 = (BoundImageView2) view.findViewById(R.id.image2);
			}else if(list.size()==3)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.answer_image_layout3, null);
			    holder.iamge_layout.addView(view, Width,height);
			    image1 = (BoundImageView2) view.findViewById(R.id.image1);
			    image2 = (BoundImageView2) view.findViewById(R.id.image2);
			    image3 = (BoundImageView2) view.findViewById(R.id.image3);
			}else{
				View view = LayoutInflater.from(context).inflate(R.layout.answer_image_layout4, null);
			    holder.iamge_layout.addView(view, Width,height);
			    image1 = (BoundImageView2) view.findViewById(R.id.image1);
			    image2 = (BoundImageView2) view.findViewById(R.id.image2);
			    image3 = (BoundImageView2) view.findViewById(R.id.image3);
			    image4 = (BoundImageView2) view.findViewById(R.id.image4);
			}
			
			// Each image loads its URL through the shared bitmap loader and, on tap, opens the
			// picture dialog with that URL, its 1-based index as a string and the whole image
			// list.
			if(image1!=null){
				MBAApplication.getInstance().getFinalBitmap()
				.display(image1, list.get(0).getP_con(), new ImageCallback() {
					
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
					ShowPicListDialog dialog = new ShowPicListDialog(context, list.get(0).getP_con(),"1",list);
					dialog.show();
				}
			});
			}
			
			if(image2!=null){
				MBAApplication.getInstance().getFinalBitmap()
				.display(image2, list.get(1).getP_con(), new ImageCallback() {
					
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
						ShowPicListDialog dialog = new ShowPicListDialog(context, list.get(1).getP_con(),"2",list);
						dialog.show();
					}
				});
			}
			
			if(image3!=null){
				MBAApplication.getInstance().getFinalBitmap()
				.display(image3, list.get(2).getP_con(), new ImageCallback() {
					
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
						ShowPicListDialog dialog = new ShowPicListDialog(context, list.get(2).getP_con(),"3",list);
						dialog.show();
					}
				});
			}
			
			if(image4!=null){
				MBAApplication.getInstance().getFinalBitmap()
				.display(image4, list.get(3).getP_con(), new ImageCallback() {
					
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
						ShowPicListDialog dialog = new ShowPicListDialog(context, list.get(3).getP_con(),"4",list);
						dialog.show();
						
					}
				});
			}
		}
		
	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		public TextView huida_nameText;
		public TextView timeText;
		public TextView numText;

		public TextView conentText;
		public BoundImageView user_icon;
		public RelativeLayout img_layout;
		public TextView pinglun;

		public ImageView zan_image;
		public TextView zan_num;

		public TextView huifu_num;

		public LinearLayout huifu_image;
		public LinearLayout huida_layout;
		
		public LinearLayout shouqi;
		
		public LinearLayout reply_layout;

		public MyListView myList;
		public ImageView zhankai_jiantou;
		
		public LinearLayout iamge_layout;
		
		public LinearLayout zhankai_layout;
		public ImageView zhankai_img;
		public TextView   zhankai_text;
		
		public TextView gengduo_text;
	}

	/**
	 * Replaces the data reference and invalidates the list, so rows are rebuilt from the new
	 * answers.
	 */
	public void setData(List<QuestionsHuida> list2) {
		list = list2;
		notifyDataSetInvalidated();
	}

	/**
	 * Shows the replies of the answer at position p, at most ten of them. The replies are copied
	 * into its own list at construction, so later additions need a new instance, which each outer
	 * bind creates.
	 */
	class GridViewAdapter extends BaseAdapter {
		ArrayList<Reply_item> Replylist = new ArrayList<Reply_item>();
		int p;

		/**
		 * addAll needs a non-null list; the outer bind creates this adapter only when the reply
		 * count is above zero.
		 */
		public GridViewAdapter(int position, List<Reply_item> list) {
			p = position;
			Replylist.clear();
			Replylist.addAll(list);
		}

		public class ViewHolder {
			public TextView text;
		}

		@Override
		public int getCount() {

			return Replylist.size() <= 10 ? Replylist.size() : 10;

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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reply_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Reply_item item = Replylist.get(position);
			SkinBuilder.setContent_answers(holder.text);
			
			
			// Without a reply target the text is "name：content". With one it is "name 回复
			// target：content". Both names get the link colour, and the exclusive flags keep the
			// spans from growing over text added at their edges.
			if (TextUtils.isEmpty(item.getReplyto_display_name())) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(item.getDisplay_name());
				int end = buffer.length();
				buffer.append("："+item.getContent());
				SpannableString msp = new SpannableString(buffer.toString());
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")),
						0, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				holder.text.setText(msp);
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(item.getDisplay_name());
				// Offsets for the two coloured ranges. For example, for name "abc" and target
				// "xy": end = 3, the 4-char separator puts start at 7, and end2 = 9.
				int end = buffer.length();
				buffer.append(" 回复 ");
				int start = buffer.length();
				buffer.append(item.getReplyto_display_name());
				int end2 = buffer.length();
				buffer.append("："+item.getContent());
				SpannableString msp = new SpannableString(buffer.toString());
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")),
						0, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				msp.setSpan(new ForegroundColorSpan(Color.parseColor("#086CC5")), start, end2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.text.setText(msp);
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (PreferenceUtil.getInstance().isLogin()) {
						
						// Replying to a reply passes the reply's id and author name to the dialog.
						// On success the new item goes on the outer answer at p. The outer adapter
						// is refreshed explicitly, because this adapter's own notify would not
						// rebuild the outer row or its count.
						ReplyEditDialog dialog = new ReplyEditDialog(context, item.getId(),item.getDisplay_name(),new ReplyEditDialog.ReplyListener() {
							
							@Override
							public void onSuccess(Reply_item item) {

								list.get(p).getReplys().add(item);
								list.get(p).setReply_count(String.valueOf(Integer.parseInt(list.get(p).getReply_count())+1));
								
								AnswersAdapter.this.notifyDataSetChanged();
							}
							
						});
						dialog.show();
						
					} else {
						// 跳转到登录界面
						Intent intent = new Intent(context, Login_Page.class);
						context.startActivity(intent);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * The like request's result and errors are ignored; the row was already updated when the like
	 * was tapped.
	 */
	@Override
	public void onSuccess(int id, Object result) {

	}

	@Override
	public void onException(int id, Throwable throwable) {

	}

	@Override
	public boolean isValidate() {

		// Always returns true.
		return true;
	}
}
