/*
 * Builds an ACTION_CALL intent whose data is "tel:" plus the given number, without starting it;
 * for example, 123 becomes tel:123.
 */
package cloud.melvono.util;

import android.content.Intent;
import android.net.Uri;

public class CallPhone {
	/**
	 *
	 * @param num 传入拨打进行的号码
	 * @return 拨打电话的 intent
	 */
	public static Intent call(String num){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		String callNum = "tel:"+num;
		intent.setData(Uri.parse(callNum));
		return intent;
	}
}
