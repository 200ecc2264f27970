/*
 * Lists the downloaded files of one course and lets the user open or delete them. The course id
 * comes from the arguments, and loadFiles copies that course's DAO records into wareFiles.
 * refreshView then shows them, or finishes the hosting activity when there are none. A tap opens
 * the file in a viewer chosen by its MIME type; a long press asks for confirmation, then removes
 * the record and the file.
 */
package cn.valmetia.ui.fragment.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseWareDetailAdapter;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.FileUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.widget.JxEmptyView;

import com.jakewharton.rxbinding.widget.RxAdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 课程资料详细界面
 */
public class FragmentCourseWareDetail extends FragmentBase{
 	
    private CourseWareFileDao dbManager;
    private ListView listView;
    private LinearLayout contentLayout;
    private JxEmptyView emptyView;
	private CourseWareDetailAdapter adapter;
	private ArrayList<CourseWareFileInfoBean> wareFiles;
	private CourseWareFileInfoBean fileInfo;
	/**
	 * Stays -1 when the argument is missing, and then loadFiles adds nothing.
	 */
	private int courseId;

	public static FragmentCourseWareDetail newInstance(Bundle bundle) {
        FragmentCourseWareDetail fragment = new FragmentCourseWareDetail();
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public void onViewClick(View v) {
		
	}
    
	@Override
	public int getLayoutId() {
		return R.layout.layout_fragment_download_course_ware;
	}
	
	
	@Override
	public void initData() {
		dbManager = CourseWareFileDao.getInstance(context);
		wareFiles = new ArrayList<>();

		Bundle bundle = getArguments();
		// With no arguments at all, courseId keeps the int default 0 rather than -1, so the DAO is
		// still queried for course 0.
		if (bundle != null){
			courseId = bundle.getInt("bundle_key_course_id", -1);
		}
		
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

	private void clearWareFiles(){
		wareFiles.clear();
	}

	@Override
	public void initAdapter() {
        adapter = new CourseWareDetailAdapter(context, wareFiles);
        listView.setAdapter(adapter);
		// item clicks, throttled to one per two seconds
		RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Integer>() {
			@Override
			public void call(Integer position) {
				// The click position indexes wareFiles, which is also the list given to the
				// adapter.
				CourseWareFileInfoBean wareFile = wareFiles.get(position);
				Intent intent = new Intent();
				File file = new File(wareFile.getPath());
				if (file.exists()){
					// The file URI and its MIME type are set on a VIEW intent so another app can
					// display the file.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					String type = FileUtils.getMimeType(file);
					intent.setDataAndType(Uri.fromFile(file), type);
					startActivity(intent);
				}else{
					// A missing file is dropped from the on-screen list only, and its DAO record
					// is left in place.
					ToastUtils.showLongToast("本地文件经删除");
					wareFiles.remove(wareFile);
					adapter.notifyDataSetChanged();
				}
			}
		});
    }
    @Override
	public void bindData() {
		refreshView();
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentCourseWareDetail.class.getSimpleName();
	}

	/**
	 * With no rows the hosting activity is finished, so deleting the last file closes the screen.
	 */
	private void refreshView() {
		loadFiles();
		// The list is not cleared here, so each call appends the table rows again unless clearWareFiles
		// cleared it first.
		if (wareFiles.size() != 0) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
			adapter.setItems(wareFiles);
			adapter.notifyDataSetChanged();
		} else if (wareFiles.size() == 0) {
			activity.finish();
		}
	}

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Captured as final so the dialog buttons act on the row that was long-pressed.
            final CourseWareFileInfoBean wareFile = wareFiles.get(position);
            final File file = new File(wareFile.getPath());

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("删除资料");
            builder.setMessage("您确定删除该资料吗？");

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For an existing file, the record and the file are deleted, and the list is
                    // cleared and reloaded from the DAO before the row is also removed below.
                    if (file.exists()){
                        dbManager.deleteById(wareFile);
                        FileUtils.deleteFile(wareFile.getPath());
                        clearWareFiles();
                        refreshView();
                    }else{
                        // When the file is already gone, only the toast and the in-memory removal
                        // run; the DAO record stays.
                        ToastUtils.showLongToast("本地文件已删除");
                    }
                    wareFiles.remove(wareFile);
                    adapter.notifyDataSetChanged();
                }
            });

            builder.show();
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        }
    };

	/**
	 * Copies only the title, path and id into fresh beans; the other fields of those beans keep
	 * their defaults.
	 */
	private void loadFiles(){
        if (courseId != -1){
            for (CourseWareFileInfoBean info : dbManager.findByCourseId(courseId)){
                fileInfo = new CourseWareFileInfoBean();
                fileInfo.setTitle(info.getTitle());
                fileInfo.setPath(info.getPath());
                fileInfo.setId(info.getId());
                wareFiles.add(fileInfo);
            }
        }

    }
}
