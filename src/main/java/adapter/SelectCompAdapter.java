/*
 * Shows each selectable component as an item_select_comp row: its picture resource, its name, and
 * a VIP label only for VIP items.
 */
package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.bean.SelectCompBean;

import java.util.List;

public class SelectCompAdapter extends BaseQuickAdapter<SelectCompBean, BaseViewHolder> {

    public SelectCompAdapter(List<SelectCompBean> data) {
        super(R.layout.item_select_comp, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectCompBean item) {
        // setGone(true) is passed when the item is not VIP, which takes the label out of the
        // layout.
        holder.setImageResource(R.id.iv_comp, item.getPicture())
                .setText(R.id.tv_comp_name, item.getName())
                .setGone(R.id.tv_comp_vip, !item.isVip());
    }
}
