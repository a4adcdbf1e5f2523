/*
 * Collects resource names as string constants in nested classes for layouts, view ids, drawables,
 * one color and one style, in the same nested shape as Android's generated R class. Unlike R, each
 * entry is a name rather than an integer id, so code has to resolve it by name and resource type
 * at run time before using it. Almost every value equals its field name. The exceptions are five
 * drawable fields whose values add an sq_ prefix. A typo in a value is not caught at compile time
 * and only shows up when that lookup fails.
 */
package com.xz.gamesdk.config;

/**
 * =========================================
 * 描    述：资源
 * =========================================
 */
public class KR {

    /**
     * Layout names. Each value equals its field name, so renaming a field only touches Java code,
     * while editing a value must match a layout resource of exactly that name.
     */
    public static final class layout {

        /**
         * The two activity_ names and the single layout_ name come first. The dialog_ and popup_
         * names further down share the sq_ infix, which these three names also carry.
         */
        public static final String activity_sq_pay = "activity_sq_pay";

        public static final String activity_sq_webview = "activity_sq_webview";

        public static final String layout_sq_float_view = "layout_sq_float_view";

        /**
         * From here the dialog layouts all begin with dialog_sq_, and the existing comments give
         * each one's purpose. Adding a dialog means adding a layout file with the matching name as
         * well as a field here.
         */
        public static final String dialog_sq_progress = "dialog_sq_progress";// 加载显示

        public static final String dialog_sq_login = "dialog_sq_login";// 登录

        public static final String dialog_sq_register = "dialog_sq_register";// 游客注册

        public static final String dialog_sq_switch_account = "dialog_sq_switch_account";// 切换账号列表

        public static final String dialog_sq_announcement = "dialog_sq_announcement";// 公告

        public static final String dialog_sq_forget_password = "dialog_sq_forget_password";// 忘记密码

        public static final String dialog_sq_contact_us = "dialog_sq_contact_us";// 联系我们

        public static final String dialog_sq_change_password = "dialog_sq_change_password";// 修改密码

        public static final String dialog_sq_bind_phone = "dialog_sq_bind_phone";// 绑定手机

        public static final String dialog_sq_notify = "dialog_sq_notify";// 消息

        public static final String dialog_sq_exit = "dialog_sq_exit";// 退出

        public static final String dialog_sq_phone_login = "dialog_sq_phone_login";// 手机登录

        public static final String dialog_sq_bind_id = "dialog_sq_bind_id";// 实名认证

        public static final String dialog_sq_account_register = "dialog_sq_account_register";// 账号注册

        public static final String dialog_sq_phone_register = "dialog_sq_phone_register";// 手机注册

        public static final String dialog_sq_bind_phone_info = "dialog_sq_bind_phone_info";// 绑定手机提示弹窗

        public static final String dialog_sq_bind_id_info = "dialog_sq_bind_id_info";// 实名认证提示弹窗

        /**
         * Two separate layouts carry the same existing description. Their values differ only by
         * the _again suffix, and each value selects its own file.
         */
        public static final String dialog_sq_privacy_again = "dialog_sq_privacy_again";// 展示隐私弹窗

        public static final String dialog_sq_privacy = "dialog_sq_privacy";// 展示隐私弹窗

        public static final String dialog_sq_permission_des = "dialog_sq_permission_des";// 展示权限说明弹窗

        public static final String dialog_sq_down_apk = "dialog_sq_down_apk";// 下载APK界面

        /**
         * Left and right float popups are separate layouts, so code that picks a side must name
         * whichever of these two it wants.
         */
        public static final String popup_sq_float_left = "popup_sq_float_left";

        public static final String popup_sq_float_right = "popup_sq_float_right";

        /**
         * Last layout entry. Its name uses the popup_sq_item prefix, unlike the dialog entries
         * above.
         */
        public static final String popup_sq_item_account_list = "popup_sq_item_account_list";// 账号item

    }

    /**
     * View id names, grouped by screen under the comment headers. Most groups use a short infix
     * such as nar, pr, scp, spl, fp or sbp, and every value equals its field name.
     */
    public static final class id {

        /**
         * These two ids, with the sa infix, come before any section header and sit outside the
         * grouped screens.
         */
        public static final String img_sa_close = "img_sa_close";
        public static final String tv_sa_msg = "tv_sa_msg";

