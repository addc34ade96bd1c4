package com.example.fivesky.alip.sdk;

/**
 * Reads the Alipay SDK's result string "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The value between "key={" and the "}" that ends it (before the next ";" or at the end), or
	 * null when the key is not there.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		for (String part : content.split(";(?=\\w+=\\{)")) {
			if (part.startsWith(prefix)) {
				int end = part.lastIndexOf("}");
				return part.substring(prefix.length(), end < prefix.length() ? part.length() : end);
			}
		}
		return null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
