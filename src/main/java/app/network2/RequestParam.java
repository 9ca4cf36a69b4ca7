/*
 * A serializable key and string value pair used as a request parameter. Its constructors turn
 * ints, longs, booleans and nested parameters into the string form, and nested values are written
 * as JSON object text.
 */
package app.network2;

import util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestParam implements Serializable {
    String key;
    String value;

    public RequestParam(String key, String val){
        this.key = key;
        this.value = val;
    }
    public RequestParam(String key, int value){
        this.key = key;
        this.value = String.valueOf(value);
    }

    public RequestParam(String key, long value){
        this.key = key;
        this.value = String.valueOf(value);
    }

    /**
     * true is sent as 1 and false as 0.
     */
    public RequestParam(String key, boolean value){
        this.key = key;
        if(value)
            this.value = "1";
        else
            this.value = "0";
    }

    /**
     * Wraps one child as a JSON object without escaping: key a with value b gives {"a" :"b"}.
     */
    public RequestParam(String key, RequestParam value){
        this.key = key;
        this.value = "{\"" + value.getKey() + "\" :";
        this.value += "\"" + value.getValue() + "\"";
        this.value += "}";

    }

    /**
     * Values accepted by AppUtils.isJson are inserted raw, and others are quoted with backslashes
     * and quotes escaped. So a child a with value x"y gives {"a":"x\"y"}, and an empty list gives
     * {}.
     */
    public RequestParam(String key, ArrayList<RequestParam> children){
        this.key = key;


        this.value = "{";
        boolean first = true;
        for (RequestParam param: children){

            if(!first)
                this.value +=",";
            this.value += "\"" + escapeJson(param.getKey()) + "\"";

            if(AppUtils.isJson(param.getValue())){
                this.value +=":" + param.getValue();
            }else{
                this.value +=":\"" + escapeJson(param.getValue()) + "\"";
            }

            first = false;
        }


        this.value += "}";
    }

    private static String escapeJson(String s){
        return (s == null) ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public String getKey(){
        return key;
    }

    /**
     * A null value comes back as the empty string.
     */
    public String getValue(){
        return (value == null) ? "" : value;
    }
}
