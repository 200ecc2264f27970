/*
 * Adapter for a course's chapters. Each row holds a nested ListView whose AdapterChapterJie shows
 * that chapter's sections. getView builds a fresh row on every call, keeps one ViewHolder per
 * position in mViewHolderHashMap, and creates a new section adapter for each expanded chapter;
 * toggleJie later reads those holders to expand or collapse a chapter. Section taps go through
 * OnJieClickListener, which plays video or opens a PDF and moves the single selection highlight
 * across all chapters. Section download callbacks are forwarded to the same ZhangListener, which
 * has to be registered with setZhangDownloadListener before any play or download.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.ui.activity.ActivityPlayPdf;
import cn.valmetia.util.viewutils.UtilToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterChapterZhang extends AdapterBase {
	/**
	 * Section-mode values, also read by AdapterChapterJie: trial mode plays only trial video
	 * sections, while course mode plays video and opens PDF.
	 */
	public static final byte TYPE_SECTION_ATTEMP = 1;// 试用
	public static final byte TYPE_SECTION_COURSE = 2;// 课程
	/**
	 * Holders keyed by list position, filled by getView and read by toggleJie, so a chapter must
	 * have been drawn before it is toggled.
	 */
	private HashMap<Integer, ViewHolder> mViewHolderHashMap;//location, holder
	
	/**
	 * Holds at most one section adapter, the one whose list was tapped last, so its rows can be
	 * refreshed when the selection moves to another chapter.
	 */
	private List<AdapterChapterJie> mListChapter;
	
	private boolean allowDownload;// 是否允许下载
	
	private byte type_section = TYPE_SECTION_ATTEMP;// 1:attemp 2:section
	
	public interface ZhangListener{
		void play(String videoId);
	
		void onDownloadCcVideo(CourseChapterBean chapterBean, String chapterName,String chapterNum);
		void onDownloadFile(String courseware_id);
	}
	
	/**
	 * Forwards each section download callback unchanged to mZhangListener.
	 */
	AdapterChapterJie.OnDownloadListener jieDownloadListener = new AdapterChapterJie.OnDownloadListener() {
		
		@Override
		public void onDownloadFile(String courseware_id) {
			mZhangListener.onDownloadFile(courseware_id);
		}
		
		@Override
		public void onDownloadCcVideo(CourseChapterBean chapterBean, String chapterName,String chapterNum) {
			mZhangListener.onDownloadCcVideo(chapterBean,chapterName,chapterNum);
		}
	};
	
	public AdapterChapterZhang(Context context, List<? extends Object> list, boolean allowDownload, byte type_sectionl) {
		super(context, list);
		mViewHolderHashMap = new HashMap<Integer, ViewHolder>();
		mListChapter = new ArrayList<AdapterChapterJie>(); 
		this.type_section = type_sectionl;
		this.allowDownload = allowDownload;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Reuses the holder stored for this position so its expand flag survives, but always
		// inflates a new row and ignores the recycled view.
		if (mViewHolderHashMap.get(position) != null) {
			mHolder = mViewHolderHashMap.get(position);
		}else{
			mHolder = new ViewHolder();
		}

		v = this.getLayoutInflater().inflate(R.layout.item_chapter_zhang,
				parent, false);

		mHolder.ivDirect = (ImageView) v.findViewById(R.id.ivCommon);
		mHolder.tvZhangName = (TextView) v.findViewById(R.id.tvCommon);
		mHolder.mListView = (ListView) v.findViewById(R.id.listview);
		
		CourseChapterBean mCHapterBean = (CourseChapterBean) this.getItem(position);
		// A chapter with sections gets a section list only while isShow is true; a chapter with a
		// null or empty section list gets the right-pointing arrow.
		if (mCHapterBean.getsectionList() != null && mCHapterBean.getsectionList().size() != 0) {
			if (mHolder.isShow) {//展开
				mHolder.mListView.setVisibility(View.VISIBLE);
				// A new AdapterChapterJie is created on every draw, and this chapter's title and
				// number are passed on for labels and download callbacks.
				AdapterChapterJie adapterJie = new AdapterChapterJie(getContext(), mCHapterBean.getsectionList(), allowDownload, type_section, mCHapterBean.getTitle(),mCHapterBean.getNumber());
				mHolder.mListView.setAdapter(adapterJie);
				adapterJie.setOnDownloadListener(jieDownloadListener);
				
				// Passing 0 for both spec values means MeasureSpec.UNSPECIFIED with size 0, so the
				// list measures at its own preferred size.
				mHolder.mListView.measure(0, 0);				

				mHolder.mListView.setOnItemClickListener(new OnJieClickListener(mCHapterBean.getsectionList(), adapterJie));
					
				mHolder.ivDirect.setImageResource(R.drawable.icon_direct_down);
			}
		} else {
			mHolder.ivDirect.setImageResource(R.drawable.icon_direct_right);
		}
		// For example, chapter 3 titled Basics gives "3. Basics".
		mHolder.tvZhangName.setText(mCHapterBean.getNumber() + ". " + mCHapterBean.getTitle());
		
		mViewHolderHashMap.put(position, mHolder);
		return v;
	}
	
	class ViewHolder {
		private ImageView ivDirect;
		private TextView tvZhangName;
		private ListView mListView;
		/**
		 * Starts expanded; toggleJie flips this flag and getView reads it to decide whether to
		 * build the section list.
		 */
		private boolean isShow = true;//hide or show
	}
	
	/**
	 * Flips the stored holder between expanded and collapsed and redraws; a chapter with no
	 * sections shows a short toast when expanding and is left unchanged when collapsing.
	 */
	public void toggleJie(int position){
		ViewHolder mViewHodler = this.mViewHolderHashMap.get(position);
		if (mViewHodler.mListView.getVisibility() == View.GONE) {//展开
			if (((CourseChapterBean) this.getItem(position)).getsectionList().size() != 0) {
				mViewHodler.mListView.setVisibility(View.VISIBLE);
				mViewHodler.isShow = true;
				mViewHodler.ivDirect.setImageResource(R.drawable.icon_direct_down);
				
				this.notifyDataSetChanged();
			} else {
				UtilToast.showToastShort("此章没有节内容");
			}
		} else if (mViewHodler.mListView.getVisibility() == View.VISIBLE) {//收起
			if (((CourseChapterBean) this.getItem(position)).getsectionList().size() != 0) {
				mViewHodler.mListView.setVisibility(View.GONE);
				mViewHodler.isShow = false;
				mViewHodler.ivDirect.setImageResource(R.drawable.icon_direct_right);
				
				this.notifyDataSetChanged();
			}
		}
	}
	
	private class OnJieClickListener implements android.widget.AdapterView.OnItemClickListener{
		private ArrayList<CourseChapterBean> mCourseChapterBeans;
		private AdapterChapterJie mAdapter;
		
		public OnJieClickListener(ArrayList<CourseChapterBean> list, AdapterChapterJie adapter) {
			mCourseChapterBeans = list;
			mAdapter = adapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The position indexes this chapter's own section list, the one handed to the
			// constructor.
			CourseChapterBean mCourseChapterBean = mCourseChapterBeans.get(position);
			if (type_section == TYPE_SECTION_ATTEMP) {// 试用
				// In trial mode only a trial-flagged video (type 2) plays; any other tap just
				// moves the highlight.
				if (mCourseChapterBean.isAttempt() && 2 == mCourseChapterBean.getCourseware_type()) {//视频
					mZhangListener.play(mCourseChapterBean.getVideo_id());
				}
			} else if (type_section == TYPE_SECTION_COURSE) {// 课程
				// In course mode a video plays through the listener and a PDF (type 4) opens
				// ActivityPlayPdf; other types only update the highlight.
				switch (mCourseChapterBean.getCourseware_type()) {
				case 2://视频
					mZhangListener.play(mCourseChapterBean.getVideo_id());
					break;
				case 4://PDF
					startPlayPdf(mCourseChapterBean);
					break;
				default:
					break;
				}
			}
			
			//刷新点击状态
			refreshClickState(position);
		}
		
		/**
		 * Clears every section's selection across all chapters, selects the tapped one, then
		 * refreshes adapters. For example, a first tap in chapter 1 stores its adapter A; a later
		 * tap in chapter 2 with adapter B refreshes B and A so that A drops its old highlight,
		 * then stores B and redraws the chapter list.
		 */
		private void refreshClickState(int position){
			//clear all previous status
			clearAllState();
			
			//refresh current bean
			resetSelection(position);
			
			mAdapter.setList(mCourseChapterBeans);
			if (mListChapter.size() == 0) {
				mAdapter.notifyDataSetChanged();
				mListChapter.add(mAdapter);
			} else if (mListChapter.size() == 1) {
				mAdapter.notifyDataSetChanged();
				mListChapter.get(0).notifyDataSetChanged();
				mListChapter.set(0, mAdapter);
				AdapterChapterZhang.this.notifyDataSetChanged();
			}
		}
		
		private void clearAllState(){
			for (int i = 0; i < AdapterChapterZhang.this.getList().size(); i++) {
				CourseChapterBean mCourseChapterBean = (CourseChapterBean) AdapterChapterZhang.this.getList().get(i);
				// Calls size() directly, so every chapter's section list must be non-null here.
				if (mCourseChapterBean.getsectionList().size() != 0) {
					for (int j = 0; j < mCourseChapterBean.getsectionList().size(); j++) {
						CourseChapterBean mBean = mCourseChapterBean.getsectionList().get(j);
						mBean.setIsSelected(false);
					}
				}
			}
		}
		
		/**
		 * Sets only the tapped index; the earlier flags were already cleared by clearAllState.
		 */
		private void resetSelection(int pos) {
			for (int i = 0; i < mCourseChapterBeans.size(); i++) {
				CourseChapterBean mCourseChapterBean = mCourseChapterBeans.get(i);
				if (i == pos) {
					mCourseChapterBean.setIsSelected(true);
				}
			}
		}
	}
	
	/**
	 * 开始播放。播放第一个可播放资源
	 */
	public void startPlay() {
		// Scans chapters in order and stops at the first section with a non-empty video id; that
		// section is selected and played, and the outer loop breaks through sucPlay. For example,
		// if chapter 1 has no video ids and the second section of chapter 2 has one, that section
		// plays.
		boolean sucPlay = false;
		for (int i = 0; i < this.getList().size(); i++) {
			CourseChapterBean mCourseChapterBean = (CourseChapterBean) this.getList().get(i);
			if (mCourseChapterBean.getsectionList().size() != 0) {
				for (int i1 = 0; i1 < mCourseChapterBean.getsectionList().size(); i1++) {
					CourseChapterBean mBean = mCourseChapterBean.getsectionList().get(i1);
					if (!TextUtils.isEmpty(mBean.getVideo_id())) {//播放第一个可播资源
						sucPlay = true;
						mBean.setIsSelected(true);
						mZhangListener.play(mBean.getVideo_id());
						break;
					}
				}
			}
			
			if (sucPlay) {
				break;
			}
		}
		
		//刷新点击状态
		this.notifyDataSetChanged();
		
		// The toast appears only when no section in any chapter has a video id.
		if(!sucPlay){
			UtilToast.showToast(this.getContext().getResources().getString(R.string.toast_no_video_available));
		}
	}

	/**
	 * 播放pdf。
	 * @param bean
	 */
	private void startPlayPdf(CourseChapterBean bean){
		// The bean must implement Serializable for this cast; it is sent along with the adapter's
		// download flag under fixed string keys.
		Intent intent = new Intent(this.getContext(), ActivityPlayPdf.class);
		intent.putExtra("intent_key_chapter_bean", (java.io.Serializable) bean);
		intent.putExtra("intent_key_allow_download", allowDownload);
		this.getContext().startActivity(intent);
	}

	/**
	 * Flags one trial section: the first section of the first chapter that has any sections, and
	 * only when that section has a non-empty courseware id. Later chapters are not searched when
	 * that section lacks an id.
	 */
	public void setAttempt(){
		CourseChapterBean mCourseChapterBeanSec = null;
		
		for (int i = 0; i < this.getCount(); i++) {
			CourseChapterBean mCourseChapterBeanZhang = (CourseChapterBean) this.getItem(i);
			if (mCourseChapterBeanZhang.getsectionList().size() != 0) {
				mCourseChapterBeanSec = mCourseChapterBeanZhang.getsectionList().get(0);
				break;
			}			
		}
		
		if (mCourseChapterBeanSec != null && !TextUtils.isEmpty(mCourseChapterBeanSec.getCourseware_id())) {
			mCourseChapterBeanSec.setIsAttempt(true);
		}
		
	}
	
	/**
	 * Registers the listener that receives play requests from section taps and startPlay, and the
	 * forwarded download callbacks.
	 */
	public void setZhangDownloadListener(ZhangListener mListener){
		this.mZhangListener = mListener;
	}
	
	private ZhangListener mZhangListener;
}
