/*
 * Builds a Geo from JSON text or from a parsed JSONObject, copying nine named string fields. The
 * String overload checks for empty input, parses the text and hands off to the JSONObject
 * overload, which does the field copying.
 */
package cn.valmetia.bean.sina;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Geo {

    /**
     * 经度坐标
     */
    public String longitude;
    /**
     * 维度坐标
     */
    public String latitude;
    /**
     * 城市编码
     */
    public String city;
    /**
     * 省份编码
     */
    public String province;
    /**
     * 城市名称
     */
    public String city_name;
    /**
     * 省份名称
     */
    public String province_name;
    /**
     * 详细地址
     */
    public String address;
    /**
     * 拼音
     */
    public String pinyin;
    /**
     * 更多信息
     */
    public String more;

    public static Geo parse(String jsonString) {
        Geo geo = null;
        // Null or empty text skips parsing and returns null.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                geo = parse(new JSONObject(jsonString));
            } catch (JSONException e) {
                // Malformed JSON is printed as a stack trace and also ends in a null result, so
                // callers must check for null.
                e.printStackTrace();
            }
        }
        return geo;
    }

    public static Geo parse(JSONObject json) {
        Geo geo = null;
        if (json != null) {
            geo = new Geo();
            // optString gives an empty string for a missing key and turns numbers into text, so
            // {"city_name":"X"} yields city_name X and every other field empty.
            geo.longitude = json.optString("longitude");
            geo.latitude = json.optString("latitude");
            geo.city = json.optString("city");
            geo.province = json.optString("province");
            geo.city_name = json.optString("city_name");
            geo.province_name = json.optString("province_name");
            geo.address = json.optString("address");
            geo.pinyin = json.optString("pinyin");
            geo.more = json.optString("more");
        }
        return geo;
    }
}
