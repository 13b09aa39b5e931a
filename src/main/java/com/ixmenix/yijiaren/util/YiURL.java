/*
 * Builds absolute endpoint addresses for a REST backend. Every method appends a fixed path under
 * /api/v1 to one shared base address, and some splice caller-supplied ids into that path. Nothing
 * here sends a request or holds mutable state; the only shared value is BASE_URL, which is fixed
 * when the class loads. Callers hand the returned string to whatever HTTP client they use, so the
 * request verb, query parameters and body are all chosen outside these methods. Several methods
 * return identical strings, so the operation their names suggest is not carried by the URL itself.
 */
package com.ixmenix.yijiaren.util;

/**
 * Has only static members and is used without an instance. Each method is a pure string builder
 * whose result depends only on BASE_URL and its own arguments.
 */
public class YiURL {
    /**
     * Read once during class initialization from the JVM system property yi.base.url, falling back
     * to the built-in address when that property is absent. Because the field is static final,
     * setting the property after this class has loaded has no effect, so it must be set before
     * first use, for example with -Dyi.base.url on the command line. Every path below begins with
     * a slash, so a base value ending in one gives a doubled slash, such as host//api/v1/sign_up.
     */
    public static final String BASE_URL = System.getProperty("yi.base.url", "https://www.backend.example");

    /**
     * Fixed-path methods like this one read no state beyond BASE_URL and return an equal string on
     * every call. Concatenation builds a new String each time rather than reusing a cached one.
     */
    public static String sendCaptchaURL() {
        return BASE_URL + "/api/v1/send_sms_captcha";
    }

    public static String sign_up() {
        return BASE_URL + "/api/v1/sign_up";
    }

    public static String sign_in() {
        return BASE_URL + "/api/v1/sign_in";
    }

    /**
     * Returns exactly the same string as company_liuyan, so the two are interchangeable at the URL
     * level.
     */
    public static String feedback() {
        return BASE_URL + "/api/v1/feedbacks";
    }

    public static String companies() {
        return BASE_URL + "/api/v1/companies";
    }

    /**
     * The int id is written in decimal by string concatenation, so id 15 gives
     * BASE_URL/api/v1/companies/15. No range check is made, so a negative id keeps its minus sign,
     * giving .../companies/-3.
     */
    public static String companiesmain(int id) {
        return BASE_URL + "/api/v1/companies/" + id;
    }

    public static String notices() {
        return BASE_URL + "/api/v1/news";
    }

    /**
     * Produces the same string as myboardroommesgcount for the same id: with id 7, both give
     * .../boardrooms/7/unread_count.
     */
    public static String unread_count(int id) {
        return BASE_URL + "/api/v1/boardrooms/" + id + "/unread_count";
    }

    public static String getusertodoctor() {
        return BASE_URL + "/api/v1/doctors/follows";
    }

    public static String getdoctormesg() {
        return BASE_URL + "/api/v1/doctors/lists";
    }

    public static String complains() {
        return BASE_URL + "/api/v1/complains";
    }

    public static String companyservice() {
        return BASE_URL + "/api/v1/company_services";
    }

    public static String company_liuyan() {
        return BASE_URL + "/api/v1/feedbacks";
    }

    public static String choiceperson() {
        //要求发布者选定一个人
        return BASE_URL + "/api/v1/supply/bingo";
    }

    public static String uprenzhen() {
        //上传证书
        return BASE_URL + "/api/v1/accredit_request";
    }

    public static String getrenzhe() {
        //认证信息
        return BASE_URL + "/api/v1/accredit_info";
    }

    public static String getqiangdan() {
        ////用户所拥有需求的竞拍列表
        return BASE_URL + "/api/v1/supply/user_demand_bids";
    }

    public static String addeduinfo() {
        //添加教育信息
        return BASE_URL + "/api/v1/education_histories";
    }

    public static String addlabels() {
        //添加标签
        return BASE_URL + "/api/v1/user_labels";
    }

    public static String deletlabels() {
        //删除标签
        return BASE_URL + "/api/v1/user_labels/destory";
    }

