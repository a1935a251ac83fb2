/*
 * Carries one HTTP call's outcome: a status code, the body as text and as bytes, and a network
 * state code. It is plain getters and setters with no checks.
 */
package framework.bean;

/**
 * Describe：Http请求结果
 */
public class HttpResult {

	// HTTP状态码，200为成功；100为执行异常；网络异常时为framework.util.Constant中的网络状态码
	private int code;

	// 响应内容（文本）
	private String result;

	// 响应内容（字节）
	private byte[] bytes;

	// 网络状态码：framework.util.Constant
	private int netCode;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public byte[] getBytes() {
		// Returns the stored array itself, so changes made through it show in this object.
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public int getNetCode() {
		return netCode;
	}

	public void setNetCode(int netCode) {
		this.netCode = netCode;
	}
}
