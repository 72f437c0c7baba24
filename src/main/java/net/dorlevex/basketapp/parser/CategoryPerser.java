/*
 * Turns the categorys JSON array into CategoryModels in array order, taking catid as the id and
 * cat_name as the name.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.model.CategoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPerser {
	public static String tags = "categorys";

	public static List<CategoryModel> ct_perser(String Content) {
		List<CategoryModel> categoryList = new ArrayList<CategoryModel>();
		try {
			JSONObject jsonObj = new JSONObject(Content);
			JSONArray category = jsonObj.getJSONArray(tags);

			for (int i = 0; i < category.length(); i++) {
				CategoryModel ct = new CategoryModel();
				JSONObject cts = category.getJSONObject(i);

				ct.setCategoryId(cts.getString("catid"));
				ct.setCategoryName(cts.getString("cat_name"));
				categoryList.add(ct);

			}
		} catch (JSONException e) {
			 // On a JSONException, such as a missing key or array, the categories parsed before it
			 // are still returned.
			 Log.e("Basketapp", "CategoryPerser Error is : "+e.toString());

		}

		return categoryList;
	}

}
