/*
 * Pages search results out of the Bookmarks JSON, keeping up to 100 non-x5 entries whose url,
 * title or tags contain srch ignoring case. It records the full array length in
 * InstantSearch.Total_bookmarks_Length and the index of the last kept entry in
 * InstantSearch.startLoop, which the caller can pass back as start for the next page.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.InstantSearch;
import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstantSearchBookmarkPerser  {

	public static String tags = "Bookmarks";

	public static List<BookmarkModel> search_bm_parse(String jsonContent,
													  CharSequence srch, int start) {

		List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();

		try {

			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray bookmarks = jsonObj.getJSONArray(tags);
			InstantSearch.Total_bookmarks_Length = bookmarks.length();

			// An empty search returns an empty list, though the total length has already been
			// stored.
			if ((!srch.toString().isEmpty())) {
				Log.v("Basketapp", "Search Text : " + srch.toString());

				// the requested start is checked against the length, the loop resumes after it
				int st = start;
				// As with category paging: start 0 scans from 0, start 57 scans from 58, and start
				// equal to the length scans nothing.
				if (start != 0) {
					start += 1;
				}

				if (st != bookmarks.length())
					for (int i = start; i < bookmarks.length(); i++) {
						BookmarkModel bm = new BookmarkModel();
						JSONObject bms = bookmarks.getJSONObject(i);

						if (bookmarList.size() < 100
								&& (bms.getString("url").toLowerCase()
								.contains(srch.toString().toLowerCase())
								|| bms.getString("title")
								.toLowerCase()
								.contains(srch.toString()
										.toLowerCase()) || bms
								.getString("tags")
								.toLowerCase()
								.contains(
										srch.toString()
												.toLowerCase()))
								&& !bms.getString("bm_mode").equalsIgnoreCase(
								"x5")) {
							bm.setBookmarkId(bms.getString("id"));
							bm.setUrl(bms.getString("url"));
							bm.setTitle(bms.getString("title"));
							bm.setTags(bms.getString("tags"));
							bm.setDescription(bms.getString("description"));
							bm.setNote(bms.getString("note"));
							bm.setArticleName(bms.getString("article_name"));
							bm.setImageName(bms.getString("image_name"));
							bm.setColor(bms.getString("bm_mode"));
							bm.setUrl_type(bms.getString("url_type"));
							bm.setCategoryId(bms.getString("categoryId"));
							bm.setCatgoryName(bms.getString("categoryName"));

							bookmarList.add(bm);
							InstantSearch.startLoop = i;

						}
					}

			}

		} catch (Exception e) {
			// Any exception, including one from a null srch, ends the scan and returns what was
			// kept so far.
			Log.e("BookmarkSearchParse", "Error is : " + e.getMessage());

		}

		return bookmarList;
	}

}
