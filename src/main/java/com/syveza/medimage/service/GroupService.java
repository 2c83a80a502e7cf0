/*
 * GroupService turns group, emotion and group-config operations into asynchronous HTTP calls made
 * through HttpUtil. Each public method builds a relative path, and for POST calls also a fastjson
 * body. It then hands HttpUtil an anonymous HttpResponseHandler that carries the caller's
 * listener, and that handler's handleResponse turns the raw response string into exactly one
 * listener callback. The strings "TimeOut" and "-1" are passed on unchanged. Any other body is
 * logged when HttpUtil.isDebug is set, then forwarded raw, parsed with Gson, or read with
 * fastjson. Because the Object handed to the listener differs by method and branch, the listener
 * must check its type, and no call depends on another having run first.
 */
package com.syveza.medimage.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.dao.entity.Emotion;
import com.syveza.medimage.bean.dao.entity.EmotionGroup;
import com.syveza.medimage.bean.dao.entity.GroupWithTag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.GroupIconVO;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.connection.HttpUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * 群组接口
 * 
 */
public class GroupService {

	/** 取全部群组 */
	public static final RequestID GETALLGROUP_ID = new RequestID();

	/** 直接申请群组 */
	public static final RequestID APPLYGROUPDIRECTLY_ID = new RequestID();

	/** 按时间获取群组 */
	public static final RequestID GETGROUPBYTIME_ID = new RequestID();

	/** 按热度获取群组 */
	public static final RequestID GETGROUPBYHOT_ID = new RequestID();

	/** 获取全部表情 */
	public static final RequestID GETALLEMOTION_ID = new RequestID();

	/** 检查表情更新版本 */
	public static final RequestID CHECKEMOJIVERSION_ID = new RequestID();

	/** 检查是否加入群 */
	public static final RequestID CHECKJOIN_ID = new RequestID();

	/** 获取群组配置 */
	public static final RequestID GETGROUPCONFIG_ID = new RequestID();

	/** 根据userUUID 移除群组成员 且请求要成功 */
	public static final RequestID DELETEGROUPMEMBER_ID = new RequestID();

	/** 通过表情组id 取得表情组内表情 */
	public static final RequestID GETEMOTIONBYGROUP_ID = new RequestID();

	/** 获取全部表情组 */
	public static final RequestID GETEMOTIONGROUP_ID = new RequestID();

	/** 清除群聊@我内容 */
	public static final RequestID CLEARATMESSAGE_ID = new RequestID();

	/** 发送群聊@我内容 */
	public static final RequestID SENDATMESSAGE_ID = new RequestID();

	/** 重新申请群组 */
	public static final RequestID REAPPLYGROUP_ID = new RequestID();

	/** 获取 groupuuid */
	public static final RequestID GETGROUPUUID_ID = new RequestID();

	/** 获取用户所在该群 */
	public static final RequestID GETUSERGROUPS_ID = new RequestID();

	/** 接受申请 */
	public static final RequestID REQUEST_PASS_ID = new RequestID();

	/** 拒绝申请 */
	public static final RequestID REQUEST_REJECT_ID = new RequestID();

	/** 解散群组 */
	public static final RequestID DELETEGROUP_ID = new RequestID();

	/** 获取群成员信息 */
	public static final RequestID GETGROUPMEMBER_ID = new RequestID();

	/** 退出群组 */
	public static final RequestID EXITGROUP_ID = new RequestID();

	/** 加入群区 */
	public static final RequestID APPLYGROUP_ID = new RequestID();

	/** 查询群 */
	public static final RequestID SEARCHGROUP_ID = new RequestID();

	/** 取消群消息屏蔽 */
	public static final RequestID CANCELBLOCK_ID = new RequestID();

	/** 屏蔽群消息 */
	public static final RequestID BLOCKMESSAGE_ID = new RequestID();

	/** 获取群详情 */
	public static final RequestID GROUPDETAIL_ID = new RequestID();

	/** 群删除标记 */
	public static final RequestID GROUPDELETETAG_ID = new RequestID();

	/** 群添加标签 */
	public static final RequestID GROUPADDTAG_ID = new RequestID();

	/** 群修改 */
	public static final RequestID UPDATEGROUPS_ID = new RequestID();

	/** 获取热门群 */
	public static final RequestID GETHOTGROUPS_ID = new RequestID();

	/** 获取群icon */
	public static final RequestID GETGROUPICON_ID = new RequestID();

	/** 获取我的群组 */
	public static final RequestID GETGROUPPAGEDATA_ID = new RequestID();

