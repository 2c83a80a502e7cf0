/*
 * Wraps the app's shared server endpoints (search, home feed, tags, marks, user content, schools,
 * hospitals, regions, SMS codes, account binding, feedback, banners and profiles), with one
 * asynchronous method for each. Every method builds a path from one of the constants below, by
 * String.format or by concatenation, adds a JSON body for POSTs, and hands both to
 * HttpUtil.asyncGet or asyncPost together with an anonymous HttpResponseHandler. That handler's
 * handleResponse first tests the body against the sentinel strings "TimeOut" and "-1". Otherwise
 * it either parses the body with Gson into the bean or VO type the caller expects, or forwards the
 * raw text. Results reach OnRequestComplete paired with one of the static RequestID constants, and
 * only UserRegionList keeps state between calls, caching regions in a local database table.
 */
package com.syveza.medimage.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.bean.dao.entity.ContentEntity;
import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.bean.dao.entity.Hospital;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.Region;
import com.syveza.medimage.bean.dao.entity.School;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserComment;
import com.syveza.medimage.bean.dao.entity.UserContentPage;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.CategoryVO;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.HomePageVO;
import com.syveza.medimage.bean.vo.MajorVO;
import com.syveza.medimage.bean.vo.SearchPageVO;
import com.syveza.medimage.bean.vo.TagPageVO;
import com.syveza.medimage.connection.HttpUtil;
import com.syveza.medimage.utils.DLog;
import com.syveza.medimage.utils.DbUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提供一些通用的服务，如：搜索、标签、评论等
 */
public class CommonService {

	// 被请求过的服务的ID，如果同时有两个或多个请求在进行，那么每个请求的ID不同
	public final static RequestID GETFULLSCREEN_ID = new RequestID();
	/**
	 * Each constant is a separate RequestID object, created once when the class loads and shared
	 * by every CommonService instance. Listeners compare the first argument of OnRequestComplete
	 * against these to learn which call finished, and each method below reports under its own
	 * constant.
	 */
	public final static RequestID GETFULLFLAG_ID = new RequestID();
	public final static RequestID COMMON_SEARCH_ID = new RequestID();
	public final static RequestID GETHOMEPAGELIST_ID = new RequestID();
	public final static RequestID GETHOMEPAGE_ID = new RequestID();
	public final static RequestID ADDMARK_ID = new RequestID();
	public final static RequestID SEARCHMARK_ID = new RequestID();
	public final static RequestID GETCATORYLIST_ID = new RequestID();
	public final static RequestID GETTAGDETAIL_ID = new RequestID();
	public final static RequestID UPDATEUSERTOPICTAG_ID = new RequestID();
	public final static RequestID GETUSERTTOPICTAG_ID = new RequestID();
	public final static RequestID UPDATEUSERFEEDTAG_ID = new RequestID();
	public final static RequestID GETUSERFEEDTAG_ID = new RequestID();
	public final static RequestID GETINVITECONFIG_ID = new RequestID();
	public final static RequestID QUERYMAJOR_ID = new RequestID();
	public final static RequestID GETLANDINGPAGE_ID = new RequestID();
	public final static RequestID REPORT = new RequestID();
	public final static RequestID QUERYHOSPITAL = new RequestID();
	public final static RequestID SEARCHTAG = new RequestID();
	public final static RequestID ADDTAG = new RequestID();
	public final static RequestID REGIONLIST = new RequestID();
	public final static RequestID SMSSEND = new RequestID();
	public final static RequestID CHECKPHONE = new RequestID();
	public final static RequestID BINDING = new RequestID();
	public final static RequestID FEEDBACK = new RequestID();
	public final static RequestID GETTAG = new RequestID();
	public final static RequestID GETHOTUSERS = new RequestID();
	public final static RequestID QUERYSCHOOL_ID = new RequestID();
	public final static RequestID GETCONTENT = new RequestID();
	public final static RequestID GETMORECONTENT = new RequestID();
	public final static RequestID MYCOMMENT_ID = new RequestID();
	public final static RequestID FEEDUNREAD_ID = new RequestID();
	public final static RequestID BANNER_CLOSE_ID = new RequestID();
	public final static RequestID COMMON_PROFILE_ID = new RequestID();
	// URL
	private final String COMMONREPORT = "/common/report/feed/";
	/**
	 * Paths ending in "/" are finished by concatenating a caller value and ".json". For example,
	 * UserQueryHospital with "abc" requests "/common/hospital/abc.json". Paths holding %s are
	 * filled by String.format instead.
	 */
	private final String COMMONQUERYHOSPITAL = "/common/hospital/";
	/**
	 * Filled by QuerySchool: the name "X" gives "/common/school/X/search.json".
	 */
	private final String QUERYSCHOOL = "/common/school/%s/search.json";
	private final String QUERYMAJOR = "/common/major.json";
	private final String COMMONSEARCHTAG = "/common/search/tag/";
	private final String COMMONADDTAG = "/common/add/tag/";
	private final String COMMONREGIONLIST = "/common/regionList.json";
	private final String COMMONSMSSEND = "/common/sms/send/";
	private final String COMMONCHECK = "/common/sms/check/";
	private final String COMMONBIND = "/user/account/binding.json";
	private final String COMMONFEEDBACK = "/common/feedback.json";
	private final String COMMONGETTAG = "/common/get/tag/";
	private final String COMMONGETRECOMMENDUSER = "/common/hotusers.json";
	private final String GETLANDINGPAGE = "/common/landingpage/3.json";
	private final String GETINVITECONFIG = "/common/invite/config.json";
	private final String GETUSERFEEDTAG = "/common/feed/tag/panel.json";
	private final String UPDATEUSERFEEDTAG = "/common/feed/tag/update.json";
	private final String GETUSERTTOPICTAG = "/common/topic/tag/panel.json";
	private final String UPDATEUSERTOPICTAG = "/common/topic/tag/update.json";
	/**
	 * Filled by GetTagDetail: tagId "7" gives "/common/tag/7/page.json".
	 */
	private final String GETTAGDETAIL = "/common/tag/%s/page.json";
	private final String GETCATORYLIST = "/common/category.json";
	private final String COMMONGETCONTENT = "/common/content/user/%s/page.json";
	private final String COMMONMORECONTENT = "/common/user/content.json";
	/**
	 * Filled by GetUserComment with the offset only. Offset "20" gives
	 * "/common/user/comment/20/400.json", and the 400 segment is fixed for every call.
	 */
	private final String MYCOMMENT = "/common/user/comment/%s/400.json";
	private final String SEARCHMARK = "/common/mark/search.json";
	private final String ADDMARK = "/common/mark/add.json";
	private final String USERUNREADFEEDCOUNT = "/common/user/unreadfeedcount.json";
	/**
	 * Filled by closeBanner: id "5" gives "/common/banner/5/close.json".
	 */
	private final String BANNER_CLOSE = "/common/banner/%s/close.json";
	private final String GETHOMEPAGE = "/common/homepage.json";
	private final String GETHOMEPAGELIST = "/common/homepage/list.json";
	/**
	 * Takes two values in order, the user UUID and then the offset. "u1" and "0" give
	 * "/common/user/u1/publish/0.json".
	 */
	private final String COMMON_PROFILE = "/common/user/%s/publish/%s.json";

