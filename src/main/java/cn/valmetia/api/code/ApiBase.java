/*
 * Base for service classes: holds the shared API client and two helpers that subclasses combine,
 * one turning parallel key and value arrays into a query map, the other running an Observable with
 * retries on the io scheduler and delivering results to the subscriber on the Android main thread.
 */
package cn.valmetia.api.code;

import cn.valmetia.network2.ApiClient;
import cn.valmetia.network2.RetryWithDelay;
import cn.valmetia.util.Logger;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiBase {
    protected ApiClient apiClient;

    public ApiBase() {
        apiClient = ApiClient.getInstance();
    }

    /**
     * 參數鍵值數組轉換成 Map
     */
    public Map buildParams(String[] listKey, String[] listValue) {
        // Stays null, after an error is logged, when either array is null, there are no keys, or
        // the two lengths differ.
        Map<String, String> formData = null;
        if (listKey == null) {
            Logger.logError("listKey null");
        } else if (listValue == null) {
            Logger.logError("listValue null");
        } else if (listKey.length == 0) {
            Logger.logError("listKey no key");
        } else if (listKey.length != listValue.length) {
            Logger.logError("listKey listValue length not same");
        } else {
            formData = new HashMap<String, String>();
            for (int i = 0; i < listKey.length; i++) {
                // A repeated key keeps its last value: keys {a, a} with values {1, 2} give {a=2}.
                formData.put(listKey[i], listValue[i]);
            }
        }
        return formData;
    }

    /**
     * 異步连接
     */
    protected <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber){
        observable.retryWhen(new RetryWithDelay(3, 6000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
