/*
 * Drop-down popup that lists search types with the same 200 ms slide-down and slide-up animations
 * as the sort popup. A tap on a row passes its position and text to the TypeItemClickListener.
 * Unlike the sort popup, it keeps no selection and changes no highlight. The width is the measured
 * width of the content view.
 */
package com.selvitro.data.business.simulation.mvp.searchsimulation.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvitro.data.business.simulation.R;

import java.util.List;

import searchadapter.TypeAdapter;

import razerdp.basepopup.BasePopupWindow;

public class SearchTypePopupWindow extends BasePopupWindow {

    private RecyclerView recyclerView;
    private TypeAdapter adapter;

    public SearchTypePopupWindow(Context context,  List<String> mList) {
        super(context);

        View view = createPopupById(R.layout.popup_search_type_list);
        setContentView(view);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new TypeAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (itemClickListener != null){
            // With no listener registered, taps have no effect.
            this.itemClickListener.onItemSelected(position, (String) baseQuickAdapter.getItem(position));
        }
    }

    @Override
    public int getWidth() {
        // Returns 0 until the content view has been measured.
        return getContentView().getMeasuredWidth();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Moves along Y from 0 to -1 times the parent's height, so the list slides up out of view.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Moves along Y from -1 times the parent's height back to 0, so the list slides down into
        // place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }


    /**
     * Public, so it can be set directly or through the setter; null turns off tap reporting.
     */
    public TypeItemClickListener itemClickListener;
    public void setOnItemPopupClickListener(TypeItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public interface TypeItemClickListener{
        void onItemSelected(int position, String item);
    }

}
