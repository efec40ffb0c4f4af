/*
 * Builds one row of the category list by inflating newspapers_newscategory_item into this
 * LinearLayout and keeping the TabBean the row stands for.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.news.bean.TabBean;

public class NewsCategoryListItem extends LinearLayout {

    private Context     mContext;
    private ImageView   icon;
    private TextView    title;
    private ImageView   btn;
    /**
     * Set by the TabBean constructor or setEntity; the XML constructors leave it null.
     */
    private TabBean     entity;

    public ImageView getBtn() {
        return btn;
    }

    public void setBtn(ImageView btn) {
        this.btn = btn;
    }

    public TabBean getEntity() {
        return entity;
    }

    public void setEntity(TabBean entity) {
        this.entity = entity;
    }

    public NewsCategoryListItem(Context context, TabBean entity) {
        super(context);
        this.entity = entity;
        init(context);
    }

    public NewsCategoryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsCategoryListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated with this row as parent, so its views become the row's children.
     */
    private void init(Context context) {
        mContext = context;
        View.inflate(mContext, R.layout.newspapers_newscategory_item, this);
    }
}
