/*
 * Shows one row for each course that has downloaded files, with actions to open a course's files
 * or delete all of them. refreshView rebuilds the rows from the DAO on bindData and on every
 * onResume, so changes made on the detail screen show up when the user returns. A tap starts
 * ActivityDownloadCourseWareDetail with the course's id and name and the number of listed courses.
 * A long press asks for confirmation, deletes every record and file of that course, and rebuilds
 * the list.
 */
package cn.valmetia.ui.fragment.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseWareListAdapter;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.ui.activity.course.ActivityDownloadCourseWareDetail;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.FileUtils;
import cn.valmetia.widget.JxEmptyView;

import com.jakewharton.rxbinding.widget.RxAdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 已下载课程列表Fragment
 *
 */
public class FragmentCourseWareList extends FragmentBase{
 	
	/**
	 * Replaced by a new list on each refreshView and then handed to the adapter.
	 */
	private ArrayList<CourseWareFileInfoBean> courseItems;
	private CourseWareFileInfoBean courseInfo;
    private CourseWareFileDao dbManager;
    private ListView listView;
    private LinearLayout contentLayout;
    private JxEmptyView emptyView;
	/**
	 * Keeps its previous value when the DAO returns null.
	 */
	private ArrayList<Integer> courseIds;
	private CourseWareListAdapter adapter;
	/**
	 * Number of course rows from the last refresh, sent with each tap as the course count.
	 */
	private int courseCount;
	/**
	 * Factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment FragmentCourseWareList.
	 */

	public static FragmentCourseWareList newInstance(){
		return new FragmentCourseWareList();
	}

	@Override
	public void onViewClick(View v) {
		
	}
    
	@Override
	public int getLayoutId() {
		return R.layout.fragment_downlaod_course_ware_list;
	}
	
	
	@Override
	public void initData() {
		dbManager = CourseWareFileDao.getInstance(context);
		courseItems = new ArrayList<>();
		
	}

	@Override
	public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
        emptyView = (JxEmptyView) contentView.findViewById(R.id.jxEmptyView);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_content);
        emptyView.setButtonVisiable(false);
	}

	@Override
	public void initListener() {
        listView.setOnItemLongClickListener(longClickListener);
	}

	/**
	 * Removes each record of the course from the DAO together with its file on disk.
	 */
	private void deleteCourse(int courseId){
		List<CourseWareFileInfoBean> deleteItem = dbManager.findByCourseId(courseId);
		for (CourseWareFileInfoBean info : deleteItem){
            dbManager.deleteById(info);
			FileUtils.deleteFile(info.getPath());
        }

	}

	@Override
	public void initAdapter() {
        adapter = new CourseWareListAdapter(context, courseItems);
        listView.setAdapter(adapter);
		// item clicks, throttled to one per two seconds
		RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Integer>() {
			@Override
			public void call(Integer position) {
				// The position indexes courseItems, which the adapter holds after refreshView.
				CourseWareFileInfoBean wareFile = courseItems.get(position);
				Intent intent = new Intent(context, ActivityDownloadCourseWareDetail.class);
				intent.putExtra("intent_key_course_id", wareFile.getCourseId());
				intent.putExtra("intent_key_course_name", wareFile.getCourseName());
				intent.putExtra("intent_key_course_count", courseCount);
				context.startActivity(intent);
			}
		});

    }
    @Override
	public void bindData() {
        refreshView();
        loading = false;

	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentCourseWareList.class.getSimpleName();
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshView();
	}

	/**
	 * Builds a fresh list on each call; the adapter null check covers a call made before
	 * initAdapter has created the adapter.
	 */
	private void refreshView() {
		courseItems = new ArrayList<>();
		loadCourses();
		courseCount = courseItems.size();

		if (courseItems.size() != 0) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.setItems(courseItems);
				adapter.notifyDataSetChanged();
			}
		}else {
			// With no courses, the empty view replaces the content layout and the adapter keeps
			// its earlier items.
			emptyView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}

	}

	private void loadCourses(){

		// The DAO is queried twice, and a null result leaves courseIds as it was.
		if (dbManager.findAllCourseIds() != null){
			courseIds = dbManager.findAllCourseIds();
		}
		if (courseIds != null){
			for (int i = 0; i < courseIds.size(); i++){
				List<CourseWareFileInfoBean> list = dbManager.findByCourseId(courseIds.get(i));
				courseInfo = new CourseWareFileInfoBean();
				// Each row takes its name and ids from the course's first record, so every id the
				// DAO lists needs at least one record.
				CourseWareFileInfoBean info = list.get(0);
				courseInfo.setCourseName(info.getCourseName());
				courseInfo.setCourseId(info.getCourseId());
				courseInfo.setId(info.getId());
				courseItems.add(courseInfo);
			}
		}
	}

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Captured as final so the confirm button deletes the course of the row that was
            // pressed.
            final CourseWareFileInfoBean courseInfo = courseItems.get(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("删除");
            builder.setMessage("您确定删除"+courseInfo.getCourseName()+"下所有资料吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The deletion runs before refreshView, so the rebuilt list no longer contains
                    // the removed course.
                    deleteCourse(courseInfo.getCourseId());
                    refreshView();
                }
            });
            builder.show();
            return true;
        }
    };

    /**
     * Opens the same detail screen with the same extras as the throttled click handler in
     * initAdapter.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CourseWareFileInfoBean wareFile = courseItems.get(position);
            Intent intent = new Intent(context, ActivityDownloadCourseWareDetail.class);
			intent.putExtra("intent_key_course_id", wareFile.getCourseId());
			intent.putExtra("intent_key_course_name", wareFile.getCourseName());
			intent.putExtra("intent_key_course_count", courseCount);
			context.startActivity(intent);
        }
    };


}
