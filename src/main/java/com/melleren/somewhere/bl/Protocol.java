/*
 * Central table of integer command identifiers that each request and response message stores in
 * its commandId, so both sides can tell message kinds apart. Most request codes are odd and
 * answered by the next integer, while the position-offset and weather pairs step by 100 instead.
 * The common and exception error codes stand outside any pair. Constants are not declared in
 * numeric order, so a new code must be checked against the whole list for clashes before use.
 */
package com.melleren.somewhere.bl;

public class Protocol {
	/**
	 * ErrorRes stores this value as its commandId, and carries the command id of the failed
	 * message inside its body rather than in this code.
	 */
	public final static int CMD_COMMON_ERROR = 0;

	/**
	 * Request and response codes sit side by side with response = request + 1; for example 3 is
	 * answered by 4, and 5 by 6.
	 */
	public final static int CMD_GET_PHONE_ID_REQ = 3;

	public final static int CMD_GET_PHONE_ID_RES = 4;

	public final static int CMD_REG_REQ = 5;

	public final static int CMD_REG_RES = 6;

	public final static int CMD_LOGIN_REQ = 7;

	public final static int CMD_LOGIN_RES = 8;

	/**
	 * Lies far above the paired range, so it does not clash with any request or response code
	 * declared here.
	 */
	public final static int CMD_EXCEPTION_ERROR = 10000;// 各层的未知异常

	public final static int CMD_GET_MAP_REQ = 13;

	public final static int CMD_GET_MAP_RES = 14;

	public final static int CMD_GET_SOMETHING_OF_MAP_REQ = 15;

	public final static int CMD_GET_SOMETHING_OF_MAP_RES = 16;
	
	public final static int CMD_RPT_POS_REQ = 19;

	public final static int CMD_RPT_POS_RES = 20;
	
	public final static int CMD_FIND_AROUND_SHOP_REQ = 29;

	public final static int CMD_FIND_AROUND_SHOP_RES = 30;

	public final static int CMD_GET_LIST_OF_SHOP_FAV_REQ = 31;

	public final static int CMD_GET_LIST_OF_SHOP_FAV_RES = 32;

	public final static int CMD_GET_INFO_OF_SHOP_FAV_REQ = 33;

	public final static int CMD_GET_INFO_OF_SHOP_FAV_RES = 34;

	public final static int CMD_GET_INFO_OF_SHOP_REQ = 35;

	public final static int CMD_GET_INFO_OF_SHOP_RES = 36;

	public final static int CMD_GET_LIST_OF_SHOP_ACTIVE_REQ = 37;

	public final static int CMD_GET_LIST_OF_SHOP_ACTIVE_RES = 38;

	public final static int CMD_GET_INFO_OF_SHOP_ACTIVE_REQ = 39;

	public final static int CMD_GET_INFO_OF_SHOP_ACTIVE_RES = 40;

	public final static int CMD_GET_LIST_OF_SHOP_COMMENT_REQ = 41;

	public final static int CMD_GET_LIST_OF_SHOP_COMMENT_RES = 42;

	public final static int CMD_REVERT_COMMENT_OF_SHOP_REQ = 45;

	public final static int CMD_REVERT_COMMENT_OF_SHOP_RES = 46;

	public final static int CMD_GIVE_TO_COMMENT_OF_SHOP_REQ = 47;

	public final static int CMD_GIVE_TO_COMMENT_OF_SHOP_RES = 48;

	public final static int CMD_GET_INFO_OF_ME_REQ = 49;

	public final static int CMD_GET_INFO_OF_ME_RES = 50;

	public final static int CMD_UPD_INFO_OF_ME_REQ = 51;

	public final static int CMD_UPD_INFO_OF_ME_RES = 52;

	public final static int CMD_GET_INFO_OF_TA_REQ = 55;

	public final static int CMD_GET_INFO_OF_TA_RES = 56;

