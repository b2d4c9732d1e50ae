/*
 * EditText subclass that only forwards the layout-inflation constructor, so it can be declared in
 * XML but not created in code from a Context alone.
 */
package www5151.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 机会管理里的号码输入框
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
