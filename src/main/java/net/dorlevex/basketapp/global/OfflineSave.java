/*
 * Keeps a queue of pending offline actions in OfflineData.json as {"Offline":[...]}, each entry
 * tagged by a "purpose" such as multiedit, delete, addCategory or catupdate, and keeps a
 * base64-encoded local category list in CategoryList.json as {"categorys":[...]}. Every read and
 * write uses the app's external files directory when external storage is available and writable,
 * and otherwise a private internal directory, both named by defineList.alldata. Readers and
 * writers hit the same file only while that storage state stays the same between their calls. Each
 * write replaces the whole file, and entries from a later call go ahead of those already stored.
 * Changes to the category list send a "CategoryRefresh" broadcast, and failures are logged and
 * surface as a false result, except in OfflineExtract, which rethrows.
 */
package net.dorlevex.basketapp.global;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static methods and one constant. Each call builds its own CommonFunction from the given
 * Context, so the files on disk are the only state that calls share.
 */
public class OfflineSave {
	
	/**
	 * Prefix for log messages. Methods that log under the "Basketapp" tag prepend it, while
	 * CategorySave, CategoryUpdate, DisplaCategory and BookmarkDeleteAddOffline use it as the tag
	 * itself, so both tags must be watched to see every error from this class.
	 */
	static final String responceTags="Basketapp OfflineSave ";
	
	public static void BookmarkSave(){
		
	}
	
	
	/**
	 * Queues a multi-edit for the given bookmark ids. It reads the current queue through
	 * OfflineExtract, puts a new {catname, bmIds, purpose:"multiedit"} entry first, and returns
	 * the result of passing the whole array to SaveOfflineData. The ids are stored as the text of
	 * ArrayList.toString, not as a JSON array: ids 3 and 7 become the string "[3, 7]", and an
	 * empty list still queues an entry with "[]". A RuntimeException from OfflineExtract is caught
	 * here, so the method returns false and saves nothing.
	 */
	public static boolean OfflineMultiEditSave(Context mContext,String CategoryName,ArrayList<Integer> ids){
		boolean isSuccess=false;
		try{
			
			// Here CommonFunction only converts the parsed array to a list; choosing the storage
			// location happens inside OfflineExtract and SaveOfflineData.
			CommonFunction cf=new CommonFunction(mContext);
			
			// Null starts a one-entry queue. Otherwise the stored text must be an object holding
			// an "Offline" array, or getJSONArray throws and nothing is saved.
			String OfflineContent=OfflineExtract(mContext);
			if(OfflineContent==null){
				/* If File not Exists Creating new One */
				JSONArray jsonArraybms=new JSONArray();
				JSONObject AddedjsonObject=new JSONObject();	
				


		    	AddedjsonObject.put("catname", CategoryName);
				AddedjsonObject.put("bmIds", ids.toString());
				AddedjsonObject.put("purpose", "multiedit");
				jsonArraybms.put(AddedjsonObject);
				isSuccess=SaveOfflineData(jsonArraybms,mContext);
			}else{
				/* If File Exits */
				
				JSONArray temp = new JSONObject(OfflineContent).getJSONArray("Offline");
				List<JSONObject> objs=cf.asList(temp);

				JSONObject AddedjsonObject=new JSONObject();
		    	AddedjsonObject.put("catname", CategoryName);
				AddedjsonObject.put("bmIds", ids.toString());
				AddedjsonObject.put("purpose", "multiedit");
				
				// Index 0 puts the new action ahead of every older one in the queue.
				objs.add(0, AddedjsonObject);
				
				// The list goes back into a JSONArray because SaveOfflineData takes an array and
				// wraps it under "Offline" itself.
				JSONArray ja=new JSONArray();
				for (JSONObject obj : objs) {
				    ja.put(obj);
				}

				isSuccess=SaveOfflineData(ja,mContext);
	
				
			}	
			
			
			
		}catch(Exception e){
			Log.e("Basketapp", responceTags+"Erorr in 66 : "+e.getMessage());
		}
		
		return isSuccess;
	}
	
	
	
	
   /**
    * Method to Save The Offline data
    * @param ja=offline data with JSONArray values 
    * @param mContext
    * @return
    */		
	