	/** 创建群组 */
	public static final RequestID CREATEGROUP_ID = new RequestID();

	/** 检查群名 */
	public static final RequestID CHECKGROUPNAME_ID = new RequestID();

	/** 可加群组数 */
	public static final RequestID GETLEFTCT = new RequestID();

	/**
	 * The paths below are relative strings given to HttpUtil as they are, joined with ids, or
	 * filled in through String.format. They are instance fields, unlike the static RequestID
	 * constants, so every call needs a GroupService object.
	 */
	private final String GETLEFTGROUPCT = "/group/left/count.json";

	/**
	 * This is only a prefix: CheckGroupName appends the URL-encoded name and then ".json" to it.
	 */
	private final String CHECKGROUPNAME = "/group/checkname/";

	private final String CREATEGROUP = "/group/create.json";

	private final String GETGROUPPAGEDATA = "/group/usergroup/index.json";

	private final String GETGROUPICON = "/group/icon.json";

	private final String GETHOTGROUPS = "/group/hotgroups.json";

	/**
	 * GROUP is the shared prefix for paths about one group. For example, GROUP + "g1" +
	 * "/exit.json" gives "/group/g1/exit.json". Ids are joined without escaping, so a null
	 * argument becomes the text "null" in the path.
	 */
	private final String GROUP = "/group/";

	private final String GROUPADDTAG = "/group/tag/add.json";

	private final String SEARCHGROUP = "/group/search.json";

	private final String APPLYGROUP = "/group/join/request.json";

	private final String GETUSERGROUPS = "/group/usergroups.json";

	private final String SENDATMESSAGE = "/group/atmessage/add.json";

	private final String CLEARATMESSAGE = "/group/atmessage/clean.json";

	private final String GETEMOTIONGROUP = "/common/emotion/group.json";

	/**
	 * This is a prefix: GetEmotionsByGroup appends the emotion group id and ".json", so "7" gives
	 * "/common/emotion/groupid/7.json".
	 */
	private final String GETEMOTIONBYGROUP = "/common/emotion/groupid/";

	private final String GETGROUPCONFIG = "/common/group/config.json";

	private final String CHECKJOIN = "/group/join/request/check.json";

	private final String CHECKEMOJIVERSION = "/common/config/version/emotion.json";

	private final String GETALLEMOTION = "/common/emotion/all.json";

	/**
	 * String.format fills %s with the page argument, so "2" gives "/group/hot/list/2.json". A null
	 * page is formatted as "null".
	 */
	private final String GETGROUPBYHOT = "/group/hot/list/%s.json";

	/**
	 * The time argument fills %s as given, without encoding, so any characters in it that are
	 * special in a path go through unchanged.
	 */
	private final String GETGROUPBYTIME = "/group/time/list/%s.json";

	/**
	 * The group UUID fills the middle segment, so "g1" gives "/group/g1/join.json".
	 */
	private final String APPLYGROUPDIRECTLY = "/group/%s/join.json";

	private final String GETALLGROUP = "/group/all.json";

