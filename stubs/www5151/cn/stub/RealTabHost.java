/*
 * The host's part, for every run here (listed in robolectric.properties): a phone's own TabHost and
 * TabSpec. Robolectric's legacy shadows of the two replace the real widget and find no TabWidget
 * while a layout is inflated, so MyTabHost.onFinishInflate fails; these pass-through shadows keep
 * the framework's real code.
 */
package www5151.cn.stub;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
