/*
 * Picks, from the "Bookmarks" JSON array, the article bookmarks whose ids appear in a window of
 * BmIds, and returns them in JSON array order rather than id order. As a side effect it stores the
 * full array length in OfflineArticleList.Total_Offline_Article_Bookmarks. Bookmarks with bm_mode
 * "x5" are skipped. Any exception is logged and the bookmarks gathered so far are returned, so the
 * result is never null.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.OfflineArticleList;
import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineBookmarkParser {
	
	public static String tags = "Bookmarks";
    
    public static List<BookmarkModel> offline_bookmarkParser(String Content,List<String>BmIds,int start,int limit)  {
        List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();
        try {
            JSONObject jsonObj = new JSONObject(Content);
 
                JSONArray bookmarks = jsonObj.getJSONArray(tags);
                
                // Set before any filtering, so this counts bookmarks of every url_type, not just
                // offline articles.
                OfflineArticleList.Total_Offline_Article_Bookmarks = bookmarks.length();
                int end;
                // end is min(BmIds.size(), limit), so limit acts as an absolute end index, not a
                // count: with start 20 and limit 40, 50 ids gives k = 20..39, but 30 ids gives k =
                // 20..29; start >= end matches nothing.
                int listSize=BmIds.size();
                if(listSize < limit){
                	end = listSize;
                }
                else{
                	end = limit;
                }
                
                // Every bookmark is compared with every id in the window; an id listed twice in
                // the window adds the same bookmark twice.
                for (int i = 0; i < bookmarks.length(); i++) {
                	for(int k=start;k<end;k++){
                 	   String id=BmIds.get(k);
                       // A fresh model is made for each bookmark/id pair but only kept when all
                       // three checks pass.
                       BookmarkModel bm = new BookmarkModel();
                       JSONObject bms = bookmarks.getJSONObject(i);
                       if(bms.getString("url_type").equalsIgnoreCase("Article")){
                           if(!bms.getString("bm_mode").equalsIgnoreCase("x5")){
                               if(bms.getString("id").equalsIgnoreCase(id)){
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
                       
                       
                }
                }
            
            
        } catch(Exception e) {
            // Any exception, such as a missing key or a negative start, ends the scan early, but
            // the list built up to that point is still returned.
            Log.e("Basketapp", "OfflineBookmarkParser Error is : "+e.getMessage());
        } 
 
        return bookmarList;
    }
}