	public static boolean SaveOfflineData(JSONArray ja,Context mContext){
		// The array becomes the entire file content, so callers must pass the complete queue and
		// not only new entries; anything missing from ja is lost. The result becomes true only
		// after the write and close succeed. Each storage branch has its own catch, so a failed
		// write logs and leaves false, while the outer catch covers building the wrapper object.
		boolean isSuccess=false;
		try{
			
			CommonFunction cf=new CommonFunction(mContext);
			
			JSONObject jsonObjects=new JSONObject();
			jsonObjects.put("Offline", ja);
					
			
			

			/* check for Save Location */
			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()){
				
				/* Saving Data into External Location*/
				try{
				
					File ExternalFile=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"OfflineData.json");
					
					// Opening the stream truncates any existing file, so the old queue is
					// replaced, not appended to.
					FileOutputStream fos=new FileOutputStream(ExternalFile);
					fos.write(jsonObjects.toString().getBytes());
					fos.close();
					isSuccess=true;
				
				}catch (Exception e) {
					Log.e("Basketapp",responceTags+"Erorr in 95 : "+e.getMessage());
				}
				
				
			}else{
				
				try{
					/* Saving Data into Internal Location */	
					ContextWrapper contextWrapper = new ContextWrapper(mContext);
					
					// getDir with MODE_PRIVATE gives a directory private to the app, used when
					// external storage is missing or read-only.
					File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
					File InternalFile = new File(directory, "OfflineData.json");						
					
					FileOutputStream fos=new FileOutputStream(InternalFile);
					fos.write(jsonObjects.toString().getBytes());
					fos.close();
					isSuccess=true;
					
				}catch (Exception e) {
					Log.e("Basketapp",responceTags+"Erorr in 85 : "+e.getMessage());
				}
			}

		}catch(Exception e){
			Log.e("Basketapp",responceTags+"Erorr in 99 : "+e.getMessage());
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Method to Check Bookmarks Exits or Not
	 * @param mContext
	 * @param UrlText
	 * @return
	 */
	public static boolean BookmarkCheck(Context mContext,String UrlText){
		
		// Reports whether any saved bookmark has a "url" equal to UrlText, ignoring case, in the
		// text from cf.ExtractBookmarkJson parsed as an object with a "Bookmarks" array. The loop
		// does not stop at a match, so one matching entry anywhere is enough. Null text gives
		// false. An entry without "url" makes getString throw, which ends the scan and returns
		// true only if a match came before it.
		boolean isExits=false;
		try{

			CommonFunction cf=new CommonFunction(mContext);
			
			String ExitsContent=cf.ExtractBookmarkJson();
			
			if(ExitsContent!=null){
				
				JSONArray temp = new JSONObject(ExitsContent).getJSONArray("Bookmarks");
				List<JSONObject> objs=cf.asList(temp);
				
				for(int i=0;i<objs.size();i++){
					
					JSONObject bms=objs.get(i);
					if(bms.getString("url").equalsIgnoreCase(UrlText)){				
						Log.e("Basketapp",responceTags+" Url Match : ");
						isExits= true;
					}
					
				}
				
			}
				
		}catch (Exception e) {
			Log.e("Basketapp",responceTags+"Error in 42 :"+e.toString());
		}
		return isExits;
	}
	
	
	/**
	 * Method To Check Bookmarks Exists if Offline Data
	 * @param mContext
	 * @param UrlText
	 * @return
	 */
	public static boolean OfflineBookmarkCheck(Context mContext,String UrlText){
		
		// Same scan as BookmarkCheck, but over the queue text from cf.ReadOfflineData, counting
		// only entries whose "purpose" is "add". Because && checks purpose first, "url" is read
		// only on add entries, so delete, multiedit or category entries, which carry no "url", are
		// passed over without error. An entry lacking "purpose" throws and ends the scan.
		boolean isExits=false;
		try{

			CommonFunction cf=new CommonFunction(mContext);
			
			String ExitsContent=cf.ReadOfflineData();
			
			
			if(ExitsContent!=null){
				
				JSONArray temp = new JSONObject(ExitsContent).getJSONArray("Offline");
				List<JSONObject> objs=cf.asList(temp);
				
				for(int i=0;i<objs.size();i++){
					JSONObject bms=objs.get(i);
					if(bms.getString("purpose").equalsIgnoreCase("add") && bms.getString("url").equalsIgnoreCase(UrlText)){				
						Log.e("Basketapp",responceTags+" Url Match : ");
						isExits= true;
					}
					
				}
				
			}
				
		}catch (Exception e) {
			Log.e("Basketapp",responceTags+"Error in 42 :"+e.toString());
		}
		
		return isExits;
	}

	
	/**
	 * Method To Dlete Offline Bookamrk
	 * @param IDS 
	 * @param mContext
	 * @return
	 */
	
	
	
	public static boolean BookmarkDeleteAddOffline(ArrayList<String> IDS,Context mContext){
		// Queues one {bmId, purpose:"delete"} entry per id, reading and writing OfflineData.json
		// directly with the same storage choice and file name as OfflineExtract and
		// SaveOfflineData. When the file exists, each entry is inserted at index 0 in turn, so the
		// ids end up reversed: IDS ["a","b"] gives [b, a, ...older entries]. When the file is new
		// they are appended, giving [a, b]. An empty IDS still rewrites the file, either unchanged
		// or as an empty queue.
		boolean isSuccess=false;
		
		try{
			
			CommonFunction cf=new CommonFunction(mContext);
			
			/* check bookmark data file location */
			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()){
				File ExternalFile=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"OfflineData.json");
				if(ExternalFile.exists()){
					
					FileInputStream fis=new FileInputStream(ExternalFile);
					// The buffer is sized from the file length cast to int and filled by one read
					// call, then decoded as UTF-8.
					byte [] data=new byte[(int)ExternalFile.length()];
					fis.read(data);
					fis.close();
					
					
						String Exitscontent=new String(data,"UTF-8");

						
						JSONObject ExitsJsonobj=new JSONObject(Exitscontent);
						// The existing content must hold an "Offline" array; otherwise
						// getJSONArray throws before the write, so the file stays as it was and
						// false is returned.
						JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
						List<JSONObject> objs=cf.asList(temp);

						for (int i=0; i<IDS.size();i++){
							/* if file exists Append file with New values */
							JSONObject AddedjsonObject=new JSONObject();
							AddedjsonObject.put("bmId", IDS.get(i));
							AddedjsonObject.put("purpose", "delete");
							objs.add(0, AddedjsonObject);
							
						}
						
						JSONArray ja=new JSONArray();
						for (JSONObject obj : objs) {
						    ja.put(obj);
						}
						
						
						JSONObject jsonObjects=new JSONObject();
						jsonObjects.put("Offline", ja);
						
				   		FileOutputStream fos=new FileOutputStream(ExternalFile);
						fos.write(jsonObjects.toString().getBytes());
						fos.close();
						isSuccess=true;
					
				}else{
					
						// A new file gets the ids appended with put in their given order, unlike
						// the prepend used when the file exists.
						JSONArray jsonArraybms=new JSONArray();
						JSONObject jsonObjects=new JSONObject();
						
						for (int i=0; i<IDS.size();i++){
							
							/* if file not exists Creating a New File */
							JSONObject AddedjsonObject=new JSONObject();	
							
				 		    AddedjsonObject.put("bmId", IDS.get(i));
							AddedjsonObject.put("purpose", "delete");
							jsonArraybms.put(AddedjsonObject);

						}
						
						jsonObjects.put("Offline", jsonArraybms);
			
			   			FileOutputStream fos=new FileOutputStream(ExternalFile);
						fos.write(jsonObjects.toString().getBytes());
						fos.close();
						isSuccess=true;
					
				}
				
				
			}else{
				/* check for no external Storage */
				ContextWrapper contextWrapper = new ContextWrapper(mContext);
				File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
				// Same file name as the external branch, but inside the private internal
				// directory.
				File InternalFile = new File(directory, "OfflineData.json");						
				
				if(InternalFile.exists()){
					
					FileInputStream fis=new FileInputStream(InternalFile);
					byte [] data=new byte[(int)InternalFile.length()];
					fis.read(data);
					fis.close();
					
						String Exitscontent=new String(data,"UTF-8");
	
				
						JSONObject ExitsJsonobj=new JSONObject(Exitscontent);
						JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
						List<JSONObject> objs=cf.asList(temp);
						
						for (int i=0; i<IDS.size();i++){
							/* if file exists Append file with New values */
							JSONObject AddedjsonObject=new JSONObject();
							AddedjsonObject.put("bmId", IDS.get(i));
							AddedjsonObject.put("purpose", "delete");
							objs.add(0, AddedjsonObject);
							
						}
						
						JSONArray ja=new JSONArray();
						for (JSONObject obj : objs) {
						    ja.put(obj);
						}
						
						
						JSONObject jsonObjects=new JSONObject();
						jsonObjects.put("Offline", ja);
						
				   		FileOutputStream fos=new FileOutputStream(InternalFile);
						fos.write(jsonObjects.toString().getBytes());
						fos.close();
						isSuccess=true;
					
				}else{
					
						JSONArray jsonArraybms=new JSONArray();
						JSONObject jsonObjects=new JSONObject();
						
						for (int i=0; i<IDS.size();i++){
							/* if file not exists Creating a New File */
							JSONObject AddedjsonObject=new JSONObject();
							AddedjsonObject.put("bmId", IDS.get(i));
							AddedjsonObject.put("purpose", "delete");
							jsonArraybms.put(AddedjsonObject);
						}
						
						jsonObjects.put("Offline", jsonArraybms);
						
				   		FileOutputStream fos=new FileOutputStream(InternalFile);
						fos.write(jsonObjects.toString().getBytes());
						fos.close();
						isSuccess=true;
					
					}
				}
			
			
		} catch (Exception e) {
			Log.e(responceTags,"Error in 128 : "+e.toString());
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Method To Save Category Offline
	 * @param CategoryName
	 * @param CatId
	 * @param mContext
	 * @return
	 */
	public static boolean CategorySave(String CategoryName, String CatId,Context mContext){
		// Adds a category offline in two steps. First it queues {catname, purpose:"addCategory"}
		// at the front of OfflineData.json, then DisplaCategory puts {catid, cat_name} at the
		// front of the local category list and broadcasts a refresh. Only the name goes into the
		// queue; CatId is used only for the local list. DisplaCategory catches its own errors, so
		// true is returned once the queue write closes, whether or not the list changed.
		boolean isSuccess=false;
		
		try{
			
			CommonFunction cf=new CommonFunction(mContext);
			
			/* check for Name Exists */
			boolean isExits=cf.CheckCategoryName(CategoryName);
			// A name that cf.CheckCategoryName reports as present shows a toast from the
			// cat_name_exits string and writes nothing. Toast.makeText needs a thread with a
			// Looper, or it throws and the catch below returns false.
			if(isExits){
				Toast.makeText(mContext, mContext.getString(R.string.cat_name_exits), Toast.LENGTH_LONG).show();
				isSuccess=false;
			}else{
			
				/* Check for Save location */
				if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()){
					
					File ExternalFile=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"OfflineData.json");
					if(ExternalFile.exists()){
						
						FileInputStream fis=new FileInputStream(ExternalFile);
						byte [] data=new byte[(int)ExternalFile.length()];
						fis.read(data);
						fis.close();
						
						
							String Exitscontent=new String(data,"UTF-8");
	
							
							JSONObject ExitsJsonobj=new JSONObject(Exitscontent);
							// The existing queue must hold an "Offline" array; if parsing fails,
							// neither the queue nor the category list is changed.
							JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
							List<JSONObject> objs=cf.asList(temp);
	
							/* if file exists Append file with New values */
							JSONObject AddedjsonObject=new JSONObject();
							AddedjsonObject.put("catname", CategoryName);
							AddedjsonObject.put("purpose", "addCategory");
				
							objs.add(0, AddedjsonObject);
							
							
							
							
							JSONArray ja=new JSONArray();
							for (JSONObject obj : objs) {
							    ja.put(obj);
							}
							
							
							JSONObject jsonObjects=new JSONObject();
							
							
							jsonObjects.put("Offline", ja);
	
					   		FileOutputStream fos=new FileOutputStream(ExternalFile);
							fos.write(jsonObjects.toString().getBytes());
							fos.close();
							// Reached only after the queue file is closed, so the local list is
							// updated only when the queue write succeeded.
							DisplaCategory(CategoryName, CatId, mContext);
							isSuccess=true;
						
					}else{
						
							// No queue file yet: one holding only this entry is created.
							JSONArray jsonArraybms=new JSONArray();
							JSONObject jsonObjects=new JSONObject();
							
			
							/* if file not exists Creating a New File */
							JSONObject AddedjsonObject=new JSONObject();	
							
							
					    	AddedjsonObject.put("catname", CategoryName);
							AddedjsonObject.put("purpose", "addCategory");
							jsonArraybms.put(AddedjsonObject);
							
			
							
							jsonObjects.put("Offline", jsonArraybms);
							
					   		FileOutputStream fos=new FileOutputStream(ExternalFile);
							fos.write(jsonObjects.toString().getBytes());
							fos.close();
							DisplaCategory(CategoryName, CatId, mContext);
							isSuccess=true;
						
					}
					
					
				}else{
					/* check for no external Storage */
					ContextWrapper contextWrapper = new ContextWrapper(mContext);
					File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
					File InternalFile = new File(directory, "OfflineData.json");						
					
				
					
					// Same steps as the external branch, against the private internal directory.
					if(InternalFile.exists()){
						
						FileInputStream fis=new FileInputStream(InternalFile);
						byte [] data=new byte[(int)InternalFile.length()];
						fis.read(data);
						fis.close();
						
						
							String Exitscontent=new String(data,"UTF-8");
	
							
							JSONObject ExitsJsonobj=new JSONObject(Exitscontent);
							JSONArray temp = ExitsJsonobj.getJSONArray("Offline");
							List<JSONObject> objs=cf.asList(temp);
							
							JSONObject AddedjsonObject=new JSONObject();
							AddedjsonObject.put("catname", CategoryName);
							AddedjsonObject.put("purpose", "addCategory");
				
							objs.add(0, AddedjsonObject);
							
							
							JSONArray ja=new JSONArray();
							for (JSONObject obj : objs) {
							    ja.put(obj);
							}
							
							
							JSONObject jsonObjects=new JSONObject();
							jsonObjects.put("Offline", ja);
							
					   		FileOutputStream fos=new FileOutputStream(InternalFile);
							fos.write(jsonObjects.toString().getBytes());
							fos.close();
							DisplaCategory(CategoryName, CatId, mContext);
							isSuccess=true;
						
					}else{
						
							JSONArray jsonArraybms=new JSONArray();
							JSONObject jsonObjects=new JSONObject();

							/* if file not exists Creating a New File */
							JSONObject AddedjsonObject=new JSONObject();	
							
							
					    	AddedjsonObject.put("catname", CategoryName);
							AddedjsonObject.put("purpose", "addCategory");
							jsonArraybms.put(AddedjsonObject);

							
							
							jsonObjects.put("Offline", jsonArraybms);
							
					   		FileOutputStream fos=new FileOutputStream(InternalFile);
							fos.write(jsonObjects.toString().getBytes());
							fos.close();
							DisplaCategory(CategoryName, CatId, mContext);
							isSuccess=true;
						
						}
					}
				
			}
			
		}catch (Exception e) {
			Log.e(responceTags,"Error in 124 : "+e.toString());
		}
		
		return isSuccess;
		
	}
	
	/**
	 * Queues a rename as {catname, catId, purpose:"catupdate"} at the front of the offline queue.
	 * It follows the same path as OfflineMultiEditSave: read through OfflineExtract, prepend, then
	 * save the full array with SaveOfflineData and return its result. It only records the change;
	 * CategoryList.json is not touched here.
	 */
	public static boolean CategoryUpdateName(String CategoryName,String CategoryId,Context mContext){
		boolean isSuccess=false;
		
		try{

			CommonFunction cf=new CommonFunction(mContext);
			
			
			// OfflineExtract returns null only when no file exists. A read error throws and is
			// caught below, so the existing queue is left untouched.
			String OfflineContent=OfflineExtract(mContext);
			
			if(OfflineContent==null){
				/* If File not Exists Creating new One */
				JSONArray jsonArraybms=new JSONArray();
				JSONObject AddedjsonObject=new JSONObject();	
				
				AddedjsonObject.put("catname", CategoryName);
				AddedjsonObject.put("catId", CategoryId);
				AddedjsonObject.put("purpose", "catupdate");
				jsonArraybms.put(AddedjsonObject);
				
				isSuccess=SaveOfflineData(jsonArraybms,mContext);
			}else{
				/* If File Exits */
				JSONArray temp = new JSONObject(OfflineContent).getJSONArray("Offline");
				List<JSONObject> objs=cf.asList(temp);

				JSONObject AddedjsonObject=new JSONObject();
		    	AddedjsonObject.put("catname", CategoryName);
				AddedjsonObject.put("catId", CategoryId);
				AddedjsonObject.put("purpose", "catupdate");
				
				objs.add(0, AddedjsonObject);
				
				JSONArray ja=new JSONArray();
				for (JSONObject obj : objs) {
				    ja.put(obj);
				}

				isSuccess=SaveOfflineData(ja,mContext);
	
				
			}	
			
			
			
		}catch(Exception e){
			Log.e("Basketapp", responceTags+"Erorr in 370 : "+e.getMessage());
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Method to update Category Name Offline
	 * @param CategoryName
	 * @param CatId
	 * @param mContext
	 * @return
	 */
	public static boolean CategoryUpdate(String CategoryName, String CatId,Context mContext){
		// Matches categories by name and sets the id. Every entry in CategoryList.json whose
		// "cat_name" equals CategoryName, ignoring case, is replaced by {catid: CatId, cat_name:
		// CategoryName}. Stored {"catid":"tmp","cat_name":"Food"} with a call ("food","42")
		// becomes {"catid":"42","cat_name":"food"}. If nothing matches, the list is rewritten
		// unchanged and still broadcast. A missing file is created holding only this entry.
		boolean isSuccess=false;

		try{
			
			CommonFunction cf=new CommonFunction(mContext);
		
			/* check for save Location */
			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()){
				
				// This is the local category list, a different file from the offline queue.
				File ExternalFile=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");
				if(ExternalFile.exists()){
					FileInputStream fis=new FileInputStream(ExternalFile);
					BufferedInputStream bis=new BufferedInputStream(fis);	
					StringBuffer b=new StringBuffer();
									
					// Reads byte by byte while available() reports more, turning each byte into
					// the char of the same value (0 to 255) with no charset decoding.
					while(bis.available()!=0){
						char c=(char)bis.read();
			            b.append(c);
					}
					bis.close();
					fis.close();
					
					if(b.toString()!=null){
						
						// The file holds base64 text, decoded by cf.base64decode before parsing
						// and re-encoded by cf.base64encode before writing, the same form
						// DisplaCategory writes.
						String category_c=cf.base64decode(b.toString());
						JSONObject ExitsJsonobj=new JSONObject(category_c);
						JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
						List<JSONObject> objs=cf.asList(temp);
						
						
						for (int i=0; i<objs.size();i++){
							JSONObject cms=objs.get(i);	
							if(CategoryName.equalsIgnoreCase(cms.getString("cat_name"))){
								
								/* Creating New Object */
	
								 JSONObject jsonObject=new JSONObject();
								 jsonObject.put("catid", CatId);
								 jsonObject.put("cat_name", CategoryName);
								 // A fresh object replaces the matched entry, so keys other than
								 // catid and cat_name are dropped. The loop keeps going, so every
								 // matching entry is replaced.
								 objs.set(i, jsonObject);
							}							
						}
						
						JSONArray ja=new JSONArray();
						for (JSONObject obj : objs) {
						    ja.put(obj);
						}
						
						JSONObject jsonObjects=new JSONObject();
						jsonObjects.put("categorys", ja);
						String rcontent= cf.base64encode(jsonObjects.toString());
						
						File ExternalFile1=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");
						
						FileOutputStream fos=new FileOutputStream(ExternalFile1);
						fos.write(rcontent.getBytes());
						fos.close();
						// The broadcast is sent only after the new file is closed, so receivers
						// that reload the list read the updated content.
						Intent catUpdate=new Intent("CategoryRefresh");
						mContext.sendBroadcast(catUpdate);
						isSuccess=true;
					}
					
				}else{
					// No list file yet: a new one is created holding only this category.
					JSONObject jsonObjects=new JSONObject();
					JSONArray jsonArraybms=new JSONArray();
					
				
					/* Creating New Object */

					 JSONObject jsonObject=new JSONObject();
					 jsonObject.put("catid", CatId);
					 jsonObject.put("cat_name", CategoryName);
					 jsonArraybms.put(jsonObject);
					
					
					jsonObjects.put("categorys", jsonArraybms);
					String rcontent= cf.base64encode(jsonObjects.toString());
					
					File ExternalFile1=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");
					
					FileOutputStream fos=new FileOutputStream(ExternalFile1);
					fos.write(rcontent.getBytes());
					fos.close();
					Intent catUpdate=new Intent("CategoryRefresh");
					mContext.sendBroadcast(catUpdate);
					isSuccess=true;
				}
				
			
			}else{

				// This branch has its own catch with a separate log message; either way the method
				// returns false.
				try{

					ContextWrapper contextWrapper = new ContextWrapper(mContext);
					File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
					File InternalFile = new File(directory, "CategoryList.json");						
					
					if(InternalFile.exists()){
						
						FileInputStream fis=new FileInputStream(InternalFile);
						BufferedInputStream bis=new BufferedInputStream(fis);	
						StringBuffer b=new StringBuffer();
						while(bis.available()!=0){
							char c=(char)bis.read();
				            b.append(c);
						}
						bis.close();
						fis.close();
						
						
						if(b.toString()!=null){
							
							String category_c=cf.base64decode(b.toString());
							
							JSONObject ExitsJsonobj=new JSONObject(category_c);
							JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
							List<JSONObject> objs=cf.asList(temp);
							
							
							for (int i=0; i<objs.size();i++){
								JSONObject cms=objs.get(i);	
								if(CategoryName.equalsIgnoreCase(cms.getString("cat_name"))){
									
									/* Creating New Object */

									 JSONObject jsonObject=new JSONObject();
									 jsonObject.put("catid", CatId);
									 jsonObject.put("cat_name", CategoryName);
									 objs.set(i, jsonObject);
									
									
									
								}							
							}
							
							JSONArray ja=new JSONArray();
							
							for (JSONObject obj : objs) {
							    ja.put(obj);
							}
							
							JSONObject jsonObjects=new JSONObject();
							jsonObjects.put("categorys", ja);
							
							String encode_bm= cf.base64encode(jsonObjects.toString());
							
							File InternalFile1 = new File(directory, "CategoryList.json");						
							FileOutputStream fos=new FileOutputStream(InternalFile1);
							fos.write(encode_bm.getBytes());
							fos.close();
							Intent catUpdate=new Intent("CategoryRefresh");
							mContext.sendBroadcast(catUpdate);
							isSuccess=true;
						}
						
					}else{
						JSONObject jsonObjects=new JSONObject();
						JSONArray jsonArraybms=new JSONArray();
						
					
						/* Creating New Object */

						 JSONObject jsonObject=new JSONObject();
						 jsonObject.put("catid", CatId);
						 jsonObject.put("cat_name", CategoryName);
						 jsonArraybms.put(jsonObject);
						
						
						jsonObjects.put("categorys", jsonArraybms);
						String rcontent= cf.base64encode(jsonObjects.toString());
	   					
						File InternalFile1 = new File(directory, "CategoryList.json");						
						
						FileOutputStream fos=new FileOutputStream(InternalFile1);
						fos.write(rcontent.getBytes());
						fos.close();
						Intent catUpdate=new Intent("CategoryRefresh");
						mContext.sendBroadcast(catUpdate);
						isSuccess=true;
					}

				}catch (Exception e) {
					Log.e(responceTags,"Error in 852 : "+e.getMessage());
				}
			}

					 

			
		}catch (Exception e) {
			Log.e(responceTags,"Error in 268 : "+e.toString());
		}
		
		return isSuccess;
		
	}
	
	
   /** 
   	* Method To Display Added Category
   	* @param CatName
   	*/
	
	public static void DisplaCategory(String CatName,String catId,Context mContext){
		// Puts {catid, cat_name} at the front of the base64-encoded category list, creating the
		// list if the file is missing, and broadcasts "CategoryRefresh" after each write. It makes
		// no duplicate check of its own; CategorySave checks the name through cf.CheckCategoryName
		// before calling it. Errors are only logged, so the caller cannot tell whether the list
		// changed.
		try{
					
			CommonFunction cf=new CommonFunction(mContext);
			
			/* Check for Storage Location */
			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()){
				File ExternalFile=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"CategoryList.json");
				if(ExternalFile.exists()){
					
					FileInputStream fis=new FileInputStream(ExternalFile);
					byte [] data=new byte[(int)ExternalFile.length()];
					fis.read(data);
					fis.close();
					
					
						String Exitscontent=new String(data,"UTF-8");
						// The content is decoded before JSON parsing, and the rewritten list is
						// encoded again so the file keeps the form that CategoryUpdate reads.
						String convertContent=cf.base64decode(Exitscontent);
						
						
						JSONObject ExitsJsonobj=new JSONObject(convertContent);
						JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
						List<JSONObject> objs=cf.asList(temp);
	
						/* if file exists Append file with New values */
						JSONObject AddedjsonObject=new JSONObject();
						AddedjsonObject.put("catid", catId);
						AddedjsonObject.put("cat_name", CatName);
						objs.add(0, AddedjsonObject);
						
						
						JSONArray ja=new JSONArray();
						for (JSONObject obj : objs) {
						    ja.put(obj);
						}
						
						JSONObject jsonObjects=new JSONObject();
						jsonObjects.put("categorys", ja);
				   		FileOutputStream fos=new FileOutputStream(ExternalFile);
						fos.write(cf.base64encode(jsonObjects.toString()).getBytes());
						fos.close();
						
						Intent category_reload=new Intent("CategoryRefresh");
						mContext.sendBroadcast(category_reload);
						
				}else{
					
						// A missing file is created holding only this category, encoded the same
						// way.
						JSONArray jsonArraybms=new JSONArray();
						JSONObject jsonObjects=new JSONObject();

						/* if file not exists Creating a New File */
						JSONObject AddedjsonObject=new JSONObject();	
						AddedjsonObject.put("catid", catId);
						AddedjsonObject.put("cat_name", CatName);
						jsonArraybms.put(AddedjsonObject);
						
						jsonObjects.put("categorys", jsonArraybms);
						
			   			FileOutputStream fos=new FileOutputStream(ExternalFile);
						fos.write(cf.base64encode(jsonObjects.toString()).getBytes());
						fos.close();
						
						Intent category_reload=new Intent("CategoryRefresh");
						mContext.sendBroadcast(category_reload);
				}
				
			}else{
				/* check for no external Storage */
				ContextWrapper contextWrapper = new ContextWrapper(mContext);
				File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
				File InternalFile = new File(directory, "CategoryList.json");						
				
				// Same steps as the external branch, against the private internal directory.
				if(InternalFile.exists()){
					
					FileInputStream fis=new FileInputStream(InternalFile);
					byte [] data=new byte[(int)InternalFile.length()];
					fis.read(data);
					fis.close();
					
					
						String Exitscontent=new String(data,"UTF-8");
						String convertContent=cf.base64decode(Exitscontent);
						
						
						JSONObject ExitsJsonobj=new JSONObject(convertContent);
						JSONArray temp = ExitsJsonobj.getJSONArray("categorys");
						List<JSONObject> objs=cf.asList(temp);
	
						/* if file exists Append file with New values */
						JSONObject AddedjsonObject=new JSONObject();
						AddedjsonObject.put("catid", catId);
						AddedjsonObject.put("cat_name", CatName);
						objs.add(0, AddedjsonObject);
						
						
						JSONArray ja=new JSONArray();
						for (JSONObject obj : objs) {
						    ja.put(obj);
						}
						
						JSONObject jsonObjects=new JSONObject();
						jsonObjects.put("categorys", ja);
				   		FileOutputStream fos=new FileOutputStream(InternalFile);
						fos.write(cf.base64encode(jsonObjects.toString()).getBytes());
						fos.close();
						
						Intent category_reload=new Intent("CategoryRefresh");
						mContext.sendBroadcast(category_reload);
						
				}else{
					
						JSONArray jsonArraybms=new JSONArray();
						JSONObject jsonObjects=new JSONObject();

						/* if file not exists Creating a New File */
						JSONObject AddedjsonObject=new JSONObject();	
						AddedjsonObject.put("catid", catId);
						AddedjsonObject.put("cat_name", CatName);
						jsonArraybms.put(AddedjsonObject);
						
						jsonObjects.put("categorys", jsonArraybms);
						
			   			FileOutputStream fos=new FileOutputStream(InternalFile);
						fos.write(cf.base64encode(jsonObjects.toString()).getBytes());
						fos.close();
						
						Intent category_reload=new Intent("CategoryRefresh");
						mContext.sendBroadcast(category_reload);
					}
				}
			
		}catch (Exception e) {
			Log.e(responceTags,"Error in 231 : "+e.toString());
		}
	}
	
	/**
	 * Method to read the stored offline data
	 * @param mContext
	 * @return offline data content, or null if none is stored
	 */
	
	public static String OfflineExtract(Context mContext){
		// Returns the raw text of OfflineData.json from the location SaveOfflineData writes to. It
		// reads the whole file into a buffer sized from its length with one read call and decodes
		// it as UTF-8. The text is not parsed here; callers parse it as an object with an
		// "Offline" array. An existing empty file gives an empty string, not null, and the
		// callers' JSON parse then fails, so they return false.
		String Exitscontent=null;
		
		try{
			
			CommonFunction cf=new CommonFunction(mContext);
			/* Checking storage */
			if(cf.isExternalStorageAvailable() && !cf.isExternalStorageReadOnly()){
				/* check for Offline Data exits */
				File ExternalFile=new File(mContext.getExternalFilesDir(defineList.alldata+"/"),"OfflineData.json");
				// A missing file is the only case that yields null; callers take that as "start a
				// new queue".
				if(ExternalFile.exists()){
					/* if exits read data*/
					FileInputStream fis=new FileInputStream(ExternalFile);
					byte [] data=new byte[(int)ExternalFile.length()];
					fis.read(data);
					fis.close();
					
					Exitscontent=new String(data,"UTF-8");
					
				}else{
					/* no offline data stored yet */
					Exitscontent=null;
				}
				
			}else{
				/* check for Internal Storage */
				ContextWrapper contextWrapper = new ContextWrapper(mContext);
				File directory = contextWrapper.getDir(defineList.alldata+"/", Context.MODE_PRIVATE);
				File InternalFile = new File(directory, "OfflineData.json");						
			
				/* if Alldata(Offline) Exists read data */
				if(InternalFile.exists()){
					/* Reading Data */
					FileInputStream fis=new FileInputStream(InternalFile);
					byte [] data=new byte[(int)InternalFile.length()];
					fis.read(data);
					fis.close();
	
					Exitscontent=new String(data,"UTF-8");
					
				}else{
					/* no offline data stored yet */
					Exitscontent=null;
					
				}	
			}
			
		}catch (Exception e) {
			// RuntimeException needs no throws clause. OfflineMultiEditSave and CategoryUpdateName
			// catch Exception, which covers it, and return false.
			throw new RuntimeException(e);
			
		}
		// A read failure is thrown instead of yielding null, so callers can tell it from a
		// missing file.
		return Exitscontent;
	}

}
