/*
 * Models an advert response: status and msg come from BaseModel, and data is one AdsInfo holding
 * an image address, a title, an int type and an image name.
 */
package com.belsalix.liveapp.newModel;

// 广告相关数据
public class AdsModel extends BaseModel {
    /**
     * A sample response in that shape with status 1001. Its keys line up with AdsInfo's fields
     * except ID, for which AdsInfo declares no field.
     */
    public static String test = "  {\n" +
            "    \"status\":1001,\n" +
            "    \"msg\":\"\",\n" +
            "    \"data\":{\n" +
            "        \"ID\": 0,\n" +
            "        \"imgAddress\": \"http://xx.com/201803150604209238.jpg\",\n" +
            "        \"ggTitle\": \"2018霍金专题\",\n" +
            "        \"ggType\": 1,\n" +
            "        \"imgName\": \"201803150604209238.jpg\"\n" +
            "        }\n" +
            "  }";

    public AdsInfo data;

    public AdsInfo getData() {
        return data;
    }

    public void setData(AdsInfo data) {
        this.data = data;
    }

    /**
     * AdsInfo is a non-static inner class, so each instance keeps a reference to an AdsModel and
     * has to be created as model.new AdsInfo(). data is also a public field, so it can be reached
     * without the accessors.
     */
    public class AdsInfo {
        private String imgAddress;
        private String ggTitle;
        private int ggType;
        private String imgName;

        public String getImgAddress() {
            return imgAddress;
        }

        public void setImgAddress(String imgAddress) {
            this.imgAddress = imgAddress;
        }

        public String getGgTitle() {
            return ggTitle;
        }

        public void setGgTitle(String ggTitle) {
            this.ggTitle = ggTitle;
        }

        public int getGgType() {
            return ggType;
        }

        public void setGgType(int ggType) {
            this.ggType = ggType;
        }

        public String getImgName() {
            return imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        @Override
        public String toString() {
            return "AdsInfo{" +
                    "imgAddress='" + imgAddress + '\'' +
                    ", ggTitle='" + ggTitle + '\'' +
                    ", ggType=" + ggType +
                    ", imgName='" + imgName + '\'' +
                    '}';
        }
    }
}
