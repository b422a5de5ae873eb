/*
 * Shows a user's profile page: avatar, name, follow/fans/works counts and a tabbed pager of that
 * user's content. initData first reads showType, tab and userId from intent extras or a URI query.
 * initTabs then picks the own layout (three tabs, follow button hidden, presenter.getUserDetail)
 * or the other-user layout (two tabs, follow button shown, presenter.getUserDetailPublic). The
 * presenter answers through showUserDetail or showUserDetailPublic. Follow taps go to
 * presenter.followUser and come back through onFollowResult, which updates followStatus and
 * fansCount locally; count taps open the follow/fans list or jump to the works tab.
 */
package com.rentaren.tools.electrician.expert.ui.simulation.usercenter;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import aop.SingleClick;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import circuitlist.FragmentFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hjq.bar.TitleBar;
import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.rentaren.tools.electrician.expert.ui.simulation.usercenter.followfans.FollowAndFansActivity;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.http.core.bean.auth.UserDetailBean;
import com.selvitro.data.http.core.bean.simulation.UserDetailPublicBean;

import db.UserConfig;

import draft.DraftFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import navigator.MagicTitleAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import pager.PagerBinder;

import usercenter.UserCenterContract;
import usercenter.UserCenterPresenter;

import works.WorksFragment;

/**
 * 模拟仿真 个人中心
 */
public class UserCenterActivity extends SnBaseActivity<UserCenterPresenter> implements UserCenterContract.UserCenterView {

    /**
     * These names serve both as bundle keys and as URI query parameter names in getIntentParams.
     */
    public static final String USER_ID_KEY = "user_id";
    public static final String TAB_KEY = "tab";
    /** 显示类型 key */
    public static final String SHOW_TYPE_KEY = "show_type";
    /** 显示类型 默认，非本人时显示 TA的个人中心*/
    public static final int SHOW_TYPE_DEFAULT = 0;
    /** 显示类型 我的个人中心*/
    public static final int SHOW_TYPE_MINE = 1;
    private TitleBar titleBar;

    private ImageView avatarView;
    private TextView nameView;
    // 关注文本
    private TextView followButton;
    // 关注数量
    private TextView followingCountView;
    // 粉丝数量
    private TextView fansCountView;
    private TextView worksCountView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private String[] tabTitles;
    /**
     * Read from the intent; SHOW_TYPE_MINE forces the own layout even when no matching login
     * exists.
     */
    private int showType = 0;
    /**
     * Page index to show first; ViewPager clamps an out-of-range value, so tab 2 on the two-tab
     * layout shows the last tab.
     */
    private int tab = 0;
    /**
     * Stays null when the intent carries no user id.
     */
    private String userId = null;
    private String nickname = null;
    /**
     * 1 gives the button the "关注" style and a tap sends "1"; 2 gives the "已关注" style. Set by
     * showUserDetailPublic and onFollowResult.
     */
    private int followStatus = 2;
    /**
     * Local copy, so follow and unfollow can change the shown count without reloading; only
     * showUserDetailPublic sets it from the server.
     */
    private int fansCount = 0;
    /**
     * Filled once by initTabs; its size, 3 or 2, tells onClick which layout is showing.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private void getIntentParams() {

        // Extras win; the URI is read only when the intent has no extras at all.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showType = bundle.getInt(SHOW_TYPE_KEY, SHOW_TYPE_DEFAULT);
            tab = bundle.getInt(TAB_KEY, 0);
            userId = bundle.getString(USER_ID_KEY);
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String showTypeParam = uri.getQueryParameter(SHOW_TYPE_KEY);
                String tabParam = uri.getQueryParameter(TAB_KEY);
                userId = uri.getQueryParameter(USER_ID_KEY);
                // parseInt throws on a missing (null) or non-numeric parameter, so each value
                // falls back to its default. For example, a query with only user_id=7 gives
                // showType 0 and tab 0.
                try {
                    showType = Integer.parseInt(showTypeParam);
                } catch (Exception e) {
                    showType = SHOW_TYPE_DEFAULT;
                }
                try {
                    tab = Integer.parseInt(tabParam);
                } catch (Exception e) {
                    tab = 0;
                }
            }
        }
    }

    @Override
    public void showUserDetail(UserDetailBean userDetailBean) {
        // Own profile: the follow button stays hidden, and followStatus and fansCount are left
        // unchanged.
        followButton.setVisibility(View.GONE);
        Glide.with(getContext())
                .load(userDetailBean.getAvatar_url())
                .placeholder(R.mipmap.def_header)
                .circleCrop()
                .into(avatarView);
        nickname = userDetailBean.getNickname();
        nameView.setText(nickname);
        fansCountView.setText("粉丝" + userDetailBean.getFans_user_num());
        followingCountView.setText("关注" + userDetailBean.getFocus_user_num());
        worksCountView.setText("作品" + userDetailBean.getCircuit_num());

    }

    /** 获取第三人个人信息结果回调 */
    @Override
    public void showUserDetailPublic(UserDetailPublicBean userDetailPublicBean) {
        followStatus = userDetailPublicBean.getIs_focus();
        fansCount = userDetailPublicBean.getFans_user_num();
        nickname = userDetailPublicBean.getNickname();
        Glide.with(getContext())
                .load(userDetailPublicBean.getAvatar_url())
                .placeholder(R.mipmap.def_header)
                .circleCrop()
                .into(avatarView);
        nameView.setText(nickname);
        fansCountView.setText("粉丝" + fansCount);
        followingCountView.setText("关注" + userDetailPublicBean.getFocus_user_num());
        worksCountView.setText("作品" + userDetailPublicBean.getCircuit_num());
        // A value other than 1 or 2 leaves the button as it was.
        if (followStatus == 1) {
            followButton.setText("关注");
            followButton.setBackground(getDrawable(R.drawable.btn_blue_login_radius));
            followButton.setTextColor(Color.WHITE);
        } else if (followStatus == 2) {
            followButton.setText("已关注");
            followButton.setBackground(getDrawable(R.drawable.btn_blue_login_no_radius));
            followButton.setTextColor(Color.parseColor("#FD4949"));
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new UserCenterPresenter();
        }
    }

