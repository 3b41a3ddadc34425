/*
 * Shows one vocabulary word as a four-option quiz next to a detail pane, inside a LinearLayout
 * filled from the fun_word_view layout. A caller passes a WordItem to setData, which fills the
 * word, phonetics, meaning, optional sections and example sentences, builds the option adapter and
 * picks which pane is visible. Tapping an option stores its position in Selected, which the option
 * adapter reads to color that row green or red. The tap also sends a study record request with
 * this view as callback, and after 500 ms tells the IsRenshiListenter whether the answer was
 * right, opening the detail pane on a wrong one. isNight reapplies the day or night skin and
 * redraws the options.
 */
package com.lantania.mba.view.words;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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

import com.lantania.mba.activity.words.dao.Example;
import com.lantania.mba.activity.words.dao.WordItem;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.SpeechUtils;
import com.lantania.mba.view.MyListView;
import com.lantania.mbabao.R;

import java.util.ArrayList;
import java.util.List;

public class FunWordView extends LinearLayout implements MBACallback{
    
    /**
     * Kept so both adapters can inflate their row layouts with the same context the view was built
     * with.
     */
    private Context context;
    private WordItem item ;
    /**
     * Position of the tapped option, 0 to 3, or -1 when nothing is chosen yet; setData resets it
     * to -1 for each new word, and ListAdapter.getView compares each row's position against it.
     */
    private int Selected=-1;
    private TextView word_text,word_text2,yingyin1,meiyin1,yingyin2,meiyin2,definition, definition1, definition2, definition3, definition4;
    /**
     * Holds the word's English example sentence, or an empty string when the item has none.
     */
    TextView juzi_layout;
    private ImageView yingfayin1,meifayin1,yingfayin2,meifayin2;
    private MyListView listView,listView2;
    private LinearLayout de_layout1, de_layout2, de_layout3, de_layout4;
    private ListAdapter adapter;
    private ScrollView scrollView,scrollView2;
    private RelativeLayout layout2;
    private TextView liju;
    
