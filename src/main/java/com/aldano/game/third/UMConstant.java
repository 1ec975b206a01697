package com.aldano.game.third;

/**
 * 友盟事件统计标签
 */
public enum UMConstant {

	/** 注册 **/
	phone_regist,

	/** 获取验证码 **/
	phone_smscode,

	/** 登录 **/
	login,

	/** 进入首页 **/
	home_page,

	/** 进入比赛页面 **/
	home_match,

	/** 进入视频页面 **/
	home_video,

	/** 进入圈子页面 **/
	home_circle,

	/** 进入数据页面 **/
	home_data,

	/** 进入线上赛页面 **/
	onlinematch,

	/** 我的战队 **/
	my_corps,

	/** 我的赛事 **/
	my_match,

	/** 赛事报名 **/
	match_sign_up,

	/** 点击赛程 **/
	match_against,

	/** 点击进入加群页面 **/
	join_group,

	/** 点击保存二维码 **/
	save_qrcode,

	/** 点击创建战队 **/
	corps_create,

	/** 点击加入战队 **/
	corps_join,

	/** 点击踢出战队 **/
	corps_kick,

	/** 点击离开战队 **/
	corps_leave,

	/** 点击解散战队 **/
	corps_dissolved,

	/** 绑定游戏账号 **/
	bind_gameid,

	/** 进入充值页面 **/
	recharge,

	/** 充值结果统计 **/
	recharge_success, recharge_failed, recharge_cancel
}
