/*
 * Holds one row of the opportunity table as strings. DataBaseCache.readOpportunities fills it from
 * the idd, name, phone, content, kind and time columns.
 */
package www5151.cn.bean;

/**
 * 机会管理里的一条客户机会
 */
public class OpportunityBean extends ObjBean {
	/**
	 * The idd column as text. Passing it back to saveOpportinumityData updates this row, while
	 * "-1" there means a new row.
	 */
	private String idd;
	private String name;
	private String phone;
	private String sendMsg;// 跟进内容
	private String time;
	private String jihuifenlei;// 机会分类 0已完毕 1重要 2普通 3放弃

	public String getIdd() {
		return idd;
	}

	public void setIdd(String idd) {
		this.idd = idd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSendMsg() {
		return sendMsg;
	}

	public void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getJihuifenlei() {
		return jihuifenlei;
	}

	public void setJihuifenlei(String jihuifenlei) {
		this.jihuifenlei = jihuifenlei;
	}
}
