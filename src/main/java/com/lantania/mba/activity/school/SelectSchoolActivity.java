/*
 * Shows a list of schools, first from a cached JSON preference and then refreshed from the server,
 * and lets the user narrow it by area, by three option popups or by a keyword search. Every server
 * call goes through MBAApplication.request with this activity as the MBACallback, and onSuccess
 * routes replies by request id: 1004 is the full list, 1033 areas, 1034 popup options and 1035
 * filtered or keyword results. The first three replies are cached in preferences. The filter
 * fields diqu, xuefei, xuezhi and xingzhi are shared, and every 1035 filter request sends all
 * four, so changing one filter keeps the others. With a "type" extra, rows toggle ids in
 * isCheckedId and the next button sends one follow request per id; without it, rows open
 * SchoolDetailActivity.
 */
package com.lantania.mba.activity.school;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.SchoolItem;
import com.lantania.mba.bean.SearchArrayList;
import com.lantania.mba.bean.SearchArrayListItem;
import com.lantania.mba.network.HttpManager.HttpType;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivity extends BaseActivity implements MBACallback {

    /**
     * Anchor view; setPop drops each filter popup directly below it.
     */
    private View line;
    /**
     * Holds the most recent popup built by setPop; each call replaces it, and PopAdapter row
     * clicks dismiss it.
     */
    PopupWindow mPopupWindow;
    /**
     * Full school list from the cache or a 1004 reply; 1035 results get their own adapter and
     * never overwrite this field.
     */
    private List<SchoolItem> schoolList = new ArrayList<SchoolItem>();

    private SchoolAdapter schoolAdapter;

    private ListView schoolListView;
    CityAdapter cityAdapter;
    ListView city_listView;
    private TextView search_null;
    /**
     * Parsed options for the popups 2 to 4; stays null until the cache or a 1034 reply parses, and
     * setPop then shows only the "不限" row.
     */
    private SearchArrayList arrayList;
    /**
     * Parsed area list. CityAdapter inserts its "全部" row into this same list, so after setDatadiqu
     * it begins with that row.
     */
    private List<SearchArrayListItem> areasItems;

    private TextView textView2, textView3, textView4;
    /**
     * True only when the intent carries a "type" extra. It shows the bottom bar, makes rows toggle
     * checks instead of opening details, and sends Back to MainActivity.
     */
    private boolean select = false;

    /**
     * Keyword search dialog; setSearchPop builds a new one on every call.
     */
    Dialog dlg;
    /**
     * Filter values sent with every 1035 request; an empty string means no filter. diqu starts as
     * null and a keyword search sets it back to null.
     */
    String xuefei;
    String xuezhi;
    String xingzhi;
    String diqu;

    /**
     * School ids checked in select mode. A row adds its id only when it is missing and removes it
     * otherwise, so the list never holds duplicates.
     */
    private ArrayList<String> isCheckedId = new ArrayList<String>();
    /**
     * Position highlighted in CityAdapter; 0 is the inserted "全部" row, which is therefore
     * highlighted at first and after a keyword search.
     */
    private int isCitySele = 0;

    /**
     * Acts as a toggle: dismisses the search dialog if it is showing, otherwise builds and shows a
     * new one.
     */
    @Override
    public void headerRightImageClick(View v) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        } else {
            setSearchPop();
        }
    }

    /**
     * Reapplies the skin colours to the container, the three filter labels, both bars and the
     * school list when the night mode changes.
     */
    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setBackGround(findViewById(R.id.container));
        SkinBuilder.setTitle_function(textView2);
        SkinBuilder.setTitle_function(textView3);
        SkinBuilder.setTitle_function(textView4);
        SkinBuilder.setTitle((TextView) findViewById(R.id.ignore_button));
        SkinBuilder.setContentBackGround(findViewById(R.id.toplayout));
        SkinBuilder.setContentBackGround(findViewById(R.id.bottom_layout));
        SkinBuilder.setListBackGround(schoolListView);
        setRightImage(R.drawable.search_icon);
    }

    /**
     * initView must run before the cache is read, because the cached-data paths below set adapters
     * on schoolListView and city_listView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_school_layout);
        initView();
        setRightImage(R.drawable.search_icon);
        initHeaderView();
        // With no cached list, the screen stays empty until the 1004 reply arrives. With a cache,
        // the cached list shows at once and the same request still refreshes it.
        String json = PreferenceUtil.getInstance().getString("GET_SCHOOL_ID", "");
        if (TextUtils.isEmpty(json)) {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "schoollist");
            MBAApplication.getInstance().request(HttpType.GET, 1004, "http://api.schoolapp.example/v1.4/?", parameters, this);
        } else {
            // If the cached JSON no longer parses, schoolList becomes null, no adapter is set, and
            // the list waits for the 1004 reply.
            schoolList = ParserJson.getInstance().getSchoolList(json);
            if (schoolList != null) {
                schoolAdapter = new SchoolAdapter(schoolList);
                schoolListView.setAdapter(schoolAdapter);
            }
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "schoollist");
            MBAApplication.getInstance().request(HttpType.GET, 1004, "http://api.schoolapp.example/v1.4/?", parameters, this);
        }

        // Cached options are parsed before the request goes out, so the popups have entries before
        // the 1034 reply arrives.
        String xuanxiang = PreferenceUtil.getInstance().getString("GET_SCHOOL_ID_XUANXIANG", "");
        if (!TextUtils.isEmpty(xuanxiang)) {
            setDataxuanxiang(xuanxiang);
        }
        HttpParameters parameters = new HttpParameters();
        parameters.add("action", "search_array_list");
        MBAApplication.getInstance().request(HttpType.GET, 1034, "http://api.schoolapp.example/v1.4/?", parameters, this);

        // This local diqu hides the field of the same name; it holds only the cached area JSON,
        // not the selected area id.
        String diqu = PreferenceUtil.getInstance().getString("GET_SCHOOL_ID_DIQU", "");
        if (!TextUtils.isEmpty(diqu)) {
            setDatadiqu(diqu);
        }
        HttpParameters parameters2 = new HttpParameters();
        parameters2.add("action", "area");
        MBAApplication.getInstance().request(HttpType.GET, 1033, "http://api.schoolapp.example/v1.4/?", parameters2, this);

    }

    /**
     * Parses the option lists into arrayList. The JSON is stored only when parsing gives non-null,
     * so an unparseable reply never replaces a good cache.
     */
    private void setDataxuanxiang(String json) {

        arrayList = ParserJson.getInstance().getsearchArraylList(json);
        if (arrayList != null) {
            PreferenceUtil.getInstance().saveString("GET_SCHOOL_ID_XUANXIANG", json);
        }
    }

    /**
     * Same caching rule as setDataxuanxiang. A new CityAdapter is built for each parsed list, and
     * its highlight comes from the current isCitySele.
     */
    private void setDatadiqu(String json) {
        areasItems = ParserJson.getInstance().getAreaList(json);
        if (areasItems != null) {
            PreferenceUtil.getInstance().saveString("GET_SCHOOL_ID_DIQU", json);
            cityAdapter = new CityAdapter(areasItems);
            city_listView.setAdapter(cityAdapter);
        }
    }

    private void initHeaderView() {
        if (select) {

        }
        setTitle("关注院校");
    }

    /**
     * Finds the views and wires the clicks. The bottom bar with the ignore and next buttons shows
     * only in select mode.
     */
    private void initView() {
        line = findViewById(R.id.line);
        // Only whether the extra is present matters; its value is never read.
        if (getIntent().hasExtra("type")) {
            select = true;
        }
        if (!select) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }

        // Leaves for MainActivity without sending any follow requests.
        findViewById(R.id.ignore_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSchoolActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Queues one follow request per checked school, then opens MainActivity.
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSchool();
                Intent intent = new Intent(SelectSchoolActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        city_listView = (ListView) findViewById(R.id.city_listView);
        schoolListView = (ListView) findViewById(R.id.school_listView);

        // The three filter headers use this activity as their listener, so their clicks reach the
        // onClick override that opens the popups.
        findViewById(R.id.layout2).setOnClickListener(SelectSchoolActivity.this);
        findViewById(R.id.layout3).setOnClickListener(SelectSchoolActivity.this);
        findViewById(R.id.layout4).setOnClickListener(SelectSchoolActivity.this);


        search_null = (TextView) findViewById(R.id.search_null);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);

        // In night mode the empty-result text gets dark colours to match the rest of the skin.
        if (SkinBuilder.isNight()) {
            search_null.setTextColor(Color.parseColor("#bfbfbf"));
            search_null.setBackgroundColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Sends one 1018 request per checked id, using the stored user_id or an empty string if none
     * is stored. With nothing checked, no request is sent. onSuccess has no 1018 case, so the
     * replies are not handled.
     */
    private void saveSchool() {
        for (int i = 0; i < isCheckedId.size(); i++) {
            HttpParameters parameters = new HttpParameters();
            parameters.add("action", "follow_school");
            parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
            parameters.add("school_id", isCheckedId.get(i));
            MBAApplication.getInstance().request(HttpType.GET, 1018, "http://api.schoolapp.example/v1.4/?", parameters, this);
        }

        finish();
    }

    /**
     * In select mode, Back also starts MainActivity before this screen finishes; otherwise it just
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (select) {
            Intent intent = new Intent(SelectSchoolActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onSuccess(int id, Object result) {
        switch (id) {
            case 1004:
                // A null parse leaves whatever list is showing, for example the cached one. A
                // non-null reply is cached, becomes schoolList and gets a fresh adapter.
                List<SchoolItem> list = ParserJson.getInstance().getSchoolList(result.toString());
                if (list != null && !list.isEmpty()) {
                    LogUtil.getInstance().e("item.getXiaohui() = " + list.get(0).getXiaohui());
                }
                if (list != null) {

                    PreferenceUtil.getInstance().saveString("GET_SCHOOL_ID", result.toString());
                    schoolList = list;
                    schoolAdapter = new SchoolAdapter(schoolList);
                    schoolListView.setAdapter(schoolAdapter);
                }
                break;
            case 1033:
                setDatadiqu(result.toString());
                break;
            case 1034:

                setDataxuanxiang(result.toString());
                break;
            // Handles both filter and keyword results. It first removes progress dialog 1, which
            // PopAdapter clicks and the keyword search show. A non-null list, even an empty one,
            // shows the list view; a null one hides it and shows search_null instead.
            case 1035:
                removeDialog(1);
                List<SchoolItem> seachList = ParserJson.getInstance().getSchoolList(result.toString());
                if (seachList != null) {
                    schoolAdapter = new SchoolAdapter(seachList);
                    schoolListView.setAdapter(schoolAdapter);
                    schoolListView.setVisibility(View.VISIBLE);
                    search_null.setVisibility(View.GONE);
                } else {
                    schoolListView.setVisibility(View.GONE);
                    search_null.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    public void onException(int id, Throwable throwable) {
        if (id == 1035) {
            removeDialog(1);
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * Wraps the list it is given rather than a copy; setData swaps the list, turning null into an
     * empty list, and then redraws.
     */
    class SchoolAdapter extends BaseAdapter {
        private List<SchoolItem> schoolList = new ArrayList<SchoolItem>();

        public SchoolAdapter(List<SchoolItem> list) {
            schoolList = list;
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return schoolList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<SchoolItem> mList) {
            if (mList == null) {
                schoolList = new ArrayList<SchoolItem>();
            } else {
                schoolList = mList;
            }
            notifyDataSetChanged();
        }

        /**
         * Rows are recycled through the ViewHolder tag, so each branch below sets both the check
         * visibility and the text colour, and a reused row never keeps an old green label.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(SelectSchoolActivity.this).inflate(R.layout.select_school_item, null);
                holder = new ViewHolder();
                holder.city_name = (TextView) view.findViewById(R.id.city_name);
                holder.icon_image = (ImageView) view.findViewById(R.id.icon_image);
                holder.checked_image = (ImageView) view.findViewById(R.id.checked_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final SchoolItem item = schoolList.get(position);
            // Resets the label to the skin colour before the check test, so a recycled row that
            // was green loses that colour unless this item is checked.
            SkinBuilder.setTitle(holder.city_name);
            if (select) {
                if (isCheckedId.contains(item.getId())) {
                    holder.checked_image.setVisibility(View.VISIBLE);
                    holder.city_name.setTextColor(getResources().getColor(R.color.green));
                } else {
                    SkinBuilder.setTitle(holder.city_name);
                    holder.checked_image.setVisibility(View.GONE);
                }
            } else {
                holder.checked_image.setVisibility(View.GONE);
            }
            LogUtil.getInstance().e("item.getXiaohui() = " + item.getXiaohui());
            // The badge loads asynchronously. The callback rounds it with a radius of half the
            // bitmap width; for example, a 120-pixel-wide square becomes a circle with radius 60.
            // A null bitmap falls back to the default drawable.
            MBAApplication.getInstance().getFinalBitmap().display(holder.icon_image, item.getXiaohui(), new ImageCallback() {
                @Override
                public void setImage(Bitmap bitmap, ImageView imageView) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 2, false));
                    } else {
                        imageView.setImageResource(R.drawable.defalult_news_item_day);
                    }
                }
            });
            holder.city_name.setText(item.getXuexiaoname());
            // A new listener is set on each bind so that it captures this row's item and position,
            // not those of the row's earlier use.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In select mode the click toggles the id and redraws every row so the check
                    // marks match isCheckedId. Otherwise it opens the detail screen with the
                    // school's id and name.
                    if (select) {
                        if (isCheckedId.contains(item.getId())) {
                            isCheckedId.remove(item.getId());
                        } else {
                            isCheckedId.add(item.getId());
                        }

                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(SelectSchoolActivity.this, SchoolDetailActivity.class);
                        intent.putExtra("schoolId", schoolList.get(position).getId());
                        intent.putExtra("title", schoolList.get(position).getXuexiaoname());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView city_name;
            public ImageView icon_image, checked_image;
        }
    }

    /**
     * The constructor inserts a "全部" row with no id into the caller's list itself, so areasItems
     * also gains that row at index 0.
     */
    class CityAdapter extends BaseAdapter {
        private List<SearchArrayListItem> cityList = new ArrayList<SearchArrayListItem>();

        public CityAdapter(List<SearchArrayListItem> list) {
            cityList = list;
            SearchArrayListItem item = new SearchArrayListItem();
            item.setName("全部");
            cityList.add(0, item);
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return cityList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(SelectSchoolActivity.this).inflate(R.layout.select_city_item, null);
                holder = new ViewHolder();
                holder.city_name = (TextView) view.findViewById(R.id.city_name);
                holder.line = (TextView) view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final SearchArrayListItem item = cityList.get(position);
            SkinBuilder.setContent(holder.city_name);
            holder.city_name.setText(item.getName());
            // The row at isCitySele gets green text, a hidden divider and the list background. All
            // other rows show the divider and the plain background.
            if (isCitySele == position) {
                holder.city_name.setTextColor(getResources().getColor(R.color.green));
                holder.line.setVisibility(View.GONE);
                SkinBuilder.setListBackGround(holder.city_name);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                SkinBuilder.setBackGround(holder.city_name);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 院校地区ID
                    diqu = item.getId();
                    isCitySele = position;
                    notifyDataSetChanged();
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "search_schoollist");
                    parameters.add("areaid", diqu);
                    LogUtil.getInstance().e("diqu = " + diqu);
                    parameters.add("yuanxiaoxingzhi", xingzhi);
                    parameters.add("xiangmuleibie", xuezhi);
                    parameters.add("selectxuefei", xuefei);
                    MBAApplication.getInstance().request(HttpType.GET, 1035, "http://api.schoolapp.example/v1.4/?", parameters, SelectSchoolActivity.this);

                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView city_name;
            public TextView line;
        }
    }

    /**
     * Returns the three filter labels to the skin colour. It runs before one label is turned green
     * and again when a popup closes.
     */
    private void setTextC() {
        SkinBuilder.setTitle_function(textView2);
        SkinBuilder.setTitle_function(textView3);
        SkinBuilder.setTitle_function(textView4);
    }

    /**
     * Each header turns its own label green and opens the popup with the matching index: 2, 3 or
     * 4.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout2:
                setTextC();
                textView2.setTextColor(getResources().getColor(R.color.green));
                setPop(2);
                break;
            case R.id.layout3:
                setPop(3);
                setTextC();
                textView3.setTextColor(getResources().getColor(R.color.green));
                break;
            case R.id.layout4:
                setTextC();
                textView4.setTextColor(getResources().getColor(R.color.green));
                setPop(4);
                break;

            default:
                break;
        }

    }

    /**
     * Builds a new full-size popup on every call and anchors it under line. Making it focusable
     * and outside-touchable and giving it a background drawable lets a tap outside the list close
     * it.
     */
    private void setPop(int i) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
        View Pop = inflater.inflate(R.layout.search_school_pop, null);
        mPopupWindow = new PopupWindow(Pop, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(line, 0, 0);
        // The la view closes the popup as well.
        Pop.findViewById(R.id.la).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // When the popup closes, the header labels go back to the skin colour, so the green
        // highlight lasts only while the popup is open.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    setTextC();
                } catch (Exception e) {
                }
            }
        });
        ListView listView = (ListView) Pop.findViewById(R.id.listView);

        if (SkinBuilder.isNight()) {
            listView.setBackgroundColor(Color.parseColor("#333333"));
        } else {
            listView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The options are copied into a new list because PopAdapter inserts its "不限" row into the
        // list it receives. Without the copy, each open would add another "不限" row to arrayList.
        List<SearchArrayListItem> items = new ArrayList<SearchArrayListItem>();
        if (i == 1) {
            if (areasItems != null) {
                items.addAll(areasItems);
            }
        } else if (i == 2) {
            if (arrayList != null) {
                items.addAll(arrayList.getSearch_array_list_selectxuefei());
            }
        } else if (i == 3) {
            if (arrayList != null) {
                items.addAll(arrayList.getSearch_array_list_xiangmuleibie());
            }
        } else if (i == 4) {
            if (arrayList != null) {
                items.addAll(arrayList.getSearch_array_list_yuanxiaoxingzhi());
            }
        }
        PopAdapter popAdapter = new PopAdapter(items, i);
        listView.setAdapter(popAdapter);
    }

    /**
     * The constructor inserts a "不限" row with an empty id at index 0. isSele records which filter
     * the popup is for, so row clicks know which field to set.
     */
    class PopAdapter extends BaseAdapter {
        private List<SearchArrayListItem> schoolList = new ArrayList<SearchArrayListItem>();

        public PopAdapter(List<SearchArrayListItem> list, int i) {
            schoolList = list;
            SearchArrayListItem item = new SearchArrayListItem();
            item.setName("不限");
            item.setId("");
            schoolList.add(0, item);

            isSele = i;
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return schoolList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<SearchArrayListItem> mList) {
            if (mList == null) {
                schoolList = new ArrayList<SearchArrayListItem>();
            } else {
                schoolList = mList;
            }
            notifyDataSetChanged();
        }

        int isSele;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(SelectSchoolActivity.this).inflate(R.layout.select_school_item, null);
                holder = new ViewHolder();
                holder.city_name = (TextView) view.findViewById(R.id.city_name);
                holder.checked_image = (ImageView) view.findViewById(R.id.checked_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final SearchArrayListItem item = schoolList.get(position);
            SkinBuilder.setTitle(holder.city_name);
            // In select mode the check state reads the same isCheckedId list that the school rows
            // use, compared against option ids.
            if (SelectSchoolActivity.this.select) {
                if (isCheckedId.contains(item.getId())) {
                    holder.checked_image.setVisibility(View.VISIBLE);
                    holder.city_name.setTextColor(getResources().getColor(R.color.green));
                } else {
                    SkinBuilder.setTitle(holder.city_name);
                    holder.checked_image.setVisibility(View.GONE);
                }
            } else {
                holder.checked_image.setVisibility(View.GONE);
            }
            holder.city_name.setText(item.getName());
            view.setOnClickListener(new View.OnClickListener() {

                // Closes the popup and shows progress dialog 1, which the 1035 success or failure
                // handlers remove. It then sets the filter field and header label that match
                // isSele.
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    showDialog(1);
                    if (isSele == 1) {
                        // the area filter is set from the city list
                    } else if (isSele == 2) {
                        // 院校费用
                        if (position == 0) {
                            xuefei = "";
                            textView2.setText("学费");
                        } else {
                            xuefei = item.getName();
                            textView2.setText(item.getName());
                        }
                    } else if (isSele == 3) {
                        // 学制
                        if (position == 0) {
                            xuezhi = "";
                            textView3.setText("学制");
                        } else {
                            xuezhi = item.getName();
                            textView3.setText(item.getName());
                        }
                    } else if (isSele == 4) {
                        // 院校性质
                        if (position == 0) {
                            xingzhi = "";
                            textView4.setText("性质");
                        } else {
                            xingzhi = item.getName();
                            textView4.setText(item.getName());
                        }
                    }
                    // Sends all four filters together, so the results reflect the full current
                    // selection and not just the one that changed.
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "search_schoollist");
                    parameters.add("areaid", diqu);
                    LogUtil.getInstance().e("diqu = " + diqu);
                    parameters.add("yuanxiaoxingzhi", xingzhi);
                    parameters.add("xiangmuleibie", xuezhi);
                    parameters.add("selectxuefei", xuefei);
                    MBAApplication.getInstance().request(HttpType.GET, 1035, "http://api.schoolapp.example/v1.4/?", parameters, SelectSchoolActivity.this);

                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView city_name;
            public ImageView checked_image;
        }
    }

    /**
     * Builds a new dialog on every call, with a night or day style, sized to the screen size that
     * MBAApplication reports, and applies the matching colours and close icon.
     */
    private void setSearchPop() {
        if (SkinBuilder.isNight()) {
            dlg = new Dialog(this, R.style.dialog3);
        } else {
            dlg = new Dialog(this, R.style.dialog2);
        }
        Window window = dlg.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.search_layout, null);
        window.setContentView(view);
        window.setLayout(MBAApplication.getScreenWidth(), MBAApplication.getScreenHeight());
        dlg.show();
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        final ImageView close_image = (ImageView) view.findViewById(R.id.close_image);
        editText.getText();
        SkinBuilder.setTitle(editText);
        if (SkinBuilder.isNight()) {
            view.findViewById(R.id.header_view).setBackgroundColor(Color.parseColor("#404040"));
            view.findViewById(R.id.layout2).setBackgroundResource(R.drawable.night_stroke_rectangle_corners);
            close_image.setImageResource(R.drawable.close_icon_white);
            view.findViewById(R.id.lauoyr).setBackgroundColor(Color.parseColor("#333333"));
        } else {
            view.findViewById(R.id.lauoyr).setBackgroundColor(Color.parseColor("#ffffff"));
            view.findViewById(R.id.header_view).setBackgroundColor(Color.parseColor("#f8f8f8"));
            view.findViewById(R.id.layout2).setBackgroundResource(R.drawable.stroke_rectangle_grey_corners1);
            close_image.setImageResource(R.drawable.close_icon);
        }
        // The close icon only dismisses the dialog; the filters stay as they were.
        close_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // The delete view only clears the typed text; no request is sent.
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Trims the text first. Blank input shows a toast and sends nothing. Otherwise only
        // IME_ACTION_SEARCH or IME_NULL starts a search.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                String condition = textView.getText().toString().trim();
                if (!TextUtils.isEmpty(condition)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        showDialog(1);
                        // Resets every filter before the keyword request: the area highlight goes
                        // back to row 0, diqu becomes null, the other three become empty strings,
                        // and the labels show their defaults, so the filter bar does not suggest
                        // filters the keyword results do not use.
                        isCitySele = 0;
                        diqu = null;
                        if (cityAdapter != null) {
                            cityAdapter.notifyDataSetChanged();
                        }
                        xuefei = "";
                        textView2.setText("学费");
                        xuezhi = "";
                        textView3.setText("学制");
                        xingzhi = "";
                        textView4.setText("性质");
                        HttpParameters parameters = new HttpParameters();
                        parameters.add("action", "search_keyword_schoollist");
                        parameters.add("keyword", condition);
                        // Uses the same 1035 id as the filter searches, so keyword results go
                        // through the same onSuccess branch and progress-dialog handling.
                        MBAApplication.getInstance().request(HttpType.GET, 1035, "http://api.schoolapp.example/v1.4/?", parameters, SelectSchoolActivity.this);
                    }
                } else {
                    Utils.toast("请输入搜索关键字!");
                }
                // Returns true for every action, so the editor never applies its default handling
                // after this listener runs.
                return true;
            }
        });
    }
}
