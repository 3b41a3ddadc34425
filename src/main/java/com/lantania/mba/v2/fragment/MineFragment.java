/*
 * Builds the personal page: rows that open other screens, a day/night switch and a text-size
 * picker. Most rows send a logged-out user to Login_Page and a logged-in user to their own screen.
 * islogin fills the size label from the "detialSize" preference and shows either the stored name
 * and a round avatar or a login prompt; it runs at the end of initView and again from setNight.
 * The night switch plays a frame animation, and after 200 ms it flips SkinBuilder's mode, re-skins
 * this page and asks the hosting MainActivity to do the same. The font dialog updates the label at
 * once and stores the size on a background thread.
 */
package com.lantania.mba.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageCallback;
import com.lantania.mba.v2.activity.MainActivity;
import com.lantania.mba.v2.activity.individual.AllCollectActivity;
import com.lantania.mba.v2.activity.individual.EditorInfoActivity;
import com.lantania.mba.v2.activity.individual.ErrorQuestionsListActivity;
import com.lantania.mba.v2.activity.individual.ExerciseListActivity;
import com.lantania.mba.v2.activity.individual.FollowActivity;
import com.lantania.mba.v2.activity.individual.MessageListActivity;
import com.lantania.mba.v2.activity.individual.MyAnswersActivity;
import com.lantania.mba.v2.activity.individual.SettingActivity;
import com.lantania.mba.v2.base.BaseFragment;
import com.lantania.mba.v2.base.Login_Page;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.dialog.MSFontDialog;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.SkinBuilder;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mbabao.R;

public class MineFragment  extends BaseFragment implements View.OnClickListener  {

    private Context mContext;
    private View view;

