package com.lorrerex.android.pad.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * JSON 解析工具类
 * 
 * 
 */
public class JsonUtil {
    /**
     * 将 String Json 数据解析为指定类型的对象
     * 
     * @param jsonData
     *            String Json 数据
     * @return 解析后的对象，失败时为 null
     */
    @SuppressWarnings("unchecked")
    public static Object parseJson2Object(String jsonData, Class<?> cls) {
        Object object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(jsonData, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将 String Json 数据解析为 LinkedList<Object> 列表
     * 
     * @param jsonData
     *            String Json 数据
     * @return LinkedList 列表
     */
    @SuppressWarnings("unchecked")
    public static LinkedList<Object> parseJson2ObjectList(String jsonData, Object object) {
        LinkedList<Object> objectList = null;
        try {
            Type typeList = new TypeToken<LinkedList<Object>>() {
                // Do nothing
            }.getType();
            Gson gson = new Gson();
            objectList = gson.fromJson(jsonData, typeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectList;
    }
}
