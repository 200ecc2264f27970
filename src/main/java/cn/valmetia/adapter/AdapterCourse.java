/*
 * Adapter for a list of courses. Each row shows a cover picture, the title, a college and teacher
 * line, the week count and a colored status label. getView reuses rows through Holder tags, casts
 * each item to CourseDetailBean, and loads the cover asynchronously with Universal Image Loader
 * using the shared options and a LoadingListener.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.interf.business.LoadingListener;
import cn.valmetia.protocol.ProtocolPicture;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class AdapterCourse extends AdapterBase {

	//加载课程封面配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(800))
		.build();
			
	/**
	 * The list must hold CourseDetailBean items, since getView casts each one.
	 */
	public AdapterCourse(Context context, ArrayList<? extends Object> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		Holder mHolder = null;
		
		if(v == null){
			mHolder = new Holder();
			v = this.getLayoutInflater().inflate(R.layout.item_list_learning_course, parent, false);
			
			mHolder.ivCoursePic = (ImageView) v.findViewById(R.id.iv_course_pic);
			mHolder.tvCourseName = (TextView) v.findViewById(R.id.tv_course_name);
			mHolder.tvDurationTime = (TextView) v.findViewById(R.id.tv_course_durationtime);
			mHolder.tvCourseState = (TextView) v.findViewById(R.id.tv_course_state);
			mHolder.tvTeacherName = (TextView) v.findViewById(R.id.tv_teacher_name);
			v.setTag(mHolder);
		}else{
			mHolder = (Holder) v.getTag();
		}
		
		// Resets the status label to the closed style first so a recycled row never keeps a
		// previous course's status; any status other than 0, 1 and 2 keeps this closed look.
		mHolder.tvCourseState.setBackgroundResource(R.drawable.btn_tv_bg_close);
		mHolder.tvCourseState.setText(getContext().getResources()
				.getText(R.string.text_course_close));
		
		CourseDetailBean bean = (CourseDetailBean) this.getItem(position);
		// Shows the college and teacher separated by a space, or only the college when the teacher
		// name is null.
		if (bean.getTeacher_name() != null) {
			mHolder.tvTeacherName.setText(bean.getCollege_name() + " " + bean.getTeacher_name());
		} else {
			mHolder.tvTeacherName.setText(bean.getCollege_name());
		}
		
		//展示课程封面图片
		String picUrl = 
				ProtocolPicture.getInstance().getCoursePic(bean.getId(), 248);
		// Builds the cover URL from the course id and the value 248, then loads it with the
		// options field: memory and disk caching, EXIF orientation applied, EXACTLY scaling,
		// RGB_565 decoding and an 800 ms fade-in.
		ImageLoader.getInstance().
			displayImage(picUrl, mHolder.ivCoursePic, options, new LoadingListener(getContext()));
		//课程状态	
		switch (bean.getStatus()) {
		case 0://课程即将开始
			mHolder.tvCourseState.setBackgroundResource(R.drawable.btn_tv_bg_will_start);
			mHolder.tvCourseState.setText(getContext().getResources()
					.getText(R.string.text_course_will_start));
			break;
		case 1://课程开始
			mHolder.tvCourseState.setBackgroundResource(R.drawable.btn_tv_bg_starting);
			mHolder.tvCourseState.setText(getContext().getResources()
					.getText(R.string.text_course_start));
			break;
		case 2://课程结束
			mHolder.tvCourseState.setBackgroundResource(R.drawable.btn_tv_bg_close);
			mHolder.tvCourseState.setText(getContext().getResources()
					.getText(R.string.text_course_close));
			break;
		default:
			break;
		}

		// Centers the status text; the duration line then reads 持续时间 followed by the week count
		// and 周, so 12 weeks gives "持续时间 12周".
		mHolder.tvCourseState.setGravity(Gravity.CENTER);
		//持续时间
		mHolder.tvDurationTime.setText("持续时间 " + bean.getWeeks() + "周");
		mHolder.tvCourseName.setText(bean.getTitle());

		return v;
	}
	
	class Holder{
		private ImageView ivCoursePic;//课程图片
		private TextView tvCourseName;//课程名称
		private TextView tvTeacherName;//老师名
		private TextView tvDurationTime;//持续时间
		private TextView tvCourseState;//课程状态
	}
}
