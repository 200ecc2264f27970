/*
 * Singleton service for video study requests. Each method builds query parameters from the key and
 * value arrays, calls the matching LearningApi endpoint, and hands the Observable to the inherited
 * subscribe, which retries the call and delivers results on the main thread.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.LearningApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

public class VideoStudyService extends ApiBase {
    private static VideoStudyService instance = null;
    private LearningApi api = null;

    public static VideoStudyService getInstance() {
        if (instance == null) {
            instance = new VideoStudyService();
        }
        return instance;
    }

    private VideoStudyService() {
        // apiClient is set by the ApiBase constructor, which runs before this body, so it is ready
        // here.
        api = apiClient.getMainRetrofit().create(LearningApi.class);
    }

    public void loadStudyInfo(Subscriber subscriber, String[] listKey, String[] listValue){
        // If buildParams rejects the arrays it returns null, and that null is passed straight to
        // the endpoint.
        subscribe(api.getStudyInfoList(buildParams(listKey, listValue)), subscriber);
    }

    public void loadReplies(Subscriber subscriber, String[] listKey, String[] listValue){
        subscribe(api.getReply(buildParams(listKey, listValue)), subscriber);
    }

    public void loadProgress(Subscriber subscriber, String[] listKey, String[] listValue){
        subscribe(api.getProgress(buildParams(listKey, listValue)), subscriber);
    }

    public void uploadProgress(Subscriber subscriber, String data){
        // Sends the data string as a form POST, with device fixed to 1 and the current epoch
        // milliseconds as the upload time.
        subscribe(api.uploadLearnedProgress(data, 1, System.currentTimeMillis()), subscriber);
    }

    public void loadSubtitles(Subscriber subscriber, String[] listKey, String[] listValue){
        subscribe(api.getSubtitles(buildParams(listKey, listValue)), subscriber);
    }

}
