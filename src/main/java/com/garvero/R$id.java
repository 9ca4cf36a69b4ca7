/*
 * Maps 2363 identifier names to int constants and does nothing else: there are no methods, no
 * state beyond the constants, and the private constructor rules out instances. The values share
 * the upper half 0x7f0a, and their lower half counts up by one from 0x0000 to 0x093a in the order
 * the names appear, so every value is distinct and positive. Names appear in raw character-code
 * order, which puts every name starting with an upper-case letter first and sorts digit suffixes
 * as text. As public static final fields with literal initializers, each is a compile-time
 * constant, so code that references one receives the number itself at build time.
 */
package com.garvero;

/**
 * Marked final and given only a private empty constructor, so it can be neither subclassed nor
 * instantiated from other classes; it serves purely as a namespace for the constants. Every field
 * is public static final int with a hex literal initializer, which makes each one a constant
 * variable in Java. That allows them in switch case labels and annotation arguments. Because no
 * two values are equal, any mix of these names can serve as case labels without a duplicate-label
 * compile error.
 */
public final class R$id {
  /**
   * Smallest value in the class and the base of the sequence: 0x7f0a0000 = 127 × 16777216 + 10 ×
   * 65536 = 2131361792. Each later field equals this base plus its zero-based position, so
   * subtracting 2131361792, or masking with 0xFFFF, yields the position. For instance, ENGLISH
   * gives 2131361804 − 2131361792 = 12.
   */
  public static final int AFRIKAANS = 0x7f0a0000;
  
  /**
   * Placed second because names are compared by character code, one character at a time. 'AL'
   * beats 'AF' since 'L' (0x4C) is greater than 'F' (0x46), so ALT follows AFRIKAANS, and it
   * precedes ARABIC because 'L' is below 'R'. Case is not folded, so this block of 82
   * upper-case-led names, indices 0 through 81, sits entirely before every name that starts with a
   * lower-case letter.
   */
  public static final int ALT = 0x7f0a0001;
  
  public static final int ARABIC = 0x7f0a0002;
  
  public static final int BASQUE = 0x7f0a0003;
  
  public static final int BENGALI = 0x7f0a0004;
  
  /**
   * Index 5, decimal 2131361797, and a different constant from the lower-case center further down
   * (0x7f0a0180, index 384). Java identifiers are case-sensitive, so writing one where the other
   * was meant still compiles but gives a number 379 away. The same split exists for LEFT and left
   * (29 versus 1047) and for RIGHT and right (52 versus 1605).
   */
  public static final int CENTER = 0x7f0a0005;
  
  /**
   * Index 6, directly followed by CHINESE_TRADITIONAL at index 7. Both match through 'CHINESE_',
   * and the next characters, 'S' (0x53) and 'T' (0x54), decide the order. The difference of
   * exactly one comes only from where they fall in the sort, not from any link the class declares
   * between the two.
   */
  public static final int CHINESE_SIMPLIFIED = 0x7f0a0006;
  
  public static final int CHINESE_TRADITIONAL = 0x7f0a0007;
  
  /**
   * Index 8, decimal 2131361800. The short upper-case names ALT, CTRL, FUNCTION, META, SHIFT and
   * SYM land at indices 1, 8, 17, 38, 56 and 69, interleaved with other names. No contiguous value
   * range covers exactly these six, so code that needs them as a set has to list them by name.
   */
  public static final int CTRL = 0x7f0a0008;
  
  public static final int CZECH = 0x7f0a0009;
  
  public static final int DANISH = 0x7f0a000a;
  
  public static final int DUTCH = 0x7f0a000b;
  
  /**
   * Holds 0x7f0a000c: value & 0xFFFF gives 12, its position, and value >>> 16 gives 0x7f0a
   * (32522), which is the same for every constant here. The largest value in the class,
   * 2131364154, is still 16119493 below Integer.MAX_VALUE, so no value overflows into the negative
   * range.
   */
  public static final int ENGLISH = 0x7f0a000c;
  
  public static final int FARSI = 0x7f0a000d;
  
  /**
   * Index 14, directly before FIXED_LINE_OR_MOBILE at index 15, because a string that is a whole
   * prefix of another always sorts first. The same prefix rule recurs throughout the list, for
   * example add before addCreditForm and text before text2.
   */
  public static final int FIXED_LINE = 0x7f0a000e;
  
  public static final int FIXED_LINE_OR_MOBILE = 0x7f0a000f;
  
  public static final int FRENCH = 0x7f0a0010;
  
  public static final int FUNCTION = 0x7f0a0011;
  
  public static final int GERMAN = 0x7f0a0012;
  
  public static final int GREEK = 0x7f0a0013;
  
  public static final int GUJARATI = 0x7f0a0014;
  
  public static final int HEBREW = 0x7f0a0015;
  
  public static final int HINDI = 0x7f0a0016;
  
  public static final int HUNGARIAN = 0x7f0a0017;
  
  public static final int INDONESIA = 0x7f0a0018;
  
  public static final int ITALIAN = 0x7f0a0019;
  
  public static final int JAPANESE = 0x7f0a001a;
  
  public static final int KAZAKH = 0x7f0a001b;
  
  public static final int KOREAN = 0x7f0a001c;
  
  public static final int LEFT = 0x7f0a001d;
  
  /**
   * First of five consecutive LOCALE_ names at indices 30 to 34: LOCALE_NETWORK,
   * LOCALE_NETWORK_SIM, LOCALE_ONLY, LOCALE_SIM and LOCALE_SIM_NETWORK. The NETWORK_ group with
   * the same word parts occupies 40 to 44, and the SIM_ group occupies 60 to 64. The three groups
   * are the same size but have no common stride; the offsets of 10 and 20 between them are set
   * only by whatever names sort in between.
   */
  public static final int LOCALE_NETWORK = 0x7f0a001e;
  
  public static final int LOCALE_NETWORK_SIM = 0x7f0a001f;
  
  /**
   * Index 32, in the middle of its group. It comes after LOCALE_NETWORK_SIM and before LOCALE_SIM
   * because, after 'LOCALE_', the letters compare N (0x4E) < O (0x4F) < S (0x53). The same
   * comparison puts NETWORK_ONLY at 42, mid-group, but SIM_ONLY at 64, last in its group, so the
   * place of the _ONLY name differs from group to group.
   */
  public static final int LOCALE_ONLY = 0x7f0a0020;
  
  public static final int LOCALE_SIM = 0x7f0a0021;
  
  public static final int LOCALE_SIM_NETWORK = 0x7f0a0022;
  
  /**
   * Index 35, decimal 2131361827, filed among the upper-case names even though it is mixed-case.
   * Sorting looks only at characters until they differ, so 'Li' follows 'LO' (lower-case 'i',
   * 0x69, exceeds 'O', 0x4F) and precedes MARATHI because 'L' is below 'M'. The lower-case tail of
   * the name has no effect on which block it lands in.
   */
  public static final int LinearBtn = 0x7f0a0023;
  
  /**
   * Index 36, immediately after LinearBtn: the names agree through 'Linear', and then upper-case
   * 'B' (0x42) sorts before lower-case 'c' (0x63). It has no value link to linear (0x7f0a0423) or
   * the other lower-case linear_ names, which sit more than a thousand places later.
   */
  public static final int Linearcircel = 0x7f0a0024;
  
  public static final int MARATHI = 0x7f0a0025;
  
  public static final int META = 0x7f0a0026;
  
  public static final int MOBILE = 0x7f0a0027;
  
  public static final int NETWORK_LOCALE = 0x7f0a0028;
  
  public static final int NETWORK_LOCALE_SIM = 0x7f0a0029;
  
  public static final int NETWORK_ONLY = 0x7f0a002a;
  
  public static final int NETWORK_SIM = 0x7f0a002b;
  
  public static final int NETWORK_SIM_LOCALE = 0x7f0a002c;
  
  public static final int NO_DEBUG = 0x7f0a002d;
  
  public static final int PAGER = 0x7f0a002e;
  
  public static final int PERSONAL_NUMBER = 0x7f0a002f;
  
  public static final int POLISH = 0x7f0a0030;
  
  public static final int PORTUGUESE = 0x7f0a0031;
  
  public static final int PREMIUM_RATE = 0x7f0a0032;
  
  public static final int PUNJABI = 0x7f0a0033;
  
  /**
   * Index 52, decimal 2131361844. The lower-case right is index 1605 and x_right is index 2339, so
   * the three differ by 1553 and then 734. Only the exact identifier selects a value; no change of
   * case or prefix applied to one of these names yields another's number.
   */
  public static final int RIGHT = 0x7f0a0034;
  
  public static final int RUSSIAN = 0x7f0a0035;
  
  public static final int SERBIAN = 0x7f0a0036;
  
  public static final int SHARED_COST = 0x7f0a0037;
  
  public static final int SHIFT = 0x7f0a0038;
  
  public static final int SHOW_ALL = 0x7f0a0039;
  
  public static final int SHOW_PATH = 0x7f0a003a;
  
  public static final int SHOW_PROGRESS = 0x7f0a003b;
  
  public static final int SIM_LOCALE = 0x7f0a003c;
  
  public static final int SIM_LOCALE_NETWORK = 0x7f0a003d;
  
  public static final int SIM_NETWORK = 0x7f0a003e;
  
  public static final int SIM_NETWORK_LOCALE = 0x7f0a003f;
  
  public static final int SIM_ONLY = 0x7f0a0040;
  
  public static final int SLOVAK = 0x7f0a0041;
  
  public static final int SLOVENIAN = 0x7f0a0042;
  
  public static final int SPANISH = 0x7f0a0043;
  
  public static final int SWEDISH = 0x7f0a0044;
  
  public static final int SYM = 0x7f0a0045;
  
  public static final int TAGALOG = 0x7f0a0046;
  
  public static final int THAI = 0x7f0a0047;
  
  public static final int TOLL_FREE = 0x7f0a0048;
  
  public static final int TURKISH = 0x7f0a0049;
  
  public static final int UAN = 0x7f0a004a;
  
  public static final int UKRAINIAN = 0x7f0a004b;
  
  /**
   * Index 76, decimal 2131361868, and an ordinary entry like its neighbours. No value in the class
   * is zero or negative, so a variable meant to hold one of these constants can use 0 or −1 as an
   * unset marker without clashing with any field, this one included.
   */
  public static final int UNKNOWN = 0x7f0a004c;
  
  public static final int URDU = 0x7f0a004d;
  
  public static final int UZBEK = 0x7f0a004e;
  
  public static final int VIETNAMESE = 0x7f0a004f;
  
  public static final int VOICEMAIL = 0x7f0a0050;
  
  /**
   * Last upper-case entry, at index 81 (0x51, decimal 2131361873): 'VOIP' beats 'VOICEMAIL' at the
   * fourth character, 'P' (0x50) over 'C' (0x43). Everything before it starts with an upper-case
   * letter and everything after it with a lower-case one, so value < 0x7f0a0052 identifies exactly
   * the first group.
   */
  public static final int VOIP = 0x7f0a0051;
  
  /**
   * Index 82 (0x52), the first name that starts with a lower-case letter. Lower-case letters
   * (0x61–0x7A) come after every upper-case letter (0x41–0x5A) and also after the underscore
   * (0x5F). That is why a name with an underscore after a shared prefix sorts before a lower-case
   * continuation, as doctor_ names do before doctoral_ names.
   */
  public static final int accelerate = 0x7f0a0052;
  
  /**
   * Index 83, after accelerate because 'acce' + 'l' is below 'acce' + 'p'. The similarly built
   * reject_slider is an independent constant at index 1560.
   */
  public static final int accept_slider = 0x7f0a0053;
  
  /**
   * Index 84, placed before the numbered custom-action run because 'accessibility_a' sorts below
   * 'accessibility_c'. It is not part of that run, so a range starting at
   * accessibility_custom_action_0 (85) leaves it out.
   */
  public static final int accessibility_action_clickable_span = 0x7f0a0054;
  
  /**
   * Start of a 32-name run at indices 85–116 (0x55–0x74), with numeric suffixes 0 through 31. The
   * suffixes are ordered as text: after _1 come _10 to _19, then _2, _20 to _29, _3, _30, _31, and
   * only then _4 to _9. The value is therefore not this field plus the suffix.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0055;
  
  public static final int accessibility_custom_action_1 = 0x7f0a0056;
  
  /**
   * Index 87: the suffix '10' sorts right after '1' because the shorter prefix goes first and '0'
   * is the lowest digit. Adding 2 to accessibility_custom_action_0 lands here, not on _2, which
   * sits ten places further on at index 97.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0057;
  
  public static final int accessibility_custom_action_11 = 0x7f0a0058;
  
  public static final int accessibility_custom_action_12 = 0x7f0a0059;
  
  public static final int accessibility_custom_action_13 = 0x7f0a005a;
  
  public static final int accessibility_custom_action_14 = 0x7f0a005b;
  
  public static final int accessibility_custom_action_15 = 0x7f0a005c;
  
  public static final int accessibility_custom_action_16 = 0x7f0a005d;
  
  public static final int accessibility_custom_action_17 = 0x7f0a005e;
  
  public static final int accessibility_custom_action_18 = 0x7f0a005f;
  
  public static final int accessibility_custom_action_19 = 0x7f0a0060;
  
  /**
   * Index 97 (0x61), reached only after the eleven names _1 and _10 through _19 (86 to 96),
   * because '2' is compared with '1' before length matters. Value arithmetic from _0 gives the
   * right field only for suffixes 0 and 1. Looking up any other suffix needs an explicit table or
   * a switch over the names.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0061;
  
  public static final int accessibility_custom_action_20 = 0x7f0a0062;
  
  public static final int accessibility_custom_action_21 = 0x7f0a0063;
  
  public static final int accessibility_custom_action_22 = 0x7f0a0064;
  
  public static final int accessibility_custom_action_23 = 0x7f0a0065;
  
  public static final int accessibility_custom_action_24 = 0x7f0a0066;
  
  public static final int accessibility_custom_action_25 = 0x7f0a0067;
  
  public static final int accessibility_custom_action_26 = 0x7f0a0068;
  
  public static final int accessibility_custom_action_27 = 0x7f0a0069;
  
  public static final int accessibility_custom_action_28 = 0x7f0a006a;
  
  public static final int accessibility_custom_action_29 = 0x7f0a006b;
  
  public static final int accessibility_custom_action_3 = 0x7f0a006c;
  
  public static final int accessibility_custom_action_30 = 0x7f0a006d;
  
  /**
   * Index 110 (0x6e): the largest suffix, but not the largest value in its run. _4 through _9
   * follow at 111 to 116, since '4' to '9' exceed '3' as first characters.
   */
  public static final int accessibility_custom_action_31 = 0x7f0a006e;
  
  public static final int accessibility_custom_action_4 = 0x7f0a006f;
  
  public static final int accessibility_custom_action_5 = 0x7f0a0070;
  
  public static final int accessibility_custom_action_6 = 0x7f0a0071;
  
  public static final int accessibility_custom_action_7 = 0x7f0a0072;
  
  public static final int accessibility_custom_action_8 = 0x7f0a0073;
  
  /**
   * Index 116 (0x74) closes the run. The next name, action0, differs at the third character ('t'
   * after 'c'), so the run is followed directly, with no gap or spare slot.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a0074;
  
  /**
   * Index 117. It precedes actionDown because the digit '0' (0x30) is below 'D' (0x44). The
   * camel-case names actionDown, actionDownUp and actionUp (118–120) all come before action_bar
   * (121), since upper-case letters sort below the underscore.
   */
  public static final int action0 = 0x7f0a0075;
  
  public static final int actionDown = 0x7f0a0076;
  
  public static final int actionDownUp = 0x7f0a0077;
  
  public static final int actionUp = 0x7f0a0078;
  
  /**
   * Index 121, decimal 2131361913, heading the action_ names. action_bar_activity_content and the
   * other action_bar_ extensions follow from 122 onward, because a prefix always sorts ahead of
   * its own extensions.
   */
  public static final int action_bar = 0x7f0a0079;
  
  public static final int action_bar_activity_content = 0x7f0a007a;
  
  public static final int action_bar_back = 0x7f0a007b;
  
  public static final int action_bar_container = 0x7f0a007c;
  
  public static final int action_bar_icon = 0x7f0a007d;
  
  public static final int action_bar_root = 0x7f0a007e;
  
  public static final int action_bar_spinner = 0x7f0a007f;
  
  public static final int action_bar_subtitle = 0x7f0a0080;
  
  public static final int action_bar_title = 0x7f0a0081;
  
  public static final int action_container = 0x7f0a0082;
  
  public static final int action_context_bar = 0x7f0a0083;
  
  public static final int action_divider = 0x7f0a0084;
  
  public static final int action_image = 0x7f0a0085;
  
  public static final int action_menu_divider = 0x7f0a0086;
  
  public static final int action_menu_presenter = 0x7f0a0087;
  
  public static final int action_mode_bar = 0x7f0a0088;
  
  public static final int action_mode_bar_stub = 0x7f0a0089;
  
  public static final int action_mode_close_button = 0x7f0a008a;
  
  public static final int action_text = 0x7f0a008b;
  
  public static final int actions = 0x7f0a008c;
  
  public static final int activity_chooser_view_content = 0x7f0a008d;
  
  public static final int activity_gallery = 0x7f0a008e;
  
  public static final int activity_patient_files = 0x7f0a008f;
  
  public static final int activity_patient_messages = 0x7f0a0090;
  
  public static final int activity_plan_time_detail = 0x7f0a0091;
  
  public static final int activity_request_online_chat = 0x7f0a0092;
  
  /**
   * Index 147 (0x93). The bare name comes first, then addCreditForm, addTopic, addTopicForm,
   * addTopicMain and addTopicPost (148–152), then add_fellow_ship and add_item (153–154). 'C'
   * precedes 'T', and both precede '_'.
   */
  public static final int add = 0x7f0a0093;
  
  public static final int addCreditForm = 0x7f0a0094;
  
  public static final int addTopic = 0x7f0a0095;
  
  public static final int addTopicForm = 0x7f0a0096;
  
  public static final int addTopicMain = 0x7f0a0097;
  
  public static final int addTopicPost = 0x7f0a0098;
  
  public static final int add_fellow_ship = 0x7f0a0099;
  
  public static final int add_item = 0x7f0a009a;
  
  public static final int address = 0x7f0a009b;
  
  public static final int adjust_height = 0x7f0a009c;
  
  public static final int adjust_width = 0x7f0a009d;
  
  public static final int admin_message_hour = 0x7f0a009e;
  
  public static final int admin_message_lyt = 0x7f0a009f;
  
  public static final int admin_message_text = 0x7f0a00a0;
  
  public static final int advantages_title = 0x7f0a00a1;
  
  public static final int advertise_view = 0x7f0a00a2;
  
  public static final int advertise_view_doctor = 0x7f0a00a3;
  
  public static final int after_specified_time_options = 0x7f0a00a4;
  
  public static final int alertTitle = 0x7f0a00a5;
  
  public static final int alert_text = 0x7f0a00a6;
  
  public static final int aligned = 0x7f0a00a7;
  
  /**
   * Index 168 (0xa8), followed by allStates (169) and all_clinic_recycler_view (170): the shorter
   * name first, then 'S' (0x53) ahead of '_' (0x5F). Like every field here it is a plain int, so
   * the type system cannot stop it being passed where some other integer is expected; only the
   * name says which constant is meant.
   */
  public static final int all = 0x7f0a00a8;
  
  public static final int allStates = 0x7f0a00a9;
  
  public static final int all_clinic_recycler_view = 0x7f0a00aa;
  
  public static final int all_doctor_list_view = 0x7f0a00ab;
  
  public static final int always = 0x7f0a00ac;
  
  public static final int animateToEnd = 0x7f0a00ad;
  
  public static final int animateToStart = 0x7f0a00ae;
  
  public static final int answer_content = 0x7f0a00af;
  
  public static final int answer_default_layout = 0x7f0a00b0;
  
  public static final int answer_form_lyt = 0x7f0a00b1;
  
  public static final int answer_later = 0x7f0a00b2;
  
  public static final int answer_right_buttons_lyt = 0x7f0a00b3;
  
  public static final int antiClockwise = 0x7f0a00b4;
  
  public static final int anticipate = 0x7f0a00b5;
  
  public static final int app_bar_background_layout = 0x7f0a00b6;
  
  public static final int appbarLayout = 0x7f0a00b7;
  
  public static final int application_version = 0x7f0a00b8;
  
  public static final int apply_discount_code = 0x7f0a00b9;
  
  public static final int apps_list = 0x7f0a00ba;
  
  public static final int arrow_alt_left_image = 0x7f0a00bb;
  
  public static final int arrow_icon = 0x7f0a00bc;
  
  /**
   * Index 189, with arrow_right directly after it at 190. The order comes from 'l' being below
   * 'r', which is the same reason x_left precedes x_right and left precedes right elsewhere in the
   * list.
   */
  public static final int arrow_left = 0x7f0a00bd;
  
  public static final int arrow_right = 0x7f0a00be;
  
  public static final int asConfigured = 0x7f0a00bf;
  
  public static final int ask_emergency = 0x7f0a00c0;
  
  public static final int ask_from_this_doctor = 0x7f0a00c1;
  
  public static final int ask_from_this_doctor_lyt = 0x7f0a00c2;
  
  public static final int ask_from_this_doctor_text = 0x7f0a00c3;
  
  public static final int ask_from_this_doctor_txt = 0x7f0a00c4;
  
  public static final int ask_question_arrow = 0x7f0a00c5;
  
  public static final int ask_question_icon = 0x7f0a00c6;
  
  public static final int ask_question_layout = 0x7f0a00c7;
  
  public static final int ask_question_price = 0x7f0a00c8;
  
  public static final int ask_question_text = 0x7f0a00c9;
  
  public static final int ask_question_underline_description = 0x7f0a00ca;
  
  public static final int async = 0x7f0a00cb;
  
  public static final int attach_answer_file = 0x7f0a00cc;
  
  public static final int attach_answer_file_lyt = 0x7f0a00cd;
  
  public static final int attach_image_camera = 0x7f0a00ce;
  
  public static final int attach_image_camera_txt = 0x7f0a00cf;
  
  public static final int attach_image_holder_lyt = 0x7f0a00d0;
  
  public static final int attach_image_lyt = 0x7f0a00d1;
  
  public static final int attach_image_storage = 0x7f0a00d2;
  
  public static final int attach_image_storage_txt = 0x7f0a00d3;
  
  /**
   * First of six audio_call___ names, spelled with three underscores, at indices 212–217. The
   * video_call___ names with the same endings sit at 2278–2283. For each of the six pairs the gap
   * is 2066 (0x812), but that follows only from both runs being contiguous in the sort, not from
   * any relation the class states, so one value should not be computed from the other.
   */
  public static final int audio_call___text_peer_call_options_changed = 0x7f0a00d4;
  
