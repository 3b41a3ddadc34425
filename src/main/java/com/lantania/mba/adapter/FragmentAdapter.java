/*
 * Feeds a list view that mixes article rows and native express ad views in one backing list. The
 * runtime type of each element decides the row. A View becomes an ad row; anything else is cast to
 * CommonProblemItem and drawn with a thumbnail, a date, and a title whose colour reflects a stored
 * read flag. Callers load articles with setData, then insert ads with addADViewToPosition and
 * remove them with removeADView. Tapping an article opens DetialActivity with the item's ID and
 * marks it read in the "have_Read" preferences.
 */
package com.lantania.mba.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.DetialActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.CommonProblemItem;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.view.BoundImageView;
import com.lantania.mbabao.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAdapter extends BaseAdapter {
	/**
	 * After a non-empty setData call this is the caller's own list object, so later ad inserts and
	 * removals change that list as well.
	 */
	private List<Object> newList = new ArrayList<Object>();
	private Context mContext;
	/**
	 * Maps each ad view to the list index last recorded for it. removeADView drops the entry.
	 */
	private HashMap<View, Integer> mAdViewPositionMap = new HashMap<View, Integer>();

	static final int TYPE_DATA = 0;
	static final int TYPE_AD = 1;

	public FragmentAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * isClear first empties the current list and the ad map. A null or empty list then leaves
	 * whatever remains, so setData(null, true) shows nothing and setData(null, false) keeps the
	 * old rows.
	 */
	public void setData(List list, boolean isClear) {
		if (isClear) {
			newList.clear();
			mAdViewPositionMap.clear();
		}
		if (null != list && list.size() > 0) {
			newList = list;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newList.size();
	}

	@Override
	public Object getItem(int position) {
		return newList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The map entry is written even when the position is out of range. The view is inserted only
	 * for 0 to size-1, which shifts later items down by one. Nothing is refreshed here, so the
	 * caller must call notifyDataSetChanged afterwards.
	 */
	public void addADViewToPosition(int position, View adView) {
		mAdViewPositionMap.put(adView, position);
		if (position >= 0 && position < newList.size()) {
			if (null != adView)
				newList.add(position, adView);
		}
	}

	public void removeADView(View adView) {
		mAdViewPositionMap.remove(adView);
		// This is the Object overload, so it removes the ad at its current index.
		newList.remove(adView);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return newList.get(position) instanceof View ? TYPE_AD : TYPE_DATA;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the list recycle article rows and ad rows separately, so a
		// convertView always carries the holder layout its type expects.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_DATA:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.information_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_manager1);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_manager3);

				holder.image_icon = (BoundImageView) convertView
						.findViewById(R.id.image_icon);
				holder.post_view = (RelativeLayout) convertView
						.findViewById(R.id.post_view);
				break;
			case TYPE_AD:
				convertView = View.inflate(mContext,
						R.layout.ms_item_express_ad, null);
				holder.container = (ViewGroup) convertView
						.findViewById(R.id.express_ad_container);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_DATA) {
			SkinBuilder.setListBackGround(convertView);
			final CommonProblemItem item = (CommonProblemItem) newList
					.get(position);

			holder.post_view.setVisibility(View.VISIBLE);

			int default_icon_id = SkinBuilder.isNight() ? R.drawable.defalult_news_bg_night
					: R.drawable.defalult_news_bg;
			holder.image_icon.setImageResource(default_icon_id);
			MBAApplication.getInstance().getFinalBitmap()
					.configLoadingImage(default_icon_id)
					.display(holder.image_icon, item.getPost_thumbnail(),
							new ImageCallback() {

								@Override
								public void setImage(Bitmap bitmap,
										ImageView imageView) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									}
								}
							});

			// Read state is kept per item ID. The click handler below sets the same key to true,
			// so the title switches to the read colour the next time the row is bound.
			SharedPreferences readpreferences = mContext.getSharedPreferences(
					"have_Read", Context.MODE_PRIVATE);
			boolean have_Read = readpreferences.getBoolean(item.getID(), false);
			if (have_Read) {
				holder.titleText
						.setTextColor(mContext.getResources().getColor(
								R.color.read));
			} else {
				SkinBuilder.setTitle(holder.titleText);
			}
			SkinBuilder.setTitleSize(holder.titleText);
			holder.titleText.setText(Html.fromHtml(item.getPost_title()));
			holder.timeText.setText(item.getPost_date());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 阅读过的变灰
					Intent intent = new Intent(mContext, DetialActivity.class);
					intent.putExtra("id", item.getID());
					mContext.startActivity(intent);
					SharedPreferences readpreferences = mContext
							.getSharedPreferences("have_Read",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor readeditor = readpreferences
							.edit();
					readeditor.putBoolean(item.getID(), true);
					// commit writes the flag synchronously before returning.
					readeditor.commit();
				}
			});

		}
		if (TYPE_AD == type) {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			// Every View in the list is expected to be a NativeExpressADView; any other View would
			// fail this cast.
			NativeExpressADView adView = (NativeExpressADView) newList
					.get(position);
			mAdViewPositionMap.put(adView, position); // 保存 ADView 索引
													 // position
			if (holder.container.getChildCount() > 0) {
				holder.container.removeAllViews();
			}
			// 广告View已有父容器时先将其移除，再加入当前容器
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			// A View can have only one parent, which is why the ad is first detached from any
			// earlier container before it is added here.
			holder.container.addView(adView);
			adView.render();
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView titleText;
		public TextView timeText;
		public BoundImageView image_icon;
		public RelativeLayout post_view;

		public ViewGroup container;
	}

}
