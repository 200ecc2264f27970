package cn.valmetia.network.api;

import b.ac;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Group membership endpoints; joining, leaving, dissolving and changing the leader are all GET
 * requests.
 */
public interface GroupApi {
    /**
     * 获取圈子信息
     */
    @GET("group/allgroupByCondition")
    Observable<ac> listAllGroups(@QueryMap Map<String, String> listMap);
    /**
     * 获取圈子列表信息
     */
    @GET("group/groupsByCondition")
    Observable<ac> listGroupsByCondition(@QueryMap Map<String, String> listMap);
    /**
     * 圈子的论坛信息
     */
    @GET("bbs/getPageListByCondition")
    Observable<ac> getPageList(@QueryMap Map<String, String> listMap);
    /**
     * 获取圈子详细信息
     */
    @GET("group/mainInfo")
    Observable<ac> getMainInfo(@QueryMap Map<String, String> listMap);
    /**
     * 申请加入圈子
     */
    @GET("group/apply")
    Observable<ac> applyToGroup(@QueryMap Map<String, String> listMap);
    /**
     * 退出圈子
     */
    @GET("group/member/delete")
    Observable<ac> deleteMember(@QueryMap Map<String, String> listMap);

    /**
     * 申请、邀请记录获取
     */
    @GET("group/member/getPageApplysByCondition")
    Observable<ac> getPageApplies(@QueryMap Map<String, String> listMap);
    /**
     * 更新申请记录
     */
    @GET("group/member/processApply")
    Observable<ac> processApply(@QueryMap Map<String, String> listMap);
    /**
     * 解散圈子
     */
    @GET("group/dissolution")
    Observable<ac> dissolveGroup(@QueryMap Map<String, String> listMap);
    /**
     * 改变圈主
     */
    @GET("group/cahngeLeader")
    Observable<ac> changeLeader(@QueryMap Map<String, String> listMap);

    /**
     * 新增圈子
     */
    @GET("group/add")
    Observable<ac> addGroup(@QueryMap Map<String, String> listMap);
}
