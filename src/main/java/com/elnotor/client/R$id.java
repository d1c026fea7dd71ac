package com.elnotor.client;

/**
 * Holds the int resource id for each view id name. The fields are sorted by name, with uppercase
 * names such as FILL and STROKE ahead of lowercase ones. A field's position therefore says nothing
 * about its value, so read the number itself. Every field is a static final int set to a literal,
 * which makes it a compile-time constant. Java copies such constants into each class that reads
 * them. If a value here changes, callers built earlier keep the old number until they are rebuilt.
 * A lookup with that stale number would reach a different view or none at all, and findViewById
 * returns null when nothing matches.
 */
public final class R$id {
        /**
         * Each value packs three parts into one int: the top byte is the package, the next byte is
         * the resource type, and the low 16 bits are the entry index. For FILL, 2131558456 is
         * 0x7F0D0038. That gives package 0x7F, type 0x0D and entry 0x38, which is 56. Every
         * constant in this class shares the 0x7F0D prefix, so only the low 16 bits tell two ids
         * apart.
         */
        public static final int FILL = 2131558456;
        public static final int STROKE = 2131558457;
        public static final int action0 = 2131558635;
        public static final int action_bar = 2131558495;
        /**
         * This is the smallest value in the class: 2131558400, or 0x7F0D0000, which is entry 0.
         * The largest is tv_end_city at 2131558785, or 0x7F0D0181, which is entry 385. That span
         * holds 386 values, and the class declares 386 constants. The entry part has only 16 bits.
         * An entry past 0xFFFF would carry into the type byte: 0x7F0D0000 plus 0x10000 is
         * 0x7F0E0000, which falls under a different resource type.
         */
        public static final int action_bar_activity_content = 2131558400;
        public static final int action_bar_container = 2131558494;
        public static final int action_bar_root = 2131558490;
        public static final int action_bar_spinner = 2131558401;
        public static final int action_bar_subtitle = 2131558464;
        public static final int action_bar_title = 2131558463;
        public static final int action_context_bar = 2131558496;
        public static final int action_divider = 2131558639;
        public static final int action_menu_divider = 2131558402;
        public static final int action_menu_presenter = 2131558403;
        public static final int action_mode_bar = 2131558492;
        public static final int action_mode_bar_stub = 2131558491;
        public static final int action_mode_close_button = 2131558465;
        public static final int actionbarLayout = 2131558659;
        public static final int activity_chooser_view_content = 2131558466;
        public static final int activity_root_layout = 2131558567;
        public static final int activity_title = 2131558753;
        public static final int alertTitle = 2131558478;
        public static final int alphaDialog = 2131558555;
        public static final int always = 2131558451;
        public static final int atDescTextView = 2131558671;
        public static final int atLayout = 2131558666;
        public static final int atTextView = 2131558670;
        public static final int auto_focus = 2131558404;
        public static final int backImageView = 2131558674;
        public static final int beginning = 2131558448;
        public static final int boom = 2131558515;
        public static final int bottom = 2131558461;
        public static final int bt_close = 2131558538;
        public static final int bt_complete = 2131558566;
        public static final int bt_confirm = 2131558707;
        public static final int bt_location = 2131558539;
        public static final int bt_login = 2131558560;
        public static final int bt_map_gaode = 2131558609;
        public static final int bt_map_http = 2131558608;
        public static final int bt_map_navtive = 2131558607;
        public static final int bt_next_step = 2131558616;
        public static final int bt_open = 2131558705;
        public static final int bt_register = 2131558561;
        public static final int bt_send = 2131558553;
        public static final int bt_send_verification_code = 2131558614;
        public static final int bt_switch = 2131558540;
        public static final int bt_test = 2131558542;
        public static final int bt_update = 2131558714;
        public static final int bt_web = 2131558550;
        public static final int btn_cancel = 2131558581;
        public static final int btn_close = 2131558626;
        public static final int btn_pick_photo = 2131558580;
        public static final int btn_quit = 2131558624;
        public static final int btn_take_photo = 2131558579;
        public static final int buttonPanel = 2131558473;
        public static final int button_view = 2131558692;
        public static final int camera_back = 2131558517;
        public static final int camera_exit = 2131558513;
        public static final int camera_ok = 2131558516;
        public static final int camera_preview = 2131558511;
        public static final int camera_shutter = 2131558514;
        public static final int camera_switch = 2131558512;
        public static final int cancel_action = 2131558636;
        public static final int cb = 2131558710;
        public static final int cb_all = 2131558708;
        public static final int center = 2131558440;
        public static final int centerCrop = 2131558441;
        public static final int centerInside = 2131558442;
        public static final int center_image_view = 2131558754;
        public static final int checkbox = 2131558487;
        public static final int checkedImageView = 2131558679;
        public static final int chronometer = 2131558642;
        public static final int city_item_view = 2131558681;
        public static final int city_spot = 2131558612;
        public static final int city_topic = 2131558682;
        public static final int clipPicturePage_OK = 2131558533;
        public static final int clipPicturePage_PicToClip = 2131558534;
        public static final int clipPicturePage_back = 2131558532;
        public static final int clipPicturePage_clipTitleBar = 2131558531;
        public static final int clipPicturePage_clipView = 2131558535;
        public static final int closeImageView = 2131558663;
        public static final int close_image_view = 2131558690;
        public static final int collapseActionView = 2131558452;
        public static final int contentPanel = 2131558479;
        public static final int country_item_view = 2131558696;
        public static final int custom = 2131558485;
        public static final int customPanel = 2131558484;
        public static final int custom_layout = 2131558520;
        public static final int decode = 2131558405;
        public static final int decode_failed = 2131558406;
        public static final int decode_succeeded = 2131558407;
        public static final int decor_content_parent = 2131558493;
        public static final int default_activity_button = 2131558469;
        public static final int dialog_layout = 2131558578;
        public static final int disableHome = 2131558428;
        public static final int divider = 2131558664;
        public static final int divider_top = 2131558617;
        public static final int download_prompt_view = 2131558766;
        public static final int dtgiv1 = 2131558719;
        public static final int dtgiv2 = 2131558720;
        public static final int edit_query = 2131558497;
        public static final int encode_failed = 2131558408;
        public static final int encode_succeeded = 2131558409;
        public static final int end = 2131558449;
        public static final int end_padder = 2131558647;
        public static final int et_search = 2131558574;
        public static final int expand_activities_button = 2131558467;
        public static final int expanded_menu = 2131558486;
        public static final int fitCenter = 2131558443;
        public static final int fitEnd = 2131558444;
        public static final int fitStart = 2131558445;
        public static final int fitXY = 2131558446;
        public static final int fl_image = 2131558711;
        public static final int flashlight_switch = 2131558525;
        public static final int flashlight_switch_hint = 2131558526;
        public static final int focusCrop = 2131558447;
        public static final int gaode_map_id = 2131558410;
        public static final int gd_topic = 2131558606;
        public static final int google_map_id = 2131558411;
        public static final int google_map_view = 2131558536;
        public static final int gridView = 2131558676;
        public static final int gv_city = 2131558699;
        public static final int gv_topic = 2131558697;
        public static final int hScrollView = 2131558668;
        public static final int h_devider = 2131558622;
        public static final int hint_count = 2131558772;
        public static final int hint_icon = 2131558527;
        public static final int hint_img = 2131558773;
        public static final int hint_text = 2131558528;
        public static final int home = 2131558412;
        public static final int homeAsUp = 2131558429;
        public static final int icon = 2131558471;
        public static final int ifRoom = 2131558453;
        public static final int image = 2131558468;
        public static final int imageRemoveBtn = 2131558673;
        public static final int imageView = 2131558672;
        public static final int imagesLinearLayout = 2131558669;
        public static final int index_bar = 2131558554;
        public static final int indicator = 2131558544;
        public static final int info = 2131558646;
        /**
         * Numbered names do not get consecutive or evenly spaced values. iv_1, iv_2 and iv_3 are
         * 2131558724, 2131558726 and 2131558728, interleaved with rl_1 to rl_3 at the odd values
         * in between. iv_4 jumps to 2131558767. Code must never derive one of these ids from
         * another by adding an offset or looping over a range; each has to be named directly.
         */
        public static final int iv_1 = 2131558724;
        public static final int iv_2 = 2131558726;
        public static final int iv_3 = 2131558728;
        public static final int iv_4 = 2131558767;
        public static final int iv_5 = 2131558768;
        public static final int iv_arrow = 2131558733;
        public static final int iv_arrow_1 = 2131558583;
        public static final int iv_arrow_2 = 2131558586;
        public static final int iv_arrow_3 = 2131558595;
        public static final int iv_close = 2131558777;
        public static final int iv_country = 2131558701;
        public static final int iv_download_state = 2131558716;
        public static final int iv_eye = 2131558572;
        public static final int iv_hint = 2131558594;
        public static final int iv_icon = 2131558702;
        public static final int iv_image = 2131558620;
        public static final int iv_logo = 2131558557;
        public static final int iv_navgator = 2131558735;
        public static final int iv_search = 2131558658;
        public static final int iv_setting = 2131558634;
        public static final int iv_share = 2131558765;
        public static final int iv_title = 2131558746;
        public static final int iv_traffic = 2131558783;
        public static final int launch_product_query = 2131558413;
        public static final int left_view = 2131558755;
        public static final int line1 = 2131558640;
        public static final int line3 = 2131558644;
        public static final int listMode = 2131558425;
        public static final int list_item = 2131558470;
        public static final int list_view = 2131558530;
        public static final int ll_city = 2131558698;
        public static final int ll_content = 2131558732;
        public static final int ll_down = 2131558744;
        public static final int ll_hotel = 2131558741;
        public static final int ll_info = 2131558743;
        public static final int ll_opt = 2131558623;
        public static final int ll_spot = 2131558611;
        public static final int ll_topic = 2131558605;
        public static final int ll_traffic = 2131558734;
        public static final int ll_traffic_parent = 2131558740;
        public static final int logoImageView = 2131558677;
        public static final int mainRelLayout = 2131558660;
        public static final int map = 2131558537;
        public static final int media_actions = 2131558638;
        public static final int middle = 2131558450;
        public static final int multiply = 2131558435;
        public static final int nameTextView = 2131558678;
        public static final int navigation_bar = 2131558568;
        public static final int nb_title = 2131558629;
        public static final int negative_button = 2131558693;
        public static final int never = 2131558454;
        public static final int none = 2131558430;
        public static final int normal = 2131558426;
        public static final int okImageView = 2131558675;
        public static final int pager = 2131558631;
        public static final int parentPanel = 2131558475;
        public static final int pb_dialog = 2131558627;
        public static final int positive_button = 2131558695;
        public static final int preview_view = 2131558518;
        public static final int progress_circular = 2131558414;
        public static final int progress_horizontal = 2131558415;
        public static final int pull_to_load_footer_content = 2131558648;
        public static final int pull_to_load_footer_hint_textview = 2131558650;
        public static final int pull_to_load_footer_progressbar = 2131558649;
        public static final int pull_to_refresh_header_arrow = 2131558656;
        public static final int pull_to_refresh_header_content = 2131558651;
        public static final int pull_to_refresh_header_hint_textview = 2131558653;
        public static final int pull_to_refresh_header_progressbar = 2131558657;
        public static final int pull_to_refresh_header_text = 2131558652;
        public static final int pull_to_refresh_header_time = 2131558655;
        public static final int pull_to_refresh_last_update_time_text = 2131558654;
        public static final int quit = 2131558416;
        public static final int radio = 2131558489;
        public static final int rb_bar = 2131558736;
        public static final int reading_layout = 2131558618;
        public static final int real_tab_content = 2131558562;
        public static final int restart_preview = 2131558417;
        public static final int return_scan_result = 2131558418;
        public static final int right_view = 2131558756;
        public static final int rl_1 = 2131558723;
        public static final int rl_2 = 2131558725;
        public static final int rl_3 = 2131558727;
        public static final int rl_about_us = 2131558591;
        public static final int rl_cache = 2131558589;
        public static final int rl_center = 2131558745;
        public static final int rl_content = 2131558730;
        public static final int rl_header = 2131558633;
        public static final int rl_image = 2131558779;
        public static final int rl_logout = 2131558596;
        public static final int rl_name = 2131558585;
        public static final int rl_pwd = 2131558571;
        public static final int rl_reset_pwd = 2131558587;
        public static final int rl_version = 2131558592;
        public static final int root_view = 2131558751;
        public static final int roundProgressBar = 2131558717;
        public static final int screen = 2131558436;
        public static final int scrollIndicatorDown = 2131558483;
        public static final int scrollIndicatorUp = 2131558480;
        public static final int scrollView = 2131558481;
        public static final int scroll_view = 2131558529;
        public static final int sdv_avatar = 2131558584;
        public static final int sdv_map = 2131558704;
        public static final int search_badge = 2131558499;
        public static final int search_bar = 2131558498;
        public static final int search_book_contents_failed = 2131558419;
        public static final int search_book_contents_succeeded = 2131558420;
        public static final int search_button = 2131558500;
        public static final int search_close_btn = 2131558505;
        public static final int search_edit_frame = 2131558501;
        public static final int search_go_btn = 2131558507;
        public static final int search_mag_icon = 2131558502;
        public static final int search_plate = 2131558503;
        public static final int search_src_text = 2131558504;
        public static final int search_voice_btn = 2131558508;
        public static final int select_dialog_listview = 2131558509;
        public static final int selected_view = 2131558421;
        public static final int shortcut = 2131558488;
        public static final int showCustom = 2131558431;
        public static final int showHome = 2131558432;
        public static final int showTitle = 2131558433;
        public static final int spacer = 2131558474;
        public static final int split_action_bar = 2131558422;
        public static final int split_view = 2131558563;
        public static final int src_atop = 2131558437;
        public static final int src_in = 2131558438;
        public static final int src_over = 2131558439;
        public static final int status_bar_latest_event_content = 2131558637;
        public static final int submit_area = 2131558506;
        public static final int tabMode = 2131558427;
        public static final int tab_image = 2131558771;
        public static final int tab_label = 2131558774;
        public static final int text = 2131558645;
        public static final int text2 = 2131558643;
        public static final int textCounterTextView = 2131558667;
        public static final int textEditText = 2131558665;
        public static final int textSpacerNoButtons = 2131558482;
        public static final int time = 2131558641;
        public static final int title = 2131558472;
        public static final int titleEditText = 2131558662;
        public static final int titleLayout = 2131558661;
        public static final int title_left_button = 2131558522;
        public static final int title_left_layout = 2131558521;
        public static final int title_list = 2131558680;
        public static final int title_mid_layout = 2131558523;
        public static final int title_mid_textview = 2131558524;
        public static final int title_template = 2131558477;
        public static final int top = 2131558462;
        public static final int topPanel = 2131558476;
        public static final int triangle = 2131558459;
        public static final int tvLoad = 2131558628;
        public static final int tv_1 = 2131558549;
        public static final int tv_2 = 2131558721;
        public static final int tv_3 = 2131558729;
        public static final int tv_address = 2131558548;
        public static final int tv_all = 2131558776;
        public static final int tv_all_city = 2131558700;
        public static final int tv_all_spot = 2131558684;
        public static final int tv_all_topic = 2131558683;
        public static final int tv_cache_size = 2131558590;
        public static final int tv_cancel = 2131558575;
        public static final int tv_cname = 2131558685;
        public static final int tv_content = 2131558551;
        public static final int tv_datetime = 2131558758;
        public static final int tv_days = 2131558712;
        public static final int tv_depart_time = 2131558713;
        public static final int tv_describe = 2131558778;
        public static final int tv_download_text = 2131558718;
        public static final int tv_email = 2131558552;
        public static final int tv_ename = 2131558686;
        public static final int tv_end_city = 2131558785;
        public static final int tv_end_time = 2131558784;
        public static final int tv_error = 2131558556;
        public static final int tv_forge_pwd = 2131558559;
        public static final int tv_gaode = 2131558770;
        public static final int tv_google = 2131558769;
        public static final int tv_itinerary_name = 2131558759;
        public static final int tv_jns = 2131558598;
        public static final int tv_left_text_view = 2131558747;
        public static final int tv_left_text_view_2 = 2131558748;
        public static final int tv_login = 2131558750;
        public static final int tv_logout = 2131558688;
        public static final int tv_look_lights = 2131558600;
        public static final int tv_mark = 2131558742;
        public static final int tv_message = 2131558691;
        public static final int tv_name = 2131558573;
        public static final int tv_nick_name = 2131558570;
        public static final int tv_old_pwd = 2131558564;
        public static final int tv_open_time = 2131558601;
        public static final int tv_order = 2131558731;
        public static final int tv_overview = 2131558780;
        public static final int tv_price = 2131558547;
        public static final int tv_pwd = 2131558558;
        public static final int tv_pwd_again = 2131558565;
        public static final int tv_right_text_view = 2131558749;
        public static final int tv_route_line = 2131558739;
        public static final int tv_sailing = 2131558782;
        public static final int tv_search = 2131558722;
        public static final int tv_skip = 2131558545;
        public static final int tv_start_city = 2131558781;
        public static final int tv_start_time = 2131558737;
        public static final int tv_state = 2131558709;
        public static final int tv_text = 2131558761;
        public static final int tv_ticket = 2131558602;
        public static final int tv_time = 2131558738;
        public static final int tv_tip = 2131558613;
        public static final int tv_title = 2131558610;
        public static final int tv_toast = 2131558703;
        public static final int tv_traffic = 2131558603;
        public static final int tv_travel_line = 2131558715;
        public static final int tv_verification_code = 2131558615;
        public static final int tv_version = 2131558510;
        public static final int tv_version_titel = 2131558593;
        public static final int tv_website_url = 2131558604;
        public static final int underline = 2131558460;
        public static final int up = 2131558423;
        public static final int useLogo = 2131558434;
        public static final int v_devider = 2131558625;
        public static final int view_atavar = 2131558582;
        public static final int view_center = 2131558752;
        public static final int view_choice = 2131558706;
        public static final int view_close = 2131558689;
        public static final int view_cutting_line = 2131558576;
        public static final int view_delete_all = 2131558632;
        public static final int view_download_prompt = 2131558687;
        public static final int view_empty = 2131558577;
        public static final int view_fragment_header = 2131558630;
        public static final int view_hotel = 2131558546;
        public static final int view_itinerary_detail_item = 2131558760;
        public static final int view_map = 2131558599;
        public static final int view_pager = 2131558543;
        public static final int view_root = 2131558757;
        public static final int view_share_to_friend = 2131558763;
        public static final int view_share_to_sina = 2131558764;
        public static final int view_share_to_wei_xin = 2131558762;
        public static final int view_split = 2131558694;
        public static final int view_spot = 2131558597;
        public static final int view_today_itinerary = 2131558775;
        public static final int view_toggle = 2131558588;
        public static final int viewfinder_view = 2131558519;
        public static final int waring_content = 2131558621;
        public static final int warning_title = 2131558619;
        public static final int web_map_id = 2131558424;
        public static final int web_view = 2131558541;
        public static final int wepay_content_view_stub = 2131558569;
        public static final int withText = 2131558455;
        /**
         * Layout files and Java code refer to these ids by exact field name. Every name, however
         * it is spelled, must stay as it is unless each reference to it changes along with it.
         */
        public static final int wrap_content = 2131558458;

        /**
         * All members are static constants. An instance holds no state and gives access to nothing
         * the class name does not already reach.
         */
        public R$id() {
        }
}
