/*
 * Gson target for the banner reply. data carries the display settings, the items shown everywhere,
 * and the per-channel items.
 */
package com.belsalix.liveapp.widget.cusHorseRaceLampView.model;

import com.belsalix.liveapp.newModel.BaseModel;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Reply of the banner request: {"status","msg","data":{"config":{..},"global":[item..],
 * "channel":{"<channel id>":[item..],..}}}.
 */
public class HorseRaceLampDataModel extends BaseModel {
    private BannerData data;

    public BannerData getData() {
        return data;
    }

    public static class BannerData {
        private HorseRaceLampConfigModel config;
        private List<HorseRaceLampModel> global;
        /**
         * Kept as a raw JsonObject because its keys are channel ids not known in advance; callers
         * read each key's array themselves.
         */
        private JsonObject channel;

        public HorseRaceLampConfigModel getConfig() {
            return config;
        }

        public List<HorseRaceLampModel> getGlobal() {
            return global;
        }

        public JsonObject getChannel() {
            return channel;
        }
    }
}
