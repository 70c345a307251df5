/*
 * Defines 1205 named int constants as the identifiers this package uses for its elements and tags,
 * and offers nothing else. The values start at 0x7f080000 and rise by exactly one per constant, in
 * character-code order of the names, up to 0x7f0804b4. No method reads or changes them, and the
 * class can be neither instantiated nor subclassed. Each field is a constant variable set from a
 * literal, so Java copies its value into every class that refers to it when that class is
 * compiled.
 */
package cn.galvevan.videomaker;

/**
 * Marked final, so no subclass can exist; together with the private constructor at the end, the
 * class is only a holder for static names, always accessed as R$id.name.
 */
public final class R$id {
  /**
   * Lowest value and base of the list. Any constant's value minus 0x7f080000 gives its index in
   * name order. For example, xpopup_divider2 is 0x7f0804b4, index 0x4b4 = 1204, so it is the
   * 1205th and last constant.
   */
  public static final int ALT = 0x7f080000;

  /**
   * Names are ordered by raw character codes, so the names that start with a capital letter come
   * first. BOTTOM_END (0x7f080001) comes before BOTTOM_START (0x7f080002) because 'E' (0x45) is
   * below 'S' (0x53).
   */
  public static final int BOTTOM_END = 0x7f080001;

  public static final int BOTTOM_START = 0x7f080002;

  /**
   * Follows BOTTOM_START because, at the second character, 'a' (0x61) is above 'O' (0x4F). CTRL at
   * 0x7f080007 then comes after all four of these names because 'C' is above 'B'.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f080003;

  public static final int BaseQuickAdapter_dragging_support = 0x7f080004;

  public static final int BaseQuickAdapter_swiping_support = 0x7f080005;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f080006;

  public static final int CTRL = 0x7f080007;

  /**
   * FILL and the lowercase fill (0x7f08015b) are separate constants with different values. Code
   * that picks one name for the other refers to a different identifier, even though the names
   * differ only by case.
   */
  public static final int FILL = 0x7f080008;

  public static final int FUNCTION = 0x7f080009;

  /**
   * Comes after FUNCTION because, at the second character, 'U' (0x55) is below 'i' (0x69).
   * FixedBehind comes before FixedFront because 'B' is below 'F'.
   */
  public static final int FixedBehind = 0x7f08000a;

  public static final int FixedFront = 0x7f08000b;

  public static final int META = 0x7f08000c;

  public static final int MatchLayout = 0x7f08000d;

  /**
   * Within the capital-led names, SHIFT, STROKE and SYM (0x7f08000e to 0x7f080010) come before
   * Scale (0x7f080011) because every uppercase letter code is below every lowercase one.
   */
  public static final int SHIFT = 0x7f08000e;

  public static final int STROKE = 0x7f08000f;

  public static final int SYM = 0x7f080010;

  /**
   * Scale (0x7f080011) and the lowercase scale (0x7f08033e) are distinct values, 813 entries
   * apart. A lookup that changes the case of a name moves to an unrelated constant.
   */
  public static final int Scale = 0x7f080011;

  public static final int TOP_END = 0x7f080012;

  public static final int TOP_START = 0x7f080013;

  /**
   * Last of the 21 names that start with a capital letter. Its value, 0x7f080014, is index 20, so
   * indices 0 through 20 hold exactly these 21 names.
   */
  public static final int Translate = 0x7f080014;

  /**
   * First name that starts with a lowercase letter, at index 0x15. Every constant from here to the
   * end of the class begins in lowercase.
   */
  public static final int accessibility_action_clickable_span = 0x7f080015;

  /**
   * The 32 numbered action constants fill the unbroken range 0x7f080016 to 0x7f080035, but they
   * are sorted as text, not as numbers: _0, _1, _10 through _19, _2, _20 and so on. Code cannot
   * reach action n as _0 plus n. For example, _0 + 2 gives 0x7f080018, which is _10, not _2.
   */
  public static final int accessibility_custom_action_0 = 0x7f080016;

  public static final int accessibility_custom_action_1 = 0x7f080017;

  /**
   * The value 0x7f080018 sits directly after _1 because the text "10" sorts before "2". The name
   * suffix and the offset from _0 agree only for _0 and _1.
   */
  public static final int accessibility_custom_action_10 = 0x7f080018;

  public static final int accessibility_custom_action_11 = 0x7f080019;

  public static final int accessibility_custom_action_12 = 0x7f08001a;

  public static final int accessibility_custom_action_13 = 0x7f08001b;

  public static final int accessibility_custom_action_14 = 0x7f08001c;

  public static final int accessibility_custom_action_15 = 0x7f08001d;

  public static final int accessibility_custom_action_16 = 0x7f08001e;

  public static final int accessibility_custom_action_17 = 0x7f08001f;

  public static final int accessibility_custom_action_18 = 0x7f080020;

  public static final int accessibility_custom_action_19 = 0x7f080021;

  /**
   * The value 0x7f080022 is 12 above _0 (0x7f080016), because _10 through _19 sort between _1 and
   * _2.
   */
  public static final int accessibility_custom_action_2 = 0x7f080022;

  public static final int accessibility_custom_action_20 = 0x7f080023;

  public static final int accessibility_custom_action_21 = 0x7f080024;

  public static final int accessibility_custom_action_22 = 0x7f080025;

  public static final int accessibility_custom_action_23 = 0x7f080026;

  public static final int accessibility_custom_action_24 = 0x7f080027;

  public static final int accessibility_custom_action_25 = 0x7f080028;

  public static final int accessibility_custom_action_26 = 0x7f080029;

  public static final int accessibility_custom_action_27 = 0x7f08002a;

  public static final int accessibility_custom_action_28 = 0x7f08002b;

  public static final int accessibility_custom_action_29 = 0x7f08002c;

  /**
   * Comes after _29 and _30 and _31 do not precede it by number: the order is _29 (0x7f08002c), _3
   * (0x7f08002d), _30 (0x7f08002e), _31 (0x7f08002f).
   */
  public static final int accessibility_custom_action_3 = 0x7f08002d;

  public static final int accessibility_custom_action_30 = 0x7f08002e;

  public static final int accessibility_custom_action_31 = 0x7f08002f;

  public static final int accessibility_custom_action_4 = 0x7f080030;

  public static final int accessibility_custom_action_5 = 0x7f080031;

  public static final int accessibility_custom_action_6 = 0x7f080032;

  public static final int accessibility_custom_action_7 = 0x7f080033;

  public static final int accessibility_custom_action_8 = 0x7f080034;

  /**
   * Highest of the numbered actions, at 0x7f080035 = _0 + 31. The 32 names leave no gaps in their
   * block, even though the order inside the block is textual.
   */
  public static final int accessibility_custom_action_9 = 0x7f080035;

  /**
   * Follows the whole numbered block because "action" and "accessibility" first differ at the
   * third character, where 't' is above 'c'.
   */
  public static final int action_bar = 0x7f080036;

  public static final int action_bar_activity_content = 0x7f080037;

  public static final int action_bar_container = 0x7f080038;

  public static final int action_bar_root = 0x7f080039;

  public static final int action_bar_spinner = 0x7f08003a;

  public static final int action_bar_subtitle = 0x7f08003b;

  public static final int action_bar_title = 0x7f08003c;

  public static final int action_container = 0x7f08003d;

  public static final int action_context_bar = 0x7f08003e;

  public static final int action_divider = 0x7f08003f;

  public static final int action_image = 0x7f080040;

  public static final int action_menu_divider = 0x7f080041;

  public static final int action_menu_presenter = 0x7f080042;

  public static final int action_mode_bar = 0x7f080043;

  public static final int action_mode_bar_stub = 0x7f080044;

  public static final int action_mode_close_button = 0x7f080045;

  public static final int action_text = 0x7f080046;

  public static final int actions = 0x7f080047;

  public static final int activity_chooser_view_content = 0x7f080048;

  public static final int ad = 0x7f080049;

  public static final int adapter_video_trimmer_iv = 0x7f08004a;

  /**
   * When one name is a prefix of another, the shorter one sorts first. So add (0x7f08004b) comes
   * before add_icon, add_time and add_vip_bg_iv (0x7f08004c to 0x7f08004e).
   */
  public static final int add = 0x7f08004b;

  public static final int add_icon = 0x7f08004c;

  public static final int add_time = 0x7f08004d;

  public static final int add_vip_bg_iv = 0x7f08004e;

  public static final int add_vip_title = 0x7f08004f;

  public static final int admin = 0x7f080050;

  public static final int affects_view = 0x7f080051;

  public static final int agentweb_webview_id = 0x7f080052;

  public static final int agree = 0x7f080053;

  public static final int agreement_content = 0x7f080054;

  public static final int album_delete = 0x7f080055;

  public static final int album_name = 0x7f080056;

  public static final int album_picture = 0x7f080057;

  public static final int album_rc = 0x7f080058;

  public static final int album_title = 0x7f080059;

  /**
   * Camel-case and underscore names share one ordering by character code. alertTitle comes before
   * ali_pay_button because, at the third character, 'e' is below 'i'.
   */
  public static final int alertTitle = 0x7f08005a;

  public static final int ali_pay_button = 0x7f08005b;

  public static final int ali_pay_ll = 0x7f08005c;

  /**
   * all (0x7f08005d) and all_select (0x7f08005e) come before always (0x7f08005f), because at the
   * third character 'l' is below 'w'.
   */
  public static final int all = 0x7f08005d;

  public static final int all_select = 0x7f08005e;

  public static final int always = 0x7f08005f;

  public static final int anim_iv = 0x7f080060;

  public static final int anim_name = 0x7f080061;

  public static final int anim_rv = 0x7f080062;

  public static final int anim_status = 0x7f080063;

  public static final int anim_time = 0x7f080064;

  public static final int any = 0x7f080065;

  /**
   * The uppercase 'C' (0x43) puts appCompatTextView before applog_tag_ignore ('l' is 0x6C).
   * apply_all_scene follows the applog names because, at the fifth character, 'o' is below 'y'.
   */
  public static final int appCompatTextView = 0x7f080066;

