/*
 * Returns the article_name of the Articles entry whose bookmark_id matches, held in the static
 * ArticleName, which each call first resets; on any error it returns what was found so far, often
 * empty.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleParser {
	public static String ArticleName;
	public static String tags = "Articles";

	public static String Article_Parser(String ArticleContent, String BookmarkId) {

		try {
			ArticleName = "";
			JSONObject jsonObj = new JSONObject(ArticleContent);
			JSONArray articles = jsonObj.getJSONArray(tags);

			for (int i = 0; i < articles.length(); i++) {
				final JSONObject ems = articles.getJSONObject(i);
				// bookmark_id is read as an int, so a BookmarkId of "007" never matches 7; the
				// loop does not stop, so the last matching entry wins.
				if (String.valueOf(ems.getInt("bookmark_id"))
						.equalsIgnoreCase(BookmarkId)) {

					ArticleName = ems.getString("article_name");
				}
			}
		}

		catch (Exception e) {
			Log.v("ArticleParser", "Error in 23 : " + e.getMessage());
		}

		return ArticleName;
	}

}
