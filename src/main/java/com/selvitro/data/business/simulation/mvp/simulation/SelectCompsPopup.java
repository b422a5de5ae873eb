/*
 * Shows a popup that slides up from the bottom with a grid of components and reports taps back
 * through one listener. The constructor inflates the layout and binds an adapter to the list
 * passed in. It then uses the running app's package name to choose the column count, the title,
 * and whether a "more" footer is added. Item, footer and close taps reach the listener only once
 * one has been set, so taps before setOnSelectCompItemClickListener are dropped.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.bean.SelectCompBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import adapter.SelectCompAdapter;

import razerdp.basepopup.BasePopupWindow;

import app.AppContext;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SelectCompsPopup extends BasePopupWindow {

    public interface OnSelectCompItemListener {
        void onSelect(SelectCompBean bean, int position);

        void onGoMore();

        void onClose();
    }

    private Context context;

    private OnSelectCompItemListener listener;

    public SelectCompsPopup(Context context, List<SelectCompBean> datas) {
        super(context);
        this.context = context;
        View view = createPopupById(R.layout.popup_select_comps);
        setContentView(view);

        ImageView ivClose = findViewById(R.id.iv_close);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        TextView tvTitle = findViewById(R.id.tv_title);
        BaseQuickAdapter adapter = new SelectCompAdapter(datas);
        // Inflated with a null root, so the footer's own layout_ attributes are not resolved
        // against a parent. It is attached only in the else branch below.
        View footerView = LayoutInflater.from(context).inflate(R.layout.layout_complist_footer_view, null);
        footerView.findViewById(R.id.tv_gomore).setOnClickListener(this::onGoMoreClick);
        //如果是电路仿真，不添加更多查看本页
        if (AppContext.get().getPackageName().equals("com.sn.electrical.circuitsimulation")){
            // For the package matched here the grid has five columns and no footer, so onGoMore
            // cannot fire. Every other package gets four columns plus the footer.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            tvTitle.setText("选择需要添加的元器件");
            tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }else {
            adapter.addFooterView(footerView);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
        recyclerView.setAdapter(adapter);

        // The position is used as an index into the same datas list the adapter was built from, so
        // that list must keep matching the adapter's items.
        adapter.setOnItemClickListener((adapter1, view1, position) -> onItemClick(datas, adapter1, view1, position));

        ivClose.setOnClickListener(this::onCloseClick);

    }

    //查看更多
    private void onGoMoreClick(View v) {
        if (listener != null) {
            listener.onGoMore();
        }
    }

    private void onItemClick(List<SelectCompBean> datas, BaseQuickAdapter adapter, View view, int position) {

        if (listener != null) {
            listener.onSelect(datas.get(position), position);
        }

    }

    //关闭
    private void onCloseClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
    }

    //创建动画
    @Override
    public Animation onCreateShowAnimation() {
        // Slides in from the bottom edge, and the dismiss animation below slides it back down.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }
    //销毁动画
    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    public void setOnSelectCompItemClickListener(OnSelectCompItemListener listener) {
        this.listener = listener;
    }
}
