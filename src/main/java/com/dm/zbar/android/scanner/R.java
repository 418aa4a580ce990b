package com.dm.zbar.android.scanner;

public final class R {

	public static final class color {
		public static final int red = 0x7f070000;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020074;
	}

	public static final class id {
		public static final int linearLayout = 0x7f0c0076;
		public static final int linearLayout2 = 0x7f0c0077;
		public static final int zbar_layout_area = 0x7f0c0075;
	}

	public static final class layout {
		public static final int bar_main = 0x7f030009;
	}

	public static final class string {
		public static final int app_name = 0x7f080000;
	}

}
