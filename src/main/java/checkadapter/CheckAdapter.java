/*
 * Binds each circuit awaiting audit to an item_check row. Glide loads the circuit picture with a
 * default placeholder, and the row shows the circuit's name. This method sets only those two
 * views.
 */
package checkadapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginateAuditBean;

import java.util.List;

/** 待审核电路：图片、名称，通过、驳回、通过并推荐 */
public class CheckAdapter extends BaseQuickAdapter<CircuitListPaginateAuditBean, BaseViewHolder> {

    public CheckAdapter(List<CircuitListPaginateAuditBean> data) {
        super(R.layout.item_check, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircuitListPaginateAuditBean item) {
        // Glide cancels any earlier load into the same ImageView, so a recycled row shows this
        // item's picture.
        Glide.with(getContext()).load(item.getCircuit_img()).placeholder(R.mipmap.ic_def)
                .into((ImageView) holder.getView(R.id.iv_check_img));
        holder.setText(R.id.tv_check_name, item.getCircuit_name());
    }
}
