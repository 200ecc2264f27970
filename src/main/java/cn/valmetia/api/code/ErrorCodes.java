/*
 * Integer constants for result codes returned by the server, plus named aliases that map several
 * meanings onto the same number.
 */
package cn.valmetia.api.code;

//服务端返回的错误码
public class ErrorCodes {
    /**
     * These are boxed Integer values above the small-value cache, so compare them with equals or
     * against an int; == against another boxed Integer compares references.
     */
    public static final Integer CODE_20000 = 20000;
    public static final Integer CODE_10002 = 10002;
    public static final Integer CODE_10011 = 10011;
    public static final Integer CODE_10014 = 10014;
    public static final Integer CODE_30011 = 30011;

    public static final Integer CODE_20001 = 20001;
    public static final Integer CODE_20003 = 20003;
    public static final Integer CODE_30024 = 30024;
    public static final Integer CODE_30013 = 30013;
    public static final Integer CODE_30002 = 30002;

    public static final Integer CODE_10009 = 10009;
    public static final Integer CODE_80008 = 80008;
    public static final Integer CODE_90112 = 90112;
    public static final Integer CODE_90106 = 90106;
    public static final Integer CODE_80006 = 80006;
    public static final Integer CODE_80005 = 80005;

    /** 成功 */
    public static final Integer SUCCESS = CODE_20000;
    /**
     * SUCCESS, SUCCESS_CODE, CODE_SUCCESS and OK are all 20000, so a check against any one of them
     * matches the same response.
     */
    public static final Integer SUCCESS_CODE = CODE_20000;
    public static final Integer CODE_SUCCESS = CODE_20000;
    public static final Integer OK = CODE_20000;
    /** session 过期 */
    public static final Integer TOKEN_EXPIRED = CODE_10011;
    /** 用户未登陆 */
    public static final Integer TOKEN_INVALID = CODE_10014;
    /** 章节数据为空 */
    public static final Integer NO_RESOURCE_CODE = CODE_20001;
    public static final Integer CODE_NO_CONTENT = CODE_20001;
    /** 列表数据为空 */
    public static final Integer NO_DATA = CODE_20003;
    /**
     * NO_DATA, NOT_EXIST, TEST_LIST_EMPTY and NOTE_LIST_EMPTY all share 20003, so a check for one
     * also matches the others.
     */
    public static final Integer NOT_EXIST = CODE_20003;
    public static final Integer TEST_LIST_EMPTY = CODE_20003;
    public static final Integer NOTE_LIST_EMPTY = CODE_20003;

    /**
     * The class only holds static constants, and its public constructor does nothing.
     */
    public ErrorCodes() {
    }
}
