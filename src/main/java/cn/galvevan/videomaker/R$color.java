/*
 * Maps color resource names to the int IDs under which the app's resource table stores them, so
 * code can ask Android's Resources for a color through a compile-checked constant instead of a
 * string name. The class holds no state and does no work: it is a flat list of 354 static final
 * int fields plus a private constructor, and callers only read the fields. Every value shares the
 * 0x7f05 high half, and the low half counts up by one in declaration order from 0x0000 to 0x0161,
 * with names sorted by character code. A field is a lookup key, not a color; turning it into an
 * ARGB int takes a call such as ContextCompat.getColor or Resources.getColor with a Context.
 */
package cn.galvevan.videomaker;

/**
 * Final and never instantiated, so the fields are read as R$color.name. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it. Editing a
 * number here without rebuilding those classes leaves them using the old ID.
 */
public final class R$color {
  /**
   * The low half of any value equals the field's position in the list, so this first field is
   * index 0 and _xpopup_title_color at 0x0005 is the sixth entry. Each value must agree with the
   * ID the packaged resource table gives the same name. If it does not, getColor returns a
   * different color, or throws Resources.NotFoundException when no resource has that ID.
   */
  public static final int _xpopup_content_color = 0x7f050000;

  public static final int _xpopup_dark_color = 0x7f050001;

  public static final int _xpopup_light_color = 0x7f050002;

  public static final int _xpopup_list_dark_divider = 0x7f050003;

  public static final int _xpopup_list_divider = 0x7f050004;

  public static final int _xpopup_title_color = 0x7f050005;

  public static final int _xpopup_white_color = 0x7f050006;

  /**
   * The abc_ run fills 0x0007 through 0x001f, continuing straight after _xpopup_white_color at
   * 0x0006. The sequence has no holes anywhere in the class, so the field count, 354, equals
   * 0x0161 plus one.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f050007;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f050008;

  public static final int abc_btn_colored_borderless_text_material = 0x7f050009;

  public static final int abc_btn_colored_text_material = 0x7f05000a;

  public static final int abc_color_highlight_material = 0x7f05000b;

  public static final int abc_decor_view_status_guard = 0x7f05000c;

  public static final int abc_decor_view_status_guard_light = 0x7f05000d;

  public static final int abc_hint_foreground_material_dark = 0x7f05000e;

  public static final int abc_hint_foreground_material_light = 0x7f05000f;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f050010;

  public static final int abc_primary_text_disable_only_material_light = 0x7f050011;

  public static final int abc_primary_text_material_dark = 0x7f050012;

  public static final int abc_primary_text_material_light = 0x7f050013;

  public static final int abc_search_url_text = 0x7f050014;

  public static final int abc_search_url_text_normal = 0x7f050015;

  public static final int abc_search_url_text_pressed = 0x7f050016;

  public static final int abc_search_url_text_selected = 0x7f050017;

  public static final int abc_secondary_text_material_dark = 0x7f050018;

  public static final int abc_secondary_text_material_light = 0x7f050019;

  public static final int abc_tint_btn_checkable = 0x7f05001a;

  public static final int abc_tint_default = 0x7f05001b;

  public static final int abc_tint_edittext = 0x7f05001c;

  public static final int abc_tint_seek_thumb = 0x7f05001d;

  public static final int abc_tint_spinner = 0x7f05001e;

  public static final int abc_tint_switch_track = 0x7f05001f;

  /**
   * Sorting by name keeps each _dark and _light pair side by side with consecutive IDs, for
   * example accent_material_dark at 0x0020 and accent_material_light at 0x0021. Nothing in this
   * class links the two, so code that picks between them by theme must make that choice itself.
   */
  public static final int accent_material_dark = 0x7f050020;

  public static final int accent_material_light = 0x7f050021;

  public static final int androidx_core_ripple_material_light = 0x7f050022;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f050023;

  public static final int background_floating_material_dark = 0x7f050024;

  public static final int background_floating_material_light = 0x7f050025;

  public static final int background_material_dark = 0x7f050026;

  public static final int background_material_light = 0x7f050027;

  /**
   * black and, near the end, white are separate entries from colorBlack, colorWhite, color_ffffff
   * and picture_color_white. Each name has its own ID, so these fields are not interchangeable.
   * Editing one resource changes only the color looked up through that one ID.
   */
  public static final int black = 0x7f050028;

  public static final int bright_foreground_disabled_material_dark = 0x7f050029;

