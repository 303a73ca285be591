/*
 * Turns a JSON book record into a BookInfo. It copies the title, the large cover image, the
 * publisher, the price and the author intro as strings, and joins the author and translator arrays
 * into single strings. Any missing key or wrong type makes the whole parse return null rather than
 * a partly filled object.
 */
package org.obvoria.obvoria_patient.module.erweimasaomiao.util;

import java.util.Map;

import org.obvoria.obvoria_patient.module.erweimasaomiao.BookInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    private static Map<String, Integer> mIconMap;

    /**
     * 将json字符串解析成书籍类
     *
     * @param result 待解析的json字符串
     * @return 解析成功则返回book 类，否则返回null
     */
    public static BookInfo Bookinfo(String result) {
        // Echoes the raw input to standard output before parsing, followed by a divider line.
        System.out.println("--" + result);
        System.out.println("------------------------");
        BookInfo B = new BookInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);
            B.setTitle(jsonObject.getString("title"));
            B.setImages(jsonObject.getJSONObject("images").getString("large"));

            //获取作者列表，解析成字符串
            JSONArray js = jsonObject.getJSONArray("author");
            // Each name gets a trailing space, so ["A","B"] becomes "A B " and an empty array
            // gives "".
            String author = "";
            for (int i = 0; i < js.length(); i++) {
                String s = js.getString(i) + " ";
                author += s;
            }
            B.setAuthor(author);
            //获取译者列表，解析成字符串
            js = jsonObject.getJSONArray("translator");
            String translator = "";
            for (int i = 0; i < js.length(); i++) {
                String s = js.getString(i) + " ";
                translator += s;
            }
            B.setTranslator(translator);

            B.setPublisher(jsonObject.getString("publisher"));
            B.setPrice(jsonObject.getString("price"));
            B.setAuthor_intro(jsonObject.getString("author_intro"));
        } catch (JSONException e) {
            e.printStackTrace();
            B = null;
        }

        return B;
    }
}
