/*
 * Drives the navigation drawer: a list of four menu entries under an avatar header that shows
 * login state. onCreate picks the selected position, either from saved state or, on first start,
 * from whether a non-zero user id is stored. Every selection goes to the host through
 * MenuCallback.changeView. The host must call setUp with its DrawerLayout and Toolbar to wire the
 * drawer toggle; until then, drawer closing is skipped. On resume, a logged-in user's avatar and
 * name are shown, and the profile is fetched through the shared listener until one is stored. A
 * click on the avatar header uses that profile to open the profile screen.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.AdapterMenu;
import cn.valmetia.bean.MenuItemBean;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.bean.UserProfileBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.callback.IndexedCallback;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.interf.business.LoadingListener;
import cn.valmetia.protocol.ProtocolPicture;
import cn.valmetia.protocol.ProtocolProfile;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.mine.ActivityProfile;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.viewutils.UtilToast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FragmentMenu extends FragmentBase implements IndexedCallback, View.OnTouchListener {

    /**
     * This is the Bundle key for the selected row. onSaveInstanceState writes it and onCreate
     * reads it.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * This is the SharedPreferences key for the flag that is set the first time the drawer opens.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private boolean mUserLearnedDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private int mCurrentSelectedPosition = 0;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private CircleImageView ivAvatar;
    private TextView tvName, tvRole;
    private LinearLayout layAvatarLogin;
    /**
     * It becomes true only when onCreate receives a saved Bundle, and then the login-based default
     * is not applied.
     */
    private boolean mFromSavedInstanceState;
    private AdapterMenu mAdapterMenu;
    private MenuCallback mCallbacks;
    private DisplayImageOptions options;

    // 个人主页的实体类
    private UserProfileBean mUserProfileBean;
    private UserConfigManager mUserConfigManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        mUserConfigManager = UserConfigManager.getInstance(getActivity());

        // 已登录时默认开始页为：我要学习，未登录时默认开始页为：我要选课
        if (!mFromSavedInstanceState) {
            // A stored user id of 42 gives position 0. An id of 0, meaning not logged in, gives
            // position 1.
            if (mUserConfigManager.getUserId() != 0) {
                mCurrentSelectedPosition = 0;
            } else {
                mCurrentSelectedPosition = 1;
            }
        }
        // onAttach has already set mCallbacks, so changeView reaches the host. The list does not
        // exist yet, so initAdapter and bindData apply the position later.
        selectItem(mCurrentSelectedPosition);// 选中默认菜单项
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);// 设置拥有选项菜单
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        if (checkLogin()) {
            showAvatar();
            tvName.setText(mUserConfigManager.getUserName());

            // The profile is requested on each resume while none is stored. logout clears it so it
            // is fetched again.
            if (mUserProfileBean == null)
                sendRequestGetProfile(mUserConfigManager.getUserId());
        } else {
            // A logged-out state resets the avatar and name on every resume.
            ivAvatar.setImageResource(R.drawable.iv_avatar_default);
            tvName.setText(resources.getString(R.string.text_not_login));
        }
    }

    @Override
    public void initData() {
        // showAvatar uses these options. Images are cached in memory only, decoded as RGB_565, and
        // faded in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
                .build();// 构建完成
    }

    @Override
    public void initView() {
        mDrawerListView = (ListView) contentView.findViewById(R.id.listview);

        ivAvatar = (CircleImageView) contentView.findViewById(R.id.ivAvatar);
        tvName = (TextView) contentView.findViewById(R.id.tvName);
        tvRole = (TextView) contentView.findViewById(R.id.tvRole);
        layAvatarLogin = (LinearLayout) contentView.findViewById(R.id.layAvatarLogin);

        ivAvatar.setImageResource(R.drawable.iv_avatar_default);
    }

    @Override
    public void initListener() {
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        layAvatarLogin.setOnClickListener(this);
        // onTouch always returns true, so touches on the drawer body are consumed here.
        contentView.setOnTouchListener(this);
    }

    @Override
    public void initAdapter() {
        // The adapter gets the starting selection because selectItem in onCreate ran before the
        // list existed.
        mAdapterMenu = new AdapterMenu(context, initMenu(), mCurrentSelectedPosition);

        mDrawerListView.setAdapter(mAdapterMenu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @Override
    public void bindData() {
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);// 设置为选中
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentMenu.class.getSimpleName();
    }

    public boolean isDrawerOpen() {
        // The fragment's root view is treated as the drawer. This returns false until setUp has
        // supplied the DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(contentView);
    }

    /**
     * This must be called after the view exists, because later closeDrawer calls pass contentView
     * as the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setScrimColor(resources.getColor(R.color.dark_fade));
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.open, R.string.close) {

            @Override
            public void onDrawerClosed(View drawerView) {// 当侧边栏关闭的时候调用
                super.onDrawerClosed(drawerView);
                // The toggle can fire after the fragment is detached, so it returns before
                // touching fragment state.
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {// 当侧边栏开启的时候调用
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The preference is written only on the first open while the flag is still false.
                // apply() saves it asynchronously.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // 可以设置各种监听事件
        mDrawerToggle.setToolbarNavigationClickListener(this);

        // This aligns the toggle's indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // 将变量绑定
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void logout() {
        // With the profile cleared, the next resume as a logged-in user fetches it again.
        mUserProfileBean = null;
    }

    private void sendRequestGetProfile(int id) {
        ProtocolProfile.getInstance().sendRequestGetProfile(id, listener, listener);
    }

    /**
     * Records the position and updates the list and adapter highlight once the view exists. It
     * then closes the drawer once setUp has run and notifies the host. Positions 0 to 3 are
     * forwarded; any other value is recorded only.
     */
    public void selectItem(int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);

            // 适配器改变选中项
            mAdapterMenu.setSelectedPosition(position);
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(contentView);
        }
        switch (position) {
        case 0:
        case 1:
        case 2:
        case 3:
            // The list position is passed, not the MenuItemBean id. The second row sends 1
            // although its menu id is 2.
            mCallbacks.changeView(position);
            break;
        }
    }

    private ArrayList<MenuItemBean> initMenu() {

        // Ids, titles and images are matched by index. The loop runs over titleArray.length, so
        // all three arrays must keep the same length.
        byte idArray[] = new byte[] { 1,
                2,
                4,
                5 };

        String[] titleArray = new String[] {
                resources.getString(R.string.slide_menu_learn),
                resources.getString(R.string.slide_menu_course),
                resources.getString(R.string.slide_menu_download),
                resources.getString(R.string.slide_menu_settings) };

        int[] imageArray = new int[] { R.drawable.selector_menu_learn,
                R.drawable.selector_menu_course,
                R.drawable.selector_menu_download,
                R.drawable.selector_menu_settings };

        ArrayList<MenuItemBean> list = new ArrayList<MenuItemBean>();

        for (int i = 0; i < titleArray.length; i++) {
            MenuItemBean menuItem = new MenuItemBean();
            menuItem.setMenuId(idArray[i]);
            menuItem.setMenuImage(imageArray[i]);
            menuItem.setMenuText(titleArray[i]);
            list.add(menuItem);
        }

        return list;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallbacks = (MenuCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MenuCallbacks.");
        }
    }

    public static interface MenuCallback {
        void changeView(int id);

        void onLogin();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared on detach and set again on the next onAttach.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The restored value is read in onCreate and takes the place of the login-based default.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.layAvatarLogin:
            if (mDrawerLayout != null)
                mDrawerLayout.closeDrawer(contentView);
            // A logged-out user is sent to the host's onLogin. A logged-in user whose profile has
            // not loaded yet gets no action.
            if (!checkLogin())
                mCallbacks.onLogin();
            else {
                if (mUserProfileBean != null)
                    gotoProfile();
            }
            break;
        default:
            break;
        }
    }

    public void setProfile(UserProfileBean bean) {
        mUserProfileBean = bean;
    }

    public void picChanged(String path) {
        // The avatar is reloaded through showAvatar, which builds the URL from the stored user id
        // and token.
        showAvatar();
    }

    private void showAvatar() {
        // The user id is turned into a string by joining it with an empty string.
        String picUrl = ProtocolPicture.getInstance().getAvatarPic(mUserConfigManager.getUserId() + "",
                91, mUserConfigManager.getUserToken());
        ImageLoader.getInstance().displayImage(picUrl, ivAvatar, options,
                new LoadingListener(context));
    }

    public void setProfileIntro(String intro) {
        // This needs a stored profile. mUserProfileBean is null before the fetch completes and
        // after logout.
        mUserProfileBean.setIntroduction(intro);
    }

    /**
     * 去用户个人主页
     * */
    private void gotoProfile() {
        Intent intent = new Intent(getActivity(), ActivityProfile.class);
        // The profile screen must read the bean under this same extra key.
        intent.putExtra("intent_key_profile_bean", mUserProfileBean);
        startActivity(intent);
    }

    /**
     * 判断用户是否登陆
     * */
    private boolean checkLogin() {
        // Being logged in means only that the stored user id is non-zero, the same test onCreate
        // uses.
        return mUserConfigManager.getUserId() != 0;
    }

    // 为了拦截对Menu的点击事件，与其下面的Fragment隔离开来
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    private CommonListener listener = new CommonListener() {
        @Override
        public void onResponse(NetworklResultBean result, byte id) {
            switch (id) {
            // 获取个人主页的信息
            case 5:
                // The profile is stored only when the code is success and the data is non-empty.
                // Otherwise it stays null and the next resume requests it again.
                if (result.getCode() == ResponseCode.RESPONSE_SUCCESS) {
                    if (!TextUtils.isEmpty(result.getData()))
                        mUserProfileBean = JSON.parseObject(result.getData(),
                                UserProfileBean.class);
                } else {
                    UtilToast.showToastShort(result.getMessage());
                }
                break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session sends the user to login through gotoLogin.
            gotoLogin();
        }

        // Error replies change nothing, so a missing profile is requested again on the next
        // resume.
        @Override
        public void onErrorResponse(String error) {
        }

        @Override
        public void onServerError(String error) {
        }
    };

}