	/**
	 * Filled by SearchApi: the keyword "abc" gives "/common/search/abc.json".
	 */
	private final String COMMON_SEARCH = "/common/search/%s.json";
	private final String GETFULLSCREEN = "/common/homepage/fullscreen.json";
	private final String GETFULLFLAG = "/common/homepage/fullscreen/flag.json";

	/**
	 * Reads the full-screen flag and forwards the body as an unparsed String. On success the
	 * listener therefore receives a String of the same type as the two sentinel values, and it
	 * must compare text to tell them apart.
	 */
	public void GetFullScreenFlag(
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(GETFULLFLAG,
				new HttpResponseHandler(GETFULLFLAG_ID,
						onRequestCompleteListener) {
					@Override
					public void handleResponse(String jsonResult) {
						// The handler receives failures as the literal strings "TimeOut" and "-1".
						// Every method here tests them in this order before using the body, and
						// each of the three branches calls the listener exactly once.
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {

								onRequestCompleteListener.OnRequestComplete(
										GETFULLFLAG_ID, jsonResult);

							} else {
								onRequestCompleteListener.OnRequestComplete(
										GETFULLFLAG_ID, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									GETFULLFLAG_ID, "TimeOut");
						}
					}
				});
	}

	/**
	 * Parses the body as a single LandingPage object, whereas GetLandingPage expects a JSON array
	 * of them.
	 */
	public void GetFullScreen(
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(GETFULLSCREEN, new HttpResponseHandler(GETFULLSCREEN_ID,
				onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						// A fresh Gson is built for each response, so concurrent callbacks share
						// no parser instance.
						Gson gson = new Gson();
						LandingPage landingpage = gson.fromJson(jsonResult,
								LandingPage.class);

						onRequestCompleteListener.OnRequestComplete(
								GETFULLSCREEN_ID, landingpage);

					} else {
						onRequestCompleteListener.OnRequestComplete(
								GETFULLSCREEN_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(
							GETFULLSCREEN_ID, "TimeOut");
				}
			}
		});
	}

	/**
	 * Runs a keyword search through a GET request and returns the hits as a List of SearchPageVO.
	 */
	public void SearchApi(String keyword,
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(String.format(COMMON_SEARCH,keyword), new HttpResponseHandler(COMMON_SEARCH_ID,
				onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic element type. Without
						// it, Gson would fill the list with untyped maps instead of SearchPageVO
						// objects.
						java.lang.reflect.Type type = new TypeToken<List<SearchPageVO>>() {
						}.getType();
						List<SearchPageVO> search = gson.fromJson(jsonResult,
								type);

						onRequestCompleteListener.OnRequestComplete(
								COMMON_SEARCH_ID, search);

					} else {
						onRequestCompleteListener.OnRequestComplete(
								COMMON_SEARCH_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(
							COMMON_SEARCH_ID, "TimeOut");
				}
			}
		});
	}
	
	/**
	 * Requests one page of the home feed by POST and returns it as a List of FeedCustomVO. Both
	 * arguments are put as strings, so the body looks like {"pageNo":"2","order":"hot"} with
	 * quoted values.
	 */
	public void GetHomePageList(String setting,String pageNO,
			 final OnRequestCompleteListener onRequestCompleteListener) {
		JSONObject content = new JSONObject();
		// org.json's put declares JSONException. It is only printed here, and the request is still
		// sent with whichever keys were set.
		try {
			content.put("pageNo", pageNO);
			content.put("order", setting);
		} catch (JSONException je) {
			je.printStackTrace();
		}

		HttpUtil.asyncPost(GETHOMEPAGELIST, content.toString(),
				new HttpResponseHandler(GETHOMEPAGELIST_ID,
						onRequestCompleteListener) {
					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<List<FeedCustomVO>>() {
								}.getType();
								List<FeedCustomVO> opinions = gson.fromJson(jsonResult,
										type);
								onRequestCompleteListener.OnRequestComplete(
										GETHOMEPAGELIST_ID, opinions);

							} else {
								onRequestCompleteListener.OnRequestComplete(
										GETHOMEPAGELIST_ID, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									GETHOMEPAGELIST_ID, "TimeOut");
						}
					}
				});
	}

	
	/**
	 * Loads the home page summary by POST and returns a single HomePageVO object. The posted body
	 * carries only the "order" key.
	 */
	public void GetHomePageData(
			String setting,String tagIds, final OnRequestCompleteListener onRequestCompleteListener) {

		JSONObject content = new JSONObject();
		try {
			content.put("order", setting);
		} catch (JSONException je) {
			je.printStackTrace();
		}

		HttpUtil.asyncPost(GETHOMEPAGE, content.toString(),
				new HttpResponseHandler(GETHOMEPAGE_ID,
						onRequestCompleteListener) {
					@Override
					public void handleResponse(String jsonResult) {

						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Gson gson = new Gson();
								HomePageVO hpc = gson.fromJson(jsonResult,
										HomePageVO.class);

								onRequestCompleteListener.OnRequestComplete(
										GETHOMEPAGE_ID, hpc);

							} else {
								onRequestCompleteListener
										.OnRequestComplete(GETHOMEPAGE_ID, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									GETHOMEPAGE_ID, "TimeOut");
						}
					}
				});
	}

	
	/**
	 * Fetches the unread feed count by GET.
	 */
	public void GetUserFeedUnreadCount(
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(USERUNREADFEEDCOUNT, new HttpResponseHandler(
				FEEDUNREAD_ID, onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						// Gson reads a bare numeric body such as "5" into the Integer 5. The
						// listener gets a boxed Integer on success but a String in the sentinel
						// cases, so it has to check the runtime type before casting.
						java.lang.reflect.Type type = new TypeToken<Integer>() {
						}.getType();
						Gson gson = new Gson();

						Integer unreadCount = gson.fromJson(jsonResult, type);

						onRequestCompleteListener.OnRequestComplete(
								 FEEDUNREAD_ID, unreadCount);

					} else {
						onRequestCompleteListener.OnRequestComplete(FEEDUNREAD_ID,
								"-1");
						Log.e("1111111111111111111111","-1-1-1-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(FEEDUNREAD_ID,
							"TimeOut");
				}

			}
		});
	}
	
	
	/**
	 * Loads the user's comments from the given offset and returns them as a List of UserComment.
	 */
	public void GetUserComment(String offset,
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(String.format(MYCOMMENT,offset), new HttpResponseHandler(MYCOMMENT_ID,
				onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<UserComment>>() {
						}.getType();
						List<UserComment> usercomments = gson.fromJson(
								jsonResult, type);
						onRequestCompleteListener.OnRequestComplete(
								MYCOMMENT_ID, usercomments);

					} else {
						onRequestCompleteListener.OnRequestComplete(
								MYCOMMENT_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(MYCOMMENT_ID,
							"TimeOut");
				}

			}
		});
	}
	
	/**
	 * Returns the first content page for a user as one UserContentPage object. GetUserMoreContent,
	 * by contrast, returns a bare List of ContentEntity.
	 */
	public void GetUserContent(String user,
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(String.format(COMMONGETCONTENT,user), new HttpResponseHandler(
				GETCONTENT, onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				// The raw body is logged only when HttpUtil.isDebug is set. The methods from
				// UserReport onward log their bodies unconditionally.
				if (HttpUtil.isDebug)
					Log.i("GetUserContent", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {
						java.lang.reflect.Type type = new TypeToken<UserContentPage>() {
						}.getType();
						Gson gson = new Gson();
						UserContentPage usercontentpage = gson.fromJson(
								jsonResult, type);
						onRequestCompleteListener.OnRequestComplete(
								GETCONTENT, usercontentpage);

					} else {
						onRequestCompleteListener.OnRequestComplete(GETCONTENT,
								"-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETCONTENT,
							"TimeOut");
				}

			}
		});
	}
	
	
	/**
	 * POSTs the user UUID, an offset and the IDs in old_ids to the more-content endpoint, and
	 * returns a List of ContentEntity.
	 */
	public void GetUserMoreContent(String user, String oldest,List<String> old_ids,
			final OnRequestCompleteListener onRequestCompleteListener) {

		// fastjson's JSONObject writes the String array as a JSON array, so old_ids ["a1","b2"]
		// give a body like {"userUUID":..,"offset":..,"hotContentIds":["a1","b2"]}.
		com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
		try {
			content.put("userUUID", user);
			content.put("offset", oldest);
			
			// If old_ids is null, size() throws here. The exception is caught below, and the
			// request still goes out without hotContentIds.
			content.put("hotContentIds", old_ids.toArray(new String[old_ids.size()]));
		} catch (Exception je) {
			je.printStackTrace();
		}

		HttpUtil.asyncPost(COMMONMORECONTENT, content.toString(),
				new HttpResponseHandler(null, onRequestCompleteListener) {
					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.e("MORECONTENT", jsonResult);
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<List<ContentEntity>>() {
								}.getType();
								List<ContentEntity> contentPage = gson.fromJson(
										jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										GETMORECONTENT, contentPage);

							} else {
								onRequestCompleteListener.OnRequestComplete(
										GETMORECONTENT, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									GETMORECONTENT, "TimeOut");
						}

					}
				});
	}
	
	
	/**
	 * Loads the category tree by GET and returns it as a List of CategoryVO.
	 */
	public void QueryCatory(
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(GETCATORYLIST, new HttpResponseHandler(
				GETCATORYLIST_ID, onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("GETCATORYLIST", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						java.lang.reflect.Type type = new TypeToken<List<CategoryVO>>() {
						}.getType();
						Gson gson = new Gson();
						List<CategoryVO> category = gson.fromJson(jsonResult,
								type);

						onRequestCompleteListener.OnRequestComplete(
								GETCATORYLIST_ID, category);

					} else {
						onRequestCompleteListener.OnRequestComplete(
								GETCATORYLIST_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETCATORYLIST_ID,
							"TimeOut");
				}

			}
		});
	}
	
	/**
	 * Loads one tag's page by GET and returns it as a single TagPageVO.
	 */
	public void GetTagDetail(String tagId,
			final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(String.format(GETTAGDETAIL,tagId), new HttpResponseHandler(GETTAGDETAIL_ID,
				onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("GetTagDetail", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						TagPageVO tagPageContent = gson.fromJson(jsonResult,
								TagPageVO.class);

						onRequestCompleteListener.OnRequestComplete(
								GETTAGDETAIL_ID, tagPageContent);

					} else {
						onRequestCompleteListener.OnRequestComplete(
								GETTAGDETAIL_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETTAGDETAIL_ID,
							"TimeOut");
				}

			}
		});
	}
	
	
	/**
	 * Loads the user's feed tag panel by GET. The reply is parsed into the same List of CategoryVO
	 * shape used by QueryCatory.
	 */
	public void GetUserFeedTag(final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(GETUSERFEEDTAG, new HttpResponseHandler(
				GETUSERFEEDTAG_ID, onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("GetUserFeedTag", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<CategoryVO>>() {
						}.getType();
						List<CategoryVO> userfeedtag = gson.fromJson(jsonResult,
								type);

						onRequestCompleteListener.OnRequestComplete(
								GETUSERFEEDTAG_ID, userfeedtag);

					} else {
						onRequestCompleteListener.OnRequestComplete(
								GETUSERFEEDTAG_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETUSERFEEDTAG_ID,
							"TimeOut");
				}

			}
		});
	}
	
	
	/**
	 * POSTs the chosen feed tag IDs and forwards the raw reply unparsed. IDs {"3","8"} are sent as
	 * {"tagIds":["3","8"]}, with the values kept as strings.
	 */
	public void UpDateUserFeedTag(String[] ids,final OnRequestCompleteListener onRequestCompleteListener) {

		com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
		content.put("tagIds",ids);
		HttpUtil.asyncPost(UPDATEUSERFEEDTAG, content.toString(),
				new HttpResponseHandler(UPDATEUSERFEEDTAG_ID,
						onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (HttpUtil.isDebug)
							Log.i("UpDateUserFeedTag", jsonResult);
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {

								onRequestCompleteListener.OnRequestComplete(
										UPDATEUSERFEEDTAG_ID, jsonResult);

							} else {
								onRequestCompleteListener.OnRequestComplete(
										UPDATEUSERFEEDTAG_ID, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									UPDATEUSERFEEDTAG_ID, "TimeOut");
						}
					}
				});

	}
	
	/**
	 * Same flow as GetUserFeedTag, run against the topic tag panel and reported under
	 * GETUSERTTOPICTAG_ID.
	 */
	public void GetUserTopicTag(final OnRequestCompleteListener onRequestCompleteListener) {
		
		HttpUtil.asyncGet(GETUSERTTOPICTAG, new HttpResponseHandler(GETUSERTTOPICTAG_ID,onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("GetUserTopicTag", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<CategoryVO>>() {
						}.getType();
						List<CategoryVO> usertopictag = gson.fromJson(jsonResult,
								type);

						onRequestCompleteListener.OnRequestComplete(GETUSERTTOPICTAG_ID,usertopictag);

					} else {
						onRequestCompleteListener.OnRequestComplete(GETUSERTTOPICTAG_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETUSERTTOPICTAG_ID,"TimeOut");
				}

			}
		});
	}
	
	/**
	 * Same flow as UpDateUserFeedTag, posting {"tagIds":[...]} to the topic tag update endpoint
	 * and forwarding the raw reply.
	 */
	public void UpDateUserTopicTag(String[] ids,final OnRequestCompleteListener onRequestCompleteListener) {

		com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
		content.put("tagIds",ids);
		HttpUtil.asyncPost(UPDATEUSERTOPICTAG, content.toString(),
				new HttpResponseHandler(UPDATEUSERTOPICTAG_ID,
						onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (HttpUtil.isDebug)
							Log.i("UpDateUserTopicTag", jsonResult);
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {

								onRequestCompleteListener.OnRequestComplete(
										UPDATEUSERTOPICTAG_ID, jsonResult);

							} else {
								onRequestCompleteListener.OnRequestComplete(
										UPDATEUSERTOPICTAG_ID, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									UPDATEUSERTOPICTAG_ID, "TimeOut");
						}
					}
				});

	}
	
	/**
	 * Fetches the invite configuration and forwards the body as a String, leaving all parsing to
	 * the listener.
	 */
	public void GetInviteConfig(final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(GETINVITECONFIG, new HttpResponseHandler(GETINVITECONFIG_ID,onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("GetInviteConfig", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						onRequestCompleteListener.OnRequestComplete(GETINVITECONFIG_ID,jsonResult);

					} else {
						onRequestCompleteListener.OnRequestComplete(GETINVITECONFIG_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETINVITECONFIG_ID,"TimeOut");
				}

			}
		});
	}
	
	/**
	 * Loads the list of majors by GET and returns it as a List of MajorVO.
	 */
	public void QueryMajor(final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(QUERYMAJOR, new HttpResponseHandler(QUERYMAJOR_ID,onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("QueryMajor", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<MajorVO>>() {
						}.getType();
						List<MajorVO> major = gson.fromJson(jsonResult,
								type);

						onRequestCompleteListener.OnRequestComplete(QUERYMAJOR_ID, major);

					} else {
						onRequestCompleteListener.OnRequestComplete(QUERYMAJOR_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(QUERYMAJOR_ID,"TimeOut");
				}

			}
		});
	}
	
	/**
	 * Searches schools by name in the path and returns a List of School.
	 */
	public void QuerySchool(String name,final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(String.format(QUERYSCHOOL,name), new HttpResponseHandler(QUERYSCHOOL_ID,onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("QuerySchool", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<School>>() {
						}.getType();
						List<School> school = gson.fromJson(jsonResult,
								type);

						onRequestCompleteListener.OnRequestComplete(QUERYSCHOOL_ID, school);

					} else {
						onRequestCompleteListener.OnRequestComplete(QUERYSCHOOL_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(QUERYSCHOOL_ID,"TimeOut");
				}

			}
		});
	}
	
	/**
	 * Fetches a List of LandingPage from the fixed "/common/landingpage/3.json" path.
	 */
	public void GetLandingPage(final OnRequestCompleteListener onRequestCompleteListener) {

		HttpUtil.asyncGet(GETLANDINGPAGE, new HttpResponseHandler(null,onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (HttpUtil.isDebug)
					Log.i("GetLandingPage", jsonResult);
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						Gson gson = new Gson();
						List<LandingPage> lp = null;
						java.lang.reflect.Type type1 = new TypeToken<List<LandingPage>>() {
						}.getType();
						// Only this parse in the class is guarded. A body that is not a
						// LandingPage array is reported as "-1", and the return keeps the success
						// callback from also firing, so the listener is still called once.
						try{
							lp = gson.fromJson(jsonResult, type1);
						}catch(Exception e){
							onRequestCompleteListener.OnRequestComplete(
									GETLANDINGPAGE_ID, "-1");
							return;
						}
						

						onRequestCompleteListener.OnRequestComplete(GETLANDINGPAGE_ID, lp);

					} else {
						onRequestCompleteListener.OnRequestComplete(GETLANDINGPAGE_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(GETLANDINGPAGE_ID,"TimeOut");
				}

			}
		});
	}
	
	
	/**
	 * Reports a feed by GET and forwards the raw reply under REPORT.
	 */
	public void UserReport(String feedUUid,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// feedUUid "abc" gives "/common/report/feed/abc.json".
		String url = this.COMMONREPORT + feedUUid + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("report", jsonResult);
								onRequestCompleteListener.OnRequestComplete(
										REPORT, jsonResult);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										REPORT, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(REPORT,
									"TimeOut");
						}
					}
				});
	}

	/**
	 * Searches hospitals by name and returns a List of Hospital under QUERYHOSPITAL.
	 */
	public void UserQueryHospital(String hosName,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String url = this.COMMONQUERYHOSPITAL + hosName + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("queryHospital", jsonResult);
								java.lang.reflect.Type type = new TypeToken<List<Hospital>>() {
								}.getType();
								Gson gson = new Gson();
								List<Hospital> hospitals = gson.fromJson(
										jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										QUERYHOSPITAL, hospitals);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										QUERYHOSPITAL, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(
									QUERYHOSPITAL, "TimeOut");
						}
					}
				});
	}

	/**
	 * Searches tags page by page and returns a List of Tag under SEARCHTAG.
	 */
	public void UserSearchTag(String tagName, String offset,
			final OnRequestCompleteListener onRequestCompleteListener) {
		// The offset comes before the name: "0" and "heart" give
		// "/common/search/tag/0/heart.json".
		String url = this.COMMONSEARCHTAG + offset + "/" + tagName + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("searchTag", jsonResult);
								java.lang.reflect.Type type = new TypeToken<List<Tag>>() {
								}.getType();
								Gson gson = new Gson();
								List<Tag> tag = gson
										.fromJson(jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										SEARCHTAG, tag);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										SEARCHTAG, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(
									SEARCHTAG, "TimeOut");
						}
					}
				});
	}
	
	/**
	 * Creates a tag through a GET request and returns the created Tag parsed from the reply, under
	 * ADDTAG.
	 */
	public void UserAddTag(String tagName,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String url = this.COMMONADDTAG + tagName + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("addTag", jsonResult);
								java.lang.reflect.Type type = new TypeToken<Tag>() {
								}.getType();
								Gson gson = new Gson();
								Tag tag = gson.fromJson(jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										ADDTAG, tag);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										ADDTAG, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(ADDTAG,
									"TimeOut");
						}
					}
				});
	}
	
	/**
	 * Creates a mark by POSTing {"markName":...} and returns the reply as a single FeedMark under
	 * ADDMARK_ID.
	 */
	public void AddMarkTag(String markName,
			final OnRequestCompleteListener onRequestCompleteListener) {
		JSONObject mark = new JSONObject();
		try {
			mark.put("markName", markName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.asyncPost(ADDMARK,  mark.toString(),
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("AddMarkTag", jsonResult);
								java.lang.reflect.Type type = new TypeToken<FeedMark>() {
								}.getType();
								Gson gson = new Gson();
								FeedMark feedMark = gson.fromJson(jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										ADDMARK_ID, feedMark);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										ADDMARK_ID, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(
									ADDMARK_ID,
									"TimeOut");
						}
					}
				});
	}
	
	/**
	 * Posts the same {"markName":...} body as AddMarkTag to the search endpoint and returns a List
	 * of FeedMark.
	 */
	public void SearchMarkTag(String markName,
			final OnRequestCompleteListener onRequestCompleteListener) {
		JSONObject mark = new JSONObject();
		try {
			mark.put("markName", markName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.asyncPost(SEARCHMARK, mark.toString(),
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("SearchMarkTag", jsonResult);
								java.lang.reflect.Type type = new TypeToken<List<FeedMark>>() {
								}.getType();
								Gson gson = new Gson();
								List<FeedMark> feedMark = gson
										.fromJson(jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										SEARCHMARK_ID, feedMark);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										SEARCHMARK_ID, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(
									SEARCHMARK_ID, "TimeOut");
						}
					}
				});
	}
	
	/**
	 * Serves the region list from the "region" table of the "medimage_db" database when cached
	 * text exists, and calls the listener synchronously before returning in that case. Otherwise
	 * it fetches the list, stores the raw body with insertValues, and then parses it. The first
	 * successful fetch therefore fills the cache, and later calls skip the network. The DbUtil is
	 * closed in each branch, inside the callback on the network path.
	 */
	public void UserRegionList(Context context,
			final OnRequestCompleteListener onRequestCompleteListener) {
		DbUtil dbUtil = new DbUtil(context, "medimage_db");
		String json = dbUtil.queryTable("region");
		// The type is built once and captured by the callback, so both branches parse into the
		// same List of Region.
		java.lang.reflect.Type type = new TypeToken<List<Region>>() {
		}.getType();
		// A null from queryTable selects the network branch. Any other value is parsed as the
		// cached list.
		if (json == null) {
			HttpUtil.asyncGet(this.COMMONREGIONLIST,
					new HttpResponseHandler(null, onRequestCompleteListener) {

						@Override
						public void handleResponse(String jsonResult) {
							// This log runs before the sentinel checks, so "TimeOut" and "-1" are
							// logged as well.
							Log.i("regionList", jsonResult);
							if (!jsonResult.equals("TimeOut")) {
								if (!jsonResult.equals("-1")) {
									// The raw body is stored before it is parsed, so the cache
									// holds exactly the server's reply and the cached branch
									// parses the same text later.
									dbUtil.insertValues(jsonResult, "region");
									// The database opened above stays open for the whole network
									// round trip. On this path it is closed right after the insert,
									// before the parse.
									dbUtil.close();
									Gson gson = new Gson();
									List<Region> regions = gson.fromJson(jsonResult,
											type);
									onRequestCompleteListener
											.OnRequestComplete(REGIONLIST, regions);
								} else {
									dbUtil.close();
									onRequestCompleteListener
											.OnRequestComplete(REGIONLIST, "-1");
								}
							} else {
								dbUtil.close();
								onRequestCompleteListener.OnRequestComplete(
										REGIONLIST, "TimeOut");
							}
						}
					});
		} else {
			// Cache hit: parse the stored text, close the database, and report the regions without
			// any network call.
			Gson gson = new Gson();
			List<Region> regions = gson.fromJson(json, type);
			dbUtil.close();
			onRequestCompleteListener.OnRequestComplete(REGIONLIST, regions);
		}
	}

	/**
	 * Asks the server to send an SMS code to the phone number placed in the path, and forwards the
	 * raw reply under SMSSEND.
	 */
	public void UserSmsSend(String phone,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String url = this.COMMONSMSSEND + phone + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("smsSend", jsonResult);
								onRequestCompleteListener.OnRequestComplete(
										SMSSEND, jsonResult);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										SMSSEND, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(SMSSEND,
									"TimeOut");
						}
					}
				});
	}

	/**
	 * Checks an SMS code by putting the phone number and the code into the path after COMMONCHECK,
	 * and forwards the raw reply under CHECKPHONE.
	 */
	public void UserCheckPhone(String phone, String code,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String url = this.COMMONCHECK + phone + "/" + "/" + code + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("checkPhoneCode", jsonResult);
								onRequestCompleteListener.OnRequestComplete(
										CHECKPHONE, jsonResult);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										CHECKPHONE, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(
									CHECKPHONE, "TimeOut");
						}
					}
				});
	}

	/**
	 * Binds a third-party account to the user. A type of 0 posts {"weiboAccount":uuid} and 1 posts
	 * {"weixinAccount":uuid}. Any other type posts an empty object {}.
	 */
	public void UserBinDing(String uuid, int type,
			final OnRequestCompleteListener onRequestCompleteListener) {
		final JSONObject binding = new JSONObject();
		if (type == 0) {
			try {
				binding.put("weiboAccount", uuid);
			} catch (Exception je) {
				je.printStackTrace();
			}
		} else if (type == 1) {
			try {
				binding.put("weixinAccount", uuid);
			} catch (Exception je) {
				je.printStackTrace();
			}
		}

		HttpUtil.asyncPost(this.COMMONBIND, binding.toString(),
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("binding", jsonResult);
								onRequestCompleteListener.OnRequestComplete(
										BINDING, jsonResult);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										BINDING, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(BINDING,
									"TimeOut");
						}
					}
				});
	}

	/**
	 * Submits feedback text as {"content":...} and forwards the raw reply under FEEDBACK.
	 */
	public void UserFeedBack(String content,
			final OnRequestCompleteListener onRequestCompleteListener) {
		JSONObject feed = null;
		try {
			feed = new JSONObject().put("content", content);
			// The POST sits inside the try, so it is sent only after the body has been built
			// without a JSONException.
			HttpUtil.asyncPost(COMMONFEEDBACK,
					feed.toString(),
					new HttpResponseHandler(null, onRequestCompleteListener) {

						@Override
						public void handleResponse(String jsonResult) {
							if (!jsonResult.equals("TimeOut")) {
								if (!jsonResult.equals("-1")) {
									Log.i("feedback", jsonResult);
									onRequestCompleteListener
											.OnRequestComplete(FEEDBACK,
													jsonResult);
								} else {
									onRequestCompleteListener
											.OnRequestComplete(FEEDBACK, "-1");
								}
							} else {
								onRequestCompleteListener.OnRequestComplete(
										FEEDBACK, "TimeOut");
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one tag by its numeric ID, appended through string concatenation. 12 gives
	 * "/common/get/tag/12.json", and the reply is parsed into a single Tag.
	 */
	public void GetTagByTagId(Integer tagId,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String url = this.COMMONGETTAG + tagId + ".json";
		HttpUtil.asyncGet(url,
				new HttpResponseHandler(null, onRequestCompleteListener) {

					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("searchTag", jsonResult);
								java.lang.reflect.Type type = new TypeToken<Tag>() {
								}.getType();
								Gson gson = new Gson();
								Tag tag = gson
										.fromJson(jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										GETTAG, tag);
							} else {
								onRequestCompleteListener.OnRequestComplete(
										GETTAG, "-1");
							}
						} else {
							onRequestCompleteListener.OnRequestComplete(
									GETTAG, "TimeOut");
						}
					}
				});
	}
	
	/**
	 * Loads recommended users by GET and returns a List of UserProfile under GETHOTUSERS.
	 */
	public void GetHotUsers(
			final OnRequestCompleteListener onRequestCompleteListener) {
		HttpUtil.asyncGet(this.COMMONGETRECOMMENDUSER,
				new HttpResponseHandler(null, onRequestCompleteListener) {
					@Override
					public void handleResponse(String jsonResult) {
						if (!jsonResult.equals("TimeOut")) {
							if (!jsonResult.equals("-1")) {
								Log.i("GetHotUsers", jsonResult);
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<List<UserProfile>>() {
								}.getType();
								List<UserProfile> hotusers = gson.fromJson(
										jsonResult, type);
								onRequestCompleteListener.OnRequestComplete(
										GETHOTUSERS, hotusers);

							} else {
								onRequestCompleteListener.OnRequestComplete(
										GETHOTUSERS, "-1");
							}

						} else {
							onRequestCompleteListener.OnRequestComplete(
									GETHOTUSERS, "TimeOut");
						}
					}
				});

	}
	
	
	/**
	 * Tells the server a banner was closed, putting the id into the path, and forwards the raw
	 * reply. DLog records the reply first.
	 */
	public void closeBanner(String id,
			final OnRequestCompleteListener onRequestCompleteListener) {
		String url = String.format(BANNER_CLOSE,id);
		HttpUtil.asyncGet(url, new HttpResponseHandler(BANNER_CLOSE_ID, onRequestCompleteListener) {
			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						DLog.e(jsonResult);
						onRequestCompleteListener.OnRequestComplete(BANNER_CLOSE_ID, jsonResult);

					} else {
						onRequestCompleteListener.OnRequestComplete(BANNER_CLOSE_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(BANNER_CLOSE_ID, "TimeOut");
				}
			}
		});

	}
	
	

	/**
	 * Fetches a user's published items from an offset and forwards the raw JSON as a String. The
	 * listener parses it, since no Gson step happens here.
	 */
	public void getProfile(String useruuid, String offset,final OnRequestCompleteListener onRequestCompleteListener) {
		String url =  String.format(COMMON_PROFILE,useruuid,offset);
		HttpUtil.asyncGet(url, new HttpResponseHandler(COMMON_PROFILE_ID, onRequestCompleteListener) {

			@Override
			public void handleResponse(String jsonResult) {
				if (!jsonResult.equals("TimeOut")) {
					if (!jsonResult.equals("-1")) {

						DLog.e(jsonResult);
						onRequestCompleteListener.OnRequestComplete(COMMON_PROFILE_ID, jsonResult);

					} else {
						onRequestCompleteListener.OnRequestComplete(COMMON_PROFILE_ID, "-1");
					}

				} else {
					onRequestCompleteListener.OnRequestComplete(COMMON_PROFILE_ID, "TimeOut");
				}

			}
		});
	}
	
}
