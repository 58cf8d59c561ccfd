package cn.com.bralelio.mobilereader;

/**
 * 身份证上的个人信息
 */
public class UserInfo {
	/**
	 * 姓名
	 */
	public String name;
	/**
	 *性别
	 */
	public String sex;
	/**
	 * 民族
	 */
	public String nation;
	/**
	 * 出生日期
	 */
	public String brithday;
	/**
	 * 身份证地址
	 */
	public String address;
	/**
	 * 身份证号码
	 */
	public String id;
	/**
	 * 签发机关
	 */
	public String issue;
    /**
    * 有效期限  起始时间
    */
	public String exper;

    /**
    * 有效期限  结束时间
    */
	public String exper2;

}
