/*
 * Returns every bookmark in the "Bookmarks" JSON array whose bm_mode equals the given string,
 * ignoring case. Unlike the other searches here, it applies no url_type filter and no x5
 * exclusion, so asking for "x5" returns those bookmarks. Any exception is logged and the matches
 * gathered so far are returned.
 */
package net.dorlevex.basketapp.searchparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColorSearch {

	/**
	 * Key of the bookmark array; public and not final, so changing it affects every call.
	 */
	public static String tags = "Bookmarks";
    
    public static List<BookmarkModel> search_mode(String jsonContent,String search_string)  {
        List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
 
                JSONArray bookmarks = jsonObj.getJSONArray(tags);
 
                for (int i = 0; i < bookmarks.length(); i++) {
                    BookmarkModel bm = new BookmarkModel();
 
                    JSONObject bms = bookmarks.getJSONObject(i);
                    	// equalsIgnoreCase on a null search_string returns false, so a null mode
                    	// yields an empty list rather than an exception.
                    	if(bms.getString("bm_mode").equalsIgnoreCase(search_string)){                      	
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
                        }
                 }
            
            
        } catch(Exception e) {
            // A bookmark missing any key stops the scan; earlier matches are kept.
            Log.e("BookmarkSearchParse", "Error is : "+e.getMessage());
        } 
 
 
return bookmarList;
    }
}
