/*
 * App settings kept as plain Strings. They cover on/off switches for network, phone, voice and
 * group-SMS check-in, the device code and advert text, the login name and password, and the
 * sign-in, sign-out and failure passphrases. There is no declared constructor, so every field
 * starts null. toString prints all thirteen fields, password included.
 */
package www5151.cn.bean;

public class SettingBean extends ObjBean{
	 /**
	  * The switches are Strings rather than booleans, so callers must agree on the values they
	  * hold.
	  */
	 private String startNet;//启动网络签到
	 private String startPhone;//启动电话签到
	 private String startAudio;//开启语音签到
	 private String startAllSend;//全体短信自动发送
	 private String dispalyRegister;//手工发送界面取消注册号码
	 private String deviceCode;//设备编号
	 private String guanggao;//广告
	 private String name;//用户名
	 /**
	  * Kept as given in memory and also appears in toString output.
	  */
	 private String password;//登录密码
	 /**
	  * The sign-out passphrase; it sits alongside the in-progress and failed check-in passphrases
	  * that follow.
	  */
	 private String outStr;//签退口令
	 private String inConStr;//签到中口令
	 private String inNotConStr;//签到失败口令
	 private String signe;//签到口令
	
	public String getStartNet() {
		return startNet;
	}

	public void setStartNet(String startNet) {
		this.startNet = startNet;
	}

	public String getStartPhone() {
		return startPhone;
	}

	public void setStartPhone(String startPhone) {
		this.startPhone = startPhone;
	}

	public String getStartAudio() {
		return startAudio;
	}

	public void setStartAudio(String startAudio) {
		this.startAudio = startAudio;
	}

	public String getStartAllSend() {
		return startAllSend;
	}

	public void setStartAllSend(String startAllSend) {
		this.startAllSend = startAllSend;
	}

	public String getDispalyRegister() {
		return dispalyRegister;
	}

	public void setDispalyRegister(String dispalyRegister) {
		this.dispalyRegister = dispalyRegister;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getGuanggao() {
		return guanggao;
	}

	public void setGuanggao(String guanggao) {
		this.guanggao = guanggao;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOutStr() {
		return outStr;
	}

	public void setOutStr(String outStr) {
		this.outStr = outStr;
	}

	public String getInConStr() {
		return inConStr;
	}

	public void setInConStr(String inConStr) {
		this.inConStr = inConStr;
	}

	public String getInNotConStr() {
		return inNotConStr;
	}

	public void setInNotConStr(String inNotConStr) {
		this.inNotConStr = inNotConStr;
	}

	public String getSigne() {
		return signe;
	}

	public void setSigne(String signe) {
		this.signe = signe;
	}

	/**
	 * Any log of this string writes the password value as well.
	 */
	@Override
	public String toString() {
		return "SettingBean [startNet=" + startNet + ", startPhone="
				+ startPhone + ", startAudio=" + startAudio
				+ ", startAllSend=" + startAllSend + ", dispalyRegister="
				+ dispalyRegister + ", deviceCode=" + deviceCode
				+ ", guanggao=" + guanggao + ", name=" + name + ", password="
				+ password + ", outStr=" + outStr + ", inConStr=" + inConStr
				+ ", inNotConStr=" + inNotConStr + ", signe=" + signe + "]";
	}

}
