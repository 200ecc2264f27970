/*
 * Shows a course PDF stored in the app download directory, downloading it first when needed.
 * initData builds pdfPath from the chapter's resource id. bindData then chooses between
 * downloading and showing the file. downloadPdf writes the file to that same path, then calls
 * showPdf and stores a record in DownloadPdfDao. The two listeners created in the instance
 * initializer keep the page indicator text in step with the viewer.
 */
package cn.valmetia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadPdfBean;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.DownloadPdfDao;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.ui.activity.base.ActivityBase;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ActivityPlayPdf extends ActivityBase{
	private ProgressBar progressBar;
	private PDFView pdfView;
	private DownloadPdfDao downloadPdfDao;
	private CourseChapterBean chapterBean;
	private String pdfPath;
	private HttpUtils httpUtils;
	private TextView pageIndicator;
	
	private OnLoadCompleteListener loadCompleteListener;
	private OnPageChangeListener pageChangeListener;
	
	{
		// These listeners are built before any lifecycle method runs. They read pageIndicator only
		// when the viewer invokes them, so initView must have set it before showPdf loads a file.
		loadCompleteListener = new OnLoadCompleteListener() {
			
			@Override
			public void loadComplete(int nbPages) {
				ToastUtils.showShortToast("加载完成");
				// After loading, the indicator starts at the first page, e.g. "1/12" for a 12-page
				// file.
				pageIndicator.setText("1/"+nbPages);
			}
		};
		
		pageChangeListener = new OnPageChangeListener() {
			
			@Override
			public void onPageChanged(int page, int pageCount) {
				// The page number from the viewer starts at 1, so it is shown as is; for example,
				// page 1 of 12 shows "1/12".
				pageIndicator.setText(page+"/"+pageCount);
			}
		};
	}

	@Override
	public void onViewClick(View v) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		downloadPdfDao = DownloadPdfDao.getInstance(this);
		httpUtils = new HttpUtils();
		if (getIntent() != null) {
			chapterBean = (CourseChapterBean) getIntent().getSerializableExtra("intent_key_chapter_bean");
		}
		
		// The path is the download directory, a separator, the resource id and ".pdf"; resource id
		// "r42" gives "<downloadDir>/r42.pdf". downloadPdf and showPdf both use this path.
		pdfPath = AppConfig.downloadDir+File.separator+chapterBean.getResource_id() + ".pdf";
		}

	@Override
	public void initView() {
		pdfView = (PDFView) findViewById(R.id.pdfview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		pageIndicator = (TextView) findViewById(R.id.tvCommon);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initToolBar() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_play_pdf;
	}

	@Override
	public void bindData() {
		// There are three cases. A chapter not marked downloaded is downloaded. One marked
		// downloaded whose file is missing is downloaded again. Only a marked chapter with its
		// file present is shown directly.
		if (!chapterBean.isDownloaded()) 
		{
			downloadPdf();
		}else {
			if (!new File(pdfPath).exists()) {
				downloadPdf();
				return;
			}
			showPdf();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The progress bar is hidden first. The viewer and page indicator are set up only when the
	 * file exists, so a missing file leaves the screen without a PDF.
	 */
	private void showPdf() {
		progressBar.setVisibility(View.GONE);
		File pdf = new File(pdfPath);
		if (pdf.exists()) {
			pdfView.fromFile(pdf).defaultPage(1).enableSwipe(true).enableDoubletap(true).swipeVertical(true)
			.onLoad(loadCompleteListener)
			.onPageChange(pageChangeListener)
			.load(); 
			// Best quality is switched on after load has been requested on the configured viewer.
			pdfView.useBestQuality(true);
			pageIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	private void downloadPdf() {
		String url = UrlFactory.getInstance().getCoursewareUrl(chapterBean.getCourseId(), chapterBean.getResource_id(), UserConfig.getInstance(this).getUserToken());
		// The download is written to pdfPath, which is the file showPdf later opens.
		httpUtils.download(url, pdfPath,true,false, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is a percentage computed in double so the division does not truncate to
				// 0: 512 of 2048 bytes gives 0.25 × 100 = 25.
				progressBar.setProgress((int)((double)current/total*100));
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// A contentLength of -1 is treated as a failed load: a toast is shown, and neither
				// the PDF nor a download record is shown or saved.
				if (responseInfo.contentLength != -1) {
					showPdf();
					saveDownloadRecord();
				}else {
					ToastUtils.showShortToast(getResources().getString(R.string.toast_load_pdf_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLongToast("fail"+msg);
			}
		});
	}

	@Override
	public void initTag() {
		pageName =  "ValmeTia:" + ActivityPlayPdf.class.getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName); //统计页面
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The record holds only the course id and the courseware id (the chapter's resource id).
	 */
	private void saveDownloadRecord() {
		DownloadPdfBean pdfBean = new DownloadPdfBean();
		pdfBean.setCourseId(chapterBean.getCourseId());
		pdfBean.setCoursewareId(chapterBean.getResource_id());
		downloadPdfDao.save(pdfBean);
	}
}
