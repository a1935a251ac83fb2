/*
 * Sends a POST request through Apache HttpClient and returns the response body as a stream,
 * turning failures into ReaderException with user-facing messages. The constructor fixes the URL,
 * the form pairs, the raw body and the encoding. Each getInputStream call builds a fresh client
 * and keeps it in a field, so close can later shut down its connection manager. Read the stream
 * before calling close, because shutting down the manager releases the connection that feeds it.
 */
package framework.net;

import android.net.Proxy;
import android.os.Environment;

import framework.exception.ReaderException;
import framework.util.Configuration;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 封装网络连接，获取流数据。
 */
public class HttpClientReader implements Reader{

	private String TAG = this.getClass().getSimpleName();
	private DefaultHttpClient client;
	private String url;
	private List<NameValuePair> params;
	private String strParams;
	/**
	 * Charset for the request body; the three-argument constructor keeps UTF-8.
	 */
	private String encoding = "UTF-8";
	
	private String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + "AB_INS" + "/" + "Log" + "/";
	
	public HttpClientReader(String url, List<NameValuePair> params, String strParams){
		this.url = url;
		this.params = params;
		this.strParams = strParams;
	}
	
	public HttpClientReader(String url, List<NameValuePair> params, String strParams, String encoding){
		this.url = url;
		this.params = params;
		this.strParams = strParams;
		this.encoding = encoding;
	}

	@Override
	public InputStream getInputStream() throws ReaderException {
		try{
			
			HttpParams params = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, Configuration.CONNECTION_TIMEOUT_INT);
			// Both values are 30000 ms in Configuration. A read timeout after connecting is not a
			// ConnectTimeoutException, so it ends in the generic catch below.
			HttpConnectionParams.setSoTimeout(params, Configuration.SO_TIMEOUT_INT);
			this.client = new DefaultHttpClient(params);
			this.client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
			
			String host = Proxy.getDefaultHost();
			
			// Routes through the system proxy only when Android reports one.
			if(host != null){
				HttpHost proxy = new HttpHost(host, Proxy.getDefaultPort());
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			
			HttpPost post = new HttpPost(this.url);
			// A non-null raw string body takes precedence. Otherwise params is form-encoded, and a
			// null params list then fails and surfaces as the generic server error.
			if(strParams != null){
				post.setEntity(new StringEntity(strParams, this.encoding));
			}else{
				post.setEntity(new UrlEncodedFormEntity(this.params,this.encoding));
			}
			
			// 执行 HTTP Post 请求
		    HttpResponse response = this.client.execute(post);
			
			// Only status 200 counts as success; for example, a 404 produces the error message
			// prefixed with "404:".
			if (response.getStatusLine().getStatusCode() == 200){
	    		return response.getEntity().getContent();
			} else {
				throw new ReaderException(response.getStatusLine().getStatusCode() + ":服务器端数据出错，请稍后重试或联系相关管理人员！");
			}
		}catch(ReaderException e){
			// Rethrown unchanged, so the status-code message is not rewrapped by the generic
			// catch.
			throw e;
		}catch(ConnectTimeoutException e){
			e.printStackTrace();
			throw new ReaderException("请求超时，请检查网络后再试！", e);
		}catch(Exception e){
			e.printStackTrace();
			throw new ReaderException("服务器端数据出错，请稍后重试或联系相关管理人员！", e);
		}
	}

	@Override
	public void close() {
		if (this.client != null) {
			this.client.getConnectionManager().shutdown();
			this.client = null;
		}
	}

	@Override
	public String getStringStream(){
		return null;
	}
}
