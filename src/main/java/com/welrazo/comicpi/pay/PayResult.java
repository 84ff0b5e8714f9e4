/*
 * Parses the SDK's answer once in the constructor and keeps only its status part.
 */
package com.welrazo.comicpi.pay;

/**
 * Reads the status out of Alipay's answer "resultStatus={9000};memo={…};result={…}"; "9000" means
 * paid. Without a resultStatus part the status is "".
 */
class PayResult {
	private static final String STATUS_PREFIX = "resultStatus={";
	private String resultStatus = "";

	PayResult(String rawResult) {
		// rawResult must not be null; if several parts match, the last one wins.
		for (String part : rawResult.split(";")) {
			if (part.startsWith(STATUS_PREFIX) && part.endsWith("}")) {
				resultStatus = part.substring(STATUS_PREFIX.length(), part.length() - 1);
			}
		}
	}

	String getResultStatus() {
		return resultStatus;
	}
}