  public static final int applog_tag_ignore = 0x7f080067;

  public static final int applog_tag_view_id = 0x7f080068;

  public static final int applog_tag_view_name = 0x7f080069;

  public static final int apply_all_scene = 0x7f08006a;

  public static final int arrow = 0x7f08006b;

  public static final int async = 0x7f08006c;

  /**
   * attachPopupContainer (0x7f08006d) comes before attach_msg (0x7f08006e) because 'P' (0x50) is
   * below '_' (0x5F).
   */
  public static final int attachPopupContainer = 0x7f08006d;

  public static final int attach_msg = 0x7f08006e;

  public static final int audio_people_layout = 0x7f08006f;

  public static final int auto = 0x7f080070;

  public static final int auto_save_time = 0x7f080071;

  public static final int auto_save_time_rv = 0x7f080072;

  public static final int automatic = 0x7f080073;

  public static final int back = 0x7f080074;

  public static final int background_iv = 0x7f080075;

  public static final int background_layout = 0x7f080076;

  public static final int background_music_tv = 0x7f080077;

  public static final int background_rv = 0x7f080078;

  public static final int background_time_add = 0x7f080079;

  public static final int background_time_stop_delay = 0x7f08007a;

  public static final int background_time_subtract = 0x7f08007b;

  public static final int background_title_tv = 0x7f08007c;

  public static final int background_view = 0x7f08007d;

  public static final int background_voice_layout = 0x7f08007e;

  public static final int background_voice_volume_tv = 0x7f08007f;

  public static final int background_volume_seek_bar = 0x7f080080;

  public static final int banner = 0x7f080081;

  public static final int barrier = 0x7f080082;

  public static final int basic = 0x7f080083;

  public static final int beginning = 0x7f080084;

  public static final int bg_login_content = 0x7f080085;

  public static final int blocking = 0x7f080086;

  public static final int bnve = 0x7f080087;

  public static final int bnve_freehand_bottom_main = 0x7f080088;

  public static final int bnve_freehand_bottom_voice_edit = 0x7f080089;

  public static final int bottom = 0x7f08008a;

  /**
   * Three near-identical names get three different values: bottomLine 0x7f08008b,
   * bottomPopupContainer 0x7f08008c, bottom_line 0x7f08008d. The order follows 'L' (0x4C) < 'P'
   * (0x50) < '_' (0x5F).
   */
  public static final int bottomLine = 0x7f08008b;

  public static final int bottomPopupContainer = 0x7f08008c;

  /**
   * Not the same constant as bottomLine two entries earlier. Code that refers to one of these
   * names gets a different int from code that uses the other.
   */
  public static final int bottom_line = 0x7f08008d;

  public static final int bottom_navigation_button = 0x7f08008e;

  public static final int broadside_scale_open_type = 0x7f08008f;

  /**
   * bt_Refresh (0x7f080090) sorts ahead of all the lowercase bt_ names, while bt_refresh sits 28
   * entries later at 0x7f0800ac. The two are separate identifiers.
   */
  public static final int bt_Refresh = 0x7f080090;

  public static final int bt_add_audio = 0x7f080091;

  public static final int bt_add_dubbing = 0x7f080092;

  public static final int bt_anim_duration = 0x7f080093;

  public static final int bt_anim_duration_add = 0x7f080094;

  public static final int bt_anim_duration_less = 0x7f080095;

  public static final int bt_anim_pause_duration = 0x7f080096;

  public static final int bt_anim_pause_duration_add = 0x7f080097;

  public static final int bt_anim_pause_duration_less = 0x7f080098;

  public static final int bt_animated_gestures_back = 0x7f080099;

  public static final int bt_bg_sure = 0x7f08009a;

  public static final int bt_bottom_align = 0x7f08009b;

  public static final int bt_cancel = 0x7f08009c;

  public static final int bt_center_align = 0x7f08009d;

  public static final int bt_commentator_back = 0x7f08009e;

  public static final int bt_extract_audio = 0x7f08009f;

  public static final int bt_left_align = 0x7f0800a0;

  public static final int bt_link_audio = 0x7f0800a1;

  public static final int bt_local_use = 0x7f0800a2;

  public static final int bt_logon = 0x7f0800a3;

  public static final int bt_more = 0x7f0800a4;

  public static final int bt_out_anim_duration = 0x7f0800a5;

  public static final int bt_out_anim_duration_add = 0x7f0800a6;

  public static final int bt_out_anim_duration_less = 0x7f0800a7;

  public static final int bt_out_anim_pause_duration = 0x7f0800a8;

  public static final int bt_out_anim_pause_duration_add = 0x7f0800a9;

  public static final int bt_out_anim_pause_duration_less = 0x7f0800aa;

  public static final int bt_play_audio = 0x7f0800ab;

  /**
   * The lowercase counterpart of bt_Refresh. It lies between bt_play_audio and bt_right_align in
   * text order, and a switch can carry both names as separate case labels.
   */
  public static final int bt_refresh = 0x7f0800ac;

  public static final int bt_right_align = 0x7f0800ad;

  public static final int bt_search_delete = 0x7f0800ae;

  public static final int bt_sure = 0x7f0800af;

  public static final int bt_text_sure = 0x7f0800b0;

  public static final int bt_top_align = 0x7f0800b1;

  public static final int bt_use = 0x7f0800b2;

  public static final int bt_vertical_center_align = 0x7f0800b3;

  /**
   * All bt_ names sort before btn names because '_' (0x5F) is below 'n' (0x6E). Within btn,
   * btnCheck, btnOk and btnOver come before btn_cancel because their capitals are below '_'.
   */
  public static final int btnCheck = 0x7f0800b4;

  public static final int btnOk = 0x7f0800b5;

  public static final int btnOver = 0x7f0800b6;

  public static final int btn_cancel = 0x7f0800b7;

  public static final int btn_commit = 0x7f0800b8;

  /**
   * Follows btn_commit because the third characters 'n' and 'u' decide the order. The btn and
   * button families are therefore split apart and not contiguous.
   */
  public static final int buttonPanel = 0x7f0800b9;

  public static final int button_icon = 0x7f0800ba;

  public static final int button_text = 0x7f0800bb;

  public static final int cameraView = 0x7f0800bc;

  public static final int cancel = 0x7f0800bd;

  public static final int cancel_button = 0x7f0800be;

  public static final int capture_layout = 0x7f0800bf;

  public static final int cb_original = 0x7f0800c0;

  public static final int center = 0x7f0800c1;

  public static final int centerPopupContainer = 0x7f0800c2;

  public static final int center_horizontal = 0x7f0800c3;

  public static final int center_play = 0x7f0800c4;

  public static final int center_vertical = 0x7f0800c5;

  public static final int chains = 0x7f0800c6;

  public static final int check = 0x7f0800c7;

  public static final int check_add_material = 0x7f0800c8;

  public static final int check_agree = 0x7f0800c9;

  public static final int check_iv = 0x7f0800ca;

  public static final int check_layout = 0x7f0800cb;

  public static final int check_read = 0x7f0800cc;

  public static final int check_text = 0x7f0800cd;

  public static final int check_to_hand_paint = 0x7f0800ce;

  public static final int check_view = 0x7f0800cf;

  public static final int checkbox = 0x7f0800d0;

  public static final int checked = 0x7f0800d1;

  public static final int chip = 0x7f0800d2;

  public static final int chip_group = 0x7f0800d3;

  public static final int choose_layout = 0x7f0800d4;

  public static final int chronometer = 0x7f0800d5;

  public static final int circle_scene = 0x7f0800d6;

  /**
   * Capitalised segments after an underscore still sort first. civ_Scenes_left (0x7f0800d7) and
   * civ_Scenes_right come before civ_add (0x7f0800d9).
   */
  public static final int civ_Scenes_left = 0x7f0800d7;

  public static final int civ_Scenes_right = 0x7f0800d8;

  public static final int civ_add = 0x7f0800d9;

  public static final int civ_auto_play = 0x7f0800da;

  public static final int civ_bg = 0x7f0800db;

  public static final int civ_copy = 0x7f0800dc;

  public static final int civ_finish = 0x7f0800dd;

  public static final int civ_gesture = 0x7f0800de;

  public static final int civ_paste = 0x7f0800df;

  /**
   * All the constants here have different values, so any set of them can be used together as case
   * labels in one switch without a duplicate-label compile error.
   */
  public static final int clamp = 0x7f0800e0;

  public static final int clear_cache = 0x7f0800e1;

  public static final int clear_edit = 0x7f0800e2;

  public static final int clear_history = 0x7f0800e3;

  public static final int clear_move = 0x7f0800e4;

  public static final int clear_text = 0x7f0800e5;

  public static final int clip_horizontal = 0x7f0800e6;

  public static final int clip_vertical = 0x7f0800e7;

  public static final int clipping_cancel = 0x7f0800e8;

  public static final int clipping_duration = 0x7f0800e9;

  public static final int clipping_left_touch = 0x7f0800ea;

  public static final int clipping_left_view = 0x7f0800eb;

  public static final int clipping_ok = 0x7f0800ec;

  public static final int clipping_right_touch = 0x7f0800ed;

  public static final int clipping_right_view = 0x7f0800ee;

  public static final int close = 0x7f0800ef;

  public static final int close_layout = 0x7f0800f0;

  public static final int close_select = 0x7f0800f1;

  public static final int code = 0x7f0800f2;

  public static final int collapseActionView = 0x7f0800f3;

  public static final int color_image_view = 0x7f0800f4;

  public static final int color_iv = 0x7f0800f5;

  public static final int color_layout = 0x7f0800f6;

  public static final int color_rv = 0x7f0800f7;

  public static final int color_scene_all_rv = 0x7f0800f8;

  public static final int color_scene_select_rv = 0x7f0800f9;

  public static final int color_select = 0x7f0800fa;

  public static final int color_select_filter_rv = 0x7f0800fb;

  public static final int color_title = 0x7f0800fc;

  public static final int color_view = 0x7f0800fd;

  public static final int commentator_profession = 0x7f0800fe;

