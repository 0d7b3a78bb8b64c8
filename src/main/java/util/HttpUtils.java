/*
 * Performs blocking HTTP calls with HttpURLConnection and returns the response body as text. fetch
 * does a GET with 120-second timeouts, keeps a static in-memory cache keyed by URL, and follows
 * 302 redirects by recursion. request builds GET query strings or POST form bodies from a map,
 * uses 30-second timeouts, and hands 302 redirects to fetch. Both read the body as UTF-8 lines,
 * each ending in "\r\n", and return "" after any exception.
 */
package util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
	
	/**
	 * Maps a requested URL to its body; only bodies read by fetch are stored.
	 */
	public static HashMap<String, String> cache = new HashMap<String, String>();// 缓存

	static {
		UUID.randomUUID().toString();
	}
	
    public static String fetch(String urlTxt) {
    	

		try {
			// A null or empty entry falls through to the network, so an empty cached body is
			// fetched again; any other entry returns at once.
			String cached = cache.get(urlTxt);
			if(cached==null||"".equals(cached)){
				}else{
				return cached;
			}
			
			URL url = new URL(urlTxt);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(1000*120);
			connection.setReadTimeout(1000*120);
			
			// A 302 answers with the redirected fetch result, not the body of the 302 response.
			if(connection.getResponseCode()==HttpURLConnection.HTTP_MOVED_TEMP){//重定向
				// The recursive call caches the body under the Location URL only; the original URL
				// gets no cache entry.
				return fetch(connection.getHeaderField("Location"));
			}
			
			InputStream is = connection.getInputStream();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8")); // 设置读取流的编码格式，自定义编码	
			String line;
			StringBuilder pageSourceBuilder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				pageSourceBuilder.append(line);
				// Lines are rejoined with "\r\n" whatever their original endings, so a non-empty
				// body always ends with one.
				pageSourceBuilder.append("\r\n");
			}
			reader.close();
			String out = pageSourceBuilder.toString();
			
			cache.put(urlTxt, out);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }
    

    /**
     * 数据获取通用方法,可拼接网址、post数据
     */
    public static String request(String urlTxt, String requestMethod, Map<String, Object> parmas) {
    	

		try {
			// Values are URL-encoded (UTF-8); a trailing "&" is left, e.g. "a?x=1&".
			if(parmas!=null&&requestMethod.equalsIgnoreCase("GET")){
				// A "?" is added only when the URL has none.
				if(!urlTxt.contains("?")){
					urlTxt+="?";
				}
				
				for (Map.Entry<String, Object> entry : parmas.entrySet()) {
					urlTxt+=entry.getKey()+"="+URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")+"&";
		        }
			}
			
			URL url = new URL(urlTxt);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			
			connection.setRequestMethod(requestMethod);
			connection.setConnectTimeout(1000*30);
			connection.setReadTimeout(1000*30);
			
			// Params go into a form-encoded body built by buildQueryString; methods other than GET
			// and POST send no params.
			if(parmas!=null&&requestMethod.equalsIgnoreCase("POST")){
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				
				DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
				dos.write(buildQueryString(parmas).toString().getBytes("UTF-8"));
				dos.flush();
				dos.close();
				
			}
			
			if(connection.getResponseCode()==HttpURLConnection.HTTP_MOVED_TEMP){//重定向
				// The redirect becomes a cached GET through fetch, dropping the original method
				// and body.
				return fetch(connection.getHeaderField("Location"));
			}
			
			InputStream is = connection.getInputStream();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8")); // 设置读取流的编码格式，自定义编码	
			String line;
			StringBuilder pageSourceBuilder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				pageSourceBuilder.append(line);
				pageSourceBuilder.append("\r\n");
			}
			reader.close();
			// Unlike fetch, this result is not cached.
			return pageSourceBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }

    
    /**
     * Joins entries as key=value with "&", values URL-encoded (UTF-8); {x=1,y=2} gives "x=1&y=2"
     * in map iteration order.
     */
    public static StringBuilder buildQueryString(Map<String, Object> parmas) throws UnsupportedEncodingException {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, Object> param : parmas.entrySet()) {
            postData.append(param.getKey())
                    .append("=")
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"))
                    .append("&");
        }
        // Removes the trailing "&"; an empty map yields an empty builder.
        if (parmas.size() > 0) {
            postData.delete(postData.length() - 1, postData.length());
        }
        return postData;
    }
}
