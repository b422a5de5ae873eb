/*
 * Creates the works list fragment by passing a new instance to withType with 0.
 */
package works;

import circuitlist.CircuitListFragment;

/** 我的作品：上传到服务器的电路（任意状态），点击按自己的电路打开 */
public class WorksFragment extends CircuitListFragment {
    public static WorksFragment newInstance() {
        return withType(new WorksFragment(), 0);
    }
}