	public final static int CMD_GET_LIST_OF_FRIENDS_REQ = 61;

	public final static int CMD_GET_LIST_OF_FRIENDS_RES = 62;

	public final static int CMD_SEND_MSG_REQ = 63;

	public final static int CMD_SEND_MSG_RES = 64;

	public final static int CMD_SEND_PIC_REQ = 65;

	public final static int CMD_SEND_PIC_RES = 66;

	public final static int CMD_GET_LIST_OF_SYS_MSG_REQ = 73;

	public final static int CMD_GET_LIST_OF_SYS_MSG_RES = 74;

	public final static int CMD_GET_INFO_OF_SYS_MSG_REQ = 75;

	public final static int CMD_GET_INFO_OF_SYS_MSG_RES = 76;

	public final static int CMD_REVERT_ADD_FRIEND_REQ = 77;

	public final static int CMD_REVERT_ADD_FRIEND_RES = 78;

	/**
	 * Codes jump from 78 to 105 here; only 97 to 100, declared at the end of the table, fall
	 * inside that range.
	 */
	public final static int CMD_DEL_FRIEND_REQ = 105;

	public final static int CMD_DEL_FRIEND_RES = 106;

	public final static int CMD_ADD_FRIEND_TO_BLACK_REQ = 107;

	public final static int CMD_ADD_FRIEND_TO_BLACK_RES = 108;

	public final static int CMD_ADD_OR_CANCEL_HOT_FRIEND_REQ = 109;

	public final static int CMD_ADD_OR_CANCEL_HOT_FRIEND_RES = 110;

	public final static int CMD_INVITE_FRIEND_REQ = 111;

	public final static int CMD_INVITE_FRIEND_RES = 112;

	public final static int CMD_CANCLE_FROM_BLACK_REQ = 113;

	public final static int CMD_CANCLE_FROM_BLACK_RES = 114;

	public final static int CMD_FIND_FRIEND_REQ = 117;
	
	public final static int CMD_FIND_FRIEND_RES = 118;
	
	public final static int CMD_ADD_FRIEND_AFTER_FIND_REQ = 119;
	
	public final static int CMD_ADD_FRIEND_AFTER_FIND_RES = 120;
	
	public final static int CMD_UPD_REMARK_OF_FRIEND_REQ = 121;
	
	public final static int CMD_UPD_REMARK_OF_FRIEND_RES = 122;
	
	public final static int CMD_UPD_PASSWORD_REQ = 125; //修改密码

	public final static int CMD_UPD_PASSWORD_RES = 126;//修改密码返回

	/**
	 * Used by AutoUpdateReq, whose reply AutoUpdateRes is tagged with 128.
	 */
	public final static int CMD_AUTO_UP_GRADE_REQ = 127;

	public final static int CMD_AUTO_UP_GRADE_RES = 128;
	
	public final static int CMD_SEND_SHOP_INFO_TO_FRIEND_REQ = 131;
	
	public final static int CMD_SEND_SHOP_INFO_TO_FRIEND_RES = 132;
	
	public final static int CMD_SEND_MAP_NOTE_SMS_REQ = 133;//用户向好友发送地图标注短信
	
	public final static int CMD_SEND_MAP_NOTE_SMS_RES = 134;

	public final static int CMD_CHANGE_CITY_AND_ATUO_FA_REQ = 137;

	public final static int CMD_CHANGE_CITY_AND_ATUO_FA_RES = 138;

	public final static int CMD_GET_OFFSETXY_IN_NEW_LEVEL_REQ = 139;

	public final static int CMD_GET_OFFSETXY_IN_NEW_LEVEL_RES = 140;
	
	/**
	 * Used by GetFeedbackReq; GetFeedbackRes tags itself with 142.
	 */
	public final static int CMD_SUGGESTION_FEEDBACK_REQ  = 141;
	
