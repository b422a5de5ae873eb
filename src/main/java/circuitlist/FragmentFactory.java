/*
 * Creates a CircuitListFragment with the given list type stored in its arguments.
 */
package circuitlist;

import androidx.fragment.app.Fragment;

public class FragmentFactory {
    /** 1 该用户的作品，2 该用户的收藏，3 我的收藏 */
    public static Fragment newInstance(int type) {
        return CircuitListFragment.withType(new CircuitListFragment(), type);
    }
}