  public static final int audio_call___text_peer_full_name = 0x7f0a00d5;
  
  public static final int audio_call___text_reconnecting = 0x7f0a00d6;
  
  public static final int audio_call___text_time_elapsed = 0x7f0a00d7;
  
  public static final int audio_call___text_typing_prescriptions = 0x7f0a00d8;
  
  public static final int audio_call___typing_animation_prescriptions = 0x7f0a00d9;
  
  /**
   * Index 218 (0xda). The audio_call___ run precedes it because 'audio' and 'auto' part at the
   * third letter, 'd' (0x64) under 't' (0x74). After auto come autoComplete, autoCompleteToEnd and
   * autoCompleteToStart (219–221), and only then auto_complete_city_name (222): camel-case forms
   * ahead of underscore forms.
   */
  public static final int auto = 0x7f0a00da;
  
  public static final int autoComplete = 0x7f0a00db;
  
  public static final int autoCompleteToEnd = 0x7f0a00dc;
  
  public static final int autoCompleteToStart = 0x7f0a00dd;
  
  public static final int auto_complete_city_name = 0x7f0a00de;
  
  public static final int auto_complete_search = 0x7f0a00df;
  
  public static final int auto_spn_clinic = 0x7f0a00e0;
  
  public static final int avatar = 0x7f0a00e1;
  
  public static final int avatar_image = 0x7f0a00e2;
  
  public static final int avatar_scroll_view = 0x7f0a00e3;
  
  public static final int bachelor_specialty_id = 0x7f0a00e4;
  
  public static final int bachelor_specialty_id_lyt = 0x7f0a00e5;
  
  public static final int back = 0x7f0a00e6;
  
  public static final int back_layout = 0x7f0a00e7;
  
  public static final int back_to_change_responder = 0x7f0a00e8;
  
  public static final int barrier = 0x7f0a00e9;
  
  public static final int baseline = 0x7f0a00ea;
  
  public static final int beginOnFirstDraw = 0x7f0a00eb;
  
  public static final int beginning = 0x7f0a00ec;
  
  public static final int bestChoice = 0x7f0a00ed;
  
  /**
   * Index 238, followed by birth_day_lyt, birth_day_month and birth_day_year (239–241), in the
   * order 'd' < 'l' < 'm' < 'y'. birthday_error comes next, at 242, since 'birth_' precedes
   * 'birthd'.
   */
  public static final int birth_day_day = 0x7f0a00ee;
  
  public static final int birth_day_lyt = 0x7f0a00ef;
  
  public static final int birth_day_month = 0x7f0a00f0;
  
  public static final int birth_day_year = 0x7f0a00f1;
  
  public static final int birthday_error = 0x7f0a00f2;
  
  public static final int birthday_hint = 0x7f0a00f3;
  
  public static final int birthday_underline = 0x7f0a00f4;
  
  public static final int blank = 0x7f0a00f5;
  
  public static final int block_user = 0x7f0a00f6;
  
  public static final int block_user_lyt = 0x7f0a00f7;
  
  public static final int blocking = 0x7f0a00f8;
  
  public static final int border_linear_lyt = 0x7f0a00f9;
  
  public static final int border_lyt = 0x7f0a00fa;
  
  public static final int both = 0x7f0a00fb;
  
  public static final int bottom = 0x7f0a00fc;
  
  public static final int bottom_navigation = 0x7f0a00fd;
  
  public static final int bottom_navigation_container = 0x7f0a00fe;
  
  public static final int bottom_navigation_item_icon = 0x7f0a00ff;
  
  /**
   * Index 256 (0x100), the first value whose low byte wraps: bottom_navigation_item_icon holds
   * 0x7f0a00ff, and adding one carries into the next byte. Nothing else changes at this boundary.
   * The whole 16-bit low half counts positions, and with 2363 entries it only reaches 0x093a, far
   * below 0xFFFF, so the upper half 0x7f0a never changes.
   */
  public static final int bottom_navigation_item_title = 0x7f0a0100;
  
  public static final int bottom_navigation_notification = 0x7f0a0101;
  
  public static final int bottom_navigation_small_container = 0x7f0a0102;
  
  public static final int bottom_navigation_small_item_icon = 0x7f0a0103;
  
  public static final int bottom_navigation_small_item_title = 0x7f0a0104;
  
  public static final int bounce = 0x7f0a0105;
  
  public static final int bounceBoth = 0x7f0a0106;
  
  public static final int bounceEnd = 0x7f0a0107;
  
  public static final int bounceStart = 0x7f0a0108;
  
  /**
   * Index 265 (0x109), the first of 63 names that start with 'btn_'. They fill indices 265–327
   * without interruption, because any string that sorts between btn_accept and btn_yes must share
   * the 'btn_' prefix. The next name, btns_lyt (328), falls outside the block since '_' (0x5F)
   * sorts before 's' (0x73).
   */
  public static final int btn_accept = 0x7f0a0109;
  
  public static final int btn_accept_report = 0x7f0a010a;
  
  public static final int btn_action = 0x7f0a010b;
  
  public static final int btn_add_picture = 0x7f0a010c;
  
  public static final int btn_attachment = 0x7f0a010d;
  
  public static final int btn_audio_call = 0x7f0a010e;
  
  public static final int btn_back = 0x7f0a010f;
  
  public static final int btn_cancel = 0x7f0a0110;
  
  public static final int btn_cancel_connecting = 0x7f0a0111;
  
  /**
   * Index 274, while btn_cancel_or_change_times at 275 is a separate constant one higher. The two
   * names differ only by a trailing 's', and the shorter sorts first as a prefix, so a slip
   * between them compiles and quietly selects the neighbour's value.
   */
  public static final int btn_cancel_or_change_time = 0x7f0a0112;
  
  public static final int btn_cancel_or_change_times = 0x7f0a0113;
  
  public static final int btn_change_pass = 0x7f0a0114;
  
  public static final int btn_change_time = 0x7f0a0115;
  
  public static final int btn_close = 0x7f0a0116;
  
  public static final int btn_close_status = 0x7f0a0117;
  
  public static final int btn_close_success = 0x7f0a0118;
  
  public static final int btn_close_warning = 0x7f0a0119;
  
  public static final int btn_confirm = 0x7f0a011a;
  
  public static final int btn_continue_blog = 0x7f0a011b;
  
  public static final int btn_create_password = 0x7f0a011c;
  
  public static final int btn_detail = 0x7f0a011d;
  
  public static final int btn_download_pdf = 0x7f0a011e;
  
  public static final int btn_end_call = 0x7f0a011f;
  
  public static final int btn_evisit = 0x7f0a0120;
  
  public static final int btn_evisit_setting = 0x7f0a0121;
  
  public static final int btn_features = 0x7f0a0122;
  
  public static final int btn_features_parent_layout = 0x7f0a0123;
  
  public static final int btn_files = 0x7f0a0124;
  
  public static final int btn_filter = 0x7f0a0125;
  
  public static final int btn_invite = 0x7f0a0126;
  
  public static final int btn_no = 0x7f0a0127;
  
  /**
   * Index 296, next to btn_notify_patients_for_delay at 297. After 'patient', the characters '_'
   * (0x5F) and 's' (0x73) decide the order. As with other near-identical pairs, each name has its
   * own value and neither is an alias of the other.
   */
  public static final int btn_notify_patient_for_delay = 0x7f0a0128;
  
  public static final int btn_notify_patients_for_delay = 0x7f0a0129;
  
  public static final int btn_ok = 0x7f0a012a;
  
  public static final int btn_phone_call = 0x7f0a012b;
  
  public static final int btn_prescriptions = 0x7f0a012c;
  
  public static final int btn_register_visit = 0x7f0a012d;
  
  public static final int btn_request_me = 0x7f0a012e;
  
  public static final int btn_request_other = 0x7f0a012f;
  
  public static final int btn_screen_chat = 0x7f0a0130;
  
  public static final int btn_select = 0x7f0a0131;
  
  /**
   * Index 306, decimal 2131362098. The btn_send_ extensions follow at 307–312 (send_confirm_code,
   * send_data_self, send_otp, send_request, send_ticket, send_ticket_data). Each is strictly
   * greater, because a name always sorts after its own prefix.
   */
  public static final int btn_send = 0x7f0a0132;
  
  public static final int btn_send_confirm_code = 0x7f0a0133;
  
  public static final int btn_send_data_self = 0x7f0a0134;
  
  public static final int btn_send_otp = 0x7f0a0135;
  
  public static final int btn_send_request = 0x7f0a0136;
  
  public static final int btn_send_ticket = 0x7f0a0137;
  
  public static final int btn_send_ticket_data = 0x7f0a0138;
  
  public static final int btn_submit = 0x7f0a0139;
  
  public static final int btn_switch_call = 0x7f0a013a;
  
  public static final int btn_switch_call_parent_layout = 0x7f0a013b;
  
  public static final int btn_switch_speaker = 0x7f0a013c;
  
  public static final int btn_switch_speaker_parent_layout = 0x7f0a013d;
  
  public static final int btn_text = 0x7f0a013e;
  
  public static final int btn_update = 0x7f0a013f;
  
  public static final int btn_update_cafe_bazaar = 0x7f0a0140;
  
  public static final int btn_update_google_play = 0x7f0a0141;
  
  public static final int btn_update_online_chat_rating = 0x7f0a0142;
  
  public static final int btn_upload = 0x7f0a0143;
  
  public static final int btn_video_call = 0x7f0a0144;
  
  public static final int btn_visit = 0x7f0a0145;
  
  public static final int btn_whats_app_call = 0x7f0a0146;
  
  public static final int btn_yes = 0x7f0a0147;
  
  /**
   * Index 328 (0x148), the first value after the btn_ block. A test of btn_accept ≤ id ≤ btn_yes
   * therefore excludes it. The same test also excludes buttonPanel (329) and the button_ and
   * buttons_ names (330–334) that follow, because 'P' sorts below '_'.
   */
  public static final int btns_lyt = 0x7f0a0148;
  
  public static final int buttonPanel = 0x7f0a0149;
  
  public static final int button_accept_rules = 0x7f0a014a;
  
  public static final int button_select_day = 0x7f0a014b;
  
  public static final int button_select_day_visit = 0x7f0a014c;
  
  /**
   * Index 333. The upper-case 'P' inside the name plays no part in its placement, because
   * button_set_change_Prescription and buttons_lyt (334) already differ at the seventh character,
   * '_' versus 's'. Case inside a name matters only when it is the first difference.
   */
  public static final int button_set_change_Prescription = 0x7f0a014d;
  
  public static final int buttons_lyt = 0x7f0a014e;
  
  public static final int cache_measures = 0x7f0a014f;
  
  public static final int callMeasure = 0x7f0a0150;
  
  public static final int calligraphy_tag_id = 0x7f0a0151;
  
  public static final int cancel_action = 0x7f0a0152;
  
  public static final int cancel_attach = 0x7f0a0153;
  
  public static final int cancel_button = 0x7f0a0154;
  
  public static final int cancel_times = 0x7f0a0155;
  
  /**
   * Index 342, just before card_alergy at 343: after 'card', the upper-case 'V' (0x56) is below
   * '_' (0x5F). It therefore lies outside the card_ block, which is the 38 names from card_alergy
   * (343) to card_zhen (380).
   */
  public static final int cardViewRoot = 0x7f0a0156;
  
  /**
   * Opens the 38 contiguous card_ names, 343–380 (0x157–0x17c), and each suffix, spelled exactly
   * as written, alone fixes its position. carryVelocity at 381 follows the block because 'card'
   * and 'carr' split at 'd' versus 'r'.
   */
  public static final int card_alergy = 0x7f0a0157;
  
  public static final int card_atfal = 0x7f0a0158;
  
  public static final int card_attachment = 0x7f0a0159;
  
  public static final int card_dakheli = 0x7f0a015a;
  
  public static final int card_dandan = 0x7f0a015b;
  
  public static final int card_drugs = 0x7f0a015c;
  
  public static final int card_edit = 0x7f0a015d;
  
  public static final int card_eye = 0x7f0a015e;
  
  public static final int card_face = 0x7f0a015f;
  
  public static final int card_file_pdf = 0x7f0a0160;
  
  public static final int card_file_thumb = 0x7f0a0161;
  
  public static final int card_gender = 0x7f0a0162;
  
  public static final int card_ghanoni = 0x7f0a0163;
  
  public static final int card_gosh = 0x7f0a0164;
  
  public static final int card_govarsh = 0x7f0a0165;
  
  public static final int card_iemenology = 0x7f0a0166;
  
  public static final int card_koliye = 0x7f0a0167;
  
  public static final int card_maghz = 0x7f0a0168;
  
  public static final int card_ofoni = 0x7f0a0169;
  
  public static final int card_omomi = 0x7f0a016a;
  
  public static final int card_online_prescription = 0x7f0a016b;
  
  public static final int card_orjans = 0x7f0a016c;
  
  public static final int card_ortoped = 0x7f0a016d;
  
  public static final int card_plastic = 0x7f0a016e;
  
  public static final int card_post = 0x7f0a016f;
  
  public static final int card_qalb = 0x7f0a0170;
  
  public static final int card_qodad = 0x7f0a0171;
  
  public static final int card_radiology = 0x7f0a0172;
  
  public static final int card_ravan = 0x7f0a0173;
  
  public static final int card_riye = 0x7f0a0174;
  
  public static final int card_romatology = 0x7f0a0175;
  
  public static final int card_salmandi = 0x7f0a0176;
  
  public static final int card_saratan = 0x7f0a0177;
  
  public static final int card_submit = 0x7f0a0178;
  
  public static final int card_taghziye = 0x7f0a0179;
  
  public static final int card_tests = 0x7f0a017a;
  
  public static final int card_zanan = 0x7f0a017b;
  
  public static final int card_zhen = 0x7f0a017c;
  
  public static final int carryVelocity = 0x7f0a017d;
  
  public static final int cell_error = 0x7f0a017e;
  
  public static final int cell_input_lyt = 0x7f0a017f;
  
  /**
   * Lower-case center, index 384 (0x180, decimal 2131362176), with no value relation to the
   * upper-case CENTER at 5. It comes before center_horizontal (385) and center_vertical (386)
   * under the prefix rule. It comes after cell_input_lyt (383) because 'cel' sorts below 'cen'.
   */
  public static final int center = 0x7f0a0180;
  
  public static final int center_horizontal = 0x7f0a0181;
  
  public static final int center_vertical = 0x7f0a0182;
  
  /**
   * Index 387, followed by chain2 (388) and then chains (389): the bare word first, then the digit
   * '2' (0x32) before the letter 's' (0x73). The three are independent constants, even though the
   * first is a prefix of the other two.
   */
  public static final int chain = 0x7f0a0183;
  
  public static final int chain2 = 0x7f0a0184;
  
  public static final int chains = 0x7f0a0185;
  
  public static final int change_mobile = 0x7f0a0186;
  
  public static final int change_mobile_number = 0x7f0a0187;
  
  public static final int change_pass_btn = 0x7f0a0188;
  
  public static final int change_times = 0x7f0a0189;
  
  public static final int check_box_add_national_code_user = 0x7f0a018a;
  
  public static final int check_box_get_email = 0x7f0a018b;
  
  public static final int check_electronic_version_lyt = 0x7f0a018c;
  
  public static final int check_salamat_insurance = 0x7f0a018d;
  
  public static final int check_salamat_insurance_filter = 0x7f0a018e;
  
  public static final int check_status = 0x7f0a018f;
  
  public static final int check_tamin_insurance = 0x7f0a0190;
  
  public static final int check_tamin_insurance_filter = 0x7f0a0191;
  
  /**
   * Index 402 (0x192). The eight check_ names sit before it, at 394–401, because the underscore
   * (0x5F) is lower than 'b' (0x62). checked follows at 403, since 'b' is lower than 'e'.
   * unchecked is far away at 2214, because it is sorted under 'u'.
   */
  public static final int checkbox = 0x7f0a0192;
  
  public static final int checked = 0x7f0a0193;
  
  public static final int chip_group = 0x7f0a0194;
  
  public static final int choice_location_border_linear_lyt = 0x7f0a0195;
  
  public static final int choice_role_lyt = 0x7f0a0196;
  
  public static final int chronometer = 0x7f0a0197;
  
  public static final int city = 0x7f0a0198;
  
  public static final int city_name = 0x7f0a0199;
  
  public static final int clip_horizontal = 0x7f0a019a;
  
  public static final int clip_vertical = 0x7f0a019b;
  
  public static final int clockwise = 0x7f0a019c;
  
  public static final int close = 0x7f0a019d;
  
  public static final int close_alert_dialog = 0x7f0a019e;
  
  public static final int close_icon = 0x7f0a019f;
  
  public static final int close_move_to_archive = 0x7f0a01a0;
  
  public static final int close_move_to_archive_lyt = 0x7f0a01a1;
  
  public static final int close_pop_up_dialog = 0x7f0a01a2;
  
  public static final int close_question_answer = 0x7f0a01a3;
  
  public static final int closest = 0x7f0a01a4;
  
  public static final int code_country_picker = 0x7f0a01a5;
  
  public static final int code_forgot = 0x7f0a01a6;
  
  public static final int collapseActionView = 0x7f0a01a7;
  
  public static final int column = 0x7f0a01a8;
  
  public static final int column_reverse = 0x7f0a01a9;
  
  public static final int complete_signup_main_lyt = 0x7f0a01aa;
  
  public static final int complete_signup_relative_lyt = 0x7f0a01ab;
  
  public static final int component_online_prescription = 0x7f0a01ac;
  
  public static final int confirm_border_linear_lyt = 0x7f0a01ad;
  
  public static final int confirm_code = 0x7f0a01ae;
  
  public static final int confirm_code_lyt = 0x7f0a01af;
  
  public static final int confirm_delay_dialog = 0x7f0a01b0;
  
  public static final int confirm_delete_border_linear_lyt = 0x7f0a01b1;
  
  public static final int confirm_delete_close_icon = 0x7f0a01b2;
  
  public static final int confirm_question_text = 0x7f0a01b3;
  
  public static final int confirm_selected_doctor = 0x7f0a01b4;
  
  public static final int confirm_text = 0x7f0a01b5;
  
  public static final int constraint = 0x7f0a01b6;
  
  public static final int contact_info_lyt = 0x7f0a01b7;
  
  public static final int contact_info_text = 0x7f0a01b8;
  
  public static final int container = 0x7f0a01b9;
  
  public static final int content = 0x7f0a01ba;
  
  public static final int contentPanel = 0x7f0a01bb;
  
  public static final int continuousVelocity = 0x7f0a01bc;
  
  public static final int controls_shadow = 0x7f0a01bd;
  
  public static final int controls_wrapper = 0x7f0a01be;
  
  public static final int coordinator = 0x7f0a01bf;
  
  public static final int coordinator_main = 0x7f0a01c0;
  
  public static final int copy_share_url = 0x7f0a01c1;
  
  /**
   * Index 450 (0x1c2), while sin is at 1756 (0x6dc). The 1306-place gap is purely alphabetical, so
   * pairing names by how they look gives no numeric pattern to rely on.
   */
  public static final int cos = 0x7f0a01c2;
  
  public static final int cost_value = 0x7f0a01c3;
  
  public static final int countryCodeHolder = 0x7f0a01c4;
  
  public static final int create = 0x7f0a01c5;
  
  public static final int create_time_hour = 0x7f0a01c6;
  
  public static final int credit_cash_report_list = 0x7f0a01c7;
  
  public static final int credit_root = 0x7f0a01c8;
  
  public static final int currency_selector_spinner = 0x7f0a01c9;
  
  public static final int currentState = 0x7f0a01ca;
  
  public static final int custom = 0x7f0a01cb;
  
  public static final int customPanel = 0x7f0a01cc;
  
  public static final int cut = 0x7f0a01cd;
  
  public static final int dark = 0x7f0a01ce;
  
  public static final int dashboard_doctor_items = 0x7f0a01cf;
  
  public static final int dashboard_reminder = 0x7f0a01d0;
  
  public static final int dashboard_user_items = 0x7f0a01d1;
  
  public static final int dashboard_user_my_question_btn = 0x7f0a01d2;
  
  public static final int dashboard_user_new_online_chat_btn = 0x7f0a01d3;
  
  public static final int dashboard_user_new_question_btn = 0x7f0a01d4;
  
  public static final int dashboard_user_new_reserve_phone_btn = 0x7f0a01d5;
  
  public static final int dashboard_user_new_visit_btn = 0x7f0a01d6;
  
  public static final int dashboard_user_online_chat_my_times_btn = 0x7f0a01d7;
  
  public static final int dashboard_user_reserve_phone_my_times_btn = 0x7f0a01d8;
  
  public static final int dashboard_user_visit_my_times_btn = 0x7f0a01d9;
  
  /**
   * Index 474. Other names containing 'date', such as ed_date_request_self, lbl_date, text_date
   * and txt_birth_date, are scattered across the list by their first letters, each with its own
   * unrelated value.
   */
  public static final int date = 0x7f0a01da;
  
  public static final int decelerate = 0x7f0a01db;
  
  public static final int decelerateAndComplete = 0x7f0a01dc;
  
  public static final int decor_content_parent = 0x7f0a01dd;
  
  public static final int default_activity_button = 0x7f0a01de;
  
  public static final int delete_image = 0x7f0a01df;
  
  public static final int delete_notification = 0x7f0a01e0;
  
  public static final int delete_recorded_voice = 0x7f0a01e1;
  
  public static final int deltaRelative = 0x7f0a01e2;
  
  public static final int dentist_specialty_type = 0x7f0a01e3;
  
  public static final int dentist_specialty_type_general = 0x7f0a01e4;
  
  public static final int dentist_specialty_type_resident = 0x7f0a01e5;
  
  public static final int dentist_specialty_type_specialist = 0x7f0a01e6;
  
  public static final int dependency_ordering = 0x7f0a01e7;
  
  public static final int dependent_family = 0x7f0a01e8;
  
  public static final int dependent_gender = 0x7f0a01e9;
  
  public static final int dependent_gender_man = 0x7f0a01ea;
  
  public static final int dependent_gender_text = 0x7f0a01eb;
  
  public static final int dependent_gender_woman = 0x7f0a01ec;
  
  public static final int dependent_mobile_phone_input = 0x7f0a01ed;
  
  public static final int dependent_name = 0x7f0a01ee;
  
  /**
   * Index 495, followed by description_edit_text, description_title and description_txt (496–498).
   * The order comes from 'e' < 't', and then 'ti' < 'tx'.
   */
  public static final int description = 0x7f0a01ef;
  
  public static final int description_edit_text = 0x7f0a01f0;
  
  public static final int description_title = 0x7f0a01f1;
  