  public static final int bright_foreground_disabled_material_light = 0x7f05002a;

  public static final int bright_foreground_inverse_material_dark = 0x7f05002b;

  public static final int bright_foreground_inverse_material_light = 0x7f05002c;

  public static final int bright_foreground_material_dark = 0x7f05002d;

  public static final int bright_foreground_material_light = 0x7f05002e;

  public static final int button_material_dark = 0x7f05002f;

  public static final int button_material_light = 0x7f050030;

  public static final int cardview_dark_background = 0x7f050031;

  public static final int cardview_light_background = 0x7f050032;

  public static final int cardview_shadow_end_color = 0x7f050033;

  public static final int cardview_shadow_start_color = 0x7f050034;

  public static final int checkbox_themeable_attribute_color = 0x7f050035;

  /**
   * Mixed-case names such as colorAccent sort before the color_ entries because uppercase letters
   * have lower character codes than the underscore. colorAccent sits at 0x0036, which is 54, so it
   * is the 55th field counting from _xpopup_content_color at 0x0000.
   */
  public static final int colorAccent = 0x7f050036;

  public static final int colorBlack = 0x7f050037;

  public static final int colorBlackA50 = 0x7f050038;

  public static final int colorHomeBottomBlack = 0x7f050039;

  public static final int colorMainBlack = 0x7f05003a;

  public static final int colorPrimary = 0x7f05003b;

  public static final int colorPrimaryDark = 0x7f05003c;

  public static final int colorRedBg = 0x7f05003d;

  public static final int colorTextMainGray = 0x7f05003e;

  public static final int colorTextMainWhite = 0x7f05003f;

  public static final int colorTextSelected = 0x7f050040;

  public static final int colorWhite = 0x7f050041;

  /**
   * The color_ names end in hex-like text, some with a number and underscore in front, as in
   * color_30_000000. The field still holds only an ID. No code here reads the digits in a name,
   * and nothing binds the resource to match them, so check the resource before relying on what a
   * name suggests.
   */
  public static final int color_0eaf60 = 0x7f050042;

  public static final int color_101010 = 0x7f050043;

  public static final int color_10_000000 = 0x7f050044;

  public static final int color_10_ffffff = 0x7f050045;

  public static final int color_141414 = 0x7f050046;

  public static final int color_15_000000 = 0x7f050047;

  public static final int color_181818 = 0x7f050048;

  public static final int color_1e1e1e = 0x7f050049;

  public static final int color_202020 = 0x7f05004a;

  public static final int color_20_000000 = 0x7f05004b;

  public static final int color_20_ffffff = 0x7f05004c;

  public static final int color_232222 = 0x7f05004d;

  public static final int color_242222 = 0x7f05004e;

  public static final int color_282828 = 0x7f05004f;

  public static final int color_2d2d2d = 0x7f050050;

  public static final int color_30_000000 = 0x7f050051;

  public static final int color_30_fefefe = 0x7f050052;

  public static final int color_30_ffffff = 0x7f050053;

  public static final int color_313131 = 0x7f050054;

  public static final int color_323232 = 0x7f050055;

  public static final int color_333333 = 0x7f050056;

  public static final int color_34_2d2d2d = 0x7f050057;

  public static final int color_373737 = 0x7f050058;

  /**
   * color_3_ffffff comes between color_373737 and color_3c3c3c, not near color_30_000000, because
   * ordering compares character codes: '_' (0x5F) is above '7' (0x37) and below 'c' (0x63).
   * Keeping the list sorted and gap-free means a new name lands by this rule and every later
   * field's ID rises by one.
   */
  public static final int color_3_ffffff = 0x7f050059;

  public static final int color_3c3c3c = 0x7f05005a;

  public static final int color_3c96fa = 0x7f05005b;

  public static final int color_40_ffffff = 0x7f05005c;

  public static final int color_424242 = 0x7f05005d;

  public static final int color_444444 = 0x7f05005e;

  public static final int color_454545 = 0x7f05005f;

  public static final int color_464646 = 0x7f050060;

  public static final int color_484848 = 0x7f050061;

  public static final int color_50_333333 = 0x7f050062;

  public static final int color_50_343434 = 0x7f050063;

  public static final int color_50_ecc590 = 0x7f050064;

  public static final int color_50_fefefe = 0x7f050065;

  public static final int color_50_ffffff = 0x7f050066;

  public static final int color_518aff = 0x7f050067;

