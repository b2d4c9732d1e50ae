/*
 * Serializable news item with source, title, date and name fields only.
 */
package www5151.cn.bean;

public class NewsBean extends ObjBean{
	private String ly;//消息来源
	private String bt;//新闻标题
	private String sj;//新闻日期
	private String name;
	
	public NewsBean() {
		super();
		}
	
}
