/*
 * Drop-down popup that lists sort options; it slides down from its top when shown and back up when
 * dismissed, over 200 ms each way. Tapping a row reports its position and text to the registered
 * SortItemClickListener and then moves the adapter's highlight to that row. setSortMode and
 * setSelectedIndex set the highlight from outside without calling the listener. The width is taken
 * from the measured content view.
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

import searchadapter.SortAdapter;

import razerdp.basepopup.BasePopupWindow;

public class SearchSortPopupWindow extends BasePopupWindow {

    // 排序的列表
    private RecyclerView recyclerView;
    private SortAdapter sortAdapter;

    /**
     * The row last highlighted through setSortMode or setSelectedIndex; taps on rows do not update
     * it.
     */
    private int selectIndex = 0;


    public SearchSortPopupWindow(Context context,  List<String> mList) {
        super(context);

        View view = createPopupById(R.layout.popup_search_sort_list);
        setContentView(view);
        recyclerView = findViewById(R.id.recycler_view);
        sortAdapter = new SortAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (itemClickListener != null){
            // The listener is called before the highlight moves; with no listener set, a tap only
            // moves the highlight.
            itemClickListener.onItemSelected(position, (String) baseQuickAdapter.getItem(position));
        }
        sortAdapter.updateSelection(position);
    }

    @Override
    public int getWidth() {
        // Uses the measured width of the content, which is 0 until the view has been measured.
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

    // maps the sort mode to the row to highlight
    public void setSortMode(int mode){
        // Mode 2 highlights row 1 and mode 3 highlights row 2; any other mode, such as 1 or 5,
        // highlights row 0.
        switch (mode){
            case 2:
                selectIndex = 1;
                break;
            case 3:
                selectIndex = 2;
                break;
            default:
                selectIndex = 0;
        }
        if (sortAdapter != null){
            sortAdapter.updateSelection(selectIndex);
        }
    }

    /**
     * Takes a row index directly, with no mode mapping and no range check.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectIndex = selectedIndex;
        if (sortAdapter != null){
            sortAdapter.updateSelection(selectedIndex);
        }
    }

    /**
     * Public, so callers can also set it directly; null means taps are not reported.
     */
    public SortItemClickListener itemClickListener;
    public void setOnItemPopupClickListener(SortItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public interface SortItemClickListener{
        void onItemSelected(int position, String item);
    }
}