    @Override
    public void initData() {

        // Must run before initTabs, which reads showType, userId and tab; both rely on initView
        // having already bound the views.
        getIntentParams();
        initTabs();
    }

    @Override
    public void initView() {

        titleBar = findViewById(R.id.title_bar);
        avatarView= findViewById(R.id.iv_header);
        nameView= findViewById(R.id.tv_name);
        followButton= findViewById(R.id.tv_btn_fllow);
        followingCountView= findViewById(R.id.tv_fllow_num);
        fansCountView= findViewById(R.id.tv_fans_num);
        worksCountView= findViewById(R.id.tv_works_num);
        magicIndicator= findViewById(R.id.magic_indicator);
        viewPager= findViewById(R.id.view_pager);
        setOnClickListener(followButton, fansCountView, followingCountView, worksCountView);
    }

    private void initTabs() {
        // The own layout is chosen when showType says so or the logged-in user's id equals userId.
        if (showType == SHOW_TYPE_MINE || (UserConfig.isLogin() && UserConfig.getUserId().equals(userId))) {
            titleBar.setTitle("我的个人中心");
            tabTitles = new String[]{"本地草稿", "我的作品", "我的收藏"};
            fragments.add(DraftFragment.newInstance());
            fragments.add(WorksFragment.newInstance());
            fragments.add(FragmentFactory.newInstance(3));
            followButton.setVisibility(View.GONE);
            presenter.getUserDetail();
        } else {
            titleBar.setTitle("TA的个人中心");
            tabTitles = new String[]{"他的作品", "他的收藏"};
            fragments.add(FragmentFactory.newInstance(1));
            fragments.add(FragmentFactory.newInstance(2));
            followButton.setVisibility(View.VISIBLE);
            presenter.getUserDetailPublic(userId);
        }
        PagerBinder.bind(viewPager, fragments, getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setLeftPadding(5);
        commonNavigator.setRightPadding(5);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        MagicTitleAdapter adapter = new MagicTitleAdapter(getActivity(), viewPager, Arrays.asList(tabTitles));
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Set after the pager and indicator are bound, so the pages already exist.
        viewPager.setCurrentItem(tab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @SingleClick
    @Override
    public void onClick(View v) {

        if (v == followButton) {
            if (UserConfig.isLogin()) {
                // Sends "1" when followStatus is 1 and "2" otherwise; onFollowResult treats "1" as
                // follow and "2" as unfollow.
                if (followStatus == 1) {
                    presenter.followUser("1", userId);
                } else {
                    presenter.followUser("2", userId);
                }
            } else {
                showToast("请先登录");
                openActivity(LoginActivity.class);
            }
        } else if (v == followingCountView) {
            Bundle bundle = new Bundle();
            // The following count opens tab 0 and the fans count opens tab 1. The nickname is
            // whatever the last detail callback set, and it is null before one arrives.
            bundle.putInt(FollowAndFansActivity.tabKey, 0);
            bundle.putString(FollowAndFansActivity.userIdKey, userId);
            bundle.putString(FollowAndFansActivity.nicknameKey, nickname);
            openActivityWithBundle(FollowAndFansActivity.class, bundle);
        } else if (v == fansCountView) {
            Bundle bundle = new Bundle();
            bundle.putInt(FollowAndFansActivity.tabKey, 1);
            bundle.putString(FollowAndFansActivity.userIdKey, userId);
            bundle.putString(FollowAndFansActivity.nicknameKey, nickname);
            openActivityWithBundle(FollowAndFansActivity.class, bundle);
        } else if (v == worksCountView) {
            // Three fragments means the own layout, whose works tab is second; the other-user
            // layout has works first.
            if (fragments.size() == 3) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }
    @Override
    public void onRefreshUserInfo() {
        /** 刷新个人信息 */
        if (showType == SHOW_TYPE_MINE || (UserConfig.isLogin() && UserConfig.getUserId().equals(userId))) {
            presenter.getUserDetail();
        } else {
            presenter.getUserDetailPublic(userId);
        }
    }

    /** 关注
     * @param type "1"=关注 "2”=取关
     **/
    @Override
    public void onFollowResult(String type) {
        // For example, following with fansCount 4 sets followStatus 2 and shows 粉丝5; unfollowing
        // at 0 stays at 0.
        if (type.equals("1")) {
            followStatus = 2;
            followButton.setText("已关注");
            followButton.setBackground(getDrawable(R.drawable.btn_blue_login_no_radius));
            followButton.setTextColor(Color.parseColor("#FD4949"));
            fansCount++;
            fansCountView.setText("粉丝" + fansCount);
        } else if (type.equals("2")) {
            followStatus = 1;
            followButton.setText("关注");
            followButton.setBackground(getDrawable(R.drawable.btn_blue_login_radius));
            followButton.setTextColor(Color.WHITE);
            fansCount--;
            if (fansCount < 0) {
                fansCount = 0;
            }
            fansCountView.setText("粉丝" + fansCount);
        }
    }

    /** 页面显示的用户；不叫 getUserId，因为 Context 有同名的 int getUserId() */
    public String getPageUserId() {
        // May be null when the page was opened without a user id.
        return userId;
    }
}
