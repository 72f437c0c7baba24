/*
 * Pages bookmarks belonging to one category out of the Bookmarks JSON. It stores the full array
 * length in BookmarkBasedCatgeory.Total_bookmarks, scans from the entry after start, keeps up to
 * 100 entries whose categoryId or categoryName matches and whose bm_mode is not x5, and stores the
 * index of the last one kept in BookmarkBasedCatgeory.startLoop so it can be passed back as the
 * next start.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.BookmarkBasedCatgeory;
import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkBasedCatParser {

	public static String tags = "Bookmarks";

	public static List<BookmarkModel> bm_cat_perser(String Content,
			String catgeoryID, String CatName, int start) {

		List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();

		try {
			JSONObject jsonObj = new JSONObject(Content);
			JSONArray bookmarks = jsonObj.getJSONArray(tags);
			BookmarkBasedCatgeory.Total_bookmarks = bookmarks.length();
			// the requested start is checked against the length, the loop resumes after it
			int st = start;
			// Worked example: start 0 scans from index 0; start 57, the previous page's last kept
			// index, scans from 58; start equal to the array length scans nothing.
			if (start != 0) {
				start += 1;
			}

			if (st != bookmarks.length())
				for (int i = start; i < bookmarks.length(); i++) {
					BookmarkModel bm = new BookmarkModel();
					JSONObject bms = bookmarks.getJSONObject(i);

					// Once 100 are kept, the remaining entries are still visited but none is
					// added, so startLoop stays at the index of the 100th match.
					if (bookmarList.size() < 100
							&& (String
									.valueOf(bms.getString("categoryId"))
									.equalsIgnoreCase(catgeoryID.toString()) || bms
									.getString("categoryName")
									.equalsIgnoreCase(CatName))
							&& !bms.getString("bm_mode").equalsIgnoreCase("x5")) {

						bm.setBookmarkId(bms.getString("id"));
						bm.setUrl(bms.getString("url"));
						bm.setTitle(bms.getString("title"));
						bm.setTags(bms.getString("tags"));
						bm.setDescription(bms.getString("description"));
						bm.setNote(bms.getString("note")==null?"":bms.getString("note"));
						bm.setArticleName(bms.getString("article_name"));
						bm.setImageName(bms.getString("image_name"));
						bm.setColor(bms.getString("bm_mode"));
						bm.setUrl_type(bms.getString("url_type"));
						bm.setCategoryId(bms.getString("categoryId"));
						bm.setCatgoryName(bms.getString("categoryName"));
						bookmarList.add(bm);
						BookmarkBasedCatgeory.startLoop = i;
					}

					Log.i("Basketapp", "bookmarks length : " + bookmarList.size());
				}

		}

		catch (Exception e) {
			Log.e("Basketapp", "BookmarkBasedCatParser Error is 45 : "
					+ e.toString());
		}

		return bookmarList;

	}

}
