/*
 * Maps a reply whose data object, UpdateData, carries version, url and an int isForce on top of
 * the BaseModel envelope. It prints all of these through nested toString calls.
 */
package com.belsalix.liveapp.newModel;

public class UpdateModel extends BaseModel {
    public static String test = "  {\n" +
            "    \"status\":1002,\n" +
            "    \"msg\":\"有更新包信息\",\n" +
            "    \"data\":{\n" +
            "        \"version\":\"1.1.1\",\n" +
            "        \"url\":\"http://www.baidu.com\",\n" +
            "        \"isForce\":1\n" +
            "    }\n" +
            "  }";

    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints status and msg inherited from BaseModel. Unlike MarqueueModel, it does not append
        // super.toString(), and the text ends with a space after the closing brace.
        return "UpdateModel{" +
                "data=" + data +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                "} ";
    }

    /**
     * Unlike the nested classes in the other models here, this one is not static. Each instance
     * therefore needs an enclosing UpdateModel, and code outside must create it as model.new
     * UpdateData().
     */
    public class UpdateData {
        private String version;
        private String url;
        private int isForce;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIsForce() {
            return isForce;
        }

        public void setIsForce(int isForce) {
            this.isForce = isForce;
        }

        @Override
        public String toString() {
            return "UpdateData{" +
                    "version='" + version + '\'' +
                    ", url='" + url + '\'' +
                    ", isForce=" + isForce +
                    '}';
        }
    }
}
