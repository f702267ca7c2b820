/*
 * Holds ad configuration as a tree of plain fields: an outer holder owns one AdConfig, which
 * carries timing settings and a list of placements, and each placement has primary and secondary
 * unit lists whose units can list parallel alternatives. The timing getters clamp values to lower
 * bounds before returning them. A static helper walks the placements to collect the ad ids of
 * units on one platform. Field defaults stand until something assigns the fields.
 */
package com.garvera.winner.common.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdConfigBean{

    public AdConfig advertising_config = new AdConfig();

    public static class AdConfig implements Serializable {
        public long file_version = 20190101010101l;
        public int config_version = 1;
        private long update_interval = 1800;
        private int ad_refresh_interval = 180;
        private int ad_load_timeout = 30;
        private String max_used_platform = "";

        public List<Placement> placements = new ArrayList<Placement>();

        public String getMax_used_platform() {
            return max_used_platform;
        }
        /**
         * Zero or negative values pass through unchanged, so they stay distinct from a real
         * interval. Positive values below 15 are raised to 15: for example, 5 gives 15 and 180
         * stays 180.
         */
        public int getAd_refresh_interval() {
            int interval = ad_refresh_interval;
            if (interval <= 0)
                return interval;

            return interval < 15 ? 15 : interval;
        }
        /**
         * Floors at 10 with no special case for zero or negatives, so both 0 and -3 give 10.
         */
        public int getAd_load_timeout() {
            int timeout = ad_load_timeout;
            return timeout < 10 ? 10 : timeout;
        }
        /**
         * Floors at 600, so the default 1800 is returned as is and 60 becomes 600.
         */
        public long getUpdate_interval() {
            long interval = update_interval;
            return interval < 600 ? 600 : interval;
        }

        public static class Placement implements Serializable {
            public String name;
            public boolean enable;
            public int refresh_interval = 0;
            public List<AdUnit> units = new ArrayList<AdUnit>();
            public List<AdUnit> second_units = new ArrayList<AdUnit>();
        }

        public static class AdUnit implements Serializable {
            public boolean enable = false;
            public String platform = "";
            public String type = "";
            public String ad_id = "";
            public String clickable_area = "all";
            public int closebutton_size = 60;

            public List<Property> parallel_units = new ArrayList<Property>();
        }

        public static class Property implements Serializable {
            public String platform = "";
            public String ad_id = "";
            public String clickable_area = "all";
            public int closebutton_size = 30;

            public Property(String platform, String ad_id, String clickable_area, int closebutton_size) {
                this.platform = platform;
                this.ad_id = ad_id;
                this.clickable_area = clickable_area;
                this.closebutton_size = closebutton_size;
            }
        }

        /**
         * Collects the ad_id of each primary unit whose platform equals the checked literal, in
         * placement order and then unit order, keeping duplicates. second_units and parallel_units
         * are not searched. A placement with null units counts as empty, but a null argument list
         * or a null unit element throws.
         */
        public static String[] obtainAdColonyZoneIds(List<Placement> placements){
            List<String> zoneIdsList = new ArrayList<>();
            for (int i = 0; i < placements.size(); i++) {
                List<AdUnit> units = placements.get(i).units == null
                        ? Collections.<AdUnit>emptyList() : placements.get(i).units;
                for (int j = 0; j < units.size(); j++) {
                    AdUnit unit = units.get(j);
                    if ("adcolony".equals(unit.platform)) {
                        zoneIdsList.add(unit.ad_id);
                    }
                }
            }
            // Copies the ids into the array one by one and logs each at debug level.
            String[] zoneIds = new String[zoneIdsList.size()];
            for (int i = 0; i < zoneIds.length; i++) {
                zoneIds[i] = zoneIdsList.get(i);
                Log.d("zoneids:", zoneIds[i]);
            }
            return zoneIds;
        }
    }
}