  public static final int color_5_ffffff = 0x7f050068;

  public static final int color_5a5a5a = 0x7f050069;

  public static final int color_5d5d5d = 0x7f05006a;

  public static final int color_60_101010 = 0x7f05006b;

  public static final int color_6e4b28 = 0x7f05006c;

  public static final int color_70_00ff00 = 0x7f05006d;

  public static final int color_70_6e4b28 = 0x7f05006e;

  public static final int color_70_fefefe = 0x7f05006f;

  public static final int color_70_ff0000 = 0x7f050070;

  public static final int color_70_ffffff = 0x7f050071;

  public static final int color_7c7c7c = 0x7f050072;

  public static final int color_808080 = 0x7f050073;

  public static final int color_80_101010 = 0x7f050074;

  public static final int color_814810 = 0x7f050075;

  public static final int color_818181 = 0x7f050076;

  public static final int color_8c8c8c = 0x7f050077;

  public static final int color_90_ffffff = 0x7f050078;

  /**
   * The uppercase F puts this name after color_90_ffffff and before color_afb3bf, since 'F' (0x46)
   * is above '9' (0x39) and below 'a' (0x61). Changing the case of a name would therefore move it
   * and renumber its neighbours.
   */
  public static final int color_F0503C = 0x7f050079;

  public static final int color_afb3bf = 0x7f05007a;

  public static final int color_b5b5b5 = 0x7f05007b;

  public static final int color_c79111 = 0x7f05007c;

  public static final int color_d6b06c = 0x7f05007d;

  public static final int color_dc3c50 = 0x7f05007e;

  public static final int color_ecc590 = 0x7f05007f;

  public static final int color_f0f0f0 = 0x7f050080;

  public static final int color_f9f0de = 0x7f050081;

  public static final int color_fae15a = 0x7f050082;

  public static final int color_fefefe = 0x7f050083;

  public static final int color_ffffff = 0x7f050084;

