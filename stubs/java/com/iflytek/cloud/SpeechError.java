// Stand-in for the iFlytek MSC speech SDK: why dictation gave no result.
package com.iflytek.cloud;

public class SpeechError {
	/** Nothing was said while the dialog listened. */
	public static final int ERROR_NO_SPEECH = 10118;
	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getErrorCode() {
		return code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + code + ")" : description;
	}
}
