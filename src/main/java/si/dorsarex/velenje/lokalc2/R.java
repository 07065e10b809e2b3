package si.dorsarex.velenje.lokalc2;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int budilka=0x7f020000;
        public static final int smartbus_icon=0x7f020001;
        public static final int splash=0x7f020002;
    }
    public static final class id {
        public static final int action_settings=0x7f090005;
        public static final int button1=0x7f090003;
        public static final int button21=0x7f090004;
        public static final int postaja=0x7f090001;
        public static final int proga=0x7f090000;
        public static final int ura=0x7f090002;
    }
    public static final class layout {
        public static final int activity_cancle_alarm=0x7f030000;
        public static final int activity_show_alarm=0x7f030001;
    }
    public static final class menu {
        public static final int cancle_alarm=0x7f080000;
        public static final int show_alarm=0x7f080001;
    }
    public static final class raw {
        public static final int c820=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int alarmAt=0x7f070001;
        public static final int alarmFor=0x7f070002;
        public static final int alarmNastavljen=0x7f070003;
        public static final int alarmOn=0x7f070004;
        public static final int and=0x7f070005;
        public static final int app_name=0x7f070006;
        public static final int btnNazaj=0x7f070007;
        public static final int btnOK=0x7f070008;
        public static final int btnPrekliciAlarm=0x7f070009;
        public static final int hours=0x7f07000a;
        public static final int minutes=0x7f07000b;
        public static final int opomnik=0x7f07000c;
        public static final int title_activity_cancle_alarm=0x7f07000d;
        public static final int title_activity_show_alarm=0x7f07000e;
        public static final int uraPrihoda=0x7f07000f;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
