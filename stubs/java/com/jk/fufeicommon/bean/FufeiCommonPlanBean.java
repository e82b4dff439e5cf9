// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): a VIP plan list as the
// server stand-in sends it (prices in fen, i.e. hundredths of a yuan).
package com.jk.fufeicommon.bean;

import java.io.Serializable;

public class FufeiCommonPlanBean implements Serializable {

    public static class PlanData implements Serializable {
        private int id;
        private String name;
        private int price;
        private int original_price;
        private int trial_price;
        private int first_month_price;
        private int is_default;
        /** Seconds left of a time-limited offer; 0 means none. */
        private int countdown;

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public int getPrice() {
            return price;
        }

        public int getOriginal_price() {
            return original_price;
        }

        public int getTrial_price() {
            return trial_price;
        }

        public int getFirst_month_price() {
            return first_month_price;
        }

        public int is_default() {
            return is_default;
        }

        public int getCountdown() {
            return countdown;
        }

        /** Price in yuan as shown to the user, e.g. 1990 -> "19.9". */
        public static String yuan(int fen) {
            if (fen % 100 == 0) return String.valueOf(fen / 100);
            String s = String.valueOf(fen / 100.0);
            return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
        }
    }
}
