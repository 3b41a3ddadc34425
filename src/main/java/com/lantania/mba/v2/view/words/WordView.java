/*
 * Renders one vocabulary entry, a WordItem, as a scrollable card and reports whether the user
 * marked the word as known. setData copies the word, its phonograms and its meaning into two
 * header layouts, one of which is visible at a time. It also fills or hides four optional
 * sections, builds the example list and wires the sound buttons to SpeechUtils. Pressing renshi or
 * burenshi stops any playback, switches to the second layout, notifies the registered listener and
 * sends a word_study_add GET request. isNight restyles text and tag backgrounds from SkinBuilder
 * and redraws the example rows.
 */
package com.lantania.mba.v2.view.words;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantania.mba.v2.activity.words.dao.Example;
import com.lantania.mba.v2.activity.words.dao.WordItem;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.SpeechUtils;
import com.lantania.mba.v2.view.MyListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own MBACallback, so the study requests sent from the renshi and burenshi handlers
 * report back to this view.
 */
public class WordView extends LinearLayout implements MBACallback {

    private ScrollView scrollView ;
    private MyListView listView ;
    private TextView liju;
    private RelativeLayout layout1 ;
    private RelativeLayout layout2 ;

    private TextView word_text,word_text2;
    private TextView yingyin1 ;
    private TextView meiyin1 ;
    private ImageView yingfayin1,meifayin1;

    private TextView yingyin2 ;
    private TextView meiyin2 ;
    private ImageView yingfayin2,meifayin2;

    /**
     * definition holds the main meaning, while definition1 to definition4 sit inside de_layout1 to
     * de_layout4 and are shown only when their text is non-empty.
     */
    private TextView definition ,definition1,definition2,definition3,definition4;

    /**
     * Receives true after a renshi press and false after a burenshi press, after the layout has
     * already switched to detail.
     */
    public interface IsRenshiListenter{
        public void IsRenshi(boolean isRenshi);
    }

    private IsRenshiListenter listenter ;

    public void setListenter(IsRenshiListenter listenter) {
        this.listenter = listenter;
    }

