/*
 * Converts a slice of the Bookmarks JSON array into BookmarkModels for a paged list. It stores the
 * full array length in DashBoard.Total_bookmarks, reads indices from start up to but not including
 * the smaller of the length and limit, and drops entries whose bm_mode is x5.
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

public class BookmarkPerser {

	public static String tags = "Bookmarks";


    public static List<BookmarkModel> bm_perser(String Content, int start,int limit) {

		List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();

		try {
			JSONObject jsonObj = new JSONObject(Content);
			JSONArray bookmarks = jsonObj.getJSONArray(tags);
			DashBoard.Total_bookmarks = bookmarks.length();
            int total = bookmarks.length();

            // limit is an end index, not a count: start 20 with limit 40 reads indices 20 to 39,
            // and with only 30 entries reads 20 to 29; start at or past end yields an empty list.
            int end;
            if(total < limit){
                end = total;
            }else{
                end = limit;
            }
			for (int i = start; i < end; i++) {
				BookmarkModel bm = new BookmarkModel();
				JSONObject bms = bookmarks.getJSONObject(i);

				// x5 entries are skipped, so a page can hold fewer models than end minus start.
				if (bms.getString("bm_mode").equalsIgnoreCase("x5")) {
                    // do nothing
				}else{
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
                    // added_purp defaults to 1 when absent; extract status is always 1.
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
			Log.e("Basketapp", "Bookmarkperser Error is 72 : " + e.toString());
		}


		return bookmarList;
	}

}