  public static final int description_txt = 0x7f0a01f2;
  
  public static final int design_bottom_sheet = 0x7f0a01f3;
  
  public static final int design_menu_item_action_area = 0x7f0a01f4;
  
  public static final int design_menu_item_action_area_stub = 0x7f0a01f5;
  
  public static final int design_menu_item_text = 0x7f0a01f6;
  
  public static final int design_navigation_view = 0x7f0a01f7;
  
  public static final int details = 0x7f0a01f8;
  
  public static final int dial_code = 0x7f0a01f9;
  
  public static final int dialog_button = 0x7f0a01fa;
  
  public static final int dialog_inner_items = 0x7f0a01fb;
  
  public static final int dimensions = 0x7f0a01fc;
  
  public static final int direct = 0x7f0a01fd;
  
  public static final int direct_ask_border_linear_layout = 0x7f0a01fe;
  
  public static final int direct_select_responder_confirm = 0x7f0a01ff;
  
  public static final int direct_select_responder_description = 0x7f0a0200;
  
  public static final int direction = 0x7f0a0201;
  
  public static final int direction_with_google_map = 0x7f0a0202;
  
  public static final int direction_with_waze = 0x7f0a0203;
  
  public static final int disableHome = 0x7f0a0204;
  
  public static final int disableIntraAutoTransition = 0x7f0a0205;
  
  public static final int disablePostScroll = 0x7f0a0206;
  
  public static final int disableScroll = 0x7f0a0207;
  
  public static final int discount_amount = 0x7f0a0208;
  
  public static final int discount_amount_currency_text = 0x7f0a0209;
  
  public static final int discount_amount_text = 0x7f0a020a;
  
  public static final int discount_code = 0x7f0a020b;
  
  public static final int discount_code_border_lyt = 0x7f0a020c;
  
  public static final int discount_code_lyt = 0x7f0a020d;
  
  public static final int dismiss_icon = 0x7f0a020e;
  
  public static final int distributive_question_title = 0x7f0a020f;
  
  public static final int divider = 0x7f0a0210;
  
  public static final int do_payment = 0x7f0a0211;
  
  /**
   * First of 70 contiguous doctor_ names, 530–599 (0x212–0x257). It comes after do_payment (529),
   * since '_' sorts below 'c'. The block is followed by the doctoral_ (600), doctorate_ (602) and
   * doctors_ (604) names, because '_' (0x5F) also sorts below 'a' and 's'.
   */
  public static final int doctor_advertise_icon = 0x7f0a0212;
  
  public static final int doctor_advertise_lyt = 0x7f0a0213;
  
  public static final int doctor_advertise_text = 0x7f0a0214;
  
  public static final int doctor_answer_content = 0x7f0a0215;
  
  public static final int doctor_answer_file_item_holder_lyt = 0x7f0a0216;
  
  public static final int doctor_answer_image_item = 0x7f0a0217;
  
  public static final int doctor_answer_image_item_border_linear_lyt = 0x7f0a0218;
  
  public static final int doctor_answer_image_item_holder_lyt = 0x7f0a0219;
  
  public static final int doctor_answer_image_item_holder_relative_lyt = 0x7f0a021a;
  
  public static final int doctor_answer_private_image_lyt = 0x7f0a021b;
  
  public static final int doctor_answer_time = 0x7f0a021c;
  
  public static final int doctor_answer_time_hour = 0x7f0a021d;
  
  /**
   * Index 542, followed by doctor_avatar_image_1 to _5 at 543–547. Here subtracting this value
   * from a numbered variant does give its suffix (0x223 − 0x21e = 5), unlike in the
   * accessibility_custom_action_ run, because the digits are single and no other name falls
   * between them.
   */
  public static final int doctor_avatar_image = 0x7f0a021e;
  
  public static final int doctor_avatar_image_1 = 0x7f0a021f;
  
  public static final int doctor_avatar_image_2 = 0x7f0a0220;
  
  public static final int doctor_avatar_image_3 = 0x7f0a0221;
  
  public static final int doctor_avatar_image_4 = 0x7f0a0222;
  
  public static final int doctor_avatar_image_5 = 0x7f0a0223;
  
  public static final int doctor_full_name = 0x7f0a0224;
  
  public static final int doctor_have_fellow_ship = 0x7f0a0225;
  
  public static final int doctor_have_fellow_ship_no = 0x7f0a0226;
  
  public static final int doctor_have_fellow_ship_yes = 0x7f0a0227;
  
  public static final int doctor_high_specialty_have_bord = 0x7f0a0228;
  
  public static final int doctor_high_specialty_have_bord_no = 0x7f0a0229;
  
  public static final int doctor_high_specialty_have_bord_yes = 0x7f0a022a;
  
  public static final int doctor_image = 0x7f0a022b;
  
  public static final int doctor_image_avatar = 0x7f0a022c;
  
  public static final int doctor_images_lyt = 0x7f0a022d;
  
  public static final int doctor_info = 0x7f0a022e;
  
  public static final int doctor_info_bottom = 0x7f0a022f;
  
  public static final int doctor_item_top_lyt = 0x7f0a0230;
  
  public static final int doctor_location_show_map = 0x7f0a0231;
  
  public static final int doctor_main_page_link = 0x7f0a0232;
  
  public static final int doctor_mini_address = 0x7f0a0233;
  
  public static final int doctor_my_question_filter_lyt = 0x7f0a0234;
  
  public static final int doctor_my_question_full_name = 0x7f0a0235;
  
  public static final int doctor_my_question_have_image = 0x7f0a0236;
  
  public static final int doctor_my_question_time = 0x7f0a0237;
  
  public static final int doctor_my_question_title = 0x7f0a0238;
  
  public static final int doctor_name = 0x7f0a0239;
  
  public static final int doctor_profile_image = 0x7f0a023a;
  
  public static final int doctor_profile_image_foreground = 0x7f0a023b;
  
  public static final int doctor_profile_image_layout = 0x7f0a023c;
  
  public static final int doctor_profile_name = 0x7f0a023d;
  
  public static final int doctor_profile_rate = 0x7f0a023e;
  
  public static final int doctor_profile_specialty_name = 0x7f0a023f;
  
  public static final int doctor_question_cost = 0x7f0a0240;
  
  public static final int doctor_question_title_guide = 0x7f0a0241;
  
  public static final int doctor_rate = 0x7f0a0242;
  
  public static final int doctor_rate_lyt = 0x7f0a0243;
  
  public static final int doctor_rating_description = 0x7f0a0244;
  
  public static final int doctor_resident_specialty_type = 0x7f0a0245;
  
  public static final int doctor_resident_specialty_type_high_specialist = 0x7f0a0246;
  
  public static final int doctor_resident_specialty_type_specialist = 0x7f0a0247;
  
  public static final int doctor_responding_average_time = 0x7f0a0248;
  
  public static final int doctor_role_lyt = 0x7f0a0249;
  
  public static final int doctor_specialty = 0x7f0a024a;
  
  public static final int doctor_specialty_category_dentist = 0x7f0a024b;
  
  public static final int doctor_specialty_category_doctor = 0x7f0a024c;
  
  public static final int doctor_specialty_category_paramedicine = 0x7f0a024d;
  
  public static final int doctor_specialty_category_pharmacist = 0x7f0a024e;
  
  public static final int doctor_specialty_category_type_id = 0x7f0a024f;
  
  public static final int doctor_specialty_have_bord = 0x7f0a0250;
  
  public static final int doctor_specialty_have_bord_no = 0x7f0a0251;
  
  public static final int doctor_specialty_have_bord_yes = 0x7f0a0252;
  
  public static final int doctor_specialty_type = 0x7f0a0253;
  
  public static final int doctor_specialty_type_general_doctor = 0x7f0a0254;
  
  public static final int doctor_specialty_type_high_specialist = 0x7f0a0255;
  
  public static final int doctor_specialty_type_resident = 0x7f0a0256;
  
  public static final int doctor_specialty_type_specialist = 0x7f0a0257;
  
  public static final int doctoral_specialty_id = 0x7f0a0258;
  
  public static final int doctoral_specialty_id_lyt = 0x7f0a0259;
  
  public static final int doctorate_special_specialty_id = 0x7f0a025a;
  
  public static final int doctorate_special_specialty_id_lyt = 0x7f0a025b;
  
  /**
   * Index 604 (0x25c), with doctors_list_lyt at 605. Both come after every doctor_, doctoral_ and
   * doctorate_ name, because after 'doctor' the letter 's' (0x73) is higher than both '_' and 'a'.
   */
  public static final int doctors_list = 0x7f0a025c;
  
  public static final int doctors_list_lyt = 0x7f0a025d;
  
  public static final int dont_have = 0x7f0a025e;
  
  public static final int down = 0x7f0a025f;
  
  public static final int dragAnticlockwise = 0x7f0a0260;
  
  public static final int dragClockwise = 0x7f0a0261;
  
  public static final int dragDown = 0x7f0a0262;
  
  public static final int dragEnd = 0x7f0a0263;
  
  public static final int dragLeft = 0x7f0a0264;
  
  public static final int dragRight = 0x7f0a0265;
  
  public static final int dragStart = 0x7f0a0266;
  
  public static final int dragUp = 0x7f0a0267;
  
  public static final int drawer_add_credit_close_parenthesis = 0x7f0a0268;
  
  public static final int drawer_add_credit_currency = 0x7f0a0269;
  
  public static final int drawer_avatar_image = 0x7f0a026a;
  
  public static final int drawer_credit = 0x7f0a026b;
  
  public static final int drawer_credit_lyt = 0x7f0a026c;
  
  public static final int drawer_header = 0x7f0a026d;
  
  public static final int drawer_icon = 0x7f0a026e;
  
  public static final int drawer_itemName = 0x7f0a026f;
  
  public static final int drawer_layout = 0x7f0a0270;
  
  public static final int easeIn = 0x7f0a0271;
  
  public static final int easeInOut = 0x7f0a0272;
  
  public static final int easeOut = 0x7f0a0273;
  
  /**
   * Index 628 (0x274). The four names east, north, south and west sit at 628, 1239, 1767 and 2323,
   * spaced 611, 528 and 556 apart. No arithmetic maps one to another, so each must be referenced
   * by name.
   */
  public static final int east = 0x7f0a0274;
  
  public static final int ed_address_request_self = 0x7f0a0275;
  
  public static final int ed_date_request_self = 0x7f0a0276;
  
  public static final int ed_home_care_descriptions = 0x7f0a0277;
  
  public static final int ed_name_request_other = 0x7f0a0278;
  
  public static final int ed_tv_answer = 0x7f0a0279;
  
  /**
   * Index 634, before the edit_ names at 635–653 because upper-case 'T' (0x54) is below '_'. It is
   * distinct from edit_text_amount and the other edit_text_ names, which are separate constants
   * from 642 onward.
   */
  public static final int editText_search = 0x7f0a027a;
  
  public static final int edit_card_holder_name = 0x7f0a027b;
  
  public static final int edit_card_no = 0x7f0a027c;
  
  public static final int edit_day = 0x7f0a027d;
  
  public static final int edit_description = 0x7f0a027e;
  
  public static final int edit_doctor = 0x7f0a027f;
  
  public static final int edit_location = 0x7f0a0280;
  
  public static final int edit_query = 0x7f0a0281;
  
  public static final int edit_text_amount = 0x7f0a0282;
  
  public static final int edit_text_chat_message = 0x7f0a0283;
  
  public static final int edit_text_content = 0x7f0a0284;
  
  public static final int edit_text_day = 0x7f0a0285;
  
  public static final int edit_text_description = 0x7f0a0286;
  
  public static final int edit_text_disease_history = 0x7f0a0287;
  
  public static final int edit_text_month = 0x7f0a0288;
  
  public static final int edit_text_reason = 0x7f0a0289;
  
  public static final int edit_text_topic_category = 0x7f0a028a;
  
  public static final int edit_text_topic_first_post = 0x7f0a028b;
  
  public static final int edit_text_year = 0x7f0a028c;
  
  public static final int edit_virtual_clinic = 0x7f0a028d;
  
  /**
   * Index 654 (0x28e), right after edit_virtual_clinic (653), since 'edi' precedes 'edt'. The
   * similarly spelled txtZooText is index 2125, sorted under 't', so the two differ by 1471 and
   * share no value structure.
   */
  public static final int edtZooText = 0x7f0a028e;
  
  public static final int edt_delay_amount = 0x7f0a028f;
  
  public static final int edt_description_report_user = 0x7f0a0290;
  
  public static final int edt_national_code = 0x7f0a0291;
  
  public static final int edt_otp = 0x7f0a0292;
  
  public static final int edt_phone_number = 0x7f0a0293;
  
  public static final int edt_text_content_description = 0x7f0a0294;
  
  public static final int edt_ticket_description = 0x7f0a0295;
  
  public static final int edt_ticket_issue_name = 0x7f0a0296;
  
  public static final int email = 0x7f0a0297;
  
  public static final int emergency_check_box = 0x7f0a0298;
  
  public static final int emergency_lyt = 0x7f0a0299;
  
  public static final int emergency_price = 0x7f0a029a;
  
  public static final int emergency_price_text = 0x7f0a029b;
  
  public static final int end = 0x7f0a029c;
  
  public static final int end_padder = 0x7f0a029d;
  
  public static final int enterAlways = 0x7f0a029e;
  
  public static final int enterAlwaysCollapsed = 0x7f0a029f;
  
  public static final int error_message = 0x7f0a02a0;
  
  public static final int error_message_confirm_mobile = 0x7f0a02a1;
  
  public static final int euro_credit_report = 0x7f0a02a2;
  
  public static final int exitUntilCollapsed = 0x7f0a02a3;
  
  public static final int exit_question = 0x7f0a02a4;
  
  public static final int exit_question_and_auto_close_off = 0x7f0a02a5;
  
  public static final int expand_activities_button = 0x7f0a02a6;
  
  public static final int expanded_menu = 0x7f0a02a7;
  
  public static final int fab_expand_menu_button = 0x7f0a02a8;
  
  public static final int fab_label = 0x7f0a02a9;
  
  public static final int facebook = 0x7f0a02aa;
  
  public static final int facts_title = 0x7f0a02ab;
  
  public static final int fade = 0x7f0a02ac;
  
  public static final int family_complete_signup = 0x7f0a02ad;
  
  public static final int fastscroll = 0x7f0a02ae;
  
  public static final int fellow_ship_specialties_list_view = 0x7f0a02af;
  
  /**
   * Index 688 (0x2b0), followed by fill_horizontal (689), fill_vertical (690) and filled (691).
   * The underscore (0x5F) sorts below 'e' (0x65), so the underscore forms come before filled, even
   * though filled differs from fill by only one letter.
   */
  public static final int fill = 0x7f0a02b0;
  
  public static final int fill_horizontal = 0x7f0a02b1;
  
  public static final int fill_vertical = 0x7f0a02b2;
  
  public static final int filled = 0x7f0a02b3;
  
  public static final int filter_archive_questions = 0x7f0a02b4;
  
  public static final int filter_archive_questions_text = 0x7f0a02b5;
  
  public static final int filter_box = 0x7f0a02b6;
  
  public static final int filter_chip = 0x7f0a02b7;
  
  public static final int filter_dialog = 0x7f0a02b8;
  
  public static final int filter_icon = 0x7f0a02b9;
  
  public static final int filter_new_questions = 0x7f0a02ba;
  
  public static final int filter_new_questions_text = 0x7f0a02bb;
  
  public static final int filter_option_bar = 0x7f0a02bc;
  
  public static final int fixed = 0x7f0a02bd;
  
  public static final int flag = 0x7f0a02be;
  
  public static final int flex_attachments = 0x7f0a02bf;
  
  public static final int flex_end = 0x7f0a02c0;
  
  public static final int flex_layout = 0x7f0a02c1;
  
  public static final int flex_start = 0x7f0a02c2;
  
  public static final int flip = 0x7f0a02c3;
  
  public static final int forever = 0x7f0a02c4;
  
  public static final int forgot_password = 0x7f0a02c5;
  
  public static final int forumCategoryForumNumbers = 0x7f0a02c6;
  
  public static final int forumTopicNumbers = 0x7f0a02c7;
  
  public static final int fragment_appointment_features = 0x7f0a02c8;
  
  public static final int fragment_container_view_tag = 0x7f0a02c9;
  
  public static final int fragment_gallery_view = 0x7f0a02ca;
  
  public static final int frame_layout_appointment_features = 0x7f0a02cb;
  
  public static final int frame_layout_description = 0x7f0a02cc;
  
  public static final int frame_layout_files = 0x7f0a02cd;
  
  public static final int frame_layout_prescription = 0x7f0a02ce;
  
  public static final int frame_layout_profile = 0x7f0a02cf;
  
  public static final int free_question_click_text = 0x7f0a02d0;
  
  public static final int free_question_text = 0x7f0a02d1;
  
  public static final int frm_medical = 0x7f0a02d2;
  
  public static final int frost = 0x7f0a02d3;
  
  public static final int full_name = 0x7f0a02d4;
  
  public static final int fullscreen_video_layout = 0x7f0a02d5;
  
  public static final int fullscreen_video_view = 0x7f0a02d6;
  
  public static final int gender = 0x7f0a02d7;
  
  public static final int gender_man = 0x7f0a02d8;
  
  public static final int gender_text = 0x7f0a02d9;
  
  public static final int gender_woman = 0x7f0a02da;
  
  public static final int general_question_title = 0x7f0a02db;
  
  public static final int get_appointment = 0x7f0a02dc;
  
  public static final int get_appointment_text = 0x7f0a02dd;
  
  public static final int ghalb_splash_1 = 0x7f0a02de;
  
  public static final int ghost_view = 0x7f0a02df;
  
  public static final int ghost_view_holder = 0x7f0a02e0;
  
  public static final int glide_custom_view_target_tag = 0x7f0a02e1;
  
  public static final int goToBank = 0x7f0a02e2;
  
  public static final int go_to_ask_form = 0x7f0a02e3;
  
  /**
   * Index 740 (0x2e4); invisible is 927 and visible is 2298. Their values follow their spelling
   * only, so ordering comparisons between these three mean nothing beyond alphabetical position.
   */
  public static final int gone = 0x7f0a02e4;
  
  public static final int graph = 0x7f0a02e5;
  
  public static final int graph_wrap = 0x7f0a02e6;
  
  public static final int gridview_files = 0x7f0a02e7;
  
  public static final int gridview_files_tickets1 = 0x7f0a02e8;
  
  public static final int gridview_reserve_times = 0x7f0a02e9;
  
  public static final int group_divider = 0x7f0a02ea;
  
  public static final int grouping = 0x7f0a02eb;
  
  public static final int groups = 0x7f0a02ec;
  
  public static final int guaranteed_answering_question_lyt = 0x7f0a02ed;
  
  public static final int have_discount = 0x7f0a02ee;
  
  public static final int have_discount_layouts = 0x7f0a02ef;
  
  public static final int have_discount_radio = 0x7f0a02f0;
  
  public static final int have_emergency_flag = 0x7f0a02f1;
  
  public static final int header_for_doctor = 0x7f0a02f2;
  
  public static final int header_for_user = 0x7f0a02f3;
  
  public static final int header_for_user_multi_doctor = 0x7f0a02f4;
  
  public static final int health_info_lyt = 0x7f0a02f5;
  
  public static final int help_rate = 0x7f0a02f6;
  
  public static final int high_specialty_id = 0x7f0a02f7;
  
  public static final int high_specialty_id_lyt = 0x7f0a02f8;
  
  public static final int highlight = 0x7f0a02f9;
  
  /**
   * Index 762 (0x2fa), followed by homeAsUp (763) and home_care_request_self (764). Upper-case 'A'
   * (0x41) falls below '_' (0x5F), so the camel-case extension comes first.
   */
  public static final int home = 0x7f0a02fa;
  
  public static final int homeAsUp = 0x7f0a02fb;
  
  public static final int home_care_request_self = 0x7f0a02fc;
  
  public static final int honorRequest = 0x7f0a02fd;
  
  public static final int honors_title = 0x7f0a02fe;
  
  public static final int horizontalScrollView = 0x7f0a02ff;
  
  public static final int horizontal_only = 0x7f0a0300;
  
  public static final int hybrid = 0x7f0a0301;
  
  /**
   * Index 770 (0x302), the bare name ahead of 47 icon_ names at 771–817. iconics_tag_id (818) and
   * icons_layout (819) come after the block because '_' is lower than both 'i' and 's'. The
   * icon_..._checked and icon_..._not_checked pairs sit side by side, as '_c' precedes '_n'.
   */
  public static final int icon = 0x7f0a0302;
  
  public static final int icon_angle = 0x7f0a0303;
  
  public static final int icon_appear_on_top_checked = 0x7f0a0304;
  
  public static final int icon_appear_on_top_not_checked = 0x7f0a0305;
  
  public static final int icon_appointment = 0x7f0a0306;
  
  public static final int icon_battery_optimization_checked = 0x7f0a0307;
  
  public static final int icon_battery_optimization_not_checked = 0x7f0a0308;
  
  public static final int icon_btn_1 = 0x7f0a0309;
  
  public static final int icon_btn_2 = 0x7f0a030a;
  
  public static final int icon_btn_close = 0x7f0a030b;
  
  public static final int icon_btn_submit = 0x7f0a030c;
  
  public static final int icon_camera_checked = 0x7f0a030d;
  
  public static final int icon_camera_not_checked = 0x7f0a030e;
  
  public static final int icon_cancel = 0x7f0a030f;
  
  public static final int icon_cross = 0x7f0a0310;
  
  public static final int icon_delay = 0x7f0a0311;
  
  public static final int icon_description = 0x7f0a0312;
  
  public static final int icon_edit = 0x7f0a0313;
  
  public static final int icon_enable_notifications_checked = 0x7f0a0314;
  
  public static final int icon_enable_notifications_not_checked = 0x7f0a0315;
  
  public static final int icon_extra_battery_manager_checked = 0x7f0a0316;
  
  public static final int icon_extra_battery_manager_not_checked = 0x7f0a0317;
  
  public static final int icon_file_pdf = 0x7f0a0318;
  
  public static final int icon_file_thumb = 0x7f0a0319;
  
  public static final int icon_files_tab = 0x7f0a031a;
  
  public static final int icon_gender = 0x7f0a031b;
  
  public static final int icon_group = 0x7f0a031c;
  
  public static final int icon_is_health_insurance = 0x7f0a031d;
  
  public static final int icon_is_social_security_insurance = 0x7f0a031e;
  
  public static final int icon_microphone_checked = 0x7f0a031f;
  
  public static final int icon_microphone_not_checked = 0x7f0a0320;
  
  public static final int icon_not_health_insurance = 0x7f0a0321;
  
  public static final int icon_not_social_security_insurance = 0x7f0a0322;
  