    /**
     * All three constructors inflate word_view into this layout before initView runs, because
     * initView looks up every child view by id.
     */
    public WordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context ;
        LayoutInflater.from(context).inflate(R.layout.word_view, this);
        initView();
    }

    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        LayoutInflater.from(context).inflate(R.layout.word_view, this);
        initView();
    }

    /**
     * Containers for the roots, changes, synonyms and discrimination sections; setData hides each
     * one whose source text is empty.
     */
    private LinearLayout de_layout1,de_layout2,de_layout3,de_layout4;

    public WordView(Context context) {
        super(context);
        this.context = context ;
        LayoutInflater.from(context).inflate(R.layout.word_view, this);
        initView();
    }

    /**
     * 设置显示效果
     */
    public void isShowDetial(boolean isShow){
        // true hides layout1 and shows layout2; false does the reverse, so exactly one header is
        // visible afterwards.
        if(isShow){
            layout1.setVisibility(GONE);
            layout2.setVisibility(VISIBLE);
        }else{
            layout1.setVisibility(VISIBLE);
            layout2.setVisibility(GONE);
        }
    }

    /**
     * Reports detail mode whenever layout1 is not VISIBLE, so INVISIBLE counts as detail too, not
     * just GONE.
     */
    public boolean isShowDetial(){
        if(layout1.getVisibility()!=VISIBLE){
            return true ;
        }else{
            return false ;
        }
    }


    /**
     * Applies the current skin. It is called once from initView and can be called again after a
     * theme change, because it rereads SkinBuilder.isNight() each time.
     */
    public void isNight(){
        SkinBuilder.setTitle(word_text);
        SkinBuilder.setTitle(word_text2);
        SkinBuilder.setTitle(definition);
        if(SkinBuilder.isNight()){
            findViewById(R.id.tag1).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
            findViewById(R.id.tag2).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
            findViewById(R.id.tag3).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
            findViewById(R.id.tag4).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
            liju.setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
        }else{
            findViewById(R.id.tag1).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
            findViewById(R.id.tag2).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
            findViewById(R.id.tag3).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
            findViewById(R.id.tag4).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
            liju.setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
        }
        // The adapter is null until setData has run; redrawing the list makes getView reapply
        // SkinBuilder.setTitle to every visible example row.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by ListAdapter to inflate rows; item is the entry last passed to setData and is read
     * later by the click handlers.
     */
    Context context ;
    ListAdapter adapter ;
    WordItem item ;

    /**
     * 加载数据
     */
    public void setData(final WordItem wordItem, boolean isShow){
        // Both header copies receive the same word and phonograms, so switching with isShowDetial
        // never shows stale text.
        item = wordItem ;
        word_text.setText(item.getWord());
        word_text2.setText(item.getWord());
        yingyin1.setText("[英] "+item.getEn_phonogram());
        yingyin2.setText("[英] "+item.getEn_phonogram());
        meiyin1.setText("[美] "+item.getUsa_phonogram());
        meiyin2.setText("[美] "+item.getUsa_phonogram());
        definition.setText(item.getMeaning());

        // TextUtils.isEmpty treats null and "" alike, so a missing field hides its section instead
        // of showing an empty box.
        if(TextUtils.isEmpty(item.getRoots())){
            de_layout1.setVisibility(GONE);
        }else{
            de_layout1.setVisibility(VISIBLE);
            definition1.setText(item.getRoots());
        }

        if(TextUtils.isEmpty(item.getChanges())){
            de_layout2.setVisibility(GONE);
        }else{
            de_layout2.setVisibility(VISIBLE);
            definition2.setText(item.getChanges());
        }

        if(TextUtils.isEmpty(item.getSynonyms())){
            de_layout3.setVisibility(GONE);
        }else{
            de_layout3.setVisibility(VISIBLE);
            definition3.setText(item.getSynonyms());
        }

        if(TextUtils.isEmpty(item.getDiscrimination())){
            de_layout4.setVisibility(GONE);
        }else{
            de_layout4.setVisibility(VISIBLE);
            definition4.setText(item.getDiscrimination());
        }

        // A new adapter is built on every call, so examples from the previous word are dropped
        // rather than merged.
        adapter = new ListAdapter(item.getExample());
        listView.setAdapter(adapter);

        // Each listener reads the item field when clicked, not when registered, so it plays the
        // pronunciation of the word most recently passed to setData.
        yingfayin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechUtils.start(item.getEn_pronunciation(), yingfayin1);
            }
        });

        yingfayin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechUtils.start(item.getEn_pronunciation(), yingfayin2);
            }
        });

        meifayin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechUtils.start(item.getUsa_pronunciation(), meifayin1);
            }
        });
        meifayin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechUtils.start(item.getUsa_pronunciation(), meifayin2);
            }
        });

        // The caller picks the starting layout; for example, passing false for a new word shows
        // layout1 until the user presses renshi or burenshi.
        isShowDetial(isShow);
        // Scrolls back to the top so a new word does not open at the previous word's scroll
        // position.
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * 初始化
     */
    private void initView(){
        // Caches every child view once; the later methods rely on these fields being non-null,
        // which needs the inflated layout to contain all these ids.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listView = (MyListView) findViewById(R.id.listView);

        liju = (TextView) findViewById(R.id.liju);
        layout1 = (RelativeLayout) findViewById(R.id.word_layout1);
        layout2 = (RelativeLayout) findViewById(R.id.word_layout2);

        word_text = (TextView) findViewById(R.id.word_text);
        yingyin1 = (TextView) findViewById(R.id.yingyin1);
        meiyin1 = (TextView) findViewById(R.id.meiyin1);
        yingfayin1 = (ImageView) findViewById(R.id.yingfayin1);
        meifayin1 = (ImageView) findViewById(R.id.meifayin1);

        word_text2 = (TextView) findViewById(R.id.word_text2);
        yingyin2 = (TextView) findViewById(R.id.yingyin2);
        meiyin2 = (TextView) findViewById(R.id.meiyin2);
        yingfayin2 = (ImageView) findViewById(R.id.yingfayin2);
        meifayin2 = (ImageView) findViewById(R.id.meifayin2);

        definition = (TextView) findViewById(R.id.definition);
        definition1 = (TextView) findViewById(R.id.definition1);
        definition2 = (TextView) findViewById(R.id.definition2);
        definition3 = (TextView) findViewById(R.id.definition3);
        definition4 = (TextView) findViewById(R.id.definition4);

        de_layout1 = (LinearLayout) findViewById(R.id.de_layout1);
        de_layout2 = (LinearLayout) findViewById(R.id.de_layout2);
        de_layout3 = (LinearLayout) findViewById(R.id.de_layout3);
        de_layout4 = (LinearLayout) findViewById(R.id.de_layout4);

        // Requires setData to have run first, since the handler reads item.getId() for the
        // request.
        findViewById(R.id.renshi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops before the layout changes, so audio from the current word does
                // not keep playing over the revealed detail.
                SpeechUtils.destroy();
                isShowDetial(true);
                if(listenter!=null)
                    listenter.IsRenshi(true);

                // The request carries action=word_study_add, the word id, know=1 and the user_id
                // saved in preferences, or an empty string if none is stored.
                HttpParameters parameters = new HttpParameters();
                parameters.add("action","word_study_add");
                parameters.add("wid",item.getId());
                parameters.add("know","1");
                parameters.add("uid",PreferenceUtil.getInstance().getString("user_id",""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059,
                        "http://app.example/mba/api/v1/?", parameters, WordView.this);
            }
        });

        // Same sequence as the renshi handler, except that the listener gets false and know is
        // sent as "0".
        findViewById(R.id.burenshi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechUtils.destroy();
                isShowDetial(true);
                if(listenter!=null)
                    listenter.IsRenshi(false);

                HttpParameters parameters = new HttpParameters();
                parameters.add("action","word_study_add");
                parameters.add("wid",item.getId());
                parameters.add("know","0");
                parameters.add("uid",PreferenceUtil.getInstance().getString("user_id",""));
                MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059,
                        "http://app.example/mba/api/v1/?", parameters, WordView.this);
            }
        });

        // The skin is applied at construction, before any data is loaded, so the tag backgrounds
        // are correct from the first draw.
        isNight();
    }


    @Override
    public void onSuccess(int id, Object result) {

    }

    @Override
    public void onException(int id, Throwable throwable) {

    }

    /**
     * Always returns true, so this callback never reports itself as invalid when a response comes
     * back.
     */
    @Override
    public boolean isValidate() {
        return true;
    }


    /**
     * Backs the example list; positions index the Example list directly, and getItemId returns the
     * position itself.
     */
    class ListAdapter extends BaseAdapter{
        List<Example> list = new ArrayList<>() ;

        /**
         * Replaces the empty default list with the list passed in, so getCount and getView read
         * the examples of the current WordItem.
         */
        public ListAdapter(List<Example> list){
            this.list = list ;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.word_example_list_item, null);
                holder.example_pronunciation = (ImageView) convertView.findViewById(R.id.example_pronunciation) ;
                holder.en_example = (TextView) convertView.findViewById(R.id.en_example) ;
                holder.cn_example = (TextView) convertView.findViewById(R.id.cn_example) ;
                holder.num = (TextView) convertView.findViewById(R.id.num) ;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Example item = list.get(position) ;
            holder.en_example.setText(item.getEn_example());
            holder.cn_example.setText(item.getCh_example());
            // Numbering is one-based; position 0 shows "1. " and position 2 shows "3. ".
            holder.num.setText((position+1)+". ");

            SkinBuilder.setTitle(holder.en_example);
            SkinBuilder.setTitle(holder.cn_example);
            SkinBuilder.setTitle(holder.num);

            // Rows are recycled, so visibility is set in both branches; otherwise a row without
            // audio could show the button left over from an earlier example.
            if(TextUtils.isEmpty(item.getExample_pronunciation())){
                holder.example_pronunciation.setVisibility(View.GONE);
            }else{
                holder.example_pronunciation.setVisibility(View.VISIBLE);
            }
            // A final copy of the holder is needed because the anonymous listener below can
            // capture only final locals.
            final ViewHolder viewHolder = holder ;
            holder.example_pronunciation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The example is captured per bind, so a recycled row plays the sentence it
                    // currently shows.
                    SpeechUtils.start(item.getExample_pronunciation(), viewHolder.example_pronunciation);
                }
            });

            return convertView;
        }

        /**
         * Holds the four child views of one example row, and is stored as the row's tag.
         */
        public class ViewHolder {
            ImageView example_pronunciation ;
            TextView en_example ;
            TextView cn_example ;
            TextView num ;
        }
    }

}
