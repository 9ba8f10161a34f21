/*
 * Custom title bar that inflates layout_actionbar into itself and exposes its back button, right
 * button, three titles and search field. When an AttributeSet is given, init reads the styled
 * attributes once to set texts, colours, background, button images and search mode; without one,
 * the children keep their layout defaults. After that the setters change single children, and
 * search mode swaps the centre title for the search field. The back button's default click calls
 * onBackPressed on the hosting Activity until a caller replaces that listener.
 */
package com.ixvirex.sportmusic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;

/**
 * Title bar built from layout_actionbar. Text, colours, background, button images and search mode
 * come from the MyActionBar styled attributes.
 */
public class MyActionBar extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout layout;
    private ImageView btnBack;
    private ImageView btnRight;
    private TextView tvTitle;
    private TextView tvRightTitle;
    private TextView tvLeftTitle;

    private View rootView;
    private EditText searchText;
    private AttributeSet attrs;
    private boolean isSearchMode;

    public MyActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is stored after super and before init because init reads it; the one-argument
        // constructor leaves it null, so no attributes are applied there.
        this.attrs = attrs;
        init();
    }

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init();
    }

    public MyActionBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true returns this bar itself, so rootView and this are the
        // same view and every lookup below searches the same children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar, this, true);
        layout = (RelativeLayout) rootView.findViewById(R.id.actionbar_root);
        btnBack = (ImageView) rootView.findViewById(R.id.actionbar_back_button);
        // This is the default back behaviour; setOnBackButtonClickListener replaces it, and
        // btnRight gets no listener here.
        btnBack.setOnClickListener(this);
        btnRight = (ImageView) rootView.findViewById(R.id.actionbar_right_button);
        tvTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
        tvRightTitle = (TextView) rootView.findViewById(R.id.actionbar_right_title);
        tvLeftTitle = (TextView) rootView.findViewById(R.id.actionbar_left_title);
        searchText = (EditText) findViewById(R.id.actionbar_search);

        if (null != attrs) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MyActionBar);
            // 获取自定义属性和默认值

            int backButtonImgId = mTypedArray.getResourceId(R.styleable.MyActionBar_backButtonImage, -1);
            // A missing image attribute gives -1, which the checks below treat as "hide the
            // button".
            int rightButtonImgId = mTypedArray.getResourceId(R.styleable.MyActionBar_rightButtonImage, -1);

            // getString returns null for an unset attribute, and setting that text later leaves
            // the view empty.
            String title = mTypedArray.getString(R.styleable.MyActionBar_titleText);
            String righttitle = mTypedArray.getString(R.styleable.MyActionBar_rightTitleText);
            String lefttitle = mTypedArray.getString(R.styleable.MyActionBar_leftTitleText);
            String searchHint = mTypedArray.getString(R.styleable.MyActionBar_searchHint);

            // Unset attributes fall back to the actionbar_* colour resources, not to each view's
            // own layout value.
            int backgroundId = mTypedArray.getResourceId(R.styleable.MyActionBar_barBackground,
                    R.color.actionbar_background);
            int titleColor = mTypedArray.getColor(R.styleable.MyActionBar_titleTextColor, getContext().getResources()
                    .getColor(R.color.actionbar_title));
            int rtitleColor = mTypedArray.getColor(R.styleable.MyActionBar_rightTitleTextColor, getContext().getResources()
                    .getColor(R.color.actionbar_right_title));
            int ltitleColor = mTypedArray.getColor(R.styleable.MyActionBar_leftTitleTextColor, getContext().getResources()
                    .getColor(R.color.actionbar_left_title));

            int searchColor = mTypedArray.getColor(R.styleable.MyActionBar_searchTextColor, getContext().getResources()
                    .getColor(R.color.actionbar_search_text));
            int searchHintColor = mTypedArray.getColor(R.styleable.MyActionBar_searchHintColor, getContext().getResources()
                    .getColor(R.color.actionbar_search_text_hint));

            // Search mode is applied before the texts are set; it only toggles visibility, so the
            // title text is filled in even when the title is hidden.
            isSearchMode = mTypedArray.getBoolean(R.styleable.MyActionBar_searchMode, false);
            updateSearchMode();
            //回收TypedArray，以便后面重用
            mTypedArray.recycle();

            tvTitle.setText(title);
            tvTitle.setTextColor(titleColor);

            tvRightTitle.setText(righttitle);
            tvRightTitle.setTextColor(rtitleColor);

            tvLeftTitle.setText(lefttitle);
            tvLeftTitle.setTextColor(ltitleColor);

            searchText.setHint(searchHint);
            searchText.setTextColor(searchColor);
            searchText.setHintTextColor(searchHintColor);

            layout.setBackgroundResource(backgroundId);

            // Each button is shown only when an image id was given; VISIBLE is set explicitly so
            // it overrides whatever the layout declares.
            if (backButtonImgId == -1) {
                btnBack.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setImageResource(backButtonImgId);
            }

            if (rightButtonImgId == -1) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setImageResource(rightButtonImgId);
            }

        }
    }

    /**
     * Exactly one of the title and the search field is visible; the other is GONE, so it takes no
     * space.
     */
    private void updateSearchMode() {
        if (isSearchMode) {
            tvTitle.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the search field so the caller can attach listeners or read its text right after
     * switching mode.
     */
    public EditText setSearchMode(boolean isSearch) {
        isSearchMode = isSearch;
        updateSearchMode();
        return searchText;
    }

    public EditText getSearchEdit() {
        return searchText;
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    public void setOnRightTitleClickListener(OnClickListener listener) {
        tvRightTitle.setOnClickListener(listener);
    }

    public void setOnLeftTitleClickListener(OnClickListener listener) {
        tvLeftTitle.setOnClickListener(listener);
    }

    public void setBackButtonVisible(boolean visible) {
        btnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        btnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightTitleVisible(boolean visible) {
        tvRightTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftTitleVisible(boolean visible) {
        tvLeftTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(final int resid) {
        tvTitle.setText(resid);
    }

    /**
     * Always makes the button visible, even after an earlier setRightButtonVisible(false).
     */
    public void setRightButtonImage(final int drawableId) {
        btnRight.setImageResource(drawableId);
        btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * A null drawable hides the button instead of clearing its image.
     */
    public void setRightButtonImageDrawable(final Drawable drawable) {
        if (drawable == null) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setImageDrawable(drawable);
        }
    }

    public void setRightTitle(String rightTitle) {
        tvRightTitle.setText(rightTitle);
    }

    public void setRightTitle(int resid) {
        tvRightTitle.setText(resid);
    }

    public void setLeftTitle(String leftTitle) {
        tvLeftTitle.setText(leftTitle);
    }

    public void setLeftTitle(int resid) {
        tvLeftTitle.setText(resid);
    }

    public void setBackGround(final int resid) {
        layout.setBackgroundResource(resid);
    }

    public void setBackGroundColor(final int color) {
        layout.setBackgroundColor(color);
    }

    /**
     * setBackground is called directly; the annotation only silences the lint new-API check.
     */
    @SuppressLint("NewApi")
    public void setBackGroundDrawable(final Drawable drawable) {
        layout.setBackground(drawable);
    }

    /**
     * Returns this bar itself, not the topmost view of the window that View.getRootView otherwise
     * returns.
     */
    @Override
    public View getRootView() {

        return rootView;
    }

    public ImageView getBackButton() {
        return btnBack;
    }

    public ImageView getRightButton() {
        return btnRight;
    }

    public TextView getTitle() {
        return tvTitle;
    }

    public TextView getLeftTitle() {
        return tvLeftTitle;
    }

    public TextView getRightTitle() {
        return tvRightTitle;
    }


    /**
     * Handles only the back button; the cast requires the bar to have an Activity as its context.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_button:
                ((Activity) getContext()).onBackPressed();
                break;
            default:
                break;
        }
    }

}
