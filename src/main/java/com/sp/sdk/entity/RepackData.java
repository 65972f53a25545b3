/*
 * Wraps a list of level entries, each holding only a level string; null when unfilled.
 */
package com.sp.sdk.entity;

import java.util.List;

public class RepackData {
    private List<LevelConfig> level_config;

    public List<LevelConfig> getLevel_config() {
        return level_config;
    }

    public static class LevelConfig {
        private String level;

        public String getLevel() {
            return level;
        }
    }
}
