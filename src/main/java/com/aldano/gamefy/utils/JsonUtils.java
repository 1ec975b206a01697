/*
 * Utility helpers for JSON: parseProducts turns the class-level json string into a list of Product
 * with Gson, and readStream collects an InputStream's text into a String.
 */
package com.aldano.gamefy.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldano.gamefy.ui.adapter.matchteam.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    static String json = "";


    /**
     * 获取产品列表
     */
    public static List<Product> parseProducts(Context context) {
        List<Product> productList = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic ArrayList<Product> type, so Gson
            // builds Product elements.
            productList = gson.fromJson(json, new TypeToken<ArrayList<Product>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null: a parse exception or a null result gives a new empty list.
        return productList == null ? new ArrayList<Product>() : productList;
    }

    /**
     * 获取输入流内容的转换为Json
     *
     * @param is 输入流
     * @return json格式
     */
    public static String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                // Every line, the last included, gets a trailing newline, so input "a\nb" yields
                // "a\nb\n".
                total.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream even after a read error; the text read so
                // far is still returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return total.toString();
    }
}