  /**
   * The design_ run, 0x0085 to 0x00aa, holds parallel design_dark_default_* and design_default_*
   * sets with matching suffixes. They are distinct IDs, so moving code from one set to the other
   * means changing each reference one by one.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f050085;

  public static final int design_box_stroke_color = 0x7f050086;

  public static final int design_dark_default_color_background = 0x7f050087;

  public static final int design_dark_default_color_error = 0x7f050088;

  public static final int design_dark_default_color_on_background = 0x7f050089;

  public static final int design_dark_default_color_on_error = 0x7f05008a;

  public static final int design_dark_default_color_on_primary = 0x7f05008b;

  public static final int design_dark_default_color_on_secondary = 0x7f05008c;

  public static final int design_dark_default_color_on_surface = 0x7f05008d;

  public static final int design_dark_default_color_primary = 0x7f05008e;

  public static final int design_dark_default_color_primary_dark = 0x7f05008f;

  public static final int design_dark_default_color_primary_variant = 0x7f050090;

  public static final int design_dark_default_color_secondary = 0x7f050091;

  public static final int design_dark_default_color_secondary_variant = 0x7f050092;

  public static final int design_dark_default_color_surface = 0x7f050093;

  public static final int design_default_color_background = 0x7f050094;

  public static final int design_default_color_error = 0x7f050095;

  public static final int design_default_color_on_background = 0x7f050096;

  public static final int design_default_color_on_error = 0x7f050097;

  public static final int design_default_color_on_primary = 0x7f050098;

  public static final int design_default_color_on_secondary = 0x7f050099;

  public static final int design_default_color_on_surface = 0x7f05009a;

  public static final int design_default_color_primary = 0x7f05009b;

  public static final int design_default_color_primary_dark = 0x7f05009c;

  public static final int design_default_color_primary_variant = 0x7f05009d;

  public static final int design_default_color_secondary = 0x7f05009e;

  public static final int design_default_color_secondary_variant = 0x7f05009f;

  public static final int design_default_color_surface = 0x7f0500a0;

  public static final int design_error = 0x7f0500a1;

  public static final int design_fab_shadow_end_color = 0x7f0500a2;

  public static final int design_fab_shadow_mid_color = 0x7f0500a3;

  public static final int design_fab_shadow_start_color = 0x7f0500a4;

  public static final int design_fab_stroke_end_inner_color = 0x7f0500a5;

  public static final int design_fab_stroke_end_outer_color = 0x7f0500a6;

  public static final int design_fab_stroke_top_inner_color = 0x7f0500a7;

  public static final int design_fab_stroke_top_outer_color = 0x7f0500a8;

  public static final int design_icon_tint = 0x7f0500a9;

  public static final int design_snackbar_background_color = 0x7f0500aa;

  public static final int dim_foreground_disabled_material_dark = 0x7f0500ab;

  public static final int dim_foreground_disabled_material_light = 0x7f0500ac;

  public static final int dim_foreground_material_dark = 0x7f0500ad;

  public static final int dim_foreground_material_light = 0x7f0500ae;

  public static final int error_color_material_dark = 0x7f0500af;

  public static final int error_color_material_light = 0x7f0500b0;

  public static final int foreground_material_dark = 0x7f0500b1;

  public static final int foreground_material_light = 0x7f0500b2;

  public static final int highlighted_text_material_dark = 0x7f0500b3;

  public static final int highlighted_text_material_light = 0x7f0500b4;

  public static final int material_blue_grey_800 = 0x7f0500b5;

  public static final int material_blue_grey_900 = 0x7f0500b6;

  public static final int material_blue_grey_950 = 0x7f0500b7;

  public static final int material_deep_teal_200 = 0x7f0500b8;

  public static final int material_deep_teal_500 = 0x7f0500b9;

  public static final int material_grey_100 = 0x7f0500ba;

  public static final int material_grey_300 = 0x7f0500bb;

  public static final int material_grey_50 = 0x7f0500bc;

  public static final int material_grey_600 = 0x7f0500bd;

  public static final int material_grey_800 = 0x7f0500be;

  public static final int material_grey_850 = 0x7f0500bf;

  public static final int material_grey_900 = 0x7f0500c0;

  public static final int material_on_background_disabled = 0x7f0500c1;

  public static final int material_on_background_emphasis_high_type = 0x7f0500c2;

  public static final int material_on_background_emphasis_medium = 0x7f0500c3;

  public static final int material_on_primary_disabled = 0x7f0500c4;

  public static final int material_on_primary_emphasis_high_type = 0x7f0500c5;

  public static final int material_on_primary_emphasis_medium = 0x7f0500c6;

  public static final int material_on_surface_disabled = 0x7f0500c7;

  public static final int material_on_surface_emphasis_high_type = 0x7f0500c8;

  public static final int material_on_surface_emphasis_medium = 0x7f0500c9;

  /**
   * The mtrl_ run covers 0x00ca to 0x00fd, which is 52 fields. A name ending in _selector or _tint
   * is still a plain int here. If its resource is a state list, getColor gives only the list's
   * default color, and getColorStateList is needed to get the per-state colors.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0500ca;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f0500cb;

  public static final int mtrl_bottom_nav_item_tint = 0x7f0500cc;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f0500cd;

  public static final int mtrl_btn_bg_color_selector = 0x7f0500ce;

  public static final int mtrl_btn_ripple_color = 0x7f0500cf;

  public static final int mtrl_btn_stroke_color_selector = 0x7f0500d0;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0500d1;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0500d2;

  public static final int mtrl_btn_text_color_disabled = 0x7f0500d3;

  public static final int mtrl_btn_text_color_selector = 0x7f0500d4;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0500d5;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0500d6;

  public static final int mtrl_calendar_selected_range = 0x7f0500d7;

  public static final int mtrl_card_view_foreground = 0x7f0500d8;

  public static final int mtrl_card_view_ripple = 0x7f0500d9;

  public static final int mtrl_chip_background_color = 0x7f0500da;

  public static final int mtrl_chip_close_icon_tint = 0x7f0500db;

  public static final int mtrl_chip_ripple_color = 0x7f0500dc;

  public static final int mtrl_chip_surface_color = 0x7f0500dd;

  public static final int mtrl_chip_text_color = 0x7f0500de;

  public static final int mtrl_choice_chip_background_color = 0x7f0500df;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0500e0;

  public static final int mtrl_choice_chip_text_color = 0x7f0500e1;

  public static final int mtrl_error = 0x7f0500e2;

  public static final int mtrl_extended_fab_bg_color_selector = 0x7f0500e3;

  public static final int mtrl_extended_fab_ripple_color = 0x7f0500e4;

  public static final int mtrl_extended_fab_text_color_selector = 0x7f0500e5;

  public static final int mtrl_fab_ripple_color = 0x7f0500e6;

  public static final int mtrl_filled_background_color = 0x7f0500e7;

  public static final int mtrl_filled_icon_tint = 0x7f0500e8;

  public static final int mtrl_filled_stroke_color = 0x7f0500e9;

  public static final int mtrl_indicator_text_color = 0x7f0500ea;

  public static final int mtrl_navigation_item_background_color = 0x7f0500eb;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0500ec;

  public static final int mtrl_navigation_item_text_color = 0x7f0500ed;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0500ee;

  public static final int mtrl_outlined_icon_tint = 0x7f0500ef;

  public static final int mtrl_outlined_stroke_color = 0x7f0500f0;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0500f1;

  public static final int mtrl_scrim_color = 0x7f0500f2;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0500f3;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0500f4;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0500f5;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0500f6;

  public static final int mtrl_tabs_ripple_color = 0x7f0500f7;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0500f8;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0500f9;

  public static final int mtrl_textinput_disabled_color = 0x7f0500fa;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0500fb;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0500fc;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0500fd;

  public static final int notification_action_color_filter = 0x7f0500fe;

  public static final int notification_icon_bg_color = 0x7f0500ff;

  /**
   * This field carries the low half from 0x00ff to 0x0100. The index is a 16-bit count, so the
   * carry stays inside it and the 0x7f05 half never changes. At 0x0161 the list is far below the
   * 0xffff ceiling.
   */
  public static final int picture_color_20 = 0x7f050100;

