/*
 * Adapter for the sections of one chapter. Each row gets a courseware-type icon, a highlight for
 * the selected section and, in course mode, a download button for video items. getView reuses rows
 * through ViewHolder tags, picks icons from the section-mode byte and the courseware type, and
 * labels each row with the chapter and section numbers. Tapping the download button checks the
 * Wi-Fi-only setting, then marks the bean as downloading and forwards it to the OnDownloadListener
 * set through setOnDownloadListener. The hosting context is cast to ActivityCourseDetail when a
 * warning dialog is shown.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.dialog.DialogWarning;
import cn.valmetia.util.UtilNetwork;
import cn.valmetia.util.viewutils.UtilToast;

import java.util.HashMap;
import java.util.List;

public class AdapterChapterJie extends AdapterBase {

	private HashMap<Integer, ViewHolder> mViewHolderHashMap;//location, holder
	/**
	 * Compared with AdapterChapterZhang.TYPE_SECTION_ATTEMP (1) and TYPE_SECTION_COURSE (2); any
	 * other value leaves only the transparent icon and a hidden download area.
	 */
	private byte type_section;// 1:attemp 2:section
	private boolean allowDownload;// 是否允许下载
	private String chapterName;//章节名
	/**
	 * Chapter number put in front of each section label and in front of the number passed to
	 * download callbacks.
	 */
	private int numZhang;//章节号
	private UserConfigManager mUserConfigManager;
	
	/**
	 * Receives download requests from rows; only onDownloadCcVideo is called from this adapter.
	 */
	public interface OnDownloadListener{
		void onDownloadCcVideo(CourseChapterBean chapterBean, String chapterName,String chapterNum);
		void onDownloadFile(String courseware_id);
	}
	
	/**
	 * The list must hold CourseChapterBean items, since getView casts each one.
	 */
	public AdapterChapterJie(Context context, List<? extends Object> list
			, boolean allowDownload, byte type_section,String chapterName,int numZhang) {
		super(context, list);
		mUserConfigManager = UserConfigManager.getInstance(context);
		this.type_section = type_section;
		this.allowDownload = allowDownload;
		this.chapterName = chapterName;
		this.numZhang = numZhang;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Inflates and tags a new row only when no recycled view is given; otherwise the holder
		// comes back from the view's tag.
		if (v == null) {
			mHolder = new ViewHolder();
			v = this.getLayoutInflater().inflate(R.layout.item_chapter_jie,
					parent, false);

			mHolder.tvJieName = (TextView) v.findViewById(R.id.tvContent);
			mHolder.ivDownload = (ImageView) v.findViewById(R.id.iv_download);
			mHolder.ivCourseType = (ImageView) v.findViewById(R.id.iv_course_type);
			mHolder.layoutContent = (LinearLayout) v.findViewById(R.id.layout_content);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		
		// Clears the type icon first because a recycled row still shows the previous item's icon,
		// and an unknown courseware type sets no new one.
		mHolder.ivCourseType.setImageResource(R.color.transparent);
		
		CourseChapterBean mChapterBean = (CourseChapterBean) this.getList().get(position);
		// The selected section is drawn black and all others in the list content color; the flag
		// is set by AdapterChapterZhang's click handling and startPlay.
		if (mChapterBean.isSelected()) {
			//选中时字体黑色
			mHolder.tvJieName.setTextColor(getContext().getResources().getColor(R.color.black));
		} else {
			mHolder.tvJieName.setTextColor(getContext().getResources().getColor(R.color.text_list_content_color));
		}

		//默认隐藏下载按钮
		mHolder.layoutContent.setVisibility(View.GONE);
		
		//章节
		if (type_section == AdapterChapterZhang.TYPE_SECTION_ATTEMP) {// 试用
			//课件图标处理
			switch (mChapterBean.getCourseware_type()) {
			// In trial mode each type first gets its disabled icon and switches to the readable
			// one only when the section is flagged as a trial (see
			// AdapterChapterZhang.setAttempt).
			case 1://音频
				mHolder.ivCourseType.setImageResource(R.drawable.icon_audio_unable);
				if (mChapterBean.isAttempt()) {//试用的播放
					mHolder.ivCourseType.setImageResource(R.drawable.icon_audio_read);
				}
				break;
			case 2://视频
				mHolder.ivCourseType.setImageResource(R.drawable.icon_video_unable);
				if (mChapterBean.isAttempt()) {//试用的播放
					mHolder.ivCourseType.setImageResource(R.drawable.icon_video_read);
				}
				break;
			case 3://ppt
				mHolder.ivCourseType.setImageResource(R.drawable.icon_ppt_unable);
				if (mChapterBean.isAttempt()) {//试用的播放
					mHolder.ivCourseType.setImageResource(R.drawable.icon_ppt_read);
				}
				break;
			case 4://PDF
				mHolder.ivCourseType.setImageResource(R.drawable.icon_pdf_unable);
				if (mChapterBean.isAttempt()) {//试用的播放
					mHolder.ivCourseType.setImageResource(R.drawable.icon_pdf_read);
				}
				break;
			default:
				break;
			}
		} else if (type_section == AdapterChapterZhang.TYPE_SECTION_COURSE) {// 课程
			switch (mChapterBean.getCourseware_type()) {
			case 1://音频
				mHolder.ivCourseType.setImageResource(R.drawable.icon_audio_read);
				break;
			// Only video sections show the download area; its icon shows whether the bean is
			// already marked as downloading.
			case 2://视频
				mHolder.ivCourseType.setImageResource(R.drawable.icon_video_read);
				//显示下载按钮
				mHolder.layoutContent.setVisibility(View.VISIBLE);
				//下载按钮
				if (mChapterBean.isDownloading()) {
					mHolder.ivDownload.setImageResource(R.drawable.btn_ware_downloaded);
				} else {
					mHolder.ivDownload.setImageResource(R.drawable.btn_ware_download);
				}
				break;
			case 3://ppt
				mHolder.ivCourseType.setImageResource(R.drawable.icon_ppt_read);
				break;
			case 4://PDF
				mHolder.ivCourseType.setImageResource(R.drawable.icon_pdf_read);
				
				break;
			default:
				break;
			}
			
		}
		
		// Attaches the listener based on the download icon's own visibility, while the switch
		// above changes only the visibility of its container layoutContent.
		if (mHolder.ivDownload.getVisibility() == View.VISIBLE) {
			mHolder.ivDownload.setOnClickListener(new MyOnClickListener(mChapterBean));
		}
		// For example, chapter 3 with section 2 titled Intro gives "3.2. Intro".
		mHolder.tvJieName.setText(numZhang + "." + mChapterBean.getNumber() + ". " + mChapterBean.getTitle());
		
		return v;
	}

	class ViewHolder {
		private TextView tvJieName;
		private ImageView ivDownload;
		private ImageView ivCourseType;
		private LinearLayout layoutContent;
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		private CourseChapterBean bean;
		
		public MyOnClickListener(CourseChapterBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// Only the download icon gets this listener; any other id falls through.
			switch (v.getId()) {
			case R.id.iv_download://点击下载
				// Download is allowed on any network unless the Wi-Fi-only setting is on, in which
				// case Wi-Fi must be open.
				boolean isNetfulDown = false;
				if (mUserConfigManager.isWifiDownloadVideo()) {//仅wifi下载
					if(UtilNetwork.isWifiOpen()){
						isNetfulDown = true;
					}
				}else{//任意网络
					isNetfulDown = true;
				}
				
				if (isNetfulDown) {
					// Requires the adapter-wide download flag and a non-empty video id; otherwise
					// a cannot-download toast is shown.
					if(allowDownload && !TextUtils.isEmpty(bean.getVideo_id())){
						// Marks the bean before calling back, then refreshes so the row switches
						// to the downloaded icon; the chapter label is built as numZhang.number,
						// e.g. "3.2".
						bean.setIsDownloading(true);
						mOnDownloadListener.onDownloadCcVideo(bean, chapterName, numZhang + "." + bean.getNumber());
						notifyDataSetChanged();
					}else{
						UtilToast.showToast(getContext().getResources().getString(R.string.text_course_can_not_download));
					}
				}else{
					//请在wifi环境下
					DialogWarning dialog = new DialogWarning();
					// Casts the context to ActivityCourseDetail, so this branch works only when
					// the adapter was built with that activity.
					FragmentManager fragmentManager = ((ActivityCourseDetail)getContext()).getSupportFragmentManager();
					dialog.show(fragmentManager, ActivityCourseDetail.tag);
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	private OnDownloadListener mOnDownloadListener;
	
	/**
	 * Must be called before a download is tapped, because onClick calls the listener directly.
	 */
	public void setOnDownloadListener(OnDownloadListener mListener){
		this.mOnDownloadListener = mListener;
	}

}
