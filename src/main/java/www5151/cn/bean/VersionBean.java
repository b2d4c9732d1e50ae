/*
 * Server update details: WelcomActivity.onDealOver parses the version string as a float, passes
 * the package address to the download, and shows the content text in the dialog.
 */
package www5151.cn.bean;

public class VersionBean extends ObjBean{
	private String NewVersion;//版本号
	private String NewBag;  //新版本地址
	private String NewContent; //版本新版内容

	public String getNewContent() {
		return NewContent;
	}

	public void setNewContent(String newContent) {
		NewContent = newContent;
	}

	public String getNewBag() {
		return NewBag;
	}

	public void setNewBag(String newBag) {
		NewBag = newBag;
	}

	public String getNewVersion() {
		return NewVersion;
	}

	public void setNewVersion(String newVersion) {
		NewVersion = newVersion;
	}
}