        // ------------------------ WebView ------------------------------------

        public static final String wv_sp_webview = "wv_sp_webview";
        /**
         * The WebView group uses the sp infix for its back, confirm, cancel and content ids, next
         * to the wv_sp_webview id above them.
         */
        public static final String iv_sp_back = "iv_sp_back";
        public static final String tv_sp_confirm = "tv_sp_confirm";
        public static final String tv_sp_cancel = "tv_sp_cancel";
        public static final String tv_sp_content = "tv_sp_content";

        // -------------------- 登陆界面总布局 --------------------
        public static final String ll_login = "ll_login";
        // -------------------- 登陆界面 --------------------
        public static final String iv_login_more = "iv_login_more";
        /**
         * The login group mostly uses a login_ infix. cb_check and tv_forget_password sit in this
         * group without it, so search for them by their bare values.
         */
        public static final String iv_login_show_psw = "iv_login_show_psw";
        public static final String et_login_username = "et_login_username";
        public static final String et_login_password = "et_login_password";
        public static final String tv_login_forget_password = "tv_login_forget_password";
        public static final String tv_login_register = "tv_login_register";
        public static final String btn_login_login = "btn_login_login";
        public static final String tv_login_phone = "tv_login_phone";
        public static final String tv_login_account_register = "tv_login_account_register";
        public static final String tv_login_phone_login = "tv_login_phone_login";
        public static final String tv_login = "tv_login";
        public static final String tv_forget_password = "tv_forget_password";
        public static final String cb_check = "cb_check";

        // -------------------- 账号注册界面 --------------------
        public static final String btn_nar_register = "btn_nar_register";
        /**
         * Account registration has three input ids with the nar infix, and the existing comments
         * give each field's prompt.
         */
        public static final String et_nar_account = "et_nar_account";// 请输入账号
        public static final String et_nar_psw = "et_nar_psw";// 请输入密码
        public static final String et_nar_psw_again = "et_nar_psw_again";// 请再次输入密码
        public static final String iv_nar_show_psw = "iv_nar_show_psw";
        public static final String iv_nar_show_psw_again = "iv_nar_show_psw_again";
        public static final String cb_nar_check = "cb_nar_check";
        public static final String tv_nar_agreement = "tv_nar_agreement";

        // -------------------- 手机注册界面 --------------------
        public static final String tv_pr_agreement = "tv_pr_agreement";
        /**
         * The phone registration ids use the pr infix. This screen has its own agreement text and
         * checkbox, separate from the nar ones above.
         */
        public static final String tv_pr_send_code = "tv_pr_send_code";
        public static final String iv_pr_show_psw = "iv_pr_show_psw";
        public static final String cb_pr_check = "cb_pr_check";
        public static final String btn_pr_register = "btn_pr_register";
        public static final String et_pr_phone = "et_pr_phone";
        public static final String et_pr_code = "et_pr_code";
        public static final String et_pr_password = "et_pr_password";

        // -------------------- 游客注册界面 --------------------
        public static final String et_register_username = "et_register_username";
        /**
         * The guest registration ids use a register_ infix or no infix at all, unlike the other
         * screens.
         */
        public static final String et_register_password = "et_register_password";
        public static final String tv_register = "tv_register";
        public static final String btn_register_register = "btn_register_register";
        public static final String tv_account_register = "tv_account_register";
        public static final String tv_phone_register = "tv_phone_register";

        // -------------------- 修改密码界面 --------------------
        public static final String iv_scp_show_psw = "iv_scp_show_psw";
        public static final String iv_scp_show_psw_again = "iv_scp_show_psw_again";
        /**
         * The change-password screen uses the scp infix for old, new and repeat password fields,
         * with two show-password toggles.
         */
        public static final String et_scp_old_psw = "et_scp_old_psw";// 旧密码
        public static final String et_scp_psw = "et_scp_psw";// 新密码
        public static final String et_scp_psw_again = "et_scp_psw_again";// 再次输入新密码
        public static final String btn_scp_commit = "btn_scp_commit";

