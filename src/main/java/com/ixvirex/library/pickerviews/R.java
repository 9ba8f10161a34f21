package com.ixvirex.library.pickerviews;

public final class R {
	public static final class anim {
		/** animation for the dismiss animation of the BottomDialog */
		public static final int dialog_bottom_scale_dismiss = 0x7f050012;
		/** animation for the show animation of the BottomDialog */
		public static final int dialog_bottom_scale_show = 0x7f050015;
	}
	public static final class attr {
		public static final int dividerColor = 0x7f010171;
		public static final int gravitys = 0x7f01016e;
		public static final int labelColor = 0x7f010172;
		public static final int textColorCenter = 0x7f010170;
		public static final int textColorOut = 0x7f01016f;
	}
	public static final class color {
		public static final int bgColor_overlay = 0x7f0e001a;
		public static final int picker_dialog_ok_color = 0x7f0e0064;
		public static final int picker_dialog_ok_press_color = 0x7f0e0065;
		public static final int picker_dialog_title_color = 0x7f0e0066;
		public static final int pickerview_bg_topbar = 0x7f0e0067;
		public static final int pickerview_timebtn_nor = 0x7f0e0068;
		public static final int pickerview_timebtn_pre = 0x7f0e0069;
		public static final int pickerview_topbar_title = 0x7f0e006a;
		public static final int pickerview_wheelview_textcolor_center = 0x7f0e006b;
		public static final int pickerview_wheelview_textcolor_divider = 0x7f0e006c;
		public static final int pickerview_wheelview_textcolor_label = 0x7f0e006d;
		public static final int pickerview_wheelview_textcolor_out = 0x7f0e006e;
	}
	public static final class dimen {
		/** the size of height for the ok button part of the dialog */
		public static final int picker_dialog_ok_height = 0x7f0b009a;
		/** the size of padding for the ok text part of the dialog */
		public static final int picker_dialog_ok_padding = 0x7f0b009b;
		/** the size of text size for the ok button part of the dialog */
		public static final int picker_dialog_ok_size = 0x7f0b009c;
		/** the size of height for the title part of the dialog */
		public static final int picker_dialog_title_height = 0x7f0b009d;
		/** the size of text size for the title part of the dialog */
		public static final int picker_dialog_title_size = 0x7f0b009e;
		public static final int pickerview_topbar_btn_textsize = 0x7f0b009f;
		public static final int pickerview_topbar_height = 0x7f0b00a0;
		public static final int pickerview_topbar_paddingleft = 0x7f0b00a1;
		public static final int pickerview_topbar_paddingright = 0x7f0b00a2;
		public static final int pickerview_topbar_title_textsize = 0x7f0b00a3;
	}
	public static final class id {
		public static final int address_picker_view = 0x7f0f0147;
		public static final int area_view = 0x7f0f014a;
		public static final int btn_ok = 0x7f0f0146;
		public static final int center = 0x7f0f0022;
		public static final int city_view = 0x7f0f0149;
		public static final int date_picker_view = 0x7f0f014b;
		public static final int day_view = 0x7f0f014e;
		public static final int float_picker_view = 0x7f0f0177;
		public static final int hour_view = 0x7f0f0261;
		public static final int left = 0x7f0f0027;
		public static final int minute_view = 0x7f0f0262;
		public static final int month_view = 0x7f0f014d;
		public static final int number_picker_view = 0x7f0f0254;
		public static final int number_view = 0x7f0f0178;
		public static final int point_view = 0x7f0f0179;
		public static final int province_view = 0x7f0f0148;
		public static final int right = 0x7f0f0028;
		public static final int time_picker_view = 0x7f0f0260;
		public static final int tv_title = 0x7f0f0145;
		public static final int year_view = 0x7f0f014c;
	}
	public static final class integer {
		public static final int animation_default_duration = 0x7f0d0004;
	}
	public static final class layout {
		public static final int address_picker_dialog = 0x7f040039;
		public static final int address_picker_layout = 0x7f04003a;
		public static final int date_picker_dialog = 0x7f04003b;
		public static final int date_picker_layout = 0x7f04003c;
		public static final int float_picker_dialog = 0x7f04004e;
		public static final int float_picker_layout = 0x7f04004f;
		public static final int number_picker_dialog = 0x7f040093;
		public static final int number_picker_layout = 0x7f040094;
		public static final int time_picker_dialog = 0x7f04009e;
		public static final int time_picker_layout = 0x7f04009f;
	}
	public static final class string {
		public static final int app_name = 0x7f0800f3;
		public static final int dialog_title_address_picker = 0x7f080134;
		public static final int dialog_title_date_picker = 0x7f080135;
		public static final int dialog_title_float_picker = 0x7f080136;
		public static final int dialog_title_number_picker = 0x7f080137;
		public static final int dialog_title_time_picker = 0x7f080138;
		public static final int pickerview_cancel = 0x7f08018c;
		public static final int pickerview_day = 0x7f08018d;
		public static final int pickerview_hours = 0x7f08018e;
		public static final int pickerview_minutes = 0x7f08018f;
		public static final int pickerview_month = 0x7f080190;
		public static final int pickerview_seconds = 0x7f080191;
		public static final int pickerview_submit = 0x7f080192;
		public static final int pickerview_year = 0x7f080193;
	}
	public static final class style {
		/** Custom Dialog */
		public static final int DefaultDialog = 0x7f0c00d2;
		/** animation for the show animation of the BottomDialog */
		public static final int BottomDialogShowAnim = 0x7f0c00cf;
		/** style for the ok text of the dialog */
		public static final int DialogOKText = 0x7f0c00d7;
		/** style for the title text of the dialog */
		public static final int DialogTitleText = 0x7f0c00d9;
	}
	public static final class styleable {
		public static final int[] wheelview = { 0x7f01016e, 0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172 };
		public static final int wheelview_dividerColor = 3;
		public static final int wheelview_gravitys = 0;
		public static final int wheelview_labelColor = 4;
		public static final int wheelview_textColorCenter = 2;
		public static final int wheelview_textColorOut = 1;
	}
}