	public final static int CMD_SUGGESTION_FEEDBACK_RES  = 142;
	
	public final static int CMD_GET_LIST_OF_MOVIE_REQ = 147;
	
	public final static int CMD_GET_LIST_OF_MOVIE_RES = 148;	
	
	//根据影片ID获取有此影片的影院列表请求
	public final static int CMD_GET_LIST_OF_CINEMA_BYMOVIE_REQ = 149;
	
	/**
	 * Tag of GetCinemaListByMovieRes, the reply to GetCinemaListByMovieReq sent with 149.
	 */
	public final static int CMD_GET_LIST_OF_CINEMA_BYMOVIE_RES = 150;	
	
	//根据影院id获取有在此影院上映的影片列表
	public final static int CMD_GET_LIST_OF_MOVIE_BYCINEMA_REQ = 151;
	
	public final static int CMD_GET_LIST_OF_MOVIE_BYCINEMA_RES = 152;	
	
	//获取某一部电影在某一影院的放映排期
	public final static int CMD_GET_MOVIE_OF_PLAYTIME_IN_CINEMA_REQ = 	153;
	
	public final static int CMD_GET_MOVIE_OF_PLAYTIME_IN_CINEMA_RES = 154;	
	
	//获取当前城市中可以订票的影院列表
	public final static int CMD_GET_LIST_OF_CINEMA_REQ = 155;
	
	/**
	 * Tags GetCinemaListRes, which answers GetCinemaListReq sent with 155.
	 */
	public final static int CMD_GET_LIST_OF_CINEMA_RES = 156;	
	
	//方向提示请求
	public final static int CMD_GET_DIRCTION_TIP_REQ = 157;
	
	public final static int CMD_GET_DIRCTION_TIP_RES = 158;	 
	 
	public final static int CMD_CANCLE_BIND_REQ = 159;  //删除已绑定过的第三方帐号请求
	
	/**
	 * Unlike the other pairs, this response name carries a GET_ prefix that its request lacks;
	 * GetCancelBindRes tags itself with it, so renaming one side means updating that class.
	 */
	public final static int CMD_GET_CANCLE_BIND_RES = 160;//删除已绑定过的第三方帐号返回
	
	public final static int CMD_GET_INFO_OF_SHOP_INFO_REQ = 161; //添加POI站编辑成功后显示 POI信息
	
	public final static int CMD_GET_INFO_OF_SHOP_INFO_RES = 162;
	
	public final static int CMD_GET_INFO_OF_SHOP_PRE_REQ = 163; //获取POI实时信息预览
	
	public final static int CMD_GET_INFO_OF_SHOP_PRE_RES = 164;
	
	public final static int CMD_ASYNCHRONISM_GET_PICTURE_REQ = 165;  //异步获取图片请求
	public final static int CMD_ASYNCHRONISM_GET_PICTURE_RES = 166; //服务器同步传图片给客户端
	
	/**
	 * This pair and the weather pair below step by 100 rather than 1: 2100 is answered by 2200,
	 * and 2500 by 2600.
	 */
	public final static int CMD_RPT_LONG_LAT_GET_OFFSET_REQ = 2100;

	public final static int CMD_RPT_LONG_LAT_GET_OFFSET_RES = 2200;
	
	public final static int CMD_GET_WEATHER_FORECAST_REQ = 2500;
	
	public final static int CMD_GET_WEATHER_FORECAST_RES = 2600;
	
	/**
	 * Declared last but numerically between 78 and 105; the pair that follows, 99 and 100, lies in
	 * the same gap.
	 */
	public final static int CMD_GET_LL_ITUDE_FROM_CELL_REQ = 97; //Cell定位获取经纬

	public final static int CMD_GET_LL_ITUDE_FROM_CELL_RES = 98;

	public final static int CMD_GET_SPEC_INFO_REQ = 99;

	public final static int CMD_GET_SPEC_INFO_RES = 100;
	
}
