/*
 * Turns JSON array text into Items, copying five string fields and giving each item a starting
 * volume of 50. Errors are caught: invalid text yields an empty list.
 */
package com.daldetor.sleepsound.network;

import com.daldetor.sleepsound.models.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonParser {

    public static ArrayList<Item> parseItems(String data) {
        ArrayList<Item> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            int total = jsonArray.length();
            for (int i = 0; i < total; i++) {
                // A non-object element gives null, so the next line throws and the loop stops,
                // returning only the items before it. Missing keys become empty strings.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Item item = new Item();
                item.id = jsonObject.optString("id");
                item.title = jsonObject.optString("title");
                item.pic = jsonObject.optString("pic");
                item.url = jsonObject.optString("url");
                item.bg_pic = jsonObject.optString("bg_pic");
                item.volume = 50;
                items.add(item);
            }
        } catch (Exception e) {e.printStackTrace();}

        return items;
    }

}
