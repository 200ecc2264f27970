/*
 * Hosts FragmentDownload for one course and keeps the toolbar's 编辑 item in step with the
 * fragment's edit mode. initData reads the course name, id and offline byte from the intent, and
 * initView passes the id and byte on to the fragment in a Bundle. The edit mode is switched from
 * two places: onOptionsItemSelected toggles it on a menu tap and flips the item's title, and
 * onDataChanged, called back by the fragment, switches it off again.
 */
package cn.valmetia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.FragmentDownload;

/**
 * The download tasks of one course, opened from the downloads tab with the course name, id and the
 * offline flag; shows FragmentDownload.
 */
public class ActivityCourseDownload extends ActivityBase implements FragmentDownload.DownloadCallback {
	private String courseName;
	private int courseId;
	/**
	 * Passed to the fragment unchanged under "bundle_key_offline"; it is 0 when the intent has no
	 * "intent_key_offline" extra.
	 */
	private byte offlineFlag;
	private FragmentDownload downloadFragment;
	/**
	 * Set in onCreateOptionsMenu and null until the menu exists, which is why onDataChanged checks
	 * it first.
	 */
	private MenuItem editItem;

	@Override
	public void onViewClick(View v) {

	}

	@Override
	public void initToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setTitle(courseName);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCourseDownload.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.course_download_menu, menu);
		editItem = menu.findItem(R.id.download_action_edit);
		return true;
	}

	/**
	 * 编辑 toggles the fragment's edit mode (its bottom bar selects and deletes); the title shows the
	 * way back while editing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.download_action_edit:
				// With nothing listed, a tap leaves the mode as it is, but the click is still
				// consumed by returning true.
				if (downloadFragment.hasDownloads()) {
					downloadFragment.toggleEditMode();
					// The title follows the mode after the toggle: entering edit mode shows
					// R.string.cancel, and leaving it shows R.string.menu_download_edit.
					editItem.setTitle(downloadFragment.getMode() == FragmentDownload.modeEdit
							? R.string.cancel : R.string.menu_download_edit);
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_download_course;
	}

	@Override
	public void initData() {
		if (getIntent() != null) {
			courseName = getIntent().getStringExtra("intent_key_course_name");
			// A missing id becomes -1, and that value is still passed to the fragment as it is.
			courseId = getIntent().getIntExtra("intent_key_course_id", -1);
			offlineFlag = getIntent().getByteExtra("intent_key_offline", (byte) 0);
		}
	}

	@Override
	public void initView() {
		// The null check keeps one fragment instance, so if initView runs again, showFragment gets
		// the same object instead of a second copy.
		if (downloadFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_course_id", courseId);
			bundle.putByte("bundle_key_offline", offlineFlag);
			downloadFragment = FragmentDownload.newInstance(bundle);
		}
		showFragment(downloadFragment);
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
		pageName = "ValmeTia:" + ActivityCourseDownload.class.getSimpleName();
	}

	/**
	 * The course list refreshes itself when it is shown again, so nothing is passed back; after a
	 * delete the fragment is still in edit mode, so it is left here and the menu shows 编辑 again.
	 */
	@Override
	public void onDataChanged() {
		// Outside edit mode this does nothing, so a repeated callback can never switch edit mode
		// back on.
		if (editItem != null && downloadFragment.getMode() == FragmentDownload.modeEdit) {
			downloadFragment.toggleEditMode();
			editItem.setTitle(R.string.menu_download_edit);
		}
	}

	/**
	 * A chapter caption row opens nothing from this screen.
	 */
	@Override
	public void onCourseSelected(int courseId) {
	}
}
