/*
 * Empty serializable base type that the bean classes share as a common type.
 */
package www5151.cn.bean;

import java.io.Serializable;

public class ObjBean implements Serializable {
	public ObjBean() {
		super();
	}
	
}