    /**
     * String ids are inserted as-is with no URL encoding, so the caller must pass a value that is
     * valid as a single path segment. A null id becomes the literal text null, giving
     * .../education_histories/null. An empty id leaves a trailing slash, giving
     * .../education_histories/. The same holds for every String-id method below.
     */
    public static String deleteduinfo(String id) {
        //删除教育信息
        return BASE_URL + "/api/v1/education_histories/"+id;
    }

    public static String searchdontai() {
        //搜索动态
        return BASE_URL + "/api/v1/activities/search";
    }

    public static String addjobinfo() {
        //添加工作经验
        return BASE_URL + "/api/v1/work_histories";
    }

    public static String deletjobinfo(String id) {
        //删除工作经验
        return BASE_URL + "/api/v1/work_histories/"+id;
    }

    public static String getcompanyservice() {
        //获取服务列表
        return BASE_URL + "/api/v1/company_supplies";
    }

    public static String getcompanyservice2(String id) {
        //获取服务列表详情
        return BASE_URL + "/api/v1/company_supplies/"+id;
    }

    /**
     * Uses the singular supply segment, while getyqbycount builds under the plural supplies. For
     * id 12, this gives .../supply/12, while the count route is .../supplies/12/count.
     */
    public static String getyqbyconent(String id) {
        //有求必应详情
        return BASE_URL + "/api/v1/supply/"+id;
    }

    /**
     * No id appears in this path, so which item is meant must travel with the request itself.
     */
    public static String deleteconent() {
        //有求必应删除
        return BASE_URL + "/api/v1/supply/destroy";
    }

    public static String getyqbycount(String id) {
        //获取需求的数量
        return BASE_URL + "/api/v1/supplies/"+id+"/count";
    }

    public static String joincompany() {
        //用户加入公司
        return BASE_URL + "/api/v1/users/join_company";
    }

    /**
     * Points at /notices, while notices() earlier points at /news; the two are separate routes.
     */
    public static String getnotice() {
        //获取公告们
        return BASE_URL + "/api/v1/notices";
    }

    public static String giveponits() {
        //赠送积分
        return BASE_URL + "/api/v1/exchanges/giveaway";
    }

    public static String sharecontactsswitch() {
        //共享通讯录开关
        return BASE_URL + "/api/v1/users/share_contacts_switch";
    }

    public static String sharecontactsinfo() {
        //共享通讯录信息
        return BASE_URL + "/api/v1/users/share_contacts_info";
    }

    public static String getbalances() {
        //显示余额，可用积分，总积分
        return BASE_URL + "/api/v1/exchanges/balances";
    }

    /**
     * Same string as withdraw_requests.
     */
    public static String withdraw_get() {
        //提现
        return BASE_URL + "/api/v1/withdraw_requests";
    }

    public static String recharge_histories() {
        //充值记录
        return BASE_URL + "/api/v1/recharge_histories";
    }

    public static String changeavar() {
        //更换头像
        return BASE_URL + "/api/v1/users/avatar";
    }

    /**
     * user_id goes into the path unchanged, so "88" gives .../balance/88; getpoints follows the
     * same pattern under /points/.
     */
    public static String getbalance(String user_id) {
        //获取余额
        return BASE_URL + "/api/v1/balance/" + user_id;
    }

    public static String moneytoponits() {
        //余额转积分
        return BASE_URL + "/api/v1/exchanges_by_balance";
    }

    public static String ponitstomoney() {
        //积分转余额
        return BASE_URL + "/api/v1/exchanges";
    }

    public static String getpoints(String user_id) {
        //获取积分
        return BASE_URL + "/api/v1/points/" + user_id;
    }

    public static String postregid() {
        //上传设备ID
        return BASE_URL + "/api/v1/users/jpush_id";
    }

    public static String getcompanylist() {
        //获取用户的公司列表
        return BASE_URL + "/api/v1/user_companies";
    }

    public static String levecompany() {
        //离开公司
        return BASE_URL + "/api/v1/users/leave_company";
    }

    /**
     * Returns the same string as industries().
     */
    public static String getinsdtroy() {
        //获取行业列表
        return BASE_URL + "/api/v1/miscs/industries";
    }

    public static String getsearchString() {
        //获取搜索行业标签
        return BASE_URL + "/api/v1/categories_subs";
    }

    public static String getproductmesg() {
        //产品汇的消息列表
        return BASE_URL + "/api/v1/articles/search";
    }

