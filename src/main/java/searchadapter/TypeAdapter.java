/*
 * Binds each string to the tv_option text of the item_search_option layout; SortAdapter extends it
 * to add coloring.
 */
package searchadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvitro.data.business.simulation.R;

import java.util.List;

/** 搜索类型列表 */
public class TypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TypeAdapter(List<String> data) {
        super(R.layout.item_search_option, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_option, item);
    }
}