  public static final int picture_color_20c064 = 0x7f050101;

  public static final int picture_color_394a3e = 0x7f050102;

  public static final int picture_color_4d = 0x7f050103;

  public static final int picture_color_4e4d4e = 0x7f050104;

  public static final int picture_color_529BeA = 0x7f050105;

  public static final int picture_color_53575e = 0x7f050106;

  public static final int picture_color_70 = 0x7f050107;

  public static final int picture_color_80 = 0x7f050108;

  public static final int picture_color_9b = 0x7f050109;

  public static final int picture_color_a83 = 0x7f05010a;

  public static final int picture_color_aab2bd = 0x7f05010b;

  public static final int picture_color_ba3 = 0x7f05010c;

  public static final int picture_color_bfe85d = 0x7f05010d;

  public static final int picture_color_black = 0x7f05010e;

  public static final int picture_color_blue = 0x7f05010f;

  public static final int picture_color_e = 0x7f050110;

  public static final int picture_color_e0ff6100 = 0x7f050111;

  public static final int picture_color_eb = 0x7f050112;

  public static final int picture_color_ec = 0x7f050113;

  public static final int picture_color_f0 = 0x7f050114;

  public static final int picture_color_f2 = 0x7f050115;

  public static final int picture_color_fa = 0x7f050116;

  public static final int picture_color_fa632d = 0x7f050117;

  public static final int picture_color_ff572e = 0x7f050118;

  public static final int picture_color_ffd042 = 0x7f050119;

  public static final int picture_color_ffe85d = 0x7f05011a;

  public static final int picture_color_grey = 0x7f05011b;

  public static final int picture_color_grey_3e = 0x7f05011c;

  public static final int picture_color_half_grey = 0x7f05011d;

  public static final int picture_color_half_white = 0x7f05011e;

  public static final int picture_color_light_grey = 0x7f05011f;

  public static final int picture_color_transparent = 0x7f050120;

  public static final int picture_color_transparent_e0db = 0x7f050121;

  public static final int picture_color_transparent_white = 0x7f050122;

  public static final int picture_color_white = 0x7f050123;

  public static final int picture_list_text_color = 0x7f050124;

  public static final int picture_preview_text_color = 0x7f050125;

  public static final int primary_dark_material_dark = 0x7f050126;

  public static final int primary_dark_material_light = 0x7f050127;

  public static final int primary_material_dark = 0x7f050128;

  public static final int primary_material_light = 0x7f050129;

  public static final int primary_text_default_material_dark = 0x7f05012a;

  public static final int primary_text_default_material_light = 0x7f05012b;

  public static final int primary_text_disabled_material_dark = 0x7f05012c;

  public static final int primary_text_disabled_material_light = 0x7f05012d;

  /**
   * The three loading colors are consecutive, 0x012e to 0x0130. Code should still name each field
   * rather than add an offset to the first, because any new name that sorts between them would
   * shift the later IDs and break that arithmetic.
   */
  public static final int recycler_swipe_color_loading_color1 = 0x7f05012e;

  public static final int recycler_swipe_color_loading_color2 = 0x7f05012f;