    public static MineFragment newInstance(Boolean content) {
        MineFragment f = new MineFragment();

        Bundle args = new Bundle();
        args.putBoolean("content", content);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because setNight looks up layout rows through it later.
        view = inflater.inflate(R.layout.mine_layout_v2, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // Each id registered here is handled in onClick. layout4, layout5 and layout12 get no
        // listener and are only re-skinned in setNight.
        view.findViewById(R.id.mine_messge).setOnClickListener(this);
        view.findViewById(R.id.mine_setting).setOnClickListener(this);
        view.findViewById(R.id.layout2).setOnClickListener(this);
        view.findViewById(R.id.layout3).setOnClickListener(this);
        view.findViewById(R.id.layout6).setOnClickListener(this);
        view.findViewById(R.id.layout7).setOnClickListener(this);
        view.findViewById(R.id.layout8).setOnClickListener(this);
        view.findViewById(R.id.layout9).setOnClickListener(this);
        view.findViewById(R.id.layout11).setOnClickListener(this);

        switchimageView = (ImageView)view.findViewById(R.id.switchimageView);
        switchimageView.setOnClickListener(this);

        iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
        title_page = (TextView) view.findViewById(R.id.title_page);
        ziti_text1 = (TextView) view.findViewById(R.id.ziti_text1);
        name_text = (TextView) view.findViewById(R.id.name_text);
        wenda_text = (TextView) view.findViewById(R.id.wenda_text);
        shouchang_text = (TextView) view.findViewById(R.id.shouchang_text);
        lishi_text = (TextView) view.findViewById(R.id.lishi_text);
        cuoti_text = (TextView) view.findViewById(R.id.cuoti_text);
        yuanxiao_text = (TextView) view.findViewById(R.id.yuanxiao_text);
        yejian_text = (TextView) view.findViewById(R.id.yejian_text);
        ziti_text = (TextView) view.findViewById(R.id.ziti_text);

        // islogin uses the icon and text views assigned above, so it must run after them.
        islogin();
    }




    /**
     * Kept in a field so the delayed runnable in onClick can stop the same animation.
     */
    AnimationDrawable animation;
    ImageView switchimageView;
    private ImageView iv_user_icon;
    private TextView title_page,wenda_text,shouchang_text,lishi_text,cuoti_text,yuanxiao_text,yejian_text,ziti_text,name_text;
    private TextView ziti_text1;

    /**
     * Maps levels 1 to 4 to four labels, and any other value leaves the text unchanged. The
     * default of 2 from islogin, for example, shows the second label.
     */
    private void setzit(int z){
        if(z==1){
            ziti_text1.setText("小");
        }else if(z==2){
            ziti_text1.setText("标准");

        }else if(z==3){
            ziti_text1.setText("大");

        }else if(z==4){
            ziti_text1.setText("更大");

        }
    }

    /**
     * Re-applies the current skin colours to the titles and content rows. It runs after the switch
     * in onClick has flipped the mode, so the switch icon chosen below matches the new mode.
     */
    @Override
    public void setNight() {
        SkinBuilder.setTitle_page(title_page);
        SkinBuilder.setTitle_function(name_text);


        SkinBuilder.setTitle_function(wenda_text);
        SkinBuilder.setTitle_function(shouchang_text);
        SkinBuilder.setTitle_function(lishi_text);

        SkinBuilder.setTitle_function(cuoti_text);

        SkinBuilder.setTitle_function(yuanxiao_text);
        SkinBuilder.setTitle_function(yejian_text);

        SkinBuilder.setTitle_function(ziti_text);

        SkinBuilder.setContentBackGround(view.findViewById(R.id.layout2));
        SkinBuilder.setContentBackGround(view.findViewById(R.id.layout3));
        SkinBuilder.setContentBackGround(view.findViewById(R.id.layout4));
        SkinBuilder.setContentBackGround(view.findViewById(R.id.layout5));
        SkinBuilder.setContentBackGround(view.findViewById(R.id.layout12));

        // Also refreshes the size label and login state, so changes made on other screens show up
        // here.
        islogin();


        if(SkinBuilder.isNight()){
            switchimageView.setImageResource(R.drawable.switch8);
        }else{
            switchimageView.setImageResource(R.drawable.switch1);
        }
    }

    private void islogin() {
        // Level 2 is used when no size has been saved yet.
        int z = PreferenceUtil.getInstance().getInt("detialSize",2);

        setzit(z);
        // The avatar corner radius is half the bitmap width, which gives a circle for square
        // images. A null bitmap falls back to the logged-out avatar.
        if (PreferenceUtil.getInstance().isLogin()) {
            name_text.setText(PreferenceUtil.getInstance().getString("user_name", null));
            String avatar_url = PreferenceUtil.getInstance().getString("user_avatar", null);
            MBAApplication.getInstance().getFinalBitmap().display(iv_user_icon,
                    avatar_url
                    , new ImageCallback() {
                @Override
                public void setImage(Bitmap bitmap, ImageView imageView) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(Utils.getRoundedCornerBitmap(bitmap,bitmap.getWidth()/2,true));
                    }else{
                        imageView.setImageResource(R.drawable.icon_un_login_avatar_green);
                    }
                }
            });
        }else{
            // When logged out, the name line shows a login prompt and the default avatar is set
            // directly, without loading anything.
            name_text.setText("点击此处登录账号");
            iv_user_icon.setImageResource(R.drawable.icon_un_login_avatar_green);
        }
    }

    MSFontDialog mFontDialog ;
    @Override
    public void onClick(View arg0) {
        // layout2, layout3 and layout6 to layout9 open Login_Page when logged out and their own
        // screen otherwise. The message and settings rows open without a login check.
        switch (arg0.getId()){
            case R.id.layout2:
                if (!PreferenceUtil.getInstance().isLogin()){
                    Intent intent = new Intent(mContext, Login_Page.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, EditorInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout3:
                if (!PreferenceUtil.getInstance().isLogin()){
                    Intent intent = new Intent(mContext, Login_Page.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, MyAnswersActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.mine_messge://消息提醒
                Intent intent = new Intent(mContext, MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_setting://setting
                Intent intent2 = new Intent(mContext, SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout6://收藏
                if (!PreferenceUtil.getInstance().isLogin()){
                    Intent intent_login = new Intent(mContext, Login_Page.class);
                    startActivity(intent_login);
                }else{
                    Intent intent_collect = new Intent(mContext, AllCollectActivity.class);
                    startActivity(intent_collect);
                }

                break;
            case R.id.layout7://历史记录
                if (!PreferenceUtil.getInstance().isLogin()){
                    Intent intent_login = new Intent(mContext, Login_Page.class);
                    startActivity(intent_login);
                }else{
                    Intent intent_history = new Intent(mContext, ExerciseListActivity.class);
                    startActivity(intent_history);
                }

                break;
            case R.id.layout8://错题
                if (!PreferenceUtil.getInstance().isLogin()){
                    Intent intent_login = new Intent(mContext, Login_Page.class);
                    startActivity(intent_login);
                }else{
                    Intent intent_error = new Intent(mContext, ErrorQuestionsListActivity.class);
                    startActivity(intent_error);
                }

                break;
            case R.id.layout9://关注记录
                if (!PreferenceUtil.getInstance().isLogin()){
                    Intent intent_login = new Intent(mContext, Login_Page.class);
                    startActivity(intent_login);
                }else{
                    Intent intent_error = new Intent(mContext, FollowActivity.class);
                    startActivity(intent_error);
                }
                break;
            case R.id.switchimageView://日夜模式
                // The animation is chosen from the mode before it is toggled: switch_animation
                // when leaving night mode, switch_animation_open when entering it.
                if(SkinBuilder.isNight()){//夜间模式关闭
                    switchimageView.setImageResource(R.anim.switch_animation);
                }else{
                    switchimageView.setImageResource(R.anim.switch_animation_open);
                }
                // The cast works only if both resources inflate to an AnimationDrawable.
                animation= (AnimationDrawable) switchimageView.getDrawable();
                animation.start();
                // The 200 ms delay lets the frames play before the mode flips. The field is nulled
                // after stopping, so a second pending runnable from a quick double tap skips stop.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if(animation!=null){
                            animation.stop();
                            animation=null;
                        }
                        // The mode is flipped before setNight so that it reads the new value. The
                        // host must be a MainActivity, or the cast below throws
                        // ClassCastException.
                        SkinBuilder.setNight(!SkinBuilder.isNight());
                        setNight();
                        ((MainActivity)mContext).setNight();
                    }
                }, 200);





                break;
            case R.id.layout11://文字大小
                // A new dialog is created on each tap; its listener updates this page and the
                // preference.
                MSFontDialog mFontDialog=new MSFontDialog(mContext);
                mFontDialog.setOnTextSizeChanged(new MSFontDialog.OnTextSizeChanged() {

                    @Override
                    public void OnTextSizeChanged(final int size) {

                        // The label changes immediately on the UI thread, and only the preference
                        // write runs on a new thread.
                        setzit(size);
                        new Thread(new Runnable() {

                            public void run() {
                                // Later islogin calls read this value back as the current size
                                // level.
                                PreferenceUtil.getInstance().saveInt("detialSize", size);

                            }
                        }).start();

                    }
                });
                mFontDialog.show();
                break;
        }
    }

}