    public static String searchzixun() {
        //搜索发布的资讯
        return BASE_URL + "/api/v1/company_supplies/search";
    }

    public static String getcompanes() {
        //搜索公司
        return BASE_URL + "/api/v1/companies/search";
    }

    /**
     * The int becomes the final segment, so numbering 3 gives .../questions/3.
     */
    public static String getquestions(int numbering) {
        //调查问卷消息
        return BASE_URL + "/api/v1/questions/" + numbering;
    }

    /**
     * system_notices and my_notices return the same path. delete_notices appends an id to that
     * same collection path, so "20" gives .../user_notices/20.
     */
    public static String system_notices() {
        //系统消息接口
        return BASE_URL + "/api/v1/user_notices";
    }

    public static String my_notices() {
        //我的消息接口
        return BASE_URL + "/api/v1/user_notices";
    }

    public static String delete_notices(String id) {
        //删除消息接口
        return BASE_URL + "/api/v1/user_notices/" + id;
    }

    public static String profile() {
        //用户资料
        return BASE_URL + "/api/v1/users/profile";
    }

    public static String update_password_with_sms_captcha() {
        //忘记密码更新密码
        return BASE_URL + "/api/v1/update_password_with_sms_captcha";
    }

    public static String srarchserver_demoa() {
        //根据搜索字段来搜索
        return BASE_URL + "/api/v1/supplies/search";
    }

    public static String getkey() {
        //获取关键字列表
        return BASE_URL + "/api/v1/supplies/keys";
    }

    public static String Deletfriends(String id) {
        //删除好友
        return BASE_URL + "/api/v1/friends/" + id;
    }

    /**
     * Overloaded with provinces(int). The no-argument form returns the provinces collection, while
     * the int form nests the id and adds a cities segment, so provinces(11) gives
     * .../areas/provinces/11/cities.
     */
    public static String provinces() {
        //获取省份
        return BASE_URL + "/api/v1/areas/provinces";
    }

    public static String addflllowcount() {
        //增加关注
        return BASE_URL + "/api/v1/doctors/follow_doctor";
    }

    public static String deletfllowcount() {
        //取消关注
        return BASE_URL + "/api/v1/doctors/unfollow_doctor";
    }

    public static String getdepartments() {
        //获取科室列表
        return BASE_URL + "/api/v1/doctors/departments";
    }

    public static String provinces(int id) {
        //获取市
        return BASE_URL + "/api/v1/areas/provinces/" + id + "/cities";
    }

    public static String contacts() {
        //获取电话本
        return BASE_URL + "/api/v1/contacts";
    }

    public static String friends() {
        //获取好友列表
        return BASE_URL + "/api/v1/friends";
    }

    /**
     * friendRequests and addFriend return the same string. The accept and deny variants append the
     * request id plus a final action segment.
     */
    public static String friendRequests() {
        //获取好友申请列表
        return BASE_URL + "/api/v1/friend_requests";
    }

    public static String addFriend() {
        //添加好友申请
        return BASE_URL + "/api/v1/friend_requests";
    }

    public static String agreesFriendRequest(String id) {
        //同意添加好友
        return BASE_URL + "/api/v1/friend_requests/" + id + "/accept";
    }

    /**
     * blacklist, add2Blacklist and removeBlacklist all return the same string, and none takes an
     * id, so the entry to add or remove cannot come from the URL.
     */
    public static String blacklist() {
        //获取黑名单列表
        return BASE_URL + "/api/v1/blacklists";
    }

    public static String add2Blacklist() {
        //加入黑名单
        return BASE_URL + "/api/v1/blacklists";
    }

    public static String removeBlacklist() {
        //取消黑名单
        return BASE_URL + "/api/v1/blacklists";
    }

    /**
     * Same string as create_boardroom.
     */
    public static String boardrooms() {
        //圈子信息
        return BASE_URL + "/api/v1/boardrooms";
    }

    /**
     * Same string as myboardrooms.
     */
    public static String my_boardrooms() {
        //我的圈子
        return BASE_URL + "/api/v1/account/boardrooms";
    }

    /**
     * boardroom_detail, update_boardroom, replace_boardroom and delete_boardroom all produce
     * /boardrooms/{id} for the same id, so "4" gives .../boardrooms/4 from each of them.
     */
    public static String boardroom_detail(String id) {
        //获取圈子信息
        return BASE_URL + "/api/v1/boardrooms/" + id;
    }

