// Stand-in for the loose Decoder.BASE64Encoder jar (the old sun.misc encoder): standard Base64 with padding,
// a line break after every 76 characters and none at the end.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT).trim();
	}
}