        // -------------------- 手机登陆界面 --------------------
        public static final String et_spl_phone = "et_spl_phone";
        /**
         * Phone login ids use spl, while the last entry in this group holds tv_sql_phone_login as
         * written, so look it up by that exact value.
         */
        public static final String et_spl_code = "et_spl_code";
        public static final String tv_spl_send_code = "tv_spl_send_code";
        public static final String cb_spl_check = "cb_spl_check";
        public static final String tv_spl_agreement = "tv_spl_agreement";
        public static final String btn_spl_login = "btn_spl_login";
        public static final String tv_sql_phone_login = "tv_sql_phone_login";

        // -------------------- 忘记密码界面 --------------------
        public static final String et_fp_phone = "et_fp_phone";// 手机号
        public static final String et_fp_code = "et_fp_code";// 验证码
        /**
         * The forgot-password screen has both an image code field and a text code field, with
         * iv_fp_image_code as the matching image view.
         */
        public static final String et_fp_image_code = "et_fp_image_code";// 图形码
        public static final String et_fp_password = "et_fp_password";// 输入密码password
        public static final String iv_fp_image_code = "iv_fp_image_code";
        public static final String iv_fp_show_psw = "iv_fp_show_psw";
        public static final String tv_fp_send_code = "tv_fp_send_code";
        public static final String tv_fp_contact_us = "tv_fp_contact_us";
        public static final String btn_fp_submit = "btn_fp_submit";

        // -------------------- 联系我们 --------------------
        public static final String tv_scu_qq = "tv_scu_qq";
        public static final String btn_scu_contact = "btn_scu_contact";
        public static final String tv_scu_user_agreement = "tv_scu_user_agreement";
        public static final String tv_scu_close = "tv_scu_close";

        // -------------------- 绑定手机 --------------------
        public static final String et_sbp_phone = "et_sbp_phone";// 手机号码
        /**
         * The bind-phone screen uses sbp for its phone, code, username, send and bind ids.
         */
        public static final String et_sbp_code = "et_sbp_code";// 验证码
        public static final String tv_sbp_username = "tv_sbp_username";// 用户名
        public static final String tv_sbp_send_code = "tv_sbp_send_code";
        public static final String btn_sbp_bind = "btn_sbp_bind";

        // -------------------- 实名绑定 --------------------
        public static final String btn_sbi_play = "btn_sbi_play";// 玩一会
        /**
         * The real-name screen uses sbi, with both a play button and a commit button plus a close
         * icon, per the existing comments.
         */
        public static final String et_sbi_name = "et_sbi_name";// 真实姓名
        public static final String et_sbi_id = "et_sbi_id";// 身份证号
        public static final String tv_sbi_idtest = "tv_sbi_idtest";// 什么是实名认证？
        public static final String btn_sbi_commit = "btn_sbi_commit";// 提交认证
        public static final String iv_sbi_show_psw = "iv_sbi_show_psw";// 眼睛
        public static final String tv_sbi_fcm = "tv_sbi_fcm";// 防沉迷协议
        public static final String iv_sbi_close = "iv_sbi_close";// 关闭

        // -------------------- 绑定手机/实名认证 提示界面 --------------------
        public static final String tv_sbii_close = "tv_sbii_close";
        /**
         * In this shared info group, the name and id lines use the sbii infix, while the phone
         * lines below use sbpi.
         */
        public static final String tv_sbii_name = "tv_sbii_name";
        public static final String tv_sbii_id = "tv_sbii_id";
        public static final String tv_sbpi_phone = "tv_sbpi_phone";
        public static final String tv_sbpi_close = "tv_sbpi_close";

        // -------------------- 切换账号界面 --------------------
        public static final String v_line2 = "v_line2";

        // -------------------- 账户选择 --------------------
        public static final String tv_sial_username = "tv_sial_username";
        /**
         * The account choice ids use the sial infix, which also appears in no other group.
         */
        public static final String iv_sial_close = "iv_sial_close";

        // -------------------- 公告 --------------------
        public static final String wv_sw_webview = "wv_sw_webview";
        /**
         * The announcement group uses sw for its WebView and back ids, distinct from the sp
         * WebView ids earlier.
         */
        public static final String iv_sw_back = "iv_sw_back";

