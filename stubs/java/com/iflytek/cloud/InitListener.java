// Stand-in for the iFlytek MSC speech SDK: told when a recognizer is ready (0 = success).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
