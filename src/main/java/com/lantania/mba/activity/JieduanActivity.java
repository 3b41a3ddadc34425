/*
 * Shows a timeline of stages from a request with id 1068 and highlights the stages already reached
 * according to the current month. onCreate computes Selection from the month before sending the
 * request. onSuccess hands the reply to setData, which replaces list and refreshes MyAdapter.
 * getView draws each stage with up to three sub-nodes and colours its lines and dot by comparing
 * the row position with Selection. setNight only re-binds the rows so that the skin checks in
 * getView run again.
 */
package com.lantania.mba.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.JieduanItem;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JieduanActivity extends BaseActivity implements MBACallback{
	List<JieduanItem> list=new ArrayList<JieduanItem>();
	MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_duan_layout);
		setTitle("阶段详情");
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. January and February map to 0,
		// March to June to 1, July and August to 2, September and October to 3, and November and
		// December to 4. For example, August gives m = 8 and Selection 2.
		int m=Calendar.getInstance().get(Calendar.MONTH) + 1;
		if (m < 3) {
			Selection = 0;
		}else if (m >= 3 && m < 7) {
			Selection = 1;
		}else if (m >= 7 && m < 9) {
			Selection = 2;
		}else if (m >= 9 && m < 11) {
			Selection = 3;
		}else{
			Selection = 4;
		}
		
		// The adapter is attached before any data arrives, so the list has zero rows until setData
		// runs.
		ListView listView=(ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		HttpParameters parameters = new HttpParameters();
		parameters.add("action", "time_axis");
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1068,
				"http://api.quizapp.example/v1.4/?", parameters, this);
	}
	public void setNight() {
		super.setNight();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	};
	@Override
	public void onSuccess(int id, Object object) {
		switch (id) {
		case 1068:
			setData(object.toString());
			break;
		}
	}

	private void setData(String str) {
		List<JieduanItem> jieduans = ParserJson.getInstance().getJieduanItemList(str);
		// A null parse keeps the previous list.
		if (jieduans != null) {
			list=jieduans;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onException(int id, Throwable cause) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Index of the current stage. Rows before it are drawn as passed, the row at it as current,
	 * and later rows keep the default grey.
	 */
	private int Selection = 0;

	private class MyAdapter extends BaseAdapter {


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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflation and the lookups happen only for new views; recycled views return their
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(JieduanActivity.this).inflate(
						R.layout.jieduan_item, null);
				
				holder.jieduan_date = (TextView) convertView.findViewById(R.id.jieduan_date);
				holder.line1=(TextView) convertView.findViewById(R.id.line1);
				holder.dian1=(TextView) convertView.findViewById(R.id.dian1);
				holder.line2=(TextView) convertView.findViewById(R.id.line2);
				holder.jieduan_conent=(TextView) convertView.findViewById(R.id.jieduan_conent);
				holder.jieduan_text=(TextView) convertView.findViewById(R.id.jieduan_text);
				holder.line3=(TextView) convertView.findViewById(R.id.line3);
				holder.line4=(TextView) convertView.findViewById(R.id.line4);
				holder.line5=(TextView) convertView.findViewById(R.id.line5);
				holder.line6=(TextView) convertView.findViewById(R.id.line6);
				holder.line7=(TextView) convertView.findViewById(R.id.line7);
				holder.line8=(TextView) convertView.findViewById(R.id.line8);
				holder.snode_date1=(TextView) convertView.findViewById(R.id.snode_date1);
				holder.snode_date2=(TextView) convertView.findViewById(R.id.snode_date2);
				holder.snode_date3=(TextView) convertView.findViewById(R.id.snode_date3);
				holder.snode_layout1=(LinearLayout) convertView.findViewById(R.id.snode_layout1);
				holder.snode_layout2=(LinearLayout) convertView.findViewById(R.id.snode_layout2);
				holder.snode_layout3=(LinearLayout) convertView.findViewById(R.id.snode_layout3);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.jieduan_date.setText(list.get(position).getDatetime());
			holder.jieduan_conent.setText(Html.fromHtml(list.get(position).getContent()));
			holder.jieduan_text.setText(list.get(position).getTitle());
			SkinBuilder.setTitle(holder.jieduan_date);
			// All three sub-node layouts are hidden first so a recycled row does not keep the
			// previous row's nodes, then shown by count. A count above three matches no branch and
			// leaves all three hidden.
			holder.snode_layout1.setVisibility(View.GONE);
			holder.snode_layout2.setVisibility(View.GONE);
			holder.snode_layout3.setVisibility(View.GONE);
			if(list.get(position).getSnode()!=null && list.get(position).getSnode().size()>0){
				if(list.get(position).getSnode().size()==1){
					holder.snode_layout1.setVisibility(View.VISIBLE);
					// Each sub-node shows its datetime and title on two lines.
					holder.snode_date1.setText(list.get(position).getSnode().get(0).getDatetime()+"\n"+list.get(position).getSnode().get(0).getTitle());
				}else if(list.get(position).getSnode().size()==2){
					holder.snode_layout1.setVisibility(View.VISIBLE);
					holder.snode_layout2.setVisibility(View.VISIBLE);
					holder.snode_date1.setText(list.get(position).getSnode().get(0).getDatetime()+"\n"+list.get(position).getSnode().get(0).getTitle());
					holder.snode_date2.setText(list.get(position).getSnode().get(1).getDatetime()+"\n"+list.get(position).getSnode().get(1).getTitle());
				}else if(list.get(position).getSnode().size()==3){
					holder.snode_layout1.setVisibility(View.VISIBLE);
					holder.snode_layout2.setVisibility(View.VISIBLE);
					holder.snode_layout3.setVisibility(View.VISIBLE);
					holder.snode_date1.setText(list.get(position).getSnode().get(0).getDatetime()+"\n"+list.get(position).getSnode().get(0).getTitle());
					holder.snode_date2.setText(list.get(position).getSnode().get(1).getDatetime()+"\n"+list.get(position).getSnode().get(1).getTitle());
					holder.snode_date3.setText(list.get(position).getSnode().get(2).getDatetime()+"\n"+list.get(position).getSnode().get(2).getTitle());
				}
			}
			
			// Defaults are set on every bind, so a recycled row that was highlighted goes back to
			// the grey style before the Selection check.
			holder.jieduan_text.setTextColor(Color.parseColor("#2EDE9C"));
			holder.jieduan_conent.setTextColor(Color.parseColor("#999999"));
			holder.jieduan_text.setBackgroundResource(R.drawable.bbb);
			holder.jieduan_text.setPadding(50, 10, 50, 10);
			holder.line1.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line2.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line3.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line4.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line5.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line6.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line7.setBackgroundColor(Color.parseColor("#38000000"));
			holder.line8.setBackgroundColor(Color.parseColor("#38000000"));
			// The dot's default depends on night mode; passed and current rows override it below.
			if(SkinBuilder.isNight()){
				holder.dian1.setBackgroundResource(R.drawable.v2_stroke_oval_green2_night);
			}else{
				holder.dian1.setBackgroundResource(R.drawable.v2_stroke_oval_green2);
			}
			// With Selection 2, rows 0 and 1 get all eight lines green, and row 2 gets only line1
			// and the dot green. Rows 3 and 4 keep the defaults.
			if (Selection > position) {
				SkinBuilder.setTitle(holder.jieduan_conent);
				holder.jieduan_text.setBackgroundResource(R.drawable.aaa);
				holder.jieduan_text.setTextColor(Color.parseColor("#ffffff"));
				holder.jieduan_text.setPadding(50, 10, 50, 10);
				holder.line1.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line2.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line3.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line4.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line5.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line6.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line7.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.line8.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.dian1.setBackgroundResource(R.drawable.main_time_dot_green);
			}else if(Selection == position){
				SkinBuilder.setTitle(holder.jieduan_conent);
				holder.jieduan_text.setBackgroundResource(R.drawable.aaa);
				holder.jieduan_text.setTextColor(Color.parseColor("#ffffff"));
				holder.jieduan_text.setPadding(50, 10, 50, 10);
				holder.line1.setBackgroundColor(Color.parseColor("#2EDE9C"));
				holder.dian1.setBackgroundResource(R.drawable.main_time_dot_green);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
			return convertView;

		}
		public class ViewHolder {
			public TextView jieduan_date;
			public TextView line1;
			public TextView dian1;
			public TextView line2;
			public TextView jieduan_conent;
			public TextView jieduan_text;
			public TextView line3;
			public TextView line4;
			public TextView line5;
			public TextView line6;
			public TextView line7;
			public TextView line8;
			public TextView snode_date1;
			public TextView snode_date2;
			public TextView snode_date3;
			public LinearLayout snode_layout1;
			public LinearLayout snode_layout2;
			public LinearLayout snode_layout3;
		}
	}

	
}
