/*
 * Turns a registration response JSON string into a one-element list holding a RegistrationModel
 * from the nested "User_Info" object. Unlike the login parsing, reg_date, use_bm and given_bm are
 * read as ints here. Any exception is caught, logged, and makes the method return null, so callers
 * must check for null.
 */
package net.dorlevex.basketapp.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.model.RegistrationModel;

import org.json.JSONObject;

public class RegistrationParser {
	
	/**
	 * Key of the nested user object; public and not final, so changing it affects every later
	 * call.
	 */
	public static String user_details="User_Info";

	public static List<RegistrationModel> parser_registration(String jsoncontent) {
		
		try {
			List<RegistrationModel> list=new ArrayList<RegistrationModel>();
			
			JSONObject obj=new JSONObject(jsoncontent);
			
			JSONObject userobj=obj.getJSONObject(user_details);
			
			RegistrationModel rm=new RegistrationModel();
			
			rm.setUserId(userobj.getInt("user_id"));
			rm.setUserName(userobj.getString("user_name"));
			rm.setUserEmail(userobj.getString("user_email"));
			rm.setOauthId(userobj.getString("Oauth_id"));
			rm.setRegDate(userobj.getInt("reg_date"));
			rm.setVerify(userobj.getString("Verify"));
			// exp_date is read only when Verify is "Pending" in any letter case; other statuses
			// store 0 and the key may be absent.
			if(userobj.getString("Verify").equalsIgnoreCase("Pending")){
				rm.setRegExp(userobj.getInt("exp_date"));
			}else{
				rm.setRegExp(0);
			}
			rm.setActCode(userobj.getString("act_code"));
			rm.setUseBM(userobj.getInt("use_bm"));
			rm.setGivenBM(userobj.getInt("given_bm"));
			rm.setSecretApi(userobj.getString("secret_api"));
			rm.setImageLocation(userobj.getString("image_location"));
			rm.setArticleLocation(userobj.getString("artical_location"));
			rm.setTypeId(userobj.getInt("type_id"));
			rm.setBetaType(userobj.getString("beta_YN"));
			rm.setUniqueId(userobj.getString("unique_id"));
			list.add(rm);
			return list;
			
		} catch (Exception e) {
			
			Log.e("Exception", "Registration Parser : "+e.toString());
			// Every failure, including a non-numeric value for an int field, ends here with null.
			return null;
		}
		
	}
}
