/*
 * A vertical row that inflates its own layout containing a title, an input field, a unit area and
 * a unit label. It keeps references to those four child views and exposes them, so the calculation
 * page can fill them in and read them.
 */
package com.rentaren.tools.electrician.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaren.tools.electrician.expert.R;

/**
 * 计算页的一行输入：标题、数值和单位选择。
 */
public class DetailInputItemView extends LinearLayout {
    private final TextView tvTitleText;
    private final EditText edText;
    private final LinearLayout llFillinInputUnit;
    private final TextView tvUnitText;

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * and the findViewById calls below find them. If the layout lacks one of these ids, the
     * matching field is left null.
     */
    public DetailInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_detail_input_item, this, true);
        tvTitleText = findViewById(R.id.tv_title_text);
        edText = findViewById(R.id.ed_text);
        llFillinInputUnit = findViewById(R.id.ll_fillin_input_unit);
        tvUnitText = findViewById(R.id.tv_unit_text);
    }

    public TextView getTvTitleText() {
        return tvTitleText;
    }

    public EditText getEdText() {
        return edText;
    }

    public LinearLayout getLlFillinInputUnit() {
        return llFillinInputUnit;
    }

    public TextView getTvUnitText() {
        return tvUnitText;
    }

    /**
     * Replaces the whole text of the input field. It does not append.
     */
    public void setInputText(String text) {
        edText.setText(text);
    }
}
