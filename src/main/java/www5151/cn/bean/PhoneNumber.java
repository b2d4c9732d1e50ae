/*
 * Serializable settings for one check-in phone number: the number, name and personal passphrase,
 * flags for the answered and unanswered incoming-call states, SMS text per state, the MMS send
 * method, and the send time. Each field is read and written through plain getters and setters,
 * with no checks. toString joins most fields into one line for logging.
 */
package www5151.cn.bean;

import java.io.Serializable;

public class PhoneNumber extends ObjBean implements Serializable{
	/**
	 * Stored exactly as set; no format is enforced.
	 */
	private String number;//签到号码
	private String signeContentPhone;//个人签到口令
	private String name;//签到姓名
	/**
	 * This flag and the next are separate, so both states can be on at the same time.
	 */
	private boolean comeCallConnect;//来电接听状态
	private boolean comeCallDisConnect;//来电响铃未接状态
	/**
	 * Marks whether this number takes part in check-in; a new object starts with false.
	 */
	private boolean dial;//启用签到这个签到号码（勾选）
	
	private boolean  whetherRepeatSend;//是否重复发送
	private String sendContent;//短信内容
	/**
	 * Text for the answered-call state, paired with comeCallConnect.
	 */
	private String sendComeContent;//来电接听状态时发送
	/*
	 * 来电响铃未接状态发送
	 */
	private String sendComeContentDis;
	
	private String signeContent;//签到口令
	
	/**
	 * 彩信发送的方式
	 */
	private String sendMmsMethod;
	/**
	 * Has a getter and setter like the other flags; defaults to false.
	 */
	private boolean addGuaJiMms;
	
	private String sendTime;//短信发送时间

	/**
	 * Leaves every String null and every boolean false until set.
	 */
	public PhoneNumber() {
		super();
	}

	public boolean isAddGuaJiMms() {
		return addGuaJiMms;
	}

	public void setAddGuaJiMms(boolean addGuaJiMms) {
		this.addGuaJiMms = addGuaJiMms;
	}

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSigneContentPhone() {
		return signeContentPhone;
	}
	public void setSigneContentPhone(String signeContentPhone) {
		this.signeContentPhone = signeContentPhone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isComeCallConnect() {
		return comeCallConnect;
	}
	public void setComeCallConnect(boolean comeCallConnect) {
		this.comeCallConnect = comeCallConnect;
	}
	public boolean isComeCallDisConnect() {
		return comeCallDisConnect;
	}
	public void setComeCallDisConnect(boolean comeCallDisConnect) {
		this.comeCallDisConnect = comeCallDisConnect;
	}
	public boolean isDial() {
		return dial;
	}
	public void setDial(boolean dial) {
		this.dial = dial;
	}
	public boolean isWhetherRepeatSend() {
		return whetherRepeatSend;
	}
	public void setWhetherRepeatSend(boolean whetherRepeatSend) {
		this.whetherRepeatSend = whetherRepeatSend;
	}
	public String getSendContent() {
		return sendContent;
	}
	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}
	
	public String getSendMmsMethod() {
		return sendMmsMethod;
	}

	public void setSendMmsMethod(String sendMmsMethod) {
		this.sendMmsMethod = sendMmsMethod;
	}

	public String getSigneContent() {
		return signeContent;
	}
	public void setSigneContent(String signeContent) {
		this.signeContent = signeContent;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getSendComeContent() {
		return sendComeContent;
	}
	public void setSendComeContent(String sendComeContent) {
		this.sendComeContent = sendComeContent;
	}
	public String getSendComeContentDis() {
		return sendComeContentDis;
	}
	public void setSendComeContentDis(String sendComeContentDis) {
		this.sendComeContentDis = sendComeContentDis;
	}
	
	/**
	 * Lists all fields except signeContentPhone, in a different order from their declarations.
	 */
	@Override
	public String toString() {
		return "PhoneNumber [number=" + number + ", name=" + name
				+ ", comeCallConnect=" + comeCallConnect
				+ ", comeCallDisConnect=" + comeCallDisConnect + ", dial="
				+ dial + ", whetherRepeatSend=" + whetherRepeatSend
				+ ", sendContent=" + sendContent + ", sendComeContent="
				+ sendComeContent + ", signeContent=" + signeContent
				+ ", sendMmsMethod=" + sendMmsMethod + ", addGuaJiMms="
				+ addGuaJiMms + ", sendTime=" + sendTime
				+ ", sendComeContentDis=" + sendComeContentDis + "]";
	}
}
