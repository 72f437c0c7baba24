/*
 * Collects the uri, HTTP method and form parameters of a request, which HttpManager reads back.
 * getEncodedParams turns the parameters into a form-encoded body in the order they were added; a
 * null value becomes an empty one.
 */
package net.dorlevex.basketapp.global;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes one HTTP request for HttpManager: method, uri and form parameters.
 */
public class RequestPackage {

    private String uri;
    private String method;
    /**
     * LinkedHashMap keeps insertion order, so the encoded text lists parameters in setParam order;
     * setting a key twice replaces its value but keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The value may be null; it is sent as an empty string.
     */
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * The parameters as application/x-www-form-urlencoded text (k=v&k2=v2), UTF-8.
     */
    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Example: params q="a b" and x=null encode as "q=a+b&x=", because URLEncoder turns a
            // space into '+' and the null becomes "".
            String value = entry.getValue() == null ? "" : entry.getValue();
            // The separator goes before every entry except the first, so no '&' leads or trails;
            // an empty map gives "".
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this branch does not run in practice; wrapping
                // it spares callers a checked exception.
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }
}
