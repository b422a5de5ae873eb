/*
 * Builds one centered text tab for each title in a MagicIndicator navigator. Each tab is linked to
 * the ViewPager page at the same index.
 */
package navigator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rentaren.tools.electrician.expert.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.List;

/** 标签标题：点击选中对应的页 */
public class MagicTitleAdapter extends CommonNavigatorAdapter {
    private final ViewPager viewPager;
    private final List<String> titles;

    public MagicTitleAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getTitleView(Context context, int index) {
        TextView title = new TextView(context);
        title.setText(titles.get(index));
        title.setGravity(Gravity.CENTER);
        // The selected state is listed first because a ColorStateList uses the first entry that
        // matches. The empty set matches every state, so it must come last as the fallback color.
        title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{context.getColor(R.color.color_select), context.getColor(R.color.text_main)}));
        // Each tab captures its own index, so tapping tab 2 moves the pager to page 2.
        title.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return title;
    }
}
