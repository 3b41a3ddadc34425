/*
 * Shows one knowledge item passed in as a serialized Child_knowledges: its title, its HTML content
 * rendered with image and tag handlers, and a list of worked examples. Each example row renders
 * its content, and tapping its chakan view calls setPop, which opens a full-screen popup with the
 * example content and its analysis. Like the list screens, onResume and onPause send duration
 * requests 1081 marked start and end for the parent knowledge id. The MBACallback methods ignore
 * every reply.
 */
package com.lantania.mba.activity.study;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.Child_knowledges;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.MyListView;
import com.lantania.mba.view.question.MyImageGetter;
import com.lantania.mba.view.question.MyTagHandler;
import com.lantania.mbabao.R;

import java.util.ArrayList;

public class ChildListItemActivity extends BaseActivity implements MBACallback{

	private ArrayList<Child_knowledges> child_knowledges;
	/**
	 * Parent knowledge id from the "id" extra, used as kid in the duration requests.
	 */
	String id;
	private MyListView listView;
	private View header;
	
	/**
	 * Holds the popup from the latest setPop call; each close listener dismisses it and then sets
	 * the field to null.
	 */
	PopupWindow mPopupWindow;
	@Override
	public void setNight() {
		super.setNight();
		
		// Only the container is reskinned here; the popup and the example rows get their skin in
		// setPop and getView when they are built.
		SkinBuilder.setContentBackGround(this.findViewById(R.id.container));
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_list_item_layout);
		
		
		// The "item" extra is required: if it is missing, item is null and getTitle fails; if it
		// is another type, the cast throws.
		Child_knowledges item=(Child_knowledges) getIntent().getSerializableExtra("item");
		id=getIntent().getStringExtra("id");
		
		setTitle(item.getTitle());
		
		TextView text=(TextView) findViewById(R.id.text);
		text.setText(item.getTitle());
		
		TextView content_text=(TextView) findViewById(R.id.content_text);		
        // Html.fromHtml asks MyImageGetter for each img source and MyTagHandler for tags it does
        // not handle itself; LinkMovementMethod then makes links in the result tappable.
        Spanned spanned = Html.fromHtml(item.getContent(), new MyImageGetter(this, content_text), new MyTagHandler(this));  
        content_text.setText(spanned);
        content_text.setMovementMethod(LinkMovementMethod.getInstance());
        
        listView=(MyListView) findViewById(R.id.listView);
        // The unbraced if guards only the adapter line, so with no examples the list is left with
        // no adapter and shows nothing.
        if(item.getExamples()!=null && item.getExamples().size()>0)
        listView.setAdapter(new Child_examplesAdapter(item.getExamples()));
        
        
        // header is the anchor that setPop passes to showAtLocation, so it is looked up here
        // before any example can be tapped.
        header=findViewById(R.id.header_view);
	}
	
	@Override
	public void onSuccess(int id, Object result) {
		
	}

	@Override
	public void onException(int id, Throwable throwable) {
		
	}

	@Override
	public boolean isValidate() {
		return true;
	}
	
	// full-screen popup with an example and its analysis; any tap closes it
	private void setPop(String content,String analysis){
		
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View Pop = mLayoutInflater.inflate(R.layout.child_detial_layout2, null);
		
		// FILL_PARENT in both directions makes the popup cover the whole window; the width and
		// height are set again below to the same values.
		mPopupWindow = new PopupWindow(Pop, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Being focusable and outside-touchable with a non-null background lets outside touches
		// and the back key dismiss the popup; some older platform versions need the background for
		// outside touches to register.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Gravity.TOP with 0,0 offsets pins the popup to the top of the window that holds header.
		mPopupWindow.showAtLocation(header, Gravity.TOP, 0, 0);
		
		TextView content_text=(TextView) Pop.findViewById(R.id.content_text);
		TextView jiexie_text=(TextView) Pop.findViewById(R.id.jiexie_text);
			
		SkinBuilder.setContentBackGround(Pop);
		SkinBuilder.setContent_answers(content_text);
		SkinBuilder.setContent_answers(jiexie_text);
		SkinBuilder.setTitle_function((TextView)Pop.findViewById(R.id.liti));
		
		// Each listener reads mPopupWindow only when tapped, so it dismisses whatever popup the
		// field holds at that moment and then clears it.
		Pop.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow=null;
			}
		});
		jiexie_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow=null;
			}
		});
		content_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow=null;
				
			}
		});
		// The text is filled in after the popup is already showing; the TextViews update in place.
		Spanned spanned = Html.fromHtml(content, new MyImageGetter(ChildListItemActivity.this, content_text), new MyTagHandler(ChildListItemActivity.this));  
		content_text.setText(spanned);
		content_text.setMovementMethod(LinkMovementMethod.getInstance());
		
		Spanned spanned2 = Html.fromHtml(analysis, new MyImageGetter(ChildListItemActivity.this, jiexie_text), new MyTagHandler(ChildListItemActivity.this));
		jiexie_text.setText(spanned2);
		jiexie_text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private class Child_examplesAdapter extends BaseAdapter{

		/**
		 * The empty starting list is always replaced by the constructor argument, which onCreate
		 * only passes when it is non-empty.
		 */
		ArrayList<Child_examples> child_examples=new ArrayList<Child_examples>();
		public Child_examplesAdapter(ArrayList<Child_examples> child_examples){
			this.child_examples=child_examples;
		}
		@Override
		public int getCount() {
			return child_examples.size();
		}

		@Override
		public Object getItem(int position) {
			return child_examples.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView = LayoutInflater.from(ChildListItemActivity.this).inflate(R.layout.child_detial_layout,null);
				holder.text = (TextView) convertView.findViewById(R.id.content_text);
				holder.liti = (TextView) convertView.findViewById(R.id.liti);
				holder.chakan = (TextView) convertView.findViewById(R.id.chakan);
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			SkinBuilder.setTitle_function(holder.liti);
			SkinBuilder.setTitle_function(holder.chakan);
			
			// Example labels count from 1: position 0 is labeled 1, position 2 is labeled 3.
			holder.liti.setText("例题"+(position+1)+"：");
			// Declared final so the chakan listener can pass this row's content and analysis to
			// setPop.
			final Child_examples infos=child_examples.get(position);
			SkinBuilder.setTitle(holder.text);
			
			Spanned spanned = Html.fromHtml(infos.getEx_content(), new MyImageGetter(ChildListItemActivity.this, holder.text), new MyTagHandler(ChildListItemActivity.this));  
			  
			holder.text.setText(spanned);
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());
			
			// Reattached on every bind so that a recycled row opens the popup for the example it
			// currently shows.
			holder.chakan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setPop(infos.getEx_content(),infos.getEx_analysis());
				}
			});
			
			// The empty listener still makes the row clickable, so taps on the row outside chakan
			// do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public TextView chakan;
			public TextView liti;
			public TextView text;
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The same start/end duration pair as on the list screens, keyed on the parent id received
		// in the extras.
		HttpParameters params = new HttpParameters();
		params.add("action", "duration");
		params.add("op", "knowledge");
		params.add("type", "start");
		params.add("kid", id);
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081, "http://api.studyhub.example/v1.4/?", params, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		HttpParameters params = new HttpParameters();
		params.add("action", "duration");
		params.add("op", "knowledge");
		params.add("type", "end");
		params.add("kid", id);
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1081, "http://api.studyhub.example/v1.4/?", params, this);
	}
	
}