  public static final int common_cut = 0x7f0800ff;

  public static final int confirm = 0x7f080100;

  public static final int confirm_button = 0x7f080101;

  public static final int confirm_layout = 0x7f080102;

  public static final int confirm_move = 0x7f080103;

  public static final int confirm_password_line = 0x7f080104;

  public static final int confirm_password_text = 0x7f080105;

  public static final int confirm_show_password = 0x7f080106;

  public static final int constraint_agreement = 0x7f080107;

  public static final int container = 0x7f080108;

  public static final int content = 0x7f080109;

  public static final int contentPanel = 0x7f08010a;

  public static final int content_layout = 0x7f08010b;

  public static final int content_text = 0x7f08010c;

  public static final int content_vp = 0x7f08010d;

  public static final int control_layout = 0x7f08010e;

  public static final int controls_shadow = 0x7f08010f;

  public static final int controls_wrapper = 0x7f080110;

  public static final int coordinator = 0x7f080111;

  public static final int copy_scene = 0x7f080112;

  public static final int current_frame_thumb_tv = 0x7f080113;

  public static final int current_time = 0x7f080114;

  public static final int custom = 0x7f080115;

  public static final int customPanel = 0x7f080116;

  public static final int cut = 0x7f080117;

  public static final int cut_duration = 0x7f080118;

  public static final int cut_picture = 0x7f080119;

  public static final int cut_picture_layout = 0x7f08011a;

  public static final int cut_scene = 0x7f08011b;

  public static final int cutout_select = 0x7f08011c;

  public static final int cv_color = 0x7f08011d;

  public static final int date_picker_actions = 0x7f08011e;

  public static final int datumAuto = 0x7f08011f;

  /**
   * datumHeight comes after datumAuto and before datumWidth, ordered by the letters 'A', 'H' and
   * 'W' following the lowercase prefix.
   */
  public static final int datumHeight = 0x7f080120;

  public static final int datumWidth = 0x7f080121;

  public static final int decor_content_parent = 0x7f080122;

  public static final int default_activity_button = 0x7f080123;

  public static final int delete = 0x7f080124;

  public static final int delete_album = 0x7f080125;

  public static final int delete_btn = 0x7f080126;

  public static final int design_bottom_sheet = 0x7f080127;

  public static final int design_menu_item_action_area = 0x7f080128;

  public static final int design_menu_item_action_area_stub = 0x7f080129;

  public static final int design_menu_item_text = 0x7f08012a;

  public static final int design_navigation_view = 0x7f08012b;

  public static final int dialog_button = 0x7f08012c;

  public static final int dimensions = 0x7f08012d;

  public static final int direct = 0x7f08012e;

  public static final int direction_layout = 0x7f08012f;

  public static final int direction_tv = 0x7f080130;

  public static final int disableHome = 0x7f080131;

  public static final int disagree = 0x7f080132;

  public static final int dismiss = 0x7f080133;

  /**
   * drag_positon is taken as it stands. Its value 0x7f08013b is valid only under this exact
   * spelling, and a reference under any other spelling will not compile.
   */
  public static final int drag_clipping_view = 0x7f080134;

  public static final int drag_frameContainer = 0x7f080135;

  public static final int drag_frames_loader = 0x7f080136;

  public static final int drag_frames_loader_bg = 0x7f080137;

  public static final int drag_frames_title = 0x7f080138;

  public static final int drag_framescroller = 0x7f080139;

  public static final int drag_framescroller_subtitle = 0x7f08013a;

  public static final int drag_positon = 0x7f08013b;

  public static final int drawerContentContainer = 0x7f08013c;

  public static final int drawerLayout = 0x7f08013d;

  public static final int dropdown_menu = 0x7f08013e;

  public static final int edit = 0x7f08013f;

  public static final int edit_name = 0x7f080140;

  public static final int edit_query = 0x7f080141;

  public static final int email_line = 0x7f080142;

  public static final int email_text = 0x7f080143;

  public static final int empty_hint = 0x7f080144;

  public static final int end = 0x7f080145;

  public static final int end_ll = 0x7f080146;

  public static final int enterAlways = 0x7f080147;

  public static final int enterAlwaysCollapsed = 0x7f080148;

  public static final int et_dialog_editor_edit = 0x7f080149;

  public static final int et_input = 0x7f08014a;

  public static final int et_search = 0x7f08014b;

  public static final int et_text_freehand = 0x7f08014c;

  public static final int exchange_activation_code = 0x7f08014d;

  public static final int exit = 0x7f08014e;

  public static final int exitUntilCollapsed = 0x7f08014f;

  public static final int expand_activities_button = 0x7f080150;

  public static final int expanded_menu = 0x7f080151;

  public static final int export = 0x7f080152;

  public static final int export_main_panel = 0x7f080153;

  public static final int export_progress_bar = 0x7f080154;

  public static final int export_progress_panel = 0x7f080155;

  public static final int export_success_panel = 0x7f080156;

  public static final int export_vip_lock = 0x7f080157;

  public static final int extract_audio = 0x7f080158;

  public static final int fade = 0x7f080159;

  /**
   * fhd_resolution_radio (0x7f08015a) and hd_resolution_radio (0x7f080192) are unrelated values;
   * similar names give no hint of nearness.
   */
  public static final int fhd_resolution_radio = 0x7f08015a;

  /**
   * The lowercase fill sits at index 0x15b, far from FILL at index 8. fillCenter, fillEnd and
   * fillStart follow it directly, and all of them come before fill_horizontal because capitals
   * sort below '_'.
   */
  public static final int fill = 0x7f08015b;

  public static final int fillCenter = 0x7f08015c;

  public static final int fillEnd = 0x7f08015d;

  public static final int fillStart = 0x7f08015e;

  public static final int fill_horizontal = 0x7f08015f;

  public static final int fill_vertical = 0x7f080160;

  public static final int filled = 0x7f080161;

  public static final int filter_chip = 0x7f080162;

  public static final int first_image = 0x7f080163;

  /**
   * fitCenter, fitEnd and fitStart (0x7f080164 to 0x7f080166) are ordered by 'C' < 'E' < 'S', the
   * same pattern as the fill variants just above.
   */
  public static final int fitCenter = 0x7f080164;

  public static final int fitEnd = 0x7f080165;

  public static final int fitStart = 0x7f080166;

  public static final int fitToContents = 0x7f080167;

  public static final int fixed = 0x7f080168;

  /**
   * fl_Scenes (0x7f080169) comes before every lowercase fl_ name, the same way civ_Scenes_left
   * comes before civ_add.
   */
  public static final int fl_Scenes = 0x7f080169;

  public static final int fl_anim_deformation_select = 0x7f08016a;

  public static final int fl_anim_select_other = 0x7f08016b;

  public static final int fl_dialog_editor_cancel = 0x7f08016c;

  public static final int fl_dialog_subtitle_cancel = 0x7f08016d;

  public static final int fl_dialog_tips_cancel = 0x7f08016e;

  public static final int fl_freehand_bottom_identify_subtitles = 0x7f08016f;

  public static final int fl_freehand_bottom_identify_subtitles_back = 0x7f080170;

  public static final int fl_freehand_bottom_voice_back = 0x7f080171;

  public static final int fl_freehand_text_color = 0x7f080172;

  public static final int fl_parent = 0x7f080173;

  public static final int fl_preview = 0x7f080174;

  public static final int fl_save_container = 0x7f080175;

  public static final int fl_select = 0x7f080176;

  public static final int fl_select_font = 0x7f080177;

  public static final int fl_sub_anim_select = 0x7f080178;

  public static final int fl_web_container = 0x7f080179;

  /**
   * folder_list and forever follow the fl_ names because, at the second character, 'l' is below
   * 'o'. fr_ names come after them because 'o' is below 'r'.
   */
  public static final int folder_list = 0x7f08017a;

  public static final int forever = 0x7f08017b;

  public static final int fr_freehand_select = 0x7f08017c;

  public static final int fr_profession_select = 0x7f08017d;

  public static final int fragment_text_style_trans_num = 0x7f08017e;

  public static final int fragment_text_style_transparency = 0x7f08017f;

  public static final int freeze_btn = 0x7f080180;

  public static final int freeze_icon = 0x7f080181;

  public static final int freeze_text = 0x7f080182;

  public static final int fringe_scene = 0x7f080183;

  public static final int front = 0x7f080184;

  public static final int fullPopupContainer = 0x7f080185;

  public static final int function_layout = 0x7f080186;

  public static final int ghost_view = 0x7f080187;

  public static final int ghost_view_holder = 0x7f080188;

  public static final int glide_custom_view_target_tag = 0x7f080189;

  public static final int gone = 0x7f08018a;

  public static final int group_divider = 0x7f08018b;

  public static final int groups = 0x7f08018c;

  public static final int hand_paint_icon = 0x7f08018d;

  public static final int hand_paint_layout = 0x7f08018e;

  public static final int hand_paint_sign = 0x7f08018f;

  public static final int hardware = 0x7f080190;

  public static final int has_gesture = 0x7f080191;

  public static final int hd_resolution_radio = 0x7f080192;

  public static final int head_view = 0x7f080193;

  public static final int hideable = 0x7f080194;

  public static final int hint_tv = 0x7f080195;

  public static final int home = 0x7f080196;

  public static final int homeAsUp = 0x7f080197;

  public static final int horizontal = 0x7f080198;

  public static final int hot_iv = 0x7f080199;

  public static final int ib_delete = 0x7f08019a;

  public static final int icon = 0x7f08019b;

  public static final int icon_group = 0x7f08019c;

  public static final int id_freehand_font = 0x7f08019d;

  public static final int id_recycler = 0x7f08019e;

  public static final int ifRoom = 0x7f08019f;

  /**
   * im_Thumbnail (0x7f0801a0) leads the im_ names because 'T' (0x54) is below every lowercase
   * letter.
   */
  public static final int im_Thumbnail = 0x7f0801a0;

  public static final int im_audio_pic = 0x7f0801a1;

  public static final int im_avatar = 0x7f0801a2;