  public static final int recycler_swipe_color_loading_color3 = 0x7f050130;

  public static final int recycler_swipe_color_text_gray = 0x7f050131;

  public static final int ripple_material_dark = 0x7f050132;

  public static final int ripple_material_light = 0x7f050133;

  public static final int secondary_text_default_material_dark = 0x7f050134;

  public static final int secondary_text_default_material_light = 0x7f050135;

  public static final int secondary_text_disabled_material_dark = 0x7f050136;

  public static final int secondary_text_disabled_material_light = 0x7f050137;

  /**
   * select_color sorts after the secondary_text_* entries and before the selector_* names, because
   * 't' (0x74) in "selector" is above '_' (0x5F) in "select_".
   */
  public static final int select_color = 0x7f050138;

  public static final int selector_home_bottom_item_text = 0x7f050139;

  public static final int selector_video_resolution_bottom_text = 0x7f05013a;

  public static final int switch_thumb_disabled_material_dark = 0x7f05013b;

  public static final int switch_thumb_disabled_material_light = 0x7f05013c;

  public static final int switch_thumb_material_dark = 0x7f05013d;

  public static final int switch_thumb_material_light = 0x7f05013e;

  public static final int switch_thumb_normal_material_dark = 0x7f05013f;

  public static final int switch_thumb_normal_material_light = 0x7f050140;

  /**
   * test_ names are ordinary entries in the same table. They get real IDs in the same gap-free
   * sequence, so removing them would renumber every later field, transparent and the ucrop_ run
   * included.
   */
  public static final int test_mtrl_calendar_day = 0x7f050141;

  public static final int test_mtrl_calendar_day_selected = 0x7f050142;

  public static final int tooltip_background_dark = 0x7f050143;

  public static final int tooltip_background_light = 0x7f050144;

  public static final int transparent = 0x7f050145;

  /**
   * The ucrop_ run spans 0x0146 to 0x0160. Some of its names, such as ucrop_color_ba3 and
   * ucrop_color_ec, share suffixes with picture_color_ba3 and picture_color_ec. They are still
   * different IDs, so a lookup through one never returns the other's resource.
   */
  public static final int ucrop_color_active_aspect_ratio = 0x7f050146;

  public static final int ucrop_color_active_controls_color = 0x7f050147;

  public static final int ucrop_color_ba3 = 0x7f050148;

  public static final int ucrop_color_black = 0x7f050149;

  public static final int ucrop_color_blaze_orange = 0x7f05014a;

  public static final int ucrop_color_crop_background = 0x7f05014b;

  public static final int ucrop_color_default_crop_frame = 0x7f05014c;

  public static final int ucrop_color_default_crop_grid = 0x7f05014d;

  public static final int ucrop_color_default_dimmed = 0x7f05014e;

  public static final int ucrop_color_default_logo = 0x7f05014f;

  public static final int ucrop_color_ebony_clay = 0x7f050150;

  public static final int ucrop_color_ec = 0x7f050151;

  public static final int ucrop_color_heather = 0x7f050152;

  public static final int ucrop_color_inactive_aspect_ratio = 0x7f050153;

  public static final int ucrop_color_inactive_controls_color = 0x7f050154;

  public static final int ucrop_color_progress_wheel_line = 0x7f050155;

  public static final int ucrop_color_statusbar = 0x7f050156;

  public static final int ucrop_color_toolbar = 0x7f050157;

  public static final int ucrop_color_toolbar_widget = 0x7f050158;

  public static final int ucrop_color_white = 0x7f050159;

  public static final int ucrop_color_widget = 0x7f05015a;

  public static final int ucrop_color_widget_active = 0x7f05015b;

  public static final int ucrop_color_widget_background = 0x7f05015c;

  public static final int ucrop_color_widget_rotate_angle = 0x7f05015d;

  public static final int ucrop_color_widget_rotate_mid_line = 0x7f05015e;

  public static final int ucrop_color_widget_text = 0x7f05015f;

  public static final int ucrop_scale_text_view_selector = 0x7f050160;

  /**
   * white is the last field, 0x0161 or index 353. A field added after it would need 0x0162 and a
   * resource with that same ID in the packaged table, or lookups through it fail.
   */
  public static final int white = 0x7f050161;

  /**
   * The private no-argument constructor stops other classes from creating an R$color object, which
   * would carry nothing anyway since every member is static. Code inside this class could still
   * call it, but none does.
   */
  private R$color() {}
}
