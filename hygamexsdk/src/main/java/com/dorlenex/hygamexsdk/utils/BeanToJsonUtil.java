package com.dorlenex.hygamexsdk.utils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BeanToJsonUtil {

    /**
     * The bean's public fields as JSON text; a null field is left out.
     */
    public static String beanToJson(Object bean) throws Exception {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getFields()) {
            json.put(field.getName(), field.get(bean));
        }
        return json.toString();
    }
}
