/*
 * Array helpers for varargs, and a parser that turns a query string into a map.
 */
package cn.valmetia.common.util;

import java.util.HashMap;
import java.util.Map;

public class ParamUtils {
    public static String[] copyStrings(String... string) {
        String[] temp = new String[string.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = string[i];
        }
        return temp;
    }
    /**
     * Null arguments become empty strings; others become their toString value.
     */
    public static String[] toStrings(Object... o) {
        String[] temp = new String[o.length];
        for (int i = 0; i < temp.length; i++) {
        	if(o[i]!=null){
        		temp[i] = o[i].toString();
        	}
        	else{
        		temp[i]="";
        	}            
        }
        return temp;
    }

    
    /**
     * Splits on & and then =, taking only the text between the first and second = as the value.
     * Values longer than two characters lose their first and last character, so a="xy" gives xy
     * while b=12 stays 12. A key without = maps to an empty string, empty pieces are skipped, and
     * a repeated key keeps its last value.
     */
    public static Map<String, String> getRequestParameter(String queryString) {
        Map<String, String> queryMap = new HashMap<String, String>();
        String[] queries = queryString.split("[&]");
        
        for (String query : queries) {
            String[] temp = query.split("[=]");
            if (temp.length > 1) {
            	String value = temp[1];
            	if  (value.length() > 2){
            		value = value.substring(1, value.length() - 1);
            	}
                queryMap.put(temp[0], value);
            } else {
                if (!"".equals(temp[0]))
                    queryMap.put(temp[0], "");
            }
        }
        return queryMap;
    }
}