  public static final int im_deformation = 0x7f0801a3;

  public static final int im_download = 0x7f0801a4;

  public static final int im_freehand_pen = 0x7f0801a5;

  public static final int im_local_audio_pic = 0x7f0801a6;

  public static final int im_local_play_state = 0x7f0801a7;

  public static final int im_make_video = 0x7f0801a8;

  public static final int im_material = 0x7f0801a9;

  public static final int im_material_scenes = 0x7f0801aa;

  public static final int im_pic_bg = 0x7f0801ab;

  public static final int im_pic_download = 0x7f0801ac;

  public static final int im_play_state = 0x7f0801ad;

  public static final int im_profession = 0x7f0801ae;

  public static final int im_template_pic = 0x7f0801af;

  public static final int im_template_pic_container = 0x7f0801b0;

  public static final int im_text_color = 0x7f0801b1;

  public static final int im_thumb = 0x7f0801b2;

  public static final int im_wave = 0x7f0801b3;

  /**
   * image follows the whole im_ block because, at the third character, '_' (0x5F) is below 'a'
   * (0x61). image_container and the other image_ names follow image itself because it is their
   * prefix.
   */
  public static final int image = 0x7f0801b4;

  public static final int image_container = 0x7f0801b5;

  public static final int image_flash = 0x7f0801b6;

  public static final int image_preview = 0x7f0801b7;

  public static final int image_switch = 0x7f0801b8;

  public static final int image_touch_view = 0x7f0801b9;

  public static final int image_view = 0x7f0801ba;

  public static final int image_view_crop = 0x7f0801bb;

  public static final int image_view_logo = 0x7f0801bc;

  public static final int image_view_state_aspect_ratio = 0x7f0801bd;

  public static final int image_view_state_rotate = 0x7f0801be;

  public static final int image_view_state_scale = 0x7f0801bf;

  public static final int immersion_fits_layout_overlap = 0x7f0801c0;

  public static final int immersion_navigation_bar_view = 0x7f0801c1;

  public static final int immersion_status_bar_view = 0x7f0801c2;

  public static final int indicator_container = 0x7f0801c3;

  public static final int info = 0x7f0801c4;

  public static final int insert_half_second = 0x7f0801c5;

  public static final int insert_layout = 0x7f0801c6;

  public static final int insert_one_hundred_millisecond = 0x7f0801c7;

  public static final int insert_return = 0x7f0801c8;

  public static final int insert_second = 0x7f0801c9;

  public static final int invisible = 0x7f0801ca;

  public static final int is_have_hand = 0x7f0801cb;

  public static final int italic = 0x7f0801cc;

  public static final int item_dubbing = 0x7f0801cd;

  public static final int item_freehand = 0x7f0801ce;

  public static final int item_freehand_bottom_audio_cut = 0x7f0801cf;

  public static final int item_freehand_bottom_commentator_tab = 0x7f0801d0;

  public static final int item_freehand_bottom_delete = 0x7f0801d1;

  public static final int item_freehand_bottom_edit = 0x7f0801d2;

  public static final int item_freehand_bottom_effects = 0x7f0801d3;

  public static final int item_freehand_bottom_photo = 0x7f0801d4;

  public static final int item_freehand_bottom_scene_tab = 0x7f0801d5;

  public static final int item_freehand_bottom_style = 0x7f0801d6;

  public static final int item_freehand_bottom_text = 0x7f0801d7;

  public static final int item_freehand_bottom_typeface = 0x7f0801d8;

  public static final int item_freehand_bottom_voice = 0x7f0801d9;

  public static final int item_home = 0x7f0801da;

  public static final int item_picture = 0x7f0801db;

  public static final int item_setting = 0x7f0801dc;

  public static final int item_touch_helper_previous_elevation = 0x7f0801dd;

  /**
   * ivArrow, ivImage, ivPicture and ivPlay (0x7f0801de to 0x7f0801e1) precede iv_add (0x7f0801e2).
   * ivPicture comes before ivPlay because, after "ivP", 'i' is below 'l'.
   */
  public static final int ivArrow = 0x7f0801de;

  public static final int ivImage = 0x7f0801df;

  public static final int ivPicture = 0x7f0801e0;

  public static final int ivPlay = 0x7f0801e1;

  public static final int iv_add = 0x7f0801e2;

  public static final int iv_back = 0x7f0801e3;

  public static final int iv_circle_icon = 0x7f0801e4;

  public static final int iv_dialog_icon = 0x7f0801e5;

  public static final int iv_dialog_subtitle_checkbox = 0x7f0801e6;

  public static final int iv_dialog_subtitle_icon = 0x7f0801e7;

  public static final int iv_dialog_tips_icon = 0x7f0801e8;

  public static final int iv_dot = 0x7f0801e9;

  public static final int iv_full_screen_back = 0x7f0801ea;

  public static final int iv_image = 0x7f0801eb;

  public static final int iv_login_content = 0x7f0801ec;

  public static final int iv_login_email_logo = 0x7f0801ed;

  public static final int iv_login_logo = 0x7f0801ee;

  public static final int iv_login_qq_logo = 0x7f0801ef;

  public static final int iv_login_we_chat_logo = 0x7f0801f0;

  public static final int iv_main_icon = 0x7f0801f1;

  public static final int iv_notice = 0x7f0801f2;

  public static final int iv_other_bottom_icon = 0x7f0801f3;

  public static final int iv_other_three_bottom_icon = 0x7f0801f4;

  public static final int iv_other_two_bottom_icon = 0x7f0801f5;

  public static final int iv_photo = 0x7f0801f6;

  public static final int iv_play = 0x7f0801f7;

  public static final int iv_preview_bottom_back = 0x7f0801f8;

  public static final int iv_preview_bottom_delete = 0x7f0801f9;

  public static final int iv_preview_bottom_edit = 0x7f0801fa;

  public static final int iv_preview_bottom_identify = 0x7f0801fb;

  public static final int iv_preview_bottom_new = 0x7f0801fc;

  public static final int iv_preview_bottom_split = 0x7f0801fd;

  public static final int iv_refresh_finish_logo = 0x7f0801fe;

  public static final int iv_video = 0x7f0801ff;

  public static final int iv_web_back = 0x7f080200;

  /**
   * Continues the consecutive run. labeled is index 0x201 and directly follows iv_web_back at
   * 0x200, so the values carry on unchanged across the 0x200 boundary.
   */
  public static final int labeled = 0x7f080201;

  public static final int largeLabel = 0x7f080202;

  public static final int layout = 0x7f080203;

  public static final int layout_aspect_ratio = 0x7f080204;

  public static final int layout_rotate_wheel = 0x7f080205;

  public static final int layout_scale_wheel = 0x7f080206;

  public static final int layout_surface_view = 0x7f080207;

  public static final int left = 0x7f080208;

  public static final int left_back = 0x7f080209;

  public static final int left_bottom = 0x7f08020a;

  public static final int left_select = 0x7f08020b;

  public static final int left_top = 0x7f08020c;

  public static final int left_touch = 0x7f08020d;

  /**
   * line1 (0x7f08020e) and line3 (0x7f08020f) are adjacent. The digit in a name has no arithmetic
   * link to its value.
   */
  public static final int line1 = 0x7f08020e;

  public static final int line3 = 0x7f08020f;

  public static final int line_layout = 0x7f080210;

  public static final int listMode = 0x7f080211;

  public static final int list_item = 0x7f080212;

  public static final int ll_anim_tab = 0x7f080213;

  public static final int ll_auto_save = 0x7f080214;

  public static final int ll_broadside_scale = 0x7f080215;

  public static final int ll_coming_out_animation = 0x7f080216;

  public static final int ll_content = 0x7f080217;

  public static final int ll_copywriter = 0x7f080218;

  public static final int ll_dialog_subtitle_checkbox = 0x7f080219;

  public static final int ll_drag_subtitle_add = 0x7f08021a;

  public static final int ll_edit_item_copy = 0x7f08021b;

  public static final int ll_edit_item_delete = 0x7f08021c;

  public static final int ll_edit_item_rename = 0x7f08021d;

  public static final int ll_edit_item_resize = 0x7f08021e;

  public static final int ll_effects_module_main = 0x7f08021f;

  public static final int ll_effects_module_other = 0x7f080220;

  public static final int ll_effects_module_other_bottom = 0x7f080221;

  public static final int ll_entrance_animation = 0x7f080222;

  public static final int ll_freehand_bg = 0x7f080223;

  /**
   * ll_freehand_bg_ differs from ll_freehand_bg (0x7f080223) only by a trailing underscore, yet it
   * is a separate constant at 0x7f080224. Each name must be used exactly as spelled.
   */
  public static final int ll_freehand_bg_ = 0x7f080224;

  public static final int ll_loading = 0x7f080225;

  public static final int ll_local_progress = 0x7f080226;

  public static final int ll_local_title_dubbing = 0x7f080227;

  public static final int ll_logoff = 0x7f080228;

  public static final int ll_make_tutorial = 0x7f080229;

  public static final int ll_material = 0x7f08022a;

  public static final int ll_material_audio = 0x7f08022b;

  public static final int ll_network_error = 0x7f08022c;

  public static final int ll_no_audio = 0x7f08022d;

  public static final int ll_no_dubbing = 0x7f08022e;

  public static final int ll_no_login = 0x7f08022f;

  public static final int ll_no_material = 0x7f080230;

  public static final int ll_no_picture = 0x7f080231;

  public static final int ll_no_result = 0x7f080232;

  public static final int ll_progress = 0x7f080233;

  public static final int ll_qq = 0x7f080234;

  public static final int ll_report = 0x7f080235;

  public static final int ll_safe_limit = 0x7f080236;

  public static final int ll_scene_anim_time = 0x7f080237;

  public static final int ll_style_first = 0x7f080238;

  public static final int ll_style_second = 0x7f080239;

  public static final int ll_thumb = 0x7f08023a;

  public static final int ll_user_info = 0x7f08023b;

  public static final int ll_wechat = 0x7f08023c;

  public static final int load_more_load_complete_view = 0x7f08023d;

