package com.ixvirex.sdk;

public final class R {
	public static final class attr {

	}

	public static final class color {

	}

	public static final class dimen {

	}

	public static final class drawable {

		public static final int com_facebook_button_icon = 0x7f02007c;
		public static final int com_facebook_button_like_icon_selected = 0x7f02007d;
		public static final int messenger_bubble_large_blue = 0x7f02016a;
		public static final int messenger_bubble_large_white = 0x7f02016b;
		public static final int messenger_bubble_small_blue = 0x7f02016c;
		public static final int messenger_bubble_small_white = 0x7f02016d;
		public static final int messenger_button_send_round_shadow = 0x7f02016e;

	}

	public static final class id {

		public static final int bottom = 0x7f0f0021;
		public static final int center = 0x7f0f0022;
		public static final int left = 0x7f0f0027;
		public static final int normal = 0x7f0f0010;
		public static final int right = 0x7f0f0028;
		public static final int top = 0x7f0f002a;

	}

	public static final class layout {

	}

	public static final class string {
		public static final int app_name = 0x7f0800f3;
	}

	public static final class style {
	}

	public static final class styleable {

	}

}