  public static final int icon_only = 0x7f0a0323;
  
  public static final int icon_open = 0x7f0a0324;
  
  public static final int icon_payment_status = 0x7f0a0325;
  
  public static final int icon_prescription_tab = 0x7f0a0326;
  
  public static final int icon_profile_tab = 0x7f0a0327;
  
  public static final int icon_remove = 0x7f0a0328;
  
  public static final int icon_result = 0x7f0a0329;
  
  public static final int icon_save = 0x7f0a032a;
  
  public static final int icon_select_day = 0x7f0a032b;
  
  public static final int icon_select_day_visit = 0x7f0a032c;
  
  public static final int icon_share = 0x7f0a032d;
  
  public static final int icon_switch_shake_detection_checked = 0x7f0a032e;
  
  public static final int icon_switch_shake_detection_not_checked = 0x7f0a032f;
  
  public static final int icon_visit_status = 0x7f0a0330;
  
  public static final int icon_visit_type = 0x7f0a0331;
  
  public static final int iconics_tag_id = 0x7f0a0332;
  
  public static final int icons_layout = 0x7f0a0333;
  
  public static final int ifRoom = 0x7f0a0334;
  
  public static final int ignore = 0x7f0a0335;
  
  public static final int ignoreRequest = 0x7f0a0336;
  
  /**
   * Index 823 (0x337). The names that follow show three rules at once: imageView2 (824),
   * imageView_arrow (825), image_avatar (826). A prefix comes first, 'V' (0x56) beats '_', and
   * within imageView the digit '2' (0x32) beats '_'.
   */
  public static final int image = 0x7f0a0337;
  
  public static final int imageView2 = 0x7f0a0338;
  
  public static final int imageView_arrow = 0x7f0a0339;
  
  public static final int image_avatar = 0x7f0a033a;
  
  public static final int image_call_type = 0x7f0a033b;
  
  public static final int image_file_thumb = 0x7f0a033c;
  
  public static final int image_flag = 0x7f0a033d;
  
  public static final int image_full_screen = 0x7f0a033e;
  
  public static final int image_gallery_item = 0x7f0a033f;
  
  public static final int image_insurance = 0x7f0a0340;
  
  public static final int image_move_to_left = 0x7f0a0341;
  
  public static final int image_move_to_right = 0x7f0a0342;
  
  public static final int image_peer_avatar = 0x7f0a0343;
  
  public static final int image_plan_detail_avatar = 0x7f0a0344;
  
  public static final int image_spinner_doktor = 0x7f0a0345;
  
  public static final int image_spinner_down = 0x7f0a0346;
  
  public static final int image_spinner_down1 = 0x7f0a0347;
  
  public static final int image_textchat_avatar = 0x7f0a0348;
  
  public static final int image_view_crop = 0x7f0a0349;
  
  public static final int image_view_logo = 0x7f0a034a;
  
  public static final int image_view_state_aspect_ratio = 0x7f0a034b;
  
  public static final int image_view_state_rotate = 0x7f0a034c;
  
  public static final int image_view_state_scale = 0x7f0a034d;
  
  public static final int image_whatsapp_logo = 0x7f0a034e;
  
  /**
   * Opens the 48 img_ names at 847–894. It follows the image_ names because 'ima' precedes 'img'
   * ('a' is below 'g'). immediateStop (895) follows the block, since 'img' precedes 'imm'.
   */
  public static final int img_allergy = 0x7f0a034f;
  
  public static final int img_atfal = 0x7f0a0350;
  
  public static final int img_avt_ticket = 0x7f0a0351;
  
  public static final int img_banner = 0x7f0a0352;
  
  public static final int img_blog = 0x7f0a0353;
  
  public static final int img_blog_title = 0x7f0a0354;
  
  public static final int img_clear_query = 0x7f0a0355;
  
  public static final int img_clinic_doktor = 0x7f0a0356;
  
  public static final int img_dakheli = 0x7f0a0357;
  
  public static final int img_dandan = 0x7f0a0358;
  
  public static final int img_dismiss = 0x7f0a0359;
  
  public static final int img_drugs = 0x7f0a035a;
  
  public static final int img_eye = 0x7f0a035b;
  
  public static final int img_face = 0x7f0a035c;
  
  public static final int img_gender = 0x7f0a035d;
  
  public static final int img_ghanoni = 0x7f0a035e;
  
  public static final int img_gosh = 0x7f0a035f;
  
  public static final int img_govaresh = 0x7f0a0360;
  
  public static final int img_header_blog = 0x7f0a0361;
  
  public static final int img_iemenology = 0x7f0a0362;
  
  public static final int img_insurance = 0x7f0a0363;
  
  public static final int img_koliye = 0x7f0a0364;
  
  public static final int img_maghz = 0x7f0a0365;
  
  public static final int img_ofoni = 0x7f0a0366;
  
  public static final int img_omomi = 0x7f0a0367;
  
  public static final int img_orjansi = 0x7f0a0368;
  
  public static final int img_ortoped = 0x7f0a0369;
  
  public static final int img_plastic = 0x7f0a036a;
  
  public static final int img_post = 0x7f0a036b;
  
  public static final int img_progress_background = 0x7f0a036c;
  
  public static final int img_progress_shadow = 0x7f0a036d;
  
  public static final int img_qalb = 0x7f0a036e;
  
  public static final int img_qodad = 0x7f0a036f;
  
  public static final int img_radiology = 0x7f0a0370;
  
  public static final int img_ravan = 0x7f0a0371;
  
  public static final int img_riye = 0x7f0a0372;
  
  public static final int img_romatology = 0x7f0a0373;
  
  public static final int img_salmandi = 0x7f0a0374;
  
  public static final int img_saratan = 0x7f0a0375;
  
  public static final int img_show_bug_report = 0x7f0a0376;
  
  public static final int img_show_question = 0x7f0a0377;
  
  public static final int img_sliding_menu_item = 0x7f0a0378;
  
  public static final int img_taghziye = 0x7f0a0379;
  
  public static final int img_tests = 0x7f0a037a;
  
  public static final int img_title_category = 0x7f0a037b;
  
  public static final int img_zanan = 0x7f0a037c;
  
  public static final int img_zhen = 0x7f0a037d;
  
  public static final int img_zoop = 0x7f0a037e;
  
  public static final int immediateStop = 0x7f0a037f;
  
  public static final int immediateVisit_switch_controller = 0x7f0a0380;
  
  public static final int included = 0x7f0a0381;
  
  public static final int included_layout = 0x7f0a0382;
  
  public static final int index = 0x7f0a0383;
  
  public static final int indicator = 0x7f0a0384;
  
  public static final int info = 0x7f0a0385;
  
  public static final int inputLayout = 0x7f0a0386;
  
  public static final int input_layout_edt_national_code = 0x7f0a0387;
  
  public static final int input_layout_email = 0x7f0a0388;
  
  public static final int input_layout_email_otp = 0x7f0a0389;
  
  public static final int input_layout_login_national_code = 0x7f0a038a;
  
  public static final int input_layout_login_password = 0x7f0a038b;
  
  public static final int input_layout_login_phone_number = 0x7f0a038c;
  
  public static final int input_layout_national_code = 0x7f0a038d;
  
  public static final int input_layout_otp = 0x7f0a038e;
  
  public static final int input_layout_password = 0x7f0a038f;
  
  public static final int instagram = 0x7f0a0390;
  
  public static final int insurance_error = 0x7f0a0391;
  
  public static final int insurance_image = 0x7f0a0392;
  
  public static final int insurance_input = 0x7f0a0393;
  
  public static final int insurance_list = 0x7f0a0394;
  
  public static final int insurance_lyt = 0x7f0a0395;
  
  public static final int insurance_name = 0x7f0a0396;
  
  public static final int insurance_payment_amount_cost = 0x7f0a0397;
  
  public static final int insurance_payment_amount_currency_text = 0x7f0a0398;
  
  public static final int insurance_payment_amount_lyt = 0x7f0a0399;
  
  public static final int insurance_payment_amount_text = 0x7f0a039a;
  
  public static final int insurance_selection = 0x7f0a039b;
  
  public static final int intro_one_text = 0x7f0a039c;
  
  public static final int intro_three_gif = 0x7f0a039d;
  
  public static final int intro_two_gif = 0x7f0a039e;
  
  /**
   * Index 927 (0x39f). Although its spelling contains visible, it is not derived from that
   * constant (index 2298). The two are 1371 apart, and no negation or offset of one yields the
   * other.
   */
  public static final int invisible = 0x7f0a039f;
  
  public static final int italic = 0x7f0a03a0;
  
  public static final int itemLayout = 0x7f0a03a1;
  
  public static final int item_clinic_lyt_root = 0x7f0a03a2;
  
  public static final int item_notification = 0x7f0a03a3;
  
  public static final int item_option_bar = 0x7f0a03a4;
  
  public static final int item_row = 0x7f0a03a5;
  
  public static final int item_touch_helper_previous_elevation = 0x7f0a03a6;
  
  public static final int jumpToEnd = 0x7f0a03a7;
  
  public static final int jumpToStart = 0x7f0a03a8;
  
  public static final int kids_icon = 0x7f0a03a9;
  
  public static final int l_image_1 = 0x7f0a03aa;
  
  public static final int l_introtwo_main = 0x7f0a03ab;
  
  public static final int l_main_login = 0x7f0a03ac;
  
  public static final int l_profile_khadamat_main = 0x7f0a03ad;
  
  public static final int l_spinner_main_doktor = 0x7f0a03ae;
  
  public static final int l_spinner_main_takhasos = 0x7f0a03af;
  
  public static final int label = 0x7f0a03b0;
  
  public static final int labeled = 0x7f0a03b1;
  
  public static final int largeLabel = 0x7f0a03b2;
  
  public static final int last_call_status = 0x7f0a03b3;
  
  /**
   * Index 948 (0x3b4), ahead of the 94 layout_ names that fill 949–1042. No layout-prefixed name
   * exists outside that block, so a check of layout_accept_surrounding_circle ≤ id ≤
   * layout_warning holds for exactly those 94 values in the present list.
   */
  public static final int layout = 0x7f0a03b4;
  
  public static final int layout_accept_surrounding_circle = 0x7f0a03b5;
  
  public static final int layout_accept_surrounding_circle_parent = 0x7f0a03b6;
  
  public static final int layout_age = 0x7f0a03b7;
  
  public static final int layout_appear_on_top = 0x7f0a03b8;
  
  public static final int layout_appointment_title = 0x7f0a03b9;
  
  public static final int layout_aspect_ratio = 0x7f0a03ba;
  
  public static final int layout_attachment = 0x7f0a03bb;
  
  public static final int layout_audio_call_top_section = 0x7f0a03bc;
  
  public static final int layout_battery_optimization_check = 0x7f0a03bd;
  
  public static final int layout_benefit = 0x7f0a03be;
  
  public static final int layout_body = 0x7f0a03bf;
  
  public static final int layout_bottom_info = 0x7f0a03c0;
  
  public static final int layout_bottom_line_separator = 0x7f0a03c1;
  
  public static final int layout_call_buttons = 0x7f0a03c2;
  
  public static final int layout_camera_check = 0x7f0a03c3;
  
  public static final int layout_cancel = 0x7f0a03c4;
  
  public static final int layout_change_time = 0x7f0a03c5;
  
  public static final int layout_chat_dialog_main = 0x7f0a03c6;
  
  public static final int layout_close = 0x7f0a03c7;
  
  public static final int layout_confirm = 0x7f0a03c8;
  
  public static final int layout_connecting = 0x7f0a03c9;
  
  public static final int layout_current_appointments = 0x7f0a03ca;
  
  public static final int layout_delete = 0x7f0a03cb;
  
  public static final int layout_dialog_background = 0x7f0a03cc;
  
  public static final int layout_discount_detail = 0x7f0a03cd;
  
  public static final int layout_doctor_name = 0x7f0a03ce;
  
  public static final int layout_download = 0x7f0a03cf;
  
  public static final int layout_edit = 0x7f0a03d0;
  
  public static final int layout_edit_date = 0x7f0a03d1;
  
  public static final int layout_edit_date_icon = 0x7f0a03d2;
  
  public static final int layout_edit_description = 0x7f0a03d3;
  
  public static final int layout_edit_description_icon = 0x7f0a03d4;
  
  public static final int layout_edit_type = 0x7f0a03d5;
  
  public static final int layout_edit_type_icon = 0x7f0a03d6;
  
  public static final int layout_enable_notification_check = 0x7f0a03d7;
  
  public static final int layout_extra_battery_manager_check = 0x7f0a03d8;
  
  public static final int layout_files = 0x7f0a03d9;
  
  public static final int layout_gender = 0x7f0a03da;
  
  public static final int layout_header = 0x7f0a03db;
  
  public static final int layout_health_info = 0x7f0a03dc;
  
  public static final int layout_image = 0x7f0a03dd;
  
  public static final int layout_incoming_call = 0x7f0a03de;
  
  public static final int layout_is_for = 0x7f0a03df;
  
  public static final int layout_loading = 0x7f0a03e0;
  
  public static final int layout_loading_overlay = 0x7f0a03e1;
  
  /**
   * Index 994, decimal 2131362786, followed by layout_main_visit at 995. The extension sits
   * immediately after its prefix because no other name sorts between 'layout_main' and
   * 'layout_main_visit'.
   */
  public static final int layout_main = 0x7f0a03e2;
  
  public static final int layout_main_visit = 0x7f0a03e3;
  
  public static final int layout_microphone_check = 0x7f0a03e4;
  
  public static final int layout_no_appointment = 0x7f0a03e5;
  
  public static final int layout_no_item = 0x7f0a03e6;
  
  public static final int layout_normal_call = 0x7f0a03e7;
  
  public static final int layout_notice = 0x7f0a03e8;
  
  public static final int layout_notice_price = 0x7f0a03e9;
  
  public static final int layout_ongoing_call = 0x7f0a03ea;
  
  public static final int layout_online_prescription = 0x7f0a03eb;
  
  public static final int layout_open = 0x7f0a03ec;
  
  public static final int layout_options = 0x7f0a03ed;
  
  public static final int layout_outgoing_call = 0x7f0a03ee;
  
  public static final int layout_past_or_canceled_appointments = 0x7f0a03ef;
  
  public static final int layout_payable = 0x7f0a03f0;
  
  public static final int layout_payable_amount_detail = 0x7f0a03f1;
  
  public static final int layout_payment_status = 0x7f0a03f2;
  
  public static final int layout_plan_date = 0x7f0a03f3;
  
  public static final int layout_plan_detail_calls = 0x7f0a03f4;
  
  public static final int layout_prescriptions = 0x7f0a03f5;
  
  public static final int layout_progress = 0x7f0a03f6;
  
  public static final int layout_progress_file_pdf = 0x7f0a03f7;
  
  public static final int layout_progress_file_thumb = 0x7f0a03f8;
  
  public static final int layout_reject_surrounding_circle = 0x7f0a03f9;
  
  public static final int layout_reject_surrounding_circle_parent = 0x7f0a03fa;
  
  public static final int layout_request_chat_chat_times = 0x7f0a03fb;
  
  public static final int layout_root_search_result_doctor = 0x7f0a03fc;
  
  public static final int layout_root_search_result_question = 0x7f0a03fd;
  
  public static final int layout_root_search_result_specialty = 0x7f0a03fe;
  
  public static final int layout_rotate_wheel = 0x7f0a03ff;
  
  public static final int layout_scale_wheel = 0x7f0a0400;
  
  public static final int layout_select_appointment_file_type = 0x7f0a0401;
  
  public static final int layout_share = 0x7f0a0402;
  
  public static final int layout_state_name = 0x7f0a0403;
  
  public static final int layout_submit = 0x7f0a0404;
  
  public static final int layout_submit_loading = 0x7f0a0405;
  
  public static final int layout_submit_section = 0x7f0a0406;
  
  public static final int layout_success = 0x7f0a0407;
  
  public static final int layout_switch_shake_detection = 0x7f0a0408;
  
  public static final int layout_tab_description = 0x7f0a0409;
  
  public static final int layout_tab_files = 0x7f0a040a;
  
  public static final int layout_tab_prescription = 0x7f0a040b;
  
  public static final int layout_tab_profile = 0x7f0a040c;
  
  public static final int layout_text_name = 0x7f0a040d;
  
  public static final int layout_top_info = 0x7f0a040e;
  
  public static final int layout_update_online_chat_rating = 0x7f0a040f;
  
  public static final int layout_video_call_top_section = 0x7f0a0410;
  
  public static final int layout_visit_status_icon = 0x7f0a0411;
  
  public static final int layout_warning = 0x7f0a0412;
  
  public static final int lbl_date = 0x7f0a0413;
  
  public static final int lbl_description = 0x7f0a0414;
  
  public static final int lbl_status = 0x7f0a0415;
  
  public static final int lbl_time_ticket = 0x7f0a0416;
  
  /**
   * Index 1047 (0x417), decimal 2131362839. The upper-case LEFT is 29, x_left is 2338 and
   * arrow_left is 189, so four spellings built around the same word name four unrelated values.
   */
  public static final int left = 0x7f0a0417;
  
  public static final int leftImgIconics = 0x7f0a0418;
  
  public static final int legacy = 0x7f0a0419;
  
  public static final int li_blog_content = 0x7f0a041a;
  
  public static final int li_content_blog = 0x7f0a041b;
  
  public static final int li_issue_ticket = 0x7f0a041c;
  
  public static final int li_ticket_user = 0x7f0a041d;
  
  public static final int licence = 0x7f0a041e;
  
  public static final int licence_image = 0x7f0a041f;
  
  public static final int light = 0x7f0a0420;
  
  public static final int line1 = 0x7f0a0421;
  
  public static final int line3 = 0x7f0a0422;
  
  public static final int linear = 0x7f0a0423;
  
  public static final int linear_answer_user = 0x7f0a0424;
  
  public static final int linear_answer_user_holder = 0x7f0a0425;
  
  public static final int linear_flag_border = 0x7f0a0426;
  
  public static final int linear_flag_holder = 0x7f0a0427;
  
  public static final int linear_one_question_content = 0x7f0a0428;
  
  /**
   * Index 1065 (0x429), alongside listMode (1066). Both precede the 25 list_ names (1067–1091)
   * because upper-case letters sort below the underscore. listItems, list_item (1077) and
   * list_items (1078) are three separate values despite their near-identical spelling.
   */
  public static final int listItems = 0x7f0a0429;
  
  public static final int listMode = 0x7f0a042a;
  
  /**
   * First of 25 contiguous list_ names, 1067–1091, closed by list_view_background_layout.
   * listview_title (1092) is outside the block because 'list_' precedes 'listv'.
   */
  public static final int list_calls = 0x7f0a042b;
  
  public static final int list_chat_message = 0x7f0a042c;
  
  public static final int list_current_appointments = 0x7f0a042d;
  
  public static final int list_distributive_questions = 0x7f0a042e;
  
  public static final int list_doctor_locations = 0x7f0a042f;
  
  public static final int list_files = 0x7f0a0430;
  
  public static final int list_forum_categories = 0x7f0a0431;
  
  public static final int list_forums = 0x7f0a0432;
  
  public static final int list_general_questions = 0x7f0a0433;
  
  public static final int list_insurance = 0x7f0a0434;
  
  public static final int list_item = 0x7f0a0435;
  
  public static final int list_items = 0x7f0a0436;
  
  public static final int list_message_ticket = 0x7f0a0437;
  
  public static final int list_my_question_user = 0x7f0a0438;
  
  public static final int list_myquestion = 0x7f0a0439;
  
  public static final int list_notifications = 0x7f0a043a;
  
  public static final int list_online_chat_plan_times = 0x7f0a043b;
  
  public static final int list_online_chat_plan_times_visit = 0x7f0a043c;
  
  public static final int list_past_or_canceled_appointments = 0x7f0a043d;
  
  public static final int list_posts = 0x7f0a043e;
  
  public static final int list_question_message = 0x7f0a043f;
  
  public static final int list_ticket_message = 0x7f0a0440;
  
  public static final int list_topics = 0x7f0a0441;
  
  public static final int list_view = 0x7f0a0442;
  
  public static final int list_view_background_layout = 0x7f0a0443;
  
  public static final int listview_title = 0x7f0a0444;
  
  public static final int load_more_progressbar = 0x7f0a0445;
  
  public static final int loading_complete_signup = 0x7f0a0446;
  
  public static final int loading_layout = 0x7f0a0447;
  
  public static final int loading_login_signup = 0x7f0a0448;
  
  public static final int loading_progress = 0x7f0a0449;
  
  public static final int location_can_response = 0x7f0a044a;
  
  public static final int location_list = 0x7f0a044b;
  
  public static final int location_name = 0x7f0a044c;
  
  public static final int location_phone = 0x7f0a044d;
  
  public static final int locations_list = 0x7f0a044e;
  
  public static final int login_logo = 0x7f0a044f;
  
  public static final int login_or_signup = 0x7f0a0450;
  
  public static final int login_signup_main_lyt = 0x7f0a0451;
  
  public static final int login_type = 0x7f0a0452;
  
  public static final int logout = 0x7f0a0453;
  
  public static final int logout_link = 0x7f0a0454;
  
  /**
   * Index 1109, with lytGalleryPick at 1110; 'C' before 'G' decides their own order. Both precede
   * the 56 lyt_ names (1111–1166), because upper-case letters sort below '_'.
   */
  public static final int lytCameraPick = 0x7f0a0455;
  
  public static final int lytGalleryPick = 0x7f0a0456;
  
  /**
   * Opens 56 contiguous lyt_ names, 1111 (0x457) to 1166 (0x48e), ending with lyt_vpn_connected. A
   * range test over them is tied to the present list, since each bound is simply the first or last
   * name under the prefix.
   */
  public static final int lyt_alert_for_submit_email = 0x7f0a0457;
  
  public static final int lyt_archive = 0x7f0a0458;
  
  public static final int lyt_back = 0x7f0a0459;
  
  public static final int lyt_birthday = 0x7f0a045a;
  
  public static final int lyt_btn_1 = 0x7f0a045b;
  
  public static final int lyt_btn_2 = 0x7f0a045c;
  
  public static final int lyt_btn_close = 0x7f0a045d;
  
  public static final int lyt_cancel_or_change = 0x7f0a045e;
  
  public static final int lyt_canceled_status = 0x7f0a045f;
  
  public static final int lyt_cell = 0x7f0a0460;
  
  public static final int lyt_confirm_mobile_code = 0x7f0a0461;
  
  public static final int lyt_confirm_mobile_code_buttons = 0x7f0a0462;
  
  public static final int lyt_confirmed_email = 0x7f0a0463;
  
  public static final int lyt_content = 0x7f0a0464;
  
  public static final int lyt_content_result = 0x7f0a0465;
  