        // -------------------- 提示 --------------------
        public static final String tv_sn_msg = "tv_sn_msg";
        /**
         * The notice group has only a message id and a confirm button, both with the sn infix.
         */
        public static final String btn_sn_sure = "btn_sn_sure";

        // -------------------- 账户管理界面 --------------------
        public static final String tv_sf_change = "tv_sf_change"; // 切换账号
        /**
         * The account management group uses the sf infix for its first four ids.
         */
        public static final String tv_sf_service = "tv_sf_service";
        public static final String tv_sf_edit_psw = "tv_sf_edit_psw";
        public static final String iv_sf_close = "iv_sf_close";

        /**
         * Four of these five drop the sf infix, so they carry no screen marker in their names.
         */
        public static final String tv_sf_real_name = "tv_sf_real_name";// 实名认证
        public static final String tv_bind_phone = "tv_bind_phone";// 绑定手机
        public static final String tv_change_password = "tv_change_password";// 修改密码
        public static final String tv_agreement = "tv_agreement";// 用户协议
        public static final String tv_sf_bind_phone = "tv_sf_bind_phone";// 手机号

        // -------------------- 退出dialog --------------------
        public static final String tv_se_cancel = "tv_se_cancel";
        /**
         * The exit dialog uses se for cancel and confirm, and the next group repeats that pair
         * with ssa.
         */
        public static final String tv_se_true = "tv_se_true";

        // -------------------- 绑定手机退出dialog --------------------
        public static final String tv_ssa_cancel = "tv_ssa_cancel";
        public static final String tv_ssa_true = "tv_ssa_true";

        // -------------------- 我的公告 --------------------
        public static final String tv_spa_cancel = "tv_spa_cancel";
        /**
         * The spa group adds a content id to its cancel and confirm pair.
         */
        public static final String tv_spa_confirm = "tv_spa_confirm";
        public static final String tv_spa_content = "tv_spa_content";

        // -------------------- 下载弹窗 --------------------
        public static final String tv_spd_cancel = "tv_spd_cancel";
        /**
         * The spd group has only cancel and confirm ids.
         */
        public static final String tv_spd_confirm = "tv_spd_confirm";

        // -------------------- 角标下载弹窗 --------------------
        public static final String pb_sda_progress = "pb_sda_progress";
        /**
         * The sda group pairs the progress bar id above with exit, update and title ids.
         */
        public static final String tv_sda_exit = "tv_sda_exit";
        public static final String tv_sda_update = "tv_sda_update";
        public static final String tv_sda_title = "tv_sda_title";

        // -------------------- 图形验证码 --------------------
        public static final String iv_image_code = "iv_image_code";
        /**
         * Final id pair for the image code view and its input, with no screen infix.
         */
        public static final String et_image_code = "et_image_code";

    }

    /*---------------------- 资源文件 --------------------------*/

    /*--------------图片资源----------------------------*/
    public static final class drawable {

        //-----状态图---------------
        public static final String ic_suspend = "sq_ic_suspend";
        /**
         * The ic_ fields here hold values with an sq_ prefix, for example ic_down holds
         * sq_ic_down, so a lookup must use the value rather than the field name.
         */
        public static final String ic_down = "sq_ic_down";
        public static final String ic_up = "sq_ic_up";

        // -----------------状态图片----------------
        public static final String ic_login_cansee = "sq_ic_login_cansee";
        /**
         * The same prefix rule applies to both password visibility icons: their values start with
         * sq_ even though the field names do not.
         */
        public static final String ic_login_nosee = "sq_ic_login_nosee";

        //--------------------背景图--------------------
        public static final String shape_solid_4_white = "shape_solid_4_white";
        /**
         * Unlike the ic_ entries, these two values equal their field names. sq_ic_login_btn
         * already carries the prefix in its own name.
         */
        public static final String sq_ic_login_btn = "sq_ic_login_btn";

    }

    /*--------------颜色----------------------*/
    public static final class color {

        /**
         * Field and value share a name made of hex digits. Here it is only a resource name string,
         * not a color value, and must be resolved before use.
         */
        public static final String FF8E8E93 = "FF8E8E93";

    }

    /*--------------样式----------------------*/
    public static final class style {

        /**
         * Style name and last entry. Like every entry in KR, it is a String rather than an int id.
         */
        public static final String DialogStyle = "DialogStyle";
    }

}