  public static final int load_more_load_end_view = 0x7f08023e;

  public static final int load_more_load_fail_view = 0x7f08023f;

  public static final int load_more_loading_view = 0x7f080240;

  public static final int loading = 0x7f080241;

  public static final int loading_progress = 0x7f080242;

  public static final int loading_text = 0x7f080243;

  public static final int loading_tv_message = 0x7f080244;

  public static final int loading_view = 0x7f080245;

  public static final int local_picture = 0x7f080246;

  public static final int login = 0x7f080247;

  public static final int logoff = 0x7f080248;

  public static final int longImg = 0x7f080249;

  /**
   * loop_default, loop_finite and loop_inf are consecutive (0x7f08024a to 0x7f08024c) only because
   * their names sort together, not because of any grouping in the code.
   */
  public static final int loop_default = 0x7f08024a;

  public static final int loop_finite = 0x7f08024b;

  public static final int loop_inf = 0x7f08024c;

  public static final int lottie_layer_name = 0x7f08024d;

  public static final int magic_indicator = 0x7f08024e;

  public static final int magic_indicator_anim = 0x7f08024f;

  public static final int magic_indicator_material = 0x7f080250;

  public static final int magic_indicator_text = 0x7f080251;

  public static final int mainframe_error_container_id = 0x7f080252;

  public static final int mainframe_error_viewsub_id = 0x7f080253;

  public static final int make_audio = 0x7f080254;

  public static final int mask_layer = 0x7f080255;

  public static final int masked = 0x7f080256;

  public static final int menu_crop = 0x7f080257;

  public static final int menu_loader = 0x7f080258;

  public static final int message = 0x7f080259;

  public static final int message_flipper = 0x7f08025a;

  public static final int middle = 0x7f08025b;

  public static final int mini = 0x7f08025c;

  public static final int mirror = 0x7f08025d;

  public static final int mixed = 0x7f08025e;

  public static final int month_grid = 0x7f08025f;

  public static final int month_navigation_bar = 0x7f080260;

  public static final int month_navigation_fragment_toggle = 0x7f080261;

  public static final int month_navigation_next = 0x7f080262;

  public static final int month_navigation_previous = 0x7f080263;

  public static final int month_title = 0x7f080264;

  public static final int more = 0x7f080265;

  public static final int mtrl_calendar_day_selector_frame = 0x7f080266;

  public static final int mtrl_calendar_days_of_week = 0x7f080267;

  public static final int mtrl_calendar_frame = 0x7f080268;

  public static final int mtrl_calendar_main_pane = 0x7f080269;

  public static final int mtrl_calendar_months = 0x7f08026a;

  public static final int mtrl_calendar_selection_frame = 0x7f08026b;

  public static final int mtrl_calendar_text_input_frame = 0x7f08026c;

  public static final int mtrl_calendar_year_selector_frame = 0x7f08026d;

  public static final int mtrl_card_checked_layer_id = 0x7f08026e;

  public static final int mtrl_child_content_container = 0x7f08026f;

  public static final int mtrl_internal_children_alpha_tag = 0x7f080270;

  public static final int mtrl_picker_fullscreen = 0x7f080271;

  public static final int mtrl_picker_header = 0x7f080272;

  public static final int mtrl_picker_header_selection_text = 0x7f080273;

  public static final int mtrl_picker_header_title_and_selection = 0x7f080274;

  public static final int mtrl_picker_header_toggle = 0x7f080275;

  public static final int mtrl_picker_text_input_date = 0x7f080276;

  public static final int mtrl_picker_text_input_range_end = 0x7f080277;

  public static final int mtrl_picker_text_input_range_start = 0x7f080278;

  public static final int mtrl_picker_title_text = 0x7f080279;

  /**
   * multi_scene (0x7f08027a) comes before multiple_choice (0x7f08027b) because, after "multi", '_'
   * is below 'p'.
   */
  public static final int multi_scene = 0x7f08027a;

  public static final int multiple_choice = 0x7f08027b;

  public static final int multiple_select_iv = 0x7f08027c;

  public static final int multiply = 0x7f08027d;

  public static final int musicSeekBar = 0x7f08027e;

  public static final int music_duration = 0x7f08027f;

  public static final int music_title = 0x7f080280;

  public static final int name = 0x7f080281;

  public static final int name_can_not_change = 0x7f080282;

  public static final int navigation_header_container = 0x7f080283;

  public static final int never = 0x7f080284;

  public static final int new_scene = 0x7f080285;

  public static final int next = 0x7f080286;

  /**
   * noScroll (0x7f080287) comes before no_data_text because 'S' is below '_'. none (0x7f08028b)
   * comes after no_use because '_' is below 'n'.
   */
  public static final int noScroll = 0x7f080287;

  public static final int no_data_text = 0x7f080288;

  public static final int no_gesture = 0x7f080289;

  public static final int no_use = 0x7f08028a;

  public static final int none = 0x7f08028b;

  public static final int normal = 0x7f08028c;

  public static final int normal_layout = 0x7f08028d;

  public static final int normal_scene = 0x7f08028e;

  public static final int notice_content = 0x7f08028f;

  public static final int notification_background = 0x7f080290;

  public static final int notification_main_column = 0x7f080291;

  public static final int notification_main_column_container = 0x7f080292;

  /**
   * off and on are consecutive at 0x7f080293 and 0x7f080294. They are plain identifiers with no
   * numeric relation to each other beyond their sort position.
   */
  public static final int off = 0x7f080293;

  public static final int on = 0x7f080294;

  public static final int open_layout = 0x7f080295;

  public static final int open_select = 0x7f080296;

  public static final int open_vip_button = 0x7f080297;

  public static final int open_vip_layout = 0x7f080298;

  public static final int open_vip_layout_iv = 0x7f080299;

  public static final int open_vip_layout_tv = 0x7f08029a;

  public static final int outline = 0x7f08029b;

  public static final int packed = 0x7f08029c;

  public static final int pager = 0x7f08029d;

  public static final int parallax = 0x7f08029e;

  public static final int parent = 0x7f08029f;

  public static final int parentPanel = 0x7f0802a0;

  public static final int parent_layout = 0x7f0802a1;

  public static final int parent_matrix = 0x7f0802a2;

  public static final int password_hint = 0x7f0802a3;

  public static final int password_hint_icon = 0x7f0802a4;

  public static final int password_line = 0x7f0802a5;

  public static final int password_text = 0x7f0802a6;

  public static final int password_toggle = 0x7f0802a7;

  public static final int pay_type = 0x7f0802a8;

  public static final int pay_view = 0x7f0802a9;

  public static final int pay_vip_btn = 0x7f0802aa;

  /**
   * peekHeight (0x7f0802ab) comes before people_cut because, at the third character, 'e' is below
   * 'o'. people_voice_type and the other people_ names follow in text order.
   */
  public static final int peekHeight = 0x7f0802ab;

  public static final int people_cut = 0x7f0802ac;

  public static final int people_name = 0x7f0802ad;

  public static final int people_voice_type = 0x7f0802ae;

  public static final int people_voice_volume_seek_bar = 0x7f0802af;

  public static final int people_voice_volume_tv = 0x7f0802b0;

  public static final int percent = 0x7f0802b1;

  /**
   * photoViewContainer comes before picture because "ph" is below "pi". pictureLeftBack
   * (0x7f0802b4) then sits between picture (0x7f0802b3) and picture_delete (0x7f0802b5).
   */
  public static final int photoViewContainer = 0x7f0802b2;

  public static final int picture = 0x7f0802b3;

  public static final int pictureLeftBack = 0x7f0802b4;

  public static final int picture_delete = 0x7f0802b5;

  public static final int picture_id_preview = 0x7f0802b6;

  public static final int picture_num = 0x7f0802b7;

  public static final int picture_recycler = 0x7f0802b8;

  public static final int picture_right = 0x7f0802b9;

  public static final int picture_rv = 0x7f0802ba;

  public static final int picture_send = 0x7f0802bb;

  public static final int picture_title = 0x7f0802bc;

  public static final int picture_tvMediaNum = 0x7f0802bd;

  public static final int picture_tv_cancel = 0x7f0802be;

  public static final int picture_tv_ok = 0x7f0802bf;

  public static final int picture_tv_photo = 0x7f0802c0;

  public static final int picture_tv_video = 0x7f0802c1;

  public static final int pin = 0x7f0802c2;

  public static final int pin_container = 0x7f0802c3;

  public static final int placeholderView = 0x7f0802c4;

  public static final int play = 0x7f0802c5;

  public static final int play_container = 0x7f0802c6;

  public static final int play_icon = 0x7f0802c7;

  public static final int play_progress_bar = 0x7f0802c8;

  public static final int play_seek_bar = 0x7f0802c9;

  public static final int play_status = 0x7f0802ca;

  public static final int play_task = 0x7f0802cb;

  public static final int player_speed = 0x7f0802cc;

  public static final int player_time = 0x7f0802cd;

  public static final int popup_content = 0x7f0802ce;

  public static final int position = 0x7f0802cf;

  public static final int positionIcon = 0x7f0802d0;

  public static final int preview_container = 0x7f0802d1;

  public static final int preview_image = 0x7f0802d2;

  public static final int preview_pager = 0x7f0802d3;

  public static final int preview_progressbar = 0x7f0802d4;

  public static final int preview_shade = 0x7f0802d5;

  public static final int privacy_check_agreement = 0x7f0802d6;

  /**
   * progressBar (0x7f0802d7) and progress_bar (0x7f0802d8) are distinct, adjacent values.
   * Confusing the two spellings silently selects a different identifier.
   */
  public static final int progressBar = 0x7f0802d7;

  public static final int progress_bar = 0x7f0802d8;

  public static final int progress_circular = 0x7f0802d9;

  public static final int progress_horizontal = 0x7f0802da;

  public static final int progress_layout = 0x7f0802db;

  public static final int progress_ll = 0x7f0802dc;

  public static final int progress_panel_loading = 0x7f0802dd;

  public static final int progress_tv = 0x7f0802de;