  public static final int lyt_continue = 0x7f0a0466;
  
  public static final int lyt_delay_amount = 0x7f0a0467;
  
  public static final int lyt_delay_confirm = 0x7f0a0468;
  
  public static final int lyt_delay_confirm_content = 0x7f0a0469;
  
  public static final int lyt_doctor_answer_item = 0x7f0a046a;
  
  public static final int lyt_email = 0x7f0a046b;
  
  public static final int lyt_filter_box = 0x7f0a046c;
  
  public static final int lyt_first_time_after_delay = 0x7f0a046d;
  
  public static final int lyt_footer = 0x7f0a046e;
  
  public static final int lyt_header = 0x7f0a046f;
  
  public static final int lyt_header_save = 0x7f0a0470;
  
  public static final int lyt_insurance_header = 0x7f0a0471;
  
  public static final int lyt_insurance_specifications = 0x7f0a0472;
  
  public static final int lyt_invite_code = 0x7f0a0473;
  
  public static final int lyt_is_health_insurance = 0x7f0a0474;
  
  public static final int lyt_is_online = 0x7f0a0475;
  
  public static final int lyt_location_telephone = 0x7f0a0476;
  
  public static final int lyt_main_referral_code = 0x7f0a0477;
  
  public static final int lyt_national_code = 0x7f0a0478;
  
  public static final int lyt_online_chat_notification = 0x7f0a0479;
  
  public static final int lyt_option_buttons = 0x7f0a047a;
  
  public static final int lyt_otp_code_buttons = 0x7f0a047b;
  
  public static final int lyt_password = 0x7f0a047c;
  
  public static final int lyt_patient_info = 0x7f0a047d;
  
  public static final int lyt_progress = 0x7f0a047e;
  
  public static final int lyt_refresh = 0x7f0a047f;
  
  public static final int lyt_register_mobile = 0x7f0a0480;
  
  public static final int lyt_result = 0x7f0a0481;
  
  /**
   * Index 1154, decimal 2131362946. It is distinct from root_view (1617) and the other names built
   * on 'root', each of which has its own value.
   */
  public static final int lyt_root = 0x7f0a0482;
  
  public static final int lyt_select_group = 0x7f0a0483;
  
  public static final int lyt_send_form_btn = 0x7f0a0484;
  
  public static final int lyt_send_otp_email = 0x7f0a0485;
  
  public static final int lyt_status_icons = 0x7f0a0486;
  
  public static final int lyt_submit_description = 0x7f0a0487;
  
  public static final int lyt_system_messages = 0x7f0a0488;
  
  public static final int lyt_title = 0x7f0a0489;
  
  public static final int lyt_top_banner = 0x7f0a048a;
  
  public static final int lyt_user_answer_item = 0x7f0a048b;
  
  public static final int lyt_value_rating = 0x7f0a048c;
  
  public static final int lyt_vocal_reminder = 0x7f0a048d;
  
  public static final int lyt_vpn_connected = 0x7f0a048e;
  
  /**
   * Index 1167, followed by main_scroll (1168). The many names ending in main, such as
   * layout_main, coordinator_main and one_forum_main, carry their own values, and none is an
   * offset from this one.
   */
  public static final int main = 0x7f0a048f;
  
  public static final int main_scroll = 0x7f0a0490;
  
  /**
   * Index 1169, directly before masked (1170), because 'map' and 'mas' split at 'p' versus 's'.
   */
  public static final int map = 0x7f0a0491;
  
  public static final int masked = 0x7f0a0492;
  
  public static final int masters_specialty_id = 0x7f0a0493;
  
  public static final int masters_specialty_id_lyt = 0x7f0a0494;
  
  public static final int match_constraint = 0x7f0a0495;
  
  public static final int match_parent = 0x7f0a0496;
  
  public static final int media_actions = 0x7f0a0497;
  
  public static final int medical_code = 0x7f0a0498;
  
  public static final int medical_code_lyt = 0x7f0a0499;
  
  public static final int menu_crop = 0x7f0a049a;
  
  public static final int menu_loader = 0x7f0a049b;
  
  /**
   * Index 1180, followed by message_border_linear_lyt, message_no, message_text and message_yes
   * (1181–1184). Since 'b' < 'n' < 't' < 'y', the extensions fall in that order.
   */
  public static final int message = 0x7f0a049c;
  
  public static final int message_border_linear_lyt = 0x7f0a049d;
  
  public static final int message_no = 0x7f0a049e;
  
  public static final int message_text = 0x7f0a049f;
  
  public static final int message_yes = 0x7f0a04a0;
  
  public static final int middle = 0x7f0a04a1;
  
  public static final int mini = 0x7f0a04a2;
  
  public static final int mini_address = 0x7f0a04a3;
  
  public static final int mobile = 0x7f0a04a4;
  
  public static final int mobile_register_editText = 0x7f0a04a5;
  
  public static final int motion_base = 0x7f0a04a6;
  
  public static final int move_to_archive = 0x7f0a04a7;
  
  public static final int move_to_archive_lyt = 0x7f0a04a8;
  
  public static final int mtrl_child_content_container = 0x7f0a04a9;
  
  public static final int mtrl_internal_children_alpha_tag = 0x7f0a04aa;
  
  public static final int multiply = 0x7f0a04ab;
  
  public static final int my_question_border_lyt = 0x7f0a04ac;
  
  public static final int my_question_buttons = 0x7f0a04ad;
  
  public static final int my_question_doctor_image = 0x7f0a04ae;
  
  public static final int my_question_doctor_image_2 = 0x7f0a04af;
  
  public static final int my_question_doctor_image_3 = 0x7f0a04b0;
  
  public static final int my_question_lyt_root = 0x7f0a04b1;
  
  public static final int my_question_payment_status = 0x7f0a04b2;
  
  public static final int my_question_payment_status_txt = 0x7f0a04b3;
  
  public static final int my_question_root = 0x7f0a04b4;
  
  public static final int my_question_section_top = 0x7f0a04b5;
  
  public static final int my_question_status = 0x7f0a04b6;
  
  public static final int my_question_status_txt = 0x7f0a04b7;
  
  public static final int my_question_time = 0x7f0a04b8;
  
  public static final int my_question_title = 0x7f0a04b9;
  
  /**
   * Index 1210 (0x4ba), decimal 2131363002, followed by name_complete_signup (1211). It comes
   * after my_question_title (1209) because 'm' is below 'n'.
   */
  public static final int name = 0x7f0a04ba;
  
  public static final int name_complete_signup = 0x7f0a04bb;
  
  public static final int national_code = 0x7f0a04bc;
  
  public static final int navigation_header_container = 0x7f0a04bd;
  
  public static final int need_to_evisit = 0x7f0a04be;
  
  public static final int need_to_evisit_lyt = 0x7f0a04bf;
  
  public static final int need_to_visit = 0x7f0a04c0;
  
  public static final int need_to_visit_lyt = 0x7f0a04c1;
  
  public static final int nested_scroll_content = 0x7f0a04c2;
  
  public static final int never = 0x7f0a04c3;
  
  public static final int neverCompleteToEnd = 0x7f0a04c4;
  
  public static final int neverCompleteToStart = 0x7f0a04c5;
  
  public static final int new_cash = 0x7f0a04c6;
  
  public static final int new_cash_lbl = 0x7f0a04c7;
  
  public static final int new_online_chat_text = 0x7f0a04c8;
  
  public static final int new_pass = 0x7f0a04c9;
  
  public static final int new_pass_forgot = 0x7f0a04ca;
  
  public static final int new_question_text = 0x7f0a04cb;
  
  public static final int new_reserve_phone_text = 0x7f0a04cc;
  
  public static final int new_visit_text = 0x7f0a04cd;
  
  public static final int next_step = 0x7f0a04ce;
  
  public static final int no = 0x7f0a04cf;
  
  public static final int noState = 0x7f0a04d0;
  
  public static final int no_items = 0x7f0a04d1;
  
  public static final int no_items_layout = 0x7f0a04d2;
  
  public static final int no_items_text = 0x7f0a04d3;
  
  public static final int no_items_visit = 0x7f0a04d4;
  
  /**
   * Index 1237 (0x4d5). It is a non-zero int like every other constant here, so a comparison
   * against 0 never matches this field or any other.
   */
  public static final int none = 0x7f0a04d5;
  
  public static final int normal = 0x7f0a04d6;
  
  public static final int north = 0x7f0a04d7;
  
  public static final int not_in_my_like = 0x7f0a04d8;
  
  public static final int not_in_my_like_lyt = 0x7f0a04d9;
  
  public static final int not_in_my_specialty = 0x7f0a04da;
  
  public static final int not_in_my_specialty_lyt = 0x7f0a04db;
  
  public static final int notification_background = 0x7f0a04dc;
  
  public static final int notification_content = 0x7f0a04dd;
  
  public static final int notification_count = 0x7f0a04de;
  
  public static final int notification_image = 0x7f0a04df;
  
  public static final int notification_main_column = 0x7f0a04e0;
  
  public static final int notification_main_column_container = 0x7f0a04e1;
  
  public static final int notifications_root = 0x7f0a04e2;
  
  public static final int noting = 0x7f0a04e3;
  
  public static final int now_credit = 0x7f0a04e4;
  
  public static final int now_credit_currency_text = 0x7f0a04e5;
  
  public static final int now_credit_lyt = 0x7f0a04e6;
  
  public static final int now_credit_text = 0x7f0a04e7;
  
  public static final int now_pass = 0x7f0a04e8;
  
  public static final int nowrap = 0x7f0a04e9;
  
  /**
   * Index 1258 (0x4ea), followed by off_auto_send_otp (1259) and then ok_button (1260). 'off'
   * precedes 'ok' because 'f' is below 'k'.
   */
  public static final int off = 0x7f0a04ea;
  
  public static final int off_auto_send_otp = 0x7f0a04eb;
  
  public static final int ok_button = 0x7f0a04ec;
  
  public static final int on = 0x7f0a04ed;
  
  public static final int onInterceptTouchReturnSwipe = 0x7f0a04ee;
  
  public static final int one_forum_main = 0x7f0a04ef;
  
  public static final int one_notification_item = 0x7f0a04f0;
  
  /**
   * Start of 11 one_question_ names at 1265–1275, ending with one_question_user_name. one_topic
   * (1276) and one_topic_main (1277) follow because 'q' sorts below 't'.
   */
  public static final int one_question_content = 0x7f0a04f1;
  
  public static final int one_question_doctor_name = 0x7f0a04f2;
  
  public static final int one_question_doctor_specialty = 0x7f0a04f3;
  
  public static final int one_question_hour_time = 0x7f0a04f4;
  
  public static final int one_question_main_lyt = 0x7f0a04f5;
  
  public static final int one_question_menu_lyt = 0x7f0a04f6;
  
  public static final int one_question_not_found = 0x7f0a04f7;
  
  public static final int one_question_picture_lyt = 0x7f0a04f8;
  
  public static final int one_question_progress_lyt = 0x7f0a04f9;
  
  public static final int one_question_time = 0x7f0a04fa;
  
  public static final int one_question_user_name = 0x7f0a04fb;
  
  public static final int one_topic = 0x7f0a04fc;
  
  public static final int one_topic_main = 0x7f0a04fd;
  
  public static final int online_chat_advice = 0x7f0a04fe;
  
  public static final int online_chat_advice_text = 0x7f0a04ff;
  
  public static final int online_chat_arrow = 0x7f0a0500;
  
  public static final int online_chat_counter = 0x7f0a0501;
  
  public static final int online_chat_icon = 0x7f0a0502;
  
  public static final int online_chat_layout = 0x7f0a0503;
  
  public static final int online_chat_price = 0x7f0a0504;
  
  public static final int online_chat_rating_description = 0x7f0a0505;
  
  public static final int online_chat_reserve_submit = 0x7f0a0506;
  
  public static final int online_chat_text = 0x7f0a0507;
  
  public static final int online_chat_underline_description = 0x7f0a0508;
  
  public static final int online_prescription_lyt = 0x7f0a0509;
  
  public static final int other_doctor_response = 0x7f0a050a;
  
  public static final int otp_resend_code = 0x7f0a050b;
  
  public static final int otp_resend_code_voice_message = 0x7f0a050c;
  
  public static final int otp_timer = 0x7f0a050d;
  
  public static final int otp_timer_layout = 0x7f0a050e;
  
  public static final int outline = 0x7f0a050f;
  
  public static final int overshoot = 0x7f0a0510;
  
  public static final int owner = 0x7f0a0511;
  
  public static final int owner_info_layout = 0x7f0a0512;
  
  public static final int owner_other = 0x7f0a0513;
  
  public static final int owner_self = 0x7f0a0514;
  
  public static final int packed = 0x7f0a0515;
  
  public static final int pager_chat_dialog = 0x7f0a0516;
  
  public static final int pager_gallery_view = 0x7f0a0517;
  
  public static final int parallax = 0x7f0a0518;
  
  public static final int paramedicine_specialty_type = 0x7f0a0519;
  
  public static final int paramedicine_specialty_type_bachelor = 0x7f0a051a;
  
  public static final int paramedicine_specialty_type_doctoral = 0x7f0a051b;
  
  public static final int paramedicine_specialty_type_masters = 0x7f0a051c;
  
  public static final int parent = 0x7f0a051d;
  
  public static final int parentPanel = 0x7f0a051e;
  
  public static final int parentRelative = 0x7f0a051f;
  
  public static final int parent_linear_layout = 0x7f0a0520;
  
  public static final int parent_matrix = 0x7f0a0521;
  
  /**
   * Index 1314 (0x522), decimal 2131363106. It is separate from input_layout_password (911),
   * lyt_password (1148) and repeat_password (1566), each of which is its own value.
   */
  public static final int password = 0x7f0a0522;
  
  public static final int path = 0x7f0a0523;
  
  public static final int pathRelative = 0x7f0a0524;
  
  public static final int patient_immediate_visit_panel = 0x7f0a0525;
  
  /**
   * Index 1318, just ahead of the 12 payment_ names (1319–1330), because 'W' (0x57) is below '_'.
   * payment_root_view closes that block at 1330.
   */
  public static final int paymentWebView = 0x7f0a0526;
  
  public static final int payment_amount = 0x7f0a0527;
  
  public static final int payment_amount_text = 0x7f0a0528;
  
  public static final int payment_border_linear_lyt = 0x7f0a0529;
  
  public static final int payment_close_icon = 0x7f0a052a;
  
  public static final int payment_detail = 0x7f0a052b;
  
  public static final int payment_detail_discount_amount_lyt = 0x7f0a052c;
  
  public static final int payment_detail_question_last_payment_lyt = 0x7f0a052d;
  
  public static final int payment_dialog_inner_items = 0x7f0a052e;
  
  public static final int payment_header = 0x7f0a052f;
  
  public static final int payment_message = 0x7f0a0530;
  
  public static final int payment_progress_bar = 0x7f0a0531;
  
  public static final int payment_root_view = 0x7f0a0532;
  
  public static final int pb_loading_indicator = 0x7f0a0533;
  
  public static final int pdf_doctor_answer_file_item = 0x7f0a0534;
  
  public static final int pdf_view = 0x7f0a0535;
  
  public static final int pdf_viewer = 0x7f0a0536;
  
  public static final int percent = 0x7f0a0537;
  
  public static final int pharmacist_specialty_type = 0x7f0a0538;
  
  public static final int pharmacist_specialty_type_doctorate_special = 0x7f0a0539;
  
  public static final int pharmacist_specialty_type_professional_doctorate = 0x7f0a053a;
  
  public static final int phone_advice_arrow = 0x7f0a053b;
  
  public static final int phone_advice_icon = 0x7f0a053c;
  
  public static final int phone_advice_layout = 0x7f0a053d;
  
  public static final int phone_advice_price = 0x7f0a053e;
  
  public static final int phone_advice_text = 0x7f0a053f;
  
  public static final int phone_advice_underline_description = 0x7f0a0540;
  
  public static final int phone_call_btn_lyt = 0x7f0a0541;
  
  public static final int phone_grid = 0x7f0a0542;
  
  public static final int phone_number = 0x7f0a0543;
  
  public static final int phone_number_layout = 0x7f0a0544;
  
  public static final int pin = 0x7f0a0545;
  
  public static final int pip_video_view = 0x7f0a0546;
  
  public static final int place_autocomplete_clear_button = 0x7f0a0547;
  
  public static final int place_autocomplete_powered_by_google = 0x7f0a0548;
  
  public static final int place_autocomplete_prediction_primary_text = 0x7f0a0549;
  
  public static final int place_autocomplete_prediction_secondary_text = 0x7f0a054a;
  
  public static final int place_autocomplete_progress = 0x7f0a054b;
  
  public static final int place_autocomplete_search_button = 0x7f0a054c;
  
  public static final int place_autocomplete_search_input = 0x7f0a054d;
  
  public static final int place_autocomplete_separator = 0x7f0a054e;
  
  public static final int place_fragment = 0x7f0a054f;
  
  public static final int plan_detail_call_status = 0x7f0a0550;
  
  public static final int play_button = 0x7f0a0551;
  
  public static final int player_timer = 0x7f0a0552;
  
  public static final int popup_image_view = 0x7f0a0553;
  
  public static final int position = 0x7f0a0554;
  
  public static final int postLayout = 0x7f0a0555;
  
  public static final int pre_cost_layout = 0x7f0a0556;
  
  public static final int pre_cost_text = 0x7f0a0557;
  
  public static final int pre_cost_value = 0x7f0a0558;
  
  public static final int prefered_evisit_type = 0x7f0a0559;
  
  public static final int prefered_evisit_type_both = 0x7f0a055a;
  
  public static final int prefered_evisit_type_layout = 0x7f0a055b;
  
  public static final int prefered_evisit_type_text = 0x7f0a055c;
  
  public static final int prefered_evisit_type_video = 0x7f0a055d;
  
  public static final int prefered_evisit_type_vocal = 0x7f0a055e;
  
  public static final int preferenceDivider = 0x7f0a055f;
  
  public static final int prescription_web_view = 0x7f0a0560;
  
  public static final int private_question = 0x7f0a0561;
  
  public static final int private_question_lyt = 0x7f0a0562;
  
  public static final int professional_doctorate_specialty_id = 0x7f0a0563;
  
  public static final int professional_doctorate_specialty_id_lyt = 0x7f0a0564;
  
  public static final int profile_change_image = 0x7f0a0565;
  
  public static final int profile_change_image_txt = 0x7f0a0566;
  
  public static final int profile_image_user = 0x7f0a0567;
  
  public static final int profile_location_address = 0x7f0a0568;
  
  public static final int profile_location_name = 0x7f0a0569;
  
  public static final int profile_service_name = 0x7f0a056a;
  
  /**
   * Index 1387 (0x56b), heading progressBar (1388), progressBar1 (1389) and
   * progressBarGetAppointment (1390), and then the 43 progress_ names at 1391–1433. progressBar
   * and progress_bar (1393) are different constants, five apart.
   */
  public static final int progress = 0x7f0a056b;
  
  public static final int progressBar = 0x7f0a056c;
  
  public static final int progressBar1 = 0x7f0a056d;
  
  public static final int progressBarGetAppointment = 0x7f0a056e;
  
  public static final int progress_all_clinic = 0x7f0a056f;
  
  public static final int progress_alldoktor = 0x7f0a0570;
  
  public static final int progress_bar = 0x7f0a0571;
  
  public static final int progress_bar_email = 0x7f0a0572;
  
  public static final int progress_bar_file_answer = 0x7f0a0573;
  
  public static final int progress_bar_users_comments = 0x7f0a0574;
  
  public static final int progress_blog = 0x7f0a0575;
  
  public static final int progress_circular = 0x7f0a0576;
  
  public static final int progress_credit = 0x7f0a0577;
  
  public static final int progress_description = 0x7f0a0578;
  
  public static final int progress_doctor_finder = 0x7f0a0579;
  
  public static final int progress_doctor_present = 0x7f0a057a;
  
  public static final int progress_doctor_profile = 0x7f0a057b;
  
  public static final int progress_doctor_rating = 0x7f0a057c;
  
  public static final int progress_doctor_rating_main_layout = 0x7f0a057d;
  
  public static final int progress_file_view = 0x7f0a057e;
  
  public static final int progress_filter = 0x7f0a057f;
  
  public static final int progress_forum = 0x7f0a0580;
  
  public static final int progress_horizontal = 0x7f0a0581;
  
  public static final int progress_layout = 0x7f0a0582;
  
  public static final int progress_list_ticket = 0x7f0a0583;
  
  public static final int progress_list_ticket_chat = 0x7f0a0584;
  
  public static final int progress_loadimage = 0x7f0a0585;
  
  public static final int progress_loading = 0x7f0a0586;
  
  public static final int progress_lyt = 0x7f0a0587;
  
  public static final int progress_main = 0x7f0a0588;
  
  public static final int progress_my_doctor = 0x7f0a0589;
  
  public static final int progress_myquestionuser = 0x7f0a058a;
  
  public static final int progress_next_page = 0x7f0a058b;
  
  public static final int progress_notifications = 0x7f0a058c;
  
  public static final int progress_one_forum = 0x7f0a058d;
  
  public static final int progress_one_topic = 0x7f0a058e;
  
  public static final int progress_online_chat_plan = 0x7f0a058f;
  
  public static final int progress_online_chat_plan_visit = 0x7f0a0590;
  
  public static final int progress_online_chat_rating = 0x7f0a0591;
  
  public static final int progress_online_chat_rating_main_layout = 0x7f0a0592;
  
  public static final int progress_profile_user = 0x7f0a0593;
  
  public static final int progress_question_rating = 0x7f0a0594;
  
  public static final int progress_question_rating_main_layout = 0x7f0a0595;
  
  public static final int progress_questionuser = 0x7f0a0596;
  
  public static final int progress_times_layout = 0x7f0a0597;
  
  public static final int progress_times_layout_visit = 0x7f0a0598;
  
  public static final int progress_visit_status = 0x7f0a0599;
  
  public static final int pull_and_cancel_lyt = 0x7f0a059a;
  
  public static final int pull_and_cancel_text = 0x7f0a059b;
  
  /**
   * First of 83 contiguous question_ names, 1436 (0x59c) to 1518 (0x5ee). Inside the block, chains
   * such as question_cost, question_cost_currency and question_cost_currency_text (1454–1456) stay
   * adjacent, because each name is a prefix of the next and nothing sorts between them.
   */
  public static final int question_after_total_cost_text = 0x7f0a059c;
  
  public static final int question_ask_attach_layout = 0x7f0a059d;
  
  public static final int question_ask_attach_txt = 0x7f0a059e;
  
  public static final int question_ask_content = 0x7f0a059f;
  
  public static final int question_ask_discount_code = 0x7f0a05a0;
  
