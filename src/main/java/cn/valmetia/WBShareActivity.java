package cn.valmetia;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博回调类
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
