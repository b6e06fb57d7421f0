/*
 * Wraps one top bar layout. initUI looks up the title and the left and right image, text and
 * button views once, inside the given view, and the setters then change text, color, size,
 * visibility and listeners on them. Many content setters also make their target VISIBLE, so
 * callers need no separate visibility call. getInstance caches one bar in a static field, keyed on
 * the identity of the view and the activity.
 */
package com.calvilia.pro.topbar;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.utils.CkxTrans;

/**
 * topbar manager
 */

public class TopBarManager {

    /**
     * The root searched by initUI and compared by reference in getInstance.
     */
    private View view;
    /**
     * Used to resolve resource ids through getResources, and it is half of the getInstance cache
     * key.
     */
    private Activity activity;

    private TextView header_title;

    private LinearLayout topbar_all, linear_header;
    private LinearLayout header_title_left_linear,
            header_title_right_linear;
    private ImageView header_title_left_img, header_title_right_img, header_title_right_btn;
    private TextView header_title_left_tv, header_title_right_tv;
    private TextView linear_header_left_tv, linear_header_right_tv;
    private Button header_title_left_btn;

    /**
     * Holds only bars built through getInstance; calling the public constructor directly neither
     * reads nor updates it.
     */
    private static TopBarManager instance;


    /**
     * Calls with the same view and activity return the same bar; a different view or activity
     * builds a new bar bound to them.
     */
    public static TopBarManager getInstance(View view, Activity activity){
        if (instance == null || instance.view != view || instance.activity != activity) {
            instance = new TopBarManager(view, activity);
        }
        return instance;
    }

    /**
     * The lookups run at once, so the view must already contain the bar layout; each construction
     * repeats them.
     */
    public TopBarManager(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        initUI();
    }

    /**
     * Any id missing from the view leaves its field null, and the matching setter then throws. A
     * widget of another type throws ClassCastException here; the right button is cast to
     * ImageView, not Button.
     */
    private void initUI() {
        topbar_all = (LinearLayout) view.findViewById(R.id.topbar_all);
        header_title = (TextView) view.findViewById(R.id.header_title);
        linear_header = (LinearLayout) view.findViewById(R.id.linear_header);
        linear_header_left_tv = (TextView) view.findViewById(R.id.linear_header_left_tv);
        linear_header_right_tv = (TextView) view.findViewById(R.id.linear_header_right_tv);
        header_title_left_tv = (TextView) view.findViewById(R.id.header_title_left_tv);//左边文本
        header_title_right_tv = (TextView) view.findViewById(R.id.header_title_right_tv);//右边文本
        header_title_left_linear = (LinearLayout) view.findViewById(R.id.header_title_left_linear);//左边图片
        header_title_left_img = (ImageView) view.findViewById(R.id.header_title_left_img);
        header_title_right_img = (ImageView) view.findViewById(R.id.header_title_right_img);
        header_title_right_linear = (LinearLayout) view.findViewById(R.id.header_title_right_linear);//右边边图片
        header_title_left_btn = (Button) view.findViewById(R.id.header_title_left_btn);// 左上方文字
        header_title_right_btn = (ImageView) view.findViewById(R.id.header_title_right_btn);

    }

    /*小标题背景颜色*/
    public void setChannelBackground(int id_){
        // id_ is a color resource id resolved through the activity; use setChannelBackgroundColor
        // for a ready ARGB value such as 0xFFFF0000.
        topbar_all.setBackgroundColor(activity.getResources().getColor(id_));
    }