    public static String switch_notice(String id) {
        //切换圈子消息提醒
        return BASE_URL + "/api/v1/boardrooms/" + id + "/switch_notice";
    }

    public static String myboardroom_requests() {
        //圈子申请列表
        return BASE_URL + "/api/v1/boardroom_requests";
    }

    public static String myboardroom_accept(String id) {
        //同意加入圈子
        return BASE_URL + "/api/v1/boardroom_requests/" + id + "/accept";
    }

    public static String delete_meetingdeny(String id) {
        //添加圈子不同意
        return BASE_URL + "/api/v1/boardroom_requests/" + id + "/deny";
    }

    public static String delete_frienddeny(String id) {
        //添加好友不同意
        return BASE_URL + "/api/v1/friend_requests/" + id + "/deny";
    }

    public static String boardroom_members(String id) {
        //圈子成员
        return BASE_URL + "/api/v1/boardrooms/" + id + "/members";
    }

    /**
     * Takes an int where most boardroom methods take a String, but the resulting path matches
     * unread_count for the same number.
     */
    public static String myboardroommesgcount(int boardroom_id) {
        //获取圈子的未读信息
        return BASE_URL + "/api/v1/boardrooms/" + boardroom_id + "/unread_count";
    }

    public static String myboardrooms() {
        //和我相关的圈子
        return BASE_URL + "/api/v1/account/boardrooms";
    }

    public static String friendsboardrooms() {
        //好友圈子
        return BASE_URL + "/api/v1/boardrooms/friends_boardrooms";
    }

    public static String publicroomscount() {
        //获取公共圈子的数量
        return BASE_URL + "/api/v1/boardrooms/count";
    }

    public static String update_boardroom(String id) {
        //更新圈子
        return BASE_URL + "/api/v1/boardrooms/" + id;
    }

    public static String boardroom_apply() {
        //申请加入圈子
        return BASE_URL + "/api/v1/boardroom_requests";
    }

    /**
     * Two String ids in a fixed order: bid fills the boardroom segment and sid the seed segment,
     * so ("4", "9") gives .../boardrooms/4/direct_seeds/9. Swapping the arguments quietly targets
     * a different resource. meeting_live_post builds the parent direct_seeds collection for one
     * boardroom.
     */
    public static String delete_direct_seeds(String bid, String sid) {
        return BASE_URL + "/api/v1/boardrooms/" + bid + "/direct_seeds/" + sid;
    }

    public static String join_boardroom(String id) {
        //申请加入圈子
        return BASE_URL + "/api/v1/boardrooms/" + id + "/join";
    }

    public static String delete_boardroom(String id) {
        //删除圈子
        return BASE_URL + "/api/v1/boardrooms/" + id;
    }

    /**
     * Same string as getotherqiangdan.
     */
    public static String shareplay() {
        //共享有求必应
        return BASE_URL + "/api/v1/supply/demand_bids";
    }

    public static String getisshare() {
        //查看是否支持共享权限
        return BASE_URL + "/api/v1/users/location";
    }

    public static String create_boardroom() {
        //创建圈子
        return BASE_URL + "/api/v1/boardrooms";
    }

    public static String withdraw_requests() {
        //提现列表
        return BASE_URL + "/api/v1/withdraw_requests";
    }


    public static String replace_boardroom(String id) {
        //替换圈子
        return BASE_URL + "/api/v1/boardrooms/" + id;
    }

    public static String qiangdan() {
        //抢单加积分
        return BASE_URL + "/api/v1/supply/cost_points";
    }

    /**
     * Same path as shareplay, while getqiangdan reaches a separate user_demand_bids route.
     */
    public static String getotherqiangdan() {
        //获取其他抢单列表
        return BASE_URL + "/api/v1/supply/demand_bids";
    }

    public static String userInfo(String id) {
        //获取用户详情
        return BASE_URL + "/api/v1/users/" + id;
    }

    public static String mark() {
        //标记信息为已读
        return BASE_URL + "/api/v1/user_notices/mark";
    }

    public static String youqiubiyin() {
        //有求必应
        return BASE_URL + "/api/v1/supply";
    }

