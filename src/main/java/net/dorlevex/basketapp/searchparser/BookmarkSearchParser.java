/*
 * Searches the "Bookmarks" JSON array for bookmarks whose url, title or tags contain the search
 * text as a case-insensitive substring. Bookmarks with bm_mode "x5" are left out even when they
 * match. Every url_type is searched. Any exception is logged and the matches found before it are
 * returned, so the list is never null.
 */
package net.dorlevex.basketapp.searchparser;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint warning about toLowerCase calls that use the default locale.
 */
@SuppressLint("DefaultLocale")
public class BookmarkSearchParser {

	
	/**
	 * Key of the bookmark array; public and not final, so reassigning it redirects every call.
	 */
	public static String tags = "Bookmarks";
    
    public static List<BookmarkModel> search_bm_parse(String jsonContent,CharSequence search_value)  {
        List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
 
                JSONArray bookmarks = jsonObj.getJSONArray(tags);
 
                for (int i = 0; i < bookmarks.length(); i++) {
                    BookmarkModel bm = new BookmarkModel();
 
                    JSONObject bms = bookmarks.getJSONObject(i);
                    	// Only the search text is trimmed, not the stored fields: "  Java "
                    	// becomes "java" and matches a title "Learning JAVA". A blank search
                    	// matches every bookmark, because every string contains "". A null
                    	// search_value throws, and the method returns an empty list.
                    	if(bms.getString("url").toLowerCase().contains(search_value.toString().toLowerCase().trim()) || 
                           bms.getString("title").toLowerCase().contains(search_value.toString().toLowerCase().trim()) || 
                           bms.getString("tags").toLowerCase().contains(search_value.toString().toLowerCase().trim())){  
                        	// The x5 exclusion is checked after the text match, so an x5 bookmark
                        	// that matches is still dropped.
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
            // A missing key on any bookmark ends the search, leaving only the matches from earlier
            // bookmarks.
            Log.e("BookmarkSearchParse", "Error is : "+e.getMessage());
        } 
 
 
return bookmarList;

    }
}
