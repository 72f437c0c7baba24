/*
 * Performs one blocking HTTP request described by a RequestPackage and returns the whole response
 * body as a string, or null on failure. For GET the encoded parameters are added to the URI after
 * "?", and for POST they are written as the request body. Each call creates a new OkHttpClient and
 * uses a 3-second connect timeout.
 */
package net.dorlevex.basketapp.global;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager 
{
	public static String Connection(RequestPackage p)
	{
		
		BufferedReader reader = null;
		HttpURLConnection con = null;
		String uri = p.getUri();
		Log.v("HttpManager", "Uri : "+uri.toString());
		if(p.getMethod().equals("GET"))
		{
			uri += "?" + p.getEncodedParams();
		}
		
		try
		{
			URL url = new URL(uri);
			
			OkHttpClient client = new OkHttpClient();
			
			con = client.open(url);
			con.setConnectTimeout(3000);
			con.setRequestMethod(p.getMethod());
			
			if(p.getMethod().equals("POST"))
			{
				// getOutputStream throws unless doOutput is set first, so this line has to come
				// before the body is written.
				con.setDoOutput(true);
				OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
				Log.v("HttpManager", "getEncode : "+p.getEncodedParams());
				writer.write(p.getEncodedParams());
				writer.flush();
			}
			
			StringBuilder sb = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = null;
			
			while((line = reader.readLine()) != null)
			{
				// readLine strips line endings, so "\n" is appended back to each line, including
				// the last one.
				sb.append(line + "\n");
			}
			
			con.disconnect();
			
			reader.close();
			
			return sb.toString();
			
		}
		catch(Exception e)
		{
			Log.e("HttpManager", "Error in 1 : " + e.toString());
			Log.e("HttpManager", "Con Time Out : " + con.getConnectTimeout());
			// The response code is only logged; this path still ends by returning null.
			Integer  status = null;
			try
			{
				status = con.getResponseCode();
				con.disconnect();
				 reader.close();
				 Log.d("HttpManager", "HTTP response code : " + status);
			}
			catch (IOException e1) 
			{
				Log.e("HttpManager", "Error in 2 : " + e.toString());
				return null;
			}
		}
		finally
		{
			try 
			{
				if(reader != null)
				{
					con.disconnect();
					reader.close();
				}
				else
				{
					// Without a reader any pending failure is swallowed and null is returned
					return null;
				}
			} catch (IOException e) 
			{
				Log.e("HttpManager", "Error in 3 : " + e.toString());
				return null;
			}
		}
		return null;
	}
}