  public static final int question_ask_doctor = 0x7f0a05a1;
  
  public static final int question_ask_doctor_select_text = 0x7f0a05a2;
  
  public static final int question_ask_emergency_layout = 0x7f0a05a3;
  
  public static final int question_ask_submit = 0x7f0a05a4;
  
  public static final int question_ask_title = 0x7f0a05a5;
  
  public static final int question_change_info = 0x7f0a05a6;
  
  public static final int question_change_info_button = 0x7f0a05a7;
  
  public static final int question_comment_lyt = 0x7f0a05a8;
  
  public static final int question_commission = 0x7f0a05a9;
  
  public static final int question_commission_currency = 0x7f0a05aa;
  
  public static final int question_commission_lyt = 0x7f0a05ab;
  
  public static final int question_commission_text = 0x7f0a05ac;
  
  public static final int question_content = 0x7f0a05ad;
  
  public static final int question_cost = 0x7f0a05ae;
  
  public static final int question_cost_currency = 0x7f0a05af;
  
  public static final int question_cost_currency_text = 0x7f0a05b0;
  
  public static final int question_cost_detail_text = 0x7f0a05b1;
  
  public static final int question_cost_lyt = 0x7f0a05b2;
  
  public static final int question_cost_text = 0x7f0a05b3;
  
  public static final int question_counter = 0x7f0a05b4;
  
  public static final int question_delete_lyt = 0x7f0a05b5;
  
  public static final int question_delete_txt = 0x7f0a05b6;
  
  public static final int question_direct_type_border_lyt = 0x7f0a05b7;
  
  public static final int question_direct_type_description = 0x7f0a05b8;
  
  public static final int question_direct_type_price = 0x7f0a05b9;
  
  public static final int question_direct_type_title = 0x7f0a05ba;
  
  public static final int question_distributive_type_border_lyt = 0x7f0a05bb;
  
  public static final int question_distributive_type_description = 0x7f0a05bc;
  
  public static final int question_distributive_type_free = 0x7f0a05bd;
  
  public static final int question_distributive_type_free_click_button = 0x7f0a05be;
  
  public static final int question_distributive_type_list = 0x7f0a05bf;
  
  public static final int question_distributive_type_name = 0x7f0a05c0;
  
  public static final int question_distributive_type_normal = 0x7f0a05c1;
  
  public static final int question_distributive_type_price = 0x7f0a05c2;
  
  public static final int question_doctor_full_name = 0x7f0a05c3;
  
  public static final int question_doctor_image = 0x7f0a05c4;
  
  public static final int question_doctor_image_2 = 0x7f0a05c5;
  
  public static final int question_doctor_image_3 = 0x7f0a05c6;
  
  public static final int question_doctor_off_amount = 0x7f0a05c7;
  
  public static final int question_doctor_off_amount_currency = 0x7f0a05c8;
  
  public static final int question_doctor_off_amount_lyt = 0x7f0a05c9;
  
  public static final int question_doctor_off_amount_text = 0x7f0a05ca;
  
  public static final int question_doctor_specialty = 0x7f0a05cb;
  
  public static final int question_emergency_cost = 0x7f0a05cc;
  
  public static final int question_emergency_cost_currency_text = 0x7f0a05cd;
  
  public static final int question_emergency_cost_lyt = 0x7f0a05ce;
  
  public static final int question_emergency_cost_text = 0x7f0a05cf;
  
  public static final int question_emergency_payment_lyt = 0x7f0a05d0;
  
  public static final int question_emergency_payment_txt = 0x7f0a05d1;
  
  public static final int question_have_picture = 0x7f0a05d2;
  
  public static final int question_image = 0x7f0a05d3;
  
  public static final int question_imposed_costs = 0x7f0a05d4;
  
  public static final int question_imposed_costs_currency = 0x7f0a05d5;
  
  public static final int question_imposed_costs_lyt = 0x7f0a05d6;
  
  public static final int question_imposed_costs_text = 0x7f0a05d7;
  
  public static final int question_item_layout = 0x7f0a05d8;
  
  public static final int question_last_payment = 0x7f0a05d9;
  
  public static final int question_last_payment_currency_text = 0x7f0a05da;
  
  public static final int question_last_payment_text = 0x7f0a05db;
  
  public static final int question_mark_circle = 0x7f0a05dc;
  
  public static final int question_payment_lyt = 0x7f0a05dd;
  
  public static final int question_payment_txt = 0x7f0a05de;
  
  public static final int question_rating_description = 0x7f0a05df;
  
  public static final int question_replay_from_txt = 0x7f0a05e0;
  
  public static final int question_report_border_linear_lyt = 0x7f0a05e1;
  
  public static final int question_see_answer_lyt = 0x7f0a05e2;
  
  public static final int question_see_answer_text = 0x7f0a05e3;
  
  public static final int question_set_specified_time_lyt = 0x7f0a05e4;
  
  public static final int question_set_specified_time_txt = 0x7f0a05e5;
  
  public static final int question_title = 0x7f0a05e6;
  
  public static final int question_title_guide = 0x7f0a05e7;
  
  public static final int question_total_cost = 0x7f0a05e8;
  
  public static final int question_total_cost_lyt = 0x7f0a05e9;
  
  public static final int question_total_cost_text = 0x7f0a05ea;
  
  public static final int question_total_cost_with_off = 0x7f0a05eb;
  
  public static final int question_update_images = 0x7f0a05ec;
  
  public static final int question_update_lyt = 0x7f0a05ed;
  
  public static final int question_update_txt = 0x7f0a05ee;
  
  /**
   * Index 1519, the first value past the question_ block: 'question_' sorts before 'questione'
   * because '_' (0x5F) is below 'e' (0x65). questions_lyt (1520) follows for the same reason, with
   * 's'.
   */
  public static final int questioner_info = 0x7f0a05ef;
  
  public static final int questions_lyt = 0x7f0a05f0;
  
  public static final int r_lyt_btn_send_cancel_request = 0x7f0a05f1;
  
  public static final int r_mainlayout_itemgridview = 0x7f0a05f2;
  
  public static final int r_question_main = 0x7f0a05f3;
  
  public static final int radio = 0x7f0a05f4;
  
  public static final int radio_ask_emergency = 0x7f0a05f5;
  
  public static final int radio_ask_normal = 0x7f0a05f6;
  
  public static final int radio_buttons_list = 0x7f0a05f7;
  
  public static final int radio_type_mobile = 0x7f0a05f8;
  
  public static final int radio_type_national_code = 0x7f0a05f9;
  
  public static final int rate_to_doctor_answer = 0x7f0a05fa;
  
  public static final int rate_to_doctor_answer_lyt = 0x7f0a05fb;
  
  public static final int rating_bar = 0x7f0a05fc;
  
  public static final int rating_items = 0x7f0a05fd;
  
  public static final int rating_star_text = 0x7f0a05fe;
  
  public static final int rating_title_text = 0x7f0a05ff;
  
  public static final int rating_to_doctor = 0x7f0a0600;
  
  public static final int rating_to_doctor_lyt = 0x7f0a0601;
  
  public static final int rating_to_doctor_main_layout = 0x7f0a0602;
  
  public static final int rating_to_online_chat_main_layout = 0x7f0a0603;
  
  public static final int rating_to_question_main_layout = 0x7f0a0604;
  
  public static final int ratio = 0x7f0a0605;
  
  public static final int ready_status = 0x7f0a0606;
  
  public static final int rec_my_prescriptions = 0x7f0a0607;
  
  public static final int rec_prescriptions = 0x7f0a0608;
  
  public static final int rec_system_message = 0x7f0a0609;
  
  public static final int recommend_doctor_list_view = 0x7f0a060a;
  
  public static final int recommend_doctor_root = 0x7f0a060b;
  
  public static final int recommend_doctor_top_text = 0x7f0a060c;
  
  public static final int record_icon = 0x7f0a060d;
  
  public static final int record_icon_holder = 0x7f0a060e;
  
  public static final int recording_lyt = 0x7f0a060f;
  
  public static final int recording_lyt_holder = 0x7f0a0610;
  
  public static final int rectangles = 0x7f0a0611;
  
  public static final int recycle_comment_user = 0x7f0a0612;
  
  public static final int recycler_countryDialog = 0x7f0a0613;
  
  public static final int recycler_user_reports = 0x7f0a0614;
  
  public static final int recycler_view = 0x7f0a0615;
  
  public static final int recycler_view_comments_for_doctors = 0x7f0a0616;
  
  public static final int referral_code = 0x7f0a0617;
  
  public static final int reject_slider = 0x7f0a0618;
  
  /**
   * Index 1561, followed by remove_selected_insurance (1562) and remove_selected_insurance_lyt
   * (1563). icon_remove, at 808, is an independent constant.
   */
  public static final int remove = 0x7f0a0619;
  
  public static final int remove_selected_insurance = 0x7f0a061a;
  
  public static final int remove_selected_insurance_lyt = 0x7f0a061b;
  
  public static final int repeat_new_pass = 0x7f0a061c;
  
  public static final int repeat_new_pass_forgot = 0x7f0a061d;
  
  public static final int repeat_password = 0x7f0a061e;
  
  public static final int report_btn = 0x7f0a061f;
  
  public static final int report_description = 0x7f0a0620;
  
  public static final int report_user = 0x7f0a0621;
  
  public static final int report_user_lyt = 0x7f0a0622;
  
  public static final int request_ask_question = 0x7f0a0623;
  
  public static final int request_ask_question_text = 0x7f0a0624;
  
  public static final int request_check_by_admin_lyt = 0x7f0a0625;
  
  public static final int request_online_chat = 0x7f0a0626;
  
  public static final int request_online_chat_text = 0x7f0a0627;
  
  public static final int request_return_cost = 0x7f0a0628;
  
  public static final int request_return_cost_border_linear_lyt = 0x7f0a0629;
  
  public static final int request_return_cost_btn = 0x7f0a062a;
  
  public static final int request_return_cost_close_icon = 0x7f0a062b;
  
  public static final int request_return_cost_lyt = 0x7f0a062c;
  
  public static final int request_to_open_lyt = 0x7f0a062d;
  
  public static final int request_to_open_txt = 0x7f0a062e;
  
  public static final int request_visit = 0x7f0a062f;
  
  public static final int request_visit_text = 0x7f0a0630;
  
  /**
   * Index 1585 (0x631), followed by resendCodeByVoiceMessage (1586), resend_code (1587) and
   * resend_code_voice_message (1588); the camel-case pair precedes the underscore pair because 'C'
   * is below '_'. otp_resend_code (1291) and otp_resend_code_voice_message (1292) are two further
   * independent values.
   */
  public static final int resendCode = 0x7f0a0631;
  
  public static final int resendCodeByVoiceMessage = 0x7f0a0632;
  
  public static final int resend_code = 0x7f0a0633;
  
  public static final int resend_code_voice_message = 0x7f0a0634;
  
  public static final int reserve_evisit_button = 0x7f0a0635;
  
  public static final int reserve_for_text = 0x7f0a0636;
  
  public static final int reserve_visit_button = 0x7f0a0637;
  
  public static final int reserve_visit_button_txt = 0x7f0a0638;
  
  public static final int responder_full_name = 0x7f0a0639;
  
  public static final int responder_image = 0x7f0a063a;
  
  public static final int responder_specialty = 0x7f0a063b;
  
  public static final int retry = 0x7f0a063c;
  
  public static final int retry_send = 0x7f0a063d;
  
  public static final int return_cost_description = 0x7f0a063e;
  
  public static final int return_cost_description_text_input_layout = 0x7f0a063f;
  
  public static final int return_cost_to_user = 0x7f0a0640;
  
  public static final int return_cost_to_user_check_box = 0x7f0a0641;
  
  public static final int return_cost_to_user_lyt = 0x7f0a0642;
  
  public static final int return_cost_to_zoop = 0x7f0a0643;
  
  public static final int reverseSawtooth = 0x7f0a0644;
  
  /**
   * Index 1605 (0x645), decimal 2131363397. rightImgIconics (1606) follows, ahead of right_drawer
   * (1607), right_icon and right_side, again because an upper-case letter sorts below the
   * underscore.
   */
  public static final int right = 0x7f0a0645;
  
  public static final int rightImgIconics = 0x7f0a0646;
  
  public static final int right_drawer = 0x7f0a0647;
  
  public static final int right_icon = 0x7f0a0648;
  
  public static final int right_side = 0x7f0a0649;
  
  public static final int rlClickConsumer = 0x7f0a064a;
  
  public static final int rl_query_holder = 0x7f0a064b;
  
  public static final int rl_title = 0x7f0a064c;
  
  public static final int rly_status_ticke = 0x7f0a064d;
  
  public static final int role = 0x7f0a064e;
  
  public static final int role_doctor = 0x7f0a064f;
  
  public static final int role_user = 0x7f0a0650;
  
  public static final int root_view = 0x7f0a0651;
  
  public static final int rotate_scroll_wheel = 0x7f0a0652;
  
  public static final int rounded = 0x7f0a0653;
  
  public static final int row = 0x7f0a0654;
  
  public static final int row_enable_appear_on_top = 0x7f0a0655;
  
  public static final int row_enable_notifications = 0x7f0a0656;
  
  public static final int row_extra_battery_manager = 0x7f0a0657;
  
  public static final int row_more_permissions = 0x7f0a0658;
  
  public static final int row_reverse = 0x7f0a0659;
  
  public static final int rules_link = 0x7f0a065a;
  
  public static final int satellite = 0x7f0a065b;
  
  public static final int save_image = 0x7f0a065c;
  
  public static final int save_non_transition_alpha = 0x7f0a065d;
  
  public static final int save_overlay_view = 0x7f0a065e;
  
  public static final int sawtooth = 0x7f0a065f;
  
  /**
   * Index 1632, the first of four names with a double underscore: sb__action, sb__divider,
   * sb__inner and sb__text (1632–1635). The doubled underscore is part of each identifier, so a
   * single-underscore spelling does not compile against this class.
   */
  public static final int sb__action = 0x7f0a0660;
  
  public static final int sb__divider = 0x7f0a0661;
  
  public static final int sb__inner = 0x7f0a0662;
  
  public static final int sb__text = 0x7f0a0663;
  
  public static final int scale = 0x7f0a0664;
  
  public static final int scale_scroll_wheel = 0x7f0a0665;
  
  public static final int scr_medical = 0x7f0a0666;
  
  public static final int screen = 0x7f0a0667;
  
  /**
   * Index 1640 (0x668). Its family follows in order: scrollIndicatorDown (1641), scrollIndicatorUp
   * (1642), scrollView (1643), scrollView1 (1644), the scroll_ names (1645–1649), then scrollable
   * (1650), scrolltab (1651) and scrollview (1652). Upper-case continuations come first, then the
   * underscore, then lower-case.
   */
  public static final int scroll = 0x7f0a0668;
  
  public static final int scrollIndicatorDown = 0x7f0a0669;
  
  public static final int scrollIndicatorUp = 0x7f0a066a;
  
  /**
   * Index 1643 (0x66b). scroll_view (1648) and scrollview (1652) are different constants built
   * from the same letters; only case and the underscore separate the three, and each maps to its
   * own value.
   */
  public static final int scrollView = 0x7f0a066b;
  
  public static final int scrollView1 = 0x7f0a066c;
  
  public static final int scroll_main = 0x7f0a066d;
  
  public static final int scroll_patient_info = 0x7f0a066e;
  
  public static final int scroll_plan_time_detail = 0x7f0a066f;
  
  public static final int scroll_view = 0x7f0a0670;
  
  public static final int scroll_view_appointments = 0x7f0a0671;
  
  public static final int scrollable = 0x7f0a0672;
  
  public static final int scrolltab = 0x7f0a0673;
  
  public static final int scrollview = 0x7f0a0674;
  
  public static final int search = 0x7f0a0675;
  
  public static final int search_badge = 0x7f0a0676;
  
  public static final int search_bar = 0x7f0a0677;
  
  public static final int search_box = 0x7f0a0678;
  
  public static final int search_button = 0x7f0a0679;
  
  public static final int search_close_btn = 0x7f0a067a;
  
  public static final int search_doctor_auto_complete = 0x7f0a067b;
  
  public static final int search_edit_frame = 0x7f0a067c;
  
  public static final int search_edit_text = 0x7f0a067d;
  
  public static final int search_go_btn = 0x7f0a067e;
  
  public static final int search_icon = 0x7f0a067f;
  
  public static final int search_mag_icon = 0x7f0a0680;
  
  public static final int search_plate = 0x7f0a0681;
  
  public static final int search_progress_lyt = 0x7f0a0682;
  
  public static final int search_results = 0x7f0a0683;
  
  public static final int search_src_text = 0x7f0a0684;
  
  public static final int search_text = 0x7f0a0685;
  
  public static final int search_voice_btn = 0x7f0a0686;
  
  public static final int see_notification = 0x7f0a0687;
  
  public static final int seek_bar = 0x7f0a0688;
  
  public static final int seek_bar_one_question = 0x7f0a0689;
  
  /**
   * Index 1674, before the 12 select_ names (1675–1686), since 'S' is below '_'. selected (1687)
   * comes after them because '_' is below 'e'.
   */
  public static final int selectState = 0x7f0a068a;
  
  public static final int select_dialog_listview = 0x7f0a068b;
  
  public static final int select_doctor_image = 0x7f0a068c;
  
  public static final int select_doctor_lyt_root = 0x7f0a068d;
  
  public static final int select_doctor_name = 0x7f0a068e;
  
  public static final int select_doctor_question_ask_border_lyt = 0x7f0a068f;
  
  public static final int select_doctor_specialty = 0x7f0a0690;
  
  public static final int select_operation_radio = 0x7f0a0691;
  
  public static final int select_owner_layout = 0x7f0a0692;
  
  public static final int select_responder_first_lyt = 0x7f0a0693;
  
  public static final int select_virtual_clinic_lyt = 0x7f0a0694;
  
  public static final int select_virtual_clinic_lyt_root = 0x7f0a0695;
  
  public static final int select_visit_type_radio = 0x7f0a0696;
  
  public static final int selected = 0x7f0a0697;
  
  public static final int selected_doctor_change_doctor = 0x7f0a0698;
  
  public static final int selected_doctor_change_doctor_lyt = 0x7f0a0699;
  
  public static final int selected_doctor_cost_text = 0x7f0a069a;
  
  public static final int selected_doctor_image = 0x7f0a069b;
  
  public static final int selected_doctor_lyt = 0x7f0a069c;
  
  public static final int selected_insurance_lyt = 0x7f0a069d;
  
  public static final int self_request_li = 0x7f0a069e;
  
  public static final int send_answer = 0x7f0a069f;
  
  public static final int send_answer_tickets = 0x7f0a06a0;
  
  public static final int send_contact_info = 0x7f0a06a1;
  
  public static final int send_contact_info_lyt = 0x7f0a06a2;
  
  public static final int send_form = 0x7f0a06a3;
  
  public static final int send_form_btn = 0x7f0a06a4;
  
  public static final int send_location_btn = 0x7f0a06a5;
  
  public static final int send_otp_btn = 0x7f0a06a6;
  
  public static final int send_otp_email = 0x7f0a06a7;
  
  public static final int send_voice_answer = 0x7f0a06a8;
  
  public static final int sending_failed = 0x7f0a06a9;
  
  public static final int sending_file_failed = 0x7f0a06aa;
  
  public static final int set_electronic_alert_lyt = 0x7f0a06ab;
  
  public static final int set_salamat_electronic_version = 0x7f0a06ac;
  
  public static final int set_tamin_electronic_version = 0x7f0a06ad;
  
  /**
   * First of 24 contiguous setting_ names, 1710–1733, ending with setting_shaba_text. Pairs such
   * as setting_avatar and setting_avatar_text (1711–1712) are adjacent under the prefix rule.
   */
  public static final int setting_account_relative_lyt = 0x7f0a06ae;
  
  public static final int setting_avatar = 0x7f0a06af;
  
  public static final int setting_avatar_text = 0x7f0a06b0;
  
  public static final int setting_change_password = 0x7f0a06b1;
  
  public static final int setting_change_password_text = 0x7f0a06b2;
  
  public static final int setting_create_password = 0x7f0a06b3;
  
  public static final int setting_create_password_text = 0x7f0a06b4;
  
  public static final int setting_electronic_version = 0x7f0a06b5;
  
  public static final int setting_electronic_version_text = 0x7f0a06b6;
  
  public static final int setting_email = 0x7f0a06b7;
  
  public static final int setting_email_lyt = 0x7f0a06b8;
  
  public static final int setting_family = 0x7f0a06b9;
  
  public static final int setting_health_info = 0x7f0a06ba;
  
  public static final int setting_name = 0x7f0a06bb;
  
  public static final int setting_national_code = 0x7f0a06bc;
  
  public static final int setting_national_code_lyt = 0x7f0a06bd;
  
  public static final int setting_notification = 0x7f0a06be;
  
  public static final int setting_notification_text = 0x7f0a06bf;
  
  public static final int setting_online_chat = 0x7f0a06c0;
  
  public static final int setting_online_chat_text = 0x7f0a06c1;
  
  public static final int setting_save = 0x7f0a06c2;
  
  public static final int setting_shaba = 0x7f0a06c3;
  
  public static final int setting_shaba_number = 0x7f0a06c4;
  
  public static final int setting_shaba_text = 0x7f0a06c5;
  
  public static final int share_by = 0x7f0a06c6;
  
  public static final int share_description_text = 0x7f0a06c7;
  
  public static final int share_image = 0x7f0a06c8;
  
  public static final int share_link = 0x7f0a06c9;
  
  public static final int share_text = 0x7f0a06ca;
  
  public static final int share_title = 0x7f0a06cb;
  
  public static final int sharedValueSet = 0x7f0a06cc;
  
  public static final int sharedValueUnset = 0x7f0a06cd;
  
  public static final int shortcut = 0x7f0a06ce;
  
  public static final int showCustom = 0x7f0a06cf;
  
  public static final int showHome = 0x7f0a06d0;
  
  public static final int showTitle = 0x7f0a06d1;
  
  public static final int show_list_questions_user = 0x7f0a06d2;
  
  public static final int show_more_button = 0x7f0a06d3;
  
  public static final int show_more_current_appointments = 0x7f0a06d4;
  
  public static final int show_more_layout = 0x7f0a06d5;
  
  public static final int show_more_past_or_canceled_appointments = 0x7f0a06d6;
  
  public static final int show_pass_btn = 0x7f0a06d7;
  
  public static final int show_password = 0x7f0a06d8;
  
  public static final int show_payment_detail = 0x7f0a06d9;
  
  public static final int show_week_program = 0x7f0a06da;
  
  public static final int show_week_program_txt = 0x7f0a06db;
  
  public static final int sin = 0x7f0a06dc;
  
  public static final int skipped = 0x7f0a06dd;
  
