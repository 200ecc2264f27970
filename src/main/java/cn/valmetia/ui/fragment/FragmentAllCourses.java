/*
 * Hosts a course list. When the view is set up, it creates a FragmentCourseList and places it in
 * the container_course_list view through the child fragment manager. refreshList forwards a chosen
 * course type's id to that list. initData also builds a progress dialog from the fragment's
 * context.
 */
package cn.valmetia.ui.fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.bean.CourseTypeBean;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import java.util.ArrayList;

public class FragmentAllCourses extends FragmentBase {
    private JxProgressDialog mDialogProgress;

    private ArrayList<BannerBean> mListBanners;

    private FragmentCourseList mFragmentCourseList;

    public static FragmentAllCourses getFragmentCourses() {
        FragmentAllCourses frg = new FragmentAllCourses();
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_courses;
    }

    @Override
    public void initData() {
        // The dialog's constructor inflates its layout from context, so context must already be
        // available when initData runs.
        mDialogProgress = new JxProgressDialog(context);
    }

    @Override
    public void initView() {
        initFragment();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentAllCourses.class.getSimpleName();
    }

    private void initFragment() {
        // A new list fragment is created each time initView runs; the byte 2 and -1 are passed
        // unchanged to its factory.
        mFragmentCourseList = FragmentCourseList.getFragmentLearning((byte) 2, -1);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // A freshly constructed fragment is not yet added, so this check passes for the new
        // instance and the transaction is committed.
        if (!mFragmentCourseList.isAdded()) {
            // replace removes any fragment already held by container_course_list and registers the
            // list under this fragment's own tag.
            fragmentTransaction.replace(R.id.container_course_list, mFragmentCourseList, getTag());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * mFragmentCourseList is only created in initView, so this must be called after the view is
     * set up; the type id goes straight to refreshTypeView.
     */
    public void refreshList(CourseTypeBean courseTypeBean) {
        mFragmentCourseList.refreshTypeView(courseTypeBean.getId());
        if (courseTypeBean.getId() != -1) {
        }
    }

    private void bindBanner() {
    }

    /**
     * Creates one ImageView per banner, using the selected drawable for the index equal to
     * position and the normal drawable for every other index. All of them share one layout params
     * object with a 20-pixel left margin and centered gravity; for example size 3 and position 1
     * give normal, selected, normal.
     */
    public void initPageItemHintView(ArrayList<BannerBean> datasLists, int position) {
        int size = datasLists.size();
        LinearLayout.LayoutParams itmeHintlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itmeHintlayoutParams.setMargins(20, 0, 0, 0);
        itmeHintlayoutParams.gravity = Gravity.CENTER;
        for (int i = 0; i < size; i++) {
            ImageView ivItemHint = new ImageView(context);
            ivItemHint.setLayoutParams(itmeHintlayoutParams);
            if (i == position) {
                ivItemHint.setImageResource(R.drawable.exchange_select);
            } else {
                ivItemHint.setImageResource(R.drawable.exchange_normal);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
    }

    private class OnPageViewChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int postion) {
            int size = mListBanners.size();
            for (int i = 0; i < size; i++) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }
}