    /**
     * Every constructor inflates the layout into this view before calling initView, because
     * initView looks up child views that only exist once the layout has been inflated.
     */
    public FunWordView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fun_word_view, this);
        initView();
    }
    
    public FunWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fun_word_view, this);
        initView();
    }
    
    public FunWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fun_word_view, this);
        initView();
    }
    public void setListenter(IsRenshiListenter listenter) {
        this.listenter = listenter;
    }

    /**
     * Keeps exactly one of the two panes visible: true hides scrollView2 and shows layout2, false
     * does the reverse.
     */
    public void isShowDetial(boolean isShow){
        if(isShow){
            scrollView2.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }else {
            scrollView2.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reports true whenever scrollView2 is not visible, which is the state isShowDetial(true)
     * leaves behind.
     */
    public boolean isShowDetial(){
        return scrollView2.getVisibility()!=View.VISIBLE;
    }
    
    /**
     * Runs at the end of initView, so every view it touches must already be looked up; it can be
     * called again later to switch skins.
     */
    public void isNight(){
		SkinBuilder.setTitle(word_text);
		SkinBuilder.setTitle(word_text2);
		SkinBuilder.setTitle(juzi_layout);
		SkinBuilder.setTitle(definition);
        
        // The four tag views and the example label share one rounded background, swapped between
        // its night and day drawable.
        if (SkinBuilder.isNight()) {
        	findViewById(R.id.tag1).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
        	findViewById(R.id.tag2).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
        	findViewById(R.id.tag3).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
        	findViewById(R.id.tag4).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
        	liju.setBackgroundResource(R.drawable.word_solid_rectangle_org_corners_night);
        }else {
        	findViewById(R.id.tag1).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
        	findViewById(R.id.tag2).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
        	findViewById(R.id.tag3).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
        	findViewById(R.id.tag4).setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
        	liju.setBackgroundResource(R.drawable.word_solid_rectangle_org_corners);
        }
        // Redrawing the option rows runs SkinBuilder.setTitle on them again, so rows already on
        // screen pick up the new skin; before the first setData there is no adapter to refresh.
        if (adapter!=null) {
        	adapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Must be called before any option is tapped, because ListAdapter reads the item field to
     * check answers. isShow selects the pane shown first: true opens the detail pane.
     */
    public  void setData(WordItem item,boolean isShow){
        // Clearing the previous choice here means no option of the new word starts highlighted.
        this.Selected = -1;
        this.item = item;
        // The word and both phonetic lines are written into both numbered sets of views, so each
        // set shows the same text.
        word_text.setText(item.getWord());
        word_text2.setText(item.getWord());
        yingyin1.setText("[英] "+item.getEn_phonogram());//en
        yingyin2.setText("[英] "+item.getEn_phonogram());//en
        meiyin1.setText("[美] "+item.getUsa_phonogram());//us
        meiyin2.setText("[美] "+item.getUsa_phonogram());//us
        definition.setText(item.getMeaning());
        
        // Each of the four optional sections (roots, changes, synonyms, discrimination) is hidden
        // when its text is null or empty, and shown with that text otherwise.
        if (TextUtils.isEmpty(item.getRoots())) {
            de_layout1.setVisibility(View.GONE);
        } else {
            de_layout1.setVisibility(View.VISIBLE);
            definition1.setText(item.getRoots());
        }
        if (TextUtils.isEmpty(item.getChanges())) {
            de_layout2.setVisibility(View.GONE);
        } else {
            de_layout2.setVisibility(View.VISIBLE);
            definition2.setText(item.getChanges());
        }
        if (TextUtils.isEmpty(item.getSynonyms())) {
            de_layout3.setVisibility(View.GONE);
        } else {
            de_layout3.setVisibility(View.VISIBLE);
            definition3.setText(item.getSynonyms());
        }
        if (TextUtils.isEmpty(item.getDiscrimination())) {
            de_layout4.setVisibility(View.GONE);
        } else {
            de_layout4.setVisibility(View.VISIBLE);
            definition4.setText(item.getDiscrimination());
        }
        if(!TextUtils.isEmpty(item.getWord_en_example())){
            juzi_layout.setText(item.getWord_en_example());
        }else{
            juzi_layout.setText("");
        }
        
        // A fresh adapter per word keeps the options tied to this item's selectList; isNight
        // refreshes whichever adapter was set last.
        adapter = new ListAdapter(item.selectList());
        listView.setAdapter(adapter);
        
        // The example list adapter turns a null example list into an empty one, so a word without
        // examples shows no rows.
        listView2.setAdapter(new ExampleListAdapter(item.getExample()));
        // The listeners are replaced on every call, and each captures the item passed in, so a tap
        // always plays the current word's British or American pronunciation.
        yingfayin1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechUtils.start(item.getEn_pronunciation(),yingfayin1);
			}
		});
        
        yingfayin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	SpeechUtils.start(item.getEn_pronunciation(),yingfayin2);
            }
        });
        
        meifayin1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeechUtils.start(item.getUsa_pronunciation(),meifayin1);
			}
		});
        
        meifayin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	SpeechUtils.start(item.getUsa_pronunciation(),meifayin2);
            }
        });
        isShowDetial(isShow);
        
		// Both scroll views go back to the top so a new word does not open at the scroll position
		// of the previous one.
		scrollView.smoothScrollTo(0, 0);
		scrollView2.smoothScrollTo(0, 0);
    }
    
    /**
     * Shows the four answer options of the current word and handles taps on them, sharing the
     * Selected and item fields with the outer view.
     */
    class ListAdapter extends BaseAdapter{
        
        List<String> list = new ArrayList<String>();
        
        public ListAdapter(List<String> list) {
            this.list = list;
        }
        
        // always four answer options, A to D
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Reads selectList directly, so that list must hold at least four entries for
            // positions 0 to 3.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused by the list: the holder saved in the view's tag lets a recycled row
            // skip the lookups, but every field must then be set again below because it may still
            // show an earlier state.
            ViewHolder holder;
            if (convertView==null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fun_word_list_item, null);
                holder.Parent_layout = (RelativeLayout) convertView.findViewById(R.id.Parent_layout);
                holder.conetnt = (TextView) convertView.findViewById(R.id.conetnt);
                holder.size_text1 = (TextView) convertView.findViewById(R.id.size_text1);
                holder.size_text = (TextView) convertView.findViewById(R.id.size_text);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Letters follow the row position, for example position 2 is labeled C.
            if (position==0) {
                holder.size_text.setText("A");
            }else if (position==1) {
                holder.size_text.setText("B");
            }else if (position==2) {
                holder.size_text.setText("C");
            }else if (position==3) {
                holder.size_text.setText("D");
            }
            // Only the chosen row gets white text and a result icon; for example with Selected 2
            // and isRightSelect(2) true, row C turns green with the right-answer icon, while a
            // wrong choice turns it red with the wrong-answer icon.
            if(Selected==position){
                holder.conetnt.setTextColor(Color.parseColor("#ffffff"));
                holder.size_text.setTextColor(Color.parseColor("#ffffff"));
                holder.size_text1.setVisibility(View.VISIBLE);
                if(item.isRightSelect(Selected)){//正确
                    holder.size_text1.setBackgroundResource(R.drawable.word_icon_chosseright);
                    holder.Parent_layout.setBackgroundResource(R.drawable.word_solid_rectangle_green_corners);
                }else{
                    holder.size_text1.setBackgroundResource(R.drawable.word_icon_chossewrong);
                    holder.Parent_layout.setBackgroundResource(R.drawable.word_solid_rectangle_red_corners);
                }
            }else{
                holder.size_text1.setVisibility(View.GONE);
				SkinBuilder.setTitle(holder.size_text);
				SkinBuilder.setTitle(holder.conetnt);
                holder.Parent_layout.setBackgroundResource(R.drawable.blue1_stroke_corners);
            }
            holder.conetnt.setText(list.get(position));
            convertView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Setting Selected before notifyDataSetChanged lets the redraw color the
                    // tapped row right away.
                    Selected = position;
                    ListAdapter.this.notifyDataSetChanged();
                    // The study record sends the word id, know as 1 for a right answer or 0 for a
                    // wrong one, and the stored user id, or an empty string when none is saved;
                    // the request goes out with id 1059 and this view as its callback.
                    HttpParameters parameters = new HttpParameters();
                    parameters.add("action", "word_study_add");
                    parameters.add("wid", item.getId());
                    if(item.isRightSelect(Selected)){//正确
                        parameters.add("know", "1");
                    }else{
                        parameters.add("know", "0");
                    }
                    parameters.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1059, "http://api.learnapp.example/v1.4/?", parameters, FunWordView.this);
                    // short delay so the chosen answer's result stays visible
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Reads Selected when the delay ends rather than when the tap
                                    // happened, so a second tap within 500 ms decides what the
                                    // listener is told.
                                    if(item.isRightSelect(Selected)){//正确
                                        if(listenter != null){
                                            listenter.IsRenshi(true);
                                        }
                                    }else{
                                        if(listenter != null){
                                            listenter.IsRenshi(false);
                                        }
                                        // Only a wrong answer opens the detail pane; on a right
                                        // answer the pane stays as it is and the listener alone
                                        // reacts.
                                        isShowDetial(true);
                                    }
                                }                            
                            }, 500);
                }
            });
            return convertView;
        }
        
        public class ViewHolder{
            RelativeLayout Parent_layout;
            TextView size_text1,size_text,conetnt;
        }
    }
    
    /**
     * Lists the word's example sentences, each with a number, English and Chinese text, and an
     * optional play button.
     */
    class ExampleListAdapter extends BaseAdapter{
        List<Example> list;
        public ExampleListAdapter(List<Example> list) {
            this.list = list;
            if(this.list == null)this.list = new ArrayList<Example>();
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
            ViewHolder holder ;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.word_example_list_item, null);
                holder.example_pronunciation = (ImageView) convertView.findViewById(R.id.example_pronunciation);
                holder.en_example = (TextView) convertView.findViewById(R.id.en_example);
                holder.cn_example = (TextView) convertView.findViewById(R.id.cn_example);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final Example item = list.get(position);
            holder.en_example.setText(item.getEn_example());
            holder.cn_example.setText(item.getCh_example());
            // The addition runs before the string join, so position 0 shows "1. ".
            holder.num.setText(position+1+". ");
			SkinBuilder.setTitle(holder.en_example);
			SkinBuilder.setTitle(holder.cn_example);
			SkinBuilder.setTitle(holder.num);
            // The play button is shown only when the example has pronunciation data, and hidden
            // otherwise.
            if(TextUtils.isEmpty(item.getExample_pronunciation())){
                holder.example_pronunciation.setVisibility(View.GONE);
            }else{
                holder.example_pronunciation.setVisibility(View.VISIBLE);
            }
            // A final copy of the holder lets the click listener pass the current row's button to
            // SpeechUtils.start.
            final ViewHolder holder1 = holder;
            holder.example_pronunciation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeechUtils.start(item.getExample_pronunciation(),holder1.example_pronunciation);
                }
            });
            return convertView;
        }

        
        public class ViewHolder{
            TextView en_example;
            TextView cn_example;
            ImageView example_pronunciation;
            TextView num;
        }
    }

    /**
     * Looks up every child the other methods use, so it must run right after inflation and before
     * setData or isNight touch any of them.
     */
    private void initView(){
        juzi_layout = (TextView) findViewById(R.id.juzi_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
        listView = (MyListView) findViewById(R.id.listView);
        listView2 = (MyListView) findViewById(R.id.listView2);
        liju = (TextView) findViewById(R.id.liju);
        // layout2 is the detail pane that isShowDetial switches against scrollView2.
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
		isNight();
    }
    
    @Override
    public void onSuccess(int id, Object result) {
    }

    @Override
    public void onException(int id, Throwable exception) {
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isValidate() {
        return true;
    }
    
    /**
     * Optional receiver of each answer's result; if it is null the answer is still recorded and,
     * when wrong, the detail pane still opens.
     */
    private IsRenshiListenter listenter;
    /**
     * IsRenshi gets true when the tapped option was the right one and false otherwise, about 500
     * ms after the tap.
     */
    public interface IsRenshiListenter {
        void IsRenshi(boolean isRenshi);
    }
}
