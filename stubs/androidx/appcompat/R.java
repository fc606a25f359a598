/*
 * Stand-in for the R class that an Android build generates for appcompat in the app that uses it;
 * Maven generates none. An AppCompatActivity's AppCompatDelegate reads these drawable ids; each is
 * 0, as appcompat-1.2.0.aar's R.txt gives them. It lets the Cordova host's activity attach in tests.
 */
package androidx.appcompat;

public final class R {
    public static final class drawable {
        public static int abc_textfield_search_default_mtrl_alpha, abc_textfield_default_mtrl_alpha,
                abc_ab_share_pack_mtrl_alpha, abc_ic_commit_search_api_mtrl_alpha,
                abc_seekbar_tick_mark_material, abc_ic_menu_share_mtrl_alpha,
                abc_ic_menu_copy_mtrl_am_alpha, abc_ic_menu_cut_mtrl_alpha,
                abc_ic_menu_selectall_mtrl_alpha, abc_ic_menu_paste_mtrl_am_alpha,
                abc_textfield_activated_mtrl_alpha, abc_textfield_search_activated_mtrl_alpha,
                abc_cab_background_top_mtrl_alpha, abc_text_cursor_material,
                abc_text_select_handle_left_mtrl_dark, abc_text_select_handle_middle_mtrl_dark,
                abc_text_select_handle_right_mtrl_dark, abc_text_select_handle_left_mtrl_light,
                abc_text_select_handle_middle_mtrl_light, abc_text_select_handle_right_mtrl_light,
                abc_popup_background_mtrl_mult, abc_cab_background_internal_bg,
                abc_menu_hardkey_panel_mtrl_mult, abc_tab_indicator_material,
                abc_textfield_search_material, abc_btn_check_material, abc_btn_radio_material,
                abc_btn_check_material_anim, abc_btn_radio_material_anim;
    }
}
