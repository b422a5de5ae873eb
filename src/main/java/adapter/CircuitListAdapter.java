/*
 * Binds each circuit bean to one item_circuit_list row. Glide loads the circuit picture with a
 * default placeholder. When the bean has a user, it also loads the author's avatar, cropped to a
 * circle, and sets the author's nickname. The collect icon, the count and the count's text colour
 * are then chosen from the bean's focus flag.
 */
package adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginatePublicBean;

import java.util.List;

/** 电路列表：图片、名称、作者头像和收藏（状态与数量） */
public class CircuitListAdapter extends BaseQuickAdapter<CircuitListPaginatePublicBean, BaseViewHolder> {

    public CircuitListAdapter(List<CircuitListPaginatePublicBean> data) {
        super(R.layout.item_circuit_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircuitListPaginatePublicBean item) {
        Glide.with(getContext()).load(item.getCircuit_img()).placeholder(R.mipmap.ic_def)
                .into((ImageView) holder.getView(R.id.iv_circuit_img));
        holder.setText(R.id.tv_circuit_name, item.getCircuit_name());
        // With no user object, the avatar and nickname views are not set by this method.
        if (item.getUser() != null) {
            Glide.with(getContext()).load(item.getUser().getAvatar_url()).placeholder(R.mipmap.def_header).circleCrop()
                    .into((ImageView) holder.getView(R.id.iv_circuit_header));
            holder.setText(R.id.tv_author_name, item.getUser().getNickname());
        }
        // Any focus value other than 1 counts as collected and picks the likes icon with the first
        // colour. Exactly 1 picks the like icon with the second colour. For example, is_focus 0
        // shows likes.
        boolean collected = item.getIs_focus() != 1;
        holder.setImageResource(R.id.iv_collect, collected ? R.mipmap.likes : R.mipmap.like)
                .setText(R.id.tv_collect_num, String.valueOf(item.getCollect_num()))
                .setTextColor(R.id.tv_collect_num, Color.parseColor(collected ? "#FF9537" : "#BCBCC0"));
    }
}