    public static String needserver() {
        //产品汇发布咨询
        return BASE_URL + "/api/v1/supplies";
    }

    public static String searchneed() {
        //需求搜索
        return BASE_URL + "/api/v1/supplies/search";
    }

    /**
     * sendMessage, get_meeting_messages and create_meeting_messages all return the same string.
     */
    public static String sendMessage() {
        //发送信息
        return BASE_URL + "/api/v1/messages";
    }

    public static String conversations() {
        //获取消息列表
        return BASE_URL + "/api/v1/conversations";
    }

    public static String getMsgList(String id) {
        //显示某个用户和文章的消息详情
        return BASE_URL + "/api/v1/conversations/show/" + id;
    }

    public static String get_meeting_messages() {
        //获取圈子消息
        return BASE_URL + "/api/v1/messages";
    }

    public static String create_meeting_messages() {
        //创建圈子消息
        return BASE_URL + "/api/v1/messages";
    }

    public static String meeting_live_post(String meetingId) {
        //圈子直播的发送信息的接口
        return BASE_URL + "/api/v1/boardrooms/" + meetingId + "/direct_seeds";
    }

    /**
     * Uses the singular activity segment, while deletpost builds under the plural activities, so 5
     * gives .../activity/5 here and .../activities/5 there.
     */
    public static String activities(int postId) {
        //显示单个动态信息
        return BASE_URL + "/api/v1/activity/" + postId;
    }

    public static String activities() {
        //显示动态
        return BASE_URL + "/api/v1/activities";
    }

    public static String activitie(String id) {
        //获取某个用户的动态
        return BASE_URL + "/api/v1/activities/user/" + id;
    }

    public static String myactivities() {
        //获取用户关注的朋友的动态
        return BASE_URL + "/api/v1/activities/join";
    }

    public static String agree() {
        //对文章进行赞
        return BASE_URL + "/api/v1/agreeds/agree";
    }

    /**
     * Going by the code, this builds a boardroom invite route and nothing under comments, with the
     * id filling the boardroom segment. deletecomment likewise builds a boardroom remove route.
     */
    public static String addcomment(String id) {
        //邀请加入圈子
        return BASE_URL + "/api/v1/boardrooms/" + id + "/invite";
    }

    public static String invitephone() {
        //通过手机号码进行邀请
        return BASE_URL + "/api/v1/users/invite_mobile_phone";
    }

    public static String is_friend() {
        //验证是否为朋友
        return BASE_URL + "/api/v1/mobile_phones";
    }

    public static String deletecomment(String id) {
        //移出圈子
        return BASE_URL + "/api/v1/boardrooms/" + id + "/remove";
    }

    /**
     * Uses a singular user segment, unlike profile, userInfo and the other users routes.
     */
    public static String getnewtime() {
        //获取用户信息
        return BASE_URL + "/api/v1/user/info";
    }

    public static String getclientmessage() {
        //获取客户端配置
        return BASE_URL + "/api/v1/client_configs";
    }

    public static String zhifu() {
        //支付
        return BASE_URL + "/api/v1/pingpp";
    }

    public static String recharge_results() {
        //充值结果
        return BASE_URL + "/api/v1/recharge_results";
    }

    public static String comment() {
        //添加单个评论
        return BASE_URL + "/api/v1/comments";
    }

    public static String commenttwo() {
        //添加嵌套评论
        return BASE_URL + "/api/v1/comments/nested";
    }

    public static String deletpost(int id) {
        //删除帖子
        return BASE_URL + "/api/v1/activities/" + id;
    }

    public static String usercomment(String user_id) {
        //获取某个人的评论
        return BASE_URL + "/api/v1/comments/users/" + user_id;
    }

    public static String deletcomment(String id) {
        //删除评论
        return BASE_URL + "/api/v1/comments/" + id;
    }

    public static String quote_me_comments() {
        //获取对我的评论
        return BASE_URL + "/api/v1/comments/quote_me";
    }

    public static String praise() {
        //对文章进行赞
        return BASE_URL + "/api/v1/praises/praise";
    }

    public static String cancel_praise() {
        //取消文章的赞
        return BASE_URL + "/api/v1/praises/cancel_praise";
    }

    public static String universities() {
        //获取学校列表
        return BASE_URL + "/api/v1/miscs/universities";
    }