	/**
	 * 功能描述：取全部群组
	 */
	public void GetAllGroup(final OnRequestCompleteListener onRequestCompleteListener) {
		// This is a plain GET with no body. Inside the anonymous handler,
		// this.onRequestCompleteListener is the listener passed to the HttpResponseHandler
		// constructor, the same one given to this method.
		HttpUtil.asyncGet(GETALLGROUP, new HttpResponseHandler(GETALLGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				// "TimeOut" is tested before "-1", and jsonResult must not be null because equals
				// is called on it. Each of the three branches calls the listener once, always with
				// GETALLGROUP_ID.
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetAllGroup", jsonResult);
						}
						// Gson reads the body as a JSON array of GroupVO. A body that is not such
						// an array makes fromJson throw, nothing here catches it, and on that path
						// the listener is not called.
						Gson g = new Gson();
						Type type = new TypeToken<List<GroupVO>>() {
						}.getType();
						List<GroupVO> vo = g.fromJson(jsonResult, type);
						// On this branch the listener gets a List<GroupVO>, but on the two
						// sentinel branches it gets a String. It has to test the result's type
						// before casting.
						this.onRequestCompleteListener.OnRequestComplete(GETALLGROUP_ID, vo);

					} else {
						// A "-1" body is passed on as the same String, not as a number, so the
						// listener compares it as text.
						this.onRequestCompleteListener.OnRequestComplete(GETALLGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETALLGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 
	 * 功能描述：直接申请群组
	 *
	 * 参数说明：群组UUID
	 */
	public void ApplyGroupImmediately(String groupUuid, final OnRequestCompleteListener onRequestCompleteListener) {
		// This is a GET even though it asks to join a group. The path comes from
		// APPLYGROUPDIRECTLY, so "g1" requests "/group/g1/join.json".
		HttpUtil.asyncGet(String.format(APPLYGROUPDIRECTLY, groupUuid), new HttpResponseHandler(APPLYGROUPDIRECTLY_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("ApplyGroupImmediately", jsonResult);
						}
						// The body is forwarded unparsed, so the listener gets the raw JSON text
						// and has to read the join outcome itself.
						this.onRequestCompleteListener.OnRequestComplete(APPLYGROUPDIRECTLY_ID, jsonResult);

					} else {
						this.onRequestCompleteListener.OnRequestComplete(APPLYGROUPDIRECTLY_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(APPLYGROUPDIRECTLY_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：按时间获取群组
	 */
	public void GetAllGroupByTime(String time, final OnRequestCompleteListener onRequestCompleteListener) {
		// The time value becomes the last path segment through String.format, and the reply is
		// handled exactly as in GetAllGroup.
		HttpUtil.asyncGet(String.format(GETGROUPBYTIME, time), new HttpResponseHandler(GETGROUPBYTIME_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetAllGroupByTime", jsonResult);
						}
						// Parsing is the same as in GetAllGroup: a JSON array of GroupVO, with an
						// exception outside the sentinel branches if the body is not an array.
						Gson g = new Gson();
						Type type = new TypeToken<List<GroupVO>>() {
						}.getType();
						List<GroupVO> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPBYTIME_ID, vo);

					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPBYTIME_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPBYTIME_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：按热度获取群组
	 */
	public void GetAllGroupByHot(String page, final OnRequestCompleteListener onRequestCompleteListener) {
		// The page string becomes the last path segment, so page "3" requests
		// "/group/hot/list/3.json".
		HttpUtil.asyncGet(String.format(GETGROUPBYHOT, page), new HttpResponseHandler(GETGROUPBYHOT_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetAllGroupByHot", jsonResult);
						}
						// The hot list is parsed into the same List<GroupVO> shape as the
						// time-ordered and full group lists, so one listener branch can handle all
						// three.
						Gson g = new Gson();
						Type type = new TypeToken<List<GroupVO>>() {
						}.getType();
						List<GroupVO> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPBYHOT_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPBYHOT_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPBYHOT_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取全部表情
	 */
	public void GetAllEmotion(final OnRequestCompleteListener onRequestCompleteListener) {
		// All emotions come back as a raw String. GetEmotionGroup and GetEmotionsByGroup, by
		// contrast, deliver parsed lists.
		HttpUtil.asyncGet(GETALLEMOTION, new HttpResponseHandler(GETALLEMOTION_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetAllEmotion", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(GETALLEMOTION_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETALLEMOTION_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETALLEMOTION_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：检查表情更新版本
	 */
	public void CheckEmojiVersion(final OnRequestCompleteListener onRequestCompleteListener) {
		HttpUtil.asyncGet(CHECKEMOJIVERSION, new HttpResponseHandler(CHECKEMOJIVERSION_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("CheckEmojiVersion", jsonResult);
						}
						// Zero is the fallback and stays in place whenever reading fails. A body
						// of {"version":5} yields 5. A body of {} makes getInteger return null,
						// unboxing that null into int throws, and the empty catch leaves 0. A body
						// that is not a JSON object fails inside parseObject and also yields 0.
						int version = 0;
						try {
							version = JSON.parseObject(jsonResult).getInteger("version");
						} catch (Exception e) {
						}
						// The version is delivered as a boxed Integer, while the sentinel branches
						// deliver Strings, so the String "-1" and the Integer 0 are two different
						// outcomes for the listener.
						this.onRequestCompleteListener.OnRequestComplete(CHECKEMOJIVERSION_ID, version);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(CHECKEMOJIVERSION_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(CHECKEMOJIVERSION_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：检查是否加入群
	 *
	 * 参数说明：群UUID
	 */
	public void CheckJoin(String groupuuid, final OnRequestCompleteListener onRequestCompleteListener) {
		// The key is spelled "groupUuid" here, as in ApplyGroup and AddTags, while ClearAtMessage
		// and SendAtMessage use "groupUUID". Each request must keep its own spelling.
		JSONObject json = new JSONObject();
		json.put("groupUuid", groupuuid);
		// This is a POST whose body is the fastjson object serialized to a JSON string, for
		// example {"groupUuid":"g1"}.
		HttpUtil.asyncPost(CHECKJOIN, json.toString(), new HttpResponseHandler(CHECKJOIN_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("CheckJoin", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(CHECKJOIN_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(CHECKJOIN_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(CHECKJOIN_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取群组配置
	 */
	public void GetGroupConfig(final OnRequestCompleteListener onRequestCompleteListener) {
		// The group configuration is forwarded as raw JSON text, and the listener decides how to
		// read it.
		HttpUtil.asyncGet(GETGROUPCONFIG, new HttpResponseHandler(GETGROUPCONFIG_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetGroupConfig", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPCONFIG_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPCONFIG_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPCONFIG_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：通过表情组id 取得表情组内表情
	 */
	public void GetEmotionsByGroup(String groupid, final OnRequestCompleteListener onRequestCompleteListener) {
		// The emotion group id is appended straight after the prefix and before ".json", without
		// encoding.
		HttpUtil.asyncGet(GETEMOTIONBYGROUP + groupid + ".json", new HttpResponseHandler(GETEMOTIONBYGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetEmotionsByGroup", jsonResult);
						}
						// The body is parsed as a JSON array of Emotion. A body of a different
						// shape throws here, and the listener is not called.
						Gson g = new Gson();
						Type type = new TypeToken<List<Emotion>>() {
						}.getType();
						List<Emotion> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETEMOTIONBYGROUP_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETEMOTIONBYGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETEMOTIONBYGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取全部表情组
	 */
	public void GetEmotionGroup(final OnRequestCompleteListener onRequestCompleteListener) {
		// This takes no arguments and returns every emotion group. The ids from these groups are
		// what GetEmotionsByGroup takes.
		HttpUtil.asyncGet(GETEMOTIONGROUP, new HttpResponseHandler(GETEMOTIONGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetEmotionGroup", jsonResult);
						}
						Gson g = new Gson();
						// The body is parsed into a List<EmotionGroup>. The element type is
						// carried by the anonymous TypeToken subclass, because
						// List<EmotionGroup>.class cannot be written.
						Type type = new TypeToken<List<EmotionGroup>>() {
						}.getType();
						List<EmotionGroup> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETEMOTIONGROUP_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETEMOTIONGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETEMOTIONGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：清除群聊@我内容
	 */
	public void ClearAtMessage(String groupuuid, final OnRequestCompleteListener onRequestCompleteListener) {
		// The body is {"groupUUID": ...} with the upper-case key, and the same key is used by
		// SendAtMessage.
		JSONObject json = new JSONObject();
		json.put("groupUUID", groupuuid);
		// Only the group UUID is sent. The response is forwarded raw under CLEARATMESSAGE_ID.
		HttpUtil.asyncPost(CLEARATMESSAGE, json.toString(), new HttpResponseHandler(CLEARATMESSAGE_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("SendAtMessage", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(CLEARATMESSAGE_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(CLEARATMESSAGE_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(CLEARATMESSAGE_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：发送群聊@我内容
	 */
	public void SendAtMessage(String groupuuid, String message, final OnRequestCompleteListener onRequestCompleteListener) {
		// The body carries the group UUID and the message text. When fastjson serializes by
		// default it leaves out keys whose value is null, so a null message sends only groupUUID.
		JSONObject json = new JSONObject();
		json.put("groupUUID", groupuuid);
		json.put("message", message);
		// The reply is forwarded raw under SENDATMESSAGE_ID, and the listener reads any status
		// from the text.
		HttpUtil.asyncPost(SENDATMESSAGE, json.toString(), new HttpResponseHandler(SENDATMESSAGE_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("SendAtMessage", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(SENDATMESSAGE_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(SENDATMESSAGE_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(SENDATMESSAGE_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：根据UserUUID 移除群组成员 且请求要成功
	 *
	 * 参数说明：groupUuid groupUuid UUID; userUUID userUUID;
	 */

	public void DeleteGroupMember(String groupUuid, String userUUID, final OnRequestCompleteListener onRequestCompleteListener) {
		// Both UUIDs go into the path of a GET, so "g1" and "u9" give
		// "/group/g1/user/u9/delete.json".
		HttpUtil.asyncGet(GROUP + groupUuid + "/user/" + userUUID + "/delete.json", new HttpResponseHandler(DELETEGROUPMEMBER_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("DeleteGroupMember", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(DELETEGROUPMEMBER_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(DELETEGROUPMEMBER_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(DELETEGROUPMEMBER_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取 groupuuid
	 *
	 * 参数说明：groupid id;
	 */
	public void GetGroupUUID(String groupid, final OnRequestCompleteListener onRequestCompleteListener) {
		// The group id is joined into "/group/<id>/activelog.json", and the listener receives a
		// single String, not a parsed object.
		HttpUtil.asyncGet(GROUP + groupid + "/activelog.json", new HttpResponseHandler(GETGROUPUUID_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetGroupUUID", jsonResult);
						}
						// Only the "groupUUID" field of the reply is kept. {"groupUUID":"g1"}
						// delivers "g1", a reply without that key delivers null, and a body that
						// is not a JSON object throws before the listener is called.
						String vo = JSONObject.parseObject(jsonResult).getString("groupUUID");
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPUUID_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPUUID_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPUUID_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取用户所在该群
	 */
	public void GetUserGroups(final OnRequestCompleteListener onRequestCompleteListener) {
		// This takes no arguments and returns the current user's groups as GroupVO objects, the
		// same type as the group listings.
		HttpUtil.asyncGet(GETUSERGROUPS, new HttpResponseHandler(GETUSERGROUPS_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetUserGroups", jsonResult);
						}
						// The parsing is the same as for the other GroupVO lists, so a listener
						// can share one handler for GETUSERGROUPS_ID and GETALLGROUP_ID results.
						Gson g = new Gson();
						Type type = new TypeToken<List<GroupVO>>() {
						}.getType();
						List<GroupVO> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETUSERGROUPS_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETUSERGROUPS_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETUSERGROUPS_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：拒绝申请
	 *
	 * 参数说明：groupUUID groupUUID UUID; requestUserUUID requestUserUUID 申请者UUID;
	 */

	public void RequestReject(String groupUUID, String requestUserUUID, final OnRequestCompleteListener onRequestCompleteListener) {
		// The body always sends an empty rejectReason, and this method has no parameter for
		// supplying a different one.
		JSONObject json = new JSONObject();
		json.put("rejectReason", "");
		// This is a POST to "/group/<groupUUID>/requestuser/<requestUserUUID>/reject.json",
		// carrying the body built above.
		HttpUtil.asyncPost(GROUP + groupUUID + "/requestuser/" + requestUserUUID + "/reject.json", json.toString(), new HttpResponseHandler(REQUEST_REJECT_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("RequestPass", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(REQUEST_REJECT_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(REQUEST_REJECT_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(REQUEST_REJECT_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：同意申请
	 *
	 * 参数说明：groupUUID groupUUID UUID; requestUserUUID requestUserUUID 申请者UUID;
	 */

	public void RequestPass(String groupUUID, String requestUserUUID, final OnRequestCompleteListener onRequestCompleteListener) {
		// Approval uses the same path shape as rejection but ends in "pass.json", and it is sent
		// as a GET with no body.
		HttpUtil.asyncGet(GROUP + groupUUID + "/requestuser/" + requestUserUUID + "/pass.json", new HttpResponseHandler(REQUEST_PASS_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("RequestPass", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(REQUEST_PASS_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(REQUEST_PASS_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(REQUEST_PASS_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取群组成员
	 *
	 * 参数说明：groupid String 群id
	 */
	public void GetGroupMemberById(String groupid, String page, final OnRequestCompleteListener onRequestCompleteListener) {
		// The path is built from the numeric-style group id, so groupid "5" and page "1" give
		// "/group/groupid/5/member/+1.json".
		HttpUtil.asyncGet("/group/groupid/" + groupid + "/member/+" + page + ".json", new HttpResponseHandler(GETGROUPMEMBER_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("GetGroupMemberById", jsonResult);
						}
						// Members from this endpoint are parsed as a List<User>.
						Gson g = new Gson();
						Type type = new TypeToken<List<User>>() {
						}.getType();
						List<User> vo = g.fromJson(jsonResult, type);
						// GetGroupMember reports under the same GETGROUPMEMBER_ID but delivers
						// List<UserProfile>, so the id alone does not tell a listener which
						// element type it holds. The caller has to know which method it invoked.
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPMEMBER_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPMEMBER_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPMEMBER_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取群组成员
	 *
	 * 参数说明：groupUuid String 群UUID
	 */
	public void GetGroupMember(String groupUuid, String page, final OnRequestCompleteListener onRequestCompleteListener) {
		// This variant uses the group UUID under GROUP, so "g1" and page "1" give
		// "/group/g1/member/+1.json".
		HttpUtil.asyncGet(GROUP + groupUuid + "/member/+" + page + ".json", new HttpResponseHandler(GETGROUPMEMBER_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("GetGroupMember", jsonResult);
						}
						Gson g = new Gson();
						Type type = new TypeToken<List<UserProfile>>() {
						}.getType();
						// Unlike GetGroupMemberById, members here are parsed as a
						// List<UserProfile>.
						List<UserProfile> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPMEMBER_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPMEMBER_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPMEMBER_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：解散群组
	 *
	 * 参数说明：groupUuid String 群UUID
	 */
	public void DeleteGroup(String groupUuid, final OnRequestCompleteListener onRequestCompleteListener) {
		// Dissolving a group is a GET to "/group/<uuid>/delete.json", and the raw reply goes to
		// the listener under DELETEGROUP_ID.
		HttpUtil.asyncGet(GROUP + groupUuid + "/delete.json", new HttpResponseHandler(DELETEGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("ExitGroup", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(DELETEGROUP_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(DELETEGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(DELETEGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：退出群组
	 *
	 * 参数说明：groupUuid String 群UUID
	 */
	public void ExitGroup(String groupUuid, final OnRequestCompleteListener onRequestCompleteListener) {
		// Leaving a group is a GET to "/group/<uuid>/exit.json", and the raw reply is forwarded
		// under EXITGROUP_ID.
		HttpUtil.asyncGet(GROUP + groupUuid + "/exit.json", new HttpResponseHandler(EXITGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("ExitGroup", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(EXITGROUP_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(EXITGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(EXITGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：申请加入群组
	 *
	 * 参数说明：groupUuid String 群的UUID joinMessage String 申请信息
	 *
	 */
	public void ApplyGroup(String groupUuid, String userUuid, String joinMessage, final OnRequestCompleteListener onRequestCompleteListener) {
		// Unlike ApplyGroupImmediately, this sends the user UUID and a join message in a JSON
		// body, posted to one fixed path rather than a per-group path.
		JSONObject json = new JSONObject();
		json.put("groupUuid", groupUuid);
		json.put("userUuid", userUuid);
		json.put("joinMessage", joinMessage);
		// The reply is forwarded raw under APPLYGROUP_ID, so the listener sees the server's text
		// as it came.
		HttpUtil.asyncPost(APPLYGROUP, json.toString(), new HttpResponseHandler(APPLYGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("ApplyGroup", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(APPLYGROUP_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(APPLYGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(APPLYGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：查询群组
	 *
	 * 参数说明：text String 查询内容 offset String 偏移量
	 *
	 */
	public void SearchGroup(String text, String offset, final OnRequestCompleteListener onRequestCompleteListener) {
		// Both the search text and the offset are sent as JSON strings, for example
		// {"text":"run","offset":"0"}, and the caller supplies the offset for paging.
		JSONObject json = new JSONObject();
		json.put("text", text);
		json.put("offset", offset);
		HttpUtil.asyncPost(SEARCHGROUP, json.toString(), new HttpResponseHandler(SEARCHGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("SearchGroup", jsonResult);
						}
						// Search results share the GroupVO element type with the group listings.
						Gson g = new Gson();
						Type type = new TypeToken<List<GroupVO>>() {
						}.getType();
						List<GroupVO> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(SEARCHGROUP_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(SEARCHGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(SEARCHGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：取消群消息屏蔽
	 *
	 * 参数说明：groupUUID String 群的UUID
	 *
	 */
	public void CancelBlockGroup(String groupUUID, final OnRequestCompleteListener onRequestCompleteListener) {
		// Unblocking is a GET whose path differs from BlockGroupMessage only in its last segment,
		// "unblock.json" instead of "block.json".
		HttpUtil.asyncGet(GROUP + groupUUID + "/unblock.json", new HttpResponseHandler(CANCELBLOCK_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("BlockGroupMessage", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(CANCELBLOCK_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(CANCELBLOCK_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(CANCELBLOCK_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：屏蔽群消息
	 * 
	 * 参数说明：groupUUID String 群的UUID
	 *
	 */
	public void BlockGroupMessage(String groupUUID, final OnRequestCompleteListener onRequestCompleteListener) {
		// Blocking a group's messages is a GET to "/group/<uuid>/block.json", and the raw reply
		// goes out under BLOCKMESSAGE_ID.
		HttpUtil.asyncGet(GROUP + groupUUID + "/block.json", new HttpResponseHandler(BLOCKMESSAGE_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("BlockGroupMessage", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(BLOCKMESSAGE_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(BLOCKMESSAGE_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(BLOCKMESSAGE_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取群详情
	 *
	 * 参数说明：groupuuid String 
	 */
	public void GetGroupDetail(String groupuuid, final OnRequestCompleteListener onRequestCompleteListener) {
		// The detail endpoint is "/group/<uuid>/detail.json", and it returns a single group.
		HttpUtil.asyncGet(GROUP + groupuuid + "/detail.json", new HttpResponseHandler(GROUPDETAIL_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("GetGroupDetail", jsonResult);
						}
						// The body is read as one GroupVO object, not a list. A TypeToken of a
						// plain class resolves to GroupVO itself.
						Gson g = new Gson();
						Type type = new TypeToken<GroupVO>() {
						}.getType();
						GroupVO vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GROUPDETAIL_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GROUPDETAIL_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GROUPDETAIL_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：群删除标记
	 *
	 * 参数说明：groupId String tagId String 标记 id
	 *
	 */
	public void DeleteTag(String groupId, String tagId, final OnRequestCompleteListener onRequestCompleteListener) {
		// Both the group id and the tag id go into the path, so "g1" and "t4" give
		// "/group/g1/tag/t4/delete.json".
		HttpUtil.asyncGet(GROUP + groupId + "/tag/" + tagId + "/delete.json", new HttpResponseHandler(GROUPDELETETAG_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("DeleteTag", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(GROUPDELETETAG_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GROUPDELETETAG_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GROUPDELETETAG_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：群添加标签
	 *
	 * 参数说明：groupUuid String tagName String 标签信息
	 *
	 */
	public void AddTags(String groupUuid, String tagName, final OnRequestCompleteListener onRequestCompleteListener) {
		// The body pairs the group UUID with the new tag name, using the "groupUuid" spelling.
		JSONObject json = new JSONObject();
		json.put("groupUuid", groupUuid);
		json.put("tagName", tagName);
		HttpUtil.asyncPost(GROUPADDTAG, json.toString(), new HttpResponseHandler(GROUPADDTAG_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("AddTags", jsonResult);
						}
						// The reply is parsed into a single GroupWithTag, which the listener
						// receives instead of raw text.
						Gson g = new Gson();
						Type type = new TypeToken<GroupWithTag>() {
						}.getType();
						GroupWithTag vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GROUPADDTAG_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GROUPADDTAG_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GROUPADDTAG_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：群修改
	 *
	 * 参数说明：groudUUID String 的UUID groudName String 群名称 desc String 群简介 iconUrl String
	 * 群周标
	 *
	 */

	public void UpDateGroup(String groudUUID, String groudName, String desc, String iconUrl, final OnRequestCompleteListener onRequestCompleteListener) {
		// Only the new name, description and icon URL go in the body, while the group UUID travels
		// in the path of the POST.
		JSONObject json = new JSONObject();
		json.put("name", groudName);
		json.put("description", desc);
		json.put("iconUrl", iconUrl);
		HttpUtil.asyncPost(GROUP + groudUUID + "/update.json", json.toString(), new HttpResponseHandler(UPDATEGROUPS_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("UpDateGroup", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(UPDATEGROUPS_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(UPDATEGROUPS_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(UPDATEGROUPS_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取热门群
	 */
	public void GetHotGroups(final OnRequestCompleteListener onRequestCompleteListener) {
		// The hot groups reply is forwarded as a raw String, unlike GetAllGroupByHot, which parses
		// a paged list.
		HttpUtil.asyncGet(GETHOTGROUPS, new HttpResponseHandler(GETHOTGROUPS_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GetHotGroups", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(GETHOTGROUPS_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETHOTGROUPS_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETHOTGROUPS_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取群icon
	 */
	public void GetGroupIcon(final OnRequestCompleteListener onRequestCompleteListener) {
		// This takes no arguments and returns the available group icons.
		HttpUtil.asyncGet(GETGROUPICON, new HttpResponseHandler(GETGROUPICON_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GETGROUPICON", jsonResult);
						}
						Gson g = new Gson();
						// The body is parsed into a List<GroupIconVO>.
						Type type = new TypeToken<List<GroupIconVO>>() {
						}.getType();
						List<GroupIconVO> vo = g.fromJson(jsonResult, type);
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPICON_ID, vo);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPICON_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPICON_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取我的群组
	 */
	public void GetGroupPageData(final OnRequestCompleteListener onRequestCompleteListener) {
		// The page data is forwarded as raw JSON text, and the listener picks out the parts it
		// needs.
		HttpUtil.asyncGet(GETGROUPPAGEDATA, new HttpResponseHandler(GETGROUPPAGEDATA_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.e("GETGROUPPAGEDATA", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPPAGEDATA_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETGROUPPAGEDATA_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETGROUPPAGEDATA_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：获取剩会加入的群数目
	 */
	public void GetLeftGroupCount(final OnRequestCompleteListener onRequestCompleteListener) {
		// The handler is built with a null id. The id the listener sees is GETLEFTCT, which is
		// written into each callback below.
		HttpUtil.asyncGet(GETLEFTGROUPCT, new HttpResponseHandler(null, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("GETLEFTGROUPCT", jsonResult);
						}
						// The count arrives as the raw response String, and the listener converts
						// it to a number itself.
						this.onRequestCompleteListener.OnRequestComplete(GETLEFTCT, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(GETLEFTCT, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(GETLEFTCT, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：检查群名
	 * 
	 * 参数说明：groupName groupName 群名称
	 *
	 */
	public void CheckGroupName(String groupName, final OnRequestCompleteListener onRequestCompleteListener) {

		// The handler id is null here too; the listener receives CHECKGROUPNAME_ID, named in each
		// callback. groupName is URL-encoded before it goes into the path, as the nickname is in
		// UserService.
		try {
			// URLEncoder turns "my group" into "my+group", so the request path is
			// "/group/checkname/my+group.json", and non-ASCII characters become percent-escaped
			// UTF-8 bytes. A null name makes encode throw, the empty catch keeps null, and the
			// path then reads "/group/checkname/null.json".
			groupName = URLEncoder.encode(groupName, "UTF-8");
		} catch (Exception e) {

		}
		HttpUtil.asyncGet(CHECKGROUPNAME + groupName + ".json", new HttpResponseHandler(null, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("CHECKGROUPNAME", jsonResult);
						}
						// The reply is forwarded raw, so whether the name is available is read by
						// the listener from the text.
						this.onRequestCompleteListener.OnRequestComplete(CHECKGROUPNAME_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(CHECKGROUPNAME_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(CHECKGROUPNAME_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：重新申请群组
	 *
	 * 参数说明：groupuuid String groupName String desc String tags String[] iconUrl String
	 *
	 */

	public void ReApplyGroup(String groupuuid, String groupName, String desc, String[] tags, String iconUrl, final OnRequestCompleteListener onRequestCompleteListener) {
		// The body has the same four keys as in CreateGroup. What differs is the target: a
		// per-group path carrying the existing UUID.
		JSONObject json = new JSONObject();
		json.put("name", groupName);
		// fastjson serializes the String[] as a JSON array, so tags {"a","b"} become
		// "groupTags":["a","b"].
		json.put("groupTags", tags);
		json.put("description", desc);
		json.put("iconUrl", iconUrl);
		// The group UUID goes only into the path "/group/<uuid>/request.json", not into the body.
		HttpUtil.asyncPost(GROUP + groupuuid + "/request.json", json.toString(), new HttpResponseHandler(REAPPLYGROUP_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("ReApplyGroup", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(REAPPLYGROUP_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(REAPPLYGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(REAPPLYGROUP_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * 功能描述：创建群组
	 *
	 * 参数说明：groupName groupName 群名称 desc desc 描述 tags tags 标签 icon icon 图标
	 *
	 */
	public void CreateGroup(String groupName, String desc, String[] tags, String icon, final OnRequestCompleteListener onRequestCompleteListener) {
		// The body holds the name, the tag array, the description and the icon URL. The icon
		// parameter is sent under the key "iconUrl".
		JSONObject json = new JSONObject();
		json.put("name", groupName);
		json.put("groupTags", tags);
		json.put("description", desc);
		json.put("iconUrl", icon);
		// The handler gets a null id here as well. The listener still receives CREATEGROUP_ID
		// because each callback below names it.
		HttpUtil.asyncPost(CREATEGROUP, json.toString(), new HttpResponseHandler(null, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						if (HttpUtil.isDebug) {
							Log.i("CreateGroup", jsonResult);
						}
						this.onRequestCompleteListener.OnRequestComplete(CREATEGROUP_ID, jsonResult);
					} else {
						this.onRequestCompleteListener.OnRequestComplete(CREATEGROUP_ID, "-1");
					}
				} else {
					this.onRequestCompleteListener.OnRequestComplete(CREATEGROUP_ID, "TimeOut");
				}
			}
		});
	}
}