  public static final int progress_video_number = 0x7f0802df;

  public static final int pv_preview = 0x7f0802e0;

  public static final int qq_share = 0x7f0802e1;

  public static final int radio = 0x7f0802e2;

  public static final int rc_anim = 0x7f0802e3;

  public static final int rc_animated_gestures = 0x7f0802e4;

  public static final int rc_color_bg = 0x7f0802e5;

  public static final int rc_commentator_style = 0x7f0802e6;

  public static final int rc_deformation = 0x7f0802e7;

  public static final int rc_draft_box = 0x7f0802e8;

  public static final int rc_dubbing = 0x7f0802e9;

  public static final int rc_global_setting = 0x7f0802ea;

  public static final int rc_local_audio = 0x7f0802eb;

  public static final int rc_local_music = 0x7f0802ec;

  public static final int rc_make_tutorial = 0x7f0802ed;

  public static final int rc_material = 0x7f0802ee;

  public static final int rc_pic_bg = 0x7f0802ef;

  public static final int rc_popular_lately = 0x7f0802f0;

  public static final int rc_stroke_color = 0x7f0802f1;

  public static final int rc_text_font = 0x7f0802f2;

  public static final int rc_text_style_color = 0x7f0802f3;

  public static final int rc_video_case = 0x7f0802f4;

  public static final int read_check_content = 0x7f0802f5;

  public static final int record_status = 0x7f0802f6;

  public static final int recyclerView = 0x7f0802f7;

  public static final int reduce_time = 0x7f0802f8;

  public static final int refreshLayout = 0x7f0802f9;

  public static final int register = 0x7f0802fa;

  public static final int rename = 0x7f0802fb;

  public static final int repeat = 0x7f0802fc;

  public static final int replace_btn = 0x7f0802fd;

  public static final int reset_default_color = 0x7f0802fe;

  public static final int reset_name_et = 0x7f0802ff;

  public static final int resize_lock = 0x7f080300;

  /**
   * The ratios are ordered as text, not by size. resolution_16_9 (0x7f080301) comes before
   * resolution_1_1 (0x7f080303) because, after "resolution_1", '6' (0x36) is below '_' (0x5F).
   */
  public static final int resolution_16_9 = 0x7f080301;

  /**
   * Each ratio name is immediately followed by its _icon twin, because the plain name is a prefix.
   * For example, resolution_16_9 is 0x7f080301 and resolution_16_9_icon is 0x7f080302.
   */
  public static final int resolution_16_9_icon = 0x7f080302;

  public static final int resolution_1_1 = 0x7f080303;

  public static final int resolution_1_1_icon = 0x7f080304;

  public static final int resolution_3_4 = 0x7f080305;

  public static final int resolution_3_4_icon = 0x7f080306;

  public static final int resolution_4_3 = 0x7f080307;

  public static final int resolution_4_3_icon = 0x7f080308;

  public static final int resolution_6_7 = 0x7f080309;

  public static final int resolution_6_7_icon = 0x7f08030a;

  /**
   * The last ratio pair, resolution_9_16 and resolution_9_16_icon (0x7f08030b, 0x7f08030c), is
   * followed by resolution_radio_group at 0x7f08030d because '9' is below 'r'.
   */
  public static final int resolution_9_16 = 0x7f08030b;

  public static final int resolution_9_16_icon = 0x7f08030c;

  public static final int resolution_radio_group = 0x7f08030d;

  public static final int resolution_text = 0x7f08030e;

  public static final int restart = 0x7f08030f;

  public static final int reverse = 0x7f080310;

  public static final int right = 0x7f080311;

  public static final int right_bottom = 0x7f080312;

  public static final int right_icon = 0x7f080313;

  public static final int right_select = 0x7f080314;

  public static final int right_side = 0x7f080315;

  public static final int right_top = 0x7f080316;

  public static final int right_touch = 0x7f080317;

  public static final int right_tv = 0x7f080318;

  public static final int ringProgressBar = 0x7f080319;

  public static final int rlAlbum = 0x7f08031a;

  public static final int rlSeekBar = 0x7f08031b;

  public static final int rl_appearance_animation = 0x7f08031c;

  public static final int rl_avatar = 0x7f08031d;

  public static final int rl_bottom = 0x7f08031e;

  public static final int rl_case = 0x7f08031f;

  public static final int rl_clear_cache = 0x7f080320;

  public static final int rl_entry_animation = 0x7f080321;

  public static final int rl_freehand_material = 0x7f080322;

  public static final int rl_freehand_tip_container = 0x7f080323;

  public static final int rl_item = 0x7f080324;

  public static final int rl_left = 0x7f080325;

  public static final int rl_local_pic = 0x7f080326;

  public static final int rl_login_email = 0x7f080327;

  public static final int rl_login_qq = 0x7f080328;

  public static final int rl_login_we_chat = 0x7f080329;

  public static final int rl_material = 0x7f08032a;

  public static final int rl_pic = 0x7f08032b;

  public static final int rl_play = 0x7f08032c;

  /**
   * The capital A inside rl_privacy_Agreement does not move it ahead of its neighbours, because
   * rl_play and rl_privacy already differ at the fifth character ('l' < 'r').
   */
  public static final int rl_privacy_Agreement = 0x7f08032d;

  public static final int rl_profession_c = 0x7f08032e;

  public static final int rl_right = 0x7f08032f;

  public static final int rl_sub_anim = 0x7f080330;

  public static final int rl_version_number = 0x7f080331;

  /**
   * rootView (0x7f080332) and rootViewBg (0x7f080333) are separate constants; the second name
   * extends the first, so it sorts directly after it.
   */
  public static final int rootView = 0x7f080332;

  public static final int rootViewBg = 0x7f080333;

  public static final int rotate_scroll_wheel = 0x7f080334;

  public static final int rounded = 0x7f080335;

  public static final int rv_gallery = 0x7f080336;

  /**
   * safe_in_limit, safe_limit_open_type and safe_out_limit take 0x7f080337 to 0x7f080339 in the
   * order 'i' < 'l' < 'o'.
   */
  public static final int safe_in_limit = 0x7f080337;

  public static final int safe_limit_open_type = 0x7f080338;

  public static final int safe_out_limit = 0x7f080339;

  public static final int save = 0x7f08033a;

  public static final int save_non_transition_alpha = 0x7f08033b;

  public static final int save_overlay_view = 0x7f08033c;

  public static final int sb_pen_size = 0x7f08033d;

  public static final int scale = 0x7f08033e;

  public static final int scale_scroll_wheel = 0x7f08033f;

  public static final int scene_anim_time = 0x7f080340;

  public static final int scene_type = 0x7f080341;

  public static final int scenes_background_rv = 0x7f080342;

  public static final int scenes_content = 0x7f080343;

  public static final int scenes_fl = 0x7f080344;

  public static final int scenes_group = 0x7f080345;

  public static final int scenes_iv = 0x7f080346;

  public static final int scenes_rv = 0x7f080347;

  public static final int scenes_time = 0x7f080348;

  public static final int screen = 0x7f080349;

  public static final int screen_change = 0x7f08034a;

  /**
   * Six related names show the full ordering: scroll, scrollIndicatorDown, scrollIndicatorUp,
   * scrollView, scroll_view and scrollable run from 0x7f08034b to 0x7f080350, because 'I' < 'V' <
   * '_' < 'a'.
   */
  public static final int scroll = 0x7f08034b;

  public static final int scrollIndicatorDown = 0x7f08034c;

  public static final int scrollIndicatorUp = 0x7f08034d;

  public static final int scrollView = 0x7f08034e;

  public static final int scroll_view = 0x7f08034f;

  public static final int scrollable = 0x7f080350;

  public static final int search = 0x7f080351;

  public static final int search_badge = 0x7f080352;

  public static final int search_bar = 0x7f080353;

  public static final int search_button = 0x7f080354;

  public static final int search_close_btn = 0x7f080355;

  public static final int search_edit_frame = 0x7f080356;

  public static final int search_go_btn = 0x7f080357;

  public static final int search_mag_icon = 0x7f080358;

  public static final int search_plate = 0x7f080359;

  public static final int search_src_text = 0x7f08035a;

  public static final int search_voice_btn = 0x7f08035b;

  public static final int see_people_num = 0x7f08035c;

  /**
   * seek_bar (0x7f08035d), seek_bar_view (0x7f08035e) and seekbar_local_view (0x7f08035f) are
   * separate. The underscore form sorts first because '_' is below 'b'.
   */
  public static final int seek_bar = 0x7f08035d;

  public static final int seek_bar_view = 0x7f08035e;

  public static final int seekbar_local_view = 0x7f08035f;

  public static final int seekbar_view = 0x7f080360;

  public static final int select = 0x7f080361;

  public static final int select_bar_layout = 0x7f080362;

  public static final int select_dialog_listview = 0x7f080363;

  public static final int select_pay_ll = 0x7f080364;

  public static final int select_show = 0x7f080365;

  public static final int select_status = 0x7f080366;

  public static final int selected = 0x7f080367;

  public static final int set_thumb_type = 0x7f080368;

  public static final int setting = 0x7f080369;

  public static final int share_local_file = 0x7f08036a;

  public static final int shortcut = 0x7f08036b;

  public static final int showCustom = 0x7f08036c;

  public static final int showHome = 0x7f08036d;

  public static final int showTitle = 0x7f08036e;

  public static final int show_password = 0x7f08036f;

  public static final int skipCollapsed = 0x7f080370;

  public static final int slide = 0x7f080371;

  public static final int smallLabel = 0x7f080372;

  public static final int snackbar_action = 0x7f080373;

  public static final int snackbar_text = 0x7f080374;

  public static final int snap = 0x7f080375;

  public static final int snapMargins = 0x7f080376;

  public static final int software = 0x7f080377;

  /**
   * space (0x7f080378) comes before space_01 and space_02, and spacer (0x7f08037b) comes last
   * because '_' is below 'r'.
   */
  public static final int space = 0x7f080378;

  public static final int space_01 = 0x7f080379;

  public static final int space_02 = 0x7f08037a;

