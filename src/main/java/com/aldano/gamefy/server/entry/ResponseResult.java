/*
 * Base class for results that carry a single int status, with the nested ResultStatus interface
 * grouping the assignable codes by thousands. Subclasses inherit status and its accessors. Nothing
 * sets a default, so status reads 0 until setStatus is called, and 0 is not among the listed
 * codes.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

/**
 * 返回结果父类
 */
public class ResponseResult implements Serializable {

	/**
	 * This version id covers only this class; each subclass has its own, computed from that
	 * subclass's structure unless the subclass declares one.
	 */
	private static final long serialVersionUID = 7386101989354922441L;

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 返回状态码
	 */
	public static interface ResultStatus {

		/**
		 * 请求成功
		 */
		public final static int OK = 200;
		/**
		 * 请求的资源被移走了
		 */
		public static final int STATUS_300 = 300;
		/**
		 * 被阻断的访问
		 */
		public static final int STATUS_403 = 403;
		/**
		 *请求失败，请求所希望得到的资源未被在服务器上发现
		 */
		public static final int STATUS_404 = 404;


		/**用户登录*/

		public static final int STATUS_1001 = 1001;//用户未登录
		/**
		 * Like every field in an interface, these constants are implicitly public static final. As
		 * int literals they are compile-time constants copied into the classes that use them, so a
		 * changed value takes effect only in code recompiled afterwards. Declaration order has no
		 * effect, which is why STATUS_1009 can sit before 1002.
		 */
		public static final int STATUS_1009 = 1009;//用户被封号
		public static final int STATUS_1002 = 1002;//用户名不存在
		public static final int STATUS_1003 = 1003;  //用户名或密码不正确
		public static final int STATUS_1004 = 1004;//用户名或email已被使用
		public static final int STATUS_1005 = 1005; //用户登录过期
		public static final int STATUS_1006 = 1006;//旧密码不正确
		public static final int STATUS_1007 = 1007;//用户尚未绑定手机
		public static final int STATUS_1008 = 1008;//尚未绑定邮箱
		public static final int STATUS_1010 = 1010;//token随机码错误
		public static final int STATUS_1011 = 1011;//公用token随机码错误
		public static final int STATUS_1012 = 1012; //输入密码错误
		public static final int STATUS_1013 = 1013; //密码最少六位
		public static final int STATUS_1014 = 1014; //重复密码错误
		public static final int STATUS_1015 = 1015; //交易密码不能与用户密码一致

		/**游戏资讯 */
		public static final int STATUS_2001 = 2001;// 攻略分类不存在
		public static final int STATUS_2002 = 2002; // 新闻分类不存在
		public static final int STATUS_2003 = 2003; // 新闻分类下没有相关新闻信息
		public static final int STATUS_2004 = 2004; // 攻略分类下没有相关攻略信息
		public static final int STATUS_2005 = 2005; // 赛事分类下没有相关赛事信息
		public static final int STATUS_2006 = 2006; // 新闻不存在
		public static final int STATUS_2007 = 2007; // 赛事战队不存在

		/**
		 * 其他接口
		 */

		public static final int STATUS_4001 = 4001; // 用户不存在
		public static final int STATUS_4002 = 4002; // 用户账号被锁定
		public static final int STATUS_4003 = 4003; // 资源不存在
		public static final int STATUS_4004 = 4004; // 获取accesstoken时,appid 或appsecret不正确
		public static final int STATUS_4005 = 4005; // 缓存服务器中并没有jsaccesstoken
		public static final int STATUS_4006 = 4006; //失败,当用户数据已经存在该签到数据
		


		/**直播**/
		public static final int STATUS_5001 = 5001;//没有找到直播间
		public static final int STATUS_5002 = 5002;//该直播间不存在订阅关系

		/** 赛事 */
		public static final int STATUS_6001 = 6001; // 赛事投票失败

		/**
		 * Each code is an independent literal, and nothing enforces distinct values across groups,
		 * so a new constant is unique only if it is chosen that way by hand.
		 */
		public static final int STATUS_6002 = 6002;//赛事不存在 或者赛事已经结束
		public static final int STATUS_6003 = 6003;//赛事投票的战队id不存在
		public static final int STATUS_6004 = 6004;//用户rankid不能为空（投票）
		public static final int STATUS_6005 = 6005;//已对该赛事投过票
		public static final int STATUS_6006 = 6006;//投票qq号码必须是整型
		public static final int STATUS_6007 = 6007;//投票的战队赛事id不存在
		public static final int STATUS_6008 = 6008;//赛事未认证
	}
}