  public static final int slide = 0x7f0a06de;
  
  public static final int slider_image = 0x7f0a06df;
  
  public static final int smallLabel = 0x7f0a06e0;
  
  public static final int snackbar_action = 0x7f0a06e1;
  
  public static final int snackbar_text = 0x7f0a06e2;
  
  public static final int snap = 0x7f0a06e3;
  
  public static final int snapMargins = 0x7f0a06e4;
  
  public static final int soon_close_alert = 0x7f0a06e5;
  
  public static final int sort_view = 0x7f0a06e6;
  
  public static final int south = 0x7f0a06e7;
  
  public static final int space_around = 0x7f0a06e8;
  
  public static final int space_between = 0x7f0a06e9;
  
  public static final int space_evenly = 0x7f0a06ea;
  
  public static final int spacer = 0x7f0a06eb;
  
  public static final int special_effects_controller_view_tag = 0x7f0a06ec;
  
  public static final int specialty = 0x7f0a06ed;
  
  public static final int specialty_doctor_list = 0x7f0a06ee;
  
  public static final int specialty_id = 0x7f0a06ef;
  
  public static final int specialty_id_lyt = 0x7f0a06f0;
  
  public static final int specialty_name = 0x7f0a06f1;
  
  public static final int specialty_name_txt = 0x7f0a06f2;
  
  public static final int spinner = 0x7f0a06f3;
  
  public static final int spinner_day = 0x7f0a06f4;
  
  public static final int spinner_days = 0x7f0a06f5;
  
  public static final int spinner_virtual_clinic = 0x7f0a06f6;
  
  public static final int splashscreen_icon_view = 0x7f0a06f7;
  
  public static final int spline = 0x7f0a06f8;
  
  public static final int split_action_bar = 0x7f0a06f9;
  
  public static final int spread = 0x7f0a06fa;
  
  public static final int spread_inside = 0x7f0a06fb;
  
  public static final int spring = 0x7f0a06fc;
  
  public static final int square = 0x7f0a06fd;
  
  public static final int src_atop = 0x7f0a06fe;
  
  public static final int src_in = 0x7f0a06ff;
  
  public static final int src_over = 0x7f0a0700;
  
  public static final int standard = 0x7f0a0701;
  
  /**
   * Index 1794 (0x702), followed by startHorizontal and startVertical (1795–1796). It sorts after
   * standard (1793) because 'stan' is below 'star'. The upper-case block has no START, so, unlike
   * CENTER, LEFT and RIGHT, this name has no upper-case twin.
   */
  public static final int start = 0x7f0a0702;
  
  public static final int startHorizontal = 0x7f0a0703;
  
  public static final int startVertical = 0x7f0a0704;
  
  /**
   * Index 1797, heading six state_ names (1798–1803) that end with state_switch_button_title.
   * staticLayout comes next, at 1804, because after 'stat' the letter 'e' is below 'i'.
   */
  public static final int state = 0x7f0a0705;
  
  public static final int state_aspect_ratio = 0x7f0a0706;
  
  public static final int state_lyt = 0x7f0a0707;
  
  public static final int state_name = 0x7f0a0708;
  
  public static final int state_rotate = 0x7f0a0709;
  
  public static final int state_scale = 0x7f0a070a;
  
  public static final int state_switch_button_title = 0x7f0a070b;
  
  public static final int staticLayout = 0x7f0a070c;
  
  public static final int staticPostLayout = 0x7f0a070d;
  
  public static final int status_bar_latest_event_content = 0x7f0a070e;
  
  public static final int stop = 0x7f0a070f;
  
  public static final int stretch = 0x7f0a0710;
  
  public static final int submenuarrow = 0x7f0a0711;
  
  /**
   * Index 1810 (0x712), decimal 2131363602, followed by submit_area (1811) and submit_rating
   * (1812). Other names containing 'submit', such as text_submit_btn and layout_submit, are not
   * derived from this one.
   */
  public static final int submit = 0x7f0a0712;
  
  public static final int submit_area = 0x7f0a0713;
  
  public static final int submit_rating = 0x7f0a0714;
  
  public static final int supportScrollUp = 0x7f0a0715;
  
  public static final int swh_vocal_reminder = 0x7f0a0716;
  
  public static final int swipe_selector_day = 0x7f0a0717;
  
  public static final int swipe_selector_month = 0x7f0a0718;
  
  public static final int switch_button_title = 0x7f0a0719;
  
  public static final int switch_change_status = 0x7f0a071a;
  
  public static final int tabMode = 0x7f0a071b;
  
  public static final int tab_chat_dialog = 0x7f0a071c;
  
  public static final int tabla_cuerpo = 0x7f0a071d;
  
  public static final int tableRow1 = 0x7f0a071e;
  
  public static final int table_data_view = 0x7f0a071f;
  
  public static final int table_header_view = 0x7f0a0720;
  
  public static final int tabsLayout = 0x7f0a0721;
  
  public static final int tabsText = 0x7f0a0722;
  
  /**
   * Opens 13 tag_ names at 1827–1839. Like every field here they are plain ints; the class
   * attaches no type or category to them, so to the compiler a tag_ value and a layout_ value are
   * interchangeable.
   */
  public static final int tag_accessibility_actions = 0x7f0a0723;
  
  public static final int tag_accessibility_clickable_spans = 0x7f0a0724;
  
  public static final int tag_accessibility_heading = 0x7f0a0725;
  
  public static final int tag_accessibility_pane_title = 0x7f0a0726;
  
  public static final int tag_on_apply_window_listener = 0x7f0a0727;
  
  public static final int tag_on_receive_content_listener = 0x7f0a0728;
  
  public static final int tag_on_receive_content_mime_types = 0x7f0a0729;
  
  public static final int tag_screen_reader_focusable = 0x7f0a072a;
  
  public static final int tag_state_description = 0x7f0a072b;
  
  public static final int tag_transition_group = 0x7f0a072c;
  
  public static final int tag_unhandled_key_event_manager = 0x7f0a072d;
  
  public static final int tag_unhandled_key_listeners = 0x7f0a072e;
  
  public static final int tag_window_insets_animation_callback = 0x7f0a072f;
  
  public static final int tb_price_group = 0x7f0a0730;
  
  public static final int tbl_insurance_info = 0x7f0a0731;
  
  public static final int tbl_insurance_notice = 0x7f0a0732;
  
  public static final int team_title = 0x7f0a0733;
  
  public static final int telegram = 0x7f0a0734;
  
  public static final int terrain = 0x7f0a0735;
  
  public static final int test_tet = 0x7f0a0736;
  
  /**
   * Index 1847 (0x737). Names sharing its prefix follow in character-code order: text2 (1848),
   * then textDateTopicPost, textSpacerNoButtons, textSpacerNoTitle and textStart (1849–1852). Next
   * come textView through textView_title (1853–1861), and only then the 121 text_ names; 'Sp'
   * precedes 'St' because 'p' is below 't'.
   */
  public static final int text = 0x7f0a0737;
  
  public static final int text2 = 0x7f0a0738;
  
  public static final int textDateTopicPost = 0x7f0a0739;
  
  public static final int textSpacerNoButtons = 0x7f0a073a;
  
  public static final int textSpacerNoTitle = 0x7f0a073b;
  
  public static final int textStart = 0x7f0a073c;
  
  /**
   * Index 1853 (0x73d), decimal 2131363645. text_view, at index 1975, is a separate constant 122
   * places later. textView2, textView3 and textView4 follow this one at 1854–1856, ahead of
   * textView_code, because digits sort below the underscore.
   */
  public static final int textView = 0x7f0a073d;
  
  public static final int textView2 = 0x7f0a073e;
  
  public static final int textView3 = 0x7f0a073f;
  
  public static final int textView4 = 0x7f0a0740;
  
  public static final int textView_code = 0x7f0a0741;
  
  public static final int textView_countryName = 0x7f0a0742;
  
  public static final int textView_noresult = 0x7f0a0743;
  
  public static final int textView_selectedCountry = 0x7f0a0744;
  
  public static final int textView_title = 0x7f0a0745;
  
  /**
   * First of 121 contiguous text_ names, 1862 (0x746) to 1982 (0x7be). textinput_counter (1983)
   * falls outside the block because '_' sorts below 'i'.
   */
  public static final int text_about_body = 0x7f0a0746;
  
  public static final int text_about_body_2 = 0x7f0a0747;
  
  public static final int text_about_footer = 0x7f0a0748;
  
  public static final int text_accept = 0x7f0a0749;
  
  public static final int text_advice = 0x7f0a074a;
  
  public static final int text_advice_text = 0x7f0a074b;
  
  public static final int text_age = 0x7f0a074c;
  
  public static final int text_answer_user = 0x7f0a074d;
  
  public static final int text_appear_on_top = 0x7f0a074e;
  
  public static final int text_audio_call = 0x7f0a074f;
  
  public static final int text_battery_optimization_label = 0x7f0a0750;
  
  public static final int text_benefit = 0x7f0a0751;
  
  public static final int text_bottom_info = 0x7f0a0752;
  
  public static final int text_call_status = 0x7f0a0753;
  
  public static final int text_call_type = 0x7f0a0754;
  
  public static final int text_camera_label = 0x7f0a0755;
  
  public static final int text_confirm_prompt = 0x7f0a0756;
  
  public static final int text_current_appointments = 0x7f0a0757;
  
  public static final int text_date = 0x7f0a0758;
  
  public static final int text_date_header = 0x7f0a0759;
  
  public static final int text_date_notification = 0x7f0a075a;
  
  public static final int text_date_title = 0x7f0a075b;
  
  public static final int text_date_topic_post = 0x7f0a075c;
  
  public static final int text_day_date = 0x7f0a075d;
  
  public static final int text_day_date_visit = 0x7f0a075e;
  
  public static final int text_description = 0x7f0a075f;
  
  public static final int text_description_tab_title = 0x7f0a0760;
  
  public static final int text_discount_detail = 0x7f0a0761;
  
  public static final int text_doctor_fullname = 0x7f0a0762;
  
  public static final int text_doctor_speciality = 0x7f0a0763;
  
  public static final int text_done_time = 0x7f0a0764;
  
  public static final int text_enable_notifications = 0x7f0a0765;
  
  public static final int text_enable_permissions = 0x7f0a0766;
  
  public static final int text_error = 0x7f0a0767;
  
  public static final int text_extra_battery_manager_label = 0x7f0a0768;
  
  public static final int text_file_type = 0x7f0a0769;
  
  public static final int text_files = 0x7f0a076a;
  
  public static final int text_files_tab_title = 0x7f0a076b;
  
  public static final int text_full_name = 0x7f0a076c;
  
  public static final int text_fullname = 0x7f0a076d;
  
  public static final int text_gender = 0x7f0a076e;
  
  public static final int text_grant = 0x7f0a076f;
  
  public static final int text_header = 0x7f0a0770;
  
  public static final int text_header_forget = 0x7f0a0771;
  
  public static final int text_header_set_new_password = 0x7f0a0772;
  
  public static final int text_health_info = 0x7f0a0773;
  
  public static final int text_input_password_toggle = 0x7f0a0774;
  
  public static final int text_is_for = 0x7f0a0775;
  
  public static final int text_loading = 0x7f0a0776;
  
  public static final int text_message = 0x7f0a0777;
  
  public static final int text_microphone_label = 0x7f0a0778;
  
  public static final int text_more_permissions = 0x7f0a0779;
  
  public static final int text_name = 0x7f0a077a;
  
  public static final int text_need_help = 0x7f0a077b;
  
  public static final int text_new_transposition_time = 0x7f0a077c;
  
  public static final int text_new_transposition_time_label = 0x7f0a077d;
  
  public static final int text_next = 0x7f0a077e;
  
  public static final int text_no_appointments = 0x7f0a077f;
  
  public static final int text_no_item = 0x7f0a0780;
  
  public static final int text_notice_price = 0x7f0a0781;
  
  public static final int text_old_transposition_time = 0x7f0a0782;
  
  public static final int text_old_transposition_time_label = 0x7f0a0783;
  
  public static final int text_online_chat_reserve_submit = 0x7f0a0784;
  
  public static final int text_open = 0x7f0a0785;
  
  public static final int text_past_or_canceled_appointments = 0x7f0a0786;
  
  public static final int text_patient_fullname = 0x7f0a0787;
  
  public static final int text_payable_amount = 0x7f0a0788;
  
  public static final int text_payment = 0x7f0a0789;
  
  public static final int text_payment_status_message = 0x7f0a078a;
  
  public static final int text_peer_full_name = 0x7f0a078b;
  
  public static final int text_phone_call = 0x7f0a078c;
  
  public static final int text_plan_detail_call_description = 0x7f0a078d;
  
  public static final int text_plan_detail_call_time = 0x7f0a078e;
  
  public static final int text_plan_detail_date = 0x7f0a078f;
  
  public static final int text_plan_detail_patient_fullname = 0x7f0a0790;
  
  public static final int text_plan_detail_time = 0x7f0a0791;
  
  public static final int text_prescription = 0x7f0a0792;
  
  public static final int text_prescription_tab_title = 0x7f0a0793;
  
  public static final int text_prescriptions = 0x7f0a0794;
  
  public static final int text_price_detail = 0x7f0a0795;
  
  public static final int text_profile_tab_title = 0x7f0a0796;
  
  public static final int text_reason = 0x7f0a0797;
  
  public static final int text_reject = 0x7f0a0798;
  
  public static final int text_request_reason = 0x7f0a0799;
  
  public static final int text_return_cost_info = 0x7f0a079a;
  
  public static final int text_save = 0x7f0a079b;
  
  public static final int text_save_btn = 0x7f0a079c;
  
  public static final int text_set_electronic_version = 0x7f0a079d;
  
  public static final int text_share = 0x7f0a079e;
  
  public static final int text_spinnner_doktor = 0x7f0a079f;
  
  public static final int text_spinnner_takhasos = 0x7f0a07a0;
  
  public static final int text_state_name = 0x7f0a07a1;
  
  public static final int text_status = 0x7f0a07a2;
  
  public static final int text_submit_btn = 0x7f0a07a3;
  
  public static final int text_success = 0x7f0a07a4;
  
  public static final int text_success_message = 0x7f0a07a5;
  
  public static final int text_switch_shake_detection = 0x7f0a07a6;
  
  public static final int text_tab = 0x7f0a07a7;
  
  public static final int text_textchat_message = 0x7f0a07a8;
  
  public static final int text_textchat_time = 0x7f0a07a9;
  
  public static final int text_time = 0x7f0a07aa;
  
  public static final int text_time_changed_detail = 0x7f0a07ab;
  
  public static final int text_time_info = 0x7f0a07ac;
  
  public static final int text_time_title = 0x7f0a07ad;
  
  public static final int text_title = 0x7f0a07ae;
  
  public static final int text_top_info = 0x7f0a07af;
  
  public static final int text_transposition_requester = 0x7f0a07b0;
  
  public static final int text_transposition_requester_label = 0x7f0a07b1;
  
  public static final int text_transposition_time = 0x7f0a07b2;
  
  public static final int text_transposition_time_label = 0x7f0a07b3;
  
  public static final int text_type = 0x7f0a07b4;
  
  public static final int text_typing_message = 0x7f0a07b5;
  
  public static final int text_video_call = 0x7f0a07b6;
  
  /**
   * Index 1975 (0x7b7), decimal 2131363767, inside the text_ block. text_view_crop and the other
   * text_view_ extensions occupy 1976–1980, right after it.
   */
  public static final int text_view = 0x7f0a07b7;
  
  public static final int text_view_crop = 0x7f0a07b8;
  
  public static final int text_view_health_insurance = 0x7f0a07b9;
  
  public static final int text_view_rotate = 0x7f0a07ba;
  
  public static final int text_view_scale = 0x7f0a07bb;
  
  public static final int text_view_social_security_insurance = 0x7f0a07bc;
  
  public static final int text_warning = 0x7f0a07bd;
  
  public static final int text_whats_app_call = 0x7f0a07be;
  
  public static final int textinput_counter = 0x7f0a07bf;
  
  public static final int textinput_error = 0x7f0a07c0;
  
  public static final int textinput_helper_text = 0x7f0a07c1;
  
  public static final int thank_doctor = 0x7f0a07c2;
  
  public static final int thank_doctor_btn = 0x7f0a07c3;
  
  public static final int thank_doctor_continue_typing = 0x7f0a07c4;
  
  public static final int thank_doctor_lyt = 0x7f0a07c5;
  
  public static final int thank_doctor_validation_message = 0x7f0a07c6;
  
  public static final int ticket_admin_content = 0x7f0a07c7;
  
  public static final int ticket_admin_time = 0x7f0a07c8;
  
  public static final int ticket_create_time_admin = 0x7f0a07c9;
  
  public static final int ticket_create_time_user = 0x7f0a07ca;
  
  public static final int ticket_main_lyt = 0x7f0a07cb;
  
  public static final int ticket_reason = 0x7f0a07cc;
  
  public static final int ticket_user_clock = 0x7f0a07cd;
  
  /**
   * Index 1998, followed by time_groups_spinner and time_swipe_selector (1999–2000), and then
   * timer (2001) and timer_layout (2002), because '_' sorts below 'r'.
   */
  public static final int time = 0x7f0a07ce;
  
  public static final int time_groups_spinner = 0x7f0a07cf;
  
  public static final int time_swipe_selector = 0x7f0a07d0;
  
  public static final int timer = 0x7f0a07d1;
  
  public static final int timer_layout = 0x7f0a07d2;
  
  /**
   * Index 2003 (0x7d3), decimal 2131363795, followed by titleDividerNoCustom (2004) and the title_
   * names (2005–2010), since 'D' precedes '_'. textView_title, toolbar_title and the other names
   * ending in title are separate values.
   */
  public static final int title = 0x7f0a07d3;
  
  public static final int titleDividerNoCustom = 0x7f0a07d4;
  
  public static final int title_discount_detail = 0x7f0a07d5;
  
  public static final int title_first_time_after_delay = 0x7f0a07d6;
  
  public static final int title_payable_amount = 0x7f0a07d7;
  
  public static final int title_price_detail = 0x7f0a07d8;
  
  public static final int title_template = 0x7f0a07d9;
  
  public static final int title_upadte = 0x7f0a07da;
  
  public static final int toggle = 0x7f0a07db;
  
  public static final int tomanTxt = 0x7f0a07dc;
  
  /**
   * Index 2013 (0x7dd), decimal 2131363805, ten above title. toolbar_description (2014) and
   * toolbar_title (2015) follow it. The gap of ten only counts the names sorted in between and
   * means nothing else.
   */
  public static final int toolbar = 0x7f0a07dd;
  
  public static final int toolbar_description = 0x7f0a07de;
  
  public static final int toolbar_title = 0x7f0a07df;
  
  /**
   * Index 2016 (0x7e0), followed by topPanel (2017), then top_description_text, top_message and
   * top_message_lyt (2018–2020), and the topic names from 2021. 'P' precedes '_', and '_' precedes
   * 'i'.
   */
  public static final int top = 0x7f0a07e0;
  
  public static final int topPanel = 0x7f0a07e1;
  
  public static final int top_description_text = 0x7f0a07e2;
  
  public static final int top_message = 0x7f0a07e3;
  
  public static final int top_message_lyt = 0x7f0a07e4;
  
  public static final int topicLastPost = 0x7f0a07e5;
  
  public static final int topicPostContent = 0x7f0a07e6;
  
  public static final int topicPostReplays = 0x7f0a07e7;
  
  public static final int topicPosterName = 0x7f0a07e8;
  
  public static final int topic_creator_name = 0x7f0a07e9;
  
  public static final int topic_date = 0x7f0a07ea;
  
  public static final int topic_header = 0x7f0a07eb;
  
  public static final int topic_post_content = 0x7f0a07ec;
  
  public static final int topic_post_replay = 0x7f0a07ed;
  
  public static final int topic_poster_name = 0x7f0a07ee;
  
  public static final int topic_replays = 0x7f0a07ef;
  
  public static final int topic_replays_number = 0x7f0a07f0;
  
  public static final int topic_title = 0x7f0a07f1;
  
  public static final int topic_visit_number = 0x7f0a07f2;
  
  public static final int total_payment = 0x7f0a07f3;
  
  public static final int total_payment_amount = 0x7f0a07f4;
  
  public static final int total_payment_amount_with_off = 0x7f0a07f5;
  
  public static final int total_payment_currency_text = 0x7f0a07f6;
  
  public static final int total_payment_text = 0x7f0a07f7;
  
  public static final int total_question_cost = 0x7f0a07f8;
  
  public static final int total_question_cost_currency_text = 0x7f0a07f9;
  
  public static final int total_question_cost_text = 0x7f0a07fa;
  
  public static final int total_return_cost = 0x7f0a07fb;
  
  public static final int touch_outside = 0x7f0a07fc;
  
  public static final int transitionToEnd = 0x7f0a07fd;
  
  public static final int transitionToStart = 0x7f0a07fe;
  
  public static final int transition_current_scene = 0x7f0a07ff;
  
  public static final int transition_layout_save = 0x7f0a0800;
  
  public static final int transition_position = 0x7f0a0801;
  
  public static final int transition_scene_layoutid_cache = 0x7f0a0802;
  
  public static final int transition_transform = 0x7f0a0803;
  
  public static final int triangle = 0x7f0a0804;
  
  /**
   * Opens 72 contiguous tv_ names, 2053 (0x805) to 2124 (0x84c). The tv_ block comes before the
   * txt_ names because 'v' (0x76) is below 'x' (0x78).
   */
  public static final int tv_alert_for_accept_visit = 0x7f0a0805;
  
  public static final int tv_allergy = 0x7f0a0806;
  
  public static final int tv_atfal = 0x7f0a0807;
  
  public static final int tv_blog_content = 0x7f0a0808;
  
  public static final int tv_blog_date = 0x7f0a0809;
  
  public static final int tv_blog_short_content = 0x7f0a080a;
  
  public static final int tv_blog_title = 0x7f0a080b;
  
  public static final int tv_category = 0x7f0a080c;
  
  public static final int tv_check_admin_avatar = 0x7f0a080d;
  
  public static final int tv_comment_description = 0x7f0a080e;
  
  public static final int tv_comment_list_description = 0x7f0a080f;
  
  public static final int tv_create_comment = 0x7f0a0810;
  
  public static final int tv_create_time = 0x7f0a0811;
  
  public static final int tv_dakheli = 0x7f0a0812;
  
  public static final int tv_dandan = 0x7f0a0813;
  
  public static final int tv_date_category = 0x7f0a0814;
  
  public static final int tv_description = 0x7f0a0815;
  
  public static final int tv_description_invite_friend = 0x7f0a0816;
  
  public static final int tv_drugs = 0x7f0a0817;
  
