package wqq.PuchiButtonLib;

public final class R {
	public static final class array {
		public static final int sound_kind=0x7f060000;
		public static final int sound_kind_value=0x7f060001;
	}
	public static final class attr {
		public static final int backgroundColor=0x7f010001;
		public static final int isGoneWithoutAd=0x7f010005;
		public static final int keywords=0x7f010003;
		public static final int refreshInterval=0x7f010004;
		public static final int testing=0x7f010000;
		public static final int textColor=0x7f010002;
	}
	public static final class drawable {
		public static final int button=0x7f020000;
		public static final int icon=0x7f020001;
		public static final int star=0x7f020002;
	}
	public static final class id {
		public static final int ImageViewStar01=0x7f090001;
		public static final int ImageViewStar02=0x7f090002;
		public static final int ImageViewStar03=0x7f090003;
		public static final int ImageViewStar04=0x7f090004;
		public static final int TopView=0x7f090000;
		public static final int ad=0x7f090005;
		public static final int menu_new=0x7f090006;
		public static final int menu_setting=0x7f090007;
	}
	public static final class layout {
		public static final int main=0x7f030000;
	}
	public static final class menu {
		public static final int menu=0x7f080000;
	}
	public static final class raw {
		public static final int sound_puchi=0x7f050000;
	}
	public static final class string {
		public static final int app_name=0x7f07000b;
		public static final int error_media_player_create=0x7f07000a;
		public static final int menu_new=0x7f070000;
		public static final int menu_setting=0x7f070001;
		public static final int setting_sound=0x7f070007;
		public static final int setting_sound_summary=0x7f070008;
		public static final int settings_effect=0x7f070005;
		public static final int settings_effect_summary=0x7f070006;
		public static final int settings_title=0x7f070002;
		public static final int settings_vibrator=0x7f070003;
		public static final int settings_vibrator_summary=0x7f070004;
		public static final int sound_puchi=0x7f070009;
	}
	public static final class styleable {
		public static final int[] com_admob_android_ads_AdView={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005
		};
		public static final int com_admob_android_ads_AdView_backgroundColor=1;
		public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
		public static final int com_admob_android_ads_AdView_keywords=3;
		public static final int com_admob_android_ads_AdView_refreshInterval=4;
		public static final int com_admob_android_ads_AdView_testing=0;
		public static final int com_admob_android_ads_AdView_textColor=2;
	}
	public static final class xml {
		public static final int settings=0x7f040000;
	}
}
