/*
 * Reacts to connectivity broadcasts: when NetworkUtils reports no network it shows a toast,
 * otherwise it reads every offline video study record from OfflineVideoRecordDao, serialises them
 * to a JSON array with fastjson and uploads them through VideoStudyService. UploadCallback deletes
 * all local records only after the server answers with the success code and non-empty data, so
 * records whose upload did not succeed stay in the database and are sent again on the next
 * broadcast that finds a connection.
 */
package cn.valmetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.valmetia.R;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.db.OfflineVideoRecordDao;
import cn.valmetia.network.VideoStudyService;
import cn.valmetia.api.code.ErrorCodes;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 网络变化广播接收器
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        cm.getActiveNetworkInfo();
        // The connectivity decision comes from NetworkUtils, not from the intent's extras or the
        // ConnectivityManager lookups above.
        boolean connected = NetworkUtils.isNetworkAvailable();
        if (!connected) {
            // 无网络连接
            ToastUtils.showShortToast(BaseApplication.getInstance().getString(R.string.toast_network_error));
        } else {
            // 有网络连接
            uploadOfflineRecords(context);
        }
    }

    /**
     * 上传本地学习记录
     * @param context 上下文
     */
    private void uploadOfflineRecords(Context context) {
        // 查询数据库
        OfflineVideoRecordDao dao = OfflineVideoRecordDao.getInstance(context);
        ArrayList<OfflineVideoRecordBean> list = (ArrayList<OfflineVideoRecordBean>) dao.findAll();
        // A null or empty result means nothing is pending, and no request is sent.
        if (list == null || list.size() == 0) {
            // 没有需要上传的记录
            return;
        }
        // 有需上传的记录, 上传并清除本地数据库
        String json = JSON.toJSONString(list);
        sendRecords(json);
    }

    /**
     * 上传记录/清除记录
     */
    private void sendRecords(String records) {
        // Code 4 tags this request so onResult knows to clear the uploaded records; any other code
        // would fall to the default branch and do nothing.
        VideoStudyService.getInstance().uploadProgress(new UploadCallback((byte) 4), records);
    }

    /**
     * 上传进度的访问回调
     */
    private class UploadCallback extends NetworkCallback {

        private byte resultCode;

        public UploadCallback(byte resultCode) {
            this.resultCode = resultCode;
        }

        @Override
        public void onResult(NetworkResultBean bean) {
            switch (resultCode) {
                case 4:
                    // Both the success code and non-empty data are required before clearing;
                    // otherwise the rows stay for the next attempt.
                    if (bean.getCode() == ErrorCodes.SUCCESS_CODE.intValue() && !TextUtils.isEmpty(bean.getData())) {
                        OfflineVideoRecordDao dao = OfflineVideoRecordDao.getInstance(BaseApplication.getInstance());
                        dao.deleteAll();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * The remaining hooks are empty, so request errors and expired sessions are not reported
         * and the records stay.
         */
        @Override
        public void onRequestEnd() {
        }

        @Override
        public void onSessionOutOfDate() {
        }

        @Override
        public void logError(String string) {
        }

        @Override
        public void onRequestError(String msg) {
        }
    }
}
