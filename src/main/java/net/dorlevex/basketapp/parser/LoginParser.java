/*
 * Turns a login response JSON string into a one-element list holding a LoginModel built from the
 * nested "User_Info" object. Each field is read with a strict getter, so a missing key or wrong
 * type throws a JSONException. That exception is logged and the method returns null instead of a
 * list, so callers must check for null before reading element 0.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {

     /**
      * Key of the nested object that holds every user field; it is public and not final, so
      * reassigning it changes which key every later call reads.
      */
     public static String user_details="User_Info";
	
	
	public static List<LoginModel>parselogin(String content){
		try {
			List<LoginModel> list=new ArrayList<LoginModel>();
			
			JSONObject obj=new JSONObject(content);
			
			JSONObject user_obj=obj.getJSONObject(user_details);
			
			LoginModel lm=new LoginModel();
			
			lm.setUserID(user_obj.getInt("user_id"));
			lm.setUserName(user_obj.getString("user_name"));
			lm.setUserEmail(user_obj.getString("user_email"));
			lm.setOauthId(user_obj.getString("Oauth_id"));
			lm.setVerify(user_obj.getString("Verify"));
			// exp_date is only read when Verify equals "Pending" in any letter case, so a verified
			// user's JSON may omit it; every other status stores 0.
			if(user_obj.getString("Verify").equalsIgnoreCase("Pending")){
				lm.setExpDate(user_obj.getInt("exp_date"));
			}else{
				lm.setExpDate(0);
			}
			lm.setRegDate(user_obj.getString("reg_date"));
			lm.setUseBm(user_obj.getString("use_bm"));
			lm.setGivenBm(user_obj.getString("given_bm"));
			lm.setUniqueId(user_obj.getString("unique_id"));
			lm.setSecretApi(user_obj.getString("secret_api"));
			lm.setImageLocation(user_obj.getString("image_location"));
			lm.setArticleLocation(user_obj.getString("artical_location"));
			lm.setActCode(user_obj.getString("act_code"));
			lm.setBetaType(user_obj.getString("beta_YN"));
			// type_id is read as an int; a non-numeric string here throws and discards the whole
			// result.
			lm.setTypeID(user_obj.getInt("type_id"));
			
			
			list.add(lm);
			
			return list;
			
		} catch (JSONException e) {
			
			Log.e("Exception", "Login Parser : "+e.toString());
		}
		// Reached only after a JSONException, so null always means parsing failed.
		return null;
	}
}