  public static final int spacer = 0x7f08037b;

  /**
   * The six speed names happen to sort in the same order as the speeds they spell: speed_0_5
   * (0x7f08037c) to speed_2 (0x7f080381). No value is computed from the digits, so a speed cannot
   * be derived from the int.
   */
  public static final int speed_0_5 = 0x7f08037c;

  public static final int speed_0_75 = 0x7f08037d;

  public static final int speed_1 = 0x7f08037e;

  public static final int speed_1_25 = 0x7f08037f;

  public static final int speed_1_5 = 0x7f080380;

  public static final int speed_2 = 0x7f080381;

  public static final int speed_layout = 0x7f080382;

  public static final int speed_rv = 0x7f080383;

  public static final int speed_tv = 0x7f080384;

  public static final int splash_container = 0x7f080385;

  public static final int split_action_bar = 0x7f080386;

  public static final int spread = 0x7f080387;

  public static final int spread_inside = 0x7f080388;

  public static final int src_atop = 0x7f080389;

  public static final int src_in = 0x7f08038a;

  public static final int src_over = 0x7f08038b;

  public static final int srl_classics_arrow = 0x7f08038c;

  public static final int srl_classics_center = 0x7f08038d;

  public static final int srl_classics_progress = 0x7f08038e;

  public static final int srl_classics_title = 0x7f08038f;

  public static final int srl_classics_update = 0x7f080390;

  public static final int standard = 0x7f080391;

  public static final int start = 0x7f080392;

  public static final int start_ll = 0x7f080393;

  public static final int start_trans = 0x7f080394;

  public static final int state_aspect_ratio = 0x7f080395;

  public static final int state_rotate = 0x7f080396;

  public static final int state_scale = 0x7f080397;

  public static final int statusbarutil_fake_status_bar_view = 0x7f080398;

  public static final int statusbarutil_translucent_view = 0x7f080399;

  public static final int stretch = 0x7f08039a;

  /**
   * stroke_title and STROKE (0x7f08000f) are unrelated values. Only the exact case of a name
   * selects its constant.
   */
  public static final int stroke_title = 0x7f08039b;

  public static final int stroke_width = 0x7f08039c;

  public static final int stroke_width_num = 0x7f08039d;

  public static final int sub_affects_view = 0x7f08039e;

  public static final int sub_content = 0x7f08039f;

  public static final int submenuarrow = 0x7f0803a0;

  public static final int submit_area = 0x7f0803a1;

  public static final int subtitle_edit_ranger = 0x7f0803a2;

  public static final int subtitle_layout = 0x7f0803a3;

  public static final int sure = 0x7f0803a4;

  public static final int surfaceView = 0x7f0803a5;

  public static final int swipe_content = 0x7f0803a6;

  public static final int swipe_layout = 0x7f0803a7;

  public static final int swipe_left = 0x7f0803a8;

  public static final int swipe_right = 0x7f0803a9;

  public static final int switch_add_material = 0x7f0803aa;

  public static final int tab = 0x7f0803ab;

  public static final int tabMode = 0x7f0803ac;

  public static final int tab_content = 0x7f0803ad;

  public static final int tag_accessibility_actions = 0x7f0803ae;

  public static final int tag_accessibility_clickable_spans = 0x7f0803af;

  public static final int tag_accessibility_heading = 0x7f0803b0;

  public static final int tag_accessibility_pane_title = 0x7f0803b1;

  public static final int tag_screen_reader_focusable = 0x7f0803b2;

  public static final int tag_transition_group = 0x7f0803b3;

  public static final int tag_unhandled_key_event_manager = 0x7f0803b4;

  public static final int tag_unhandled_key_listeners = 0x7f0803b5;

  public static final int task_people = 0x7f0803b6;

  public static final int task_rv = 0x7f0803b7;

  public static final int task_speed = 0x7f0803b8;

  public static final int task_status = 0x7f0803b9;

  public static final int task_text_content = 0x7f0803ba;

  public static final int test_checkbox_android_button_tint = 0x7f0803bb;

  public static final int test_checkbox_app_button_tint = 0x7f0803bc;

  /**
   * A digit sorts before any letter. So text (0x7f0803bd), text2, textEnd, textSpacerNoButtons,
   * textSpacerNoTitle and textStart come before text_color_layout (0x7f0803c3), because '2' < 'E'
   * < 'S' < '_'.
   */
  public static final int text = 0x7f0803bd;

  public static final int text2 = 0x7f0803be;

  public static final int textEnd = 0x7f0803bf;

  public static final int textSpacerNoButtons = 0x7f0803c0;

  public static final int textSpacerNoTitle = 0x7f0803c1;

  public static final int textStart = 0x7f0803c2;

  public static final int text_color_layout = 0x7f0803c3;

  public static final int text_input_end_icon = 0x7f0803c4;

  public static final int text_input_start_icon = 0x7f0803c5;

  public static final int text_num = 0x7f0803c6;

  public static final int text_pen_size = 0x7f0803c7;

  public static final int text_profession = 0x7f0803c8;

  public static final int text_size_tips = 0x7f0803c9;

  public static final int text_stroke_layout = 0x7f0803ca;

  public static final int text_tip = 0x7f0803cb;

  public static final int text_view_crop = 0x7f0803cc;

  public static final int text_view_freeze = 0x7f0803cd;

  public static final int text_view_rotate = 0x7f0803ce;

  public static final int text_view_scale = 0x7f0803cf;

  /**
   * textinput_counter follows every text_ name because '_' is below 'i'. textureView (0x7f0803d3)
   * and textview000 (0x7f0803d4) follow because 'i' < 'u' < 'v'.
   */
  public static final int textinput_counter = 0x7f0803d0;

  public static final int textinput_error = 0x7f0803d1;

  public static final int textinput_helper_text = 0x7f0803d2;

  public static final int textureView = 0x7f0803d3;

  public static final int textview000 = 0x7f0803d4;

  public static final int thing_cut = 0x7f0803d5;

  public static final int thumb_show_layout = 0x7f0803d6;

  public static final int time = 0x7f0803d7;

  public static final int time_layout = 0x7f0803d8;

  public static final int time_message = 0x7f0803d9;

  public static final int time_tv = 0x7f0803da;

  public static final int tips_text_view = 0x7f0803db;

  /**
   * title (0x7f0803dc) comes before titleDividerNoCustom and titleViewBg, which come before
   * title_container (0x7f0803df), because capitals sort below '_'.
   */
  public static final int title = 0x7f0803dc;

  public static final int titleDividerNoCustom = 0x7f0803dd;

  public static final int titleViewBg = 0x7f0803de;

  public static final int title_container = 0x7f0803df;

  public static final int title_layout = 0x7f0803e0;

  public static final int title_message = 0x7f0803e1;

  public static final int title_template = 0x7f0803e2;

  public static final int title_tv = 0x7f0803e3;

  public static final int toolbar = 0x7f0803e4;

  public static final int toolbar_title = 0x7f0803e5;

  public static final int top = 0x7f0803e6;

  public static final int topPanel = 0x7f0803e7;

  public static final int top_line = 0x7f0803e8;

  public static final int total_duration = 0x7f0803e9;

  public static final int total_time = 0x7f0803ea;

  public static final int touch_outside = 0x7f0803eb;

  public static final int trans = 0x7f0803ec;

  public static final int trans_fl = 0x7f0803ed;

  public static final int trans_msg = 0x7f0803ee;

  public static final int trans_show_layout = 0x7f0803ef;

  public static final int trans_show_rv = 0x7f0803f0;

  public static final int trans_status = 0x7f0803f1;

  public static final int trans_sub = 0x7f0803f2;

  public static final int trans_view = 0x7f0803f3;

  public static final int transition_current_scene = 0x7f0803f4;

  public static final int transition_layout_save = 0x7f0803f5;

  public static final int transition_position = 0x7f0803f6;

  public static final int transition_scene_layoutid_cache = 0x7f0803f7;

  public static final int transition_transform = 0x7f0803f8;

  /**
   * tv1 (0x7f0803f9) leads because '1' is below 'C'. Then come tvCamera, tvCheck, tvMediaNum and
   * tvTitle, and after them tv_PlayPause, tv_Quit and tv_Stop, before tv_anim_name (0x7f080401).
   */
  public static final int tv1 = 0x7f0803f9;

  public static final int tvCamera = 0x7f0803fa;

  public static final int tvCheck = 0x7f0803fb;

  public static final int tvMediaNum = 0x7f0803fc;

  public static final int tvTitle = 0x7f0803fd;

  public static final int tv_PlayPause = 0x7f0803fe;

  public static final int tv_Quit = 0x7f0803ff;

  /**
   * tv_Stop is index 0x400, directly after tv_Quit at 0x3ff. The values stay consecutive across
   * that boundary as well.
   */
  public static final int tv_Stop = 0x7f080400;

  public static final int tv_anim_name = 0x7f080401;

  public static final int tv_animated_gestures_title = 0x7f080402;

  public static final int tv_app_name = 0x7f080403;

  public static final int tv_appearance_animation_time = 0x7f080404;

  public static final int tv_audio_duration = 0x7f080405;

  public static final int tv_audio_name = 0x7f080406;

  public static final int tv_cache_size = 0x7f080407;

  public static final int tv_cancel = 0x7f080408;

  public static final int tv_case_name = 0x7f080409;

  public static final int tv_change_thumb = 0x7f08040a;

  public static final int tv_commentator_profession_title = 0x7f08040b;

  public static final int tv_confirm = 0x7f08040c;

  public static final int tv_content = 0x7f08040d;

  public static final int tv_dialog_confirm = 0x7f08040e;

  public static final int tv_dialog_editor_confirm = 0x7f08040f;

  public static final int tv_dialog_editor_time_limit = 0x7f080410;

  public static final int tv_dialog_editor_title = 0x7f080411;

  public static final int tv_dialog_selector_cancel = 0x7f080412;

  public static final int tv_dialog_selector_confirm = 0x7f080413;

  public static final int tv_dialog_selector_title = 0x7f080414;

