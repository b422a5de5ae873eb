/*
 * Attaches a fixed list of fragments to a ViewPager, returning the same fragment instance for each
 * position.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/** ViewPager 显示这些 Fragment */
public class PagerBinder {
    public static void bind(ViewPager viewPager, List<Fragment> fragments, FragmentManager fragmentManager) {
        // Setting the limit to the page count keeps every page's fragment alive, so switching
        // pages does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        // With this behavior only the visible fragment is resumed; the other fragments are held at
        // the started state.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }
}
