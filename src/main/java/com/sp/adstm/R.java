package com.sp.adstm;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int applog_tag_ignore = 2131165232;

        public static final int applog_tag_view_id = 2131165233;

        public static final int applog_tag_view_name = 2131165234;

        public static final int text_tip = 2131165554;
    }

    public static final class layout {

        private layout() {
        }

        public static final int applog_activity_simulate = 2131296285;
    }

}
