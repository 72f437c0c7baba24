/*
 * Returns the bookmarks in the "Bookmarks" JSON array whose url_type is "Video", ignoring case,
 * and whose bm_mode is not "x5". It scans the whole array with no paging or limit. Any exception
 * is logged and the matches found before it are returned, so the list is never null.
 */
package net.dorlevex.basketapp.searchparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVideoParser {

/**
 * Key of the bookmark array; public and not final, so reassigning it changes every call.
 */
public static String tags = "Bookmarks";
    
    public static List<BookmarkModel> search_bm_video(String jsonContent)  {
        List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
 
                JSONArray bookmarks = jsonObj.getJSONArray(tags);
 
                for (int i = 0; i < bookmarks.length(); i++) {
                    BookmarkModel bm = new BookmarkModel();
 
                    JSONObject bms = bookmarks.getJSONObject(i);
                    // Compared ignoring case, so "video" and "VIDEO" both match, but "videos" does
                    // not.
                    if(bms.getString("url_type").equalsIgnoreCase("Video")){
                    	if(!bms.getString("bm_mode").equalsIgnoreCase("x5")){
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
                    
                    
                }
            
            
        } catch(Exception e) {
            // Failure on one bookmark drops it and every bookmark after it.
            Log.e("BookmarkSearchParse", "Error is : "+e.getMessage());
        } 
 
 
return bookmarList;
    }
}
