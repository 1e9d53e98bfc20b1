/*
 * Carries the channel listing reply as one object. BaseModel supplies the shared envelope, and
 * this class adds a single list, data, whose elements are EpisodeAll objects. The static string
 * test holds a JSON text of the same overall layout: groups that contain channels, each channel
 * holding playback addresses and dated program lists. Nothing here parses, filters or sorts.
 * Whatever builds the object assigns data, and readers get it back through getData, so the list
 * order is exactly the order in which it was assigned.
 */
package com.belsalix.liveapp.newModel;

import com.belsalix.liveapp.model.EpisodeAll;

import java.util.List;

/**
 * The nested entries in test are not uniform, and whatever fills data has to accept every variant.
 * Most address entries carry a param object with proxy, serviceType and liveType, some add
 * balance, and the second address of the first channel has no param at all. Group and channel
 * entries spell their flag lable while program entries spell it label. One channel in the second
 * group carries a PlayType of its own besides the group's.
 */
public class LiveModel extends BaseModel {
    /**
     * JSON text with a root of status, msg and a data array of four groups, each with
     * channeltag_id, PlayType, Keyword, Sequence, is_show, lable and a data array of channels;
     * Sequence runs 1, 2, 10, 100. A channel holds quoted channel_sort and channel_id strings,
     * channel_name, is_show, lable, channel_address and programes. programes is empty except in
     * the third group, where one dated entry lists four programs. Each \\/ in the literal becomes
     * \/ in the string, which a JSON parser reads as a plain slash. The field is static and not
     * final, so one value is shared and any code may reassign it.
     */
    public static String test = " {\n" +
            "    \"status\": 1,\n" +
            "    \"msg\":\"\",\n" +
            "    \"data\":[{\n" +
            "        \"channeltag_id\": \"20\",\n" +
            "        \"PlayType\": 1,\n" +
            "        \"Keyword\": \"央视频道\",\n" +
            "        \"Sequence\": 1,\n" +
            "        \"is_show\": 1,\n" +
            "        \"lable\": \"\",\n" +
            "        \"data\": [{\n" +
            "                \"channel_sort\": \"10\",\n" +
            "                \"channel_id\": \"31\",\n" +
            "                \"channel_name\": \"CCTV-1\",\n" +
            "                \"is_show\": 1,\n" +
            "                \"lable\": \"\",\n" +
            "                \"channel_address\": [{\n" +
            "                        \"source\": \"1\",\n" +
            "                        \"address\": \"lwb:\\/\\/xxx.m3u8\",\n" +
            "                        \"sort\": 1,\n" +
            "                        \"param\": {\n" +
            "                            \"proxy\": \"127.0.0.1\",\n" +
            "                            \"serviceType\": \"Speed\",\n" +
            "                            \"liveType\": \"liveType\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"source\": \"2\",\n" +
            "                        \"address\": \"lwb:\\/\\/xx.m3u8\",\n" +
            "                        \"sort\": 1\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"programes\": [\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"channel_sort\": \"11\",\n" +
            "                \"channel_id\": \"32\",\n" +
            "                \"channel_name\": \"CCTV-2\",\n" +
            "                \"is_show\": 1,\n" +
            "                \"lable\": \"\",\n" +
            "                \"channel_address\": [{\n" +
            "                    \"source\": \"1\",\n" +
            "                    \"address\": \"lwb:\\/\\/xxx.m3u8\",\n" +
            "                    \"sort\": 1,\n" +
            "                    \"param\": {\n" +
            "                        \"proxy\": \"127.0.0.1\",\n" +
            "                        \"serviceType\": \"Speed\",\n" +
            "                        \"liveType\": \"liveType\"\n" +
            "                    }\n" +
            "                }],\n" +
            "                \"programes\": [\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"channeltag_id\": \"21\",\n" +
            "        \"PlayType\": 1,\n" +
            "        \"Keyword\": \"卫视频道\",\n" +
            "        \"Sequence\": 2,\n" +
            "        \"is_show\": 1,\n" +
            "        \"lable\": \"\",\n" +
            "        \"data\": [{\n" +
            "                \"channel_sort\": \"101\",\n" +
            "                \"channel_id\": \"31\",\n" +
            "                \"channel_name\": \"江苏卫视\",\n" +
            "                \"is_show\": 1,\n" +
            "                \"lable\": \"\",\n" +
            "                \"channel_address\": [{\n" +
            "                    \"source\": \"1\",\n" +
            "                    \"address\": \"lwb:\\/\\/xxx.m3u8\",\n" +
            "                    \"sort\": 1,\n" +
            "                    \"param\": {\n" +
            "                        \"proxy\": \"127.0.0.1\",\n" +
            "                        \"serviceType\": \"Speed\",\n" +
            "                        \"liveType\": \"liveType\"\n" +
            "                    }\n" +
            "                }],\n" +
            "                \"programes\": [\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"channel_id\": \"35\",\n" +
            "                \"PlayType\": 2,\n" +
            "                \"channel_sort\": \"112\",\n" +
            "                \"channel_name\": \"广东卫视\",\n" +
            "                \"is_show\": 1,\n" +
            "                \"lable\": \"\",\n" +
            "                \"channel_address\": [{\n" +
            "                    \"source\": \"1\",\n" +
            "                    \"address\": \"lwb:\\/\\/xxx.m3u8\",\n" +
            "                    \"sort\": 1,\n" +
            "                    \"param\": {\n" +
            "                        \"proxy\": \"127.0.0.1\",\n" +
            "                        \"serviceType\": \"Speed\",\n" +
            "                        \"liveType\": \"liveType\"\n" +
            "                    }\n" +
            "                }],\n" +
            "                \"programes\": [\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    {\n" +
            "        \"channeltag_id\": \"20\",\n" +
            "        \"PlayType\": 2,\n" +
            "        \"Keyword\": \"科普中国\",\n" +
            "        \"Sequence\": 10,\n" +
            "        \"is_show\": 1,\n" +
            "        \"lable\": \"\",\n" +
            "        \"data\": [{\n" +
            "            \"channel_id\": \"31\",\n" +
            "            \"channel_name\": \"阿U学科学\",\n" +
            "            \"channel_sort\": \"25\",\n" +
            "            \"is_show\": 1,\n" +
            "            \"lable\": \"\",\n" +
            "            \"channel_address\": [{\n" +
            "                \"source\": \"1\",\n" +
            "                \"address\": \"lwb:\\/\\/xx.m3u8\",\n" +
            "                \"sort\": 1,\n" +
            "                \"param\": {\n" +
            "                    \"proxy\": \"127.0.0.1\",\n" +
            "                    \"balance\": \"203.0.113.10:42001\",\n" +
            "                    \"serviceType\": \"Speed\",\n" +
            "                    \"liveType\": \"http\"\n" +
            "                }\n" +
            "            }],\n" +
            "            \"programes\": [{\n" +
            "                \"date\": \"2018-03-03\",\n" +
            "                \"programs\": [{\n" +
            "                        \"id\": \"1\",\n" +
            "                        \"name\": \"一滴水\",\n" +
            "                        \"url\": \"xxx.m3u8\",\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"label\": \"\",\n" +
            "                        \"param\": {\n" +
            "                            \"proxy\": \"127.0.0.1\",\n" +
            "                            \"balance\": \"203.0.113.10:42001\",\n" +
            "                            \"serviceType\": \"Speed\",\n" +
            "                            \"liveType\": \"http\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": \"2\",\n" +
            "                        \"name\": \"二滴水\",\n" +
            "                        \"url\": \"xxx.m3u8\",\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"label\": \"\",\n" +
            "                        \"param\": {\n" +
            "                            \"proxy\": \"127.0.0.1\",\n" +
            "                            \"balance\": \"203.0.113.10:42001\",\n" +
            "                            \"serviceType\": \"Speed\",\n" +
            "                            \"liveType\": \"http\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": \"3\",\n" +
            "                        \"name\": \"三滴水\",\n" +
            "                        \"url\": \"xxx.m3u8\",\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"label\": \"\",\n" +
            "                        \"param\": {\n" +
            "                            \"proxy\": \"127.0.0.1\",\n" +
            "                            \"balance\": \"203.0.113.10:42001\",\n" +
            "                            \"serviceType\": \"Speed\",\n" +
            "                            \"liveType\": \"http\"\n" +
            "                        }\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"id\": \"4\",\n" +
            "                        \"name\": \"四滴水\",\n" +
            "                        \"url\": \"xxx.m3u8\",\n" +
            "                        \"is_show\": 1,\n" +
            "                        \"label\": \"\",\n" +
            "                        \"param\": {\n" +
            "                            \"proxy\": \"127.0.0.1\",\n" +
            "                            \"balance\": \"203.0.113.10:42001\",\n" +
            "                            \"serviceType\": \"Speed\",\n" +
            "                            \"liveType\": \"http\"\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            }]\n" +
            "        }]\n" +
            "    },\n" +
            "    {\n" +
            "        \"channeltag_id\": \"25\",\n" +
            "        \"PlayType\": 2,\n" +
            "        \"Keyword\": \"电影\",\n" +
            "        \"Sequence\": 100,\n" +
            "        \"is_show\": 1,\n" +
            "        \"lable\": \"\",\n" +
            "        \"data\": [{\n" +
            "                \"channel_id\": \"65\",\n" +
            "                \"channel_name\": \"红海行动\",\n" +
            "                \"channel_sort\": \"252\",\n" +
            "                \"is_show\": 1,\n" +
            "                \"lable\": \"\",\n" +
            "                \"channel_address\": [{\n" +
            "                    \"source\": \"1\",\n" +
            "                    \"address\": \"lwb:\\/\\/xx.m3u8\",\n" +
            "                    \"sort\": 1,\n" +
            "                    \"param\": {\n" +
            "                        \"proxy\": \"127.0.0.1\",\n" +
            "                        \"balance\": \"203.0.113.10:42001\",\n" +
            "                        \"serviceType\": \"Speed\",\n" +
            "                        \"liveType\": \"http\"\n" +
            "                    }\n" +
            "                }],\n" +
            "                \"programes\": [\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"channel_id\": \"85\",\n" +
            "                \"channel_name\": \"战狼2\",\n" +
            "                \"channel_sort\": \"258\",\n" +
            "                \"is_show\": 1,\n" +
            "                \"lable\": \"\",\n" +
            "                \"channel_address\": [{\n" +
            "                    \"source\": \"1\",\n" +
            "                    \"address\": \"lwb:\\/\\/xx.m3u8\",\n" +
            "                    \"sort\": 1,\n" +
            "                    \"param\": {\n" +
            "                        \"proxy\": \"127.0.0.1\",\n" +
            "                        \"balance\": \"203.0.113.10:42001\",\n" +
            "                        \"serviceType\": \"Speed\",\n" +
            "                        \"liveType\": \"http\"\n" +
            "                    }\n" +
            "                }],\n" +
            "                \"programes\": [\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "    ]}";

    /**
     * Bound to the top-level data key, which in test holds an array of four group objects, hence a
     * list; the other models in this package bind data to a single object. Ids repeat inside that
     * array: channeltag_id 20 marks two groups and channel_id 31 appears in three groups. Both
     * addresses of the first channel have sort 1. So none of these values alone picks out one
     * entry or fixes an order.
     */
    private List<EpisodeAll> data;

    /**
     * Returns the stored reference itself, so a caller that edits the list edits this model's
     * data; it is null until something assigns the field.
     */
    public List<EpisodeAll> getData() {
        return data;
    }

    /**
     * Keeps the given reference without copying or checking it, so null clears the field and later
     * edits to the caller's list show through getData.
     */
    public void setData(List<EpisodeAll> data) {
        this.data = data;
    }

}