  public static final int tv_electronic_version = 0x7f0a0818;
  
  public static final int tv_eye = 0x7f0a0819;
  
  public static final int tv_face = 0x7f0a081a;
  
  public static final int tv_full_name_visit = 0x7f0a081b;
  
  public static final int tv_gender = 0x7f0a081c;
  
  public static final int tv_ghanoni = 0x7f0a081d;
  
  public static final int tv_gosh = 0x7f0a081e;
  
  public static final int tv_govaresh = 0x7f0a081f;
  
  public static final int tv_iemenology = 0x7f0a0820;
  
  public static final int tv_issue_name = 0x7f0a0821;
  
  public static final int tv_issue_ticket = 0x7f0a0822;
  
  public static final int tv_koliye = 0x7f0a0823;
  
  public static final int tv_lbl_issue = 0x7f0a0824;
  
  public static final int tv_lbl_ticket = 0x7f0a0825;
  
  public static final int tv_maghz = 0x7f0a0826;
  
  public static final int tv_message_archive = 0x7f0a0827;
  
  public static final int tv_mobile_visit = 0x7f0a0828;
  
  public static final int tv_name_supporter = 0x7f0a0829;
  
  public static final int tv_null_blog = 0x7f0a082a;
  
  public static final int tv_number_ticket = 0x7f0a082b;
  
  public static final int tv_ofoni = 0x7f0a082c;
  
  public static final int tv_omomi = 0x7f0a082d;
  
  public static final int tv_orjansi = 0x7f0a082e;
  
  public static final int tv_ortoped = 0x7f0a082f;
  
  public static final int tv_plastic = 0x7f0a0830;
  
  public static final int tv_post = 0x7f0a0831;
  
  public static final int tv_qalb = 0x7f0a0832;
  
  public static final int tv_qodad = 0x7f0a0833;
  
  public static final int tv_question_content = 0x7f0a0834;
  
  public static final int tv_radiology = 0x7f0a0835;
  
  public static final int tv_rating_and_comment = 0x7f0a0836;
  
  public static final int tv_rating_value = 0x7f0a0837;
  
  public static final int tv_ravan = 0x7f0a0838;
  
  public static final int tv_riye = 0x7f0a0839;
  
  public static final int tv_romatology = 0x7f0a083a;
  
  public static final int tv_salmandi = 0x7f0a083b;
  
  public static final int tv_saratan = 0x7f0a083c;
  
  public static final int tv_sliding_menu_item = 0x7f0a083d;
  
  public static final int tv_taghziye = 0x7f0a083e;
  
  public static final int tv_tests = 0x7f0a083f;
  
  public static final int tv_ticket_status = 0x7f0a0840;
  
  public static final int tv_time_ticket = 0x7f0a0841;
  
  public static final int tv_time_visit = 0x7f0a0842;
  
  public static final int tv_title = 0x7f0a0843;
  
  public static final int tv_title_btn_edit = 0x7f0a0844;
  
  public static final int tv_title_btn_submit = 0x7f0a0845;
  
  public static final int tv_title_invite_friend = 0x7f0a0846;
  
  public static final int tv_token = 0x7f0a0847;
  
  public static final int tv_type_model = 0x7f0a0848;
  
  public static final int tv_user_warning_list = 0x7f0a0849;
  
  public static final int tv_warning_vpn = 0x7f0a084a;
  
  public static final int tv_zanan = 0x7f0a084b;
  
  public static final int tv_zhen = 0x7f0a084c;
  
  /**
   * Index 2125 (0x84d), between the tv_ and txt_ blocks: 'txtZ' precedes 'txt_' because 'Z' (0x5A)
   * is below '_' (0x5F). edtZooText, at 654, shares the ending and nothing else.
   */
  public static final int txtZooText = 0x7f0a084d;
  
  /**
   * First of 82 contiguous txt_ names, 2126–2207, ending with txt_warning. Name and label pairs
   * such as txt_birth_date and txt_birth_date_label (2128–2129) are adjacent, with the shorter
   * name first.
   */
  public static final int txt_address = 0x7f0a084e;
  
  public static final int txt_appointment_title = 0x7f0a084f;
  
  public static final int txt_birth_date = 0x7f0a0850;
  
  public static final int txt_birth_date_label = 0x7f0a0851;
  
  public static final int txt_button = 0x7f0a0852;
  
  public static final int txt_cancel_or_change = 0x7f0a0853;
  
  public static final int txt_canceled_status = 0x7f0a0854;
  
  public static final int txt_cell_phone = 0x7f0a0855;
  
  public static final int txt_cell_phone_label = 0x7f0a0856;
  
  public static final int txt_delay_amount = 0x7f0a0857;
  
  public static final int txt_descriptions_insurance = 0x7f0a0858;
  
  public static final int txt_dissatisfaction_reason = 0x7f0a0859;
  
  public static final int txt_doctor_info = 0x7f0a085a;
  
  public static final int txt_drop_down_item = 0x7f0a085b;
  
  public static final int txt_euro_sign = 0x7f0a085c;
  
  public static final int txt_evisit_price = 0x7f0a085d;
  
  public static final int txt_family_doctor = 0x7f0a085e;
  
  public static final int txt_family_doctor_label = 0x7f0a085f;
  
  public static final int txt_file_info_title = 0x7f0a0860;
  
  public static final int txt_filter = 0x7f0a0861;
  
  public static final int txt_first_time_after_delay = 0x7f0a0862;
  
  public static final int txt_footer = 0x7f0a0863;
  
  public static final int txt_gender = 0x7f0a0864;
  
  public static final int txt_gender_label = 0x7f0a0865;
  
  public static final int txt_header = 0x7f0a0866;
  
  public static final int txt_header_description = 0x7f0a0867;
  
  public static final int txt_header_title = 0x7f0a0868;
  
  public static final int txt_hover = 0x7f0a0869;
  
  public static final int txt_input_lyt_national_code = 0x7f0a086a;
  
  public static final int txt_insurance_code = 0x7f0a086b;
  
  public static final int txt_insurance_code_label = 0x7f0a086c;
  
  public static final int txt_insurance_coverage = 0x7f0a086d;
  
  public static final int txt_insurance_coverage_label = 0x7f0a086e;
  
  public static final int txt_insurance_credit = 0x7f0a086f;
  
  public static final int txt_insurance_credit_label = 0x7f0a0870;
  
  public static final int txt_insurance_description = 0x7f0a0871;
  
  public static final int txt_insurance_fund = 0x7f0a0872;
  
  public static final int txt_insurance_fund_label = 0x7f0a0873;
  
  public static final int txt_insurance_info_title = 0x7f0a0874;
  
  public static final int txt_insurance_name = 0x7f0a0875;
  
  public static final int txt_insurance_usage_limit = 0x7f0a0876;
  
  public static final int txt_marital_status = 0x7f0a0877;
  
  public static final int txt_marital_status_label = 0x7f0a0878;
  
  public static final int txt_message = 0x7f0a0879;
  
  public static final int txt_mini_address = 0x7f0a087a;
  
  public static final int txt_minute = 0x7f0a087b;
  
  public static final int txt_name_forum = 0x7f0a087c;
  
  public static final int txt_name_forum_category = 0x7f0a087d;
  
  public static final int txt_national_code = 0x7f0a087e;
  
  public static final int txt_national_code_label = 0x7f0a087f;
  
  public static final int txt_notice_insurance_info = 0x7f0a0880;
  
  public static final int txt_ok = 0x7f0a0881;
  
  public static final int txt_online_chat_notification = 0x7f0a0882;
  
  public static final int txt_online_prescription = 0x7f0a0883;
  
  public static final int txt_option_title = 0x7f0a0884;
  
  public static final int txt_parent_name = 0x7f0a0885;
  
  public static final int txt_parent_name_label = 0x7f0a0886;
  
  public static final int txt_patient_name = 0x7f0a0887;
  
  public static final int txt_phone_price = 0x7f0a0888;
  
  public static final int txt_rating_submit = 0x7f0a0889;
  
  public static final int txt_relate_to_parent = 0x7f0a088a;
  
  public static final int txt_relate_to_parent_label = 0x7f0a088b;
  
  public static final int txt_result = 0x7f0a088c;
  
  public static final int txt_save = 0x7f0a088d;
  
  public static final int txt_second_line = 0x7f0a088e;
  
  public static final int txt_see_more_insurance = 0x7f0a088f;
  
  public static final int txt_select_day = 0x7f0a0890;
  
  public static final int txt_select_group = 0x7f0a0891;
  
  public static final int txt_send_cancel_request = 0x7f0a0892;
  
  public static final int txt_special_disease = 0x7f0a0893;
  
  public static final int txt_special_disease_label = 0x7f0a0894;
  
  public static final int txt_statement = 0x7f0a0895;
  
  public static final int txt_system_message = 0x7f0a0896;
  
  public static final int txt_system_message_label = 0x7f0a0897;
  
  public static final int txt_text_price = 0x7f0a0898;
  
  public static final int txt_title = 0x7f0a0899;
  
  public static final int txt_title_delay_amount = 0x7f0a089a;
  
  public static final int txt_user_name = 0x7f0a089b;
  
  public static final int txt_value = 0x7f0a089c;
  
  public static final int txt_visit_type = 0x7f0a089d;
  
  public static final int txt_vocal_reminder = 0x7f0a089e;
  
  public static final int txt_warning = 0x7f0a089f;
  
  /**
   * Index 2208 (0x8a0), decimal exactly 2131364000, immediately after the txt_ block. type_txt
   * (2209) follows, and typing_animation (2210) comes after both, because '_' sorts below 'i'.
   */
  public static final int type = 0x7f0a08a0;
  
  public static final int type_txt = 0x7f0a08a1;
  
  public static final int typing_animation = 0x7f0a08a2;
  
  public static final int ucrop = 0x7f0a08a3;
  
  public static final int ucrop_frame = 0x7f0a08a4;
  
  public static final int ucrop_photobox = 0x7f0a08a5;
  
  /**
   * Index 2214 (0x8a6), while checked is 403. The values are not related by arithmetic, so there
   * is no negation or offset that turns one into the other; each must be named.
   */
  public static final int unchecked = 0x7f0a08a6;
  
  public static final int underline = 0x7f0a08a7;
  
  public static final int uniform = 0x7f0a08a8;
  
  public static final int unlabeled = 0x7f0a08a9;
  
  public static final int up = 0x7f0a08aa;
  
  public static final int update_icon = 0x7f0a08ab;
  
  public static final int update_scroll_lyt = 0x7f0a08ac;
  
  public static final int updated_question_flag = 0x7f0a08ad;
  
  public static final int useLogo = 0x7f0a08ae;
  
  /**
   * First of 48 contiguous user_ names, at 2223–2270. users_comments_lyt and users_questions_list
   * (2271–2272) come after them because '_' is below 's'.
   */
  public static final int user_age = 0x7f0a08af;
  
  public static final int user_age_lyt = 0x7f0a08b0;
  
  public static final int user_answer_content = 0x7f0a08b1;
  
  public static final int user_answer_file_item_border_linear_lyt = 0x7f0a08b2;
  
  public static final int user_answer_file_item_holder_lyt = 0x7f0a08b3;
  
  public static final int user_answer_file_time = 0x7f0a08b4;
  
  public static final int user_answer_file_time_hour = 0x7f0a08b5;
  
  public static final int user_answer_image_item = 0x7f0a08b6;
  
  public static final int user_answer_image_item_border_linear_lyt = 0x7f0a08b7;
  
  public static final int user_answer_image_item_first = 0x7f0a08b8;
  
  public static final int user_answer_image_item_holder_lyt = 0x7f0a08b9;
  
  public static final int user_answer_pdf_item = 0x7f0a08ba;
  
  public static final int user_answer_private_image_lyt = 0x7f0a08bb;
  
  public static final int user_answer_time = 0x7f0a08bc;
  
  public static final int user_answer_time_hour = 0x7f0a08bd;
  
  public static final int user_avatar = 0x7f0a08be;
  
  public static final int user_avatar_image = 0x7f0a08bf;
  
  public static final int user_cost_lyt = 0x7f0a08c0;
  
  public static final int user_cost_text = 0x7f0a08c1;
  
  public static final int user_current_currency_lyt = 0x7f0a08c2;
  
  public static final int user_evisit_cost = 0x7f0a08c3;
  
  public static final int user_evisit_cost_currency_text = 0x7f0a08c4;
  
  public static final int user_full_name = 0x7f0a08c5;
  
  public static final int user_gender = 0x7f0a08c6;
  
  public static final int user_gender_lyt = 0x7f0a08c7;
  
  public static final int user_health_info = 0x7f0a08c8;
  
  public static final int user_icon = 0x7f0a08c9;
  
  public static final int user_online_chat_advice = 0x7f0a08ca;
  
  public static final int user_online_chat_advice_text = 0x7f0a08cb;
  
  public static final int user_question_cost = 0x7f0a08cc;
  
  public static final int user_question_cost_currency_text = 0x7f0a08cd;
  
  public static final int user_reserve_phone_advice = 0x7f0a08ce;
  
  public static final int user_reserve_phone_advice_text = 0x7f0a08cf;
  
  public static final int user_role_lyt = 0x7f0a08d0;
  
  public static final int user_setting_account = 0x7f0a08d1;
  
  public static final int user_setting_account_text = 0x7f0a08d2;
  
  public static final int user_state = 0x7f0a08d3;
  
  public static final int user_state_lyt = 0x7f0a08d4;
  
  public static final int user_text_advice = 0x7f0a08d5;
  
  public static final int user_text_advice_text = 0x7f0a08d6;
  
  public static final int user_ticket_content = 0x7f0a08d7;
  
  public static final int user_ticket_image = 0x7f0a08d8;
  
  public static final int user_ticket_image_border_lyt = 0x7f0a08d9;
  
  public static final int user_ticket_image_lyt = 0x7f0a08da;
  
  public static final int user_ticket_time = 0x7f0a08db;
  
  public static final int user_ticket_time_hour = 0x7f0a08dc;
  
  public static final int user_visit_advice = 0x7f0a08dd;
  
  public static final int user_visit_advice_text = 0x7f0a08de;
  
  public static final int users_comments_lyt = 0x7f0a08df;
  
  public static final int users_questions_list = 0x7f0a08e0;
  
  public static final int value_added_tax_cost = 0x7f0a08e1;
  
  public static final int value_added_tax_currency_text = 0x7f0a08e2;
  
  public static final int value_added_tax_lyt = 0x7f0a08e3;
  
  public static final int value_added_tax_text = 0x7f0a08e4;
  
  public static final int vertical_only = 0x7f0a08e5;
  
  /**
   * Index 2278 (0x8e6), the first of six video_call___ names (2278–2283) whose endings match the
   * audio_call___ run at 212–217 one for one. video_call_btns_lyt, at 2284, comes after them
   * because the third underscore sorts below 'b'.
   */
  public static final int video_call___text_peer_call_options_changed = 0x7f0a08e6;
  
  public static final int video_call___text_peer_full_name = 0x7f0a08e7;
  
  public static final int video_call___text_reconnecting = 0x7f0a08e8;
  
  public static final int video_call___text_time_elapsed = 0x7f0a08e9;
  
  public static final int video_call___text_typing_prescriptions = 0x7f0a08ea;
  
  public static final int video_call___typing_animation_prescriptions = 0x7f0a08eb;
  
  public static final int video_call_btns_lyt = 0x7f0a08ec;
  
  public static final int view_offset_helper = 0x7f0a08ed;
  
  public static final int view_overlay = 0x7f0a08ee;
  
  public static final int view_transition = 0x7f0a08ef;
  
  public static final int view_tree_lifecycle_owner = 0x7f0a08f0;
  
  public static final int view_tree_saved_state_registry_owner = 0x7f0a08f1;
  
  public static final int view_tree_view_model_store_owner = 0x7f0a08f2;
  
  /**
   * Index 2291 (0x8f3), decimal 2131364083. It follows the view_ names (2285–2290) because '_' is
   * below 'p'.
   */
  public static final int viewpager = 0x7f0a08f3;
  
  public static final int viewpump_layout_res = 0x7f0a08f4;
  
  public static final int viewpump_tag_id = 0x7f0a08f5;
  
  public static final int virtual_clinic_guide = 0x7f0a08f6;
  
  public static final int virtual_clinic_image = 0x7f0a08f7;
  
  public static final int virtual_clinic_list = 0x7f0a08f8;
  
  public static final int virtual_clinic_name = 0x7f0a08f9;
  
  /**
   * Index 2298 (0x8fa), followed by visible_removing_fragment_view_tag (2299) under the prefix
   * rule. The related spellings gone (740) and invisible (927) sit far below it.
   */
  public static final int visible = 0x7f0a08fa;
  
  public static final int visible_removing_fragment_view_tag = 0x7f0a08fb;
  
  public static final int visit_advice = 0x7f0a08fc;
  
  public static final int visit_advice_counter = 0x7f0a08fd;
  
  public static final int visit_advice_text = 0x7f0a08fe;
  
  public static final int visit_arrow = 0x7f0a08ff;
  
  public static final int visit_icon = 0x7f0a0900;
  
  public static final int visit_layout = 0x7f0a0901;
  
  public static final int visit_price = 0x7f0a0902;
  
  public static final int visit_select_doctor_list = 0x7f0a0903;
  
  public static final int visit_text = 0x7f0a0904;
  
  public static final int visit_underline_description = 0x7f0a0905;
  
  /**
   * Index 2310, followed by voice_player_holder_lyt and voice_player_layout (2311–2312), with 'h'
   * below 'l' ordering the two extensions.
   */
  public static final int voice_player = 0x7f0a0906;
  
  public static final int voice_player_holder_lyt = 0x7f0a0907;
  
  public static final int voice_player_layout = 0x7f0a0908;
  
  public static final int voice_progress_file_view = 0x7f0a0909;
  
  /**
   * Index 2314, followed by voice_recorder_circle_parent, _parent_parent and _parent_parent_parent
   * at 2315–2317. Each longer name extends the one before it and nothing sorts between them, so
   * the values climb by one per added '_parent'.
   */
  public static final int voice_recorder_circle = 0x7f0a090a;
  
  public static final int voice_recorder_circle_parent = 0x7f0a090b;
  
  public static final int voice_recorder_circle_parent_parent = 0x7f0a090c;
  
  public static final int voice_recorder_circle_parent_parent_parent = 0x7f0a090d;
  
  public static final int voice_recording_shape = 0x7f0a090e;
  
  public static final int wait_to_confirm_lyt = 0x7f0a090f;
  
  public static final int wait_to_confirm_progress_lyt = 0x7f0a0910;
  
  public static final int week_day_text = 0x7f0a0911;
  
  public static final int week_days_list = 0x7f0a0912;
  
  /**
   * Index 2323 (0x913), the highest of east, north, south and west. Only names beginning with 'wh'
   * through 'z' come after it, so its high value reflects nothing but its first letters.
   */
  public static final int west = 0x7f0a0913;
  
  public static final int whats_app_call_btn_lyt = 0x7f0a0914;
  
  public static final int wide = 0x7f0a0915;
  
  public static final int withText = 0x7f0a0916;
  
  public static final int with_video_reserve_check_box = 0x7f0a0917;
  
  public static final int with_video_reserve_lyt = 0x7f0a0918;
  
  public static final int wrap = 0x7f0a0919;
  
  public static final int wrap_content = 0x7f0a091a;
  
  public static final int wrap_content_constrained = 0x7f0a091b;
  
  public static final int wrap_reverse = 0x7f0a091c;
  
  public static final int wrapper_controls = 0x7f0a091d;
  
  public static final int wrapper_reset_rotate = 0x7f0a091e;
  
  public static final int wrapper_rotate_by_angle = 0x7f0a091f;
  
  public static final int wrapper_states = 0x7f0a0920;
  
  public static final int wv_online_prescription = 0x7f0a0921;
  
  /**
   * Index 2338 (0x922), with x_right at 2339, ordered by 'l' being below 'r'. They are the only
   * names starting with 'x', so these two values are adjacent.
   */
  public static final int x_left = 0x7f0a0922;
  
  public static final int x_right = 0x7f0a0923;
  
  /**
   * First of 19 contiguous year_of_graduation_ names, 2340 (0x924) to 2358 (0x936). Most come as a
   * name and a name_lyt pair at consecutive values. year_of_graduation_fellow_ship (2346) stands
   * alone, and the high_specialty and specialty groups each add a third, _text_input_lyt, name.
   */
  public static final int year_of_graduation_bachelor_specialty = 0x7f0a0924;
  
  public static final int year_of_graduation_bachelor_specialty_lyt = 0x7f0a0925;
  
  public static final int year_of_graduation_doctoral_specialty = 0x7f0a0926;
  
  public static final int year_of_graduation_doctoral_specialty_lyt = 0x7f0a0927;
  
  public static final int year_of_graduation_doctorate_special = 0x7f0a0928;
  
  public static final int year_of_graduation_doctorate_special_lyt = 0x7f0a0929;
  
  public static final int year_of_graduation_fellow_ship = 0x7f0a092a;
  
  public static final int year_of_graduation_general_medicine = 0x7f0a092b;
  
  public static final int year_of_graduation_general_medicine_lyt = 0x7f0a092c;
  
  public static final int year_of_graduation_high_specialty = 0x7f0a092d;
  
  public static final int year_of_graduation_high_specialty_lyt = 0x7f0a092e;
  
  public static final int year_of_graduation_high_specialty_text_input_lyt = 0x7f0a092f;
  
  public static final int year_of_graduation_masters_specialty = 0x7f0a0930;
  
  public static final int year_of_graduation_masters_specialty_lyt = 0x7f0a0931;
  
  public static final int year_of_graduation_professional_doctorate = 0x7f0a0932;
  
  public static final int year_of_graduation_professional_doctorate_lyt = 0x7f0a0933;
  
  public static final int year_of_graduation_specialty = 0x7f0a0934;
  
  public static final int year_of_graduation_specialty_lyt = 0x7f0a0935;
  
  public static final int year_of_graduation_specialty_text_input_lyt = 0x7f0a0936;
  
  /**
   * Index 2359 (0x937). btn_yes (327) and message_yes (1184) end the same way but are distinct
   * values.
   */
  public static final int yes = 0x7f0a0937;
  
  public static final int your_credit_txt = 0x7f0a0938;
  
  public static final int youtube = 0x7f0a0939;
  
  /**
   * Largest value in the class: index 2362 (0x93a), decimal 2131364154. With the first value at
   * 2131361792, the span is 2362, so the class holds 2363 constants, each filling one slot with no
   * gaps and no repeats.
   */
  public static final int zoop_item_doctor = 0x7f0a093a;
  
  /**
   * The only constructor, private and empty, so no other class can create an instance with new.
   * Nothing inside the class calls it either, so the code here never creates an instance.
   */
  private R$id() {}
}
