/*
 * Rewrites image sources starting with /valmetia/ to absolute ones on ApiUrls.BASE_URL, then
 * prepends a style header that caps image width.
 */
package cn.valmetia.common.util;

import cn.valmetia.util.ScreenUtils;
import cn.valmetia.network.ApiUrls;

public class HtmlUtils {
    private static String header = "<head><style>img{max-width:%spx !important ;}</style></head>";

    public static String getHtmlData(String data) {
        if(data.contains("<img alt=\"\" src=\"/valmetia/")){
            data=data.replaceAll("<img alt=\"\" src=\"/valmetia/","<img alt=\"\" src=\""+ ApiUrls.BASE_URL);
        }
        // Example: a 1080 px screen gives 810, which getWrapWidth lowers to 276 at density 3.
        int screenWidth = (int) ScreenUtils.getScreenWidth()* 3 /4;
        // 渲染时留边
        screenWidth = CourseUtils.getWrapWidth(screenWidth);
        String str = String.format(header, screenWidth)
                .concat(data);
        return str;
    }
}
