/*
 * Filters all bookmarks in the Bookmarks JSON by a search text, with no paging or size cap. It
 * stores the full array length, excluded entries included, in DashBoard.Total_bookmarks, skips
 * entries with bm_mode x5, and keeps those whose url, title or note contains srch ignoring case.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.DashBoard;
import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkInstantSearch {

	public static String tags = "Bookmarks";

	public static List<BookmarkModel> bm_perser(String Content, String srch) {

		List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();

		try {
			JSONObject jsonObj = new JSONObject(Content);
			JSONArray bookmarks = jsonObj.getJSONArray(tags);
			DashBoard.Total_bookmarks = bookmarks.length();

			for (int i = 0; i < bookmarks.length(); i++) {
				BookmarkModel bm = new BookmarkModel();
				JSONObject bms = bookmarks.getJSONObject(i);

				// An empty srch is contained in every string, so it keeps every non-x5 bookmark; a
				// null srch throws NullPointerException once a non-x5 entry is reached, which the
				// JSONException catch does not handle.
				if (!bms.getString("bm_mode").equalsIgnoreCase("x5")
						&& (bms.getString("url").toLowerCase()
								.contains(srch.toString().toLowerCase())
								|| bms.getString("title").toLowerCase()
										.contains(srch.toString().toLowerCase()) || bms
								.getString("note").toLowerCase()
								.contains(srch.toString().toLowerCase()))) {

					bm.setBookmarkId(bms.getString("id"));
					bm.setUrl(bms.getString("url"));
					bm.setTitle(bms.getString("title"));
					bm.setTags(bms.getString("tags"));
					bm.setDescription(bms.getString("description"));
					bm.setNote(bms.getString("note")==null?"":bms.getString("note"));
					bm.setArticleName(bms.getString("article_name"));
					bm.setImageName(bms.getString("image_name"));
					bm.setColor(bms.getString("bm_mode")==null?"":bms.getString("bm_mode"));
					bm.setUrl_type(bms.getString("url_type"));
					bm.setCategoryId(bms.getString("categoryId"));
					bm.setCatgoryName(bms.getString("categoryName"));
					// Entries without added_purp default to 1; extract status is always set to 1.
					if (bookmarks.getJSONObject(i).has("added_purp")) {
						bm.setAddedpurp(bms.getInt("added_purp"));
					} else {

						bm.setAddedpurp(1);
					}
					bm.setExtractstatus(1);
					bookmarList.add(bm);

				}
			}

		} catch (JSONException e) {
			// A JSONException returns the bookmarks matched before it.
			Log.e("Basketapp", "Bookmarkperser Error is 72 : " + e.toString());
		}

		return bookmarList;
	}

}
