/*
 * Lists the users that one user follows, or the users who follow them, with a tab for each list.
 * The intent supplies the user id, the title nickname and the starting tab. Each tab change
 * highlights that tab and asks the nested Loader to post the user id and a list type. The Loader
 * runs the request in the background and hands the result back through showUsers, which replaces
 * the adapter's rows. Because of the base class call order, the tab views exist before the first
 * load.
 */
package com.rentaren.tools.electrician.expert.ui.simulation.usercenter.followfans;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.rentaren.tools.electrician.expert.R;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.http.core.bean.auth.UserDetailBean;

import java.util.List;
import util.JsonUtil;

/**
 * 关注和粉丝列表：标题为昵称，tabKey 0 为关注、1 为粉丝。
 */
public class FollowAndFansActivity extends SnBaseActivity<FollowAndFansActivity.Loader> {
    /**
     * Intent extra keys: the tab extra is read as an int, and the other two are read as strings.
     */
    public static final String tabKey = "tab";
    public static final String userIdKey = "user_id";
    public static final String nicknameKey = "nickname";

    private TextView followTab;
    private TextView fansTab;
    private BaseQuickAdapter<UserDetailBean, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_fans;
    }

    @Override
    public void initPresenter() {
        // The base onCreate calls this before attachView, so the Loader is attached to this
        // activity before initView and initData run.
        if (presenter == null) presenter = new Loader();
    }

    @Override
    public void initView() {
        followTab = findViewById(R.id.tv_tab_follow);
        fansTab = findViewById(R.id.tv_tab_fans);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the nickname and a circle-cropped avatar, with the default header image
        // while the picture loads.
        adapter = new BaseQuickAdapter<UserDetailBean, BaseViewHolder>(R.layout.item_user) {
            @Override
            protected void convert(BaseViewHolder holder, UserDetailBean item) {
                holder.setText(R.id.tv_user_name, item.getNickname());
                Glide.with(getContext()).load(item.getAvatar_url()).placeholder(R.mipmap.def_header).circleCrop()
                        .into((ImageView) holder.getView(R.id.iv_user_header));
            }
        };
        list.setAdapter(adapter);
        // Both tabs report to this activity's onClick.
        setClickListeners(followTab, fansTab);
    }

    @Override
    public void initData() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getIntent().getStringExtra(nicknameKey));
        // A missing tab extra gives 0, which opens the follow list.
        showTab(getIntent().getIntExtra(tabKey, 0));
    }

    @Override
    public void onClick(View view) {
        // Only the two tabs are registered, so any click other than the fans tab means tab 0.
        showTab(view == fansTab ? 1 : 0);
    }

    /**
     * Every call reloads the list, even when the tab is already selected. Example: tab 1 selects
     * the fans view and sends type "fans". Tab 0 sends "focus". Any other value highlights neither
     * tab and still sends "focus".
     */
    private void showTab(int tab) {
        followTab.setSelected(tab == 0);
        fansTab.setSelected(tab == 1);
        presenter.load(getIntent().getStringExtra(userIdKey), tab == 1 ? "fans" : "focus");
    }

    /**
     * Runs on the main thread through the base request, and only while the Loader is attached.
     */
    private void showUsers(List<UserDetailBean> users) {
        adapter.setList(users);
    }

    /**
     * The presenter's view is the activity itself, which lets it call the private showUsers of the
     * enclosing class.
     */
    static class Loader extends BasePresenter<FollowAndFansActivity> {
        void load(String userId, String type) {
            // Posts the user id and the list type, then parses the data element as a list of user
            // beans. A failure only shows a toast and leaves the current rows in place.
            request(() -> JsonUtil.<UserDetailBean>parseList(HttpClient.post("/api/user/follow/list", "user_id", userId, "type", type).toString(),
                JsonUtil.listType(UserDetailBean.class)),
                users -> view.showUsers(users));
        }
    }
}