    public static String industries() {
        //获取行业列表
        return BASE_URL + "/api/v1/miscs/industries";
    }

    /**
     * meetingId fills the boardroom segment, so 2 gives .../boardrooms/2/notes.
     */
    public static String create_note(int meetingId) {
        //创建会议笔记
        return BASE_URL + "/api/v1/boardrooms/" + meetingId + "/notes";
    }

    /**
     * update_note and delete_note return identical strings for the same pair, so (2, 10) gives
     * .../boardrooms/2/notes/10 from both.
     */
    public static String update_note(int meetingId, int noteId) {
        //修改笔记
        return BASE_URL + "/api/v1/boardrooms/" + meetingId + "/notes/" + noteId;
    }

    public static String delete_note(int meetingId, int noteId) {
        //删除笔记
        return BASE_URL + "/api/v1/boardrooms/" + meetingId + "/notes/" + noteId;
    }

    /**
     * Carries no boardroom id, unlike the other note routes, so it sits directly under
     * boardrooms/notes.
     */
    public static String get_note() {
        //笔记列表
        return BASE_URL + "/api/v1/boardrooms/notes";
    }

    public static String favorites() {
        //获取收藏的文章列表
        return BASE_URL + "/api/v1/favorites";
    }

    public static String add_to_favourite() {
        //添加收藏
        return BASE_URL + "/api/v1/favorites/favorite";
    }

    public static String cancel_favorite() {
        //取消收藏
        return BASE_URL + "/api/v1/favorites/cancel_favorite";
    }

    /**
     * An id of 7 gives .../images/7, while upload_image returns the images collection without an
     * id.
     */
    public static String getImagePath(int id) {
        //获取图片
        return BASE_URL + "/api/v1/images/" + id;
    }

    public static String upload_image() {
        //上传图片
        return BASE_URL + "/api/v1/images";
    }


    public static String upload_voices() {
        //上传语音
        return BASE_URL + "/api/v1/voices";
    }

    public static String checkPhoneNum() {
        //验证手机号码是否被使用
        return BASE_URL + "/api/v1/mobile_phone_check";
    }

    public static String searchByIdOrPhone() {
        //依据ID或手机号码搜索用户
        return BASE_URL + "/api/v1/users/search_by_identifier";
    }

    public static String productionInfo() {
        //获取产品汇的所有信息表
        return BASE_URL + "/api/v1/articles";
    }

    public static String getquanziinfo() {
        //搜索圈子信息
        return BASE_URL + "/api/v1/boardrooms/search";
    }


    /**
     * Searches under the news path, the same base that notices() returns.
     */
    public static String gethangyeinfo() {
        //搜索行业信息
        return BASE_URL + "/api/v1/news/search";
    }

    public static String getdoctors() {
        //获取医生们
        return BASE_URL + "/api/v1/doctors/search";
    }

    public static String getfollow_lists() {
        //获取关注的医生们
        return BASE_URL + "/api/v1/doctors/follow_lists";
    }

    public static String careers() {
        //获取职业列表
        return BASE_URL + "/api/v1/careers";
    }

    public static String search_user() {
        //搜索用户
        return BASE_URL + "/api/v1/users/search";
    }

    public static String nearby_user() {
        //搜索附近用户
        return BASE_URL + "/api/v1/users/near";
    }

    public static String random_match_user() {
        //随机匹配用户
        return BASE_URL + "/api/v1/users/interest_user_list";
    }

    public static String recommend_user() {
        //推荐用户
        return BASE_URL + "/api/v1/users/friend_users_list";
    }

    public static String friendscommon() {
        //共同好友
        return BASE_URL + "/api/v1/friends/common";
    }

    public static String tools() {
        //工具列表
        return BASE_URL + "/api/v1/tools";
    }

    public static String clockIns() {
        //打卡记录
        return BASE_URL + "/api/v1/clock_ins";
    }

    public static String historyPoints() {
        //积分历史
        return BASE_URL + "/api/v1/exchanges/points";
    }

    /**
     * A fixed path under users, like search_user and nearby_user. No identifier is in the path, so
     * which resume is sent, and to whom, must come from the request.
     */
    public static String send_resume() {
        //简历发送接口
        return BASE_URL + "/api/v1/users/send_resume";
    }




}
