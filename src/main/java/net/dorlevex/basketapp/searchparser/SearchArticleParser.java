/*
 * Loads article bookmarks from the "Bookmarks" JSON array one page at a time. Each call returns at
 * most 100 articles whose bm_mode is not "x5". It also writes two shared values on AllArticleList:
 * the total array length, and startLoop, the array index of the last article added. A caller
 * passes that startLoop back as start to get the next page. Errors are logged and the partial list
 * is returned.
 */
package net.dorlevex.basketapp.searchparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.AllArticleList;
import net.dorlevex.basketapp.model.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchArticleParser {
	public static String tags = "Bookmarks";
	public static List<BookmarkModel> search_bm_aricle(String jsonContent,int start)  {
        List<BookmarkModel> bookmarList = new ArrayList<BookmarkModel>();
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
 
                JSONArray bookmarks = jsonObj.getJSONArray(tags);
                // Counts every bookmark in the array, whatever its url_type.
                AllArticleList.Total_Article_Bookmarks = bookmarks.length();
                // a non-zero start is the index of the last item already loaded
                int j;
                // A non-zero start resumes one past it: if the previous page ended at index 57,
                // passing 57 begins this scan at 58.
                if(start == 0){
                	 j = 0;
                }
                else{
                	j = start + 1;
                }

               // When j equals the array length, nothing is left to load and the list stays empty.
               // A larger j also yields nothing, because the loop below never runs.
               if(j!=bookmarks.length())
             {
                 for (int i = j; i < bookmarks.length(); i++) {
                     BookmarkModel bm = new BookmarkModel();
                     
                     JSONObject bms = bookmarks.getJSONObject(i);
                     // After 100 articles are collected, the remaining indexes are still visited
                     // but add nothing, so startLoop stays at the index of the 100th article.
                     if(bookmarList.size() < 100){
                         if(bms.getString("url_type").equalsIgnoreCase("Article")){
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
                                 // Updated only when an article is added, so a page with no
                                 // articles leaves startLoop at its earlier value.
                                 AllArticleList.startLoop =i;
                             }
                         }
                     }
      
                 }
             }
            
        } catch(Exception e) {
            // Failure partway keeps the articles already added, and startLoop keeps the last
            // successful index.
            Log.e("BookmarkSearchParse", "Error is : "+e.getMessage());
        } 
 
 
return bookmarList;
    }
}