  public static final int tv_dialog_subtitle_confirm = 0x7f080415;

  public static final int tv_dialog_subtitle_title = 0x7f080416;

  public static final int tv_dialog_tips_confirm = 0x7f080417;

  public static final int tv_dialog_tips_sub_title = 0x7f080418;

  public static final int tv_dialog_tips_title = 0x7f080419;

  public static final int tv_dialog_title = 0x7f08041a;

  public static final int tv_dubbing_time = 0x7f08041b;

  public static final int tv_duration = 0x7f08041c;

  public static final int tv_empty = 0x7f08041d;

  public static final int tv_enter_anim = 0x7f08041e;

  public static final int tv_entry_animation_time = 0x7f08041f;

  public static final int tv_exp = 0x7f080420;

  public static final int tv_folder_name = 0x7f080421;

  public static final int tv_freehand_entrance_cancel = 0x7f080422;

  public static final int tv_freehand_entrance_title = 0x7f080423;

  public static final int tv_freehand_screen = 0x7f080424;

  public static final int tv_gif = 0x7f080425;

  public static final int tv_home_main = 0x7f080426;

  public static final int tv_isGif = 0x7f080427;

  public static final int tv_limit_button = 0x7f080428;

  public static final int tv_load_more_message = 0x7f080429;

  public static final int tv_loading = 0x7f08042a;

  public static final int tv_local_dubbing_time = 0x7f08042b;

  public static final int tv_local_progress = 0x7f08042c;

  public static final int tv_local_title_dubbing = 0x7f08042d;

  /**
   * tv_login_tips (0x7f08042e) and tv_login_tips2 (0x7f08042f) are adjacent because the second
   * name extends the first.
   */
  public static final int tv_login_tips = 0x7f08042e;

  public static final int tv_login_tips2 = 0x7f08042f;

  public static final int tv_long_chart = 0x7f080430;

  public static final int tv_main_text = 0x7f080431;

  public static final int tv_make_sub_title = 0x7f080432;

  public static final int tv_make_title = 0x7f080433;

  public static final int tv_material_scenes = 0x7f080434;

  public static final int tv_musicStatus = 0x7f080435;

  public static final int tv_musicTime = 0x7f080436;

  public static final int tv_musicTotal = 0x7f080437;

  public static final int tv_name = 0x7f080438;

  public static final int tv_no_works = 0x7f080439;

  public static final int tv_ok = 0x7f08043a;

  public static final int tv_other_bottom_text = 0x7f08043b;

  public static final int tv_other_top_text = 0x7f08043c;

  public static final int tv_out_anim = 0x7f08043d;

  public static final int tv_out_anim_name = 0x7f08043e;

  public static final int tv_pager_indicator = 0x7f08043f;

  public static final int tv_preview_progress = 0x7f080440;

  public static final int tv_progress = 0x7f080441;

  public static final int tv_prompt = 0x7f080442;

  public static final int tv_refresh_finish_text = 0x7f080443;

  public static final int tv_save = 0x7f080444;

  public static final int tv_save_time = 0x7f080445;

  public static final int tv_scenes_index = 0x7f080446;

  public static final int tv_scenes_material = 0x7f080447;

  public static final int tv_scenes_material_1 = 0x7f080448;

  public static final int tv_scenes_play = 0x7f080449;

  public static final int tv_selected = 0x7f08044a;

  public static final int tv_service_agreement = 0x7f08044b;

  public static final int tv_sign = 0x7f08044c;

  public static final int tv_template_creation_time = 0x7f08044d;

  public static final int tv_template_duration = 0x7f08044e;

  public static final int tv_template_title = 0x7f08044f;

  public static final int tv_text = 0x7f080450;

  public static final int tv_tips_lose_cancel = 0x7f080451;

  public static final int tv_tips_lose_interest = 0x7f080452;

  public static final int tv_tips_report = 0x7f080453;

  public static final int tv_title = 0x7f080454;

  public static final int tv_title_dubbing = 0x7f080455;

  public static final int tv_toast_center = 0x7f080456;

  public static final int tv_version_number = 0x7f080457;

  public static final int tv_web_more = 0x7f080458;

  public static final int tv_web_title = 0x7f080459;

  public static final int type_rv = 0x7f08045a;

  public static final int ucrop = 0x7f08045b;

  public static final int ucrop_frame = 0x7f08045c;

  public static final int ucrop_photobox = 0x7f08045d;

  public static final int unchecked = 0x7f08045e;

  public static final int uniform = 0x7f08045f;

  public static final int unlabeled = 0x7f080460;

  public static final int up = 0x7f080461;

  public static final int use = 0x7f080462;

  public static final int useLogo = 0x7f080463;

  public static final int use_music = 0x7f080464;

  public static final int use_save_time = 0x7f080465;

  public static final int user_uuid = 0x7f080466;

  public static final int vertical = 0x7f080467;

  public static final int video = 0x7f080468;

  public static final int video_editor_duration = 0x7f080469;

  public static final int video_editor_rangebar = 0x7f08046a;

  public static final int video_editor_state = 0x7f08046b;

  public static final int video_frames_layout = 0x7f08046c;

  public static final int video_frames_recyclerView = 0x7f08046d;

  public static final int video_line = 0x7f08046e;

  public static final int video_loader = 0x7f08046f;

  public static final int video_parent_layout = 0x7f080470;

  public static final int video_play_parent = 0x7f080471;

  public static final int video_play_preview = 0x7f080472;

  public static final int video_play_view = 0x7f080473;

  public static final int video_total_duration = 0x7f080474;

  /**
   * video_view (0x7f080475) and video_view_parent come before viewBorder (0x7f080477) because, at
   * the fourth character, 'd' is below 'w'.
   */
  public static final int video_view = 0x7f080475;

  public static final int video_view_parent = 0x7f080476;

  public static final int viewBorder = 0x7f080477;

  public static final int view_bottom = 0x7f080478;

  public static final int view_container = 0x7f080479;

  public static final int view_count_tag = 0x7f08047a;

  public static final int view_freehand_bottom = 0x7f08047b;

  public static final int view_index_tag = 0x7f08047c;

  public static final int view_offset_helper = 0x7f08047d;

  public static final int view_overlay = 0x7f08047e;

  public static final int view_placeholder = 0x7f08047f;

  public static final int view_share_dialog = 0x7f080480;

  public static final int view_tag = 0x7f080481;

  public static final int viewpager2 = 0x7f080482;

  public static final int vip = 0x7f080483;

  /**
   * vip_FHD_lock (0x7f080484) lies between vip (0x7f080483) and vip_agreement (0x7f080485),
   * because 'F' is below 'a'.
   */
  public static final int vip_FHD_lock = 0x7f080484;

  public static final int vip_agreement = 0x7f080485;

  public static final int vip_end_time = 0x7f080486;

  public static final int vip_icon_iv = 0x7f080487;

  public static final int vip_layout = 0x7f080488;

  public static final int vip_lock = 0x7f080489;

  public static final int vip_message = 0x7f08048a;

  public static final int vip_original_price = 0x7f08048b;

  public static final int vip_pay_detail_message_title = 0x7f08048c;

  public static final int vip_price = 0x7f08048d;

  public static final int vip_rv = 0x7f08048e;

  public static final int vip_time = 0x7f08048f;

  public static final int visible = 0x7f080490;

  public static final int voice_delay_time_add = 0x7f080491;

  public static final int voice_delay_time_subtract = 0x7f080492;

  public static final int voice_people_layout = 0x7f080493;

  public static final int voice_people_tv = 0x7f080494;

  public static final int voice_people_vp = 0x7f080495;

  public static final int voice_play_delay_time = 0x7f080496;

  public static final int voice_speed_layout = 0x7f080497;

  public static final int voice_trans_text = 0x7f080498;

  public static final int voice_wave = 0x7f080499;

  public static final int vp = 0x7f08049a;

  public static final int vp_anim = 0x7f08049b;

  public static final int vp_copywriter = 0x7f08049c;

  public static final int vp_home_container = 0x7f08049d;

  public static final int vp_material = 0x7f08049e;

  public static final int vp_sub_material = 0x7f08049f;

  public static final int vp_text = 0x7f0804a0;

  public static final int water_mark_cancel = 0x7f0804a1;

  public static final int web_parent_layout_id = 0x7f0804a2;

  public static final int webview = 0x7f0804a3;

  public static final int wechat_share = 0x7f0804a4;

  /**
   * withText, wm_cancel and word_input_et (0x7f0804a5 to 0x7f0804a7) are ordered by their second
   * characters, 'i' < 'm' < 'o'.
   */
  public static final int withText = 0x7f0804a5;

  public static final int wm_cancel = 0x7f0804a6;

  public static final int word_input_et = 0x7f0804a7;

  public static final int word_input_layout = 0x7f0804a8;

  public static final int word_tans_voice = 0x7f0804a9;

  /**
   * wrap (0x7f0804aa) comes before wrap_content and wrapper_controls, because '_' (0x5F) is below
   * 'p' (0x70).
   */
  public static final int wrap = 0x7f0804aa;

  public static final int wrap_content = 0x7f0804ab;

  public static final int wrapper_controls = 0x7f0804ac;

  public static final int wrapper_reset_rotate = 0x7f0804ad;

  public static final int wrapper_rotate_by_angle = 0x7f0804ae;

  public static final int wrapper_states = 0x7f0804af;

  public static final int wx_pay_button = 0x7f0804b0;

  public static final int wx_pay_ll = 0x7f0804b1;

  /**
   * The last three constants, xpopup_divider, xpopup_divider1 and xpopup_divider2, end the run at
   * 0x7f0804b4. That value is below Integer.MAX_VALUE (0x7fffffff), so every constant here is a
   * positive int.
   */
  public static final int xpopup_divider = 0x7f0804b2;

  public static final int xpopup_divider1 = 0x7f0804b3;

  public static final int xpopup_divider2 = 0x7f0804b4;

  /**
   * The only constructor is private and nothing in the class calls it, so no instance is ever
   * created. Every member is static and is reached through the class name.
   */
  private R$id() {}
}
