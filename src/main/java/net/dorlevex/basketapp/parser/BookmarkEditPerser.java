/*
 * Collects the editable fields of the bookmark whose id matches bookmarkId into a table keyed
 * bTitle, bTags, bNote, bColor and bCategoryName. No match gives an empty table, and a parse error
 * gives whatever keys were already filled.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkEditPerser {

	public static String tags = "Bookmarks";

	public static Hashtable<String, String> Edit_Perser(
			String Content,
			String bookmarkId) {


		Hashtable<String, String> _data = new Hashtable<String, String>();

		try {
			JSONObject jsonObj = new JSONObject(Content);
			JSONArray bookmarks = jsonObj.getJSONArray(tags);

			for (int i = 0; i < bookmarks.length(); i++) {

				JSONObject bms = bookmarks.getJSONObject(i);

				// Ids compare ignoring case and the loop does not stop, so a later duplicate id
				// overwrites the earlier values.
				if (bms.getString("id").equalsIgnoreCase(bookmarkId)) {

					_data.put("bTitle", bms.getString("title"));
					_data.put("bTags", bms.getString("tags"));
					_data.put("bNote", bms.getString("note")==null?"":bms.getString("note"));
					_data.put("bColor", bms.getString("bm_mode")==null?"":bms.getString("bm_mode"));
					_data.put("bCategoryName", bms.getString("categoryName"));

				}

			}

		} catch (Exception e) {
			Log.e("BookmarkEditPerser", "Error in 39 : " + e.toString());
		}

		return _data;
	}

}
