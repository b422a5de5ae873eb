/*
 * Shows an option list that colors the selected row, reusing the option layout and text binding
 * from its parent adapter.
 */
package searchadapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvitro.data.business.simulation.R;

import java.util.List;

/** 排序列表，当前的排序高亮 */
public class SortAdapter extends TypeAdapter {
    /**
     * Starts at 0, so the first row is highlighted until updateSelection is called.
     */
    private int selected;

    public SortAdapter(List<String> data) {
        super(data);
    }

    public void updateSelection(int position) {
        selected = position;
        // Rebinding every row clears the old highlight as well as drawing the new one.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        super.convert(holder, item);
        holder.setTextColorRes(R.id.tv_option, holder.getLayoutPosition() == selected ? R.color.color_select : R.color.text_main);
    }
}
