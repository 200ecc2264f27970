/*
 * Retrofit endpoints for groups and their forum: listing, details, joining and leaving, handling
 * applications, dissolving, changing the leader and creating groups. Every call is a GET whose
 * QueryMap entries become query pairs, including calls that change state, and each returns the raw
 * ResponseBody.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * listAllGroups requests the same path as the method of that name in CourseListApi. getPageList
 * alone goes to the bbs path rather than the group path.
 */
public interface GroupApi {
    /**
     * 获取圈子信息
     */
    @GET("group/allgroupByCondition")
    Observable<ResponseBody> listAllGroups(@QueryMap Map<String, String> listMap);
    /**
     * 获取圈子列表信息
     */
    @GET("group/groupsByCondition")
    Observable<ResponseBody> listGroupsByCondition(@QueryMap Map<String, String> listMap);
    /**
     * 圈子的论坛信息
     */
    @GET("bbs/getPageListByCondition")
    Observable<ResponseBody> getPageList(@QueryMap Map<String, String> listMap);
    /**
     * 获取圈子详细信息
     */
    @GET("group/mainInfo")
    Observable<ResponseBody> getMainInfo(@QueryMap Map<String, String> listMap);
    /**
     * 申请加入圈子
     */
    @GET("group/apply")
    Observable<ResponseBody> applyToGroup(@QueryMap Map<String, String> listMap);
    /**
     * 退出圈子
     */
    @GET("group/member/delete")
    Observable<ResponseBody> deleteMember(@QueryMap Map<String, String> listMap);

    /**
     * 申请、邀请记录获取
     */
    @GET("group/member/getPageApplysByCondition")
    Observable<ResponseBody> getPageApplies(@QueryMap Map<String, String> listMap);
    /**
     * 更新申请记录
     */
    @GET("group/member/processApply")
    Observable<ResponseBody> processApply(@QueryMap Map<String, String> listMap);
    /**
     * 解散圈子
     */
    @GET("group/dissolution")
    Observable<ResponseBody> dissolveGroup(@QueryMap Map<String, String> listMap);
    /**
     * 改变圈主
     */
    @GET("group/cahngeLeader")
    Observable<ResponseBody> changeLeader(@QueryMap Map<String, String> listMap);

    /**
     * 新增圈子
     */
    @GET("group/add")
    Observable<ResponseBody> addGroup(@QueryMap Map<String, String> listMap);
}
