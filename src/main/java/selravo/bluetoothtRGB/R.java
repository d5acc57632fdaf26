package selravo.bluetoothtRGB;

public final class R {
    public static final class array {
        public static final int CODE_list_entries=0x7f060000;
        public static final int CODE_list_entryvalues=0x7f060001;
        public static final int orientation_entries=0x7f060002;
        public static final int orientation_entryvalues=0x7f060003;
        public static final int hex_address_entries=0x7f060004;
        public static final int hex_address_entryvalues=0x7f060005;
        public static final int newline_entries=0x7f060006;
        public static final int newline_entryvalues=0x7f060007;
        public static final int alpha_entries=0x7f060008;
        public static final int alpha_entryvalues=0x7f060009;
        public static final int morebutton_entries=0x7f06000a;
        public static final int morebutton_entryvalues=0x7f06000b;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back_null=0x7f020000;
        public static final int back_rotate=0x7f020001;
        public static final int button_normal=0x7f020002;
        public static final int button_pressed=0x7f020003;
        public static final int button_style=0x7f020004;
        public static final int ic_bsc=0x7f020005;
    }
    public static final class id {
        public static final int Alpha_TextView_key=0x7f080012;
        public static final int Blue_TextView_key=0x7f080018;
        public static final int Color_1=0x7f08001a;
        public static final int Color_10=0x7f080024;
        public static final int Color_11=0x7f080026;
        public static final int Color_12=0x7f080027;
        public static final int Color_13=0x7f080028;
        public static final int Color_14=0x7f080029;
        public static final int Color_15=0x7f08002a;
        public static final int Color_16=0x7f08002c;
        public static final int Color_17=0x7f08002d;
        public static final int Color_18=0x7f08002e;
        public static final int Color_19=0x7f08002f;
        public static final int Color_2=0x7f08001b;
        public static final int Color_20=0x7f080030;
        public static final int Color_3=0x7f08001c;
        public static final int Color_4=0x7f08001d;
        public static final int Color_5=0x7f08001e;
        public static final int Color_6=0x7f080020;
        public static final int Color_7=0x7f080021;
        public static final int Color_8=0x7f080022;
        public static final int Color_9=0x7f080023;
        public static final int Green_TextView_key=0x7f080016;
        public static final int LinearLayout_Alpha_key=0x7f080011;
        public static final int RGB_Button_key=0x7f080010;
        public static final int Red_TextView_key=0x7f080014;
        public static final int auto_send=0x7f080032;
        public static final int back_up_preference=0x7f080035;
        public static final int backup_load_ListView=0x7f080001;
        public static final int backup_load_editText=0x7f080000;
        public static final int backup_save_button=0x7f080004;
        public static final int backup_save_editText=0x7f080003;
        public static final int backup_save_textview=0x7f080002;
        public static final int button_scan=0x7f08000b;
        public static final int config=0x7f080033;
        public static final int delete_back_up_preference=0x7f080038;
        public static final int dummyid=0x7f08000c;
        public static final int layout11_15=0x7f080025;
        public static final int layout16_20=0x7f08002b;
        public static final int layout6_10=0x7f08001f;
        public static final int load_back_up_preference=0x7f080037;
        public static final int log_load_ListView=0x7f08000e;
        public static final int log_load_editText=0x7f08000d;
        public static final int main_LinearLayout=0x7f08000f;
        public static final int menu_settings=0x7f080034;
        public static final int new_devices=0x7f08000a;
        public static final int paired_devices=0x7f080008;
        public static final int save_back_up_preference=0x7f080036;
        public static final int secure_connect_scan=0x7f080031;
        public static final int seekBar_Alpha_key=0x7f080013;
        public static final int seekBar_Blue_key=0x7f080019;
        public static final int seekBar_Green_key=0x7f080017;
        public static final int seekBar_Red_key=0x7f080015;
        public static final int title_left_text=0x7f080005;
        public static final int title_new_devices=0x7f080009;
        public static final int title_paired_devices=0x7f080007;
        public static final int title_right_text=0x7f080006;
    }
    public static final class layout {
        public static final int backup_load=0x7f030000;
        public static final int backup_save=0x7f030001;
        public static final int custom_title=0x7f030002;
        public static final int device_list=0x7f030003;
        public static final int device_name=0x7f030004;
        public static final int dummy_preference=0x7f030005;
        public static final int dummy_preference_2=0x7f030006;
        public static final int file_name=0x7f030007;
        public static final int log_load=0x7f030008;
        public static final int main=0x7f030009;
        public static final int message=0x7f03000a;
    }
    public static final class menu {
        public static final int option_menu=0x7f070000;
        public static final int preference=0x7f070001;
        public static final int preference_menu=0x7f070002;
        public static final int preferenceac=0x7f070003;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int bt_not_enabled_leaving=0x7f050003;
        public static final int button_scan=0x7f05000d;
        public static final int discoverable=0x7f050010;
        public static final int insecure_connect=0x7f05000f;
        public static final int menu_settings=0x7f050011;
        public static final int none_found=0x7f05000a;
        public static final int none_paired=0x7f050009;
        public static final int not_connected=0x7f050002;
        public static final int scanning=0x7f050007;
        public static final int secure_connect=0x7f05000e;
        public static final int select_device=0x7f050008;
        public static final int send=0x7f050001;
        public static final int title_activity_preference=0x7f050012;
        public static final int title_connected_to=0x7f050005;
        public static final int title_connecting=0x7f050004;
        public static final int title_not_connected=0x7f050006;
        public static final int title_other_devices=0x7f05000c;
        public static final int title_paired_devices=0x7f05000b;
    }
    public static final class xml {
        public static final int preference=0x7f040000;
        public static final int preference_auto=0x7f040001;
    }
}
