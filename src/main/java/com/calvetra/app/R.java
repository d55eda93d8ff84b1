package com.calvetra.app;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 2131296259;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 2130968616;
        public static int logo_saferoute = 2130968617;

        // Equipment category icons.
        public static int eq_diagnostics = 2130968600;
        public static int eq_examination_lights = 2130968601;
        public static int eq_hospital_furniture = 2130968602;
        public static int eq_neonatal_care = 2130968603;
        public static int eq_orthopaedics = 2130968604;
        public static int eq_other = 2130968605;
        public static int eq_oxygen_therapy = 2130968606;
        public static int eq_patient_monitoring = 2130968607;
        public static int eq_skin_graft = 2130968608;
        public static int eq_suction_equipment = 2130968609;

        public static int bg_hero_doctor = 2130968577;

        // Product category icons.
        public static int cat_airways_management      = 2130968578;
        public static int cat_bandages                = 2130968579;
        public static int cat_blades_and_devices      = 2130968580;
        public static int cat_catheters               = 2130968581;
        public static int cat_decontamination         = 2130968582;
        public static int cat_gauze_and_cotton_wool   = 2130968583;
        public static int cat_general_consumables     = 2130968584;
        public static int cat_gloves                  = 2130968585;
        public static int cat_incontinence            = 2130968586;
        public static int cat_intravenous_access      = 2130968587;
        public static int cat_needles_and_lancets     = 2130968588;
        public static int cat_packs_and_trays         = 2130968589;
        public static int cat_parenteral_sets_and_cannulas = 2130968590;
        public static int cat_point_of_care           = 2130968591;
        public static int cat_pouches_and_bags        = 2130968592;
        public static int cat_protective_wear         = 2130968593;
        public static int cat_respiratory             = 2130968594;
        public static int cat_steritech               = 2130968595;
        public static int cat_surgical_sundries       = 2130968596;
        public static int cat_syringes                = 2130968597;
        public static int cat_tubes_gastroenterology  = 2130968598;
        public static int cat_wound_care              = 2130968599;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2130837508;
    }

    public static final class style {
        private style() {}
        public static int Theme_SaferouteMobile = 2131361801;
    }
}