    /*小标题背景颜色*/
    public void setChannelBackgroundColor(int color_){
        topbar_all.setBackgroundColor(color_);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLinearHeaderVisible(int visible){
        linear_header.setVisibility(visible);
    }


    /**
     * linear button
     *
     * @param textId
     */
    public void setLeftLinearHeaderTVText(int textId) {
        // getString throws Resources.NotFoundException for an unknown id.
        this.linear_header_left_tv.setText(activity.getResources().getString(textId));
    }

    public void setRightLinearHeaderTVText(int textId) {
        this.linear_header_right_tv.setText(activity.getResources().getString(textId));
    }

    public void setLeftLinearHeaderTVTextColor(String color) {
        // The string's format is whatever CkxTrans.parseToColor accepts.
        this.linear_header_left_tv.setTextColor(CkxTrans.parseToColor(color));
    }

    public void setRightLinearHeaderTvTextColor(String color) {
        this.linear_header_right_tv.setTextColor(CkxTrans.parseToColor(color));
    }

    public void setLeftLinearHeaderTVBg(int resid) {
        // The int goes to setBackgroundColor, so it is read as a color value, not resolved as a
        // resource.
        this.linear_header_left_tv.setBackgroundColor(resid);
    }

    public void setRightLinearHeaderTvBg(int resid) {
        this.linear_header_right_tv.setBackgroundColor(resid);
    }

    public void setLeftLinearHeaderTvTextSize(float textSize) {
        // This setTextSize overload reads the value in scaled pixels (sp).
        this.linear_header_left_tv.setTextSize(textSize);
    }

    public void setRightLinearHeaderTVTextSize(float textSize) {
        this.linear_header_right_tv.setTextSize(textSize);
    }

    public void setLeftLinearHeaderTvOnClickListener(View.OnClickListener listener) {
        this.linear_header_left_tv.setOnClickListener(listener);
    }

    public void setRightLinearHeaderTVOnClickListener(View.OnClickListener listener) {
        this.linear_header_right_tv.setOnClickListener(listener);
    }


    /**
     * 设置标题名称
     *
     * @param titleText
     */
    public void setChannelText(String titleText) {
        // This forces the title visible, undoing an earlier setChannelVisible(View.GONE).
        header_title.setVisibility(View.VISIBLE);
        header_title.setText(titleText);
    }

    public String getChannelText() {
        // Returns whatever the title currently shows, including text set through the resource-id
        // overload.
        return header_title.getText().toString();
    }

    public void setChannelText(int textId) {
        this.header_title.setVisibility(View.VISIBLE);
        this.header_title.setText(activity.getResources().getString(textId));
    }

    public void setChannelTextColor(String color){
        this.header_title.setTextColor(CkxTrans.parseToColor(color));
    }


    /**
     * The int is a visibility constant, passed straight through.
     */
    public void setChannelVisible(int isGone) {
        header_title.setVisibility(isGone);
    }

    public void setChannerlBg(int resid) {
        // resid is a drawable resource used as the title's background.
        header_title.setBackgroundResource(resid);
    }


    public void setChannelOnTouchListener(View.OnTouchListener listener) {
        // If the touch listener returns true, the title's click listener will not fire.
        header_title.setOnTouchListener(listener);
    }

    public void setChannelOnClickListener(View.OnClickListener listener) {
        header_title.setOnClickListener(listener);
    }

    /**
     * 设置右边前面第二个 图片visible
     *
     * @param visibility
     */
    public void setRightBtnVisibile(int visibility) {
        header_title_right_btn.setVisibility(visibility);
    }

    /**
     * 设置右边前面第二个 图片 bg
     *
     * @param resid
     */
    public void setRightBtnBg(int resid) {
        // Shows the button before setting its background, so one call is enough to display it.
        header_title_right_btn.setVisibility(View.VISIBLE);
        header_title_right_btn.setBackgroundResource(resid);
    }

    public void setLeftBtnVisibile(int visibility) {
        header_title_left_btn.setVisibility(visibility);
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        header_title_left_btn.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        header_title_right_btn.setOnClickListener(listener);
    }

    public void setLeftBtnEnabled(boolean sel) {
        header_title_left_btn.setEnabled(sel);
    }

    public void setRightBtnEnabled(boolean sel) {
        header_title_right_btn.setEnabled(sel);
    }

    public String getLeftTxt() {
        // Reads the left Button's text, not the left TextView set by setLetfTvText.
        return header_title_left_btn.getText().toString();
    }

    public void setLeftImgBg(int image) {
        // Shows the left container and sets the image as the inner ImageView's background; taps
        // count anywhere in the container, because setLeftImgOnClickListener listens there.
        header_title_left_linear.setVisibility(View.VISIBLE);
        header_title_left_img.setBackgroundResource(image);
    }

    public void setRightImgBg(int image) {
        header_title_right_linear.setVisibility(View.VISIBLE);
        header_title_right_img.setBackgroundResource(image);
    }

    /**
     * 设置左边图片 onclick
     *
     * @param listener
     */
    public void setLeftImgOnClickListener(View.OnClickListener listener) {
        header_title_left_linear.setOnClickListener(listener);
    }

    /**
     * 设置右边图片 onclick
     *
     * @param listener
     */
    public void setRightImgOnClickListener(View.OnClickListener listener) {
        header_title_right_linear.setOnClickListener(listener);
    }

    /**
     * 设置右边图片 viisble
     *
     * @param visibility
     */
    public void setRightImgVisibile(int visibility) {
        // Toggles the whole right container, including its image and click area.
        header_title_right_linear.setVisibility(visibility);
    }

    /**
     * 设置左边图片 viisble
     *
     * @param visibility
     */
    public void setLeftImgVisibile(int visibility) {
        header_title_left_linear.setVisibility(visibility);
    }

    /**
     * 设置右边 文字 viisible
     *
     * @param visibility
     */
    public void setRightTvVisibile(int visibility) {
        header_title_right_tv.setVisibility(visibility);
    }

    /**
     * 设置左边 文字 viisible
     *
     * @param visibility
     */
    public void setLeftTvVisibile(int visibility) {
        header_title_left_tv.setVisibility(visibility);
    }

    public void setLetfTvText(String text) {
        // Besides the text, this shifts the title left by 30 pixels and zeroes its other paddings;
        // the shift persists, and the int overload below leaves padding alone.
        this.header_title.setPadding(-30, 0, 0, 0);
        this.header_title_left_tv.setVisibility(View.VISIBLE);
        this.header_title_left_tv.setText(text);
    }

    public void setLetfTvText(int textId) {
        this.header_title_left_tv.setVisibility(View.VISIBLE);
        this.header_title_left_tv.setText(activity.getResources().getString(textId));
    }

    public void setRightTvText(String text) {
        // Setting text makes the right label visible even if it was hidden before.
        this.header_title_right_tv.setVisibility(View.VISIBLE);
        this.header_title_right_tv.setText(text);
    }

    public void setRightTvText(int textId) {
        this.header_title_right_tv.setVisibility(View.VISIBLE);
        this.header_title_right_tv.setText(activity.getResources().getString(textId));
    }

    public void setLeftTvOnClickListener(View.OnClickListener listener) {
        // The listener goes on the TextView alone, separate from the left image container's
        // listener.
        header_title_left_tv.setOnClickListener(listener);
    }

    public void setRightTvOnClickListener(View.OnClickListener listener) {
        header_title_right_tv.setOnClickListener(listener);
    }

    public void setLeftTvTextColor(String color) {
        this.header_title_left_tv.setTextColor(CkxTrans.parseToColor(color));
    }

    public void setRightTvTextColor(String color) {
        this.header_title_right_tv.setTextColor(CkxTrans.parseToColor(color));
    }

    public void setLeftTvTextSize(float textSize) {
        // Units are scaled pixels, as with the linear header sizes.
        header_title_left_tv.setTextSize(textSize);
    }

    public void setRightTvTextSize(float textSize) {
        header_title_right_tv.setTextSize(textSize);
    }

}
